package com.zenmetro.doctor.c1x.im.utils;

import android.content.Context;

import cn.zenmetro.abl.uitl.NetworkUtil;

public class NetUtil {

	/**
	 * 0 when no network is connected or connecting, 1 for Wi-Fi, 2 for a mobile network.
	 */
	public static int getNetworkState(Context context) {
		String type = NetworkUtil.getNetType(context);
		if (NetworkUtil.NET_TYPE_DISABLE.equals(type)) {
			return 0;
		}
		return NetworkUtil.NET_TYPE_WIFI.equals(type) ? 1 : 2;
	}
}
