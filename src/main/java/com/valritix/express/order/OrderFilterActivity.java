/*
 * Lets the user pick one courier company and one order status, then hands the choice back to the
 * calling screen. The status grid is built locally from three fixed entries. The company grid is
 * filled asynchronously from the server in setData. Both grids restore their last saved positions
 * from two SharedPreferences files. Taps on either grid move the highlight and update the chosen
 * value, but only the confirm area on the title bar saves the positions and returns the values as
 * result extras, so backing out keeps the earlier saved choices.
 */
package com.valritix.express.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritix.express.Https.OrderHttpBiz;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.constants.Constants;
import com.valritix.express.order.adapter.ExpressCommpanyAdapter;
import com.valritix.express.order.adapter.OrderStatusAdapter;
import com.valritix.express.order.entity.ExpressCompanyEntity;
import com.valritix.express.utils.LogUtils;
import com.valritix.express.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单筛选页面
 */
public class OrderFilterActivity extends BaseActivity {
	//标题部分
	private ImageView left_image;
	private RelativeLayout left_layout;
	private TextView title;
	private TextView right_text;
	private RelativeLayout right_layout;
	
	/**
	 * Holds the saved company-grid position under the key orderTypeData; it is read once the
	 * company list arrives and written on confirm.
	 */
	private SharedPreferences orderTypePrefs;
	private GridView express_company_grid;
	private ExpressCommpanyAdapter adapter;
	/**
	 * Company list in grid order: the server entries, followed by one entry built from the name 全部
	 * that loadData appends.
	 */
	private List<ExpressCompanyEntity> data = new ArrayList<ExpressCompanyEntity>();
	/**
	 * Returned as the ExpressCompanyName extra: the chosen company's expressUuid, or an empty
	 * string when the 全部 cell is tapped.
	 */
	private String ExpressCompanyName;
	
	private String OrderStatus;
	/**
	 * Index into orderStaus, from 0 to 2, of the highlighted status; it starts from the saved
	 * value and is what gets saved on confirm.
	 */
	private int positionForStatus;
	private int positionForExpress;
	private int orderType;
	private String returnMsg;
	private OrderStatusAdapter statusAdapter;
	private GridView order_status;
	private List<Map<String, Object>> orderStaus = new ArrayList<Map<String, Object>>();
	private int orderStatusInt;
	/**
	 * Returned as the name extra; tapping the 全部 cell turns it into 全部公司.
	 */
	private String name;
	
	/**
	 * Passed to the HTTP layer and to both adapters; on either error message it shows a toast and
	 * closes the loading dialog opened in setData.
	 */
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
		setContentView(R.layout.order_filter_layout);
		
		orderTypePrefs = getSharedPreferences("orderType", MODE_PRIVATE);
		// The default 2 selects the third status, 已完成, the first time the screen opens.
		orderStatusInt = getSharedPreferences("orderStatus", MODE_PRIVATE).getInt("orderStatus", 2);
		positionForStatus = orderStatusInt;
		left_image = (ImageView) findViewById(R.id.left_image);
		left_image.setImageResource(R.drawable.selector_back_button);
		
		title = (TextView) findViewById(R.id.spinner);
		title.setText("订单筛选");
		
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		right_layout = (RelativeLayout) findViewById(R.id.right_text_layout);
		right_layout.setOnClickListener(this);
		left_layout.setOnClickListener(this);
		
		right_text = (TextView) findViewById(R.id.right_text);
		
		express_company_grid = (GridView) findViewById(R.id.express_company_grid);
		express_company_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				positionForExpress = position;
				// The 全部 entry is built from a name only, so tapping it returns an empty company
				// id and a wider label instead.
				if (data.get(position).expressName.equals("全部")) {
					ExpressCompanyName = "";
					name = "全部公司";
				}else {
					ExpressCompanyName = data.get(position).expressUuid;	
					name = data.get(position).expressName;
				}
				
			}
		});
		
		order_status = (GridView) findViewById(R.id.order_status);
		// initOrderStatus fills orderStaus as a side effect, so it must run before the status
		// lookup below.
		statusAdapter = new OrderStatusAdapter(OrderFilterActivity.this, initOrderStatus(),handler,positionForStatus);
		order_status.setAdapter(statusAdapter);
		LogUtils.e("yiz", "positionForStatus===>" + positionForStatus);
		// Concatenating with an empty string makes the stored value a String; with the default
		// position 2 this gives 已完成.
		OrderStatus = orderStaus.get(positionForStatus).get("status") + "";
		statusAdapter.setSeclection(positionForStatus);
		statusAdapter.notifyDataSetChanged();
	    order_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				statusAdapter.setSeclection(position);
				statusAdapter.notifyDataSetChanged();
				positionForStatus = position;
				OrderStatus = orderStaus.get(position).get("status") + "";
			}
		});
	}

	@Override
	protected void setData() {
		
		// Without a network no dialog opens and the company grid stays empty.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
		}else {
			showDialog(getResources().getString(R.string.loading_data),false);
			loadData();
		}
	}
	
	private void loadData(){


		OrderHttpBiz.getExpressCompany(handler,new DResponseCallBack<List<ExpressCompanyEntity>>() {
			
			@Override
			public void Success(List<ExpressCompanyEntity> Result) {
				// A null result shows a failure toast, and the dialog below is still closed.
				if(Result != null){
					data.addAll(Result);
					
					// The default is the number of server entries, counted before 全部 is appended,
					// which is exactly the index 全部 gets: with 5 companies the default is 5, the
					// sixth cell.
					orderType = orderTypePrefs.getInt("orderTypeData", data.size());
					data.add(new ExpressCompanyEntity("全部"));
					// A saved -1 leaves positionForExpress at its current value, which is 0 on
					// first load.
					if (orderType != -1) {
						positionForExpress = orderType;
					}
					
					adapter = new ExpressCommpanyAdapter(OrderFilterActivity.this, data, handler, positionForExpress);
					// Values are taken from the restored position, so confirming without tapping
					// still returns the saved company.
					ExpressCompanyName = data.get(positionForExpress).expressUuid;
					name = data.get(positionForExpress).expressName;
					adapter.setSeclection(positionForExpress);
					express_company_grid.setAdapter(adapter);
				}else {
					showToast("数据加载失败");
				}
				
				closeDialog();
			}
			
			@Override
			public void Fail(String ErrMsg) {
				showToast(ErrMsg);
				closeDialog();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_text_layout:
			// commit writes synchronously, so the next time this screen opens it reads the new
			// positions.
			getSharedPreferences("orderStatus", MODE_PRIVATE).edit().putInt("orderStatus", positionForStatus).commit();
			orderTypePrefs.edit().putInt("orderTypeData", positionForExpress).commit();
			Intent mIntent = new Intent();
			mIntent.putExtra("ExpressCompanyName", ExpressCompanyName);
			mIntent.putExtra("OrderStatus", OrderStatus);
			mIntent.putExtra("name", name);
			// The caller reads the company id, the status text and the display name from these
			// extras.
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		}
	}
	
	/**
	 * Appends three fixed statuses to the orderStaus field and returns that same list, so their
	 * order fixes the indices: 0 已取消, 1 已拒收, 2 已完成. A second call would append duplicates.
	 */
	private List<Map<String, Object>> initOrderStatus(){
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("status", "已取消");
		orderStaus.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("status", "已拒收");
		orderStaus.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("status", "已完成");
		orderStaus.add(map3);
		
		
		return orderStaus;
	}
	
}
