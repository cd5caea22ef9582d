/*
 * Grid cells of express companies for the order filter, each labelled with the company's
 * expressName; layout, recycling and highlighting come from SelectGridAdapter.
 */
package com.valritix.express.order.adapter;

import android.content.Context;
import android.os.Handler;

import com.valritix.express.order.entity.ExpressCompanyEntity;

import java.util.List;

/**
 * 订单筛选：快递公司格子，选中项高亮
 */
public class ExpressCommpanyAdapter extends SelectGridAdapter<ExpressCompanyEntity> {

	public ExpressCommpanyAdapter(Context context, List<ExpressCompanyEntity> data, Handler handler, int selectedPosition) {
		super(context, data, selectedPosition);
	}

	@Override
	protected String label(ExpressCompanyEntity item) {
		return item.expressName;
	}
}
