/*
 * Base renderer that, on each render call, copies the source's current path and bounds into fields
 * for subclasses to draw with; by itself it paints nothing onto the canvas.
 */
package cn.com.branerio.writing.view.handwriting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class BaseRenderer implements Renderer {
    protected StrokeSource source = null; // 渲染源对象
    protected Bounds state;
    protected float boundLeft = 0.0f;
    protected float boundTop = 0.0f;
    protected float boundRight = 0.0f;
    protected float boundBottom = 0.0f;
    Path path;

    /**
     * 构造函数
     *
     * @param source
     */
    BaseRenderer(StrokeSource source) {
        this.source = source;
    }

    /**
     * 渲染
     *
     * @param canvas 画布对象
     * @param paint  画笔对象
     */
    @Override
    public void render(Canvas canvas, Paint paint) {
        // Re-read on every call, so a path swapped in with setPath before drawing is the one a
        // subclass uses.
        state = source.getState();
        path = source.getPath();
        boundLeft = state.left;
        boundTop = state.top;
        boundRight = state.right;
        boundBottom = state.bottom;
    }
}
