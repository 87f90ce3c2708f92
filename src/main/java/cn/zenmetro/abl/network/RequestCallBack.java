package cn.zenmetro.abl.network;

/**
 * Both methods run on a background thread; errorCode 0 means transport or parse failure, -999 no
 * network.
 */
public interface RequestCallBack {

	/**
	 * 请求数据完成
	 * @param baseResponse
	 */
	public void success(BaseResponse baseResponse);

	/**
	 * 请求失败回调
	 * @param errorCode 业务错误码
	 * @param errorMsg 错误信息
	 */
	public void faild(int errorCode, String errorMsg);
}
