// Stand-in for ShareSDK (cn.sharesdk): a share target. There is no share service here: share()
// records the params (see ShareSDK.getShared()) and returns.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;

public abstract class Platform {

	public static class ShareParams {
		private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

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

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		/** The params set so far, by name. */
		public LinkedHashMap<String, Object> toMap() {
			return new LinkedHashMap<String, Object>(params);
		}
	}

	public abstract String getName();

	public void share(ShareParams params) {
		LinkedHashMap<String, Object> shared = params.toMap();
		shared.put("platform", getName());
		ShareSDK.record(shared);
	}
}
