/*
 * Binds a list of OrderListEntity orders to list rows and drives the pickup action from each row.
 * getView reuses row views through a ViewHolder, fills the text fields from the entity at that
 * position, and puts fallback text wherever the parsed JSON value was the string "null". The
 * pickup button opens a confirm dialog. Confirming sends a delivery request through OrderHttpBiz,
 * and a non-null result notifies the two static callbacks and opens TakeDeliverySuccessActivity.
 * Tapping a phone number places a call to it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.order.TakeDeliverySuccessActivity;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.CommonUtils;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TakeDeliveryListAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, not copied, so getCount and every bind read whatever
	 * it holds at that moment.
	 */
	private List<OrderListEntity> data;
	private Context mcontext;
    /**
     * Static, so it is shared by every adapter instance. When set, it receives the row position as
     * a string after a pickup succeeds, e.g. "3" for the fourth row.
     */
    public static DResponseCallBack<String> callback;
    /**
     * Also static. When set, it receives the fixed string "1" after each successful pickup.
     */
    public static DResponseCallBack<String> callbackToDelieryGood;
    /**
     * Passed unchanged to OrderHttpBiz.Delivery with each request.
     */
    private Handler handler;

	public TakeDeliveryListAdapter(Context context,
			List<OrderListEntity> source, Handler handler) {

		this.data = source;
		this.mcontext = context;
        this.handler=handler;
	}

	@Override
	public int getCount() {
		// The row count follows the list size, and a null list would throw here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so row data is read from data
		// by position instead of through these.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are inflated and looked up only for a new row; a recycled row brings its
		// ViewHolder back through the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_take_delivery_list_info_layout, null);
			holder.layout_1_1 = (Button) convertView
					.findViewById(R.id.layout_1_1);
			holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
			holder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.type_text = (TextView) convertView
					.findViewById(R.id.take_flag);
			holder.userName = (TextView) convertView
					.findViewById(R.id.take_address);
			holder.phone_Number = (TextView) convertView
					.findViewById(R.id.phone_number);
			holder.local_address = (TextView) convertView
					.findViewById(R.id.distance_value);
			holder.take_delivery_btn = (Button) convertView
					.findViewById(R.id.receive_order_btn);
			holder.warn_txt = (TextView) convertView
					.findViewById(R.id.warn_txt);

			holder.layout_3 = (RelativeLayout) convertView
					.findViewById(R.id.layout_3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.layout_1_1.setText(data.get(position).expressName);
        // Rows whose express name equals this one fixed name show orderId, and every other express
        // shows originalOrderId.
        if(data.get(position).expressName.equals("三隆通")){
            holder.orderId.setText(data.get(position).orderId);
        }else {
            holder.orderId.setText(data.get(position).originalOrderId);
        }
		// org.json getString gives the text "null" for a JSON null, so that literal marks a
		// missing value here and in the checks below. A present color must be a string
		// Color.parseColor accepts, or it throws IllegalArgumentException.
		if (!data.get(position).color.equals("null")) {
			holder.layout_1_1.setBackgroundColor(Color
					.parseColor(data.get(position).color));
		} else {
			holder.layout_1_1.setBackgroundColor(Color.parseColor("#dcdcdc"));
		}
		if (data.get(position).pointContactName.equals("null")) {
			holder.userName.setText("暂无名称");
		} else {
			holder.userName
					.setText(data.get(position).pointContactName);
		}
		// Price is shown as received with the suffix appended, e.g. "12.5" becomes "12.5元".
		holder.order_price.setText(data.get(position).price + "元");
		// Only type "0" gets the first label; any other value, "null" included, gets the second.
		if (data.get(position).type
				.equals("0")) {
			holder.type_text.setText("代办点");
		} else {
			holder.type_text.setText("发货人");
		}
		// Region and address are joined before the check, so one missing part replaces the whole
		// address. For example, region "A" and address "null" give "Anull", which contains "null"
		// and shows the unknown-address text.
		if ((data.get(position).delyRegion
				+ data.get(position).delyAddress)
				.contains("null")) {
			holder.local_address.setText("未知地址");
		} else {
			holder.local_address.setText(data.get(position).delyRegion
					+ data.get(position).delyAddress);
		}
		if (data.get(position).pointContactPhone
				.equals("null")) {
			holder.phone_Number.setText("暂无联系方式");
			holder.phone_Number.setClickable(false);
		} else {
			holder.phone_Number.setText(data.get(position).pointContactPhone
					);
			holder.phone_Number.setClickable(true);
		}
		// The listener is set again on every bind, so a recycled row always acts on the position
		// it currently shows.
		holder.take_delivery_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mcontext, R.style.NobackDialog);
                dialog.setContentView(R.layout.discount_dialog);
                TextView dialog_concel_btn = (TextView) dialog
                        .findViewById(R.id.dialog_concel_btn);
                TextView dialog_confirm_btn = (TextView) dialog
                        .findViewById(R.id.dialog_confirm_btn);
                TextView title=(TextView)dialog.findViewById(R.id.dialog_title);
                title.setText("您确定要取货吗？");
                dialog_concel_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog_confirm_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a network, only a toast is shown and the confirm dialog stays
                        // open.
                        if(!NetUtil.isNetworkAvailable(mcontext)){
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                        }else {
                            // The progress dialog opened here is closed on success, on failure and
                            // on the encoding exception.
                            CommonUtils.showDialog(mcontext.getResources().getString(R.string.sumbit_data), false, mcontext);
                            try {
                                // Sends the logged-in user name from SPManager, the row's
                                // orderUuid and the fixed code "2". The outcome arrives through
                                // the callback below.
                                OrderHttpBiz.Delivery(handler,mcontext, SPManager.getInstance(mcontext).getUserName(), data.get(position).orderUuid, "2", new DResponseCallBack<OrderListEntity>() {
                                    @Override
                                    public void Success(OrderListEntity Result) {
                                        // A null result counts as a failed pickup and only shows a
                                        // toast.
                                        if (Result != null) {
                                            if (callback != null) {
                                                callback.Success(position + "");
                                            }
                                            if (callbackToDelieryGood != null) {
                                                callbackToDelieryGood.Success("1");
                                            }
                                            Intent intent = new Intent();
                                            intent.setClass(mcontext, TakeDeliverySuccessActivity.class);
                                            intent.setFlags(2);
                                            Bundle bd = new Bundle();
                                            // The whole result entity travels to the success
                                            // screen as a Serializable extra under the key
                                            // "result".
                                            bd.putSerializable("result", Result);
                                            intent.putExtras(bd);
                                            mcontext.startActivity(intent);

                                        } else {
                                            Toast.makeText(mcontext, "取货失败！", Toast.LENGTH_SHORT).show();
                                        }
                                        CommonUtils.closeDialog();
                                    }

                                    @Override
                                    public void Fail(String ErrMsg) {
                                        Toast.makeText(mcontext, ErrMsg,
                                                Toast.LENGTH_SHORT).show();
                                        CommonUtils.closeDialog();
                                    }
                                });
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                CommonUtils.closeDialog();
                            }
                            // The confirm dialog closes once Delivery returns or throws, without
                            // waiting for the response callback.
                            dialog.dismiss();
                        }
                    }
                });
                // The window attributes are read and changed after show(). The dialog is sized to
                // 80% of the screen width, e.g. 1080 pixels gives 864.
                dialog.show();
                DisplayMetrics dm = new DisplayMetrics();
                dm = mcontext.getResources().getDisplayMetrics();
                final WindowManager.LayoutParams p = dialog
                        .getWindow().getAttributes(); // 获取对话框当前的参数值
                p.width = (int) (dm.widthPixels * 0.8);
                dialog.getWindow().setAttributes(p);
            }
        });
		// Captured so the call listener dials the number of the row it was bound for. When the
		// value is "null", this bind sets no call listener.
		final String phoneNumber = data.get(position).pointContactPhone;
		if (!phoneNumber.equals("null")) {
			holder.phone_Number.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once rather than opening the dialer, and it requires
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					mcontext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row so a recycled row skips findViewById. It is stored as the
	 * row's tag.
	 */
	class ViewHolder {

		private Button layout_1_1;
		private TextView orderId, order_price, type_text, userName, phone_Number,
				local_address, warn_txt;
		private Button take_delivery_btn;

		private RelativeLayout layout_3;
	}

}
