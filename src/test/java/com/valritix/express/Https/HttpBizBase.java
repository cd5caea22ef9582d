package com.valritix.express.Https;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valritix.express.AppTestBase;
import com.valritix.express.callback.DResponseCallBack;

import java.util.ArrayList;
import java.util.List;

/** Calls a Biz as a screen does: a Handler on the main looper and a callback that records Success/Fail. */
public abstract class HttpBizBase extends AppTestBase {
	protected static final String COURIER = "13800000001", SENDER = "13800000002", NOBODY = "13999999999";

	protected final List<Message> msgs = new ArrayList<>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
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
		msgs.clear();
		Reply<T> r = new Reply<>();
		c.send(r);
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
}
