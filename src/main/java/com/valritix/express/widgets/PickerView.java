/*
 * Vertical text wheel: a drag changes moveLen, each half row of travel moves the selected index by
 * one and takes a full row back off moveLen, and onDraw places rows around the centre shifted by
 * moveLen. On release the offset snaps back to zero, and the listener hears the new text only if
 * the index differs from the one at touch down.
 */
package com.valritix.express.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 上下拖动选择的文字滚轮, 选中项居中放大显示, 松手时通知选中的文字 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	private int downSelected;
	private float lastY;
	/**
	 * Drag offset in pixels not yet turned into index steps, held within half a row either way.
	 */
	private float moveLen;
	private final float maxSize;
	private final float minSize;
	private final float itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener listener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float sp = getResources().getDisplayMetrics().scaledDensity;
		// Example: with scaledDensity 2, text runs from 24 px to 36 px and each row is 79.2 px
		// tall.
		maxSize = 18 * sp;
		minSize = 12 * sp;
		itemHeight = 2.2f * maxSize;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> items, int selectedIndex) {
		data = new ArrayList<String>(items);
		// An empty list gives min(index, -1) = -1, raised to 0, and getCurrentTxt then returns ""
		// instead of indexing.
		selected = Math.max(0, Math.min(selectedIndex, data.size() - 1));
		moveLen = 0;
		invalidate();
	}

	public String getCurrentTxt() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	public void setOnSelectListener(onSelectListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			moveLen += e.getY() - lastY;
			lastY = e.getY();
			// Dragging down moves towards index 0. Example with 80 px rows: a 100 px drag down
			// passes 40, selected drops by one and moveLen becomes 20; at either end the loop
			// stops and the clamp below holds the offset at 40.
			while (moveLen > itemHeight / 2 && selected > 0) {
				selected--;
				moveLen -= itemHeight;
			}
			while (moveLen < -itemHeight / 2 && selected < data.size() - 1) {
				selected++;
				moveLen += itemHeight;
			}
			moveLen = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, moveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveLen = 0;
			invalidate();
			if (selected != downSelected && listener != null) {
				listener.onSelect(getCurrentTxt());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
		// The number of rows that fit in half the height, plus one; e.g. a 400 px view with 80 px
		// rows draws selected - 3 to selected + 3.
		int n = (int) (cy / itemHeight) + 1;
		for (int i = selected - n; i <= selected + n; i++) {
			if (i < 0 || i >= data.size()) {
				continue;
			}
			float y = cy + (i - selected) * itemHeight + moveLen;
			// f is 1 at the centre and 0 at the edges, so at scaledDensity 2 a row 80 px from a
			// 200 px centre gets 24 + 12 x 0.6 = 31.2 px text.
			float f = Math.max(0, 1 - Math.abs(y - cy) / cy);
			paint.setTextSize(minSize + (maxSize - minSize) * f);
			paint.setColor(i == selected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
			// Subtracting half of descent plus ascent centres the glyphs on y, since ascent is
			// negative.
			canvas.drawText(data.get(i), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
