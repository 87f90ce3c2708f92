package cn.zenmetro.abl.network;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求的数据为json基类,如果数据即需要json来请求，又需要PHP来请求继承此类
 */
public abstract class BaseJsonRequest extends BaseRequest {

	/**
	 * 构造
	 * @param reqUrl 模块名称
	 * @param protocolCode 协议码
	 */
	public BaseJsonRequest(String reqUrl, String protocolCode) {
		// Subclasses supply both a JSON body and name-value pairs; NetworkClient.request sends the
		// JSON and requestPHP sends the pairs.
		super(reqUrl, protocolCode);
	}

	/**
	 * 设置请求数据
	 * @return
	 */
	@Override
	public String createReqestData() {
		return createJsonData();
	}
	/**
	 * 设置请求数据
	 * @return
	 */
	@Override
	public List<NameValuePair> createReqestDataPHP() {
		return createDataPHP();
	}
	
	/**
	 * 设置json数据传递
	 * @return
	 */
	public abstract String createJsonData();
	/**
	 * 设置PHP数据传递
	 * @return
	 */
	public abstract List<NameValuePair> createDataPHP();

}
