// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare): no share sheet and no network;
// show() records the params set (see ShareSDK.getShared(), platform "OnekeyShare") and returns.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import java.util.LinkedHashMap;

public class OnekeyShare {

	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	/**
	 * Does nothing in this stub; ShareSDK's turns off client SSO login when authorizing.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	/** An extra button of the share sheet; there is no sheet here, so it is only noted. */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		params.put("customerLogo", label);
	}

	public void show(Context context) {
		LinkedHashMap<String, Object> shared = new LinkedHashMap<String, Object>(params);
		shared.put("platform", "OnekeyShare");
		ShareSDK.record(shared);
	}
}
