/*
 * Robolectric tests that drive the app's My tab and other users' pages from start to end, checking
 * both what the screens show and what the backend stored. Each test registers fresh accounts and
 * relationships through the JobSupport backend calls, logs in through the app and switches to the
 * My tab. It then clicks visible views, picks up the activity each click started and hands results
 * back to the screen that asked for them. The helpers at the bottom find views by predicate, look
 * up stored rows by field values, and serve one configurable row for gallery and phone-book
 * queries. The static account counter and the Device row are shared by every test in a run.
 */
package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.AubscibeTagActivity;
import com.zenmetro.doctor.c1x.activity.ContactActivity;
import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.activity.MulitSelectCityActivity;
import com.zenmetro.doctor.c1x.activity.NewFriendsActivity;
import com.zenmetro.doctor.c1x.activity.PostAllContactActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.activity.SendAddFriendMsgActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.activity.SingleSelectionActivity;
import com.zenmetro.doctor.c1x.activity.UpdateDocInfoActivity;
import com.zenmetro.doctor.c1x.activity.VisitorActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The My tab (homepage sections, profile, posts and statistics, circle) and other people's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyTabJobsTest {

    private static final String PASSWORD = "abc123";
    /**
     * Static because JUnit makes a new instance for each test, so the counter keeps growing across
     * the whole run and no phone number is handed out twice.
     */
    private static int accounts;
    /**
     * Uid that register returned for the account under test; relate, feedOf and the row lookups in
     * the tests match against it.
     */
    private String me;
    /**
     * First set from a backend login for the setup posts, then replaced by the app's own token
     * once the app has logged in.
     */
    private String myToken;

    /** A new phone number: the backend keeps its state across the tests of a run. */
    private static String phone() {
        // Post-increment, so the first call gives the suffix 1000 and the next gives 1001; the
        // offset keeps the suffix at four digits until the counter reaches 9000.
        return "1371212" + (1000 + accounts++);
    }

    @Before
    public void setUp() {
        hostChatServices();
    }

    /**
     * Must run before relate or feedOf, because it sets me and myToken, which they read. Account
     * type 3 is used for an institution and 2 otherwise; the same type goes to register, token
     * and, through the flag, logIn.
     */
    private MainActivity myTab(boolean institution) {
        String phone = phone();
        me = register(phone, institution ? "仁心医院" : "张医生", PASSWORD, institution ? 3 : 2);
        myToken = token(phone, institution ? 3 : 2);
        if (institution) {
            // The institution gets an address, precise_switch and an audit status before login, so
            // its profile and the find tab's precise entry have data when the app loads them.
            post("savepageinfo", "token", myToken, "hospital_level_id", "1", "people_scale_id", "2",
                    "area_id_province", "110000", "area_id_city", "110100", "area_street", "东单北大街1号");
            post("accountconfig", "token", myToken, "precise_switch", "1");
            post("audit", "uid", me, "audit_status", "1");
        } else {
            // Fills the doctor's page info so the My tab has a name and a hospital to show, which
            // the first test waits for.
            post("savepageinfo", "token", myToken, "dept_id", "11", "hospital_name", "协和医院", "job_title_id", "1",
                    "hospital_level_id", "1", "profession_id", "1", "education_level_id", "1", "working_life_id", "1");
        }
        // logIn returns the intent the login screen started, and it must name MainActivity before
        // that activity is built from it.
        Intent opened = logIn(phone, PASSWORD, institution);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        myToken = main.getUserToken(); // the app's login ended the earlier session
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_my);
        // Lets the work queued by the tab switch run, so the My tab's views exist before the test
        // looks for them.
        idle();
        return main;
    }

    @Test
    public void homepageSectionIsAddedEditedAndDeleted() throws Exception {
        final MainActivity main = myTab(false);
        waitUntil("my page", () -> shows(main, "张医生") && shows(main, "协和医院"));
        click(main, R.id.tv_my_write_introduce);
        // start takes the intent recorded by the click above, so it has to come straight after
        // that click.
        ShareCaseActivity add = start(main, ShareCaseActivity.class);
        type(add, R.id.activity_share_case_title_edittext, "学术经历");
        type(add, R.id.activity_share_case_edit_text, "十年心内科");
        // The gallery row must exist before the picture button is pressed, because the button's
        // query is answered by Device.
        pictureInGallery();
        click(add, R.id.share_case_type_picture_btn);
        // The title bar's right text submits the form; the section then appears on the My tab.
        add.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("section shown", () -> shows(main, "十年心内科"));
        // A visible single-picture view shows that the attached image reached the section.
        assertTrue(find(main.getWindow().getDecorView(), v -> v.getId() == R.id.riv_single_pic) != null);
        // The resume row is found by uid; its id is kept to reach the same entry in the stored map
        // after the edit.
        JSONObject item = row("resume", "uid", me);
        String id = item.getString("id");
        assertEquals("学术经历", item.getString("title"));
        assertEquals(1, item.getJSONArray("media").length());

        // The shrink icon opens a popup whose edit and delete entries are reached through popup(),
        // which returns the latest popup's content.
        click(main, R.id.iv_shrinkage);
        popup().findViewById(R.id.pop_edit_doc_info_text).performClick();
        ShareCaseActivity edit = start(main, ShareCaseActivity.class);
        assertEquals("十年心内科", ((EditText) edit.findViewById(R.id.activity_share_case_edit_text)).getText().toString());
        type(edit, R.id.activity_share_case_edit_text, "二十年心内科");
        edit.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("edit shown", () -> shows(main, "二十年心内科"));
        // Reading the resume map by the saved id proves that the edit changed the existing entry
        // and did not add a second one.
        assertEquals("二十年心内科", stored().getJSONObject("resume").getJSONObject(id).getString("description"));

        click(main, R.id.iv_shrinkage);
        popup().findViewById(R.id.pop_delete_doc_info_text).performClick();
        waitUntil("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())); // the app's answer, not only the backend's
        // row returns null when no stored row matches, so this confirms the deletion on the
        // backend.
        assertEquals(null, row("resume", "uid", me));
        assertTrue(!shows(main, "二十年心内科"));
    }

    @Test
    public void doctorProfileIsEditedSavedAndShownAgain() throws Exception {
        final MainActivity main = myTab(false);
        // The title's more image opens MoreActivity, where the profile form is reached.
        click(main, R.id.base_title_detail_more_iamge);
        final MoreActivity more = start(main, MoreActivity.class);
        click(more, R.id.rl_more_photo);
        final WriteBaseDocInfo1 write = start(more, WriteBaseDocInfo1.class);
        assertTrue(shows(write, "张医生"));

        click(write, R.id.layout_doc_major);
        // The form opens its pickers for a result, so startedFrom checks the result request and
        // returnTo later delivers the choice back.
        SingleSelectionActivity titles = startedFrom(write, SingleSelectionActivity.class);
        waitUntil("job titles", () -> shows(titles, "主治医师"));
        // The predicate matches the text view itself; click climbs to the nearest ancestor with a
        // click listener, which is the list row.
        click(titles, v -> v instanceof TextView && "主治医师".contentEquals(((TextView) v).getText()));
        returnTo(write, titles);
        click(write, R.id.layout_doc_realname);
        UpdateDocInfoActivity name = startedFrom(write, UpdateDocInfoActivity.class);
        type(name, R.id.et_update_company, "张明");
        click(name, R.id.base_activity_title_right_text);
        returnTo(write, name);
        click(write, R.id.layout_doc_tag);
        final AubscibeTagActivity tags = startedFrom(write, AubscibeTagActivity.class);
        // The search field is clicked before typing, then add and cancel are pressed in that order
        // to create the tag and close the search bar.
        click(tags, R.id.base_adept_title_search_edittext);
        type(tags, R.id.base_adept_title_search_edittext, "心律失常");
        click(tags, R.id.base_adept_title_add_button);
        click(tags, R.id.base_adept_title_cancle_button);
        // stored before the app has the answer: the tag screen shows it once the app has it
        waitUntil("skill tag added", () -> row("tags", "tag_name", "心律失常") != null && shows(tags, "心律失常"));
        click(tags, R.id.base_adept_activity_title_back);
        returnTo(write, tags);
        waitUntil("the profile form shows the choices",
                () -> shows(write, "主治医师") && shows(write, "张明") && shows(write, "心律失常"));
        pictureInGallery();
        click(write, R.id.doc_photo);
        popup().findViewById(R.id.tv_album).performClick();
        idle();

        // Saving finishes the form, so isFinishing is the signal that the backend answered.
        click(write, R.id.base_activity_title_right_text);
        waitUntil("saved", () -> write.isFinishing());
        JSONObject stored = stored().getJSONObject("users").getJSONObject(me);
        assertEquals("张明", stored.getString("realname"));
        // The chosen title is checked twice: as the id stored on the backend and as the option
        // kept in the form's DoctorBean.
        assertEquals("2", stored.getString("job_title_id"));
        assertEquals("主治医师", write.getDoctorBean().getDocMajor().getOption());
        assertEquals("心律失常", write.getDoctorBean().getAdeptTags().get(0).getAdeptInfo());
        assertTrue(stored.getString("user_photo_url").endsWith(".png"));
        assertEquals(stored.getString("user_photo_url"), write.getDoctorBean().getDocHeadUrl());
        // Re-running MoreActivity's onResume makes it reload the profile, which is how the saved
        // name is shown again.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(more);
        waitUntil("shown again", () -> shows(more, "张明"));
    }

    @Test
    public void myPostsCommentsStatisticsAndVisitors() throws Exception {
        final MainActivity main = myTab(false);
        post("feedadd", "token", myToken, "content", "今天查房十床");
        String visitorPhone = phone();
        register(visitorPhone, "李医生来自北京协和医院心内科主任医", PASSWORD, 2); // 17 characters
        String visitor = token(visitorPhone, 2);
        // The visit posted here is what the report's visitor count of 1 waits for below.
        post("userhome", "token", visitor, "uid", me, "act_type", "home");
        // The comment is posted on this account's own entity id, so it lists under comments on me.
        post("commentfeed", "token", visitor, "entity_id", me, "content", "医术高明");

        click(main, R.id.rl_my_share);
        waitUntil("my post", () -> shows(main, "今天查房十床"));
        click(main, R.id.rl_my_comment);
        waitUntil("comment on me", () -> shows(main, "医术高明"));
        click(main, R.id.rl_my_report);
        waitUntil("today's visitors", () -> find(main.getWindow().getDecorView(), v -> v.getId() == R.id.tv_my_doc_visited_count
                && "1".contentEquals(((TextView) v).getText())) != null);
        click(main, R.id.tv_my_doc_visited_count);
        final VisitorActivity visitors = start(main, VisitorActivity.class);
        waitUntil("visitor listed", () -> shows(visitors, "李医生"));
        // a refresh that the server refuses (the session has ended) stops its spinner
        SwipeRefreshLayout comments = main.findViewById(R.id.my_tab_comment_swiperefreshlayout);
        // The app's refresh listener sits in SwipeRefreshLayout's private field mListener;
        // reflection reaches it so the refresh can be called directly, as a swipe would call it.
        // If the library renames that field, getDeclaredField throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Logging out first makes the server refuse the refresh that follows.
        post("logout", "token", myToken);
        // The spinner is turned on by hand, so the later check that it is off proves the refusal
        // path stopped it.
        comments.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(comments)).onRefresh();
        waitUntil("refused", () -> "账号在其他地方登陆，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!comments.isRefreshing());
    }

    @Test
    public void circleListsFriendsTeachersStudentsInstitutionsGroupsAndPatients() throws Exception {
        final MainActivity main = myTab(false);
        // Each relate call creates an account whose relationship to me is already accepted; the
        // last argument is the relationship code as seen from my side.
        relate("王医生", 2, "3");
        relate("赵老师", 2, "5");
        relate("孙学生", 2, "13");
        relate("仁爱医院", 3, "3");
        String patientPhone = phone();
        String patient = register(patientPhone, "周患者", PASSWORD, 1);
        // This account of type 1 is linked through a single friendbase call with relationship 11,
        // not through relate's request and acceptance.
        post("friendbase", "token", myToken, "uid_second", patient, "relationship", "11");
        // The room starts with an empty user list; its id from the response is then used to set
        // its status and its name, so the circle lists it under groups.
        String room = post("roomcreate", "token", myToken, "user_list", "").getJSONObject("data").getString("room_id");
        post("roomstatus", "token", myToken, "room_id", room, "act_type", "1");
        post("roomaltername", "token", myToken, "room_id", room, "room_name", "心内科协会");

        click(main, R.id.rl_my_circle);
        // Waiting for the last count in the list to read 1 means the circle's data has loaded
        // before its rows are clicked.
        waitUntil("circle counts", () -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_doc_patients_count)).getText()));
        // Each pair is a view id's resource name and a text the opened list must show. The names
        // are resolved at runtime with getIdentifier, so they must match the layout ids exactly as
        // spelled.
        String[][] rows = {{"rl_doc_friends", "王医生"}, {"rl_doc_teachers", "赵老师"}, {"rl_doc_studens", "孙学生"},
                {"rl_doc_hospital", "仁爱医院"}, {"rl_doc_groups", "心内科协会"}, {"rl_doc_patients", "周患者"}};
        for (String[] row : rows) {
            click(main, main.getResources().getIdentifier(row[0], "id", main.getPackageName()));
            final ContactsActivity list = start(main, ContactsActivity.class);
            waitUntil(row[1], () -> shows(list, row[1]));
        }
    }

    @Test
    public void friendIsSearchedDeletedAndAddedFromThePhoneBook() throws Exception {
        final MainActivity main = myTab(false);
        String asking = phone();
        String askingUid = register(asking, "吴医生", PASSWORD, 2);
        // Two accounts send requests (act_type 1, relationship 3) that are never accepted, so both
        // show as new friends.
        post("relationattest", "token", token(asking, 2), "uid_second", me, "act_type", "1", "relationship", "3");
        String second = phone();
        register(second, "郑医生", PASSWORD, 2);
        post("relationattest", "token", token(second, 2), "uid_second", me, "act_type", "1", "relationship", "3");
        String bookPhone = phone();
        register(bookPhone, "钱医生", PASSWORD, 2);
        // Device.row is one shared static map. These keys answer the phone-book query, and any key
        // left from pictureInGallery is returned only if a query asks for that column.
        Device.row.put("display_name", "钱同学");
        Device.row.put("data1", bookPhone);
        // The provider is registered under the contacts authority and the read permission is
        // granted, so the upload screen can read the single phone-book row.
        Robolectric.setupContentProvider(Device.class, "com.android.contacts");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);

        click(main, R.id.rl_my_circle);
        click(main, R.id.rl_doc_new_friends);
        final NewFriendsActivity newFriends = start(main, NewFriendsActivity.class);
        waitUntil("requests listed", () -> shows(newFriends, "吴医生") && shows(newFriends, "郑医生"));
        type(newFriends, R.id.et_search, "郑");
        ((EditText) newFriends.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("search", () -> !shows(newFriends, "吴医生"));
        // After the search only the matching row is shown, so the first visible delete layout is
        // that row's.
        click(newFriends, R.id.delete_layout); // the hit's row
        waitUntil("hit deleted", () -> !shows(newFriends, "郑医生"));
        // The backend's new-friend list must now hold only the account that was not deleted.
        JSONArray left = post("friendrelation", "token", myToken, "act_type", "newfriend").getJSONObject("data")
                .getJSONArray("user_list");
        assertEquals(1, left.length());
        assertEquals(askingUid, left.getJSONObject(0).getString("uid"));
        // A name that is not among the requests leaves no hits; the clear icon becomes visible and
        // clicking it brings the full list back.
        type(newFriends, R.id.et_search, "钱");
        ((EditText) newFriends.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("no hits", () -> newFriends.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);
        click(newFriends, R.id.iv_del);
        waitUntil("all again", () -> shows(newFriends, "吴医生"));
        click(newFriends, R.id.delete_layout);
        waitUntil("request deleted", () -> !shows(newFriends, "吴医生"));
        assertEquals(0, post("friendrelation", "token", myToken, "act_type", "newfriend").getJSONObject("data")
                .getJSONArray("user_list").length());

        // The add button opens the upload screen, which finishes once the phone book is sent and
        // then starts the contact list.
        click(newFriends, R.id.new_friends_add);
        PostAllContactActivity upload = start(newFriends, PostAllContactActivity.class);
        waitUntil("phone book uploaded", () -> upload.isFinishing());
        final ContactActivity contacts = start(upload, ContactActivity.class);
        waitUntil("phone book", () -> shows(contacts, "钱同学"));
        click(contacts, R.id.add);
        popup().findViewById(R.id.add_friend).performClick();
        SendAddFriendMsgActivity send = start(contacts, SendAddFriendMsgActivity.class);
        idle();
        click(send, R.id.base_activity_title_right_text);
        // Advancing the main looper by three seconds lets delayed work posted by the send screen
        // run before the toast is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitUntil("request sent", () -> "请求已发送，请等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
        // The request must reach the phone-book account: the first entry of its new-friend list
        // has to be this account's uid.
        JSONObject request = post("friendrelation", "token", token(bookPhone, 2), "act_type", "newfriend")
                .getJSONObject("data").getJSONArray("user_list").getJSONObject(0);
        assertEquals(me, request.getString("uid"));
    }

    @Test
    public void anotherDoctorsPageIsLikedSharedBlockedUnfriendedAndMessaged() throws Exception {
        final MainActivity main = myTab(false);
        String other = relate("王医生", 2, "3");
        // The other doctor is audited so the friend list opens the page; the unaudited test shows
        // the other path.
        post("audit", "uid", other, "audit_status", "1");
        post("feedlike", "token", myToken, "feed_id", other, "entity_id", other, "entity_type", "2", "if_like", "0");
        click(main, R.id.rl_my_circle);
        click(main, R.id.rl_doc_friends);
        final ContactsActivity friends = start(main, ContactsActivity.class);
        waitUntil("friend", () -> shows(friends, "王医生"));
        click(friends, v -> v.getId() == R.id.tv_contacts_name && "王医生".contentEquals(((TextView) v).getText()));
        final DocInfoActivity page = start(friends, DocInfoActivity.class);
        waitUntil("page", () -> shows(page, "王医生") && find(page.getWindow().getDecorView(), v -> v.getId() == R.id.ll_my_praise) != null);
        // Opening the page stores a visit row keyed by viewer and target.
        assertTrue(row("visits", "uid", me, "target", other) != null);

        // liked before: the first tap takes the like back, the next gives it again
        click(page, R.id.ll_my_praise);
        waitUntil("like taken back", () -> row("likes", "uid", me, "entity_id", other) == null);
        click(page, R.id.ll_my_praise);
        waitUntil("liked", () -> row("likes", "uid", me, "entity_id", other) != null);
        click(page, R.id.base_title_detail_more_iamge);
        popup().findViewById(R.id.pop_operate_doc_share_text).performClick();
        // The share entry opens a dialog, which is the latest dialog Robolectric recorded.
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_share)).setText("推荐王医生");
        share.findViewById(R.id.share_case_dialog_sure_btn).performClick();
        // feedOf looks for a feed of type 3 by me about the other account, which is the shared
        // card.
        waitUntil("card shared", () -> feedOf(other, 3) != null);
        assertEquals("推荐王医生", feedOf(other, 3).getString("text"));
        click(page, R.id.base_title_detail_more_iamge);
        popup().findViewById(R.id.pop_operate_doc_pingbi_text).performClick();
        waitUntil("blocked", () -> row("shields", "uid", me, "shield_uid", other) != null);
        click(page, R.id.base_title_detail_more_iamge);
        popup().findViewById(R.id.pop_operate_doc_delete_text).performClick();
        // The relations row is keyed with the other account as a and me as b, and unfriending
        // removes it.
        waitUntil("unfriended", () -> row("relations", "a", other, "b", me) == null);
        waitUntil("add buttons back", () -> find(page.getWindow().getDecorView(), v -> v.getId() == R.id.tv_add_friends) != null);
        click(page, R.id.base_title_detail_more_iamge);
        // The popup is opened again to check that its delete entry is now hidden.
        assertEquals(View.GONE, popup().findViewById(R.id.pop_operate_doc_delete_text).getVisibility()); // no 解除好友 left
        click(page, R.id.tv_send_msg);
        // getNextStartedActivity takes the chat intent off the queue; the DoctorBean extra carries
        // the other account's id.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, ((DoctorBean) chat.getSerializableExtra("doctor")).getId());
    }

    @Test
    public void institutionAddressIsEditedAndItsDoctorsListed() throws Exception {
        final MainActivity main = myTab(true);
        relate("陈医生", 2, "3");
        click(main, R.id.rl_my_circle);
        // For an institution the circle lists its doctors on the My tab itself, without opening a
        // list activity.
        waitUntil("the institution's doctors", () -> shows(main, "陈医生"));

        click(main, R.id.base_title_detail_more_iamge);
        MoreActivity more = start(main, MoreActivity.class);
        click(more, R.id.rl_more_photo);
        final WriteBaseDocInfo1 write = start(more, WriteBaseDocInfo1.class);
        click(write, R.id.layout_hos_address);
        UpdateDocInfoActivity address = startedFrom(write, UpdateDocInfoActivity.class);
        click(address, R.id.choose_address);
        final MulitSelectCityActivity cities = startedFrom(address, MulitSelectCityActivity.class);
        waitUntil("provinces", () -> shows(cities, "广东省"));
        // Province first, then city: the city list is only there once the province has been
        // chosen.
        click(cities, v -> v instanceof TextView && "广东省".contentEquals(((TextView) v).getText()));
        click(cities, v -> v instanceof TextView && "深圳市".contentEquals(((TextView) v).getText()));
        click(cities, R.id.base_activity_title_right_text);
        returnTo(address, cities);
        type(address, R.id.address_detail, "深南大道2号");
        click(address, R.id.base_activity_title_right_text);
        returnTo(write, address);
        click(write, R.id.base_activity_title_right_text);
        waitUntil("saved", () -> write.isFinishing());
        JSONObject stored = stored().getJSONObject("users").getJSONObject(me);
        // Both the city and the province codes are stored along with the street, so the pick is
        // checked in full.
        assertEquals("440300", stored.getString("area_id_city"));
        assertEquals("深南大道2号", stored.getString("area_street"));
        assertEquals("440000", stored.getString("area_id_province"));
        click(main, R.id.rl_my_introduce);
        // The introduction shows the city name followed directly by the street.
        waitUntil("address shown again", () -> shows(main, "深圳市深南大道2号"));
        assertEquals(myToken, main.getUserToken()); // the refreshed profile keeps the session
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_find);
        idle();
        click(main, R.id.fragment_find_precise_content_layout); // multi-site practice stays started
        assertEquals(PublishListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherInstitutionsPageIsLikedSharedBlockedAndMessaged() throws Exception {
        final MainActivity main = myTab(false);
        String hospital = relate("仁爱医院", 3, "3");
        post("audit", "uid", hospital, "audit_status", "1");
        click(main, R.id.rl_my_circle);
        click(main, R.id.rl_doc_hospital);
        final ContactsActivity list = start(main, ContactsActivity.class);
        waitUntil("institution", () -> shows(list, "仁爱医院"));
        click(list, v -> v instanceof TextView && "仁爱医院".contentEquals(((TextView) v).getText()));
        final HosInfoActivity page = start(list, HosInfoActivity.class);
        waitUntil("page", () -> find(page.getWindow().getDecorView(), v -> v.getId() == R.id.ll_my_praise) != null);
        assertTrue(shows(page, "仁爱医院"));
        assertTrue(row("visits", "uid", me, "target", hospital) != null);

        click(page, R.id.ll_my_praise);
        waitUntil("liked", () -> row("likes", "uid", me, "entity_id", hospital) != null);
        click(page, R.id.base_title_detail_more_iamge);
        popup().findViewById(R.id.pop_operate_doc_share_text).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_case_dialog_sure_btn).performClick();
        waitUntil("card shared", () -> feedOf(hospital, 3) != null);
        click(page, R.id.base_title_detail_more_iamge);
        popup().findViewById(R.id.pop_operate_doc_pingbi_text).performClick();
        waitUntil("blocked", () -> row("shields", "uid", me, "shield_uid", hospital) != null);
        click(page, R.id.tv_send_msg);
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homepageSectionNeedsContentAndATitleOfTwoToTenCharacters() {
        // Built directly with the add action and a userType extra, without logging in, so only the
        // form's own checks run.
        ShareCaseActivity add = Robolectric.buildActivity(ShareCaseActivity.class, new Intent()
                .setAction("my_fragment_add_myinfo_to_this_action").putExtra("userType", 2)).setup().get();
        // Each case adds one more field than the one before. An empty pair gives the content
        // toast, content without a title gives the title toast, and a one-character title gives
        // the length toast, so content is checked before the title.
        String[][] cases = {{"", ""}, {"", "十年心内科"}, {"学", "十年心内科"}};
        String[] toasts = {"请填写详细内容", "请填写标题", "标题限2-10个字"};
        for (int i = 0; i < cases.length; i++) {
            type(add, R.id.activity_share_case_title_edittext, cases[i][0]);
            type(add, R.id.activity_share_case_edit_text, cases[i][1]);
            add.findViewById(R.id.base_activity_title_right_text).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the three submissions was accepted, so the screen is still open.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void profileWithoutAJobTitleIsNotSaved() throws Exception {
        String phone = phone();
        me = register(phone, "张医生", PASSWORD, 2);
        // The login intent is not used; the login only has to give the form a session.
        logIn(phone, PASSWORD, false);
        // The form is opened with the action "more", as MoreActivity opens it, but no job title
        // was ever set.
        WriteBaseDocInfo1 write = Robolectric.buildActivity(WriteBaseDocInfo1.class, new Intent().setAction("more")).setup().get();
        click(write, R.id.base_activity_title_right_text);
        assertEquals("职称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!write.isFinishing());
        // No job_title_id key in the stored user shows that nothing was sent.
        assertTrue(!stored().getJSONObject("users").getJSONObject(me).has("job_title_id"));
    }

    @Test
    public void expiredTokenOnMyReportAsksToLogInAgain() throws Exception {
        final MainActivity main = myTab(false);
        // The app's own token is logged out, so the report request that follows is refused.
        post("logout", "token", main.getUserToken());
        click(main, R.id.rl_my_report);
        // The expected text ends with two tildes, unlike the refresh case, so each test checks its
        // own screen's message.
        waitUntil("login asked", () -> "账号在其他地方登陆，请重新登录~~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Besides the toast and the login screen, the app must also have dropped its logged-in
        // state.
        assertTrue(!main.isLogin());
    }

    @Test
    public void unauditedDoctorsPageDoesNotOpenAndARefusedRequestIsShown() throws Exception {
        final MainActivity main = myTab(false);
        // No audit is posted for this account, so its page must not open.
        String other = relate("王医生", 2, "3");
        click(main, R.id.rl_my_circle);
        click(main, R.id.rl_doc_friends);
        final ContactsActivity friends = start(main, ContactsActivity.class);
        waitUntil("friend", () -> shows(friends, "王医生"));
        click(friends, v -> v.getId() == R.id.tv_contacts_name);
        assertTrue(shows(friends, "该医生未认证"));
        // Drains every started intent and checks that none of them opens the doctor page.
        for (Intent next; (next = shadowOf(friends).getNextStartedActivity()) != null; ) {
            assertTrue(!DocInfoActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // The bean carries only an id and a jid; together with add_type 5 they are all the send
        // screen is given.
        DoctorBean doctor = new DoctorBean();
        doctor.setId(other);
        doctor.setJid(other + "@localhost");
        SendAddFriendMsgActivity send = Robolectric.buildActivity(SendAddFriendMsgActivity.class, new Intent()
                .putExtra("doctor", doctor).putExtra("add_type", 5)).setup().get();
        idle();
        click(send, R.id.base_activity_title_right_text);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The relationship made by relate is already in place, so the request is refused and the
        // screen still finishes.
        waitUntil("refusal shown", () -> "已经建立关系".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isFinishing());
    }

    // ---- helpers
    /** A 1x1 picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** Puts a picture in the device's gallery. */
    private static void pictureInGallery() throws Exception {
        // Written under external storage's DCIM folder; mkdirs makes the folder on first use.
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/me.png");
        photo.getParentFile().mkdirs();
        // Flag 0 is Base64.DEFAULT.
        java.nio.file.Files.write(photo.toPath(), android.util.Base64.decode(PNG, 0));
        // The _data column holds the file path that a media query asks for.
        Device.row.put("_data", photo.getPath());
        Robolectric.setupContentProvider(Device.class, "media");
    }

    /** The device's own data (its gallery, its phone book): one row, its columns named as the query asks. */
    public static class Device extends JobSupport.DeviceProvider {
        /**
         * Static and shared, so values put in by one test stay for later tests in the run unless
         * they are overwritten.
         */
        static java.util.Map<String, String> row = new java.util.HashMap<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, with null for a column the map lacks.
            // Selection, arguments and order are ignored, so every query returns this one row.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            c.addRow(values);
            return c;
        }
    }

    private JSONObject feedOf(String entity, int feedType) throws Exception {
        // feed_type is passed as a string because row compares values through optString.
        return row("feeds", "uid", me, "entity_id", entity, "feed_type", String.valueOf(feedType));
    }

    /** The first stored row of this kind (a list or a map by id) whose fields hold these values. */
    private static JSONObject row(String kind, String... fieldsAndValues) throws Exception {
        // JSONObject.get throws if the stored state has no entry of this kind.
        Object all = stored().get(kind);
        List<JSONObject> rows = new ArrayList<>();
        // Arrays and id-keyed maps are both flattened into one list, so the match below treats
        // them the same.
        if (all instanceof org.json.JSONArray) {
            for (int i = 0; i < ((org.json.JSONArray) all).length(); i++) {
                rows.add(((org.json.JSONArray) all).getJSONObject(i));
            }
        } else {
            for (java.util.Iterator<String> i = ((JSONObject) all).keys(); i.hasNext(); ) {
                rows.add(((JSONObject) all).getJSONObject(i.next()));
            }
        }
        // The labelled continue skips to the next row at the first mismatched pair. Missing fields
        // read as the empty string through optString, so a pair whose value is "" also matches a
        // row without that field.
        next:
        for (JSONObject row : rows) {
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                if (!fieldsAndValues[i + 1].equals(row.optString(fieldsAndValues[i]))) {
                    continue next;
                }
            }
            return row;
        }
        return null;
    }


    /** Another account that asked me for a relationship (3 friend, 5 my teacher, 13 my student), which I accepted. */
    private String relate(String name, int accountType, String relationship) {
        String phone = phone();
        String other = register(phone, name, PASSWORD, accountType);
        // The other account asks with the mirror code: teacher 5 from my side becomes 13 from
        // theirs and 13 becomes 5, while 3 stays 3. For example, relate with "5" posts 13 as the
        // request and 5 as my acceptance.
        String code = "5".equals(relationship) ? "13" : "13".equals(relationship) ? "5" : relationship;
        post("relationattest", "token", token(phone, accountType), "uid_second", me, "act_type", "1", "relationship", code);
        post("relationattest", "token", myToken, "uid_second", other, "act_type", "2", "relationship", relationship);
        return other;
    }

    private static String token(String phone, int accountType) {
        return post("login", "name", phone, "password", PASSWORD, "account_type", String.valueOf(accountType))
                .optJSONObject("data").optJSONObject("base").optString("token");
    }

    /** Whether a shown view of the screen holds this text. */
    private static boolean shows(Activity a, String text) {
        // Advances the main looper by 20 ms before searching, so pending UI updates land. Inside
        // waitUntil this runs on each check, and matching is by contains, so a text inside a
        // longer label also counts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }

    /** The first shown view that meets the condition. */
    private static View find(View v, java.util.function.Predicate<View> p) {
        // A view that is gone or invisible ends the search of its whole subtree. The rest of the
        // search is depth-first, parent before children, in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity a, int id) {
        click(a, x -> x.getId() == id);
    }

    /** Clicks the first shown view that meets the condition, or the nearest clickable view holding it. */
    private static void click(Activity a, java.util.function.Predicate<View> which) {
        // The climb stops at the first ancestor with click listeners, or at the root if none has
        // any, which is then clicked. A one-second looper advance afterwards lets the click's work
        // run.
        View v = find(a.getWindow().getDecorView(), which);
        assertTrue("nothing shown to click", v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The screen the activity started for a result. */
    private static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        // Peeking leaves the intent in place, so start can still take the same launch from the
        // started-activity queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return start(from, type);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must already have finished, and its own starting intent is passed so the
        // parent can match the result to its request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Idles first so a popup shown by the previous click exists before the latest one is read.
     */
    private static View popup() {
        idle();
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Intents are taken in launch order, so an earlier launch left unread makes this assertion
     * fail. The new activity is built through setup, which runs its full start lifecycle.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
