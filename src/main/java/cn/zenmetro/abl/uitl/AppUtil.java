/*
 * Keeps one instance for the whole process, holding the application context, and answers whether a
 * package has been granted a permission.
 */
package cn.zenmetro.abl.uitl;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    private static AppUtil instance;
    private Context mContext;

    private AppUtil(Context context) {
        // Keeps the application context, so the singleton does not keep the caller's activity
        // alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot create two instances; later calls ignore their
     * context.
     */
    public static synchronized AppUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtil(context);
        }
        return instance;
    }

    public boolean isAllowPermission(String permission, String packageName) {
        return mContext.getPackageManager().checkPermission(permission, packageName)
                == PackageManager.PERMISSION_GRANTED;
    }
}
