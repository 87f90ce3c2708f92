/*
 * Static helpers for primary external storage: whether it is mounted, its root path, and its free
 * space in whole megabytes.
 */
package cn.zenmetro.abl.uitl;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 描述: SD卡操作
 */

public class SDCardUtil {
	private final static int MB = 1024 * 1024; 

	/**
	 * <pre>
	 * 获得sd卡路径
	 * </pre>
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		if (isSdCardExist()) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// null when external storage is not mounted.
		return sdDir != null ? sdDir.toString() : null;
	}

	/**
	 * <pre>
	 * 检查是否存在sd卡
	 * </pre>
	 * 
	 * @return
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * <pre>
	 * 获取SD卡的剩余空间大小
	 * </pre>
	 * 
	 * @return int-返回为MB
	 */
	public static int freeSpaceOnSd() {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Block count and block size are multiplied as doubles, so large volumes do not
			// overflow int. The product is divided by 1 MiB and truncated; for example, 1000
			// blocks of 4096 bytes is about 3.9 and returns 3.
			double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB;
			return (int) sdFreeMB;
	}
}
