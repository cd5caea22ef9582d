/*
 * Has empty lifecycle hooks: sets no layout, loads no data and ignores clicks.
 */
package com.valritix.express.my;

import android.view.View;

import com.valritix.express.base.BaseActivity;

public class ProblemActivity extends BaseActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void setData() {

	}

	@Override
	public void widgetClick(View v) {

	}
}
