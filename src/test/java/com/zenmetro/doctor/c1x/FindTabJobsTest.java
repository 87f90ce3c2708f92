/*
 * Robolectric tests that drive the find tab end to end. Each test sets up accounts and demands
 * through JobSupport's backend calls, logs in, builds each screen from the intent the previous
 * screen recorded, and taps rows and pickers. It then checks both the visible text and the JSON
 * returned by stored(). The framework never launches screens itself: open consumes the last
 * started intent, and answer hands a picker's result back to the screen that asked for it. Replies
 * that arrive later are awaited by polling with waitUntil. waitShown forces a layout before each
 * check so that newly added rows can be found.
 */
package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.idle;
import static com.zenmetro.doctor.c1x.JobSupport.logIn;
import static com.zenmetro.doctor.c1x.JobSupport.post;
import static com.zenmetro.doctor.c1x.JobSupport.register;
import static com.zenmetro.doctor.c1x.JobSupport.stored;
import static com.zenmetro.doctor.c1x.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.DoctorPublishActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.HospitalPublishActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MulitSelectCityActivity;
import com.zenmetro.doctor.c1x.activity.MultiSelectActivity;
import com.zenmetro.doctor.c1x.activity.PublishAddCustomActivity;
import com.zenmetro.doctor.c1x.activity.PublishDetailActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.activity.SelectDepartmentActivity;
import com.zenmetro.doctor.c1x.activity.SingleSelectionActivity;
import com.zenmetro.doctor.c1x.activity.StartPreciseActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.fragment.PublishEndFragment;
import com.zenmetro.doctor.c1x.fragment.PublishIngFragment;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The find tab: find doctors or institutions, start multi-site practice, publish and track cooperation demands. */
@RunWith(RobolectricTestRunner.class)
public class FindTabJobsTest {

    /**
     * Count of accounts registered so far. account pre-increments it so every phone differs, and
     * nothing in this class resets it, so phone numbers keep rising across all tests in the run.
     */
    private static int accounts;

    /**
     * Calls JobSupport.hostChatServices before each test, ahead of any account, login or screen
     * the test creates.
     */
    @Before
    public void hostServices() {
        JobSupport.hostChatServices();
    }

    @Test
    public void findDoctorsAndInstitutionsOpensTheirPages() throws Exception {
        // The searching account is audited and complete. The two targets are only audited, which
        // is enough for their rows to open a details page.
        String me = account(2, "李找人", true, true);
        String doctor = account(2, "王大夫", true, false);
        String hospital = account(3, "仁爱医院", true, false);
        logIn(me, "abc123", false);
        MainActivity main = findTab();

        main.findViewById(R.id.fragment_find_doctors_layout).performClick();
        ContactsActivity doctors = open(main, ContactsActivity.class);
        // The doctors list is started with this action, while the hospitals entry opens the same
        // ContactsActivity class.
        assertEquals("find_doctor_to_this", doctors.getIntent().getAction());
        clickRow(doctors, R.id.contacts_recycler_view, "王大夫");
        DocInfoActivity docInfo = open(doctors, DocInfoActivity.class);
        assertEquals(uid(doctor), docInfo.getIntent().getStringExtra("uid"));
        waitShown(docInfo, "王大夫");
        // Opening the search bar and typing a name with no match must replace the earlier rows.
        // waitShown passes only once the empty-list text is visible.
        doctors.findViewById(R.id.ll_contacts_search).performClick();
        ((EditText) doctors.findViewById(R.id.contacts_title_search_edittext)).setText("没有这个人");
        waitShown(doctors, "暂无数据~"); // and not the rows from before the search

        main.findViewById(R.id.fragment_find_hospitals_layout).performClick();
        ContactsActivity hospitals = open(main, ContactsActivity.class);
        clickRow(hospitals, R.id.contacts_recycler_view, "仁爱医院");
        HosInfoActivity hosInfo = open(hospitals, HosInfoActivity.class);
        assertEquals(uid(hospital), hosInfo.getIntent().getStringExtra("uid"));
        waitShown(hosInfo, "仁爱医院");
        // the page's answer can come after the user has left it
        final HosInfoActivity left = Robolectric.buildActivity(HosInfoActivity.class, hosInfo.getIntent()).create().start().resume().pause().stop().get();
        // That copy of the page was paused and stopped right after creation. The wait passes only
        // once a fragment is attached anyway, so the reply must still be applied to a stopped
        // page.
        waitUntil("the late answer", new Callable<Boolean>() {
            public Boolean call() {
                return !left.getSupportFragmentManager().getFragments().isEmpty();
            }
        });
    }

    @Test
    public void startPreciseAfterAgreementOpensThePublishList() throws Exception {
        String me = account(2, "赵多点", true, true);
        logIn(me, "abc123", false);
        MainActivity main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        StartPreciseActivity start = open(main, StartPreciseActivity.class);
        View button = start.findViewById(R.id.activity_start_precise_button);
        // The first tap comes before the agreement box is checked.
        button.performClick();
        assertEquals(null, shadowOf(start).getNextStartedActivity()); // not agreed yet
        ((android.widget.CheckBox) start.findViewById(R.id.activity_start_precise_radiobutton)).setChecked(true);
        button.performClick();
        // started peeks without consuming, so the intent stays queued after the wait.
        waitUntil("publish list", started(start, PublishListActivity.class));
        // Agreeing and starting stores 1 in the user's precise_switch setting.
        assertEquals(1, user(me).getJSONObject("setting").getInt("precise_switch"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void findTabNeedsLoginThenAudit() {
        // Nobody is logged in yet, so the precise entry sends the user to LoginActivity instead.
        MainActivity main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This account is only registered, never logged in, so that it appears as an unaudited row
        // in the doctors list.
        account(2, "冯待审", false, false);
        // The logged-in account has a complete profile but no audit. The precise entry then starts
        // no screen and shows the verification toast instead.
        logIn(account(2, "钱未审", false, true), "abc123", false);
        main = findTab();
        main.findViewById(R.id.fragment_find_precise_content_layout).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("开启多点执业需要实名认证，请先联系客服进行认证", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fragment_find_doctors_layout).performClick();
        ContactsActivity doctors = open(main, ContactsActivity.class);
        clickRow(doctors, R.id.contacts_recycler_view, "冯待审"); // an unaudited doctor's page stays shut
        assertEquals(null, shadowOf(doctors).getNextStartedActivity());
    }

    @Test
    public void preciseWithAnIncompleteProfileAsksForIt() throws Exception {
        // This account is audited but has no saved profile, so agreeing leads to the profile form
        // instead of the publish list.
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
        // Building the form from that intent shows it starts with the not_complete action. The
        // setting checked next stays 0 because the switch was never turned on.
        Robolectric.buildActivity(WriteBaseDocInfo1.class, next).setup();
        assertEquals(0, user(incomplete).getJSONObject("setting").getInt("precise_switch"));
    }

    @Test
    public void publishDemandAsDoctorAppearsInTheList() throws Exception {
        logIn(account(2, "周医生", true, true), "abc123", false);
        // The list is built directly, without going through the find tab, after the login.
        PublishListActivity list = Robolectric.buildActivity(PublishListActivity.class).setup().get();
        list.findViewById(R.id.activity_publish_list_publish_doctor_button).performClick();
        DoctorPublishActivity publish = open(list, DoctorPublishActivity.class);
        ListView factors = (ListView) publish.findViewById(R.id.collaborate_factor_listview);

        publish.findViewById(R.id.publish_collaborate_add_content_layout).performClick();
        MultiSelectActivity content = open(publish, MultiSelectActivity.class);
        // Two labels are picked in the multi-select picker, which returns only when its
        // title-right button is tapped.
        clickRow(content, R.id.activity_single_select_recyclerview, "手术合作");
        clickRow(content, R.id.activity_single_select_recyclerview, "坐诊");
        answer(publish, content, R.id.base_activity_title_right_text);
        clickItem(factors, 0); // match_type
        SingleSelectionActivity type = open(publish, SingleSelectionActivity.class);
        clickRow(type, R.id.activity_single_select_recyclerview, "远程会诊");
        // The single-selection picker finishes on its own when a row is tapped, so answer gets 0
        // and taps nothing.
        answer(publish, type, 0);
        clickItem(factors, 3); // department
        SelectDepartmentActivity dept = open(publish, SelectDepartmentActivity.class);
        clickRow(dept, R.id.select_department_two_recycleview, "消化内科");
        answer(publish, dept, R.id.base_activity_title_right_text);
        ConnectivityManager connectivity = (ConnectivityManager) publish.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A second department screen is built from the same intent while offline, and it must
        // explain its empty list with a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null); // with no network the department list says why it is empty
        Robolectric.buildActivity(SelectDepartmentActivity.class, dept.getIntent()).setup();
        idle();
        assertEquals("No Network！", ShadowToast.getTextOfLatestToast());
        // The saved network is restored so the rest of the publish flow can reach the backend.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        clickItem(factors, 8); // match_address
        MulitSelectCityActivity city = open(publish, MulitSelectCityActivity.class);
        clickRow(city, R.id.select_city_recycleview, "北京市");
        clickRow(city, R.id.select_city_recycleview, "北京市"); // picked and unpicked: no city is chosen
        city.findViewById(R.id.base_activity_title_right_text).performClick();
        // With no city chosen, the confirm button only shows a toast and the picker stays open.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());
        clickRow(city, R.id.select_city_recycleview, "北京市");
        answer(publish, city, R.id.base_activity_title_right_text);
        publish.findViewById(R.id.activity_publish_add_info_view).performClick();
        PublishAddCustomActivity info = open(publish, PublishAddCustomActivity.class);
        ((EditText) info.findViewById(R.id.publish_add_custom_key_edittext)).setText("出诊时间");
        ((EditText) info.findViewById(R.id.publish_add_custom_value_edittext)).setText("周六");
        answer(publish, info, R.id.base_activity_title_right_text);
        ((EditText) publish.findViewById(R.id.publish_collaborate_content_detail_edit)).setText("每周一天");

        // The title-right button submits the whole form. The screen finishes once the backend has
        // answered.
        publish.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("published", finished(publish));
        // The publish screen has already finished, so answer passes 0 and only forwards its result
        // to the list.
        answer(list, publish, 0);
        // The list row joins the two picked labels with a slash.
        waitShown(list, "手术合作/坐诊");
        dragForTheNextPage(list, PublishIngFragment.class, "手术合作/坐诊");
        JSONObject demand = lastDemand();
        // The two picked labels are stored as a list of objects holding cooperation ids. The
        // hospital levels checked later are stored as plain strings instead.
        assertEquals("[{\"cooperation_id\":\"1\"},{\"cooperation_id\":\"2\"}]", demand.getJSONArray("content_label").toString());
        assertEquals("2", demand.getString("match_type"));
        assertEquals("12", demand.getString("dept_id"));
        assertEquals("110100", demand.getJSONArray("option_address").getJSONObject(0).getString("area_id_city"));
        assertEquals("周六", demand.getJSONArray("base_custom").getJSONObject(0).getString("info_val"));
        assertEquals("每周一天", demand.getString("content_describe"));
        // Publishing from the doctor button stores match_object 2. The hospital button stores 3.
        assertEquals(2, demand.getInt("match_object"));
    }

    @Test
    public void publishDemandAsInstitutionAppearsInTheList() throws Exception {
        // An institution logs in here, with the third logIn argument true, unlike the doctor
        // logins.
        logIn(account(3, "康宁诊所", true, true), "abc123", true);
        PublishListActivity list = Robolectric.buildActivity(PublishListActivity.class).setup().get();
        list.findViewById(R.id.activity_publish_list_publish_hospital_button).performClick();
        HospitalPublishActivity publish = open(list, HospitalPublishActivity.class);
        ListView factors = (ListView) publish.findViewById(R.id.collaborate_factor_listview);

        publish.findViewById(R.id.publish_collaborate_add_content_layout).performClick();
        MultiSelectActivity content = open(publish, MultiSelectActivity.class);
        clickRow(content, R.id.activity_single_select_recyclerview, "科研合作");
        answer(publish, content, R.id.base_activity_title_right_text);
        // Submitting before a cooperation type is chosen stops at a toast, even though content is
        // already picked.
        publish.findViewById(R.id.base_activity_title_right_text).performClick();
        assertEquals("请选择合作类型", ShadowToast.getTextOfLatestToast());
        clickItem(factors, 0);
        SingleSelectionActivity type = open(publish, SingleSelectionActivity.class);
        clickRow(type, R.id.activity_single_select_recyclerview, "多点执业");
        answer(publish, type, 0);
        clickItem(factors, 2); // hos_property
        MultiSelectActivity level = open(publish, MultiSelectActivity.class);
        clickRow(level, R.id.activity_single_select_recyclerview, "三级甲等");
        answer(publish, level, R.id.base_activity_title_right_text);
        clickItem(factors, 3); // hos_scale
        SingleSelectionActivity scale = open(publish, SingleSelectionActivity.class);
        clickRow(scale, R.id.activity_single_select_recyclerview, "50-200人");
        answer(publish, scale, 0);

        publish.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("published", finished(publish));
        answer(list, publish, 0);
        waitShown(list, "科研合作");
        JSONObject demand = lastDemand();
        assertEquals(3, demand.getInt("match_object"));
        assertEquals("1", demand.getString("match_type"));
        // The picked level is stored as a list of id strings, while the scale is stored as one id.
        assertEquals("[\"1\"]", demand.getJSONArray("hospital_level_id").toString());
        assertEquals("2", demand.getString("people_scale_id"));
    }

    @Test
    public void trackDemandTalkToAMatchAndEndIt() throws Exception {
        String me = account(2, "吴医生", true, true);
        String clinic = account(3, "同心医院", true, true);
        // Both demands share cooperation label 2 and match type 1, and each targets the other's
        // account type. The clinic's demand also names dept_id 11, the department account saved in
        // the doctor's profile.
        String mine = demand(me, 2, "{\"content_label\":[{\"cooperation_id\":\"2\"}],\"match_type\":\"1\",\"match_object\":3}");
        String theirs = demand(clinic, 3, "{\"content_label\":[{\"cooperation_id\":\"2\"}],\"match_type\":\"1\","
                + "\"match_object\":2,\"dept_id\":\"11\"}");
        logIn(me, "abc123", false);
        PublishListActivity list = Robolectric.buildActivity(PublishListActivity.class).setup().get();
        // The doctor's own demand row reports one match, which opens its details with that
        // demand's match_id.
        clickRow(list, R.id.fragment_publish_list_recycler_view, "已为您匹配到1个结果");
        PublishDetailActivity detail = open(list, PublishDetailActivity.class);
        assertEquals(mine, detail.getIntent().getStringExtra("match_id"));
        // Tapping the clinic's row inside the details opens a second details screen for the
        // clinic's demand.
        clickRow(detail, R.id.publish_detail, "同心医院");
        PublishDetailActivity match = open(detail, PublishDetailActivity.class);
        assertEquals(theirs, match.getIntent().getStringExtra("match_id"));
        waitShown(match, "同心医院");
        match.findViewById(R.id.talk).performClick();
        ChatActivity chat = open(match, ChatActivity.class);
        // The chat screen is given the clinic as a HospitalBean whose id is the clinic's uid.
        assertEquals(uid(clinic), ((HospitalBean) chat.getIntent().getSerializableExtra("hospitalBean")).getId());
        // Opening the chat must record a link-up whose newest entry names the doctor's own demand,
        // not the clinic's.
        waitUntil("link-up stored", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray linkups = stored().getJSONArray("linkups");
                // Only the last entry is checked, so link-ups left by earlier tests do not count.
                return linkups.length() > 0 && mine.equals(linkups.getJSONObject(linkups.length() - 1).getString("match_id"));
            }
        });

        clickRow(list, R.id.fragment_publish_list_recycler_view, "已为您匹配到1个结果"); // back in the list
        detail = open(list, PublishDetailActivity.class);
        waitShown(detail, "已为您匹配到1个结果");
        // The more icon opens a popup window. Its finish item is found through the application's
        // latest popup.
        detail.findViewById(R.id.base_title_detail_more_iamge).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.finish).performClick();
        waitUntil("ended", finished(detail));
        // Ending a demand stores status 2. Deleting one stores status 3, as checked in the last
        // test.
        assertEquals(2, stored().getJSONObject("demands").getJSONObject(mine).getInt("status"));
        answer(list, detail, 0);
        ((TabLayout) list.findViewById(R.id.publish_list_sliding_tabs)).getTabAt(1).select();
        for (Fragment tab : list.getSupportFragmentManager().getFragments()) {
            // The end tab must show the ended demand's label. Every other tab shows its
            // empty-demand text, since the doctor's only demand has ended.
            waitShown(list, tab.getView(), tab instanceof PublishEndFragment ? "坐诊" : "暂无需求");
        }
        dragForTheNextPage(list, PublishEndFragment.class, "坐诊");
    }

    @Test
    public void demandNeedsContentAndDeleteRemovesIt() throws Exception {
        String me = account(2, "郑医生", true, true);
        String mine = demand(me, 2, "{\"content_describe\":\"远程带教\"}"); // before the app's login, which ends this session
        logIn(me, "abc123", false);
        PublishListActivity list = Robolectric.buildActivity(PublishListActivity.class).setup().get();
        list.findViewById(R.id.activity_publish_list_publish_doctor_button).performClick();
        DoctorPublishActivity publish = open(list, DoctorPublishActivity.class);
        // Submitting a blank form stops at the cooperation-content toast and starts nothing.
        publish.findViewById(R.id.base_activity_title_right_text).performClick();
        assertEquals("请选择合作内容", ShadowToast.getTextOfLatestToast());

        // The details screen is built straight from an intent carrying the stored demand's
        // match_id and state 1.
        PublishDetailActivity detail = Robolectric.buildActivity(PublishDetailActivity.class,
                new Intent().putExtra("match_id", mine).putExtra("state", 1)).setup().get();
        waitShown(detail, "远程带教");
        detail.findViewById(R.id.base_title_detail_more_iamge).performClick();
        // The delete item comes from the same popup as the finish item used in the previous test.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        waitUntil("deleted", finished(detail));
        assertEquals(3, stored().getJSONObject("demands").getJSONObject(mine).getInt("status"));
    }

    /** Drags the list of the tab of that type up for its next page, which is empty; the list stays with its row. */
    static void dragForTheNextPage(final PublishListActivity list, Class<? extends Fragment> type, String row) {
        // Keeps the last attached fragment of the wanted type. If none matches, tab stays null and
        // getView throws a NullPointerException.
        Fragment tab = null;
        for (Fragment each : list.getSupportFragmentManager().getFragments()) {
            tab = type.isInstance(each) ? each : tab;
        }
        final ViewGroup pull = (ViewGroup) tab.getView().findViewById(R.id.fragment_publish_list_SwipeRefreshLayout);
        // The footer is taken to be the refresh layout's last child. It must turn visible while
        // the next page loads.
        final View footer = pull.getChildAt(pull.getChildCount() - 1);
        // Both events share time 0 and x 500. The move drags 700 pixels upward, from y 800 to y
        // 100, which is what pulls for more.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 100, 0));
        assertEquals(View.VISIBLE, footer.getVisibility()); // loading
        // Waits for the footer to hide or for the list to finish, so the test cannot hang if the
        // empty page closes the list.
        waitUntil("next page answered", new Callable<Boolean>() {
            public Boolean call() {
                return footer.getVisibility() != View.VISIBLE || list.isFinishing();
            }
        });
        // The empty next page must not close the list, and the earlier row must still be shown
        // afterwards.
        assertFalse(list.isFinishing());
        waitShown(list, tab.getView(), row);
    }

    // ------------------------------------------------------------------ set-up through the backend's own paths

    /**
     * Registers an account (2 doctor, 3 institution) and returns its phone; audited by the backend's customer-service
     * path, and with a complete profile when asked.
     */
    static String account(int type, String name, boolean audited, boolean complete) {
        // For example, the first call raises accounts to 1, and 11000000 + 1 formatted as eight
        // digits gives the phone 13811000001.
        String phone = String.format("138%08d", 11000000 + ++accounts);
        // register returns the new account's uid, which the audit call needs.
        String uid = register(phone, name, "abc123", type);
        if (audited) {
            // The audit is set through a backend call before any login, so the account is already
            // audited when the app logs in.
            post("audit", "uid", uid, "audit_status", "1");
        }
        if (complete) {
            // A separate login supplies the token that the profile call requires. The opt calls
            // give empty values rather than throwing if a level is missing.
            String token = post("login", "name", phone, "password", "abc123", "account_type", String.valueOf(type))
                    .optJSONObject("data").optJSONObject("base").optString("token");
            // An institution stores its own name as its hospital. The province, city, department,
            // title and level ids match those the tests expect to line up.
            post("savepageinfo", "token", token, "dept_id", "11", "job_title_id", "2",
                    "hospital_name", type == 3 ? name : "协和医院",
                    "hospital_level_id", "1", "area_id_province", "110000", "area_id_city", "110100");
        }
        return phone;
    }

    /** Stores a demand through the backend's JSON path, as the publish screens send it; returns its match_id. */
    static String demand(String phone, int type, String json) throws Exception {
        // A fresh login provides the token placed in the body. This is why demands are created
        // before the app's own login.
        JSONObject body = new JSONObject(json).put("token", post("login", "name", phone, "password", "abc123",
                "account_type", String.valueOf(type)).getJSONObject("data").getJSONObject("base").getString("token"));
        // The URL is the base_url string resource followed by the precise-post path.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)
                + "/mobile/doctor/precisepost").openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The \A delimiter makes the scanner return the whole response as a single token.
        java.util.Scanner answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(answer.next()).getJSONObject("data").getString("match_id");
    }

    /**
     * Demands are keyed by numeric id strings, and the newest is the largest number.
     */
    static JSONObject lastDemand() throws Exception {
        JSONObject demands = stored().getJSONObject("demands");
        String last = null;
        for (java.util.Iterator<String> i = demands.keys(); i.hasNext(); ) {
            String id = i.next();
            // The comparison is numeric, so of the keys 9 and 10 it picks 10, which a string
            // comparison would not.
            last = last == null || Integer.parseInt(id) > Integer.parseInt(last) ? id : last;
        }
        return demands.getJSONObject(last);
    }

    static String uid(String phone) throws Exception {
        return user(phone).getString("uid");
    }

    /**
     * Scans every stored user for the phone. An unknown phone fails the test with an
     * AssertionError instead of returning null.
     */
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
        // setup takes the screen through create, start, resume and visible, with the OK extra on
        // its intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OK", "OK")).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_find);
        idle();
        // getNextStartedActivity removes each intent as it reads it. Draining the queue here means
        // later checks see only screens started by the test's own taps.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle(); // what the login started
        }
        return main;
    }

    /** Builds the screen that the given one started last, with that intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the most recent started intent and fails unless it targets the expected class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new screen gets the same intent, extras and action that the caller sent.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    /** Taps the factor row, as the publish screens' list does. */
    static void clickItem(ListView list, int position) {
        // Builds a fresh row view from the adapter and uses the position as both position and id,
        // as a real tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the picker's button (0: its choice already answered), then hands its result to the screen that asked. */
    static void answer(Activity asker, Activity picker, int button) {
        // A zero button means the picker finished itself on its row tap, so no button is pressed.
        if (button != 0) {
            picker.findViewById(button).performClick();
            idle();
        }
        // The picker must have finished before its result is read. Otherwise the result code and
        // data would not be final.
        assertTrue(picker.isFinishing());
        // The picker's own intent is passed as the request, with its result code and data, to the
        // asking screen's result handler.
        shadowOf(asker).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
    }

    static Callable<Boolean> finished(final Activity screen) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Polled by waitUntil, so it turns true once the screen calls finish.
                return screen.isFinishing();
            }
        };
    }

    static Callable<Boolean> started(final Activity from, final Class<? extends Activity> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Peeks instead of consuming, so a following open still finds this intent.
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && type.getName().equals(next.getComponent().getClassName());
            }
        };
    }

    /** Waits for the screen's list to show the text, then taps its row (rows animate before they act). */
    static void clickRow(Activity screen, int listId, String text) {
        // Waits first so that rows loaded from a reply exist before they are searched.
        waitShown(screen, text);
        View row = shownIn(screen.findViewById(listId), text);
        // The matching text view is usually inside the clickable row, so this walks up its parents
        // to the first view with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idles the main looper for a full second so the row's animation and the tap's posted work
        // run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void waitShown(Activity screen, String text) {
        // Searches the whole window, starting from its decor view.
        waitShown(screen, screen.getWindow().getDecorView(), text);
    }

    static void waitShown(final Activity screen, final View within, final String text) {
        waitUntil("'" + text + "' shown", new Callable<Boolean>() {
            public Boolean call() {
                View root = screen.getWindow().getDecorView();
                // Measures and lays out the window at 1080 by 1920 on every poll, so recycler rows
                // added since the last poll get their views before the search.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                return shownIn(within, text) != null;
            }
        });
    }

    /**
     * Depth-first search that returns the first visible text view containing the text as a
     * substring. A view that is not visible hides its whole subtree.
     */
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
