package cn.zenmetro.abl.downloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder, under the URL's last path segment. The file appears only when
 * the download is complete; stop() ends it early and leaves no file.
 * threadCount and resume are accepted but the download runs on one connection from the start.
 */
public class Downloader {
    private String url;
    private File saveDir;
    private volatile boolean stopped;

    public Downloader(Context context, String url, File saveDir, int threadCount, boolean resume) {
        this.url = url;
        this.saveDir = saveDir;
    }

    public void download(DownloadListener listener) throws IOException {
        saveDir.mkdirs();
        File file = new File(saveDir, url.substring(url.lastIndexOf("/") + 1));
        File part = new File(saveDir, file.getName() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            int size = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int done = 0;
            try {
                for (int n; !stopped && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onDownloadSize(size > 0 ? size : done, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped || !part.renameTo(file)) {
                part.delete();
                throw new IOException(stopped ? "stopped" : "cannot save " + file);
            }
        } finally {
            conn.disconnect();
        }
    }

    public void stop() {
        stopped = true;
    }
}
