package com.dorritec.safe.search;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A search over HTTP: TYPE_POST posts the params (JSON) as the body to getUrl(""), TYPE_GET
 * fetches getUrl(the URL-encoded params). The answer goes through searchPage.
 */
public abstract class WebSearchPerformer implements SearchPerformer {
	private static final int TIMEOUT = 30000;

	private final long token;
	private final String params;
	private final int type;
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public WebSearchPerformer(long token, String params, int type) {
		this.token = token;
		this.params = params;
		this.type = type;
	}

	protected abstract String getUrl(String params);

	protected abstract Object searchPage(String content);

	public long getToken() {
		return token;
	}

	public Object perform() throws Exception {
		String url = type == Type.TYPE_POST ? getUrl("") : getUrl(URLEncoder.encode(params, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (type == Type.TYPE_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				content.write(buffer, 0, n);
			}
			in.close();
			return searchPage(content.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	public void stop() {
		stopped = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public boolean isStopped() {
		return stopped;
	}
}
