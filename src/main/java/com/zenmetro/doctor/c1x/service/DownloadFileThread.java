/*
 * Downloads a URL into a file on a worker thread and reports to a Handler through Message.what:
 * progress percentages from 0 to 100, or the negative DOWNLOAD_FAIL and DOWNLOAD_COMPLETE codes,
 * which cannot collide with them. The owner constructs it, runs it on a Thread, and may call
 * interuptThread to stop the copy loop. isFinished and getApkFile tell whether a complete file was
 * written. When external storage is not mounted, nothing is downloaded and DOWNLOAD_FAIL is sent
 * at once.
 */
package com.zenmetro.doctor.c1x.service;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileThread implements Runnable {
    final static public String TAG = "DownFileThread";
    public static final int DOWNLOAD_FAIL = -1;
    public static final int DOWNLOAD_COMPLETE = -2;
    String urlStr;
    File apkFile;
    Handler mHandler;
    boolean isFinished;
    /**
     * Volatile because it is set from another thread and read by the copy loop on the download
     * thread.
     */
    volatile boolean interupted = false;


    public DownloadFileThread(Handler handler, String url, String filePath) {
        mHandler = handler;
        urlStr = url;
        apkFile = new File(filePath);
        isFinished = false;

    }

    public File getApkFile() {
        // Returns null until run has confirmed a complete download, so callers should use it only
        // after DOWNLOAD_COMPLETE arrives.
        return isFinished ? apkFile : null;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void interuptThread() {
        interupted = true;
    }

    @Override
    public void run() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The thread policy applies only to this download thread, while the VM policy is
            // process-wide; both only log violations.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()   // or .detectAll() for all detectable problems
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build());
            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            int MAX_I = 512;
            try {
                url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(20 * 1000);
                is = conn.getInputStream();

                fos = new FileOutputStream(apkFile);
                bis = new BufferedInputStream(is);
                int offset = 0;
                byte[] buffer = new byte[1024];
                int sum = 0;
                int len = -1;
                int fileLen = conn.getContentLength();
                // Percent per byte. An unknown length (getContentLength returns -1) gives 0, so
                // every progress report is 0. Example: a 2048-byte body gives 100/2048, so after
                // 1024 bytes progress is (int)(1024 * 100/2048) = 50.
                double prog = fileLen > 0 ? 100.0 / fileLen : 0;
                int i = 0, progress = 0;
                // Stops early once interupted is set. read may return fewer than 1024 bytes, so
                // only len bytes are written each time.
                while (!interupted && (len = bis.read(buffer)) != -1) {
                    fos.write(buffer, offset, len);
                    sum += len;
                    progress = (int) (sum * prog);
                    // Throttles messages: i counts reads, so a report goes out 512 reads after the
                    // previous one, or whenever the computed progress equals 100.
                    if (i >= MAX_I || progress == 100) {
                        i = 0;
                        Message m = Message.obtain();
                        m.what = progress;
                        mHandler.sendMessage(m);
                    }
                    i++;
                }
                // Completion needs an uninterrupted loop and, when the length is known, exactly
                // that many bytes. An interrupted or short download sends neither
                // DOWNLOAD_COMPLETE nor DOWNLOAD_FAIL.
                if (!interupted && (fileLen < 0 || sum == fileLen)) {
                    isFinished = true;
                    mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL, a timeout or an I/O error, reports
                // DOWNLOAD_FAIL, and whatever was written stays in apkFile.
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                e.printStackTrace();
            } finally {
                // Streams are closed before the connection is disconnected; a close failure is
                // only logged and does not skip disconnect.
                try {
                    if (fos != null) fos.close();
                    if (bis != null) bis.close();
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }
}
