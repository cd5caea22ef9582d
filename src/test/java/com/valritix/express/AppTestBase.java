/*
 * Base for Robolectric tests. Before each test it starts a fresh backend server, points
 * SiteManager's API and H5 URLs at that server's port, and resets static state through reflection
 * so nothing leaks between tests. After each test it waits up to 15 seconds for the xUtils
 * HttpUtils worker pool to go idle, then stops the server. The helpers drive the app's pull lists
 * through their header and footer rows and let main-looper time pass, so handler messages posted
 * from the worker thread are handled on the test thread.
 */
package com.valritix.express;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.valritix.express.config.SPManager;
import com.valritix.express.config.SiteManager;
import com.valritix.express.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/** Starts the backend stand-in for each test, points the app at it, and waits for the HTTP worker. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	private NetworkInfo network;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		String base = "http://127.0.0.1:" + server.getPort();
		SiteManager.setROOT_URL(base + "/api/");
		SiteManager.setH5_URL(base + "/h5/");
		Field f = SPManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Clearing SPManager's static instance keeps an instance from an earlier test from being
		// used.
		f.set(null, null);
		f = CommonUtils.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		// Zero, together with the one-second idle in click, keeps every tap at least 500 ms after
		// the last accepted one, so isFastClick never rejects it.
		f.set(null, 0L);
	}

	/** Lets requests still in flight answer while this test's backend is up, so that none answers into the next test. */
	@After
	public void stopServer() throws Exception {
		Field f = HttpUtils.class.getDeclaredField("WORKER");
		f.setAccessible(true);
		ThreadPoolExecutor worker = (ThreadPoolExecutor) f.get(null);
		long end = System.currentTimeMillis() + 15000;
		// Polls every 20 ms; after 15 seconds the server stops even if requests are still running.
		while (worker.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		server.stop();
	}

	/** Taps a view as a user would: a second later than anything before, past the app's double-click guard. */
	protected void click(View view) {
		// idleFor moves the looper's clock on by a second and runs whatever comes due in that
		// time, which is what carries SystemClock.uptimeMillis past the click guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the pull list's "查看更多" footer, then lets the screen's load-more delay pass. */
	protected void loadMore(ListView list) {
		click(footer(list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The pull list's footer: 查看更多, or 正在加载... while a load more is on. */
	protected static TextView footer(ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter's last item is the footer row, and its first child is the text view.
		return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
	}

	/** The pull list's header text: 下拉刷新, or 正在刷新... while a refresh is on. */
	protected static TextView header(ListView list) {
		return (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
	}

	/** Taps the pull list's header, then waits until the answer stops it. */
	protected void refresh(ListView list) throws Exception {
		TextView header = header(list);
		click(header);
		// The tap must switch the header to its refreshing text at once; only then is the answer
		// awaited.
		assertEquals("正在刷新...", header.getText().toString());
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
	}

	/** Taps the pull list's header with the network off: no request goes out and the header stops at once. The network then comes back. */
	protected void refreshOffline(ListView list) {
		offline(true);
		click(header(list));
		assertEquals("下拉刷新", header(list).getText().toString());
		offline(false);
	}

	/** Turns the network off, or back on. */
	protected void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved only here, so offline(false) must follow an offline(true);
		// before that it restores null and leaves the network off.
		if (off) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive from the worker thread). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass runs the main looper's queued messages, so callbacks posted from the HTTP
			// worker are handled before the condition is checked; the 20 ms sleep gives the worker
			// time to run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
