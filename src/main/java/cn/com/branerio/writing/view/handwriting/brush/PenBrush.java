/*
 * handleTouch updates a single Path as events arrive: down starts it, move adds a curve piece, and
 * up finishes it, draws it into the given canvas and empties it. draw paints the path only while
 * it is not empty.
 */
package cn.com.branerio.writing.view.handwriting.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;

/**
 * A soft-tip pen: the stroke is a smooth path through the touch points, each piece ending halfway
 * to the next point.
 */
public class PenBrush extends Brush {
	private final Path path = new Path();
	private float lastX;
	private float lastY;

	/**
	 * The context is not used.
	 */
	public PenBrush(Context context) {
	}

	@Override
	public void draw(Canvas canvas) {
		if (!path.isEmpty()) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void handleTouch(MotionEvent event, Canvas canvas) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// The previous touch point is the control and the midpoint is the end, which
				// smooths the corners. Moving from (0,0) to (10,20), the piece ends at (5,10).
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				break;
			case MotionEvent.ACTION_UP:
				// A straight line reaches the last point, which the midpoints fall short of.
				path.lineTo(x, y);
				canvas.drawPath(path, paint);
				// The path is reset after drawing into the canvas, so draw shows nothing until the
				// next down.
				path.reset();
				break;
			default:
				break;
		}
		// Updated after every event, including unhandled ones, so the next move continues from
		// here.
		lastX = x;
		lastY = y;
	}
}
