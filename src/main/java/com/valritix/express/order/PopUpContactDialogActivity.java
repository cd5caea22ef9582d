/*
 * Shows one of four small dialog screens, chosen by the number in the launching Intent's flags.
 * Flag 1 shows a customer name with a call button. Flag 2 takes a six-character code and submits
 * the delivery. Flag 3 asks for confirmation before cancelling an order. Flag 4 takes a
 * six-character code and forwards it to ReasonInputActivity. Results reach other screens through
 * the public static callbacks; each is notified only when non-null, and receives the list position
 * as text or the string 1.
 */
package com.valritix.express.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.constants.Constants;
import com.valritix.express.order.entity.OrderListEntity;
import com.valritix.express.utils.NetUtil;

import java.io.UnsupportedEncodingException;

public class PopUpContactDialogActivity extends BaseActivity {
	private ImageView cancle_btn;
	private TextView name_label_show;
	private ImageView call_btn;
	private String CustomName;
	private String PhoneNumber;
	private String orderUUID;
	/**
	 * Kept as the String from the extras and passed on unchanged; if the extra is absent, position
	 * + "" in the callbacks yields the text null.
	 */
	private String position;
	
	private EditText input_content;
	
	private TextView confirmBtn;
	private TextView cancleOrderBtn;
	
	/**
	 * Told of a successful delivery with the list position.
	 */
	public static DResponseCallBack<String> callback;
	/**
	 * Told of a successful delivery with the string 1.
	 */
	public static DResponseCallBack<String> signCallbackToDetail;
	
	/**
	 * Cancel listeners: the two list ones get the position, and the detail one gets 1.
	 */
	public static DResponseCallBack<String> cancleCallbackToReceiveOrder;
	public static DResponseCallBack<String> cancleCallbackToTakeOrder;
	public static DResponseCallBack<String> cancleCallbackToDetail;
	
	private String returnMsg;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 520: // 请求返回错误
				returnMsg = msg.getData().getString("returnMsg");
				showToast(returnMsg);
				closeDialog();
				break;
			case Constants.ANALYSE_ERROR:
				showToast(getResources().getString(R.string.analysis_error));
				closeDialog();
				break;
			}
		}

		
	};

	@Override
	protected void initViews() {
		// The Intent flags are compared as a plain number to pick the dialog kind; only values 1
		// to 4 set a layout.
		if(getIntent().getFlags() == 1){
			setContentView(R.layout.contact_custom_dialog);
			
			cancle_btn = (ImageView) findViewById(R.id.cancle_btn);
			cancle_btn.setOnClickListener(this);
			
			call_btn = (ImageView) findViewById(R.id.call_btn);
			
			name_label_show = (TextView) findViewById(R.id.name_label_show);
			call_btn.setOnClickListener(this);
			
			// Name and number are read only in this branch, so the call button works only for flag
			// 1.
			CustomName = getIntent().getStringExtra("CustomName");
			PhoneNumber = getIntent().getStringExtra("PhoneNumber");
			name_label_show.setText(CustomName);
		}else if (getIntent().getFlags() == 2) {
			setContentView(R.layout.input_poassword_dialog);
			
			cancle_btn = (ImageView) findViewById(R.id.cancle_btn);
			cancle_btn.setOnClickListener(this);
			
			orderUUID = getIntent().getStringExtra("orderuuid");
			position = getIntent().getStringExtra("position");
			
			input_content = (EditText) findViewById(R.id.input_edit_text);
			
			
			// Focus goes to the input at once, so typing can start without a tap.
			input_content.requestFocus();
			input_content.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					// Submission fires when the text is exactly six characters long. Pasting seven
					// at once never triggers it, and after a network failure, deleting back to six
					// retries.
					if (s.length() == 6) {
						if (!NetUtil.isNetworkAvailable(PopUpContactDialogActivity.this)) {
							showToast(getResources().getString(R.string.network_exception));
						}else {
							showDialog(getResources().getString(R.string.sumbit_data), false);
							DeliverGoods();
							// The screen closes without waiting for the reply, so the outcome
							// reaches other screens only through the static callbacks.
							finish();
						}
					}
				}
			});
			
		}else if (getIntent().getFlags() == 3) {
			// Only this branch wires the yes and no buttons, so widgetClick's cancel cases apply
			// to flag 3 alone.
			setContentView(R.layout.cancle_order_dialog);
			
			orderUUID = getIntent().getStringExtra("orderuuid");
			position = getIntent().getStringExtra("position");
			
			cancleOrderBtn = (TextView) findViewById(R.id.no_order_btn);
			confirmBtn = (TextView) findViewById(R.id.yes_order_btn);
			
			cancleOrderBtn.setOnClickListener(this);
			confirmBtn.setOnClickListener(this);
		}else if (getIntent().getFlags() == 4) {
			setContentView(R.layout.input_poassword_dialog);
			
			cancle_btn = (ImageView) findViewById(R.id.cancle_btn);
			cancle_btn.setOnClickListener(this);
			
			orderUUID = getIntent().getStringExtra("orderuuid");
			position = getIntent().getStringExtra("position");
			
			input_content = (EditText) findViewById(R.id.input_edit_text);
			
			
			input_content.requestFocus();
			input_content.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					// Same six-character trigger as flag 2, but the code is handed on with
					// orderUUID and position instead of being sent from here.
					if (s.length() == 6) {
						if (!NetUtil.isNetworkAvailable(PopUpContactDialogActivity.this)) {
							showToast(getResources().getString(R.string.network_exception));
						}else {
							showDialog(getResources().getString(R.string.sumbit_data), false);
							startActivity(new Intent(PopUpContactDialogActivity.this,ReasonInputActivity.class).
									putExtra("password", s.toString()).
									putExtra("orderUUID", orderUUID).
									putExtra("position",position));
							finish();
						}
						
					}
				}
			});
			
		}
	}

	@Override
	protected void setData() {
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.no_order_btn:
			finish();
			break;
		case R.id.yes_order_btn:
			// Cancels as the logged-in user with a fixed reason text; the screen stays open until
			// the server answers with a non-null result.
			OrderHttpBiz.CancleOrder(handler,SPManager.getInstance(this).getUserName(),orderUUID,"error",new DResponseCallBack<OrderListEntity>() {

				@Override
				public void Success(OrderListEntity Result) {
					
					// A null result neither notifies the listeners nor closes this screen.
					if (Result != null) {
						if (cancleCallbackToReceiveOrder != null) {
							cancleCallbackToReceiveOrder.Success(position + "");
						}
						
						if (cancleCallbackToTakeOrder != null) {
							cancleCallbackToTakeOrder.Success(position + "");
						}
						
						if (cancleCallbackToDetail != null) {
							cancleCallbackToDetail.Success("1");
						}	
						
						finish();
					}
				}
				
				@Override
				public void Fail(String ErrMsg) {
					showToast(ErrMsg);
					closeDialog();
				}
			});
			break;
		case R.id.cancle_btn:
			finish();
			break;
		// ACTION_CALL places the call directly instead of opening the dialer, and the platform
		// allows it only when the app holds the call-phone permission.
		case R.id.call_btn:
			//拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + PhoneNumber));
			// 启动
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * Sends the typed code and the order id as the logged-in user. Receive can throw
	 * UnsupportedEncodingException; in that case the dialog is closed and no listener is told.
	 */
	private void DeliverGoods(){
		try {
				OrderHttpBiz.Receive(handler,this,SPManager.getInstance(this).getUserName(),orderUUID,input_content.getText().toString(),new DResponseCallBack<OrderListEntity>() {

				@Override
				public void Success(OrderListEntity Result) {
					// A null result skips the listeners but still closes the loading dialog.
					if (Result != null) {
						if (callback != null) {
							callback.Success(position + "");
						}
						if (signCallbackToDetail != null) {
							signCallbackToDetail.Success("1");
						}
						
					}
					
					closeDialog();
				}
				
				@Override
				public void Fail(String ErrMsg) {
					showToast(ErrMsg);
					closeDialog();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			closeDialog();
		}
		 
	}
	
}
