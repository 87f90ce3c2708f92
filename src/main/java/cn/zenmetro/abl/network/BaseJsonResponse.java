/*
 * Turns the raw response text into a JSONObject and passes it, with a status code, to the
 * subclass's responseJsonResult.
 */
package cn.zenmetro.abl.network;

import org.json.JSONObject;

public abstract class BaseJsonResponse extends BaseResponse {

	public String accountAuth;

	/**
	 * 公用的处理json对象,如果为非法json格式不做任何处理
	 * @param result
	 */
	@Override
	public void responseResult(String result) {
		// Null, empty or the literal "null" give a null object with STATUS_CODE_NO_DATA; text that
		// fails to parse reaches no callback at all.
		if ((result == null) || (result.length() == 0) || result.equals("null")) {
			responseJsonResult(null , NetWorkStatusCode.STATUS_CODE_NO_DATA); //返回数据为空
		}
		else
		{
			try 
			{
				JSONObject jsonResult = new JSONObject(result);
				responseJsonResult(jsonResult , NetWorkStatusCode.STATUS_CODE_NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对json对象的具体处理
	 * @param jsonResult
	 * @param statusCode
	 */
	public abstract void responseJsonResult(JSONObject jsonResult, int statusCode);

}
