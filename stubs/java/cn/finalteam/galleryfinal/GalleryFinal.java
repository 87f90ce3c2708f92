// Stand-in for the GalleryFinal photo picker (not served by any registry): with no picker screen, it hands back the newest images of the device's MediaStore (the camera's newest picture for openCamera); init(Context) must run first, in the Application.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    private static Context context;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /**
     * The library's init takes a CoreConfig. This one takes a Context and keeps only its
     * application context for the MediaStore queries.
     */
    public static void init(Context context) {
        GalleryFinal.context = context.getApplicationContext();
    }

    /**
     * The config is not read here or in openGallerySingle, so its crop, edit and preview settings
     * have no effect, whereas the library's picker applies them.
     */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, 1, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{"Camera"}, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, 1, null, null, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config.getMutiSelectMaxSize(), null, null, callback);
    }

    /** Queries the newest images, then answers on the main thread as the picker screen would. */
    private static void pick(final int requestCode, int maxSize, String selection, String[] selectionArgs,
                             final OnHanlderResultCallback callback) {
        final List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        String error = null;
        if (context == null) {
            error = "GalleryFinal.init was not called";
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (cursor != null && photos.size() < maxSize && cursor.moveToNext()) {
                    photos.add(new PhotoInfo(cursor.getString(0)));
                }
            } catch (RuntimeException e) {
                error = e.toString();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (error == null && photos.isEmpty()) {
                error = "No picture found";
            }
        }
        final String errorMsg = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorMsg == null) {
                    callback.onHanlderSuccess(requestCode, photos);
                } else {
                    callback.onHanlderFailure(requestCode, errorMsg);
                }
            }
        });
    }
}
