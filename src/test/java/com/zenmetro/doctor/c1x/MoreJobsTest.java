/*
 * Drives the More screen's features end to end under Robolectric: the QR code, orders, balance and
 * withdrawals, favourites, the block list and settings. Each test registers users, logs one into
 * the app and seeds data with backend calls through JobSupport. It then opens screens, clicks
 * views and waits for the asynchronous results. Each test follows navigation by reading the
 * intents a click started from the shadow activity and building the target from that intent, so a
 * screen only sees what the click actually sent. The helpers at the end share a static counter for
 * phone numbers, and token() and uid() read the app's saved doctor, so both need a prior login.
 */
package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.logIn;
import static com.zenmetro.doctor.c1x.JobSupport.post;
import static com.zenmetro.doctor.c1x.JobSupport.stored;
import static com.zenmetro.doctor.c1x.JobSupport.register;
import static com.zenmetro.doctor.c1x.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.AboutActivity;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.ExtractMoneyActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.activity.MyCollectActivity;
import com.zenmetro.doctor.c1x.activity.MyOrderActivity;
import com.zenmetro.doctor.c1x.activity.MyTreasureActivity;
import com.zenmetro.doctor.c1x.activity.NotificationOrPrivacyActivity;
import com.zenmetro.doctor.c1x.activity.OrderDetailActivity;
import com.zenmetro.doctor.c1x.activity.SendAddFriendMsgActivity;
import com.zenmetro.doctor.c1x.activity.SettingActivity;
import com.zenmetro.doctor.c1x.activity.ShieldListActivity;
import com.zenmetro.doctor.c1x.activity.TreasureDetailActivity;
import com.zenmetro.doctor.c1x.activity.WritePayAccountActivity;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.beans.TreasureBean;
import com.zenmetro.doctor.c1x.dimencode.MyDimenCodeActivity;
import com.zenmetro.doctor.c1x.dimencode.ScanDimenCodeActivity;
import com.zenmetro.doctor.c1x.dimencode.ScanUserDetailActivity;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of the More screen: QR code, orders, wealth, favourites, block list and settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * The one password given to every account registered here, so the app login and the backend
     * login call both match it.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Runs before every test, so each test starts with the services that JobSupport.hostServices()
     * sets up.
     */
    @Before
    public void hostServices() {
        JobSupport.hostServices();
    }

    @Test
    public void myQrCodeIsSavedAndAnotherDoctorsCodeScannedFromAnImageOpensTheirDetail() throws Exception {
        // The first doctor's uid is kept because the later scan must resolve to exactly this id.
        String other = signUpAndLogIn("扫码对象");
        MoreActivity otherMore = more();
        otherMore.findViewById(R.id.rl_doc_qr_code).performClick();
        MyDimenCodeActivity myCode = follow(otherMore, MyDimenCodeActivity.class);
        assertEquals("扫码对象", text(myCode, R.id.my_dimencode_doc_name_text));
        assertTrue(((ImageView) myCode.findViewById(R.id.my_dimencode_imageview)).getDrawable() instanceof BitmapDrawable);
        // The title's more icon opens a popup whose camera-labelled item saves the code image; the
        // toast checked next confirms the save.
        myCode.findViewById(R.id.base_title_detail_more_iamge).performClick();
        popup().findViewById(R.id.tv_camera).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A second doctor now logs in, and the code image saved above stays in the MediaStore, so
        // newestImage() can hand it to the scanner below.
        signUpAndLogIn("扫码者");
        MoreActivity more = more();
        more.findViewById(R.id.rl_more_qr_code).performClick();
        ScanDimenCodeActivity scan = follow(more, ScanDimenCodeActivity.class);
        scan.findViewById(R.id.base_activity_title_right_text).performClick();
        // The scanner asks for a picture with a started-for-result GET_CONTENT intent, and the
        // test answers it as a picker would, with the newest stored image.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(newestImage()));
        ScanUserDetailActivity detail = follow(scan, ScanUserDetailActivity.class);
        assertEquals(other, detail.getIntent().getStringExtra("uid"));
        // The name arrives only after the detail loads asynchronously, so it is polled rather than
        // read at once.
        waitUntil("scanned doctor shown", () -> "扫码对象".equals(text(detail, R.id.scan_userinfo_name_text)));
        // A doctor who is not yet a friend is offered add-friend, and the add-patient button stays
        // hidden.
        assertTrue(detail.findViewById(R.id.scan_userinfo_add_friend_btn).isShown());
        assertFalse(detail.findViewById(R.id.scan_userinfo_add_patient_btn).isShown());
        detail.findViewById(R.id.scan_userinfo_add_friend_btn).performClick();
        Intent add = started(detail, SendAddFriendMsgActivity.class);
        assertEquals(other, ((DoctorBean) add.getSerializableExtra("doctor")).getId());
        // The add_type value is checked exactly as the detail screen sets it; the default of 0
        // would make a missing extra fail.
        assertEquals(5, add.getIntExtra("add_type", 0));
    }

    @Test
    public void myOrdersAreFilteredByStatusAndAnOrderIsEndedFromItsDetail() throws Exception {
        String doctor = signUpAndLogIn("接单医生");
        String patient = register(phone(), "订单患者", PASSWORD, 1);
        String order = null;
        // 23 orders give a full first page of 20 and a second page of 3, so both paging and the
        // later 20-row filter result can be seen.
        for (int i = 0; i < 23; i++) {
            order = post("createorder", "token", token(), "goods_id", "1", "seller_uid", doctor,
                    "buyer_uid", patient, "note", "").getJSONObject("data").getString("order_id");
        }
        MoreActivity more = more();
        more.findViewById(R.id.rl_more_order).performClick();
        MyOrderActivity orders = follow(more, MyOrderActivity.class);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.my_order_recycler_view);
        // The adapter is set only after the first load, so the null check guards the count until
        // then.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertEquals("订单患者", text(list.getChildAt(0), R.id.order_list_item_patient_name_text));
        assertEquals("￥ 20.00", text(list.getChildAt(0), R.id.order_list_item_order_money_text));
        // Scrolling to the last of the 20 rows is what asks for the next page; idling the paused
        // main looper for five seconds lets the scroll and the load run.
        list.smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 23);
        // the status filter: none has ended yet, one is in service
        orders.findViewById(R.id.base_activity_title_layout).performClick();
        // No order has ended yet, so the ended filter must show the empty view.
        popup().findViewById(R.id.my_order_server_type_end_view).performClick();
        View empty = orders.findViewById(R.id.my_order_EmptySwipeRefreshLayout);
        waitUntil("no ended order", () -> empty.getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.base_activity_title_layout).performClick();
        popup().findViewById(R.id.my_order_server_type_ing_view).performClick();
        // The in-service filter shows the first page again: 20 of the 23 orders, with the empty
        // view gone.
        waitUntil("the orders in service", () -> empty.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 20);

        list.getChildAt(0).performClick();
        // Idling lets the row click start the detail before follow() drains the started intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        assertEquals("订单患者", text(detail, R.id.order_detail_patient_name_text));
        LinearLayout pay = (LinearLayout) detail.findViewById(R.id.order_detail_pay_money_layout);
        // The payment layout only gets children once the order's detail has loaded, so the end
        // button is pressed after that.
        waitUntil("the order's detail", () -> pay.getChildCount() > 0);
        detail.findViewById(R.id.order_detail_cancle_order_button).performClick();
        // The confirmation dialog's title is checked as the first child of the note text's parent
        // view.
        View note = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_apk_log_text);
        assertEquals("提示", ((TextView) ((ViewGroup) note.getParent()).getChildAt(0)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_apk_sure_button).performClick();
        // Ending the order changes the button's text, and the stored order then holds service
        // status 3.
        waitUntil("the order ended", () -> "待确定".equals(text(detail, R.id.order_detail_cancle_order_button)));
        // The check is on order, the last one created, so it holds only if the first row clicked
        // is the newest order.
        assertEquals(3, stored().getJSONObject("orders").getJSONObject(order).getInt("service_status"));
        orders.findViewById(R.id.base_activity_title_layout).performClick();
        // After the end, the to-confirm filter holds exactly one order, the one just ended.
        popup().findViewById(R.id.my_order_server_type_delay_sure_view).performClick();
        waitUntil("the order to confirm", () -> empty.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 1);

        detail.findViewById(R.id.order_detail_send_im_image).performClick();
        Intent chat = started(detail, ChatActivity.class);
        // The chat opened from an order carries the patient as a SickBean whose jid is the uid
        // with "@localhost" appended, and listType 1.
        assertEquals(patient + "@localhost", ((SickBean) chat.getSerializableExtra("sickBean")).getJid());
        assertEquals(1, chat.getIntExtra("listType", 0));
    }

    @Test
    public void aDoctorSetsAPayAccountWithdrawsAndTheBalanceAndLedgerFollow() throws Exception {
        // earn() gives this doctor one income of 20.00, which is the balance checked next.
        earn(signUpAndLogIn("提现医生"), "1");
        MoreActivity more = more();
        more.findViewById(R.id.rl_more_treasure).performClick();
        MyTreasureActivity treasure = follow(more, MyTreasureActivity.class);
        waitUntil("the balance", () -> "20.00".equals(text(treasure, R.id.my_treasure_account_balance_text)));

        treasure.findViewById(R.id.my_treasure_pay_account_layout).performClick();
        Intent toAccount = shadowOf(treasure).getNextStartedActivityForResult().intent;
        // The pay account screen is built from the very intent the treasure screen started for
        // result, so any extras it passed are seen.
        WritePayAccountActivity account = Robolectric.buildActivity(WritePayAccountActivity.class, toAccount).setup().get();
        type(account, R.id.write_pay_account_edittext, "doctor@pay.example");
        type(account, R.id.write_pay_account_username_edittext, "提现医生");
        account.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("the account saved", account::isFinishing);
        // The result code and intent the account screen finished with are handed back to the
        // treasure screen by hand, the same way Android would return them.
        shadowOf(treasure).receiveResult(toAccount, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("doctor@pay.example", text(treasure, R.id.my_treasure_ali_pay_account_text));
        JSONObject me = stored().getJSONObject("users").getJSONObject(uid());
        assertEquals("doctor@pay.example", me.getString("pay_account"));
        assertEquals("提现医生", me.getString("account_name"));

        treasure.findViewById(R.id.my_treasure_extract_money_button).performClick();
        ExtractMoneyActivity extract = follow(treasure, ExtractMoneyActivity.class);
        // The allowed amount matches the balance of 20.00 before anything is withdrawn.
        waitUntil("the amount allowed", () -> "20.00".equals(text(extract, R.id.extract_money_all_text)));
        type(extract, R.id.extract_money_number_edittext, "5");
        extract.findViewById(R.id.extract_money_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's title embeds the amount typed, 5.
        assertEquals("确定提现5元", ((TextView) confirm.findViewById(R.id.extract_money_dialog_title_text)).getText().toString());
        confirm.findViewById(R.id.extract_money_dialog_sure_btn).performClick();
        waitUntil("the withdrawal done", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh treasure screen reloads the balance: 20.00 less the 5 withdrawn gives 15.00.
        MyTreasureActivity again = Robolectric.buildActivity(MyTreasureActivity.class).setup().get();
        waitUntil("the balance less the withdrawal", () -> "15.00".equals(text(again, R.id.my_treasure_account_balance_text)));
        again.findViewById(R.id.base_activity_title_right_text).performClick();
        TreasureDetailActivity ledger = follow(again, TreasureDetailActivity.class);
        ListView rows = (ListView) ledger.findViewById(R.id.treasure_detail_listview);
        // The ledger lists newest first, so row 0 is the withdrawal of -5.00 and row 1 the income
        // of +20.00.
        waitUntil("the ledger", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("-5.00", ((TreasureBean) rows.getAdapter().getItem(0)).getAmount());
        assertEquals("+20.00", ((TreasureBean) rows.getAdapter().getItem(1)).getAmount());
        // the filter: withdrawals only
        ledger.findViewById(R.id.base_activity_title_right_text).performClick();
        popup().findViewById(R.id.pop_treasure_detail_extract_button).performClick();
        // Of the two entries only the withdrawal is left under this filter, so the count drops to
        // 1.
        waitUntil("withdrawals only", () -> rows.getAdapter().getCount() == 1);

        // the treasure failed to load: withdraw and the pay account still open, the account once more after it is set
        post("logout", "token", token());
        MyTreasureActivity failed = Robolectric.buildActivity(MyTreasureActivity.class).setup().get();
        waitUntil("the failure shown", () -> "账号在其他地方登陆，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        failed.findViewById(R.id.my_treasure_extract_money_button).performClick();
        assertEquals(ExtractMoneyActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        failed.findViewById(R.id.my_treasure_pay_account_layout).performClick();
        Intent toAccountAgain = shadowOf(failed).getNextStartedActivityForResult().intent;
        // The account screen's result only carries pay_account, and the treasure screen passes
        // that value on when the account screen is opened again.
        shadowOf(failed).receiveResult(toAccountAgain, Activity.RESULT_OK, new Intent().putExtra("pay_account", "new@pay.example"));
        failed.findViewById(R.id.my_treasure_pay_account_layout).performClick();
        assertEquals("new@pay.example", shadowOf(failed).getNextStartedActivityForResult().intent.getStringExtra("pay_account"));
    }

    @Test
    public void favouritesAreListedOneIsRemovedAndTheRestSearchedAndOpened() throws Exception {
        // The author is logged in only at the backend, so the app stays free for the collecting
        // doctor below.
        String author = otherDoctor("发帖医生").getString("token");
        // Each post's data supplies the entity_id and feed_id that the collection call needs
        // later.
        JSONObject heart = post("feedadd", "token", author, "content", "心衰病例讨论").getJSONObject("data");
        JSONObject sugar = post("feedadd", "token", author, "content", "糖尿病随访").getJSONObject("data");
        String me = signUpAndLogIn("收藏医生");
        // with none yet, the list is empty and a search finds nothing
        MyCollectActivity none = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        View nothing = none.findViewById(R.id.my_collect_EmptySwipeRefreshLayout);
        waitUntil("no favourites", () -> nothing.getVisibility() == View.VISIBLE);
        EditText nothingToSearch = (EditText) none.findViewById(R.id.msg_chat_fragment_search_edit);
        nothingToSearch.setText("心衰");
        nothingToSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search that finds nothing changes nothing visible, so after a second of idling the
        // empty view is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, nothing.getVisibility());
        // Both posts are collected through the backend as entity type 1 by the logged-in doctor,
        // whose token() is used.
        for (JSONObject p : new JSONObject[]{heart, sugar}) {
            post("collection", "token", token(), "entity_id", p.getString("entity_id"), "entity_type", "1",
                    "operationFeedId", p.getString("feed_id"));
        }
        MoreActivity more = more();
        more.findViewById(R.id.rl_more_collection).performClick();
        MyCollectActivity collect = follow(more, MyCollectActivity.class);
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.my_collect_recyclelistview);
        // rows() reads only the rows laid out, which is enough for two favourites.
        waitUntil("two favourites", () -> rows(list, R.id.tv_share_content).size() == 2);

        // The shrink icon on the second post's row opens the operation popup, whose collect item
        // removes the favourite.
        row(list, R.id.tv_share_content, "糖尿病随访").findViewById(R.id.iv_share_shrinkage).performClick();
        popup().findViewById(R.id.operate_meau_collect_layout).performClick();
        waitUntil("one favourite left", () -> rows(list, R.id.tv_share_content).equals(Arrays.asList("心衰病例讨论")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // The stored collections for this doctor now hold only the first post's entity_id.
        assertEquals(Arrays.asList(heart.getString("entity_id")), mine(stored().getJSONArray("collects"), me, "entity_id"));

        EditText search = (EditText) collect.findViewById(R.id.msg_chat_fragment_search_edit);
        search.setText("心衰");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result must be the single remaining post that matches the query.
        waitUntil("the search's result", () -> rows(list, R.id.tv_share_content).equals(Arrays.asList("心衰病例讨论")));
        row(list, R.id.tv_share_content, "心衰病例讨论").findViewById(R.id.item_content_layout).performClick();
        Intent open = started(collect, CaseDetailActivity.class);
        // Opening a favourite passes a CaseBean whose id is the collected post's entity_id.
        assertEquals(heart.getString("entity_id"), ((CaseBean) open.getSerializableExtra("case")).getId());
    }

    @Test
    public void anUnblockedDoctorLeavesTheBlockListAndTheirPostsReturnToTheFeed() throws Exception {
        JSONObject author = otherDoctor("被屏蔽医生");
        post("feedadd", "token", author.getString("token"), "content", "被屏蔽的帖子");
        JSONObject asker = otherDoctor("求助医生");
        // The tag id for the tag name is looked up in the stored tags table, so the post is filed
        // under that tag.
        post("feedadd", "token", asker.getString("token"), "content", "被屏蔽的求助",
                "tagid", FeedJobsTest.find("tags", "tag_name", "求助").getString("tag_id"));
        signUpAndLogIn("屏蔽者");
        // Type 2 blocks every post of the author, while type 1 with a tag name blocks only the
        // asker's posts under that tag; the row texts checked below show both kinds.
        post("shieldfeed", "token", token(), "type", "2", "shield_uid", author.getString("uid"));
        post("shieldfeed", "token", token(), "type", "1", "tag_name", "求助", "shield_uid", asker.getString("uid"));
        // Both posts must be missing from the backend feed before unblocking, otherwise the final
        // feed check would prove nothing.
        assertFalse(inFeed("被屏蔽的帖子"));
        assertFalse(inFeed("被屏蔽的求助"));

        MoreActivity more = more();
        more.findViewById(R.id.rl_more_shield).performClick();
        ShieldListActivity shields = follow(more, ShieldListActivity.class);
        ListView list = (ListView) shields.findViewById(R.id.lv_shield);
        // getChildCount counts the rows laid out, so the wait ends once both blocks are drawn.
        waitUntil("the block list", () -> list.getChildCount() == 2);
        assertEquals("被屏蔽医生", text(list.getChildAt(0), R.id.tv_shield_name));
        assertEquals("屏蔽此人所有帖子", text(list.getChildAt(0), R.id.tv_shield_text));
        assertEquals("求助医生", text(list.getChildAt(1), R.id.tv_shield_name));
        assertEquals("屏蔽此人\"求助\"帖子", text(list.getChildAt(1), R.id.tv_shield_text));
        // The tag block in the second row is lifted first; the remaining block then sits at index
        // 0.
        list.getChildAt(1).findViewById(R.id.btn_shield_cancel).performClick();
        waitUntil("the tag block lifted", () -> list.getAdapter().getCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_shield_cancel).performClick();
        waitUntil("the block lifted", () -> list.getAdapter().getCount() == 0);
        assertEquals("取消屏蔽成功", ShadowToast.getTextOfLatestToast());
        // The whole shield table as text must contain neither uid once both blocks are lifted.
        String left = stored().getJSONObject("shields").toString();
        assertFalse(left.contains(author.getString("uid")) || left.contains(asker.getString("uid")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // The main screen's feed shows both posts again once both blocks are gone.
        waitUntil("the posts back in the feed", () -> rows(feed, R.id.tv_share_content).containsAll(Arrays.asList("被屏蔽的帖子", "被屏蔽的求助")));
    }

    @Test
    public void settingsSwitchesAreStoredAndReadBackAndTheAgreementAndVersionShow() throws Exception {
        String me = signUpAndLogIn("设置医生");
        MoreActivity more = more();
        more.findViewById(R.id.rl_more_setting).performClick();
        SettingActivity setting = follow(more, SettingActivity.class);
        // The version row shows the version name with its prefix.
        assertEquals("版本 V3.0.0", text(setting, R.id.set_this_version_code_text));

        setting.findViewById(R.id.rl_msg).performClick();
        // The controller is kept because pausing the screen is what the test relies on to save the
        // switches.
        ActivityController<NotificationOrPrivacyActivity> msg = controller(setting, NotificationOrPrivacyActivity.class);
        assertEquals("消息通知", text(msg.get(), R.id.base_activity_title_text));
        // The detail switch starts on, so the click below turns it off.
        assertTrue(checked(msg.get(), R.id.switch_msg_detail));
        msg.get().findViewById(R.id.ll_msg_detail).performClick();
        msg.get().findViewById(R.id.ll_shake).performClick();
        msg.pause();
        // The switches are seen saved locally first: the config bean's detail value becomes 2.
        waitUntil("the switches stored", () -> ((ConfigBean) ZenmetroApplication.configSpManager
                .getObject("configBean")).getIsDetail() == 2);
        // Stored values use 1 for on and 2 for off: detail and vibration were clicked to 2, while
        // voice and notification stay 1.
        JSONObject stored = stored().getJSONObject("users").getJSONObject(me).getJSONObject("setting");
        assertEquals(2, stored.getInt("detail_switch"));
        assertEquals(2, stored.getInt("vibration_switch"));
        assertEquals(1, stored.getInt("voice_switch"));
        assertEquals(1, stored.getInt("notification_switch"));

        setting.findViewById(R.id.ll_privacy).performClick();
        // The same activity class opens from the privacy row; only its title and switches differ.
        ActivityController<NotificationOrPrivacyActivity> privacy = controller(setting, NotificationOrPrivacyActivity.class);
        assertEquals("隐私", text(privacy.get(), R.id.base_activity_title_text));
        // read back: what was switched off stays off
        assertFalse(checked(privacy.get(), R.id.switch_msg_detail));
        assertFalse(checked(privacy.get(), R.id.switch_shake));
        // Switching off circle privacy and pausing stores circle_switch as 2.
        privacy.get().findViewById(R.id.ll_privacy_circle).performClick();
        privacy.pause();
        waitUntil("circle privacy stored", () -> stored().getJSONObject("users").getJSONObject(me)
                .getJSONObject("setting").getInt("circle_switch") == 2);
        // another doctor's look at this page gets no circle nor its lists, even a friend's; the doctor still sees its own
        JSONObject friend = otherDoctor("看圈子医生");
        String looker = friend.getString("token");
        // Relationship 3 is attested by both sides, so the looker is a friend, yet still gets no
        // friend key and an empty list.
        post("relationattest", "token", token(), "uid_second", friend.getString("uid"), "relationship", "3");
        post("relationattest", "token", looker, "uid_second", me, "relationship", "3");
        assertFalse(post("userhome", "token", looker, "uid", me, "act_type", "friend").getJSONObject("data").has("friend"));
        assertEquals(0, post("friendrelation", "token", looker, "uid", me, "act_type", "doctor").getJSONArray("data").length());
        // The owner's own home and relation list still show the friend, with one entry.
        assertTrue(post("doctorhome", "token", token(), "act_type", "friend").getJSONObject("data").has("friend"));
        assertEquals(1, post("friendrelation", "token", token(), "uid", me, "act_type", "doctor").getJSONArray("data").length());

        setting.findViewById(R.id.rl_about).performClick();
        AboutActivity about = follow(setting, AboutActivity.class);
        assertEquals("服务协议", text(about, R.id.base_activity_title_text));
        String page = shadowOf((WebView) about.findViewById(R.id.wv_about)).getLastLoadedUrl();
        // The agreement page is loaded from the base_url string resource with the service protocol
        // path appended.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "/protocol/service.html", page);
    }

    @Test
    public void pictureWithoutAUsersCodeOpensNoDetail() throws Exception {
        signUpAndLogIn("扫码者二");
        ActivityController<ScanDimenCodeActivity> scan = Robolectric.buildActivity(ScanDimenCodeActivity.class).setup();
        // A plain white 200 by 200 picture holds no code at all, which gives the not-found toast.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(scan.get(), blank);
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        // A valid QR code of plain text is drawn pixel by pixel from the encoded matrix: set bits
        // black, the rest white, over 300 by 300.
        BitMatrix matrix = new QRCodeWriter().encode("只是一段文字", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        pick(scan.get(), code);
        // A readable code that is not a user's code gives a different toast from a picture with no
        // code.
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        // Every started intent is drained, and none may lead to the user detail.
        for (Intent next; (next = shadowOf(scan.get()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString().contains(ScanUserDetailActivity.class.getName()));
        }
        assertFalse(scan.get().isFinishing());
    }

    @Test
    public void scannedFriendIsOfferedAChatAndAScannedPatientAFollow() throws Exception {
        JSONObject friend = otherDoctor("好友医生");
        String me = signUpAndLogIn("扫码医生");
        // Both sides attest relationship 3, making the two doctors friends before the scan.
        post("relationattest", "token", token(), "uid_second", friend.getString("uid"), "relationship", "3");
        post("relationattest", "token", friend.getString("token"), "uid_second", me, "relationship", "3");
        ScanUserDetailActivity detail = scanned(friend.getString("uid"));
        waitUntil("the friend shown", () -> "好友医生".equals(text(detail, R.id.scan_userinfo_name_text)));
        // For a friend the whole add layout is hidden and only sending a message is offered.
        assertEquals(View.GONE, detail.findViewById(R.id.scan_userinfo_add_layout).getVisibility());
        detail.findViewById(R.id.scan_userinfo_send_msg_btn).performClick();
        Intent chat = started(detail, ChatActivity.class);
        assertEquals(friend.getString("uid"), ((DoctorBean) chat.getSerializableExtra("doctor")).getId());
        // The chat gets the friend as a DoctorBean with listType 0; the default of -1 makes a
        // missing extra fail.
        assertEquals(0, chat.getIntExtra("listType", -1));

        // Account type 1 registers a patient, so the detail offers a follow instead of a chat.
        String patient = register(phone(), "扫码患者", PASSWORD, 1);
        ScanUserDetailActivity patientDetail = scanned(patient);
        View follow = patientDetail.findViewById(R.id.scan_userinfo_add_patient_btn);
        waitUntil("the patient shown", () -> "扫码患者".equals(text(patientDetail, R.id.scan_userinfo_name_text)));
        assertTrue(follow.isShown());
        assertEquals(View.GONE, patientDetail.findViewById(R.id.scan_userinfo_send_msg_btn).getVisibility());
        // Following hides the follow button and shows the message button instead.
        follow.performClick();
        waitUntil("the patient followed", () -> !follow.isShown());
        assertTrue(patientDetail.findViewById(R.id.scan_userinfo_send_msg_btn).isShown());
        JSONArray relations = stored().getJSONArray("relations");
        // The newest relation row is the follow just made, with the patient as its b side.
        JSONObject last = relations.getJSONObject(relations.length() - 1);
        assertEquals("follow", last.getString("kind"));
        assertEquals(patient, last.getString("b"));
    }

    @Test
    public void withdrawalAmountIsCheckedOnScreenAndWithoutAPayAccountTheServerExplains() throws Exception {
        earn(signUpAndLogIn("无账户医生"), "1");
        // The screen is built with the money extra of 20.00, the same amount that earn() paid in.
        ExtractMoneyActivity extract = Robolectric.buildActivity(ExtractMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExtractMoneyActivity.class).putExtra("money", "20.00")).setup().get();
        waitUntil("the amount allowed", () -> "20.00".equals(text(extract, R.id.extract_money_all_text)));
        EditText amount = (EditText) extract.findViewById(R.id.extract_money_number_edittext);
        // The input keeps two decimals by cutting off the rest: 5.678 becomes 5.67.
        amount.setText("5.678");
        assertEquals("5.67", amount.getText().toString());
        // 25 exceeds the 20.00 allowed, so the click only shows a toast and opens no dialog.
        amount.setText("25");
        extract.findViewById(R.id.extract_money_button).performClick();
        assertEquals("余额不足，请重新输入提现金额~", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        amount.setText("5");
        extract.findViewById(R.id.extract_money_button).performClick();
        // The amount passes the screen's check, so the request reaches the server, which refuses
        // it because no pay account is set.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.extract_money_dialog_sure_btn).performClick();
        waitUntil("the server's explanation", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(
                R.id.extract_money_dialog_content_text).getVisibility() == View.VISIBLE);
        // The same dialog is reused for the refusal, with its title, content and button text
        // changed.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提现失败", ((TextView) refused.findViewById(R.id.extract_money_dialog_title_text)).getText().toString());
        assertEquals("请先设置提现账户", ((TextView) refused.findViewById(R.id.extract_money_dialog_content_text)).getText().toString());
        assertEquals("联系客服", ((TextView) refused.findViewById(R.id.extract_money_dialog_sure_btn)).getText().toString());
        // The ledger still holds only the 20.00 income, since the refused withdrawal was never
        // recorded.
        assertEquals(Arrays.asList("20.00"), mine(stored().getJSONArray("ledger"), uid(), "amount"));
    }

    @Test
    public void payAccountNeedsAnAccountAndAName() throws Exception {
        String me = signUpAndLogIn("填写账户医生");
        WritePayAccountActivity account = Robolectric.buildActivity(WritePayAccountActivity.class).setup().get();
        // With both fields empty, the account is the first thing asked for.
        account.findViewById(R.id.base_activity_title_right_text).performClick();
        assertEquals("请输入您的支付宝账号", ShadowToast.getTextOfLatestToast());
        type(account, R.id.write_pay_account_edittext, "doctor@pay.example");
        account.findViewById(R.id.base_activity_title_right_text).performClick();
        // With the account typed but no name, the name is asked for next.
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        JobSupport.idle();
        // Neither failed save finishes the screen, and the stored pay_account is still empty.
        assertFalse(account.isFinishing());
        assertEquals("", stored().getJSONObject("users").getJSONObject(me).getString("pay_account"));
    }

    @Test
    public void settingsWithATokenNoLongerValidSendTheUserToLogIn() throws Exception {
        signUpAndLogIn("被挤医生");
        // Logging out at the backend invalidates the token the app still holds.
        post("logout", "token", token());
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // Pausing the settings screen makes it save, and the failed save shows the notice and
        // starts the login screen.
        setting.pause();
        waitUntil("the notice", () -> "账号在其他地方登陆，请重新登录~~".equals(ShadowToast.getTextOfLatestToast()));
        started(setting.get(), LoginActivity.class);
    }

    @Test
    public void anInstitutionsMoreHasNoQrCodeOrdersOrWealth() throws Exception {
        String phone = phone();
        // Account type 3 registers an institution, whose More screen hides the four rows checked
        // below.
        register(phone, "某某医院", PASSWORD, 3);
        logIn(phone, PASSWORD, true);
        MoreActivity more = more();
        assertEquals("某某医院", text(more, R.id.tv_more_name));
        for (int row : new int[]{R.id.rl_more_qr_code, R.id.rl_doc_qr_code, R.id.rl_more_order, R.id.rl_more_treasure}) {
            assertFalse(more.findViewById(row).isShown());
        }
        assertTrue(more.findViewById(R.id.rl_more_setting).isShown());
    }

    // ---------------------------------------------------------------- helpers

    private static int count;

    private static String phone() {
        // Builds a unique 11-digit number: 138 followed by eight digits from the microsecond clock
        // plus a counter, modulo 10^8 and zero-padded. For example, 123456789012345 ns gives
        // 123456789012, which mod 10^8 is 56789012, so the number is 13856789012; the counter
        // separates two calls within one microsecond.
        return String.format("138%08d", (System.nanoTime() / 1000 + count++) % 100000000L);
    }

    /** Registers a doctor and logs the app in as that doctor. */
    private static String signUpAndLogIn(String name) {
        String phone = phone();
        // Account type 2 registers a doctor, and the returned uid becomes what uid() reports after
        // the login.
        String uid = register(phone, name, PASSWORD, 2);
        logIn(phone, PASSWORD);
        return uid;
    }

    private static String token() {
        // Reads the token of the doctor last saved by a login, so it changes whenever another
        // doctor logs in.
        return ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getToken();
    }

    private static String uid() {
        return ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getId();
    }

    /** The logged-in doctor charges a new patient (goods 1, 20.00) and ends the service: income in the ledger. */
    private static void earn(String doctor, String goods) throws Exception {
        // The goods parameter is passed as the goods id; the order is created with token(), the
        // logged-in doctor's token, while doctor is the seller.
        String patient = register(phone(), "患者", PASSWORD, 1);
        String order = post("createorder", "token", token(), "goods_id", goods, "seller_uid", doctor,
                "buyer_uid", patient, "note", "").getJSONObject("data").getString("order_id");
        // Ending the service must answer code "0"; this is what puts the income into the ledger.
        assertEquals("0", post("ordersendend", "token", token(), "order_id", order).getString("code"));
    }

    /** One field of each stored row that belongs to this user. */
    private static List<String> mine(JSONArray rows, String uid, String field) throws Exception {
        // Rows are matched on their uid field; getString throws when a row lacks uid or the field.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            if (uid.equals(rows.getJSONObject(i).getString("uid"))) {
                out.add(rows.getJSONObject(i).getString(field));
            }
        }
        return out;
    }

    /** Registers a second doctor and logs it in at the backend (not in the app); returns its uid and token. */
    private static JSONObject otherDoctor(String name) throws Exception {
        String phone = phone();
        register(phone, name, PASSWORD, 2);
        // The data.base object of the backend login is returned, and callers read uid and token
        // from it.
        return post("login", "name", phone, "password", PASSWORD, "account_type", "2")
                .getJSONObject("data").getJSONObject("base");
    }

    /** Is a post of this text in the home feed that the backend gives the logged-in doctor? */
    private static boolean inFeed(String text) throws Exception {
        // Only page 0 of the feed is checked, so a post beyond the first page would count as
        // absent.
        JSONArray feed = post("homedynamic", "token", token(), "page_num", "0").getJSONArray("data");
        for (int i = 0; i < feed.length(); i++) {
            JSONObject content = feed.getJSONObject(i).getJSONObject("contents").optJSONObject("content");
            if (content != null && text.equals(content.optString("text"))) { // cards (ranking, people) have none
                return true;
            }
        }
        return false;
    }

    /** The texts of a list's rows, read from the given view of each row shown. */
    private static List<String> rows(RecyclerView list, int id) {
        // Only the rows currently laid out are read, and rows without this view are skipped.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static View row(RecyclerView list, int id, String text) {
        // Returns the first laid-out row whose view shows exactly this text, and fails the test if
        // there is none.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && text.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens More from the main screen: the My tab, then its "more" icon. */
    private static MoreActivity more() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_my);
        // Idling lets the tab switch take effect before the title's more icon is clicked.
        JobSupport.idle();
        main.findViewById(R.id.base_title_detail_more_iamge).performClick();
        return follow(main, MoreActivity.class);
    }

    /** Saves a picture to the MediaStore and hands it to the scanner as the picker would. */
    private static void pick(ScanDimenCodeActivity scan, Bitmap picture) {
        // The picture becomes the newest image, so newestImage() returns it as the picker's
        // answer.
        MediaStore.Images.Media.insertImage(scan.getContentResolver(), picture, "picked", null);
        scan.findViewById(R.id.base_activity_title_right_text).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(newestImage()));
    }

    /** Opens the detail of a scanned user with the extras that ScanDimenCodeActivity puts. */
    private static ScanUserDetailActivity scanned(String uid) {
        // The extras copy those the scanner passes, so the detail loads the same way as after a
        // real scan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanUserDetailActivity.class)
                .putExtra("uid", uid).putExtra("act_type", "relation");
        return Robolectric.buildActivity(ScanUserDetailActivity.class, intent).setup().get();
    }

    /** What a picture picker hands back: the newest image of the MediaStore. */
    private static Uri newestImage() {
        // Sorting by _ID descending puts the most recently inserted image first.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC");
        c.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        c.close();
        return uri;
    }

    /** Creates and resumes the activity that the last click started, keeping its controller. */
    private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
        // Finds the started intent and builds the activity from it, so the new screen sees the
        // extras the click set.
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }

    /** The last started activity of this type (the login's own starts are passed over). */
    private static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        // Every started intent is drained and the last one that matches is kept; intents without a
        // component are skipped, and later calls no longer see the drained ones.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertTrue("started " + type.getSimpleName(), found != null);
        return found;
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Builds the activity that the last click started. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Same as controller(), but only the activity is kept; it cannot be paused later.
        return controller(from, type).get();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window, title bar included.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        // Reads the last popup window the application has shown, so it must be called right after
        // the click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
