/*
 * Fetches a URL on the calling thread and decodes the whole body into a Bitmap, returning null
 * when the request or the decode fails.
 */
package cn.zenmetro.abl.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageGetFromHttp {

    /** Blocking download and decode; null on any failure. */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = conn.getInputStream();
                // decodeStream itself returns null for data it cannot decode, so a body that is
                // not an image also ends as null.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                // Runs on both the return and the throw path; a thrown exception then reaches the
                // catch below.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
