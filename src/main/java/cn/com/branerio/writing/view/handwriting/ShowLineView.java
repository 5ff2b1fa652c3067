/*
 * Draws a fixed sample wave on every frame: onDraw rebuilds a path of 50 quadratic segments and
 * hands it to a SolidStroke, whose PathRenderer draws it with the stroke's own paint. The wave's
 * points are computed once and kept in xs/ys.
 */
package cn.com.branerio.writing.view.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ShowLineView extends View {
    private PathRenderer painter = null;
    private Paint paint = null;
    // -----------------基本属性---------------------
    private int mode = 1;
    private int strokeWidth = 5;
    private int strokeColor = Color.BLACK;
    private Paint.Style strokeStyle = Paint.Style.STROKE;
    // 线条起始点坐标
    private float startX = 50;
    private float startY = 55;
    /**
     * Field initializers run before the constructor body, so the drawable already exists with
     * width 5, black and STROKE when the renderer is attached.
     */
    private Drawable2 drawable = new SolidStroke(strokeWidth, strokeColor, strokeStyle, mode);
    private Path path;

    public ShowLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        painter = new PathRenderer((StrokeSource) drawable);
        ((StrokeSource) drawable).setRenderer(painter);
        initPainter();
        path = new Path();
        path.reset();
        buildPath();
    }






    /**
     * 画笔基本设置
     */
    private void initPainter() {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(strokeStyle);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 生成path（quadTo方式）
     *
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private void addSegment(float startX, float startY, float endX, float endY) {
        // The start point is the control point and the midpoint is the end point; for example,
        // (50,55) to (55,58) adds quadTo(50,55, 52.5,56.5).
        float toX = (endX + startX) / 2;
        float toY = (endY + startY) / 2;
        // 以toX,toY为终止点，以startX,startY为控制点生成二阶贝赛尔曲线
        path.quadTo(startX, startY, toX, toY);

    }

    /**
     * 绘制线条
     *
     * @param canvas
     */
    private void drawStrokes(Canvas canvas) {
        ((AbstractStroke) drawable).setPath(path);
        // AbstractStroke.draw returns on a null canvas; otherwise it writes its origin into the
        // state and passes its own paint to the renderer, which draws the path that was just set.
        drawable.draw(canvas);
    }

    /**
     * 生成展示用的波浪线path
     */
    private void buildPath() {
        // Start values are restored on every call because the generating loop overwrites the
        // startX/startY fields.
        startX = 50;
        startY = 55;
        path.moveTo(startX, startY);
        if (xs == null) {
            xs = new ArrayList<Float>();
            ys = new ArrayList<Float>();
            for (int i = 0; i < 50; i++) {
                float endX = startX + 5;
                // i × 1 is an int, and dividing it by a double gives a double, so y swings within
                // ±3 of 55; at i = 0 it is 58. x climbs from 55 to 300 in steps of 5.
                double y = (startY + Math.cos(i * 1 / 6.283185307) * 3);
                float endY = (float) y;
                startX = endX;
                startY = endY;
                xs.add(endX);
                ys.add(endY);
            }
        }

        // Segment 0 starts at the fixed origin (50,55); every later segment starts at the previous
        // cached point.
        for (int i = 0; i < xs.size(); i++) {
            if (i == 0) {
                float startx = 50;
                float starty = 55;
                float endX = xs.get(i);
                float endY = ys.get(i);
                addSegment(startx, starty, endX, endY);
            } else {
                float startx = xs.get(i - 1);
                float starty = ys.get(i - 1);
                float endX = xs.get(i);
                float endY = ys.get(i);
                addSegment(startx, starty, endX, endY);
            }

        }

    }

    private ArrayList<Float> xs;
    private ArrayList<Float> ys;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset before rebuilding so segments from earlier frames do not pile up.
        path.reset();
        buildPath();
        drawStrokes(canvas);
    }
}
