/*
 * A handwriting view that paints into an off-screen bitmap and copies it to the screen in onDraw.
 * Touch input follows one of three paths, chosen by mode. In mode 2 a brush object gets each event
 * along with the off-screen canvas. In mode 3 each gesture becomes a quadratic Path: onDraw
 * previews it while the finger is down, and on lift it is baked into the bitmap and kept in the
 * stroke list. In all other modes, touch points pass through a four-point window and become cubic
 * Bézier segments whose width depends on speed; these are stamped as dots straight into the
 * bitmap, and only the dirty rectangle is invalidated. Point2 objects are pooled through
 * obtainPoint and recyclePoint, and reset rebuilds the bitmap from the stroke list.
 */
package cn.com.branerio.writing.view.handwriting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.branerio.microSign.Styleable;
import cn.com.branerio.microSign.utils.ViewUtils;
import cn.com.branerio.writing.view.handwriting.bezier.BezierCurve;
import cn.com.branerio.writing.view.handwriting.bezier.ControlPair;
import cn.com.branerio.writing.view.handwriting.bezier.Point2;
import cn.com.branerio.writing.view.handwriting.bezier.WidthTracker;
import cn.com.branerio.writing.view.handwriting.brush.Brush;
import cn.com.branerio.writing.view.handwriting.brush.PenBrush;

import java.util.ArrayList;
import java.util.List;

public class HandWritingView extends View {
    /**
     * 当前手写模式
     */
    private int mode = 1;
    /**
     * 画笔大小
     */
    private int penSize = 19;
    /**
     * 画笔颜色
     */
    private int penColor = Color.BLACK;
    /**
     * 背景颜色
     */
    private int backgroundColor = Color.parseColor("#F8F8FA");
    /**
     * 背景图片bitmap
     */
    private Bitmap backgroundBitmap;
    /**
     * 手写区域宽高
     */
    private int viewWidth, viewHeight;
    /**
     * 线条
     */
    private List<Stroke> strokes;
    /**
     * 各种画笔
     */
    private Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    private Paint strokePaint = new Paint();
    private Paint eraserPaint = new Paint();
    private Paint brushPaint;
    private Path currentPath;
    /**
     * 橡皮擦的路径绘制需要清除重叠的画像素([视图] > [绘画形状] > [模式])
     */
    private boolean eraserEnabled = false;
    /**
     * CLEAR sets destination pixels to transparent wherever the paint touches; setEraserState
     * attaches it to strokePaint.
     */
    private Xfermode eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * 绘制手写内容
     */
    private Bitmap bitmap;
    /**
     * 画布
     */
    private Canvas canvas;
    /**
     * 清除按钮
     */
    private View clearButton;
    /**
     * 外部视图
     */
    private View hostView;
    /**
     * 可复用的点缓存
     */
    private List<Point2> pointPool = new ArrayList<Point2>();
    /**
     * A single reused instance; each set call in addPoint overwrites the curve returned by the
     * previous call.
     */
    private BezierCurve curveBuilder = new BezierCurve();
    private float lastX, lastY;
    /**
     * 笔刷
     */
    private Brush brush;
    /**
     * 笔的一些属性
     */
    private final int windowSize = 3;
    /**
     * Works out to 3 * 2 + 1 = 7.
     */
    private final int maxPoints = this.windowSize * 2 + 1;
    private final float defaultSmoothing = 0.9F;
    /**
     * addPoint feeds it every drawn curve with its average width, and reset clears it.
     */
    private final WidthTracker widthTracker = new WidthTracker();
    private ControlPair controlFactory = new ControlPair();
    private List<Point2> points;
    private int minWidth;
    private int maxWidth;
    /**
     * Weight that the newest speed gets in the moving average in addPoint; the previous smoothed
     * speed gets the rest.
     */
    private float widthSmoothing;
    private float prevSpeed;
    /**
     * Width at the end of the last drawn segment, which becomes the start width of the next one so
     * widths stay continuous.
     */
    private float prevWidth;
    /**
     * 绘制范围
     */
    private RectF dirtyRect;
    /**
     * 是否真正绘制
     */
    private boolean drawing;

    /**
     * 按下时坐标
     */
    private float downX, downY;
    /**
     * 控制tips隐藏
     */
    private View tipsView;

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawing = false;
        strokes = new ArrayList<Stroke>();
        points = new ArrayList<Point2>();
        dirtyRect = new RectF();

        // Attribute values from the layout override the defaults of 3 dp and 7 dp width and 0.9
        // smoothing.
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, Styleable.HandWritingView, 0, 0);

        try {
            minWidth = styledAttrs.getDimensionPixelSize(Styleable.HandWritingView_minWidth, dpToPx(3));
            maxWidth = styledAttrs.getDimensionPixelSize(Styleable.HandWritingView_maxWidth, dpToPx(7));
            widthSmoothing = styledAttrs.getFloat(Styleable.HandWritingView_widthSmoothing, defaultSmoothing);
        } catch (Exception E) {
        } finally {
            // Placed in finally so the TypedArray is returned even when a lookup throws; the
            // exception is swallowed, and any width not yet read keeps its Java default.
            styledAttrs.recycle();
        }

        // Runs before layout, so the buffers are sized from the screen and not from the view.
        initBuffers(context);
        initBrush(context);

    }

    /**
     * Samples the cubic curve at floor(length) evenly spaced t values and stamps one round dot at
     * each, growing the width along t³ from startWidth toward endWidth. For example, length 10.7
     * gives 10 dots at t = 0, 0.1 … 0.9; t = 1 is skipped because that end point starts the next
     * segment. A length under 1 draws nothing. The paint's original width is restored afterwards
     * because strokePaint is also used for previews and mode 3.
     */
    private void drawCurve(BezierCurve bc, float startWidth, float endWidth) {
        widthTracker.add(bc, (startWidth + endWidth) / 2);
        float originalWidth = strokePaint.getStrokeWidth();
        float widthDelta = endWidth - startWidth;
        float drawSteps = (float) Math.floor(bc.length());

        for (int i = 0; i < drawSteps; i++) {
            // 计算当前需要渲染的曲线位置
            float t = i / drawSteps;
            float tt = t * t;
            float ttt = tt * t;
            float u = 1 - t;
            float uu = u * u;
            float uuu = uu * u;
            // 计算t处的x、y坐标
            float x = uuu * bc.startPoint.x;
            x += 3 * uu * t * bc.control1.x;
            x += 3 * u * tt * bc.control2.x;
            x += ttt * bc.endPoint.x;
            float y = uuu * bc.startPoint.y;
            y += 3 * uu * t * bc.control1.y;
            y += 3 * u * tt * bc.control2.y;
            y += ttt * bc.endPoint.y;
            // 设置动态宽度并绘制
            strokePaint.setStrokeWidth(startWidth + ttt * widthDelta);
            canvas.drawPoint(x, y, strokePaint);
            expandDirty(x, y);
        }
        strokePaint.setStrokeWidth(originalWidth);
    }

    /**
     * 添加点记录
     *
     * @param newPoint newPoint
     */
    private void addPoint(Point2 newPoint) {
        // Keeps a sliding window of points. When a fourth point arrives, the segment between
        // points 1 and 2 is drawn, with control points taken from their neighbours, and point 0 is
        // dropped. That leaves three points, so every later point draws one more segment.
        points.add(newPoint);

        int pCount = points.size();
        if (pCount > 3) {
            // Control points for the joint at points[1]; only the one toward points[2] is needed
            // for this segment, so the other goes back to the pool.
            ControlPair ctrlPair = computeControlPair(points.get(0), points.get(1), points.get(2));
            Point2 c2 = ctrlPair.second;
            recyclePoint(ctrlPair.first);
            // Control points for the joint at points[2]; only the one toward points[1] is kept.
            ctrlPair = computeControlPair(points.get(1), points.get(2), points.get(3));
            Point2 c3 = ctrlPair.first;
            recyclePoint(ctrlPair.second);
            BezierCurve newCurve = curveBuilder.set(points.get(1), c2, c3, points.get(2));
            Point2 start = newCurve.startPoint;
            // The value velocityFrom returns is treated as a speed, not a width; NaN counts as 0
            // in the average below.
            float startWidth = newCurve.endPoint.velocityFrom(start);
            float width = startWidth;
            // Exponential moving average: with smoothing 0.9, prevSpeed 2 and a new speed of 4,
            // the result is 0.1·2 + 0.9·4 = 3.8.
            float widthAverage = (1 - widthSmoothing) * prevSpeed + widthSmoothing * (Float.isNaN(width) ? 0 : width);
            float newWidth = widthFor(widthAverage);

            drawCurve(newCurve, prevWidth, newWidth);
            prevSpeed = widthAverage;
            prevWidth = newWidth;
            // 更新points
            recyclePoint(points.remove(0));
            recyclePoint(c2);
            recyclePoint(c3);

        } else if (pCount == 1) {
            // 只有一个点时；需要添加一个相同的点来生成曲线；可当作一个点进行绘制
            Point2 firstPoint = points.get(0);
            // A copy of the first point fills the window so later points can form segments from
            // the start of the gesture.
            points.add(obtainPoint(firstPoint.x, firstPoint.y));
        }
    }

    /**
     * Takes midpoints m1 of the first two points and m2 of the last two. It finds cm on the line
     * from m2 toward m1 at ratio l2/(l1+l2), then shifts both midpoints by (middle point − cm), so
     * the control pair lies along a line through the middle point. Example: for (0,0), (1,0),
     * (2,0), k = 0.5, cm = (1,0), the shift is zero, and the controls are (0.5,0) and (1.5,0).
     * When all three points coincide, k is 0/0 = NaN and is forced to 0.
     */
    private ControlPair computeControlPair(Point2 currentPoint, Point2 previousPoint, Point2 nextPoint) {
        float dx1 = currentPoint.x - previousPoint.x;
        float dy1 = currentPoint.y - previousPoint.y;
        float dx2 = previousPoint.x - nextPoint.x;
        float dy2 = previousPoint.y - nextPoint.y;

        float m1x = (currentPoint.x + previousPoint.x) / 2.0f;
        float m1y = (currentPoint.y + previousPoint.y) / 2.0f;
        float m2x = (previousPoint.x + nextPoint.x) / 2.0f;
        float m2y = (previousPoint.y + nextPoint.y) / 2.0f;

        float l1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
        float l2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);

        float dxm = (m1x - m2x);
        float dym = (m1y - m2y);
        float k = l2 / (l1 + l2);
        if (Float.isNaN(k)) {
            k = 0.0f;
        }
        float cmx = m2x + k * dxm;
        float cmy = m2y + k * dym;

        float dx = previousPoint.x - cmx;
        float dy = previousPoint.y - cmy;
        return controlFactory.set(obtainPoint(m1x + dx, m1y + dy), obtainPoint(m2x + dx, m2y + dy));

    }

    /**
     * dp 转 px
     *
     * @param dp
     * @return px
     */
    private int dpToPx(float dp) {
        // For example, 3 dp at a density of 2.0 gives 6 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 更新绘制范围
     *
     * @param x x
     * @param y y
     */
    private void expandDirty(float x, float y) {
        // else-if is enough because resetDirty always leaves left ≤ right and top ≤ bottom.
        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        } else if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }
        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        } else if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }
    }

    /**
     * Takes from the end of the pool so nothing has to be shifted, and allocates a new point only
     * when the pool is empty.
     */
    private Point2 obtainPoint(float x, float y) {
        Point2 res;
        int pointsToReturn = pointPool.size();
        if (pointsToReturn == 0) {
            res = new Point2();
        } else {
            res = pointPool.remove(pointsToReturn - 1);
        }
        return res.set(x, y);
    }

    /**
     * 画笔缓冲区 初始化
     *
     * @param context
     */
    private void initBuffers(Context context) {
        // The bitmap is landscape-shaped, with the longer screen side as its width: a 1080×1920
        // screen gives a 1920×1080 bitmap.
        int width = ViewUtils.getScreenMetrics(context).x;
        int height = ViewUtils.getScreenMetrics(context).y;
        int max = width > height ? width : height;
        int min = width > height ? height : width;
        viewWidth = max;
        viewHeight = min;
        // Called from the constructor before setBitmap can run, so at this point the blank
        // ARGB_8888 branch is the one taken.
        if (backgroundBitmap != null) {
            bitmap = Bitmap.createScaledBitmap(backgroundBitmap, max, min, false);
        } else {
            bitmap = Bitmap.createBitmap(max, min, Bitmap.Config.ARGB_8888);
        }
        canvas = new Canvas(bitmap);
        strokePaint.setColor(penColor);
        SolidStroke.applyMode(strokePaint, mode);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setSubpixelText(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(penSize);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Uses the background color; onDraw draws the live mode-3 path with this paint while the
        // eraser is on.
        eraserPaint.setColor(backgroundColor);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setFilterBitmap(true);
        eraserPaint.setSubpixelText(true);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(penSize);
        eraserPaint.setStyle(Paint.Style.STROKE);
    }

    private void initBrush(Context context) {
        // The brush keeps its own paint; setPenStyle keeps its color in step with the pen, and its
        // width is fixed at 60 px.
        brush = new PenBrush(context);

        brushPaint = new Paint();
        brushPaint.setColor(penColor);
        brushPaint.setStrokeWidth(60);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setAlpha(255);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeMiter(1);
        brush.setPaint(brushPaint);
    }

    private void recyclePoint(Point2 point2) {
        pointPool.add(point2);
    }

    /**
     * 重新生成bitmap 重绘
     */
    private void rebuildBitmap() {
        // Uses viewWidth/viewHeight, which by now may hold the measured view size, and replays
        // only the mode-3 strokes kept in the strokes list. Curve-mode and brush marks live only
        // in the old bitmap, so they are not carried over.
        Bitmap oldBitmap = bitmap;
        if (backgroundBitmap != null) {
            bitmap = Bitmap.createScaledBitmap(backgroundBitmap, viewWidth, viewHeight, false);
        } else {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        }
        canvas.setBitmap(bitmap);
        for (Stroke s : strokes) {
            canvas.drawPath(s.path, s.paint);
        }

        // Recycled only after the canvas has moved to the new bitmap, so the canvas never points
        // at a recycled bitmap.
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }

        invalidate();
    }

    /**
     * Seeds the rectangle with the span from the gesture's down point to the current point; for
     * example, down (10,50) and current (30,20) give left 10, right 30, top 20, bottom 50.
     */
    private void resetDirty(float x, float y) {
        dirtyRect.left = Math.min(downX, x);
        dirtyRect.right = Math.max(downX, x);
        dirtyRect.top = Math.min(downY, y);
        dirtyRect.bottom = Math.max(downY, y);
    }

    /**
     * For example, with maxWidth 14 and minWidth 6: speed 0 gives 14, and speed 3 gives 3.5,
     * raised to 6.
     */
    private float widthFor(float speed) {
        return Math.max(maxWidth / (speed + 1), minWidth);
    }

    /**
     * A mode-3 gesture with a copy of the paint taken at touch-down, so later pen or eraser
     * changes do not alter it when rebuildBitmap replays it.
     */
    private class Stroke {

        public Paint paint;
        public Path path;
    }

    /**
     * 手指移动对路径的处理
     *
     * @param newX
     * @param newY
     */
    private void extendStroke(float newX, float newY) {
        // Ignores moves shorter than 4 px on both axes. Otherwise the previous point becomes the
        // control point and the midpoint the end point, so from (0,0) to (10,2) it adds
        // quadTo(0,0, 5,1).
        float dx = Math.abs(newX - lastX);
        float dy = Math.abs(lastY - newY);

        if (dx >= 4 || dy >= 4) {
            currentStroke.path.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
            lastX = newX;
            lastY = newY;
        }
    }

    /**
     * 手指按下的路径的处理
     *
     * @param newX down时的x
     * @param newY down时的y
     */
    private void startStroke(float newX, float newY) {
        currentStroke.path.moveTo(newX, newY);
        lastX = newX;
        lastY = newY;
        if (tipsView != null)
            tipsView.setVisibility(GONE);
    }

    /**
     * 完成一笔操作
     */
    private void finishStroke() {
        // Extends the path from the last midpoint to the last accepted point, burns it into the
        // bitmap and stores it. Clearing currentPath stops onDraw from drawing the preview.
        currentStroke.path.lineTo(lastX, lastY);
        canvas.drawPath(currentStroke.path, currentStroke.paint);
        strokes.add(currentStroke);
        currentPath = null;
        if (tipsView != null) {
            if (isDrawing()) {
                tipsView.setVisibility(GONE);
            } else {
                tipsView.setVisibility(VISIBLE);
            }
        }

    }

    private void showTips() {
        if (tipsView != null)
            tipsView.setVisibility(VISIBLE);
    }


    public boolean getEraserState() {

        return eraserEnabled;
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void reset() {
        drawing = false;
        widthTracker.clear();
        points = new ArrayList<Point2>();
        prevSpeed = 0;
        // Integer midpoint, for example (6 + 14) / 2 = 10, used as the start width of the first
        // segment after a reset.
        prevWidth = (minWidth + maxWidth) / 2;
        strokes.clear();
        rebuildBitmap();
        showTips();
    }

    /**
     * 获取手写内容bitmap
     *
     * @return
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPenStyle(int penSize, int penColor, int mode) {
        // Turning the eraser off first puts the pen color and a null xfermode back on strokePaint
        // before the new style is applied.
        this.setEraserState(false);
        strokePaint.setStrokeWidth(penSize);
        strokePaint.setColor(penColor);
        SolidStroke.applyMode(strokePaint, mode);
        eraserPaint.setStrokeWidth(penSize);
        this.penSize = penSize;
        this.penColor = penColor;
        this.mode = mode;
        brushPaint.setColor(penColor);
    }

    private Stroke currentStroke;

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, fillPaint);
        if (mode == 2) {
            brush.draw(canvas);
        } else {
            if (currentPath != null) {
                if (eraserEnabled) {
                    canvas.drawPath(currentPath, eraserPaint);
                } else {
                    canvas.drawPath(currentPath, strokePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float newX = event.getX();
        float newY = event.getY();

        if (mode == 2) {
            // The brush gets every event with the off-screen canvas; the switch below only updates
            // the drawing flag and the tips view.
            brush.handleTouch(event, canvas);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    drawing = true;
                    break;
                case MotionEvent.ACTION_DOWN://隐藏提示Text
                    if (tipsView != null)
                        tipsView.setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    if (tipsView != null) {
                        if (isDrawing()) {
                            tipsView.setVisibility(GONE);
                        } else {
                            tipsView.setVisibility(VISIBLE);
                        }
                    }
                    break;


            }
            invalidate();
            return true;
        } else if (mode == 3) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentPath = new Path();
                    currentStroke = new Stroke();
                    currentStroke.path = currentPath;
                    // A copy, so the finished stroke keeps the pen settings it had at touch-down.
                    currentStroke.paint = new Paint(strokePaint);
                    startStroke(newX, newY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawing = true;
                    extendStroke(newX, newY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    finishStroke();
                    invalidate();
                    break;
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 向父布局申请不拦截move 事件，点击、抬起事件不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                // Emptying the window starts a new gesture, so no segment links it to the previous
                // one.
                points.clear();
                downX = newX;
                downY = newY;
                // 1. 处理点击事件，将点击的点绘制出来 2. 重置绘制区域，调用resetDirty(newX, newY) 3. 添加点记录 addPoint(obtainPoint(newX, newY))
                addPoint(obtainPoint(newX, newY));
                if (tipsView != null)
                    tipsView.setVisibility(GONE);
                // 继续执行 ACTION_MOVE 的处理
            case MotionEvent.ACTION_MOVE:
                drawing = true;
                // 1. 重置绘制区域，调用resetDirty(newX, newY) 2. 添加点记录 addPoint(obtainPoint(newX, newY))
                resetDirty(newX, newY);
                addPoint(obtainPoint(newX, newY));
                break;
            case MotionEvent.ACTION_UP:
                // 1. 重置绘制区域，调用resetDirty(newX, newY) 2. 添加点记录 addPoint(obtainPoint(newX, newY))
                resetDirty(newX, newY);
                addPoint(obtainPoint(newX, newY));
                // 向父布局申请不拦截move 事件，点击、抬起事件不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                if (tipsView != null) {
                    if (isDrawing()) {
                        tipsView.setVisibility(GONE);
                    } else {
                        tipsView.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                // Any other action, such as a cancel, is reported as not handled and triggers no
                // repaint.
                return false;
        }
        // 刷新绘制区域
        invalidate(
                (int) (dirtyRect.left - maxWidth),
                (int) (dirtyRect.top - maxWidth),
                (int) (dirtyRect.right + maxWidth),
                (int) (dirtyRect.bottom + maxWidth));
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the real view size for the next rebuildBitmap; the current screen-sized bitmap
        // stays until then.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


    public void setBitmap(Bitmap bitmap) {
        // Takes effect only when rebuildBitmap next runs, where it is scaled to the view size.
        this.backgroundBitmap = bitmap;
    }


    public void setClearButtom(View clearButton) {
        this.clearButton = clearButton;
    }


    public void setEraserState(boolean eraserEnabled) {
        // With CLEAR set on strokePaint, curve-mode dots and newly started mode-3 strokes make
        // bitmap pixels transparent, and onDraw's background color shows through.
        this.eraserEnabled = eraserEnabled;
        if (eraserEnabled) {
            strokePaint.setColor(backgroundColor);
            strokePaint.setXfermode(eraserXfermode);
        } else {
            strokePaint.setColor(penColor);
            strokePaint.setXfermode(null);
        }
    }

    public void setTipsView(View tipsView) {
        this.tipsView = tipsView;
    }


    public void setView(View hostView) {
        this.hostView = hostView;
    }
}
