/*
 * Lists bank accounts in rows, one per BankEntity, each with a bank logo and the bank name plus
 * the last four characters of the account number. One BitmapUtils instance, built from the Context
 * given to the constructor, loads every row's logo. The logo URL is the one
 * CommonHttpBiz.getBankLogoUrl builds from the entity's logo path.
 */
package com.valritix.express.my.adapter;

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

public class WithdrawBankListAdapter extends BaseAdapter{
	private List<BankEntity> data;
	private Context myContext;
	private BitmapUtils  bitmapUtils;
	
	public WithdrawBankListAdapter(Context context,List<BankEntity> data) {
		this.data = data;
		myContext = context;
		bitmapUtils = new BitmapUtils( myContext);
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder v = null;
		
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(myContext).inflate(R.layout.listview_dialog_item,null);
			v.iv = (ImageView) convertView.findViewById(R.id.listview_dialog_item_img);
			v.tv = (TextView) convertView.findViewById(R.id.listview_dialog_item_tv);
			convertView.setTag(v);
		}else {
			v = (ViewHolder) convertView.getTag();
		}
		
		BankEntity entity = data.get(position);
		// Keeps the last four characters of the account number, so the number needs at least four.
		// "6222021234" yields "1234", and the row reads the bank name followed by "(尾数1234)".
		String accNum = entity.getAccountNumber().substring(entity.getAccountNumber().length() - 4);
		v.tv.setText(entity.getBankName() + "(尾数" + accNum + ")");
		bitmapUtils.display(v.iv, CommonHttpBiz.getBankLogoUrl(entity.getBankLogoPath()));
		return convertView;
	}	
	
	private class ViewHolder{
		ImageView iv;
		TextView tv ;
	}
}
