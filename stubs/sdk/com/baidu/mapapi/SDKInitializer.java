// Stand-in for the Baidu Map SDK (com.baidu.mapapi): SDK set-up, nothing to do here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
