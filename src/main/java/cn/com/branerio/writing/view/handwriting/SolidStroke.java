/*
 * Puts the paint inherited from AbstractStroke into pen style right after the parent constructor
 * has run.
 */
package cn.com.branerio.writing.view.handwriting;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;

/**
 * A stroke of one solid colour, drawn through its renderer like every AbstractStroke, in the way
 * a pen mode draws: opaque, with round ends and joins. The thick pen (mode 3) records its strokes
 * as paths, whose corners are rounded off.
 */
public class SolidStroke extends AbstractStroke {
	private static final float THICK_PEN_CORNER = 8f;

	public SolidStroke(int strokeWidth, int strokeColor, Paint.Style strokeStyle, int mode) {
		super(strokeWidth, strokeColor, strokeStyle);
		applyMode(paint, mode);
	}

	/**
	 * Static, so any paint can be brought to the same pen style. Because every setting is written,
	 * it also undoes earlier settings when a paint is reused.
	 */
	public static void applyMode(Paint paint, int mode) {
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// Full alpha replaces any translucency the paint had.
		paint.setAlpha(255);
		// Every other mode sets null, which removes a corner effect left from mode 3. The 8-pixel
		// radius rounds off the corners of the path.
		paint.setPathEffect(mode == 3 ? new CornerPathEffect(THICK_PEN_CORNER) : null);
	}
}
