// Stand-in for the maker's com.pingxundata.pxmeta RulerView (the library is not served): a small working replacement of the called members.
package com.pingxundata.pxmeta.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pingxundata.pxmeta.R;
import com.pingxundata.pxmeta.utils.DensityUtil;

/**
 * A horizontal ruler; the centre line marks the selected value. Dragging left by one tick gap
 * (10dp) raises the value by one step, dragging right lowers it, within minValue..maxValue.
 */
public class RulerView extends View {
    private final float minValue, perValue;
    private final int maxIndex;
    private final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;// 选中值 = minValue + index * perValue
    private float lastX;
    private OnValueChangeListener listener;

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        minValue = a.getFloat(R.styleable.RulerView_minValue, 0);
        perValue = a.getFloat(R.styleable.RulerView_perValue, 1);
        maxIndex = (int) ((a.getFloat(R.styleable.RulerView_maxValue, 100) - minValue) / perValue);
        index = Math.round((a.getFloat(R.styleable.RulerView_selectorValue, minValue) - minValue) / perValue);
        a.recycle();
        gap = DensityUtil.dip2px(context, 10);
        paint.setTextSize(DensityUtil.dip2px(context, 16));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f, height = getHeight();
        paint.setColor(Color.GRAY);
        for (int i = 0; i <= maxIndex; i++) {
            float x = center + (i - index) * gap;
            if (x >= 0 && x <= getWidth()) {
                canvas.drawLine(x, 0, x, height * (i % 10 == 0 ? 0.4f : 0.2f), paint);
            }
        }
        float value = minValue + index * perValue;
        paint.setColor(Color.parseColor("#F54130"));
        canvas.drawLine(center, 0, center, height * 0.5f, paint);
        canvas.drawText(value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(value), center, height * 0.9f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int steps = (int) ((lastX - event.getX()) / gap);
            lastX -= steps * gap;
            int newIndex = Math.max(0, Math.min(maxIndex, index + steps));
            if (newIndex != index) {
                index = newIndex;
                invalidate();
                if (listener != null) {
                    listener.onValueChange(minValue + index * perValue);
                }
            }
        }
        return true;
    }
}
