/*
 * Reads a QR code either from the live camera preview or from a picked gallery image, and opens
 * ScanUserDetailActivity for a user code. The camera opens only once the surface exists, the
 * permission is granted and no result has been accepted; onResume, surfaceCreated and the
 * permission callback each try, and the last of them to arrive succeeds. Each preview frame is
 * decoded on its own thread. A hit posts MSG_RESULT to mHandler; a miss posts MSG_NEXT_FRAME 200
 * ms later, which asks for one more frame. Both sources end in handleResult, and the handled flag
 * lets only the first accepted code through.
 */
package com.zenmetro.doctor.c1x.dimencode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫描二维码（相机预览或相册图片），识别出用户二维码后进入 ScanUserDetailActivity（uid、act_type）
 */
public class ScanDimenCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The request codes and the message codes share the values 1 and 2. They never mix, because
     * request codes reach the activity callbacks and message codes reach mHandler.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int MSG_RESULT = 1;
    private static final int MSG_NEXT_FRAME = 2;

    private Button back;
    private TextView title;
    private TextView albumView;
    private TextView hintView;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady = false;
    /**
     * Set once a code is accepted. From then on handleResult ignores further results,
     * MSG_NEXT_FRAME stops asking for frames, and openCamera no longer opens the camera.
     */
    private volatile boolean handled = false;

    /**
     * Created while the activity is being built on the main thread, so decode threads use it to
     * bring results back to that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT:
                    handleResult((String) msg.obj);
                    break;
                case MSG_NEXT_FRAME:
                    // A frame request can arrive after closeCamera or after a result has been
                    // accepted. In either case no callback is re-armed.
                    if (camera != null && !handled) {
                        camera.setOneShotPreviewCallback(ScanDimenCodeActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_scan_dimen_code_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        albumView = (TextView) findViewById(R.id.base_activity_title_right_text);
        hintView = (TextView) findViewById(R.id.scan_dimen_code_hint_text);
        surfaceView = (SurfaceView) findViewById(R.id.scan_dimen_code_surfaceview);
        title.setText("扫一扫");
        albumView.setVisibility(View.VISIBLE);
        albumView.setText("相册");
        back.setOnClickListener(this);
        albumView.setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
        // When the permission is missing, the camera is opened later from
        // onRequestPermissionsResult; openCamera's own permission check returns early until then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_activity_title_right_text:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, such as from a cancelled request, counts as a denial. Gallery
            // picking still works in that case.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                hintView.setText("没有相机权限，可从相册选择二维码图片");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image is decoded synchronously here. A picked image that holds no code shows a toast
        // and does not touch the camera loop.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decodeImage(data.getData());
            if (text == null) {
                Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            } else {
                handleResult(text);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is released in onPause, so it has to be reopened here. This call does nothing
        // if the surface is not ready yet.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so that other apps can open it while this
        // one is in the background.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    /**
     * Returns early when any condition fails. The camera != null check keeps repeated calls from
     * onResume and surfaceCreated from opening it twice.
     */
    private void openCamera() {
        if (camera != null || !surfaceReady || handled
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() returns null on a device with no back-facing camera.
            if (camera == null) {
                hintView.setText("无法打开相机，可从相册选择二维码图片");
                return;
            }
            // Rotates only the on-screen preview for portrait. Frames passed to onPreviewFrame
            // keep the sensor orientation, and QR decoding works at any rotation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the device lists it among its focus modes.
            // Otherwise the default mode stays and setParameters is skipped.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Asks for a single frame. Later frames are requested one at a time through
            // MSG_NEXT_FRAME, so at most one decode runs at a time.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            hintView.setText("无法打开相机，可从相册选择二维码图片");
        }
    }

    private void closeCamera() {
        // Drops a pending frame request so the handler cannot act on a camera that is about to be
        // released.
        mHandler.removeMessages(MSG_NEXT_FRAME);
        if (camera != null) {
            // The callback is cleared before stopPreview and release so that no frame is delivered
            // to a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The size is read here, on the callback thread, while the camera is still open; the
        // decode thread only uses the captured copy.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                // Preview frames default to NV21, whose first width*height bytes are the luminance
                // plane. The crop covers the whole frame and is not mirrored.
                String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false));
                if (text != null) {
                    mHandler.obtainMessage(MSG_RESULT, text).sendToTarget();
                } else {
                    // On a miss, waits 200 ms and then asks the handler for another frame, which
                    // limits decoding to about five tries a second.
                    mHandler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, 200);
                }
            }
        }.start();
    }

    /**
     * 识别相册图片中的二维码，缩小到最长边不超过1024像素
     */
    private String decodeImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight; no pixels are
            // allocated.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits. For example, a 4000x3000 image
            // gives 4000 > 1024 at 1, 2000 > 1024 at 2, and 1000 at 4, so it decodes at about
            // 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB pixels are copied into an array for RGBLuminanceSource; the bitmap is recycled
            // right after to free its memory.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (Exception e) {
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // UTF-8 is used for byte-mode text, and TRY_HARDER trades speed for a better chance of
        // finding a code.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // Any decode exception, such as finding no code or a failed checksum, is turned into
            // null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用户二维码形如 ...?act_type=relation&id=用户id
     */
    private void handleResult(String text) {
        // A second result can arrive, from a queued MSG_RESULT or from the gallery, after one has
        // been accepted. It is dropped here.
        if (handled) {
            return;
        }
        Uri uri = Uri.parse(text);
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are treated as
        // having no id. A plain word like "hello" parses as a relative, hierarchical URI with no
        // query, so it also gives null.
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        String actType = uri.isHierarchical() ? uri.getQueryParameter("act_type") : null;
        // An unknown code does not stop scanning. The next frame is requested after 1500 ms, so
        // the same code is not toasted again every 200 ms.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, 1500);
            return;
        }
        // The flag is set before the camera is closed and the next screen starts, so no late frame
        // or reopen can start a second detail screen.
        handled = true;
        closeCamera();
        Intent intent = new Intent(this, ScanUserDetailActivity.class);
        intent.putExtra("uid", id);
        intent.putExtra("act_type", actType);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("ScanDimenCode");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("ScanDimenCode");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes pending frame and result messages so that none reaches a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
