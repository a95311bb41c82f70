// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the geocoder, a device stand-in. A reverse
// geocode answers its listener on the main looper with the address from the same settings as the
// location fix (see com.baidu.location.BDLocation).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		// Ignores the point and answers the settings' address; Baidu's looks the point up.
		BDLocation place = BDLocation.fromSettings(true);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.address = place.getAddrStr();
		result.addressDetail.province = place.getProvince();
		result.addressDetail.city = place.getCity();
		result.addressDetail.district = place.getDistrict();
		result.addressDetail.street = place.getStreet();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
