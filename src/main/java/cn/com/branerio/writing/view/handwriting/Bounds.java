/*
 * Four public floats with no checks, so nothing keeps left at most right or top at most bottom.
 */
package cn.com.branerio.writing.view.handwriting;

/**
 * The box a stroke's renderer reads: left, top, right and bottom.
 */
public class Bounds {
	public float left;
	public float top;
	public float right;
	public float bottom;
}
