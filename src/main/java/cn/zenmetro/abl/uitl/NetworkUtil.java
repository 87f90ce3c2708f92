/*
 * Static helpers that read the active network from ConnectivityManager, sort it into the short
 * codes below, open a system settings screen, or try to switch mobile data through reflection.
 * Each call reads the current network again, and nothing is cached between calls. isWifiEnable
 * works from the result of getNetType.
 */
package cn.zenmetro.abl.uitl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/** 
 * @Description: 网络访问控制类
 * NetworkUtil.java
 */
public class NetworkUtil
{

	/**
	 * Codes returned by getNetType. The empty string means there is no connected or connecting
	 * network, or that the lookup threw.
	 */
	public static final String NET_TYPE_DISABLE="";
	public static final String NET_TYPE_WIFI="2";
	public static final String NET_TYPE_2G="0";
	public static final String NET_TYPE_3G="1";
	
	/**
	 * Description：检测网络类型
	 * @param context
	 * @return String 网络类型，无网络时返回NET_TYPE_DISABLE
	 */
	public static String getNetType(Context context)
	{
		try
		{
			ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo=manager.getActiveNetworkInfo();
			// A network that is still connecting already counts here, so a type is reported before
			// the link is fully up.
			if(null!=networkInfo && networkInfo.isConnectedOrConnecting())
			{
				int type=networkInfo.getType();
				int subType=networkInfo.getSubtype();
				// Wi-Fi is decided by the type alone. Any other network is sorted by its subtype:
				// GPRS, CDMA and EDGE give the 2G code, and every other subtype, unknown ones
				// included, gives the 3G code.
				if(type==ConnectivityManager.TYPE_WIFI){
					return NET_TYPE_WIFI;
				}else if(subType == TelephonyManager.NETWORK_TYPE_GPRS ||
						subType == TelephonyManager.NETWORK_TYPE_CDMA ||
						subType == TelephonyManager.NETWORK_TYPE_EDGE)
				{
					return NET_TYPE_2G;
				}else{
					return NET_TYPE_3G;
				}
			}
		} catch (Exception e)
		{
			// An exception here, such as a null manager causing a NullPointerException, is
			// printed, and the method then falls through to the disabled code.
			e.printStackTrace();
		}
		return NET_TYPE_DISABLE;
	}
	
	/**
	 * Description：判断当前是否有可用网络
	 * @param context
	 * @return boolean
	 */
	public static boolean hasNetwork(Context context)
	{
		ConnectivityManager con=(ConnectivityManager)context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo=con.getActiveNetworkInfo();
		// This tests isAvailable instead of the connected-or-connecting state that getNetType
		// uses. A null active network means there is none.
		if (workinfo == null || !workinfo.isAvailable())
		{
			return false;
		}
		return true;
	}
	/**
	 * Description：判断网络wifi是否打开
	 * @param context
	 * @return boolean
	 */
	public static boolean isWifiEnable(Context context){
		return NET_TYPE_WIFI==getNetType(context);
	};
	
	
	/**
	 * Description：网络设置
	 * @param context
	 */
	public static void setNetworkMethod(Context context){
		// Above SDK level 10 this opens the top-level settings screen; on older levels it opens
		// the wireless settings screen directly.
		if(Build.VERSION.SDK_INT>10){
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}else{
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	};
   /**
   	 * 设置2g、3g移动数据网络状态
   	 */
   	public boolean setMobileDataEnabled(Context context,boolean mobileDataEnabled)
   	{
   		// This is an instance method, unlike the rest of the class. It returns true only when the
   		// reflective call completed without throwing.
   		boolean result = false;
   		int version = Build.VERSION.SDK_INT;
   		// Below SDK level 9 nothing is attempted and false is returned.
   		if(version < 9){
   			return result;
   		} else {
   			ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
   	 		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
   	 		// The toggle is attempted only when there is no active network. When one exists, the
   	 		// method just logs and returns false.
   	 		if (networkinfo != null) {  
   	 		    Log.i("setMobileDataEnabled", "network Active");
   	 		} else {    
   	 		    Log.i("setMobileDataEnabled", "network close");
   				try 
   				{
   					// Every public method name is printed to standard output before
   					// setMobileDataEnabled(boolean) is looked up by name. A missing method or a
   					// failed invocation is caught below and leaves the result false.
   					Class connectClass = connectivitymanager.getClass();
   					Method[] method = connectClass.getMethods();
   					for(Method m:method)
   					{
   						System.out.println(m.getName());
   					}
   					Method setMobileDataMethod = connectClass.getMethod("setMobileDataEnabled", boolean.class);
   					setMobileDataMethod.invoke(connectivitymanager, mobileDataEnabled);
   					result = true;
   				} catch (Exception e) {
   					e.printStackTrace();
   				}
   	 		}
   		}
   		return result;
   	}


}
