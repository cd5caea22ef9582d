/*
 * A dialog that lists bank names from a list of SupportBankEntity and hands row clicks to the
 * caller's listener, with the same title, message and two-button setters as CustomDialog. The
 * three-argument constructor stores the data and the click listener before calling initView.
 * initView builds one row map per entity in list order, so the position the listener receives is
 * also the index into data. It then sizes the list view through CommonUtils and caches the
 * remaining views that the setters change. Buttons appear or disappear by label in
 * setWhetherToDisplay, and the checked state lives in checkedFlag.
 */
package com.valritix.express.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valritix.express.R;
import com.valritix.express.entity.SupportBankEntity;
import com.valritix.express.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDialogShowBankList extends Dialog {
	private Context mContext;


	private LinearLayout content;
	private LinearLayout titlePos;
	private LinearLayout ll_checkBox;
	private TextView titleView;
	private TextView contextView;
	private TextView tv_middle;
	private ImageView ivCheckbox;

	private Button positiveButton;
	private Button negativeButton;

	private String positiveButtonText;
	private String negativeButtonText;

	private Drawable check;
	private Drawable check_p;
	private ListView banklist_listview;
	private AdapterView.OnItemClickListener listener;
	public CustomDialogShowBankList(Context context, int theme) {
		super(context, R.style.Dialog);
		setContentView(R.layout.custom_dialog_bb);
		mContext = context;
		initView();
	}
	boolean checkedFlag = false;
	private List<SupportBankEntity> data;  
	/**
	 * data and listener must be assigned before initView, which reads both to build and wire the
	 * list.
	 */
	public CustomDialogShowBankList(Context context,List<SupportBankEntity> data,AdapterView.OnItemClickListener click) {
		super(context, R.style.Dialog);
		setContentView(R.layout.custom_dialog_bb);
		mContext = context;
		this.data=data;
		this.listener=click;
		initView();
	}

	private void initView() { 
		// Each row is a map with the single key name, which SimpleAdapter binds to bank_name_tv in
		// show_bank_list_layout; three entities give three rows in the same order.
		List<Map<String,String>> nameList=new ArrayList<Map<String,String>>();
		for(int m=0;m<data.size();m++){
			Map<String,String> nameMap=new HashMap<String,String>();
			nameMap.put("name", data.get(m).getBankName().toString());
			nameList.add(nameMap);
		}
		SimpleAdapter adapter=new SimpleAdapter(mContext,nameList,R.layout.show_bank_list_layout,new String[]{"name"},new int[]{R.id.bank_name_tv}); 
		
		banklist_listview=(ListView) findViewById(R.id.banklist_listview);
		banklist_listview.setAdapter(adapter);
		// A fading-edge length of zero draws no fade at the top and bottom of the list.
		banklist_listview.setFadingEdgeLength(0);
		banklist_listview.setOnItemClickListener(listener);
		// Called after setAdapter, so it receives the list with its adapter already attached.
		CommonUtils.setListViewHeightBasedOnChildren(banklist_listview);
		titleView = (TextView) findViewById(R.id.title);
		contextView = (TextView) findViewById(R.id.message);
		tv_middle = (TextView) findViewById(R.id.tv_middle);
		content = (LinearLayout) findViewById(R.id.content);
		titlePos = (LinearLayout) findViewById(R.id.title_pos);

		positiveButton = (Button) findViewById(R.id.positiveButton);
		negativeButton = (Button) findViewById(R.id.negativeButton);

	}
	/**
	 * Only hides: passing true leaves tv_middle and the negative button as they are.
	 */
	public void setNegativeIsShow(boolean isShow){
		if(!isShow){
			tv_middle.setVisibility(View.GONE);
			negativeButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Works like setNegativeIsShow for the positive button; both hide the shared tv_middle.
	 */
	public void setPositiveButtonIsShow(boolean isShow){
		if(!isShow){
			tv_middle.setVisibility(View.GONE);
			positiveButton.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int id) {
		titleView.setText(mContext.getResources().getString(id));
	}

	public void setTitlePosition(int viewPos) {
		titlePos.setGravity(viewPos);
	}

	public void addView(View v) {
		titlePos.setVisibility(View.VISIBLE);
		titlePos.addView(v);
	}

	/**
	 * A resource id of 0 means no message and collapses the content area.
	 */
	public void setMessage(int id) {
		if (0 != id) {
			content.setVisibility(View.VISIBLE);
			contextView.setText(mContext.getResources().getString(id));
		} else {
			content.setVisibility(View.GONE);
		}
	}
	public void setScollViewHigh(){
		
	}

	public void setMessagePostion(int id) {
		content.setGravity(id);
	}
	public void setMessageIsShow(boolean isShow){
		if(isShow){
			content.setVisibility(View.VISIBLE);
		}else{
			content.setVisibility(View.GONE);
		}
	}
	/**
	 * Unlike CustomDialog, no ScrollView is resized here; null collapses the content area, while
	 * an empty string still shows it with no text.
	 */
	public void setMessage(String message) {
		if (null != message) {
			content.setVisibility(View.VISIBLE);
			contextView.setText(message);
		} else {
			content.setVisibility(View.GONE);
		}
	}
	/**
	 * 底部右边按钮
	 * @param positiveButtonText
	 * @param listener
	 */
	public void setPositiveButton(String positiveButtonText,
			View.OnClickListener listener) {
		// The label decides visibility in setWhetherToDisplay, but the next lines force the button
		// and tv_middle visible, so an empty label leaves a shown button with its previous text
		// and listener.
		this.positiveButtonText = positiveButtonText;
		setWhetherToDisplay(positiveButton, positiveButtonText, listener);
		tv_middle.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
	}
	/**
	 * 底部右边按钮
	 * @param positiveButtonTextId
	 * @param listener
	 */
	public void setPositiveButton(int positiveButtonTextId,
			View.OnClickListener listener) {
		this.positiveButtonText = mContext.getResources().getString(
				positiveButtonTextId);
		setWhetherToDisplay(positiveButton, positiveButtonText, listener);
		tv_middle.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
	}
	/**
	 * 底部复选按钮
	 * @param positiveButtonTextId
	 * @param listener
	 */
	public void setPositiveCheckBox(int positiveButtonTextId,
			View.OnClickListener listener) {
		this.positiveButtonText = mContext.getResources().getString(
				positiveButtonTextId);
		setWhetherToDisplay(ll_checkBox, positiveButtonText, listener);
	}
	/**
	 * 底部左边取消按钮
	 * @param negativeButtonTextId
	 * @param listener
	 */
	public void setNegativeButton(int negativeButtonTextId,
			View.OnClickListener listener) {
		this.negativeButtonText = mContext.getResources().getString(
				negativeButtonTextId);
		// An empty label keeps the negative button hidden, since nothing here makes it visible
		// afterwards.
		setWhetherToDisplay(negativeButton, negativeButtonText, listener);
	}
	public void setNegativeButton(String negativeButtonText,
			View.OnClickListener listener) {
		this.negativeButtonText = negativeButtonText;
		setWhetherToDisplay(negativeButton, negativeButtonText, listener);
	}
	private void setWhetherToDisplay(View v, String text,
			View.OnClickListener listener) {
		// TextUtils.isEmpty treats null and zero-length labels alike; a non-empty label requires v
		// to be a Button because of the cast.
		if (!TextUtils.isEmpty(text)) {
			v.setVisibility(View.VISIBLE);
			((Button) v).setText(text);
			v.setOnClickListener(listener);
		} else {
			v.setVisibility(View.GONE);
		}
	}
	public void setPositiveButtonTextColor(int color) {
		positiveButton.setTextColor(color);
	}
	public void setNegativeButtonTextColor(int color) {
		negativeButton.setTextColor(color);
	}
	public void setPositiveButtonBackground(int drawableId) {
		positiveButton.setBackgroundDrawable(mContext.getResources().getDrawable(drawableId));
	}

	public void setNegativeButtonBackground(int drawableId) {
		negativeButton.setBackgroundDrawable(mContext.getResources().getDrawable(drawableId));
	}
	/**
	 * 判断是否选中checkbox
	 */
	public boolean getCheckBoxState(){
		// Reflects only the last setCheckBoxState call; a click in the dialog does not change it.
		return checkedFlag;
	}
	/**
	 * 设置是否选择checkbox
	 * @param flag
	 */
	public void setCheckBoxState(boolean flag){
		if(flag){
			ivCheckbox.setImageDrawable(check_p);
			checkedFlag=true;
		}else{
			ivCheckbox.setImageDrawable(check);
			checkedFlag=false;
		}
	}
}
