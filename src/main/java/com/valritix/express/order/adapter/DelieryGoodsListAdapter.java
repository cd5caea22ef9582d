/*
 * Binds a list of OrderListEntity records into reusable rows for orders being delivered. getView
 * inflates a row only when no recycled view is given, caches its child views in a ViewHolder kept
 * as the view's tag, and then refills every shown field from the record at that position. Each
 * row's button opens PopUpContactDialogActivity with the order's uuid and position. The phone text
 * starts a call when a number is present. The adapter keeps the constructor's list by reference,
 * and getCount, getView and the click handlers all read that same list.
 */
package com.valritix.express.order.adapter;

import android.app.Activity;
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
import com.valritix.express.order.PopUpContactDialogActivity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.widgets.DialogWidget;

import java.util.List;

public class DelieryGoodsListAdapter extends BaseAdapter  {
	private List<OrderListEntity> data;
	private Context mcontext;
	private Handler handler;
	private Activity act ;
	private DialogWidget mDialogWidget;
	public DelieryGoodsListAdapter(Context cont, List<OrderListEntity> data, Handler handler,Activity act) {

		this.data = data;
		this.mcontext = cont;
		this.handler = handler;
		this.act = act;
	}

	@Override
	public int getCount() {
		// The count comes straight from the shared list, so rows appear or vanish as that list
		// changes.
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
		// A null convertView means there is no recycled row, so one is inflated and its children
		// are looked up once. A recycled row reuses the holder from its tag, which is why every
		// field below is set on every call; otherwise text from a previous order would stay
		// visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_deliery_goods_list_info_layout, null);
			holder.layout_1_1 = (Button) convertView.findViewById(R.id.layout_1_1);
			holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
			holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			// The view IDs don't match the holder names: take_flag receives the fixed customer
			// label and take_address receives the receiver's name.
			holder.userName = (TextView) convertView.findViewById(R.id.take_flag);
			holder.userName_show = (TextView) convertView.findViewById(R.id.take_address);
			holder.phone_Number = (TextView) convertView.findViewById(R.id.phone_number);	
			holder.local_address = (TextView) convertView.findViewById(R.id.distance_value);
			holder.distance_value = (TextView) convertView.findViewById(R.id.distance_value_show);
			holder.volume_value = (TextView) convertView.findViewById(R.id.volume_value);
			holder.receiver_btn = (Button) convertView.findViewById(R.id.receive_order_btn);
			holder.warn_txt = (TextView) convertView.findViewById(R.id.warn_txt);
			holder.layout_3 = (RelativeLayout) convertView.findViewById(R.id.layout_3);
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    holder.layout_1_1.setText(data.get(position).expressName);
        //按快递公司决定显示 orderId 还是 originalOrderId
		if(data.get(position).expressName.equals("三隆通")){
			holder.orderId.setText(data.get(position).orderId);
		}else {
			holder.orderId.setText(data.get(position).originalOrderId);
		}
		
		// A missing color arrives as the text "null", not a Java null, and falls back to light
		// grey #dcdcdc. Any other value must be a format Color.parseColor accepts, such as
		// "#ff8800", or it throws IllegalArgumentException.
		if (!data.get(position).color.equals("null")) {
			
			holder.layout_1_1.setBackgroundColor(Color.parseColor(data.get(position).color));
			
		} else {
			
			holder.layout_1_1.setBackgroundColor(Color.parseColor("#dcdcdc"));
			
		}
		holder.userName.setText("客户");
		holder.userName_show.setText(data.get(position).receiveName);
		holder.order_price.setText(data.get(position).price + "元");
		// Region, country and address are joined with no separator, so a missing part shows up
		// inside the address as the text "null".
		holder.local_address.setText(data.get(position).receiveRegion + data.get(position).receiveCountry
		                 + data.get(position).receiveAddress);
		holder.phone_Number.setText(data.get(position).receiveMobile);
	
		// The listener is replaced on every bind, so a recycled row always opens the order now at
		// its position. The position travels as a String extra, and the receiving activity has to
		// parse it back.
		holder.receiver_btn.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				
				System.out.println("position前："+position);
				mcontext.startActivity(new Intent(mcontext, PopUpContactDialogActivity.class)
                     .putExtra("orderuuid", data.get(position).orderUuid)
                     .putExtra("position",String.valueOf(position))
                     .setFlags(2));
			
				
			}
		});
		
	
		final String phoneNumber = data.get(position).receiveMobile;
		// Only a real number gets a call listener; the "null" text clears it, so a recycled row
		// never keeps dialing the previous order's phone. ACTION_CALL dials directly and needs the
		// CALL_PHONE permission.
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
	 * Holds the child views found once per inflated row, so rebinding avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		private Button layout_1_1, receiver_btn;
		private TextView orderId, order_price, userName, userName_show,phone_Number, local_address, distance_value,
				volume_value, warn_txt;
		private RelativeLayout layout_3;
	}

}
