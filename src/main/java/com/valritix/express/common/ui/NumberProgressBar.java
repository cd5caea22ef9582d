/*
 * Draws a horizontal progress bar in three parts from left to right: a reached bar, the percentage
 * text, and an unreached bar filling the rest. Sizes, colors, max and initial progress come from
 * XML attributes or the constructor defaults. setProgress and incrementProgressBy change progress,
 * redraw and notify the listener.
 */
package com.valritix.express.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valritix.express.R;

/** 数字进度条: 已完成段, "N%" 文字, 未完成段 */
public class NumberProgressBar extends View {

	private int max;
	private int progress;
	private float reachedHeight;
	private float unreachedHeight;
	private float textOffset;
	private boolean textVisible;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnProgressBarListener listener;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float dp = getResources().getDisplayMetrics().density;
		float sp = getResources().getDisplayMetrics().scaledDensity;
		int green = Color.rgb(0x3b, 0xb4, 0x6e);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
		max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
		progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
		reachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color, green));
		unreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(0xcc, 0xcc, 0xcc)));
		textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, green));
		textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 12 * sp));
		reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 2 * dp);
		unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1 * dp);
		textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * dp);
		// A text_visibility value of 0, the default, means the text is drawn; any other value
		// hides it.
		textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float text = textPaint.descent() - textPaint.ascent();
		// Height is the larger of the text height and the two bar heights, plus vertical padding;
		// width is whatever size the parent offers.
		int h = (int) Math.ceil(Math.max(text, Math.max(reachedHeight, unreachedHeight))) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float cy = getHeight() / 2f;
		// Integer percentage: progress 37 of max 200 gives 3700 / 200 = 18, shown as 18%.
		String text = progress * 100 / max + "%";
		float textWidth = textVisible ? textPaint.measureText(text) : 0;
		// The reached bar scales the width left after reserving room for the text and an offset on
		// each side. For example, width 300 with no padding, text 30 and offset 3 leaves 264, so
		// progress 50 of 100 ends at 132.
		float end = left + (right - left - textWidth - 2 * textOffset) * progress / max;
		if (end > left) {
			canvas.drawRect(left, cy - reachedHeight / 2, end, cy + reachedHeight / 2, reachedPaint);
		}
		float next = end;
		if (textVisible) {
			// At zero progress the text starts at the left edge with no offset. Otherwise,
			// continuing the example, it starts at 135 and the unreached bar begins at 168.
			float x = progress > 0 ? end + textOffset : left;
			// Subtracting the mean of ascent and descent centers the text vertically on cy.
			canvas.drawText(text, x, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			next = x + textWidth + textOffset;
		}
		if (next < right) {
			canvas.drawRect(next, cy - unreachedHeight / 2, right, cy + unreachedHeight / 2, unreachedPaint);
		}
	}

	public void setProgress(int value) {
		// Out-of-range values are ignored, with no redraw and no listener call; setting the
		// current value again still notifies.
		if (value < 0 || value > max) {
			return;
		}
		progress = value;
		invalidate();
		if (listener != null) {
			listener.onProgressChange(progress, max);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void incrementProgressBy(int by) {
		// Zero or negative steps do nothing, and larger steps stop at max.
		if (by > 0) {
			setProgress(Math.min(progress + by, max));
		}
	}

	public void setOnProgressBarListener(OnProgressBarListener l) {
		listener = l;
	}
}
