package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.logIn;
import static com.zenmetro.doctor.c1x.JobSupport.register;
import static com.zenmetro.doctor.c1x.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.activity.SendAddFriendMsgActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.dimencode.MyDimenCodeActivity;
import com.zenmetro.doctor.c1x.dimencode.ScanDimenCodeActivity;
import com.zenmetro.doctor.c1x.dimencode.ScanUserDetailActivity;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the More screen: QR code, orders, wealth, favourites, block list and settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    private static final String PASSWORD = "secret1";

    @Before
    public void hostServices() {
        JobSupport.hostServices();
    }

    @Test
    public void myQrCodeIsSavedAndAnotherDoctorsCodeScannedFromAnImageOpensTheirDetail() throws Exception {
        String otherPhone = phone();
        String other = register(otherPhone, "扫码对象", PASSWORD, 2);
        logIn(otherPhone, PASSWORD);
        MoreActivity otherMore = more();
        otherMore.findViewById(R.id.rl_doc_qr_code).performClick();
        MyDimenCodeActivity myCode = follow(otherMore, MyDimenCodeActivity.class);
        assertEquals("扫码对象", text(myCode, R.id.my_dimencode_doc_name_text));
        assertTrue(((ImageView) myCode.findViewById(R.id.my_dimencode_imageview)).getDrawable() instanceof BitmapDrawable);
        myCode.findViewById(R.id.base_title_detail_more_iamge).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_camera).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        signUpAndLogIn("扫码者");
        MoreActivity more = more();
        more.findViewById(R.id.rl_more_qr_code).performClick();
        ScanDimenCodeActivity scan = follow(more, ScanDimenCodeActivity.class);
        scan.findViewById(R.id.base_activity_title_right_text).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(newestImage()));
        ScanUserDetailActivity detail = follow(scan, ScanUserDetailActivity.class);
        assertEquals(other, detail.getIntent().getStringExtra("uid"));
        waitUntil("scanned doctor shown", () -> "扫码对象".equals(text(detail, R.id.scan_userinfo_name_text)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scan_userinfo_add_layout).getVisibility());
        detail.findViewById(R.id.scan_userinfo_add_friend_btn).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(SendAddFriendMsgActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(other, ((DoctorBean) add.getSerializableExtra("doctor")).getId());
        assertEquals(5, add.getIntExtra("add_type", 0));
    }

    // ---------------------------------------------------------------- helpers

    private static int count;

    private static String phone() {
        return String.format("138%08d", (System.nanoTime() / 1000 + count++) % 100000000L);
    }

    /** Registers a doctor and logs the app in as that doctor. */
    private static String signUpAndLogIn(String name) {
        String phone = phone();
        String uid = register(phone, name, PASSWORD, 2);
        logIn(phone, PASSWORD);
        return uid;
    }

    /** Opens More as the My tab's "more" icon does (MyFragmentDoc). */
    private static MoreActivity more() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("userType", 2)
                .putExtra("doctor", (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor"));
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    /** What a picture picker hands back: the newest image of the MediaStore. */
    private static Uri newestImage() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC");
        c.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        c.close();
        return uri;
    }

    /** Builds the activity that the last click started. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
