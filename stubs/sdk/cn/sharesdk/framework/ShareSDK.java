// Stand-in for ShareSDK (cn.sharesdk): the share entry. No network: what is shared is only
// recorded here, in order, for whoever wants to look (getShared()).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	private static final List<Map<String, Object>> shared = new ArrayList<Map<String, Object>>();

	/**
	 * Does nothing here, while the real ShareSDK.initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	/** The platform of that name, or null for a name not known here. */
	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}

	/** Everything shared so far, oldest first: the params plus "platform". */
	public static synchronized List<Map<String, Object>> getShared() {
		return new ArrayList<Map<String, Object>>(shared);
	}

	public static synchronized void record(Map<String, Object> params) {
		shared.add(params);
	}
}
