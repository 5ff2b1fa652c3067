/*
 * The paint is held by reference, not copied, so changes made to it after setPaint show on the
 * next draw. PenBrush uses it both for the live stroke and for the stroke laid into the canvas.
 */
package cn.com.branerio.writing.view.handwriting.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A brush follows the finger: handleTouch builds the stroke and, when the finger lifts, lays it
 * into the canvas it is given; draw shows the stroke still in progress.
 */
public abstract class Brush {
	protected Paint paint;

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public abstract void draw(Canvas canvas);

	public abstract void handleTouch(MotionEvent event, Canvas canvas);
}
