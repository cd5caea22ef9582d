/*
 * Builds a title bar by inflating title_bar into itself with a white background. Its title, left
 * image, right image, right text and background come from XML attributes. Each optional part is
 * only ever made visible, by an attribute or a setter; nothing here hides one again, apart from
 * hideBottomLine for the divider. Screens attach click listeners to the left, right-image and
 * right-text areas after inflation.
 */
package com.valritix.express.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.R;

/** 标题栏: 左侧返回区, 居中标题, 右侧图片或文字按钮, 底部分隔线 */
public class TitleBar extends LinearLayout {

	private RelativeLayout leftLayout;
	private ImageView leftImage;
	private TextView title;
	private RelativeLayout rightImgLayout;
	private RelativeLayout rightTextLayout;
	private TextView rightText;
	private View bottomLine;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);
		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftImage = (ImageView) findViewById(R.id.left_image);
		title = (TextView) findViewById(R.id.title);
		rightImgLayout = (RelativeLayout) findViewById(R.id.right_img_layout);
		// The right image is needed only while reading attributes, so it is not kept as a field.
		ImageView rightImage = (ImageView) findViewById(R.id.right_image);
		rightTextLayout = (RelativeLayout) findViewById(R.id.right_text_layout);
		rightText = (TextView) findViewById(R.id.right_text);
		bottomLine = findViewById(R.id.title_bar_bottom_line);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		title.setText(a.getString(R.styleable.TitleBar_titleBarTitle));
		Drawable left = a.getDrawable(R.styleable.TitleBar_titleBarLeftImage);
		// A left image also reveals left_text, both here and in setLeftImageResource.
		if (left != null) {
			leftImage.setImageDrawable(left);
			leftImage.setVisibility(VISIBLE);
			findViewById(R.id.left_text).setVisibility(VISIBLE);
		}
		Drawable right = a.getDrawable(R.styleable.TitleBar_titleBarRightImage);
		if (right != null) {
			rightImage.setImageDrawable(right);
			rightImgLayout.setVisibility(VISIBLE);
		}
		Drawable bg = a.getDrawable(R.styleable.TitleBar_titleBarBackground);
		// A background attribute replaces the white set above.
		if (bg != null) {
			setBackgroundDrawable(bg);
		}
		String text = a.getString(R.styleable.TitleBar_titleBarRightText);
		// A right text attribute goes through setRightText, so the right text area becomes visible
		// as well.
		if (text != null) {
			setRightText(text);
		}
		a.recycle();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
		leftImage.setVisibility(VISIBLE);
		findViewById(R.id.left_text).setVisibility(VISIBLE);
	}

	public void setLeftLayoutClickListener(View.OnClickListener l) {
		// The listener goes on the whole left layout, so the tap area covers the text as well as
		// the image.
		leftLayout.setOnClickListener(l);
	}

	public void setRightText(String text) {
		rightText.setText(text);
		rightTextLayout.setVisibility(VISIBLE);
	}

	public void setRightTextLayoutClickListener(View.OnClickListener l) {
		rightTextLayout.setOnClickListener(l);
	}

	public void setRightImgLayoutClickListener(View.OnClickListener l) {
		rightImgLayout.setOnClickListener(l);
	}

	public void hideBottomLine() {
		bottomLine.setVisibility(GONE);
	}
}
