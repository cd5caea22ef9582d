/*
 * A MyPop built from the county layout, whose cancel and finish buttons both go to the one
 * listener given.
 */
package com.valritix.express.widgets;

import android.app.Activity;
import android.view.View;

import com.valritix.express.R;

/** 底部弹出的乡镇/村选择框 (county_pv 为村) */
public class SelectCountyPop extends MyPop {

	public SelectCountyPop(Activity context, View anchor, View.OnClickListener itemsOnClick) {
		super(context, anchor, itemsOnClick, R.layout.select_county_pop_layout, R.id.pop_county_cancle,
				R.id.pop_county_finish);
	}
}
