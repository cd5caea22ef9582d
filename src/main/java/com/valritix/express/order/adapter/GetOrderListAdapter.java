/*
 * Shows open orders as rows and lets the courier accept one. The receive button opens a confirm
 * dialog. Confirming checks the network, shows a progress dialog and asks MyHttpBiz.queryDelivery
 * for the current user's delivery profile. When a profile comes back, ReceiveOrder submits the
 * order's uuid and version through OrderHttpBiz. On success it notifies the two static callbacks
 * and opens TakeDeliverySuccessActivity. Each outcome the code handles, whether success, failure,
 * null result or encoding error, closes the progress dialog through CommonUtils.closeDialog.
 */
package com.valritix.express.order.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valritix.express.Https.MyHttpBiz;
import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.my.entity.DeliveryInfoEntity;
import com.valritix.express.order.TakeDeliverySuccessActivity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GetOrderListAdapter extends BaseAdapter  {
	
	private List<OrderListEntity> data;

	private Context mcontext;
	
	private Handler handler;
	
	/**
	 * Static, so one listener is shared by all instances and stays until reassigned. On a
	 * successful accept it receives the row position as a decimal string, e.g. "3".
	 */
	public static DResponseCallBack<String> callback;//接单成功后回调所接订单的位置

	/**
	 * Also static and shared; on a successful accept it receives the fixed string "1".
	 */
	public static DResponseCallBack<String> callbackToTakeDelivery;//接单成功后回调


	public GetOrderListAdapter(Context cont, List<OrderListEntity> data, Handler handler) {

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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_get_order_list_info_layout, null);
			holder.layout_1_1 = (Button) convertView.findViewById(R.id.layout_1_1);
			holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
			holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			holder.take_address = (TextView) convertView.findViewById(R.id.take_address);
			holder.send_address = (TextView) convertView.findViewById(R.id.send_address);
			
			holder.distance_value = (TextView) convertView.findViewById(R.id.distance_value);
			holder.volume_value = (TextView) convertView.findViewById(R.id.volume_value);
			holder.receive_order_btn = (Button) convertView.findViewById(R.id.receive_order_btn);
			holder.phone_number = (TextView) convertView.findViewById(R.id.phone_number);
			holder.warn_txt = (TextView) convertView.findViewById(R.id.warn_txt);
			holder.layout_3 = (RelativeLayout) convertView.findViewById(R.id.layout_3);
			holder.userName_show= (TextView) convertView.findViewById(R.id.userName_show);
			holder.userName_lable= (TextView) convertView.findViewById(R.id.userName_txt);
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
		// The text "null" marks a missing color and gives grey #dcdcdc; any other value must parse
		// with Color.parseColor or it throws.
		if (!data.get(position).color.equals("null")) {
			
			holder.layout_1_1.setBackgroundColor(Color.parseColor(data.get(position).color));
			
		} else {
			
			holder.layout_1_1.setBackgroundColor(Color.parseColor("#dcdcdc"));
			
		}
		holder.order_price.setText(String.valueOf(data.get(position).price) + "元");
	
		// Both parts are joined before the check, so either one being the text "null" (or a real
		// null, which concatenation also renders as "null") gives the unknown-address text. For
		// example, region "null" and address "Main St" become "nullMain St", which contains
		// "null". An address that really contains those letters is hidden the same way.
		if ((data.get(position).delyRegion + data.get(position).delyAddress).contains("null")) {
			
			holder.take_address.setText("未知地址");
	
		} else {
			
			holder.take_address.setText(String.valueOf(data.get(position).delyRegion) + data.get(position).delyAddress);
		
		}
		
		// The same joined-string check covers all three receiver address parts.
		if ((data.get(position).receiveRegion + data.get(position).receiveCountry+data.get(position).receiveAddress).contains("null")) {
			
			holder.send_address.setText("未知地址");
	
		} else {
			
			holder.send_address.setText(String.valueOf(data.get(position).receiveRegion) + data.get(position).receiveCountry+data.get(position).receiveAddress);
		
		}
		
		// Pickup and delivery distances are parsed, summed and rounded to one decimal. For
		// example, "1.24" and "2.3" sum to 3.54, times 10 is 35.4, which rounds to 35, and 35 /
		// 10.0 gives "3.5KM". A non-numeric value such as "null" throws NumberFormatException.
		holder.distance_value.setText(Math.round((Float.parseFloat(data.get(position).delyDistance)+Float.parseFloat(data.get(position).distDistance)) * 10) / 10.0 + "KM");
		if (data.get(position).volume.equals("null")) {
			holder.volume_value.setText("未知大小");
		} else {
			holder.volume_value.setText(data.get(position).volume);
		}
		//按快递公司显示代办点或发货人
		holder.userName_lable.setText("发货人");
		if(data.get(position).expressName.equals("三隆通")){
			holder.userName_lable.setText("代办点");
		}else {
			holder.userName_lable.setText("发货人");
		}
		holder.userName_show.setText(data.get(position).pointContactName);
		holder.phone_number.setText(data.get(position).pointContactPhone);
		// A new confirm dialog is built on each click, so nothing from an earlier click carries
		// over.
		holder.receive_order_btn.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mcontext, R.style.NobackDialog);
				dialog.setContentView(R.layout.discount_dialog);
				final TextView dialog_concel_btn = (TextView) dialog.findViewById(R.id.dialog_concel_btn);
             final TextView dialog_confirm_btn = (TextView) dialog.findViewById(R.id.dialog_confirm_btn);
             final TextView dialog_title_txt =(TextView) dialog.findViewById(R.id.dialog_title);
             dialog_title_txt.setText("您确定要接单吗？");
             
             dialog_concel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					
				}
             });
             dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When offline, only a toast is shown and the confirm dialog stays open,
					// because dismiss is reached only in the else branch.
					if (!NetUtil.isNetworkAvailable(mcontext)) {
				
						Toast.makeText(mcontext, mcontext.getResources().getString(R.string.network_exception),
							Toast.LENGTH_SHORT).show();
						} else {
							// The progress dialog opens before the request, and every callback and
							// catch branch below closes it.
							CommonUtils.showDialog(mcontext.getResources().getString(R.string.sumbit_data), false, mcontext);
							try {
								// A null profile for the stored user name means the user is not a
								// registered courier, so the order is not submitted.
								MyHttpBiz.queryDelivery(handler, SPManager.getInstance(mcontext).getUserName(), 
									 new DResponseCallBack<DeliveryInfoEntity>() {
										
										@Override
										public void Success(DeliveryInfoEntity Result) {
											
											if(Result==null){
												 Toast.makeText(mcontext, "请先申请成为派送人",Toast.LENGTH_SHORT).show();
												CommonUtils.closeDialog();
											}else{
												ReceiveOrder(position);
												
											}
										
										}
										
										@Override
										public void Fail(String ErrMsg) {
											Toast.makeText(mcontext, ErrMsg, Toast.LENGTH_SHORT).show();
											CommonUtils.closeDialog();
										}
									});
									
								} catch (UnsupportedEncodingException e) {
									
									e.printStackTrace();
									CommonUtils.closeDialog();
								}
								
								// The confirm dialog closes as soon as the query call returns or
								// its encoding fails, not on a later callback; the progress dialog
								// and toasts report the result.
								dialog.dismiss();
							}
					}
				
             });
             
             //弹出对话框
             dialog.show();
             
             // The width is set after show() to 80% of the screen, e.g. 1080 px gives 864 px.
             DisplayMetrics dm = new DisplayMetrics();
             dm = mcontext.getResources().getDisplayMetrics();
             android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
             params.width = (int) (dm.widthPixels * 0.8);
             dialog.getWindow().setAttributes(params);
		}
		});
		// Only a real number gets a call listener; the "null" text clears it so a recycled row
		// doesn't dial the previous order's contact.
		final String phoneNumber = data.get(position).pointContactPhone;
		if(!phoneNumber.equals("null")){
			
			holder.phone_number.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					mcontext.startActivity(intent);
				}
			});
		}else{
			holder.phone_number.setOnClickListener(null);
		}
		
		
		return convertView;
	}

	/**
	 * 接单
	 * @param position
	 */
	private void ReceiveOrder(final int position) {

		// Reached only after the courier check passes, with the progress dialog still showing. The
		// order's version is sent along with its uuid.
		try {
			
			OrderHttpBiz.ReceiveOrder(handler, mcontext, SPManager.getInstance(mcontext).getUserName(), // 派送员名字
					data.get(position).orderUuid, data.get(position).version, new DResponseCallBack<OrderListEntity>() {

						@Override
						public void Success(OrderListEntity Result) {
							// A null Result counts as a failed accept and shows the failure toast
							// instead of the success screen.
							if (Result != null) {

								// Both callbacks fire before the success activity starts; each is
								// skipped if no screen has set it.
								if (callback != null) {
									callback.Success(String.valueOf(position));
								}
								
								if(callbackToTakeDelivery != null){
									callbackToTakeDelivery.Success("1");
								}
								
								Intent intent = new Intent();
								intent.setClass(mcontext, TakeDeliverySuccessActivity.class);
								intent.setFlags(1);
								Bundle bd = new Bundle();
								// The accepted order is passed as a Serializable extra under
								// "result", as putSerializable requires.
								bd.putSerializable("result", Result);
								intent.putExtras(bd);
								mcontext.startActivity(intent);
								
							} else {
								Toast.makeText(mcontext, "接单失败！", Toast.LENGTH_SHORT).show();

							}
							CommonUtils.closeDialog();
						}

						@Override
						public void Fail(String ErrMsg) {
							Toast.makeText(mcontext, ErrMsg, Toast.LENGTH_SHORT).show();
							CommonUtils.closeDialog();
						}
					});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			CommonUtils.closeDialog();
		}

	}

	class ViewHolder {
		private Button layout_1_1, receive_order_btn;
		private TextView orderId, order_price, take_address, send_address,distance_value, phone_number, volume_value,
				userName_show,warn_txt,userName_lable;
		private RelativeLayout layout_3;
	}

}
