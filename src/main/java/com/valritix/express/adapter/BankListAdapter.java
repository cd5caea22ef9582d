/*
 * Feeds a list view with bank entries, one row per BankEntity, showing a logo that BitmapUtils
 * loads from a URL built by CommonHttpBiz, the bank name, and only the tail of the account number.
 * Rows are recycled through a ViewHolder kept in each row's tag, so child views are looked up once
 * per inflated row.
 */
package com.valritix.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.R;
import com.valritix.express.entity.BankEntity;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private Context myContext;
	private List<BankEntity> dataSource;
	private BitmapUtils bitmapUtils;
	/**
	 * Number of trailing account-number characters shown in each row.
	 */
	private int lastDigits = 4;

	public BankListAdapter(Context mContext, List<BankEntity> bankdatas) {
		super();
		this.myContext = mContext;
		this.dataSource = bankdatas;
		this.bitmapUtils = new BitmapUtils(myContext);
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(myContext).inflate(R.layout.bank_list_item, null);
			holder.bank_logo = (ImageView) convertView.findViewById(R.id.bank_logo);
			holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
			holder.bank_card_number = (TextView) convertView.findViewById(R.id.bank_card_four);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.bank_logo, CommonHttpBiz.getBankLogoUrl(dataSource.get(position).getBankLogoPath()));
		holder.bank_name.setText(dataSource.get(position).getBankName());
		String bankaccountNumber = dataSource.get(position).getAccountNumber();
		// 只显示卡号后几位
		holder.bank_card_number.setText(bankaccountNumber.substring((bankaccountNumber.length() - lastDigits), bankaccountNumber.length()));

		return convertView;
	}

	class ViewHolder {
		private ImageView bank_logo;
		private TextView bank_name;
		private TextView bank_card_number;
	}

}
