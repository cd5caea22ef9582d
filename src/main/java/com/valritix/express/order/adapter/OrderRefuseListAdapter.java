/*
 * Binds orders into rows that show the contact type, carrier, order number, contact name, price,
 * pickup address and phone. getView inflates once per row and caches the views in a ViewHolder
 * held as the tag. It then replaces any field carrying the text "null" with placeholder text
 * before display. The phone text starts a call only when a number is present. The list is kept by
 * reference and read on every bind.
 */
package com.valritix.express.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.order.entity.OrderListEntity;

import java.util.List;

public class OrderRefuseListAdapter extends BaseAdapter  {
	
	private List<OrderListEntity> data;

	private Context mcontext;
	
	private Handler handler;
	
	public static DResponseCallBack<String> callback;

	public static DResponseCallBack<String> callbackToDelieryGood;

	public OrderRefuseListAdapter(Context cont, List<OrderListEntity> data, Handler handler) {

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Recycled rows reuse the holder from the tag, so every field is rewritten on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.order_refuse_list_adapter_layout, null);
			holder.layout_1_1 = (Button) convertView.findViewById(R.id.layout_1_1);
			holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
			holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			holder.type_text = (TextView) convertView.findViewById(R.id.take_flag);
			holder.userName = (TextView) convertView.findViewById(R.id.take_address);
			holder.phone_Number = (TextView) convertView.findViewById(R.id.phone_number);
			holder.local_address = (TextView) convertView.findViewById(R.id.distance_value);
			holder.warn_txt = (TextView) convertView.findViewById(R.id.warn_txt);
			holder.layout_3 = (RelativeLayout) convertView.findViewById(R.id.layout_3);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		
		} 
		
		// Type "0" shows the agent-point label; any other value, including "null", shows the
		// sender label. A Java null type throws.
		if(data.get(position).type.equals("0")){
			holder.type_text.setText("代办点");
		    
		}else{
			holder.type_text.setText("发货人");
		}
		
		holder.layout_1_1.setText(data.get(position).expressName);
		//按快递公司决定显示 orderId 还是 originalOrderId
		if(data.get(position).expressName.equals("三隆通")){
			holder.orderId.setText(data.get(position).orderId);
		}else {
			holder.orderId.setText(data.get(position).originalOrderId);
		}
		// The text "null" gives grey #dcdcdc; any other value must parse with Color.parseColor or
		// it throws.
		if (!data.get(position).color.equals("null")) {
			
			holder.layout_1_1.setBackgroundColor(Color.parseColor(data.get(position).color));
			
		} else {
			
			holder.layout_1_1.setBackgroundColor(Color.parseColor("#dcdcdc"));
			
		}
		// A contact name of "null" shows a no-name placeholder instead.
		if(data.get(position).pointContactName.equals("null")){
			 holder.userName.setText("暂无名称");
		 
		}else{
			holder.userName.setText(data.get(position).pointContactName);
		}
		holder.order_price.setText(data.get(position).price + "元");
		holder.local_address.setText(data.get(position).delyAddress);
		
		// This replaces the text set just above. Region and address are joined before the check,
		// so either being "null" gives the unknown-address text. Otherwise they are shown joined
		// with no separator, e.g. "A" and "B" become "AB".
		if((data.get(position).delyRegion + data.get(position).delyAddress).contains("null")){
			
			holder.local_address.setText("未知地址");
		} else{
			
			holder.local_address.setText(data.get(position).delyRegion + data.get(position).delyAddress);
		}
		// The displayed text and the call listener both test the same "null" marker, so the
		// placeholder row is never clickable.
		if(data.get(position).pointContactPhone.equals("null")){
			
			holder.phone_Number.setText("暂无联系方式");
			
		}else{
			
			holder.phone_Number.setText(data.get(position).pointContactPhone);
			
		}
		
		
		final String phoneNumber = data.get(position).pointContactPhone;
		// Clearing the listener stops a recycled row from dialing the previous order's contact.
		// ACTION_CALL dials directly and needs CALL_PHONE.
		if(!phoneNumber.equals("null")){
			
			holder.phone_Number.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					mcontext.startActivity(intent);
				}
			});
		}else{
			holder.phone_Number.setOnClickListener(null);
		}
		
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	class ViewHolder {
		private Button layout_1_1;
		private TextView orderId, order_price, userName,type_text,phone_Number, local_address, warn_txt;
		private RelativeLayout layout_3;
	}

}
