// Stand-in for the Baidu Location SDK (com.baidu.location): a location fix. There is no location
// service here: the fix and its address come from Java system properties
//   stub.location.lat (22.54), stub.location.lng (113.93), stub.location.citycode (340),
//   stub.location.province (广东省), stub.location.city (深圳市), stub.location.district (南山区),
//   stub.location.street (深南大道), stub.location.addr (中国 + province + city + district + street).
package com.baidu.location;

public class BDLocation {

	/** Location type of a network fix. */
	private static final int TYPE_NETWORK = 161;

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private String addrStr;

	/** The fix from the settings; the address parts are left out when withAddress is false. */
	public static BDLocation fromSettings(boolean withAddress) {
		BDLocation l = new BDLocation();
		l.latitude = Double.parseDouble(System.getProperty("stub.location.lat", "22.54"));
		l.longitude = Double.parseDouble(System.getProperty("stub.location.lng", "113.93"));
		if (withAddress) {
			l.province = System.getProperty("stub.location.province", "广东省");
			l.city = System.getProperty("stub.location.city", "深圳市");
			l.cityCode = System.getProperty("stub.location.citycode", "340");
			l.district = System.getProperty("stub.location.district", "南山区");
			l.street = System.getProperty("stub.location.street", "深南大道");
			l.addrStr = System.getProperty("stub.location.addr",
					"中国" + l.province + l.city + l.district + l.street);
		}
		return l;
	}

	/**
	 * Fixed here, as is the radius below; Baidu's SDK reports the real fix type.
	 */
	public int getLocType() {
		return TYPE_NETWORK;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return 40.0f;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
