/*
 * Shows each order as a row with its number, receiver name, receiver address and a status label,
 * plus cancel and pay buttons whose visibility follows the status code. The adapter keeps the list
 * reference it is given, so the caller's later changes to that list appear after
 * notifyDataSetChanged. Neither button changes the data itself. Pay posts CONTINUE_PAY with the
 * row position to the handler. Cancel opens a confirm dialog that calls HomeHttpBiz.CancleOrder
 * and, on a true result, posts REFRESH_VIEW with the position for the handler's owner to act on.
 */
package com.valritix.express.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valritix.express.Https.HomeHttpBiz;
import com.valritix.express.R;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.home.entity.MyPostOrderEntity;

import java.util.List;

public class MyPostOrdersListAdapter extends BaseAdapter {

	List<MyPostOrderEntity> list = null;
	Handler handler;
	Context contxt;

	public MyPostOrdersListAdapter(List<MyPostOrderEntity> list,Context contxt,
			Handler handler) {
		this.list = list;
		this.handler = handler;
		this.contxt=contxt;
	}

	private static final int STATE_PAY = 1;
	private static final int STATE_CANCEL = 2;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured by the click listeners created on every bind, so a recycled row always reports
		// the position it currently shows.
		final int tempPosition = position;
		ViewHolder v = null;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.help_my_order_listview_item, null);
			v.orderIdTv = (TextView) convertView.findViewById(R.id.order_id);
			v.receiveNameTv = (TextView) convertView
					.findViewById(R.id.receive_name);
			v.receiveAddressTv = (TextView) convertView
					.findViewById(R.id.receive_address);
			v.orderStatusTv = (TextView) convertView
					.findViewById(R.id.order_state);

			v.orderCancelbtn = (Button) convertView
					.findViewById(R.id.order_cancel_btn);
			v.orderPaybtn = (Button) convertView
					.findViewById(R.id.order_pay_btn);
			v.orderCancelLayout = (LinearLayout) convertView
					.findViewById(R.id.cancel_order_layout);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}

		final MyPostOrderEntity entity = list.get(position);

		v.orderIdTv.setText("单号：" + entity.getOrderId());
		v.receiveNameTv.setText(entity.getReceiveName());
		v.receiveAddressTv.setText(entity.getReceiveAddress());
		// These defaults are reset on every bind because a recycled row may still carry the
		// visibility of another status; an unknown status code keeps them (cancel shown, pay
		// hidden).
		v.orderCancelLayout.setVisibility(View.VISIBLE);
		v.orderCancelbtn.setVisibility(View.VISIBLE);
		v.orderPaybtn.setVisibility(View.GONE);
		// Statuses 0 and 1 show only cancel, 7 shows cancel and pay, and 2 through 6 hide the
		// whole button layout; for example, an unpaid order with status 7 shows both buttons.
		switch (entity.getOrederStauts()) {
		
        case 0:
			v.orderStatusTv.setText("未分配");
			 v.orderCancelLayout.setVisibility(View.VISIBLE);
			 v.orderCancelbtn.setVisibility(View.VISIBLE);
			 v.orderPaybtn.setVisibility(View.GONE);
			break;		
		case 1:
			 v.orderStatusTv.setText("取货中");
			 v.orderCancelLayout.setVisibility(View.VISIBLE);
			 v.orderCancelbtn.setVisibility(View.VISIBLE);
			 v.orderPaybtn.setVisibility(View.GONE);
			break;
	    case 2:
			v.orderStatusTv.setText("收货中");
			 v.orderCancelLayout.setVisibility(View.GONE);
			break;
	    case 3:
		    v.orderStatusTv.setText("已完成");
		    v.orderCancelLayout.setVisibility(View.GONE);
			break;
	    case 4:
			v.orderStatusTv.setText("已取消");
			v.orderCancelLayout.setVisibility(View.GONE);
			break;
		case 5:
			v.orderStatusTv.setText("已拒收");
			v.orderCancelLayout.setVisibility(View.GONE);
			break;
		case 6:
			v.orderStatusTv.setText("代签收");
			v.orderCancelLayout.setVisibility(View.GONE);
			break;
		case 7:
			v.orderStatusTv.setText("未付款");
			 v.orderCancelLayout.setVisibility(View.VISIBLE);
			 v.orderCancelbtn.setVisibility(View.VISIBLE);
			 v.orderPaybtn.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}

		 

		// Fresh listeners replace the old ones on each bind, so they capture this row's entity and
		// position and not those of the row the view last showed.
		v.orderCancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog(entity,tempPosition,STATE_CANCEL);
			}
		});
		v.orderPaybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The status is an object compared with equals, so only a status equal to 7 posts
				// the pay message; any other status only shows a toast.
				if(!entity.getOrederStauts().equals(7)){
					Toast.makeText(contxt ,"订单正在处理，目前状态不能取消！",Toast.LENGTH_LONG).show();
	
				}else{
				Message msg=new Message();
				msg.what=Constants.CONTINUE_PAY;
				// The position is boxed into obj, and the receiver uses it as an index into the
				// same list, so the list must not be reloaded between the bind and the click.
				msg.obj=tempPosition;
				handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView orderIdTv;
		private TextView receiveNameTv;
		private TextView receiveAddressTv;
		private TextView orderStatusTv;
		private LinearLayout orderCancelLayout;
		private Button orderCancelbtn;
		private Button orderPaybtn;
	}

	/**
	 * 弹窗提示
	 * 
	 * @param entity
	 */
	private void dialog(final MyPostOrderEntity entity, final int tempPosition,int state) {
		String title = "";
		// The dialog is built anew on each cancel click from the discount_dialog layout with the
		// NobackDialog style, and its title is always the same confirm text.
		final Dialog dialog = new Dialog(contxt, R.style.NobackDialog);
		dialog.setContentView(R.layout.discount_dialog);
		TextView dialog_concel_btn = (TextView) dialog
				.findViewById(R.id.dialog_concel_btn);
		TextView dialog_confirm_btn = (TextView) dialog
				.findViewById(R.id.dialog_confirm_btn);
		TextView  dialog_title= (TextView) dialog
				.findViewById(R.id.dialog_title);
		title ="确认删除订单？";
		dialog_title.setText(title);
		dialog_concel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing is the only action of the cancel button; no request is sent.
				dialog.dismiss();
			}

		});
		dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//0未分配，1取货中，7未付款
				if(!entity.getOrederStauts().equals(0)&&!entity
						.getOrederStauts().equals(1)&&!entity.getOrederStauts().equals(7)){
					Toast.makeText(contxt ,"订单正在处理，目前状态不能取消！",Toast.LENGTH_LONG).show();

				}else{
				// Only statuses 0, 1 and 7 reach this request, which sends the stored user name
				// with the order's uuid.
				String loginId = SPManager.getInstance(contxt).getUserName();
				//删除订单
				HomeHttpBiz.CancleOrder(handler, loginId, entity.getOrderUUid(), new DResponseCallBack<Boolean>(){
					@Override
					public void Success(Boolean Result) {
						// 取消成功
						if (Result) {
							Message msg = new Message();
							msg.what = Constants.REFRESH_VIEW;
							// The receiver looks the row up by this index, so it must still match
							// the list entry the dialog was opened for.
							msg.obj = tempPosition;
							handler.sendMessage(msg);
							dialog.dismiss();
						}
					}

					@Override
					public void Fail(String ErrMsg) {
						// On failure the dialog stays open, so the user can confirm again or
						// cancel.
						Toast.makeText(contxt, ErrMsg, Toast.LENGTH_LONG).show();
					}
					
				});
				}

			}
		});
		dialog.show();
		// The width is set after show so it applies to the window already on screen; on a screen
		// 1080 pixels wide the cast gives 864.
		DisplayMetrics dm = new DisplayMetrics();
		dm = contxt.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		p.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕的0.8
		dialog.getWindow().setAttributes(p); // 设置生效

	}

}
