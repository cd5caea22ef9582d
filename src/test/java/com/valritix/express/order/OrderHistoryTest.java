/*
 * Covers the lists of past orders reached from the dashboard: the refused list, the completed list
 * with paging, the status and company filter, and search with its history. completed() opens
 * CompleteOrderActivity and waits for its first page. filter() runs OrderFilterActivity as a
 * screen started for a result and hands that result back by hand, because Robolectric does not
 * deliver results between activities it builds separately. Several tests set
 * HttpConstants.pageSize to 1 so that the two completed orders span two pages.
 */
package com.valritix.express.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.constants.HttpConstants;
import com.valritix.express.order.entity.ExpressCompanyEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderHistoryTest extends OrderTestBase {
	/**
	 * The id that both CompleteOrderActivity and SearchActivity use for their result list.
	 */
	static final int LIST = R.id.serach_listview;

	CompleteOrderActivity completed() throws Exception {
		MainActivity main = dashboard();
		click(main.findViewById(R.id.finish_order_layout));
		CompleteOrderActivity c = next(main, CompleteOrderActivity.class);
		waitFor(() -> rows(c, LIST) > 0);
		return c;
	}

	static String customer(Activity a, int i) {
		return text(row(a, LIST, i), R.id.customer_name_show);
	}

	/** Opens the filter from the title, picks the given status and company cells (-1: none) and confirms. */
	void filter(CompleteOrderActivity c, int status, int company) throws Exception {
		click(c.findViewById(R.id.spinner));
		// The filter is started for a result, and the same request intent is needed again to
		// deliver that result.
		Intent request = shadowOf(c).getNextStartedActivityForResult().intent;
		OrderFilterActivity f = Robolectric.buildActivity(OrderFilterActivity.class, request).setup().get();
		GridView companies = (GridView) f.findViewById(R.id.express_company_grid);
		waitFor(() -> companies.getAdapter() != null);
		// Six company cells, plus a final cell at index 6 that selects all companies.
		assertEquals(7, companies.getAdapter().getCount());
		assertEquals("全部", ((ExpressCompanyEntity) companies.getAdapter().getItem(6)).expressName);
		for (int[] pick : new int[][] { { R.id.order_status, status }, { R.id.express_company_grid, company } }) {
			// A negative index leaves that grid as it was, so a filter set earlier stays in force.
			if (pick[1] >= 0) {
				GridView g = (GridView) f.findViewById(pick[0]);
				g.performItemClick(g.getAdapter().getView(pick[1], null, g), pick[1], pick[1]);
			}
		}
		click(f.findViewById(R.id.right_text_layout));
		// The filter's result code and intent reach the list screen the way onActivityResult would
		// receive them.
		shadowOf(c).receiveResult(request, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	@Test
	public void refusedOrdersOpenTheirDetail() throws Exception {
		MainActivity main = dashboard();
		click(main.findViewById(R.id.refuse_order_layout));
		RefuseOrderListActivity r = next(main, RefuseOrderListActivity.class);
		// The refused list uses the PICKUP list id and holds one order.
		waitFor(() -> rows(r, PICKUP) == 1);
		assertEquals("11.00元", text(row(r, PICKUP, 0), R.id.order_price));
		OrderDetailActivity d = detail(r, PICKUP, 0);
		assertEquals("褚先生", text(d, R.id.receiver_name_show));
		// A refused order offers no actions, so all three button bars are hidden.
		for (int bar : new int[] { R.id.bottom_bar, R.id.bottom_bar2, R.id.bottom_bar3 }) {
			assertEquals(View.GONE, d.findViewById(bar).getVisibility());
		}
	}

	@Test
	public void completedOrdersPageToTheEnd() throws Exception {
		HttpConstants.pageSize = 1;
		CompleteOrderActivity c = completed();
		// The title shows the current status filter, which is completed orders by default.
		assertEquals("已完成的订单", text(c, R.id.spinner));
		assertEquals(1, rows(c, LIST));
		assertEquals("钱女士", customer(c, 0));
		// With one order per page, a failed page is retried, and then page 2 adds the second
		// order.
		loadMoreFails(c, LIST);
		loadMore(c, LIST);
		waitFor(() -> rows(c, LIST) == 2);
		assertEquals("冯先生", customer(c, 1));
		loadMore(c, LIST);
		// A third request finds nothing more and shows the last-page toast.
		waitToast("已经是最后一页了");
		ListView lv = (ListView) c.findViewById(LIST);
		// Taps the first child of a freshly built row 0. After two seconds of main-looper time,
		// the list is back to page 1 and paging from page 2 works again.
		click(((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(c, LIST) == 1);
		loadMore(c, LIST);
		waitFor(() -> rows(c, LIST) == 2);
	}

	@Test
	public void filterByStatusAndCompanyIsRemembered() throws Exception {
		CompleteOrderActivity c = completed();
		// Status cell 1 selects refused orders, and the title follows.
		filter(c, 1, -1);
		assertEquals("已拒收订单", text(c, R.id.spinner));
		waitFor(() -> rows(c, LIST) == 1 && "褚先生".equals(customer(c, 0)));
		// Company cell 0 is added while the refused status is kept. No refused order matches, so
		// the list is hidden.
		filter(c, -1, 0);
		assertEquals("已拒收订单", text(c, R.id.spinner));
		waitFor(() -> ((ListView) c.findViewById(R.id.serach_listview)).getVisibility() == View.GONE);
		// Status cell 2 with company 0 still in force leaves one order. Company cell 6 then lifts
		// the company filter, which gives both orders.
		filter(c, 2, -1);
		waitFor(() -> rows(c, LIST) == 1 && "钱女士".equals(customer(c, 0)));
		filter(c, -1, 6);
		waitFor(() -> rows(c, LIST) == 2);
	}

	@Test
	public void searchFindsPagesAndKeepsHistory() throws Exception {
		HttpConstants.pageSize = 1;
		CompleteOrderActivity c = completed();
		click(c.findViewById(R.id.right_image));
		SearchActivity s = next(c, SearchActivity.class);
		EditText box = (EditText) s.findViewById(R.id.serach_edittext);
		// Searching with an empty box only shows a warning.
		click(s.findViewById(R.id.right_text));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		click(s.findViewById(R.id.serach_histrory_btn_layout));
		assertEquals("暂无搜索记录", ShadowToast.getTextOfLatestToast());

		// The prefix matches both completed orders, one per page; the full number narrows the
		// result to one.
		box.setText("SLT16000");
		click(s.findViewById(R.id.right_text));
		waitFor(() -> rows(s, LIST) == 1);
		loadMoreFails(s, LIST);
		loadMore(s, LIST);
		waitFor(() -> rows(s, LIST) == 2);
		box.setText("SLT160008");
		click(s.findViewById(R.id.right_text));
		waitFor(() -> rows(s, LIST) == 1 && "冯先生".equals(customer(s, 0)));

		// A second SearchActivity adds its query to the same history that the first one shows.
		click(c.findViewById(R.id.right_image));
		SearchActivity again = next(c, SearchActivity.class);
		((EditText) again.findViewById(R.id.serach_edittext)).setText("SLT160007");
		click(again.findViewById(R.id.right_text));
		waitFor(() -> rows(again, LIST) == 1);
		box.setText("");
		ListView history = history(s);
		// Three queries, plus the last row at position 3, which clears the history.
		assertEquals(4, history.getCount());
		history.performItemClick(null, 0, 0);
		// Picking a history entry puts it back into the box.
		assertTrue(box.getText().toString().startsWith("SLT16000"));
		history(s).performItemClick(null, 3, 3);
		assertEquals("已清除历史搜索记录", ShadowToast.getTextOfLatestToast());
		click(s.findViewById(R.id.serach_histrory_btn_layout));
		assertEquals("暂无搜索记录", ShadowToast.getTextOfLatestToast());
		box.setText("SLT160007");
		click(s.findViewById(R.id.right_text));
		waitFor(() -> "钱女士".equals(customer(s, 0)));
		// After clearing, the one new query plus the clearing row make 2.
		assertEquals(2, history(s).getCount());

		// Removing the active network makes the search fail at once with the network toast.
		shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(s.findViewById(R.id.right_text));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	ListView history(SearchActivity s) {
		click(s.findViewById(R.id.serach_histrory_btn_layout));
		// The history list lives in a PopupWindow, found as the application's latest popup.
		return (ListView) shadowOf(s.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.status_listview);
	}
}
