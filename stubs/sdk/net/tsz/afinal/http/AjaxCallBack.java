// Stand-in for the afinal HTTP library (net.tsz.afinal): the callback FinalHttp answers on the
// main looper. Written from the app's callers (net/HttpResponse, net/HttpXRequest).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request goes out. */
	public void onStart() {
	}

	/** Progress: count bytes in all, current done. */
	public void onLoading(long count, long current) {
	}

	/** The response body. */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for an error reply, 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
