/*
 * A MyPop built from the photo layout, where take-photo, pick-photo and cancel all go to the one
 * listener, which tells them apart by view id.
 */
package com.valritix.express.widgets;

import android.app.Activity;
import android.view.View;

import com.valritix.express.R;

/** 底部弹出的上传照片选择: 拍照、相册、取消 */
public class UpLoadPhotoPop extends MyPop {

	public UpLoadPhotoPop(Activity context, View anchor, View.OnClickListener itemsOnClick) {
		super(context, anchor, itemsOnClick, R.layout.pop_upload_photo_layout, R.id.btn_take_photo,
				R.id.btn_pick_photo, R.id.btn_cancel);
	}
}
