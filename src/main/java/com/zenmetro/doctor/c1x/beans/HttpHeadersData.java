package com.zenmetro.doctor.c1x.beans;

/**
 * Dsp：访问网络请求头部
 */
public class HttpHeadersData {

	/**
	 * These are public fields with no accessors. toString prints only imei, clientType and
	 * macAddress.
	 */
	public String imei; // 手机信号
	public String imsi; // 手机SIM卡标识
	public String appVesion; // app版本
	public String os; // 手机操作系统
	public String osv; // 手机系统版本
	public String clientType; // 客户端类型
	public String netType;  // 网络类型
	public String phoneNumber; // 手机号
	public String macAddress; // mac地址
	public String modelName; // 手机型号标识

	@Override
	public String toString() {
		return "HttpHeadersData [imei=" + imei + ", clientType=" + clientType
				+ ", macAddress=" + macAddress + "]";
	}
	
}
