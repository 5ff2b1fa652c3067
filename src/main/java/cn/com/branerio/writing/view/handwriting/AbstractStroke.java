package cn.com.branerio.writing.view.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Holds one stroke's paint and path and draws them through its renderer, a PathRenderer unless
 * setRenderer replaces it.
 */
public abstract class AbstractStroke implements Drawable2, StrokeSource
{
	protected int width;
	protected Paint.Style style;
	private Path path=null;
	protected Paint paint=null;             // 笔触对象
	private float originX = 0.0f;         // 起点X坐标
	private float originY = 0.0f;         // 起点Y坐标
	private boolean filled = false;         // 是否填充
	protected Bounds state=null;     // 笔触对象状态
	protected Renderer renderer = null;

	public AbstractStroke()
	{
		// Width 0 draws a hairline, and colour 0 is fully transparent.
		this( 0, 0 );
	}

	/**
	 * 获取path对象
	 *
	 * @return Path对象
	 */
	@Override
	public Path getPath ()
	{
		return path;
	}

	/**
	 * 设置渲染器子类
	 *
	 * @param r 渲染器子类
	 */
	@Override
	public void setRenderer ( Renderer r )
	{
		renderer = r;
	}

	/**
	 * 获取绘制状态
	 *
	 * @return 绘制状态
	 */
	@Override
	public Bounds getState ()
	{
		return state;
	}


	/**
	 * paint对象相关设置
	 * @param width 画笔宽度
	 * @param color 画笔颜色
	 * @param style 画笔的笔触类型
	 */
	protected void configurePaint(int width, int color, Paint.Style style)
	{
		// Created on the first call and reused afterwards, so later calls only update settings.
		if( paint==null ) paint=new Paint();
		paint.setStrokeWidth( width );
		paint.setColor( color );
		this.width=width;
		this.style=style;
		paint.setDither( true );
		paint.setAntiAlias( true );
		paint.setStyle( style );
		paint.setStrokeJoin( Paint.Join.ROUND );
		paint.setStrokeCap( Paint.Cap.ROUND );
	}

	@Override
	public void draw( Canvas canvas )
	{
		if( canvas == null ) return;
		// originX and originY are never changed in this class, so right and bottom are always set
		// to 0 before rendering.
		state.right = originX;
		state.bottom = originY;
		renderer.render( canvas, paint );

	}

	/**
	 * 设置Path
	 * @param newPath 新Path对象
	 */
	public void setPath(Path newPath)
	{
		this.path = newPath;
	}


	/**
	 * 笔触宽度、颜色
	 * @param strokeWidth 笔触宽度
	 * @param strokeColor 笔触颜色
	 */
	protected AbstractStroke( int strokeWidth, int strokeColor )
	{
		this( strokeWidth, strokeColor, Paint.Style.STROKE );
	}

	/**
	 * 笔触宽度、颜色、笔触类型
	 * @param strokeWidth 笔触宽度
	 * @param strokeColor 笔触颜色
	 * @param strokeStyle 笔触类型
	 */
	protected AbstractStroke( int strokeWidth, int strokeColor, Paint.Style strokeStyle )
	{
		configurePaint( strokeWidth, strokeColor, strokeStyle );
		state = new Bounds();
		// The renderer fetches the path only at render time, so path need not exist yet.
		renderer = new PathRenderer( this );
		path=new Path();
	}
}
