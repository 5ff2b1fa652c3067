/*
 * Holds two control points by reference; set returns this, so a reused pair can be filled and
 * passed on in one expression.
 */
package cn.com.branerio.writing.view.handwriting.bezier;

/**
 * The two control points found on either side of a corner of the touch path.
 */
public class ControlPair {
	public Point2 first;
	public Point2 second;

	public ControlPair set(Point2 first, Point2 second) {
		this.first = first;
		this.second = second;
		return this;
	}
}
