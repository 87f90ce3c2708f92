/*
 * Sends BaseRequest objects on new background threads and reports through RequestCallBack, whose
 * methods run on that worker thread. request posts the string body as UTF-8 bytes, requestPHP
 * posts form pairs, and the File overload uploads a file; only the first two check connectivity. A
 * reply holding errorCode and errorMsg is reported as a failure with those values; any other reply
 * goes to the request's BaseResponse and then to success.
 */
package cn.zenmetro.abl.network;

import android.content.Context;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.NetworkUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClient {
	private ExecutorService pool;//线程池
	private static NetworkClient instance;

	private NetworkClient() {
		int count = 3;// 线程个数
		pool = Executors.newFixedThreadPool(count);
	}
	private static Context mContext;
	public static synchronized NetworkClient getInstance(Context context){
		// The latest context replaces the stored one on every call and is used for connectivity
		// checks and the Toast.
		mContext=context;
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}

	/**
	 * 数据进行请求服务器(STRING)
	 * @param baseRequest
	 * @param requestCallBack
	 */
	public synchronized void request(final BaseRequest baseRequest,
			final RequestCallBack requestCallBack) {
		final HttpEngine httpEngine = new HttpEngine();
		if(NetworkUtil.hasNetwork(mContext)){
		Thread networkThread = new Thread() {
			public void run() {
				super.run();
				String result="";
				try {
					byte[]requestData=baseRequest.getRequestData().getBytes("UTF8");
					byte[] resultByte = httpEngine.Post(baseRequest.getAbsoluteURL(),
							baseRequest.getHttpHeaders(), requestData);
					if(resultByte==null||resultByte.length==0){
						requestCallBack.faild(0, "");
						return;
					}
                     result=new String(resultByte);
				} catch (Exception e) {
					e.printStackTrace();
					requestCallBack.faild(0, "");
					return;
				}
				try {
					try {
						JSONObject jsonObject= new JSONObject(result);
						// Example: {"errorCode":"12","errorMsg":"x"} gives faild(12, "x").
						// Non-JSON text or JSON without errorCode throws JSONException and takes
						// the success path; a non-numeric errorCode throws NumberFormatException,
						// caught below as faild(0, "").
						int errorCode=Integer.parseInt(jsonObject.getString("errorCode"));
						String errorMsg=jsonObject.getString("errorMsg");
						requestCallBack.faild(errorCode, errorMsg);
					} catch (JSONException e) {//正常返回值
						baseRequest.getBaseResponse().responseResult(result);
						requestCallBack.success(baseRequest.getBaseResponse());
					}
				}catch (Exception e) {
					e.printStackTrace();
					requestCallBack.faild(0, "");
					return;
				}
			}
		};
		networkThread.start();
		}else{
			// Only this offline branch checks requestCallBack for null, and only request shows a
			// Toast here; requestPHP does not.
			if(requestCallBack!=null){
				requestCallBack.faild(NetWorkStatusCode.STATUS_CODE_NO_NETWORK, "No Network！");
			}
			Toast.makeText(mContext, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 数据进行请求服务器（PHP）
	 * @param baseRequest
	 * @param requestCallBack
	 */
	public synchronized void requestPHP(final BaseRequest baseRequest,
			final RequestCallBack requestCallBack) {
		final HttpEngine httpEngine = new HttpEngine();
		if(NetworkUtil.hasNetwork(mContext)){
		Thread networkThread = new Thread() {
			public void run() {
				super.run();
				String result="";
				try {
					List<NameValuePair> requestPairs = baseRequest.getRequestDataPHP();
					String resultText =httpEngine.PostUrlConnection(mContext,
							baseRequest.getAbsoluteURL(),
							baseRequest.getHttpHeaders(),
							requestPairs,
							"UTF-8");
				// A null or empty text reply counts as a failure with code 0.
				if(resultText==null||"".equals(resultText)){
					requestCallBack.faild(0, "");
					return;
					}
					result=new String(resultText);
				} catch (Exception e) {
					e.printStackTrace();
					requestCallBack.faild(0, "");
					return;
				}
				try {
					try {
						JSONObject jsonObject= new JSONObject(result);
						int errorCode=Integer.parseInt(jsonObject.getString("errorCode"));
						String errorMsg=jsonObject.getString("errorMsg");
						requestCallBack.faild(errorCode, errorMsg);
					} catch (JSONException e) {//正常返回值
						baseRequest.getBaseResponse().responseResult(result);
						requestCallBack.success(baseRequest.getBaseResponse());
					}
				}catch (Exception e) {
					e.printStackTrace();
					requestCallBack.faild(0, "");
					return;
				}
			}
		};
		networkThread.start();
		}else{
			if(requestCallBack!=null){
				requestCallBack.faild(NetWorkStatusCode.STATUS_CODE_NO_NETWORK, "No Network！");
			}
		}
	}
	
	/**
	 * 上传文件
	 * @param baseRequest
	 * @param file
	 * @param requestCallBack
	 */
	public void request(final BaseRequest baseRequest,final File file, final RequestCallBack requestCallBack) {
		final HttpEngine httpEngine = new HttpEngine();
		Thread networkThread = new Thread() {
			public void run() {
				super.run();
				try {
					// The reply text from postFile goes straight to the BaseResponse with no
					// errorCode check; any exception becomes faild(0, "").
					baseRequest.getBaseResponse().responseResult(httpEngine.postFile(baseRequest.getAbsoluteURL(), file, baseRequest.getHttpHeaders()));
					requestCallBack.success(baseRequest.getBaseResponse());
				
				} catch (Exception e) {
					e.printStackTrace();
					requestCallBack.faild(0, "");
				}
			}
		};
		networkThread.start();
	}
}
