package cn.com.branerio.writing.view.handwriting;

import android.graphics.Canvas;

/**
 * Something that draws itself onto a canvas, as AbstractStroke does through its renderer.
 */
public interface Drawable2
{
	/**
	 * 无参绘制函数
	 * @param c 画布对象
	 */
	public void draw(Canvas c);
}
