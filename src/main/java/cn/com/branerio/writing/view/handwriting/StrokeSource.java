package cn.com.branerio.writing.view.handwriting;

import android.graphics.Path;

/**
 * What a renderer reads at render time: the path to draw and its bounds.
 */
public interface StrokeSource
{
	/**
	 *  获取Path
	 * @return path对象
	 */
	public Path getPath();

	/**
	 *  设置渲染器
	 * @param r 渲染器子类
	 */
	public void setRenderer( Renderer r );

	/**
	 * 获取Bounds对象
	 * @return Bounds对象
	 */
	public Bounds getState();
}
