/*
 * Shared steps for the 我的 tab tests. They store a user and build MainActivity, take the next
 * started activity and build it with Robolectric, read and wait on toasts, type into fields, and
 * read the server object's private state by reflection. Robolectric never launches a started
 * activity by itself. open() and start() take the recorded intent and build the target through its
 * full lifecycle. The list helpers count XListView rows without the header and footer views.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;
import com.valritix.express.order.ProtocolActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import xlistview.view.XListView;

/** The 我的 tab with a stored user, and steps from screen to screen. */
public abstract class MyTabTestBase extends AppTestBase {

	/** MainActivity opens on 我的 for the user stored as LoginActivity stores it; today's login award already taken. */
	protected MainActivity main(String user) {
		SPManager sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
		sp.setUserName(user);
		// Storing today's date, in the default time zone, together with the taken flag is what
		// keeps MainActivity from showing the award dialog.
		sp.setAwardTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		sp.setLoginAward(true);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** The next activity the app starts (waiting for an HTTP answer if need be). */
	protected Intent next() throws Exception {
		// A one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes that intent from the queue, so calling it again after the wait would return the
		// following intent or null.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Taps the view and builds the activity the tap starts, which must be of the given class. */
	protected <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		click(from.findViewById(id));
		return start(next(), cls);
	}

	protected <T extends Activity> T start(Intent intent, Class<T> cls) {
		// Fails early if the tap started some other screen, and throws if the intent has no
		// component.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the views and the first
		// requests are in place when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void toastIs(String expected) throws Exception {
		// If the wait gives up with an AssertionError, assertEquals fails instead, so the report
		// shows the expected text next to the actual latest toast.
		try {
			waitFor(() -> expected.equals(toast()));
		} catch (AssertionError e) {
			assertEquals(expected, toast());
		}
	}

	/**
	 * Also works for EditText fields, since EditText is a TextView. The text is set directly, with
	 * no key events.
	 */
	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so fields inherited from a
		// superclass cannot be read this way. The unchecked cast fails at the caller if T is
		// wrong.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** The SMS code the backend stand-in last sent to the phone, as the user reads it off the SMS. */
	protected String smsSentTo(String phone) throws Exception {
		// Returns null if no code has been sent to that phone.
		Map<String, String> sms = field(field(server, "st"), "sms");
		return sms.get(phone);
	}

	/** The backend's ledger of the user: "bills", "awards" or "points", newest first when served. */
	protected JSONArray ledger(String user, String list) throws Exception {
		Map<String, JSONObject> users = field(field(server, "st"), "users");
		// Throws NullPointerException for an unknown user and JSONException for a missing list.
		return users.get(user).getJSONArray(list);
	}

	/** Taps "查看更多" with no user stored: the backend refuses the page and the footer stops. The user is then stored again. */
	protected void loadMoreRefused(XListView list, String user) throws Exception {
		SPManager sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
		// An empty name makes the next page request go out without a user, and the backend answers
		// it with the user-not-found toast.
		sp.setUserName("");
		loadMore(list);
		toastIs("用户不存在");
		assertEquals("查看更多", footer(list).getText().toString());
		// Restoring the user lets later steps load pages as that user again.
		sp.setUserName(user);
	}

	/** Rows of an XListView, without its header and footer. */
	protected static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter count includes header and footer views; for example, one header, one footer
		// and a count of 5 give 3 rows.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Each row's event and amount texts, row after row. */
	protected static String rowTexts(XListView list) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// Requires an adapter to be set. Each row is built fresh with no view to reuse, so the
		// texts reflect only that position's data.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, list);
			b.append(text(row, R.id.item_my_point_event)).append(' ').append(text(row, R.id.item_my_point_number)).append('\n');
		}
		return b.toString();
	}

	/** The rules/FAQ page the intent opens: ProtocolActivity on H5 page n. */
	protected void assertPage(Intent intent, int n) {
		ProtocolActivity p = start(intent, ProtocolActivity.class);
		String url = shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadedUrl();
		// The URL is passed as the failure message, so a wrong page shows up in the report.
		assertTrue(url, url.endsWith("/h5/" + n));
	}
}
