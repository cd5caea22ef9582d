// Stand-in for the XListView widget: a ListView with one refresh header (pull down or tap) and a "查看更多" footer for the next page.
package xlistview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerHint;
	private boolean refreshEnable = true;
	private boolean loadEnable;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerHint = text(context, "下拉刷新", pad);
		headerTime = text(context, "", 0);
		headerTime.setVisibility(GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		headerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		footerHint = text(context, "查看更多", pad);
		footerHint.setVisibility(GONE);
		footer.addView(footerHint);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadEnable && !loading && listener != null) {
					loading = true;
					footerHint.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	private static TextView text(Context context, String s, int pad) {
		TextView t = new TextView(context);
		t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		t.setGravity(Gravity.CENTER);
		t.setPadding(pad, pad, pad, pad);
		t.setTextColor(Color.GRAY);
		t.setText(s);
		return t;
	}

	private void startRefresh() {
		if (refreshEnable && !refreshing && listener != null) {
			refreshing = true;
			headerHint.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Refresh fires only on release, after the finger moved down more than twice the
			// hint's height while the top row was showing; nothing moves during the drag, unlike
			// XListView, whose header stretches with the pull.
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > headerHint.getHeight() * 2) {
				startRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headerHint.setVisibility(enable ? VISIBLE : GONE);
		headerTime.setVisibility(enable && headerTime.length() > 0 ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerHint.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新: " + time);
		headerTime.setVisibility(refreshEnable ? VISIBLE : GONE);
	}
}
