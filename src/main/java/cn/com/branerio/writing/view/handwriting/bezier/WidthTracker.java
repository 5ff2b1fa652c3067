/*
 * Adds up each curve's length and its length times width, so their ratio is the average width.
 * Example: 50 px at width 4 and 30 px at width 2 give 80 and 260, an average of 3.25; clear starts
 * over.
 */
package cn.com.branerio.writing.view.handwriting.bezier;

/**
 * Keeps the ink laid down so far: how long the drawn curves are and the width they were drawn
 * at, weighted by length.
 */
public class WidthTracker {
	private float length;
	private float weightedWidth;

	public void add(BezierCurve curve, float width) {
		float curveLength = curve.length();
		length += curveLength;
		weightedWidth += curveLength * width;
	}

	public void clear() {
		length = 0;
		weightedWidth = 0;
	}
}
