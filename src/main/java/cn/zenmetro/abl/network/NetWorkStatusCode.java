/*
 * Adds app-level codes outside the HTTP range to the standard HTTP status constants inherited from
 * HttpStatus.
 */
package cn.zenmetro.abl.network;

import org.apache.http.HttpStatus;

public class NetWorkStatusCode implements HttpStatus {

	/**
	 * 不能连接到网络（没有可用网络）
	 */
	public static final int STATUS_CODE_NO_NETWORK = -999;
	
	/**
	 * 服务器正常返回数据，正常返回码，表示访问正常
	 */
	public static final int STATUS_CODE_NORMAL = 9000;
	/**
	 * 服务器返回空数据
	 */
	public static final int STATUS_CODE_NO_DATA = 9001;
	/**
	 * 网络访问异常
	 */
	public static final int STATUS_CODE_EXCEPTION = 9999;
}
