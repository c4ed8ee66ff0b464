package app.tvremote.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Line graph of the last maxPoints values, scaled between their own minimum and maximum.
 */
public class GraphView extends View {

    private final int maxPoints;
    private final ArrayDeque<Float> values = new ArrayDeque<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GraphView(Context context, int maxPoints) {
        super(context);
        this.maxPoints = maxPoints;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(UiHelper.dpToPx(context, 2));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(UiHelper.colorPrimary);
        setBackground(UiHelper.createRoundedRectDp(context, UiHelper.colorOverlay, 14));
    }

    /**
     * The oldest value is dropped once maxPoints are held.
     */
    public void addValue(float value) {
        values.addLast(value);
        if (values.size() > maxPoints) values.removeFirst();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line needs two points.
        if (values.size() < 2) return;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float range = max - min;
        float pad = UiHelper.dpToPx(getContext(), 10);
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        path.reset();
        int i = 0;
        for (float v : values) {
            float x = pad + w * i / (values.size() - 1);
            // Equal values draw a flat line through the middle.
            float y = pad + (range > 0 ? h - h * (v - min) / range : h / 2);
            if (i++ == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, linePaint);
    }
}
