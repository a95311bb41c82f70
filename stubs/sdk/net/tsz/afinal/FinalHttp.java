// Stand-in for the afinal HTTP library (net.tsz.afinal): a small HTTP client over
// HttpURLConnection (so the JVM proxy settings apply). get sends the params as a query; post sends
// a urlencoded form, or multipart/form-data when files are present. Requests run on a background
// thread; onStart/onSuccess/onFailure are delivered on the main looper.
// Written from the app's caller (net/HttpXRequest).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request on a daemon thread from a cached pool over HttpURLConnection, with a fixed
 * 15-second connect and read timeout. onStart, then either onSuccess with the body text or
 * onFailure, is posted to the main looper. A reply with status 300 or more fails with that status
 * as errorNo and the error body is dropped. onLoading is never called here.
 */
public class FinalHttp {

	private static final int TIMEOUT = 15000;
	private static FinalHttp instance;

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized FinalHttp getInstance() {
		if (instance == null) {
			instance = new FinalHttp();
		}
		return instance;
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		send("GET", url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("POST", url, params == null ? new AjaxParams() : params, callBack);
	}

	private <T> void send(final String method, final String url, final AjaxParams params,
			final AjaxCallBack<T> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onStart();
				}
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (params != null) {
						writeBody(conn, params);
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					final String body = read(in, charset(conn.getContentType()));
					if (code >= 300) {
						String msg = "HTTP " + code + " " + conn.getResponseMessage();
						fail(callBack, new IOException(msg), code, msg);
						return;
					}
					post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onSuccess((T) body);
							}
						}
					});
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				} catch (RuntimeException e) {
					fail(callBack, e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		conn.setDoOutput(true);
		if (!params.hasFiles()) {
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.getParamString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		params.writeMultipart(out, boundary);
		conn.setFixedLengthStreamingMode(out.size());
		OutputStream os = conn.getOutputStream();
		out.writeTo(os);
		os.close();
	}

	/** Percent-encodes what a URL may not carry raw (spaces, non-ASCII) as UTF-8 bytes. */
	static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '|'
					|| c == '\\' || c == '^' || c == '`' || c == '{' || c == '}') {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString(charset);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static <T> void fail(final AjaxCallBack<T> callBack, final Throwable t, final int code,
			final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onFailure(t, code, msg);
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
