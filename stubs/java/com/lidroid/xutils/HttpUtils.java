// Stand-in for xUtils 2 HttpUtils: real HTTP on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	static final ExecutorService WORKER = Executors.newCachedThreadPool();
	private int timeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/**
	 * The method argument is ignored: POST is used when params is given and GET when it is null,
	 * whereas xUtils sends the method it is passed.
	 */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final int connect = timeout, read = soTimeout;
		WORKER.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					final String body = new String(execute(url, params, connect, read), "UTF-8");
					onMain(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final Exception e) {
					final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
					onMain(new Runnable() {
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(msg), msg);
						}
					});
				}
			}
		});
	}

	/** POST when params is given, otherwise GET; the body of a 2xx answer. */
	static byte[] execute(String url, RequestParams params, int connect, int read) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connect);
			conn.setReadTimeout(read);
			if (params != null) {
				conn.setRequestMethod("POST");
				params.writeTo(conn);
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				// Only the status line goes into the message; unlike in xUtils, no exception code
				// is set.
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
