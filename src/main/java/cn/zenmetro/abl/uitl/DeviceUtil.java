package cn.zenmetro.abl.uitl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Static device facts. The context-bound ones go through RuntimeUtil; model and OS version need
 * no context because BaseRequest reads them while its class loads.
 */
public class DeviceUtil {

    public static String getPhoneModels() {
        return Build.MODEL;
    }

    /** e.g. "Android 4.4.2", same text as RuntimeUtil.getOSVersion. */
    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getIMEI(Context context) {
        return RuntimeUtil.getInstance(context).getIMEI();
    }

    public static String getMAC(Context context) {
        return RuntimeUtil.getInstance(context).getMAC();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
