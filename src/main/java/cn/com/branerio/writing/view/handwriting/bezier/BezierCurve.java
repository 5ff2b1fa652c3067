/*
 * Holds the four points of a cubic segment and measures it by sampling the cubic formula. set
 * returns this for chaining and keeps the given point objects, not copies.
 */
package cn.com.branerio.writing.view.handwriting.bezier;

/**
 * A cubic Bezier segment from startPoint to endPoint, shaped by two control points.
 */
public class BezierCurve {
	private static final int LENGTH_STEPS = 10;

	public Point2 startPoint;
	public Point2 control1;
	public Point2 control2;
	public Point2 endPoint;

	public BezierCurve set(Point2 startPoint, Point2 control1, Point2 control2, Point2 endPoint) {
		this.startPoint = startPoint;
		this.control1 = control1;
		this.control2 = control2;
		this.endPoint = endPoint;
		return this;
	}

	/** Length along the curve, measured over ten straight pieces. */
	public float length() {
		float length = 0;
		float px = startPoint.x;
		float py = startPoint.y;
		// A chord is never longer than the arc it cuts, so the sum never exceeds the true length
		// and is exact for a straight segment. For example, start (0,0), control1 (0,0), control2
		// (30,40) and end (30,40) give 50.
		for (int i = 1; i <= LENGTH_STEPS; i++) {
			float t = (float) i / LENGTH_STEPS;
			float x = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
			float y = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
			length += (float) Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
			px = x;
			py = y;
		}
		return length;
	}

	private static float point(float t, float start, float c1, float c2, float end) {
		float u = 1 - t;
		// The cubic in Bernstein form: t = 0 returns start, t = 1 returns end, and the four
		// weights always sum to 1.
		return u * u * u * start + 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t * end;
	}
}
