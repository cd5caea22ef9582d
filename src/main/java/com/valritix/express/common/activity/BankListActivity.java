/*
 * Lists the user's bound bank cards and lets them be removed. onResume always reloads the list, so
 * returning from BindBankCardActivity shows a newly bound card. A long press opens a confirm
 * dialog, confirming calls the unbind request, and the list is loaded again after its Success
 * reply. The data field is replaced on each load and is shared by the adapter and the long-press
 * handler, so a position always indexes the list being shown.
 */
package com.valritix.express.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritix.express.Https.CommonHttpBiz;
import com.valritix.express.R;
import com.valritix.express.adapter.BankListAdapter;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.entity.BankEntity;
import com.valritix.express.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡：已绑定的卡，长按解绑，添加 → BindBankCardActivity
 */
public class BankListActivity extends BaseActivity {
	private ListView bankListView;
	private List<BankEntity> data = new ArrayList<BankEntity>();
	/**
	 * A plain handler with no handleMessage; it is only handed to CommonHttpBiz.
	 */
	private Handler handler = new Handler();

	@Override
	protected void initViews() {
		setContentView(R.layout.bank_list_layout);
		bankListView = (ListView) findViewById(R.id.bank_listview);
		findViewById(R.id.add_bank_btn).setOnClickListener(this);
		bankListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmUnbind(data.get(position));
				// Returning true consumes the long press, so it is not also delivered as a click.
				return true;
			}
		});
	}

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.add_bank_btn) {
			startActivity(new Intent(this, BindBankCardActivity.class));
		}
	}

	private void loadData() {
		// Without a network the current list stays on screen unchanged.
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_exception));
			return;
		}
		CommonHttpBiz.GetBankList(handler, "1", "30", SPManager.getInstance(this).getUserName(),
				new DResponseCallBack<List<BankEntity>>() {
					@Override
					public void Success(List<BankEntity> Result) {
						// A null Result becomes an empty list, so the screen shows no rows and the
						// long-press listener never indexes a null list.
						data = Result == null ? new ArrayList<BankEntity>() : Result;
						bankListView.setAdapter(new BankListAdapter(BankListActivity.this, data));
						if (Result == null) {
							showToast("暂无绑定的银行卡");
						}
					}

					@Override
					public void Fail(String ErrMsg) {
						showToast(ErrMsg);
					}
				});
	}

	private void confirmUnbind(final BankEntity bank) {
		final Dialog dialog = new Dialog(this, R.style.NobackDialog);
		dialog.setContentView(R.layout.discount_dialog);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("确定解绑" + bank.getBankName() + "的银行卡吗？");
		dialog.findViewById(R.id.dialog_concel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				unbind(bank);
			}
		});
		dialog.show();
	}

	private void unbind(BankEntity bank) {
		showDialog("解绑中...", false);
		CommonHttpBiz.UnbundlingBankCard(handler, SPManager.getInstance(this).getUserName(), bank.getAccountUuid(),
				new DResponseCallBack<String>() {
					@Override
					public void Success(String Result) {
						closeDialog();
						// 失败时 Result 为空
						showToast(TextUtils.isEmpty(Result) ? "解绑失败" : Result);
						// Reloads after every Success, whether or not the unbind took effect.
						loadData();
					}

					@Override
					public void Fail(String ErrMsg) {
						closeDialog();
						showToast(ErrMsg);
					}
				});
	}
}
