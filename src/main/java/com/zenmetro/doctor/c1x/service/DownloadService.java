/*
 * Android service that, on each start command carrying a downloadUrl extra, prepares the download
 * directory, shows a progress notification and starts a DownloadFileThread that writes
 * zenmetro.apk there. The thread's messages arrive on updateHandler, which turns progress values
 * into notification updates. On completion it points the notification at the APK and calls the
 * installer; on failure it deletes the file. Either outcome stops the service. onDestroy signals
 * the running thread to stop copying.
 */
package com.zenmetro.doctor.c1x.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.zenmetro.abl.uitl.FileUtil;
import cn.zenmetro.abl.uitl.PackageUtil;

import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.PictureUtil;

import java.io.File;

/**
 * 文件下载服务
 */
public class DownloadService extends Service {
    String filePathString;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Static, so a path set by an earlier start command is still used when storage is no longer
     * mounted.
     */
    public static String mSavePath;
    /**
     * Must match the codes DownloadFileThread sends, since the handler compares msg.what against
     * these.
     */
    private static final int DOWNLOAD_FAIL = -1;
    private static final int DOWNLOAD_COMPLETE = -2;
    DownloadFileThread downFileThread;
    ZenmetroNotificationManager zenmetroNotificationManager;
    private File apkFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AppLog.e("onCreate  ---------  ");
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // Only the thread from the latest start command is signalled, because each start replaces
        // downFileThread.
        if (downFileThread != null) {
            downFileThread.interuptThread();
        }
        this.stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.e("onStartCommand  ---------  ");
        // A null intent has no downloadUrl to read, so this start is dropped and START_NOT_STICKY
        // keeps the system from restarting the service for it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {// 检测sd是否可用
            String sdPath = Environment.getExternalStorageDirectory() + "/";
            mSavePath = PictureUtil.SD_FILE_DOWNLOAD_PATH;
        }
        if (mSavePath == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        File file = new File(mSavePath);
        if (!file.exists()) {
            file.mkdirs();// 建立一个新的文件夹
        }
        apkFile = new File(mSavePath, "zenmetro.apk");
        String urlStr = intent.getStringExtra("downloadUrl");
        // The first content intent wraps an empty Intent. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        zenmetroNotificationManager = new ZenmetroNotificationManager(this, pendingIntent, 1);
        zenmetroNotificationManager.showAndroidNotification();


        filePathString = apkFile.getAbsolutePath();
        // updateHandler was created on the service's main thread, so the worker's messages are
        // handled there and not on the download thread.
        downFileThread = new DownloadFileThread(updateHandler, urlStr, filePathString);
        Thread downLoadThread = new Thread(downFileThread);
        downLoadThread.start();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppLog.e("onStart  ---------  ");
    }

    /**
     * msg.what carries either a negative status code or a progress percentage, so every value that
     * is not a code falls through to the default branch.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // 点击安装PendingIntent
                    Uri uri = Uri.fromFile(downFileThread.getApkFile());
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    // Tapping the notification now opens the downloaded file with the
                    // package-archive MIME type. getApkFile is non-null here because the thread
                    // sets isFinished before it sends DOWNLOAD_COMPLETE.
                    updatePendingIntent = PendingIntent.getActivity(DownloadService.this, 0, installIntent, 0);
                    zenmetroNotificationManager.changeContentIntent(updatePendingIntent);
                    zenmetroNotificationManager.notification.defaults = Notification.DEFAULT_SOUND;
                    zenmetroNotificationManager.changeNotificationText("下载完成，请点击安装！");
                    PackageUtil.installApk(DownloadService.this, downFileThread.getApkFile().getAbsolutePath());
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    zenmetroNotificationManager.changeProgressStatus(DOWNLOAD_FAIL);
                    zenmetroNotificationManager.changeNotificationText("文件下载失败！");
                    // Deletes whatever was written to apkFile before the service stops.
                    FileUtil.deleteFoder(apkFile);
                    stopSelf();// 停掉服务自身
                    break;
                default:
                    zenmetroNotificationManager.updateProgressInt(msg.what);
                    // At 100 the progress notification is removed. A following DOWNLOAD_COMPLETE
                    // posts a fresh notification under the same ID.
                    if (msg.what == 100) {
                        zenmetroNotificationManager.removeNotification();
                    }
                    break;
            }
        }
    };

}
