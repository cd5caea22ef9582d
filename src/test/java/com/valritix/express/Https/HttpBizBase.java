/*
 * Calls each Biz method as a screen would, with a main-looper Handler that records messages and a
 * Reply callback that records Success or Fail, then idles until either one arrives. answer swaps
 * the whole API root for a one-route server that returns a fixed body; the swap lasts until the
 * test ends, because AppTestBase sets ROOT_URL again before each test.
 */
package com.valritix.express.Https;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.valritix.express.AppTestBase;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SiteManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;

/** Calls a Biz as a screen does: a Handler on the main looper and a callback that records Success/Fail. */
public abstract class HttpBizBase extends AppTestBase {
	protected static final String COURIER = "13800000001", SENDER = "13800000002", NOBODY = "13999999999";

	protected final List<Message> msgs = new ArrayList<>();
	private HttpServer other;
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// The Looper recycles a message once handleMessage returns, so a copy is kept.
			msgs.add(Message.obtain(m));
		}
	};

	protected static class Reply<T> extends DResponseCallBack<T> {
		T ok;
		String fail;
		boolean done;

		@Override
		public void Success(T result) {
			ok = result;
			done = true;
		}

		@Override
		public void Fail(String errMsg) {
			fail = errMsg;
			done = true;
		}
	}

	protected interface Call<T> {
		void send(Reply<T> r) throws Exception;
	}

	/** Sends one request and waits until it reaches the callback or the handler. */
	protected <T> Reply<T> call(Call<T> c) throws Exception {
		// Clearing first means msgs and whats() describe only this call.
		msgs.clear();
		Reply<T> r = new Reply<>();
		c.send(r);
		// Either outcome ends the wait, so a call that posts a message and also calls back later
		// may be seen with done still false.
		waitFor(() -> r.done || !msgs.isEmpty());
		return r;
	}

	/** The message codes the handler got from the last call. */
	protected List<Integer> whats() {
		List<Integer> l = new ArrayList<>();
		for (Message m : msgs) {
			l.add(m.what);
		}
		return l;
	}

	/** Points the app at another server, which answers every request with body, as an error page or a proxy may. */
	protected void answer(String body) throws Exception {
		stopOther();
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// The byte length is sent because the UTF-8 body can be longer than its character
			// count.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		other.start();
		SiteManager.setROOT_URL("http://127.0.0.1:" + other.getAddress().getPort() + "/");
	}

	@After
	public void stopOther() {
		if (other != null) {
			other.stop(0);
		}
	}
}
