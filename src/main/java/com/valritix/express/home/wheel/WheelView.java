/*
 * Draws a vertical picker of adapter strings with the current item centred on a highlight band,
 * and lets a drag change that item. Touch moves accumulate in moveLen; each whole item height of
 * drag steps the index once, and the remainder shifts the drawn text so rows follow the finger.
 * Listeners hear of every index change, whether it comes from a drag, a new adapter or a direct
 * call.
 */
package com.valritix.express.home.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 滚轮: 显示 WheelAdapter 的各项, 上下拖动改变当前项, 当前项居中 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int current;
    private float lastY;
    /**
     * Pixel offset of the drawn rows from rest, kept within half an item height either way and
     * reset to zero on release.
     */
    private float moveLen;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(17 * sp);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size and row height both scale with scaledDensity, so rows grow with the user's
        // font-size setting.
        itemHeight = 40 * sp;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-applies the current index so it is clamped to the new adapter's size, which can fire
        // the change listeners.
        setCurrentItem(current);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items the index stays as it was and nothing is redrawn.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into the list, e.g. -2 becomes 0 and 15 becomes 11 for 12 items; listeners fire
        // only when the clamped index differs from the old one.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != current) {
            int old = current;
            current = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, current);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = e.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            moveLen += e.getY() - lastY;
            lastY = e.getY();
            // Dragging down (positive moveLen) moves toward lower indexes. With itemHeight 40, a
            // moveLen of 55 rounds to 1 step: the index drops by one and moveLen becomes 15.
            int steps = Math.round(moveLen / itemHeight);
            if (steps != 0) {
                int before = current;
                setCurrentItem(current - steps);
                // Subtracts only the steps actually taken, so at either end of the list the
                // leftover drag is left for the cap below instead of being consumed.
                moveLen -= (before - current) * itemHeight;
            }
            moveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, moveLen));
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            moveLen = 0;
            invalidate();
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.rgb(0xee, 0xf7, 0xf1));
        canvas.drawRect(0, cy - itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
        if (adapter == null) {
            return;
        }
        // Rows needed to cover half the view height, plus one so a partly visible row at the edge
        // is still drawn.
        int n = (int) (cy / itemHeight) + 1;
        for (int i = current - n; i <= current + n; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            float y = cy + (i - current) * itemHeight + moveLen;
            paint.setColor(i == current ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xaa, 0xaa, 0xaa));
            // Shifting by half of descent plus ascent centres the glyphs vertically on y rather
            // than sitting them on the baseline.
            canvas.drawText(adapter.getItem(i), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
