package cn.zenmetro.abl.network;

public class HttpConfig {
	private static  String baseUrl="";//上线url
	private static HttpConfig instance;
	private HttpConfig(){

	}

	/**
	 * 获取实例
	 * @return
	 */
	public static HttpConfig getInstance(){
		if(instance == null){
			instance = new HttpConfig(); 
		}
		return instance;
	}
	
    /**
     * 加密传输模式
     * @param reqUrl reqUrl 模块名
     * @param protocolCode 模块协议号
     * @return
     */	
	public  String getAbsoluteURL(String reqUrl,String protocolCode) {
		if (baseUrl.length() > 0) {
			return baseUrl + "/" + protocolCode;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("https://").append(reqUrl).append("/*".replace("*", protocolCode));
		return sb.toString();
	}
	/**
	 * 非加密传输模式
	 * @param reqUrl reqUrl 模块名
	 * @param protocolCode 模块协议号
	 * @return
	 */
	public String getHttpURL(String reqUrl,String protocolCode) {
		// Same layout as getAbsoluteURL, with the http scheme.
		if (baseUrl.length() > 0) {
			return getAbsoluteURL(reqUrl, protocolCode);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(reqUrl).append("/*".replace("*", protocolCode));
		return sb.toString();
	}
	
	/**
	 * When set, every URL is baseUrl + "/" + path; the placeholder host and scheme are ignored.
	 */
	public void setBaseUrl(String url) {
		baseUrl = url;
	}

	/**
	 * 模块值
	 * @return
	 */
	public String getReqUrl() {
		return baseUrl+"/*";
	}
}
