package cn.com.branerio.writing.view.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a stroke source's path onto a canvas with the given paint.
 */
public interface Renderer
{
	/**
	 * 基础渲染
	 * @param canvas 画布对象
	 * @param paint 画笔对象
	 */
	public void render( Canvas canvas, Paint paint );
}
