/*
 * Base for requests: the constructor resolves the full URL through HttpConfig and asks the
 * subclass for its response object, while body and headers are built on demand later. Headers
 * start from a static list shared by all requests and gain any extras from addHttpHeaders.
 * NetworkClient reads getAbsoluteURL, getHttpHeaders and getRequestData or getRequestDataPHP, then
 * passes the reply text to getBaseResponse.
 */
package cn.zenmetro.abl.network;

import cn.zenmetro.abl.uitl.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 基类请求方式
 */
public abstract class BaseRequest {
	
	private BaseResponse baseResponse;
	private String protocolCode;//协议码
	private String requestData;
	private List<NameValuePair> requestDataPHP;
	
	private static List<NameValuePair> httpHeaders = new ArrayList<NameValuePair>();
	private List<NameValuePair> requestHeaders;
	
	static {
		// Built once when the class loads; the User-Agent embeds the phone model and OS version
		// reported by DeviceUtil.
		httpHeaders.add(new BasicNameValuePair("Accept", "*/*"));
		httpHeaders.add(new BasicNameValuePair("Connection", "Close"));
		httpHeaders.add(new BasicNameValuePair("User-Agent", "java_doctor/3.0.0 (" +DeviceUtil.getPhoneModels()+" "+ DeviceUtil.getOSVersion()+ ")"));
		httpHeaders.add(new BasicNameValuePair("api-version", "3.502"));
	}

	/**
	 * 构造
	 * @param reqUrl 模块名称
	 * @param protocolCode 协议编号
	 */
	public BaseRequest(String reqUrl, String protocolCode) {
		this.protocolCode = protocolCode;
		setAbsoluteURL(reqUrl, this.protocolCode);
		// setBaseResponse runs inside this constructor, before subclass field initializers, so an
		// override must not depend on subclass fields.
		baseResponse = setBaseResponse();
	}

	/**
	 * Field initializers run before the constructor body despite this position, so the URL set in
	 * the constructor is kept.
	 */
	private String AbsoluteURL = "";

	/**
	 * 获取绝对路径
	 * @return
	 */
	public String getAbsoluteURL() {
		return AbsoluteURL;
	}

	/**
	 * 设置绝对路径
	 * @param reqUrl
	 * @param protocolCode
	 */
	private void setAbsoluteURL(String reqUrl, String protocolCode) {
		AbsoluteURL = HttpConfig.getInstance().getAbsoluteURL(reqUrl,protocolCode);
	}

	/**
	 * 获取http头信息
	 * @return
	 */
	public List<NameValuePair> getHttpHeaders() {
		// Rebuilt on every call, so addHttpHeaders is invoked again each time.
		initHttpHeaders();
		return requestHeaders;
	}

	public void initHttpHeaders(){
		// Shared headers are copied per request; extra headers from addHttpHeaders are added to the copy.
		List<NameValuePair> headers = new ArrayList<NameValuePair>(httpHeaders);
		List<NameValuePair> extraHeaders = addHttpHeaders();
		if(extraHeaders != null){
			headers.addAll(extraHeaders);
		}
		requestHeaders = headers;
	}
	
	/**
	 * 获取请求的数据
	 * @return
	 */
	public  String getRequestData(){
		// Calls createReqestData anew on each call rather than returning an earlier result.
		requestData = createReqestData();
		return requestData;
	}
	
	/**
	 * 获取请求的数据,在PHP中使用
	 * @return
	 */
	public  List<NameValuePair> getRequestDataPHP(){
		requestDataPHP = createReqestDataPHP();
		return requestDataPHP;
	}
	
	/**
	 * @return the baseResponse
	 */
	public BaseResponse getBaseResponse() {
		return baseResponse;
	}

	/**
	 * @return the protocolCode
	 */
	public String getProtocolCode() {
		return protocolCode;
	}

	/**
	 * 添加特殊的头部
	 * @return
	 */
	public abstract List<NameValuePair> addHttpHeaders();

	/**
	 * 设置请求数据
	 * @return
	 */
	public abstract String createReqestData();
	
	/**
	 * 设置请求数据,在PHP中使用
	 * @return
	 */
	public abstract List<NameValuePair> createReqestDataPHP();
	/**
	 * 生成响应类
	 * @return
	 */
	public abstract BaseResponse setBaseResponse();
}
