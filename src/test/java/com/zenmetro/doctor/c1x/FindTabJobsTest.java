package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.idle;
import static com.zenmetro.doctor.c1x.JobSupport.logIn;
import static com.zenmetro.doctor.c1x.JobSupport.post;
import static com.zenmetro.doctor.c1x.JobSupport.register;
import static com.zenmetro.doctor.c1x.JobSupport.stored;
import static com.zenmetro.doctor.c1x.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.activity.StartPreciseActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The find tab: find doctors or institutions, start multi-site practice, publish and track cooperation demands. */
@RunWith(RobolectricTestRunner.class)
public class FindTabJobsTest {

    private static int accounts;

    @Before
    public void hostServices() {
        JobSupport.hostServices();
    }

    @Test
    public void findDoctorsAndInstitutionsOpensTheirPages() throws Exception {
        String me = account(2, "李找人", true, true);
        String doctor = account(2, "王大夫", true, false);
        String hospital = account(3, "仁爱医院", true, false);
        logIn(me, "abc123", false);
        MainActivity main = findTab();

        main.findViewById(R.id.fragment_find_doctors_layout).performClick();
        ContactsActivity doctors = open(main, ContactsActivity.class);
        assertEquals("find_doctor_to_this", doctors.getIntent().getAction());
        clickRow(doctors, "王大夫");
        DocInfoActivity docInfo = open(doctors, DocInfoActivity.class);
        assertEquals(uid(doctor), docInfo.getIntent().getStringExtra("uid"));
        waitShown(docInfo, "王大夫");

        main.findViewById(R.id.fragment_find_hospitals_layout).performClick();
        ContactsActivity hospitals = open(main, ContactsActivity.class);
        clickRow(hospitals, "仁爱医院");
        HosInfoActivity hosInfo = open(hospitals, HosInfoActivity.class);
        assertEquals(uid(hospital), hosInfo.getIntent().getStringExtra("uid"));
        waitShown(hosInfo, "仁爱医院");
    }

    @Test
    public void startPreciseAfterAgreementOpensThePublishList() throws Exception {
        String me = account(2, "赵多点", true, true);
        logIn(me, "abc123", false);
        MainActivity main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        StartPreciseActivity start = open(main, StartPreciseActivity.class);
        View button = start.findViewById(R.id.activity_start_precise_button);
        button.performClick();
        assertEquals(null, shadowOf(start).getNextStartedActivity()); // not agreed yet
        ((android.widget.CheckBox) start.findViewById(R.id.activity_start_precise_radiobutton)).setChecked(true);
        button.performClick();
        waitUntil("publish list", started(start, PublishListActivity.class));
        assertEquals(1, user(me).getJSONObject("setting").getInt("precise_switch"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void preciseEntryNeedsLoginThenAudit() {
        MainActivity main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn(account(2, "钱未审", false, true), "abc123", false);
        main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("开启多点执业需要实名认证，请先联系客服进行认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preciseWithAnIncompleteProfileAsksForIt() throws Exception {
        String incomplete = account(2, "孙缺资料", true, false);
        logIn(incomplete, "abc123", false);
        MainActivity main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        StartPreciseActivity start = open(main, StartPreciseActivity.class);
        ((android.widget.CheckBox) start.findViewById(R.id.activity_start_precise_radiobutton)).setChecked(true);
        start.findViewById(R.id.activity_start_precise_button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WriteBaseDocInfo1.class.getName(), next.getComponent().getClassName());
        assertEquals("not_complete", next.getAction());
        assertEquals(0, user(incomplete).getJSONObject("setting").getInt("precise_switch"));
    }

    // ------------------------------------------------------------------ set-up through the backend's own paths

    /**
     * Registers an account (2 doctor, 3 institution) and returns its phone; audited by the backend's customer-service
     * path, and with a complete profile when asked.
     */
    static String account(int type, String name, boolean audited, boolean complete) {
        String phone = String.format("138%08d", 11000000 + ++accounts);
        String uid = register(phone, name, "abc123", type);
        if (audited) {
            post("audit", "uid", uid, "audit_status", "1");
        }
        if (complete) {
            String token = post("login", "name", phone, "password", "abc123", "account_type", String.valueOf(type))
                    .optJSONObject("data").optJSONObject("base").optString("token");
            post("savepageinfo", "token", token, "dept_id", "11", "job_title_id", "2", "hospital_name", "协和医院",
                    "hospital_level_id", "1", "area_id_province", "110000", "area_id_city", "110100");
        }
        return phone;
    }

    static String uid(String phone) throws Exception {
        return user(phone).getString("uid");
    }

    static JSONObject user(String phone) throws Exception {
        JSONObject users = stored().getJSONObject("users");
        for (java.util.Iterator<String> i = users.keys(); i.hasNext(); ) {
            JSONObject u = users.getJSONObject(i.next());
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }

    // ------------------------------------------------------------------ driving the screens

    static MainActivity findTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OK", "OK")).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_find);
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle(); // what the login started
        }
        return main;
    }

    /** Builds the screen that the given one started last, with that intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    static Callable<Boolean> started(final Activity from, final Class<? extends Activity> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && type.getName().equals(next.getComponent().getClassName());
            }
        };
    }

    /** Waits for the screen's list to show the text, then taps that row (rows animate before they act). */
    static void clickRow(Activity screen, String text) {
        waitShown(screen, text);
        View row = shownIn(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void waitShown(final Activity screen, final String text) {
        waitUntil("'" + text + "' shown", new Callable<Boolean>() {
            public Boolean call() {
                View root = screen.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                return shownIn(root, text) != null;
            }
        });
    }

    static View shownIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
