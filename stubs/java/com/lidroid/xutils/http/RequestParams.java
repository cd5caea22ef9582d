// Stand-in for xUtils 2 RequestParams: the request body and extra headers.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class RequestParams {
	private HttpEntity bodyEntity;
	private final List<String[]> headers = new ArrayList<String[]>();

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void writeTo(HttpURLConnection conn) throws IOException {
		if (bodyEntity != null && bodyEntity.getContentType() != null) {
			conn.setRequestProperty("Content-Type", bodyEntity.getContentType().getValue());
		}
		for (String[] h : headers) {
			conn.setRequestProperty(h[0], h[1]);
		}
		if (bodyEntity != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				bodyEntity.writeTo(out);
			}
		}
	}
}
