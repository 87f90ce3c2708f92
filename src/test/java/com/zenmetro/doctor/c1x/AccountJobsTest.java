/*
 * Drives whole account journeys through the app's real screens under Robolectric: registering,
 * logging in, resetting a password, logging out and being signed out. Each step types into
 * EditTexts, clicks a view, and then opens the next screen with the Intent the previous one
 * started, using start. Results are checked in four places: toasts, the doctor object saved in
 * ZenmetroApplication.docSpManager, XXService's authentication, and the JSON that
 * JobSupport.stored() returns. Waits poll through JobSupport.waitUntil, since network replies come
 * back asynchronously. Accounts are set up over JobSupport.post, and setUp runs hostServices
 * before every test.
 */
package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.AccountManagerActivity;
import com.zenmetro.doctor.c1x.activity.AuthCodeActivity;
import com.zenmetro.doctor.c1x.activity.ForgotPasswordActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.activity.RegisterActivity;
import com.zenmetro.doctor.c1x.activity.SelectDepartmentActivity;
import com.zenmetro.doctor.c1x.activity.SettingActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.service.XXBroadcastReceiver;
import com.zenmetro.doctor.c1x.im.service.XXService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, log in, reset a password, log out, forced sign-out; then the checks these rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AccountJobsTest {

    @Before
    public void setUp() {
        hostServices();
    }

    @Test
    public void registerDoctorFromTheGuide() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Opening the guide with the package's launch Intent starts the app as a user would from
        // the launcher.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        guide.findViewById(R.id.guide_rigester_button).performClick();
        Activity register = start(guide, RegisterActivity.class);
        type(register, R.id.activity_register_user_name_edittext, "13900000001");
        type(register, R.id.activity_register_real_name_edittext, "李医生");
        type(register, R.id.activity_register_user_password_edittext, "secret9");
        register.findViewById(R.id.activity_register_next_button).performClick();
        Activity authCode = start(register, AuthCodeActivity.class);

        authCode.findViewById(R.id.activity_auth_code_resend_button).performClick();
        TextView sent = (TextView) authCode.findViewById(R.id.activity_auth_code_user_phone_text);
        waitUntil("code sent", () -> sent.getVisibility() == View.VISIBLE);
        // SMS codes are looked up under "phone/type"; registration uses type 1 and the
        // forgotten-password flow uses type 2.
        type(authCode, R.id.activity_auth_code_edittext, smsCode("13900000001", 1));
        authCode.findViewById(R.id.activity_auth_code_finish_button).performClick();
        Activity depart = start(authCode, SelectDepartmentActivity.class);

        RecyclerView departs = (RecyclerView) depart.findViewById(R.id.select_department_two_recycleview);
        // Each poll first lets a 20 ms frame pass, so the RecyclerView gets to lay out the rows
        // that arrive.
        waitUntil("departments", () -> frame() && departs.getChildCount() > 0);
        departs.getChildAt(0).performClick();
        // Stages a small temporary .png file for the album picker, so that the album choice below
        // returns that file.
        pickerHas(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        depart.findViewById(R.id.select_department_upload_photo_imageview).performClick();
        // The upload click shows a popup window, and its album entry is found in that popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album).performClick();
        // Lets the picked photo be handled before the start button is pressed.
        idle();
        depart.findViewById(R.id.select_department_start_button).performClick();
        Activity main = start(depart, MainActivity.class);

        // The final screen only counts as reached once the chat service has signed in.
        waitUntil("XMPP session", () -> service(XXService.class).isAuthenticated());
        DoctorBean doctor = (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
        assertEquals(1, doctor.getIsSetDepart());
        JSONObject user = stored().getJSONObject("users").getJSONObject(doctor.getId());
        assertEquals("李医生", user.getString("realname"));
        // The first department row is expected to carry id 11 on the stored user.
        assertEquals("11", user.getString("dept_id"));
        assertTrue(user.getString("user_photo_url").length() > 0);
        assertEquals(user.getString("user_photo_url"), doctor.getDocHeadUrl());
        assertMyTabShows(main, "李医生");
    }

    @Test
    public void logInAsDoctor() throws Exception {
        registerWithDepartment("13800000001", "张医生", "secret1");
        Intent opened = logIn("13800000001", "secret1", false);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(service(XXService.class).isAuthenticated());
        assertMyTabShows(Robolectric.buildActivity(MainActivity.class, opened).setup().get(), "张医生");
    }

    @Test
    public void logInAsInstitution() {
        // Account type 3, logged in with the institution flag set, leaves no doctor object saved
        // but still opens the main screen.
        register("13800000002", "仁心医院", "secret2", 3);
        Intent opened = logIn("13800000002", "secret2", true);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(ZenmetroApplication.docSpManager.getObject("doctor"));
        assertTrue(service(XXService.class).isAuthenticated());
        assertMyTabShows(Robolectric.buildActivity(MainActivity.class, opened).setup().get(), "仁心医院");
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        register("13700000001", "王医生", "oldpass1", 2);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activity_login_forgot_password_text).performClick();
        Activity forgot = start(login, ForgotPasswordActivity.class);
        type(forgot, R.id.activity_forgot_user_name_edittext, "13700000001");
        type(forgot, R.id.activity_forgot_user_password_edittext, "newpass1");
        forgot.findViewById(R.id.activity_forgot_next_button).performClick();
        Activity authCode = start(forgot, AuthCodeActivity.class);
        // AuthCodeActivity is reused for this flow; the "forgotpwd" action is what sets it apart
        // from registration.
        assertEquals("forgotpwd", authCode.getIntent().getAction());
        authCode.findViewById(R.id.activity_auth_code_resend_button).performClick();
        waitUntil("code sent", () -> stored().getJSONObject("sms").has("13700000001/2"));
        type(authCode, R.id.activity_auth_code_edittext, smsCode("13700000001", 2));
        authCode.findViewById(R.id.activity_auth_code_finish_button).performClick();
        start(authCode, LoginActivity.class);
        assertEquals("密码找回成功,请重新登录", ShadowToast.getTextOfLatestToast());

        // After the reset, logging in with the old password gets code 1002 back.
        assertEquals("1002", post("login", "name", "13700000001", "password", "oldpass1", "account_type", "2")
                .getString("code"));
        // this doctor has no department yet: the login goes on to choosing one
        assertEquals(SelectDepartmentActivity.class.getName(),
                logIn("13700000001", "newpass1", false).getComponent().getClassName());
    }

    @Test
    public void logOutFromAccountSettings() throws Exception {
        registerWithDepartment("13600000001", "赵医生", "secret6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13600000001", "secret6", false))
                .setup().get();
        String token = ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getToken();
        assertMyTabShows(main, "赵医生");
        main.findViewById(R.id.base_title_detail_more_iamge).performClick();
        Activity more = start(main, MoreActivity.class);
        more.findViewById(R.id.rl_more_setting).performClick();
        Activity setting = start(more, SettingActivity.class);
        setting.findViewById(R.id.ll_account).performClick();
        Activity account = start(setting, AccountManagerActivity.class);
        account.findViewById(R.id.btn_exit_login).performClick();
        // Each poll of next() takes one started Intent off the queue, so the loop ends only once
        // the MainActivity Intent comes up.
        waitUntil("back to main", () -> MainActivity.class.getName().equals(next(account)));

        assertNull(ZenmetroApplication.docSpManager.getObject("doctor"));
        assertFalse(service(XXService.class).isAuthenticated());
        // The old token is gone from the stored tokens, so the logout also reached the server.
        assertFalse(stored().getJSONObject("tokens").has(token));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
        // After logout the main screen is on the share tab, and switching to My starts
        // LoginActivity instead of showing a profile.
        assertEquals(R.id.main_tab_share, tabs.getCheckedRadioButtonId());
        tabs.check(R.id.main_tab_my);
        assertEquals(LoginActivity.class.getName(), next(main));

        // the system stops the chat service once nothing binds it: a stopped one hears no more broadcasts
        XXService stopped = Robolectric.buildService(XXService.class).create().destroy().get();
        // The stopped service must be gone from both listener lists and must not remain registered
        // for the reconnect alarm broadcast.
        assertFalse(XXBroadcastReceiver.mListeners.contains(stopped));
        assertFalse(BaseActivity.mListeners.contains(stopped));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(XXService.RECONNECT_ALARM))
                .contains(ReflectionHelpers.getField(stopped, "mAlarmReceiver")));
    }

    @Test
    public void forcedSignOutWhenTheTokenIsNoLongerValid() throws Exception {
        registerWithDepartment("13500000001", "孙医生", "secret5");
        Intent opened = logIn("13500000001", "secret5", false);
        // Ends the session's token on the server before the main screen makes its first request.
        post("logout", "token", ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getToken());

        // the main screen opens while the chat session lives on; its feed request answers 1010
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, opened).setup();
        MainActivity main = started.get();
        // The token refusal sends the user to login with a toast, and afterwards clears the saved
        // doctor and the chat session.
        waitUntil("sent to login", () -> LoginActivity.class.getName().equals(next(main)));
        assertEquals("账号在其他地方登陆，请重新登录~~", ShadowToast.getTextOfLatestToast());
        waitUntil("stores cleared", () -> ZenmetroApplication.docSpManager.getObject("doctor") == null);
        assertFalse(service(XXService.class).isAuthenticated());

        // Ends the first MainActivity before the second account logs in.
        started.destroy();

        // logged in elsewhere: the new login ends this session's token, and XXService's token check answers 1010
        registerWithDepartment("13500000002", "周医生", "secret5");
        MainActivity second = Robolectric.buildActivity(MainActivity.class, logIn("13500000002", "secret5", false))
                .setup().get();
        DoctorBean doctor = (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
        post("login", "name", "13500000002", "password", "secret5", "account_type", "2");
        ((RadioGroup) second.findViewById(R.id.main_tab_group)).check(R.id.main_tab_my);
        waitUntil("the My tab's notice", () -> "账号在其他地方登陆，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Makes ActivityManager report MainActivity as the top activity of the running task.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // A second XMPP login with the same user id and the "mobile" resource, made outside the
        // app on port 5222.
        XMPPConnection elsewhere = new XMPPConnection(config);
        elsewhere.connect();
        elsewhere.login(doctor.getId(), RuntimeEnvironment.getApplication().getString(R.string.xmpp_password), "mobile");
        try {
            // the session ends with a stream error, and XXService retries when its reconnect alarm goes off
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.ALARM_SERVICE));
            waitUntil("reconnect alarm", () -> alarms.peekNextScheduledAlarm() != null);
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            waitUntil("notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            elsewhere.disconnect();
        }
        assertNull(ZenmetroApplication.docSpManager.getObject("doctor"));
        // Drops the Intents already started, so the next() below sees only what the dialog's
        // positive button starts.
        shadowOf(second).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), next(second));
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersRefusal() {
        registerWithDepartment("13400000001", "吴医生", "secret4");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.activity_login_button);
        // Each row holds the phone, the password and the toast expected for it; every case is
        // rejected, so the same screen is reused throughout.
        String[][] cases = {{"", "secret4", "请输入您的手机号"}, {"13400000001", "", "请输入您的密码"},
                {"12345", "secret4", "请输入正确的手机号"}, {"13400000001", "abc", "密码格式不正确"}};
        for (String[] c : cases) {
            type(login, R.id.activity_login_user_name_edittext, c[0]);
            type(login, R.id.activity_login_user_password_edittext, c[1]);
            button.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone from the last case is still in the field, so this tries a well-formed but
        // wrong password against the server.
        type(login, R.id.activity_login_user_password_edittext, "wrong44");
        button.performClick();
        waitUntil("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login clears the password field and starts no screen.
        assertEquals("", ((EditText) login.findViewById(R.id.activity_login_user_password_edittext)).getText().toString());
        assertNull(next(login));
    }

    @Test
    public void registrationChecksItsInputTheTakenPhoneAndTheSmsCode() throws Exception {
        register("13300000001", "郑医生", "secret3", 2);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View next = register.findViewById(R.id.activity_register_next_button);
        // The last row reuses the phone registered above, so that refusal only arrives after a
        // server reply; this is why every case waits instead of asserting at once.
        String[][] cases = {{"", "郑医生", "secret3", "请输出您的手机号"}, {"13300000002", "", "secret3", "请输出您的真实姓名"},
                {"13300000002", "郑医生", "", "请输出您的密码"}, {"13300000002", "郑", "secret3", "真实姓名2-6个字"},
                {"13300000001", "郑医生", "secret3", "该手机号已注册"}};
        for (String[] c : cases) {
            type(register, R.id.activity_register_user_name_edittext, c[0]);
            type(register, R.id.activity_register_real_name_edittext, c[1]);
            type(register, R.id.activity_register_user_password_edittext, c[2]);
            next.performClick();
            waitUntil(c[3], () -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(next(register));

        // Builds the Intent that registration would start, with its action and its phone, realName
        // and password extras, so the code screen can be tested without going through the form.
        Intent toCode = new Intent(register, AuthCodeActivity.class).setAction("register")
                .putExtra("phone", "13300000002").putExtra("realName", "郑医生").putExtra("password", "secret3");
        Activity authCode = Robolectric.buildActivity(AuthCodeActivity.class, toCode).setup().get();
        authCode.findViewById(R.id.activity_auth_code_resend_button).performClick();
        waitUntil("code sent", () -> stored().getJSONObject("sms").has("13300000002/1"));
        // Picks a six-digit code that cannot match the stored one.
        String wrong = smsCode("13300000002", 1).equals("000000") ? "111111" : "000000";
        type(authCode, R.id.activity_auth_code_edittext, wrong);
        authCode.findViewById(R.id.activity_auth_code_finish_button).performClick();
        waitUntil("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(authCode));
        // The wrong code leaves the account uncreated, so a login for it gets code 1001.
        assertEquals("1001", post("login", "name", "13300000002", "password", "secret3", "account_type", "2")
                .getString("code"));
    }

    // ---------------------------------------------------------------- helpers

    private static void registerWithDepartment(String phone, String name, String password) {
        // Sets up an account as type 2 and gives it department 11 over the same post calls the app
        // makes, then logs the token out so the test's own login starts a fresh session.
        try {
            register(phone, name, password, 2);
            String token = post("login", "name", phone, "password", password, "account_type", "2")
                    .getJSONObject("data").getJSONObject("base").getString("token");
            post("savepageinfo", "token", token, "dept_id", "11");
            post("logout", "token", token);
        } catch (Exception e) {
            // Wraps checked exceptions so tests without a throws clause can call this helper.
            throw new AssertionError(e);
        }
    }

    private static String smsCode(String phone, int type) throws Exception {
        return stored().getJSONObject("sms").getJSONObject(phone + "/" + type).getString("code");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String next(Activity from) {
        // getNextStartedActivity removes the Intent it returns, so each call sees a different
        // Intent and returns null once none are left.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the activity starts the screen, and opens it with the Intent that it started. */
    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        // A one-slot array lets the lambda keep the Intent it polled, because it can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil(screen.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the first screen started was not the expected one, rather than waiting for
        // another.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Lets a frame pass: RecyclerView rows are laid out on the next frame. */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Always returns true so it can stand first in an && condition and idle on every poll.
        return true;
    }


    private static void pickerHas(byte[] photo) throws Exception {
        File file = File.createTempFile("head", ".png");
        Files.write(file.toPath(), photo);
        JobSupport.galleryHas(file.getPath());
    }

    /** Opens the My tab and waits until it shows the name. */
    private static void assertMyTabShows(Activity main, String name) {
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_my);
        // Rescans the whole window on each frame until a shown TextView holds exactly the name.
        waitUntil("my tab showing " + name, () -> frame() && texts(main.getWindow().getDecorView()).contains(name));
    }

    private static List<String> texts(View view) {
        List<String> all = new ArrayList<String>();
        // isShown also checks every ancestor's visibility, so text on hidden tabs or pages is not
        // counted.
        if (view instanceof TextView && view.isShown()) {
            all.add(((TextView) view).getText().toString());
        }
        // Walks the children depth-first and adds their texts after the parent's own.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }
}
