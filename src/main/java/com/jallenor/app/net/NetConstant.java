package com.jallenor.app.net;

/**
 * Keys of the envelope every backend reply carries (read by BaseObject.parse).
 */
public class NetConstant {
	/** 错误码, 0 = ok */
	public static final String ERROR_CODE = "errno";
	/** 错误信息 */
	public static final String ERROR_MSG = "errmsg";
	/** 错误信息 (alternative key, read when errmsg is absent) */
	public static final String ERROR_MSG_EXT = "msg";
	/** 服务器时间差 */
	public static final String TIME_OFFSET = "timeoffset";
}
