/*
 * Shows the doctor's photo, name and major, or the hospital's when getDoctorBean returns null,
 * above a QR code bitmap. A bottom popup offers to save that bitmap or to open
 * ScanDimenCodeActivity. initWidget fills the views and builds the bitmap once through
 * create2DCoderBitmap, and widgetClick routes the title buttons and the three popup entries.
 * showPop dims the window; dissPopWindow or the dismiss listener restores full opacity. Both paths
 * edit the same layout params held in lp.
 */
package com.zenmetro.doctor.c1x.dimencode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.PictureUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 我的二维码
 *
 */
public class MyDimenCodeActivity extends BaseActivity {

    private Button back;
    private TextView title;
    private ImageView moreView;
    private SimpleDraweeView photoView;
    private TextView docName;
    private TextView docMajor;
    private ImageView dimencodeView;

    /**
     * Built in initWidget as BASE_CODE_URL plus act_type and id. For act_type relation and id 42,
     * the query part is act_type=relation&id=42.
     */
    private String codeUrl;// 二维码的链接
    private static final String BASE_CODE_URL = "http://appv3.qrhost.example/download/doctor?";
    private WindowManager.LayoutParams lp;

    private Bitmap dimenBitmap;
    private PopupWindow popMenu;

    /**
     * 二维码的act_type
     */
    private String act_type = "relation";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_dimencode_layout);
    }

    @Override
    public void initWidget() {
        lp = getWindow().getAttributes();
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        moreView = (ImageView) findViewById(R.id.base_title_detail_more_iamge);
        photoView = (SimpleDraweeView) findViewById(R.id.my_dimencode_doc_photo_image);
        docName = (TextView) findViewById(R.id.my_dimencode_doc_name_text);
        docMajor = (TextView) findViewById(R.id.my_dimencode_doc_major_text);
        dimencodeView = (ImageView) findViewById(R.id.my_dimencode_imageview);

        title.setText("我的二维码");
        back.setOnClickListener(this);
         moreView.setOnClickListener(this);

        moreView.setVisibility(View.VISIBLE);

        // A null doctor bean selects the hospital branch. In either branch, an empty head URL
        // falls back to a bundled placeholder image.
        if(null!=getDoctorBean()){
            if (TextUtils.isEmpty(getDoctorBean().getDocHeadUrl())) {
                photoView.setImageResource(R.drawable.doctor_base_head_photo);
            } else {
                photoView.setImageURI(Uri.parse(getDoctorBean().getDocHeadUrl()));
            }
            docName.setText(getDoctorBean().getDocName());
            docMajor.setText(getDoctorBean().getDocMajor().getOption());

            codeUrl = BASE_CODE_URL + "act_type=" + act_type + "&id=" + getDoctorBean().getId();
            AppLog.e("codeUrl ----- " + codeUrl);
            // The side length is half of element 1 of ScreenUtil.getScreenPx; if that element is
            // 1920, the bitmap is 960 by 960 pixels.
            dimenBitmap = create2DCoderBitmap(codeUrl, ScreenUtil.getScreenPx(this)[1] / 2, ScreenUtil.getScreenPx(this)[1] / 2);

        }else{
            if (TextUtils.isEmpty(getHospitalBean().getHosHeadUrl())) {
                photoView.setImageResource(R.drawable.hospital_base_head_photo);
            } else {
                photoView.setImageURI(Uri.parse(getHospitalBean().getHosHeadUrl()));
            }
            docName.setText(getHospitalBean().getHosName());
            // The major line is left blank for a hospital.
            docMajor.setText("");

            codeUrl = BASE_CODE_URL + "act_type=" + act_type + "&id=" + getHospitalBean().getId();
            AppLog.e("codeUrl ----- " + codeUrl);

            dimenBitmap = create2DCoderBitmap(getHospitalBean().getJid(), ScreenUtil.getScreenPx(this)[1] / 2, ScreenUtil.getScreenPx(this)[1] / 2);

        }



        dimencodeView.setImageBitmap(dimenBitmap);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:// 返回
                finish();
                break;
            case R.id.base_title_detail_more_iamge:
                showPop();
                break;
            case R.id.tv_camera:
                // Saving needs a bitmap. The popup closes and the toast shows only when the save
                // succeeded and the popup exists, so a failed save stays silent and leaves the
                // menu open.
                if (dimenBitmap != null) {
                    if(PictureUtil.saveBitmap(this, "my_dimencode", dimenBitmap)){
                        if (popMenu != null) {
                            dissPopWindow(popMenu);
                            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // These ids come from the shared photo-picker popup layout; showPop relabels tv_camera
            // as save and tv_album as scan.
            case R.id.tv_album:
                Intent intent = new Intent(this, ScanDimenCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cancel:
                if (popMenu != null) {
                    dissPopWindow(popMenu);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHSNSPause() {

    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onHSNSResume() {

    }

    /**
     * 生成二维码
     *
     * @param QR_WIDTH
     * @param QR_HEIGHT
     * @return Bitmap
     */
    public final Bitmap create2DCoderBitmap(String url, int QR_WIDTH, int QR_HEIGHT) {
        Bitmap bitmap = null;
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                // Null or empty content yields no bitmap, the same result as an encoding failure.
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // Makes zxing encode the text as UTF-8, so non-ASCII content is kept.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            // One int per pixel in row-major order: pixel (x, y) sits at y * QR_WIDTH + x. With
            // width 960, x 5 and y 2, that is index 1925.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 逐个像素生成二维码的图片,
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all others opaque white, both with alpha
                    // 0xff.
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // Copies the array into the bitmap with stride QR_WIDTH, matching the row layout used
            // above.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            // An encoding failure is only logged, and the method returns null.
            AppLog.e("生成二维码错误");
        }
        return bitmap;
    }

    private void showPop() {
        // Dims the activity window to 45 percent opacity while the menu shows.
        lp.alpha = 0.45f;
        getWindow().setAttributes(lp);

        LinearLayout llSelectPhoto = (LinearLayout) View.inflate(this, R.layout.pop_write_docinfo_select_photo, null);
        TextView tvSave = (TextView) llSelectPhoto.findViewById(R.id.tv_camera);
        TextView tvScan = (TextView) llSelectPhoto.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) llSelectPhoto.findViewById(R.id.tv_cancel);

        tvSave.setText("保存图片");
        tvScan.setText("扫描二维码");

        tvCancel.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // The PopupWindow is built on the first call and reused after that. Its dismiss listener
        // sets alpha back to 1 however the popup closes.
        if (popMenu == null) {
            popMenu = new PopupWindow(this);
            popMenu.setContentView(llSelectPhoto);
            popMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popMenu.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    ((Activity) mContext).getWindow().setAttributes(lp);
                }
            });
        }
        popMenu.setAnimationStyle(R.style.view_animation);
        popMenu.setBackgroundDrawable(new ColorDrawable( Color.WHITE));
        // Being focusable with a background lets outside touches and the back key dismiss the
        // popup, which also runs the dismiss listener.
        popMenu.setFocusable(true);
        popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        popMenu.update();

    }

    private void dissPopWindow(PopupWindow pop) {
        // Does nothing when the popup is null or already hidden. The alpha reset repeats what the
        // dismiss listener does.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }
}
