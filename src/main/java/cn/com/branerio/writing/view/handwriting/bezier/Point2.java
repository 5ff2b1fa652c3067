/*
 * Holds a position and its uptime stamp. set refreshes the stamp, so a reused point carries the
 * time of its latest value.
 */
package cn.com.branerio.writing.view.handwriting.bezier;

import android.os.SystemClock;

/**
 * A touch point and when it was taken; the speed between two points sets the stroke's width.
 */
public class Point2 {
	public float x;
	public float y;
	public long timestamp;

	public Point2 set(float x, float y) {
		this.x = x;
		this.y = y;
		this.timestamp = SystemClock.uptimeMillis();
		return this;
	}

	public float distanceTo(Point2 other) {
		float dx = other.x - x;
		float dy = other.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** Pixels per millisecond since start; NaN when neither place nor time changed. */
	public float velocityFrom(Point2 start) {
		// Example: points 30 px and 10 ms apart give 3 px/ms. A moved point with the same stamp
		// divides by 0 and gives Infinity.
		return distanceTo(start) / (float) (timestamp - start.timestamp);
	}
}
