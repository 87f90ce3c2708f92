package cn.zenmetro.abl.network;

/**
 * 网络数据返回的基类
 */
public abstract class BaseResponse {
	
	/**
	 * 解析服务器返回来的数据
	 * @param result
	 */
	public abstract void responseResult(String result);
}
