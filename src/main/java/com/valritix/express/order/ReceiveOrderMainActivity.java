/*
 * Hosts three order list pages behind a three-button tab bar. All pages are added hidden in one
 * transaction at creation; checking a tab recolours every button and shows only the matching page,
 * again in one transaction. The starting tab comes from the intent and falls back to the first.
 */
package com.valritix.express.order;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valritix.express.R;
import com.valritix.express.base.BaseFragmentActivity;
import com.valritix.express.common.ui.TitleBar;
import com.valritix.express.order.fragment.DeliverGoods;
import com.valritix.express.order.fragment.ReceiverOrder;
import com.valritix.express.order.fragment.TakeDelivery;

/**
 * 订单主页：待接单 / 待取件 / 配送中 三个标签。
 * flags 为 1 时由 "switchFlag"（0/1/2）选择标签，否则显示待接单。
 */
public class ReceiveOrderMainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioButton[] tabs;
	private Fragment[] fragments;

	@Override
	public void initView() {
		setContentView(R.layout.receiver_order_layout);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// tabs and fragments are parallel arrays: index i of one belongs to index i of the other,
		// and switchFlag indexes both.
		tabs = new RadioButton[] { (RadioButton) findViewById(R.id.rb_receiver_order),
				(RadioButton) findViewById(R.id.rb_take_delivery),
				(RadioButton) findViewById(R.id.rb_deliver_goods) };
		// 三个页面同时存在，切换时只显示/隐藏，页面间的回调才能刷新不在前台的列表
		fragments = new Fragment[] { new ReceiverOrder(), new TakeDelivery(), new DeliverGoods(this) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			ft.add(R.id.content, f).hide(f);
		}
		// All pages start hidden; none is visible until a tab is checked and onCheckedChanged
		// shows it.
		ft.commit();
		((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(this);
	}

	@Override
	public void setData() {
		int tab = 0;
		// getFlags() == 1 compares the whole flag set, so any extra intent flag makes switchFlag
		// be ignored.
		if (getIntent().getFlags() == 1) {
			tab = getIntent().getIntExtra("switchFlag", 0);
		}
		// An out-of-range switchFlag such as 5 or -1 falls back to tab 0.
		if (tab < 0 || tab >= tabs.length) {
			tab = 0;
		}
		// Checking the button fires onCheckedChanged, which shows the page; a button that is
		// already checked fires nothing.
		tabs[tab].setChecked(true);
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			boolean checked = tabs[i].getId() == checkedId;
			// Every tab is recoloured on each change: the checked one gets white text on green,
			// the rest dark text on white.
			tabs[i].setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
			tabs[i].setBackgroundColor(checked ? Color.parseColor("#27AE61") : Color.WHITE);
			if (checked) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}
}
