package cn.com.branerio.writing.view.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PathRenderer extends BaseRenderer
{
	/**
	 *  构造函数
	 * @param source 线条对象
	 */
	public PathRenderer ( StrokeSource source )
	{
		super( source );
	}

	/**
	 * @param canvas 画布对象
	 * @param paint  画笔对象
	 */
	@Override
	public void render( Canvas canvas, Paint paint )
	{
		// Must run first: it refreshes path from the source, and path is null before the first
		// call.
		super.render( canvas, paint );
		canvas.drawPath( path, paint );
	}
}
