/*
 * Device and runtime queries built around one shared instance. getInstance stores the given
 * Context in a static field, and every instance method, as well as the static isAppBackground,
 * reads system services through it, so getInstance must be called first. The queries cover
 * connectivity, telephony identifiers and cell data, the Wi-Fi MAC, the last GPS fix and screen
 * size, while static helpers cover launcher shortcuts, manifest meta-data, running tasks and click
 * timing. Two static values carry state between calls: historyAppRunningCount for
 * changeRunningAppProcesses and lastClickTime for isFastDoubleClick.
 */
package cn.zenmetro.abl.uitl;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class RuntimeUtil {
	private static RuntimeUtil instance;
	/**
	 * Shared by all instance methods and by isAppBackground. Each getInstance call replaces it, so
	 * the most recent caller's Context is the one used and the one kept referenced.
	 */
	private static Context mContext;
	/**
	 * Time of the last click accepted by isFastDoubleClick, in epoch milliseconds; it starts at 0.
	 */
	private static long lastClickTime;
	private RuntimeUtil() {
	}

	/**
	 * The instance is created lazily with no synchronization, and the stored Context is
	 * overwritten even when the instance already exists.
	 */
	public static RuntimeUtil getInstance(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new RuntimeUtil();
		}
		return instance;
	}

	/**
	 * 
	 * <p>
	 * 检测网络状态
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			Log.i("net", info.toString());
		}
		// True only when an active network exists and reports itself available, the same rule as
		// NetworkUtil.hasNetwork.
		return !(info == null || !info.isAvailable());
	}

	/**
	 * 
	 * <p>
	 * 设置2g、3g移动数据网络状态
	 */
	public boolean setMobileDataEnabled(boolean mobileDataEnabled) {
		// Same logic as NetworkUtil.setMobileDataEnabled but using the stored Context: nothing
		// happens below SDK 9 or while a network is active, and true means the reflective call did
		// not throw.
		boolean result = false;
		int version = Build.VERSION.SDK_INT;
		if (version < 9) {
			return result;
		} else {
			ConnectivityManager connectivitymanager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivitymanager
					.getActiveNetworkInfo();
			if (networkinfo != null) {
				Log.i("setMobileDataEnabled", "network Active");
			} else {
				Log.i("setMobileDataEnabled", "network close");
				try {
					Class connectClass = connectivitymanager.getClass();
					Method[] method = connectClass.getMethods();
					for (Method m : method) {
						System.out.println(m.getName());
					}
					Method setMobileDataMethod = connectClass.getMethod(
							"setMobileDataEnabled", boolean.class);
					setMobileDataMethod.invoke(connectivitymanager, mobileDataEnabled);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 
	 * 获取设备IMEI号
	 * 
	 * @return 返回设备IMEI号
	 */
	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getIMEI returns this same TelephonyManager value, unchanged.
		return tm.getDeviceId();
	}

	/**
	 * 
	 * 获取设备IMEI号
	 * 
	 * @return
	 */
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 
	 * 获取设备的IMSI号 但在放置 SIM卡之前，返回值可能为空。
	 * 
	 * @return 返回设备IMSI号
	 */
	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// A missing subscriber id becomes the empty string, so callers such as getProviderType
		// receive text rather than null.
		if (imsi == null) {
			imsi = "";
		}

		return imsi;
	}

	/**
	 * 
	 * 获取本机手机号码 值可能为空，取决于 Wireless Carrier 是怎么配置的。
	 * 
	 * @return 返回手机号码
	 */
	public String getPhoneNum() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String pn = tm.getLine1Number();
		// Only a non-empty number goes through FilterPN; null or empty is returned as it is.
		if (pn != null && pn.length() > 0) {
			pn = FilterPN(pn);
		}
		return pn;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public String getPhoneModels() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取平台及版本 示例：Android 2.3
	 * 
	 * @return 平台及版本
	 */
	public String getOSVersion() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 
	 * <p>
	 * 获取安卓手机基站ID
	 * 
	 * @return
	 * @see 基站ID返回-1说明没有获取到基站ID
	 */
	public int getCELLID() {
		// Stays -1 when the network type matches neither branch, LTE (13) included, or when no
		// location or neighbouring cell gives an id.
		int cellId = -1;
		TelephonyManager manage = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = manage.getNetworkType();
		// 网络类型 UNKNOWN 0;GPRS 1;EDGE 2;UMTS 3;CDMA 4; EVDO_0 5;EVDO_A 6;1xRTT 7; HSDPA 8;
		// HSUPA 9;HSPA 10;IDEN 11;EVDO_B 12; LTE 13;EHRPD 14;HSPAP 15;
		if (type == 4 || type == 7) {
			// 获取CDMA网络基站ID的方法, 4,7是调用CDMA方法
			CdmaCellLocation cdma = (CdmaCellLocation) manage.getCellLocation();
			if (cdma != null) {
				cellId = cdma.getBaseStationId();
			}
			// 获取GSM网络基站ID的方法
		} else if (type == 1 || type == 2 || type == 8) {// 1:gprs;2:EDGE;8:HSPDA
			GsmCellLocation gsmCellLocation = (GsmCellLocation) manage
					.getCellLocation();
			if (gsmCellLocation != null) {
				cellId = gsmCellLocation.getCid();
			} else {
				// When the serving GSM location is null, the first neighbouring cell with a known
				// cid (not -1) is used. For example, neighbours with cids -1 and 4021 give 4021.
				List<NeighboringCellInfo> list = manage.getNeighboringCellInfo();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getCid() != -1) {
							cellId = list.get(i).getCid();
							break;
						}
					}
				}
			}

		} else {
			cellId = -1;
		}
		return cellId;
	}

	/**
	 * 获取sim卡的ICCID序列号
	 * 
	 * @return
	 */
	public String getICCID() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	/**
	 * 
	 * <p>
	 * 获取安卓手机运营商区域代码
	 * 
	 * @return
	 * @see 运营商区域代码返回：-1 表示没有获取
	 */
	public int getAreaCode() {
		// GSM types 1, 2 and 8 give the location area code, falling back to the first neighbour
		// whose LAC is not -1. CDMA types 4 and 7, and every other type, leave the result at -1.
		int areaCode = -1;
		TelephonyManager manage = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = manage.getNetworkType();
		// 1:GPRS;2:EDGE;8:HSPDA
		if (type == 1 || type == 2 || type == 8) {
			GsmCellLocation loc = (GsmCellLocation) manage.getCellLocation();
			if (loc != null) {
				areaCode = loc.getLac();
			} else {
				List<NeighboringCellInfo> list = manage.getNeighboringCellInfo();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getLac() != -1) {
							areaCode = list.get(i).getLac();
							break;
						}
					}
				}
			}
		} else if (type == 4 || type == 7) {
			CdmaCellLocation location = (CdmaCellLocation) manage.getCellLocation();
			if (location == null) {
				areaCode = -1;
			}
		}
		return areaCode;
	}

	/**
	 * 获取wlan Mac
	 * @return
	 */
	public  String getMAC(){
		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		info = wifi.getConnectionInfo();
		// Returns the MAC address string that WifiInfo reports for the current Wi-Fi connection.
		return info.getMacAddress();
	}
	/**
	 * Labels returned by this class's getNetType. They differ from NetworkUtil's numeric codes,
	 * and NET_TYPE_WIFI starts with a space, so compare results only against these constants.
	 */
	public static final String NET_TYPE_DISABLE="None";
	public static final String NET_TYPE_WIFI=" Wifi";
	public static final String NET_TYPE_2G="2G";
	public static final String NET_TYPE_3G="3G";
	public String getNetType()
	{
		try
		{
			ConnectivityManager manager=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo=manager.getActiveNetworkInfo();
			// Same classification as NetworkUtil.getNetType: Wi-Fi by type, then GPRS, CDMA or
			// EDGE subtypes as 2G and every other connected network as 3G. No network, or a thrown
			// exception, gives None.
			if(null!=networkInfo && networkInfo.isConnectedOrConnecting())
			{
				int type=networkInfo.getType();
				int subType=networkInfo.getSubtype();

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
			e.printStackTrace();
		}
		return NET_TYPE_DISABLE;
	}

	public boolean isWifiNetWork() {
		// equals compares the full label, including the leading space in NET_TYPE_WIFI.
		return NET_TYPE_WIFI.equals(getNetType());
	}

	/**
	 * 
	 * <p>
	 * 获取提供商,-1 无 1 为联通 2 为移动 3 为电信 4为卫星
	 * 
	 * @return
	 */
	public int getProviderType() {
		// The IMSI is tested against the five-digit prefixes below in order, and the first match
		// sets the code; for example an IMSI starting 46001 gives 1. The result stays -1 when
		// nothing matches, including the empty string that getIMSI returns when there is no
		// subscriber id.
		int providerType = -1;
		String IMSI = getIMSI();
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007")) {
				// 中国移动
				providerType = 2;
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				// 中国联通
				providerType = 1;
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				// 中国电信
				providerType = 3;
			} else if (IMSI.startsWith("46020")) {
				// 中国卫通
				providerType = 4;
			}
		}
		return providerType;
	}

	/**
	 * 
	 * <p>
	 * 获取当前运行是否是后台运行
	 * 
	 * @return
	 */
	public static boolean isAppBackground() {
		// Walks the running processes until it finds the one named after this package. Only
		// IMPORTANCE_BACKGROUND gives true; any other importance, or no matching process, gives
		// false. Reads the static Context, so getInstance must have run first.
		boolean isBackGround = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(mContext.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isBackGround = true;
				} else {
					isBackGround = false;
				}
				break;
			}
		}
		return isBackGround;
	}

	/**
	 * Count from the previous changeRunningAppProcesses call. It starts at 0, so the first call
	 * reports an increase whenever any task passes the filter.
	 */
	public static int historyAppRunningCount = 0;

	/**
	 * 
	 * <p>
	 * 获取当前运行的进程变化
	 * 
	 * @return 0：不变 1：新增进程 2：减少进程 3：新增进程且本应用位于最前
	 */
	public int changeRunningAppProcesses() {
		int returnScale = 0;
		int currAppRunningCount = 0;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 100 running tasks are read. A task is counted only when its top activity's package
		// name contains none of the listed substrings anywhere, so any package that includes one
		// of them is skipped too.
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (!info.topActivity.getPackageName().contains("launcher")
					&& !info.topActivity.getPackageName().contains("com.android")
					&& !info.topActivity.getPackageName().contains("com.google")
					&& !info.topActivity.getPackageName().contains(
							"android.process") && // 有些进程是以"android.process"开头的,是需要去除的
					!info.topActivity.getPackageName().contains("input") && // 输入法填充进程
					!info.topActivity.getPackageName().contains("system") && // 系统进程
					!info.topActivity.getPackageName().contains("samsung")
					&& !info.topActivity.getPackageName().contains("yulong")
					&& !info.topActivity.getPackageName().contains("huawei")
					&& !info.topActivity.getPackageName().contains("coolpad")) {

				currAppRunningCount++;
			}
		}
		// The new count is compared with the previous one. Higher gives 1, raised to 3 when the
		// first listed task's top activity belongs to this package; lower gives 2; equal gives 0.
		// For example, previous 2 and now 3 with this app first gives 3.
		if (currAppRunningCount > historyAppRunningCount) {
			returnScale = 1;
			if (null != list && list.size() != 0
					&& list.get(0).topActivity.getPackageName().equals(
							mContext.getPackageName())) {
				returnScale = 3;
			}
		} else if (currAppRunningCount < historyAppRunningCount) {
			returnScale = 2;
		} else if (currAppRunningCount == historyAppRunningCount) {
			returnScale = 0;
		}
		// The count is stored on every call, so each result describes the change since the last
		// call.
		historyAppRunningCount = currAppRunningCount;
		return returnScale;
	}

	/**
	 * 去掉手机号码的国家代码前缀（+86 或 86）
	 * 
	 * @param pn
	 * @return 处理后的手机号码
	 */
	private String FilterPN(String pn) {
		// Trims a leading +86 (3 characters) or 86 (2 characters); for example "+86123" and
		// "86123" both become "123". Any number without those leading characters is returned
		// unchanged.
		int prefixLength = 0;
		if (pn.startsWith("+86")) {
			prefixLength = 3;
		} else if (pn.startsWith("86")) {
			prefixLength = 2;
		}
		if (prefixLength > 0) {
			pn = pn.substring(prefixLength);
		}

		return pn;
	}

	public Location getLocation() {
		String contextService = Context.LOCATION_SERVICE;
		LocationManager loctionManager = (LocationManager) mContext
				.getSystemService(contextService);

		// Only the GPS provider's cached fix is read and no updates are requested, so the result
		// is null when that provider has no last location.
		String provider = LocationManager.GPS_PROVIDER;

		return loctionManager.getLastKnownLocation(provider);
	}

	public String getLocationString() {
		Location location = getLocation();
		String locationString = "";
		if (location != null) {
			// Longitude comes first, then latitude, joined by a comma; the result is the empty
			// string when there is no location.
			locationString = location.getLongitude() + ","
					+ location.getLatitude();
		}
		return locationString;
	}

	/** 检测 是否存在快捷方式* */
	public static boolean hasShortcut(Context ctx, String title) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = ctx.getContentResolver();
		String CONTENT_URI;
		// API8以上使用launcher2的地址
		if (android.os.Build.VERSION.SDK_INT < 8) {
			CONTENT_URI = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			CONTENT_URI = "content://com.android.launcher2.settings/favorites?notify=true";
		}

		// Asks for rows whose title equals the given title. Any matching row counts as a shortcut,
		// and a null cursor gives false.
		final Cursor c = cr.query(Uri.parse(CONTENT_URI), new String[] {
				"title", "iconResource" }, "title=?", new String[] { title },
				null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * 
	 * @return 设备分辨率 [宽, 高]
	 */
	public int[] getScreenPx() {
		int[] screenPx = new int[2];
		// A null stored Context gives [0, 0].
		if (null != mContext) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			screenPx[0] = dm.widthPixels;
			screenPx[1] = dm.heightPixels;
		}
		return screenPx;
	}

	/**
	 * 从xml中读取字符串
	 * 
	 * @param ctx
	 * @param name
	 *            Application下面的meta-data的android:name
	 * @return android:value的字符串
	 */
	public static String getMetadata(Context ctx, String name) {
		String result = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ap = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = ap.metaData;
			// Returns null when the application has no meta-data bundle or the key is absent, and
			// the empty string only when the package lookup throws NameNotFoundException.
			result = bundle != null ? bundle.getString(name) : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 检查指定包名的应用是否在运行任务中
	 * @param context
	 * @param packAgeName
	 * @return
	 */
	public static boolean appIsRuning(Context context,String packAgeName){
		boolean isAppRunning=false;
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 100 running tasks. A task matches when either its top or its base activity
		// belongs to the package, and the first match ends the search.
		List<ActivityManager.RunningTaskInfo> list=am.getRunningTasks(100);
		for(ActivityManager.RunningTaskInfo info:list){
			if(info.topActivity.getPackageName().equals(packAgeName)
					||info.baseActivity.getPackageName().equals(packAgeName)){
				isAppRunning = true;
				Log.i("=====", info.topActivity.getPackageName()+" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());
				break;
			}
		}
		return isAppRunning;
	}
	
	/**
	 * 是否快速点击
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click less than 500 ms after the last accepted one is reported as fast and leaves
		// lastClickTime unchanged. A zero or negative gap counts as accepted. For example, clicks
		// at 1000, 1300 and 1600 ms give false, true, false.
		if ( 0 < timeD && timeD < 500 ) {
			return true;
		}     
		lastClickTime = time;
		return false;   
	}
}
