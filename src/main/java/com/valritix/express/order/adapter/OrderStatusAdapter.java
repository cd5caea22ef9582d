/*
 * Grid cells of order statuses, each labelled with the map's "status" value through
 * String.valueOf, so a missing key shows as the text null.
 */
package com.valritix.express.order.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Map;

/**
 * 订单筛选：订单状态格子（map 的 "status"），选中项高亮
 */
public class OrderStatusAdapter extends SelectGridAdapter<Map<String, Object>> {

	public OrderStatusAdapter(Context context, List<Map<String, Object>> data, Handler handler, int selectedPosition) {
		super(context, data, selectedPosition);
	}

	@Override
	protected String label(Map<String, Object> item) {
		return String.valueOf(item.get("status"));
	}
}
