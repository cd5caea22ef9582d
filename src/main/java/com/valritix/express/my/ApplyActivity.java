/*
 * Activity with no layout, views or click handling; every BaseActivity hook is left empty.
 */
package com.valritix.express.my;

import android.view.View;

import com.valritix.express.base.BaseActivity;

public class ApplyActivity extends BaseActivity {

	@Override
	public void widgetClick(View v) {
		
		switch (v.getId()) {
			
		   default:
				break;
		}
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setData() {
		
	}
}
