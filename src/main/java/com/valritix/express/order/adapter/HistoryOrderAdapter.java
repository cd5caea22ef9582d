/*
 * Shows completed orders as read-only rows. getView inflates once per row, caches the text views
 * in a ViewHolder held in the view's tag, and then sets carrier, order number, date with time,
 * receiver name, price and address on every call. No listeners are attached, so rows show data
 * only. getItem and getItemId return fixed values, so callers reach records only through the list
 * given to the constructor.
 */
package com.valritix.express.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.order.entity.OrderListEntity;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
	private List<OrderListEntity> data;

	private Context mcontext;
	
	private Handler handler;

	public HistoryOrderAdapter(Context cont, List<OrderListEntity> data,Handler handler) {
		this.data = data;
		this.mcontext = cont;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		// Recycled rows reuse the cached holder; every text is reset below, so no stale order data
		// remains.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.history_order_adapter_layout, null);
			holder.express = (TextView) convertView.findViewById(R.id.express_name_show);
			holder.orderId = (TextView) convertView.findViewById(R.id.order_number_show);
			holder.date = (TextView) convertView.findViewById(R.id.date_time_show);
			holder.custom_name = (TextView) convertView.findViewById(R.id.customer_name_show);
			holder.order_price = (TextView) convertView.findViewById(R.id.price_show);
			holder.deliver_address = (TextView) convertView.findViewById(R.id.address_show);
			
			convertView.setTag(holder);
		} else  {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.express.setText(data.get(position).expressName);
		// For this one carrier the internal orderId is shown, otherwise the originalOrderId; a
		// null expressName throws.
		if(data.get(position).expressName.equals("三隆通")){
			holder.orderId.setText(data.get(position).orderId);
		}else {
			holder.orderId.setText(data.get(position).originalOrderId);
		}
		// Date and time are joined with two spaces, so values d and t display as "d  t".
		holder.date.setText(data.get(position).date+"  " +data.get(position).time);
		holder.custom_name.setText(data.get(position).receiveName);
		holder.order_price.setText(String.valueOf(data.get(position).price) + "元");
		// Only the street address is shown, without region or country.
		holder.deliver_address.setText(data.get(position).receiveAddress);
		
		return convertView;
	}

	class ViewHolder {
		private TextView express, orderId, date, custom_name, order_price, deliver_address;

	}


}
