/*
 * Robolectric tests that drive MainActivity's Share tab and the screens it opens: post detail,
 * topic subscription, notifications, contacts and the post composer, all against the backend
 * reached through JobSupport. Each test first seeds accounts and posts with JobSupport.post. It
 * then logs in through LoginActivity with logIn, builds MainActivity, clicks views, and polls with
 * waitUntil until either the UI or the stored() snapshot shows the expected outcome. The helpers
 * at the end find feed rows through the adapter's CaseBean list and scroll them into view. They
 * also flatten a view's texts into one '|'-joined string that the assertions search. The phones
 * counter gives every account registered in a test its own phone number.
 */
package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.idle;
import static com.zenmetro.doctor.c1x.JobSupport.post;
import static com.zenmetro.doctor.c1x.JobSupport.stored;
import static com.zenmetro.doctor.c1x.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import cn.zenmetro.abl.network.HttpConfig;
import com.sun.net.httpserver.HttpServer;
import com.zenmetro.doctor.c1x.activity.AboutActivity;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.NewFriendsActivity;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.fragment.ShareFragment;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.views.sharearticle.RichTextEditor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The feed on the Share tab, a post's detail, sharing, publishing, topics, notifications, contacts. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * The one password every account here is registered with and logs in with, both through the
     * backend and through the login screen.
     */
    private static final String PW = "secret1";
    /**
     * Formatted into the last four digits of "1520000%04d" and incremented before each use, so the
     * first account gets 15200000001 and the next 15200000002. It is static because the static
     * helpers doctor and tokenOf read it.
     */
    private static int phones;

    /**
     * Runs before each test, ahead of any registration, post or login the test makes.
     */
    @Before
    public void setUp() {
        JobSupport.hostServices();
    }

    @Test
    public void browseFeedPullToRefreshAndNextPage() throws Exception {
        // Another doctor writes every seeded post, so the logged-in doctor sees them as someone
        // else's.
        String other = doctor("Wang");
        // Seeds 21 posts, case 0 to case 20. The first page holds only 20 of them plus the advert,
        // so the oldest one, case 0, only arrives with the next page.
        for (int i = 0; i < 21; i++) {
            String feedId = post("feedadd", "token", other, "content", "case " + i).getJSONObject("data").getString("feed_id");
            post("feeddetail", "token", other, "feed_id", feedId); // each older post was read once
        }
        logIn("Li");
        // setup() takes the activity through create, start and resume, so the Share tab starts its
        // first feed load here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // at waits until the row is laid out. Because text() ends every TextView's text with '|',
        // the check means that some TextView in the row ends with the author's name.
        assertTrue(text(at(list, "case 20")).contains("Wang|"));
        // Newest first: the last seeded post sits at adapter position 0.
        assertEquals(0, indexOf(list, "case 20"));
        assertEquals(21, list.getAdapter().getItemCount()); // 20 posts and the advert
        // indexOf gives -1 when no original post with this text is in the adapter, so the oldest
        // post is not part of the first load.
        assertEquals(-1, indexOf(list, "case 0"));

        // Scrolling to the end of the first load and idling the main looper for five seconds is
        // what brings the next page in.
        list.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        at(list, "case 0");
        // The first load filled positions 0 to 20 (20 posts and the advert), so the first post of
        // the next page lands at 21.
        assertEquals(21, indexOf(list, "case 0"));

        // This post is added after the feed has loaded, so it can only show once the feed is
        // refreshed.
        post("feedadd", "token", other, "content", "fresh case");
        list.scrollToPosition(0);
        // Calls the ShareFragment's refresh callback directly instead of performing a swipe
        // gesture.
        shareTab(main).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(at(list, "fresh case")).contains("Wang|"));
        TextView viewCount = (TextView) at(list, "fresh case").findViewById(R.id.count);
        assertTrue(viewCount.getVisibility() != View.VISIBLE || viewCount.length() == 0); // no older post's 浏览 count
        assertEquals(0, indexOf(list, "fresh case"));
        // After the refresh the list holds a single first page again: the new post, 19 older ones
        // and the advert make 21. The second page loaded earlier is not kept.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void searchTheFeed() throws Exception {
        String other = doctor("Wang");
        // 23 posts share the word, more than the 20 hits that one search page holds.
        for (int i = 1; i <= 23; i++) {
            post("feedadd", "token", other, "content", "knee case " + i);
        }
        // Each of these two posts has a word no other post has, so searching for it gives exactly
        // one hit.
        post("feedadd", "token", other, "content", "fracture of the femur");
        post("feedadd", "token", other, "content", "asthma in children");
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the newest post ensures the feed's first load has finished before the search
        // starts.
        at((RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view), "asthma in children");
        EditText search = (EditText) main.findViewById(R.id.et_share_search);
        // The box gets an ACTION_DOWN before text is typed, as a user's tap would send.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        search.setText("femur");
        // IME_ACTION_SEARCH plays the keyboard's search key. The hits appear inside the most
        // recently shown PopupWindow, which Robolectric's application shadow records.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView found = (RecyclerView) pop.findViewById(R.id.lv_search_recycler_view);
        assertTrue(text(at(found, "fracture of the femur")).contains("Wang|"));
        // The single hit, with no advert or extra row.
        assertEquals(1, found.getAdapter().getItemCount());

        search.setText("knee");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(text(at(found, "knee case 23")).contains("Wang|"));
        // Of the 23 matching posts only the first page of 20 is shown, newest first, so knee case
        // 23 is among them.
        assertEquals(20, found.getAdapter().getItemCount());
        // tapping the box again takes the shown hits off the screen with the list, and a drag of the
        // emptied list brings back none of the word's later hits
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Lets the tap's posted work run on the main looper before the emptied list is checked.
        idle();
        assertEquals(0, found.getChildCount());
        // An upward drag of 200 pixels, from y 300 to y 100, sent as down, move and up events at
        // 0, 1000 and 2000 ms.
        found.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        found.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 100, 0));
        found.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 100, 0));

        // A phrase that no seeded post contains.
        search.setText("nothing like this");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Declared final so the anonymous Callable below can read it.
        final TextView nothing = (TextView) pop.findViewById(R.id.tv_search_nothing);
        // Polls until the no-results view is visible and shows exactly this message.
        waitUntil("no results", new Callable<Boolean>() {
            public Boolean call() {
                return nothing.getVisibility() == View.VISIBLE && "没有找到相关结果".contentEquals(nothing.getText());
            }
        });
        // The hit list is emptied as well, not left holding the previous search's hits.
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void likeShareCollectBlockAndDeleteFromTheFeed() throws Exception {
        String other = doctor("Wang");
        post("feedadd", "token", other, "content", "feed case");
        // find looks up the stored tag record by its name, and its tag_id tags this post.
        post("feedadd", "token", other, "content", "tagged case", "tagid", find("tags", "tag_name", "求助").getString("tag_id"));
        // A second author's post with the same tag. It shows that a tag block hides only the
        // blocked author's posts with that tag.
        post("feedadd", "token", doctor("Zhao"), "content", "tagged too", "tagid", find("tags", "tag_name", "求助").getString("tag_id"));
        // logIn returns the logged-in doctor's token, which lets the test add a post of its own
        // through the backend.
        String mine = logIn("Li");
        post("feedadd", "token", mine, "content", "my feed case");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // The stored id of the post, which the likes and collects records carry as entity_id.
        final String otherPost = firstPost("feed case");

        View otherItem = at(list, "feed case");
        otherItem.findViewById(R.id.ll_share_action_praise).performClick();
        // has returns a Callable that waitUntil polls against the stored snapshot until a like for
        // this post exists.
        waitUntil("like stored", has("likes", "entity_id", otherPost));
        // The same row view already shows the new count right after the click.
        assertEquals("1", ((TextView) otherItem.findViewById(R.id.tv_share_action_praise_count)).getText().toString());
        waitUntil("the like answered", () -> { // the row drawn again keeps the count
            // notifyDataSetChanged rebinds every row from the adapter's data, so the check below
            // reads the data rather than the clicked view alone.
            list.getAdapter().notifyDataSetChanged();
            idle();
            return at(list, "feed case").findViewById(R.id.tv_share_action_praise_count).isSelected();
        });
        // The row is fetched again because, after rebinding, the earlier view may have been
        // recycled for another position.
        assertEquals("1", ((TextView) at(list, "feed case").findViewById(R.id.tv_share_action_praise_count)).getText().toString());

        // The row's menu button shows the operation popup that latestPopup returns.
        otherItem.findViewById(R.id.iv_share_shrinkage).performClick();
        latestPopup().findViewById(R.id.operate_meau_collect_layout).performClick();
        waitUntil("collect stored", has("collects", "entity_id", otherPost));

        // The share button shows a share menu, and its now-share row opens a dialog for the text
        // of a repost.
        otherItem.findViewById(R.id.ll_share_action_share).performClick();
        latestPopup().findViewById(R.id.share_meau_pop_now_share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_share)).setText("worth reading");
        dialog.findViewById(R.id.share_case_dialog_sure_btn).performClick();
        // The repost is stored as a feed record whose text is what was typed into the dialog.
        waitUntil("share stored", has("feeds", "text", "worth reading"));
        // A repost's feed_type is not 1, so indexOf and at cannot find it; the top row is read by
        // position instead.
        waitUntil("share on top", new Callable<Boolean>() {
            public Boolean call() {
                return text(item(list, 0)).contains("worth reading|");
            }
        });

        // the menu's row "<name> <tag>" blocks that person's posts with the tag
        at(list, "tagged case").findViewById(R.id.iv_share_shrinkage).performClick();
        // The menu row's text is the author's name and the tag, joined by a space.
        TextView tagRow = (TextView) latestPopup().findViewById(R.id.operate_meau_doc_tag_nonull_name_text);
        assertEquals("Wang 求助", tagRow.getText().toString());
        ((View) tagRow.getParent()).performClick();
        waitUntil("tag block stored", has("shields", "tag_name", "求助"));
        // The block records the author's uid next to the tag name, so it applies to that one
        // author's posts with that tag.
        assertEquals(uidOf(other), find("shields", "tag_name", "求助").getString("shield_uid"));
        // waitGone polls until the adapter holds no original post with this text.
        waitGone(list, "tagged case");
        // The other author's post with the same tag stays in the feed.
        at(list, "tagged too");

        at(list, "feed case").findViewById(R.id.iv_share_shrinkage).performClick();
        // Blocking the user hides every one of that author's posts.
        latestPopup().findViewById(R.id.operate_meau_shield_user_layout).performClick();
        waitUntil("block stored", has("shields", "shield_uid", uidOf(other)));
        waitGone(list, "feed case");
        // With the other author's posts hidden, the logged-in doctor's own post moves to the top.
        assertEquals(0, indexOf(list, "my feed case"));

        at(list, "my feed case").findViewById(R.id.iv_share_shrinkage).performClick();
        // The delete row is offered on the doctor's own post.
        latestPopup().findViewById(R.id.operate_meau_delete_case_layout).performClick();
        waitGone(list, "my feed case");
        // The deleted post stays in the store, marked deleted, rather than being removed.
        assertTrue(stored().getJSONObject("posts").getJSONObject(firstPost("my feed case")).getBoolean("deleted"));
    }

    @Test
    public void openPostReadLikesAndCommentsThenCommentAndReply() throws Exception {
        String other = doctor("Wang");
        String third = doctor("Zhao");
        // The feedadd answer carries data.feed_id, while firstPost gives the post id; the like
        // below needs both.
        String feedId = post("feedadd", "token", other, "content", "a hard case").getJSONObject("data").getString("feed_id");
        String postId = firstPost("a hard case");
        // A third doctor likes the post and comments on it, so the detail opens with one like and
        // one comment.
        post("feedlike", "token", third, "feed_id", feedId, "entity_id", postId, "entity_type", "1", "if_like", "0");
        post("commentfeed", "token", third, "entity_id", postId, "content", "interesting");
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // Tapping the row's content area starts CaseDetailActivity.
        at(list, "a hard case").findViewById(R.id.item_content_layout).performClick();
        // open builds and resumes the activity that main started last.
        final CaseDetailActivity detail = (CaseDetailActivity) open(main);
        final ListView comments = (ListView) detail.findViewById(R.id.case_detail_comment_listview);
        // Waits until the comment list's adapter is set and holds just the seeded comment.
        waitUntil("detail", new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter() != null && comments.getAdapter().getCount() == 1;
            }
        });
        // The count text carries the single like.
        assertEquals("1 人赞过", ((TextView) detail.findViewById(R.id.case_detail_praise_count_text)).getText().toString());
        assertEquals("a hard case", ((TextView) detail.findViewById(R.id.tv_share_content)).getText().toString());

        EditText box = (EditText) detail.findViewById(R.id.et_comment_text);
        box.setText("agree");
        detail.findViewById(R.id.et_comment_send_button).performClick();
        // count polls the adapter until the newly sent comment has been added.
        waitUntil("comment shown", count(comments, 2));
        // call() checks the store once, without waiting, since the comment is already shown.
        assertTrue(has("comments", "text", "agree").call());

        // getView builds the row for position 1, the seeded comment, because the reply sent below
        // must have that comment as its parent.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.comment_list_item_content_text).performClick();
        // Tapping a comment's text fills the box with a reply prefix that names that comment's
        // author.
        assertEquals("回复:@Zhao :", box.getText().toString());
        // append keeps the prefix in front of the reply.
        box.append("see the scan");
        detail.findViewById(R.id.et_comment_send_button).performClick();
        waitUntil("reply shown", count(comments, 3));
        // getChildCount checks that the ListView has actually laid out all three rows, not only
        // that the adapter counts them.
        waitUntil("every comment shows", () -> comments.getChildCount() == 3);
        JSONObject reply = find("comments", "text", "see the scan");
        // The reply's parent field holds the id of the comment that was tapped.
        assertEquals(find("comments", "text", "interesting").getString("id"), reply.getString("parent"));
        box.setText("thanks all"); // after the reply, a comment of its own again
        detail.findViewById(R.id.et_comment_send_button).performClick();
        waitUntil("comment shown", count(comments, 4));
        // An empty parent shows that reply mode ended once the reply was sent.
        assertEquals("", find("comments", "text", "thanks all").getString("parent"));
    }

    @Test
    public void anInstitutionOpensTheMenuOfADoctorsPost() throws Exception {
        post("feedadd", "token", doctor("Wang"), "content", "a doctor's case");
        // The institution account gets the next phone number from the same counter as the doctors.
        String phone = String.format("1520000%04d", ++phones);
        // register's last argument matches the account_type that a backend login sends: 2 for the
        // doctors here, 3 for this account.
        JobSupport.register(phone, "Dawn Clinic", PW, 3);
        JobSupport.logIn(phone, PW, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        at(list, "a doctor's case").findViewById(R.id.iv_share_shrinkage).performClick();
        // For an account that is not the author, the menu shows operate_meau_is_self_layout and
        // hides the delete row.
        assertEquals(View.VISIBLE, latestPopup().findViewById(R.id.operate_meau_is_self_layout).getVisibility());
        assertEquals(View.GONE, latestPopup().findViewById(R.id.operate_meau_delete_case_layout).getVisibility());
    }

    @Test
    public void likeCollectShareBlockAndDeleteFromTheDetail() throws Exception {
        String other = doctor("Wang");
        post("feedadd", "token", other, "content", "detail case");
        String mine = logIn("Li");
        post("feedadd", "token", mine, "content", "my detail case");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        at(list, "detail case").findViewById(R.id.item_content_layout).performClick();
        final CaseDetailActivity detail = (CaseDetailActivity) open(main);
        // shown polls until the detail's content text equals the post's text, which means its data
        // has arrived.
        waitUntil("detail", shown(detail, R.id.tv_share_content, "detail case"));
        // The detail's like image stores a like for the post, as the row's like button does.
        detail.findViewById(R.id.case_detaile_ups_image).performClick();
        waitUntil("like stored", has("likes", "entity_id", firstPost("detail case")));
        // The more image shows the operation popup. Its content view is kept in menu and used
        // again below.
        detail.findViewById(R.id.base_title_detail_more_iamge).performClick();
        View menu = latestPopup();
        menu.findViewById(R.id.operate_meau_collect_layout).performClick();
        waitUntil("collect stored", has("collects", "entity_id", firstPost("detail case")));
        detail.findViewById(R.id.case_detaile_share_image).performClick();
        latestPopup().findViewById(R.id.share_meau_pop_now_share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_share)).setText("from the detail");
        dialog.findViewById(R.id.share_case_dialog_sure_btn).performClick();
        waitUntil("share stored", has("feeds", "text", "from the detail"));
        // Opens the menu again and clicks the block row on the content view that was captured at
        // the first opening.
        detail.findViewById(R.id.base_title_detail_more_iamge).performClick();
        menu.findViewById(R.id.operate_meau_shield_user_layout).performClick();
        waitUntil("block stored", has("shields", "shield_uid", uidOf(other)));

        // Back in the feed, the doctor's own post opens a second detail screen.
        at(list, "my detail case").findViewById(R.id.item_content_layout).performClick();
        CaseDetailActivity own = (CaseDetailActivity) open(main);
        waitUntil("own detail", shown(own, R.id.tv_share_content, "my detail case"));
        own.findViewById(R.id.base_title_detail_more_iamge).performClick();
        latestPopup().findViewById(R.id.operate_meau_delete_case_layout).performClick();
        // The Callable declares throws Exception because stored() may throw.
        waitUntil("deleted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return stored().getJSONObject("posts").getJSONObject(firstPost("my detail case")).getBoolean("deleted");
            }
        });
    }

    @Test
    public void shareToWeChatMomentsAndWeibo() throws Exception {
        String other = doctor("Wang");
        post("feedadd", "token", other, "content", "share me");
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // Waits until the post's row is shown before the share menu is opened from it.
        at(list, "share me");
        // ShareAction.SHARED gathers the share actions made; clearing it first means only this
        // test's three are counted.
        ShareAction.SHARED.clear();
        // The three outside targets, in the order that the platform assertions below expect:
        // WEIXIN, WEIXIN_CIRCLE, then SINA.
        int[] targets = {R.id.share_meau_pop_weixin_share_layout, R.id.share_meau_pop_friends_share_layout,
                R.id.share_meau_pop_weibo_share_layout};
        for (int target : targets) {
            // Each pass opens the share menu anew and clicks one target, then idles the main
            // looper.
            at(list, "share me").findViewById(R.id.ll_share_action_share).performClick();
            latestPopup().findViewById(target).performClick();
            idle();
        }
        assertEquals(3, ShareAction.SHARED.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARED.get(0).getPlatform());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.SHARED.get(1).getPlatform());
        assertEquals(SHARE_MEDIA.SINA, ShareAction.SHARED.get(2).getPlatform());
        // The share carries the post's text.
        assertEquals("share me", ShareAction.SHARED.get(0).getText());
        final String post = firstPost("share me");
        // Joins the without_type values of this post's withouts records in stored order. Types 1,
        // 2 and 3 give "123"; a missing or repeated share gives another string.
        waitUntil("three outside shares", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String types = "";
                for (int i = 0; i < stored().getJSONArray("withouts").length(); i++) {
                    JSONObject w = stored().getJSONArray("withouts").getJSONObject(i);
                    // Records for other posts add an empty string.
                    types += post.equals(w.getString("entity_id")) ? w.getString("without_type") : "";
                }
                return "123".equals(types);
            }
        });
    }

    @Test
    public void subscribeSearchAndRemoveTopics() throws Exception {
        String mine = logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_share_subscribe).performClick();
        final Activity topics = open(main);
        // The grid of offered topics, from which a tap subscribes.
        final ViewGroup hot = (ViewGroup) topics.findViewById(R.id.activity_aubscibe_tag_otherGridView);
        // The grid of topics the doctor is subscribed to; a tap on one removes it.
        final ViewGroup subscribed = (ViewGroup) topics.findViewById(R.id.activity_aubscibe_tag_userGridView);
        // The uid is needed to read the stored user_tags pairs.
        final String me = uidOf(mine);
        // child waits until the grid shows the label, and tap waits out the double-click guard
        // before clicking.
        tap(child(hot, "肿瘤"));
        waitUntil("subscribed", shows(subscribed, "肿瘤"));
        // Besides the grid, the subscription is stored for this uid.
        assertTrue(subscribed(me, "肿瘤"));

        EditText search = (EditText) topics.findViewById(R.id.base_adept_title_search_edittext);
        // The search box is tapped before typing, as a user would tap it.
        search.performClick();
        search.setText("医学");
        // This grid shows the topics whose names contain the typed text.
        final ViewGroup found = (ViewGroup) topics.findViewById(R.id.activity_search_add_adept_userGridView);
        tap(child(found, "医学前沿"));
        waitUntil("subscribed from search", shows(subscribed, "医学前沿"));

        search.performClick();
        search.setText("罕见病");
        // With a name that no topic has, the add button creates the topic and subscribes to it.
        topics.findViewById(R.id.base_adept_title_add_button).performClick();
        waitUntil("new topic", shows(subscribed, "罕见病"));
        assertTrue(subscribed(me, "罕见病"));

        // Tapping a subscribed topic removes it.
        tap(child(subscribed, "肿瘤"));
        waitUntil("removed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both the store and the grid must lose the topic; the trailing '|' demands a
                // TextView whose text ends with the name.
                return !subscribed(me, "肿瘤") && !text(subscribed).contains("肿瘤|");
            }
        });
    }

    @Test
    public void notificationsOfOtherUsersOpenAndDelete() throws Exception {
        String mine = logIn("Li");
        // The doctor's own post, which the other doctor's like and comment turn into two notices
        // for the doctor.
        String feedId = post("feedadd", "token", mine, "content", "noticed case").getJSONObject("data").getString("feed_id");
        String postId = firstPost("noticed case");
        String other = doctor("Wang");
        post("feedlike", "token", other, "feed_id", feedId, "entity_id", postId, "entity_type", "1", "if_like", "0");
        post("commentfeed", "token", other, "entity_id", postId, "content", "nice work");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_share_menu).performClick();
        Activity notices = open(main);
        final ListView list = (ListView) notices.findViewById(R.id.dynamic_notification_listview);
        // When a ListView has header or footer views, its adapter's count includes them, so they
        // are added to the two notices.
        waitUntil("two notifications", count(list, 2 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // Offsetting by the header count gives the first data row, which the adapter builds
        // outside the list.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(text(first).contains("Wang 评论了你的帖子|"));

        // The click uses the same header-offset position and starts the notice's post detail.
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        CaseDetailActivity detail = (CaseDetailActivity) open(notices);
        waitUntil("its post", shown(detail, R.id.tv_share_content, "noticed case"));

        // The delete control is clicked on the row view built above.
        first.findViewById(R.id.notification_list_item_right_delete_menu).performClick();
        waitUntil("one notification left", count(list, 1 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // Only the other notice is left for this uid in the store.
        assertEquals(1, noticesOf(uidOf(mine)));
    }

    @Test
    public void recommendedContactsLeadToADoctorsPage() throws Exception {
        String other = doctor("Wang");
        // Only the first doctor is audited. Below, that doctor's row opens a page and the
        // unaudited doctor's row opens nothing.
        post("audit", "uid", uidOf(other), "audit_status", "1");
        doctor("Zhao");
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_share_contacts).performClick();
        Activity contacts = open(main);
        final RecyclerView people = (RecyclerView) contacts.findViewById(R.id.contacts_recycler_view);
        waitUntil("recommended people", new Callable<Boolean>() {
            public Boolean call() {
                return people.getAdapter() != null && people.getAdapter().getItemCount() > 0;
            }
        });
        // Each getNextStartedActivity call removes one started intent. Draining the queue means
        // the reads below see only what the taps start.
        while (shadowOf(contacts).getNextStartedActivity() != null) {
            continue; // the screens started on the way here
        }
        tap(person(people, "Zhao"));
        // Tapping the unaudited doctor starts no activity.
        assertEquals(null, shadowOf(contacts).getNextStartedActivity());
        tap(person(people, "Wang"));
        Intent page = shadowOf(contacts).getNextStartedActivity();
        assertEquals(DocInfoActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the doctor's uid as the "uid" extra.
        assertEquals(uidOf(other), page.getStringExtra("uid"));
        // Builds the page from that intent to check that it sets up without throwing.
        Robolectric.buildActivity(DocInfoActivity.class, page).setup();
    }

    @Test
    public void publishAPostWithPictureAndTagAppearsOnTop() throws Exception {
        // A 40 by 30 RGB image, written as a PNG into a temporary file.
        File picture = File.createTempFile("scan", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", picture);
        // Passes the picture's path to JobSupport before the composer opens its picker.
        JobSupport.galleryHas(picture.getPath());
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        main.findViewById(R.id.tv_share_post).performClick();
        final Activity article = open(main);
        // write types into the first EditText of the rich editor.
        write(article, "my published case");

        article.findViewById(R.id.share_case_type_picture_btn).performClick();
        final RichTextEditor editor = (RichTextEditor) article.findViewById(R.id.activity_share_case_richEditor);
        // Waits until the picker's answer has put exactly one image into the editor.
        waitUntil("picture picked", new Callable<Boolean>() {
            public Boolean call() {
                return editor.getImageBeans().size() == 1;
            }
        });

        article.findViewById(R.id.activity_share_case_more_adept_image).performClick();
        // peek leaves the intent queued, so open can still take it; it is kept to address the
        // result back to the composer.
        Intent toTags = shadowOf(article).peekNextStartedActivity();
        Activity tags = open(article);
        tap(child((ViewGroup) tags.findViewById(R.id.activity_check_adept_gridview), "病例讨论"));
        // Hands the tag screen's result code and intent to the composer as the answer to that
        // request.
        shadowOf(article).receiveResult(toTags, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("病例讨论", ((TextView) article.findViewById(R.id.tag_text_item)).getText().toString());

        // an empty answer to the upload is told as a failure, and the post can be sent again
        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        silent.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that the answer has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        silent.start();
        // For this single publish attempt, the app's HTTP calls go to the silent server.
        HttpConfig.getInstance().setBaseUrl("http://127.0.0.1:" + silent.getAddress().getPort());
        try {
            article.findViewById(R.id.base_activity_title_right_text).performClick();
            waitUntil("the failure told", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpConfig.getInstance().setBaseUrl(article.getString(R.string.base_url));
            silent.stop(0);
        }
        // The failed attempt left the composer open, so the same screen publishes again.
        publish(article);
        View top = at(list, "my published case");
        assertEquals(0, indexOf(list, "my published case"));
        assertTrue(text(top).contains("病例讨论|"));
        // A post with one picture shows the single-picture view.
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_single_pic).getVisibility());
        JSONObject post = stored().getJSONObject("posts").getJSONObject(firstPost("my published case"));
        assertEquals("病例讨论", post.getString("tag_name"));
        // Picture posts are stored with media_type 3; the voice and video posts later give 1 and
        // 2.
        assertEquals(3, post.getInt("media_type"));
        assertEquals(1, post.getJSONArray("media").length());

        // the composed post, and a notice about it, open its page
        String page = "/article?entity_id=" + firstPost("my published case");
        top.findViewById(R.id.item_content_layout).performClick();
        // A composed post opens an activity whose "url" extra ends with the post's page path.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith(page));
        // A comment by another doctor gives the author one notice about this post.
        post("commentfeed", "token", doctor("Wang"), "entity_id", firstPost("my published case"), "content", "nice");
        main.findViewById(R.id.iv_share_menu).performClick();
        Activity notices = open(main);
        final ListView noticeList = (ListView) notices.findViewById(R.id.dynamic_notification_listview);
        waitUntil("the notice", count(noticeList, 1 + noticeList.getHeaderViewsCount() + noticeList.getFooterViewsCount()));
        // The notice's row is clicked by its header-offset position alone, with no view.
        noticeList.performItemClick(null, noticeList.getHeaderViewsCount(), 0);
        // The notice opens the same page with a token query added after it.
        assertTrue(shadowOf(notices).getNextStartedActivity().getStringExtra("url").contains(page + "&token="));
    }

    @Test
    public void publishARecordedVoiceClipThenAVideo() throws Exception {
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        main.findViewById(R.id.tv_share_post).performClick();
        final Activity voice = open(main);
        write(voice, "a voice note");
        voice.findViewById(R.id.share_case_type_voice_btn).performClick();
        View record = voice.findViewById(R.id.share_case_type_voice_record_button);
        record.performClick();
        // Both real time and main-looper time pass between the two record clicks, so a duration
        // measured by either clock exceeds one second.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second click stops recording, and the finish button keeps the clip for the post.
        record.performClick();
        voice.findViewById(R.id.share_case_type_voice_finish_record_button).performClick();
        publish(voice);
        assertEquals(View.VISIBLE, at(list, "a voice note").findViewById(R.id.rl_single_audio).getVisibility());
        ImageView play = (ImageView) at(list, "a voice note").findViewById(R.id.iv_single_audio_image);
        // The play image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.share_case_item_voice_or_video_play_img, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Voice posts are stored with media_type 1.
        assertEquals(1, stored().getJSONObject("posts").getJSONObject(firstPost("a voice note")).getInt("media_type"));

        main.findViewById(R.id.tv_share_post).performClick();
        final Activity video = open(main);
        write(video, "a video case");
        // With CAMERA granted, the video button starts the camera screen instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        video.findViewById(R.id.share_case_type_video_btn).performClick();
        // Taken off the queue so that the camera's answer can be addressed to it below.
        Intent toCamera = shadowOf(video).getNextStartedActivity();
        File clip = File.createTempFile("clip", ".mp4");
        // A small file on disk, so that the path handed back points at a real file.
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        DataSource source = DataSource.toDataSource(clip.getPath());
        // Robolectric's ShadowMediaMetadataRetriever answers for this data source with a 4 by 4
        // size and a 2000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame time is in microseconds, so 1000000 is the one-second mark of the clip.
        ShadowMediaMetadataRetriever.addFrame(source, 1000000,
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        // Answers the camera request with RESULT_OK and the clip's path in the "videoPath" extra.
        shadowOf(video).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("videoPath", clip.getPath()));
        publish(video);
        assertEquals(View.VISIBLE, at(list, "a video case").findViewById(R.id.rl_single_video).getVisibility());
        // Video posts are stored with media_type 2.
        assertEquals(2, stored().getJSONObject("posts").getJSONObject(firstPost("a video case")).getInt("media_type"));
    }

    @Test
    public void loggedOutTheFeedShowsButItsActionsAskForALogin() throws Exception {
        post("feedadd", "token", doctor("Wang"), "content", "public case");
        // No login takes place in this test, so the feed is shown to a logged-out user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // Liking starts LoginActivity instead of storing a like.
        at(list, "public case").findViewById(R.id.ll_share_action_praise).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each of the four top buttons also starts LoginActivity.
        for (int button : new int[]{R.id.tv_share_post, R.id.tv_share_contacts, R.id.tv_share_subscribe, R.id.iv_share_menu}) {
            main.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The earlier click stored no like.
        assertTrue(find("likes", "entity_id", firstPost("public case")) == null);
    }

    @Test
    public void aPostDeletedMeanwhileShowsAsDeletedInItsDetail() throws Exception {
        String other = doctor("Wang");
        String feedId = post("feedadd", "token", other, "content", "soon gone").getJSONObject("data").getString("feed_id");
        logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        View item = at(list, "soon gone");
        // The backend deletes the post after its row is shown, so the list still holds the post
        // when the detail opens.
        post("delfeed", "token", other, "feed_id", feedId);
        item.findViewById(R.id.item_content_layout).performClick();
        final Activity detail = open(main);
        // The detail shows its deleted notice and hides the normal post layout.
        waitUntil("deleted shown", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.case_delete_show_text).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, detail.findViewById(R.id.case_no_delete_layout).getVisibility());
    }

    @Test
    public void emptyPostsAndTopicNamesOfTheWrongLengthAreRefused() throws Exception {
        String mine = logIn("Li");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_share_post).performClick();
        Activity composer = open(main);
        // Publishing with no text raises the toast and stores nothing.
        composer.findViewById(R.id.base_activity_title_right_text).performClick();
        assertEquals("请填写详细内容", ShadowToast.getTextOfLatestToast());
        // find returns null when no post record carries this uid.
        assertTrue(find("posts", "uid", uidOf(mine)) == null);

        main.findViewById(R.id.tv_share_subscribe).performClick();
        Activity topics = open(main);
        EditText search = (EditText) topics.findViewById(R.id.base_adept_title_search_edittext);
        // Names of one character and of eleven characters, one shorter and one longer than the
        // lengths that are accepted.
        for (String name : new String[]{"癌", "一二三四五六七八九十一"}) {
            search.performClick();
            search.setText(name);
            topics.findViewById(R.id.base_adept_title_add_button).performClick();
            // Each refused name raises the same toast, and no tag record is stored for it.
            assertEquals("标签名需2-10个字", ShadowToast.getTextOfLatestToast());
            assertTrue(find("tags", "tag_name", name) == null);
        }
    }

    @Test
    public void feedShowsRankingDoctorAndInstitutionCardsAndPeopleAskingToConnect() throws Exception {
        String wang = doctor("Wang");
        String zhao = doctor("Zhao");
        String phone = String.format("1520000%04d", ++phones);
        JobSupport.register(phone, "Sunrise Clinic", PW, 3);
        // Logs the institution in through the backend with account_type 3 to get its token.
        String clinic = post("login", "name", phone, "password", PW, "account_type", "3")
                .getJSONObject("data").getJSONObject("base").getString("token");
        // The doctor likes the other doctor's profile (entity_type 2) and shares the clinic with a
        // text (entity_type 3). These produce the doctor card and the institution card checked
        // below.
        post("feedlike", "token", wang, "entity_id", uidOf(zhao), "entity_type", "2", "if_like", "0");
        post("feedshare", "token", wang, "entity_id", uidOf(clinic), "entity_type", "3", "text", "a good clinic");
        String mine = logIn("Li");
        // The clinic's relation request to the logged-in doctor feeds the card of people asking to
        // connect.
        post("relationattest", "token", clinic, "uid_second", uidOf(mine), "act_type", "1", "relationship", "3");
        // A doctor's visit to the logged-in doctor's home page gives the visit row at the top.
        post("userhome", "token", wang, "uid", uidOf(mine), "act_type", "home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xlv_msg_share_recycler_view);
        // typeAt finds the first feed bean of entity type 2, and item scrolls its row into view.
        String doctorCard = text(item(list, typeAt(list, 2)));
        // The card's text is the failure message, so a failed check prints what the card showed.
        assertTrue(doctorCard, doctorCard.contains("Zhao|") && doctorCard.contains("Wang"));
        String clinicCard = text(item(list, typeAt(list, 3)));
        assertTrue(clinicCard, clinicCard.contains("Sunrise Clinic|") && clinicCard.contains("a good clinic|"));
        // The first bean of entity type 4 is at position 0, the visit row checked next.
        assertEquals(0, typeAt(list, 4));
        assertTrue(text(item(list, 0)).contains("1 名医生上周访问了您的主页|"));
        // Entity type 8 is the card of people asking to connect. idle lets the card bind its inner
        // list.
        View people = item(list, typeAt(list, 8));
        idle();
        assertTrue(text(people).contains("Sunrise Clinic|"));
        // The card's show-all link opens NewFriendsActivity.
        people.findViewById(R.id.show_all).performClick();
        assertEquals(NewFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Entity type 6 is the advert row.
        View advert = item(list, typeAt(list, 6));
        assertTrue(text(advert).contains("多点执业合作匹配，找到合适的医院|[ 推广 ]|"));
        assertEquals(View.VISIBLE, advert.findViewById(R.id.iv_single_pic).getVisibility());
        // The advert's picture URL is taken from its bean and then fetched, to check that the
        // server answers with a PNG.
        String picture = ((ShareListRecyclerAdapter) list.getAdapter()).getCaseBeans().get(typeAt(list, 6)).getcOneImageUrl();
        assertEquals("image/png", new java.net.URL(picture).openConnection().getContentType());
        // Tapping the advert's picture opens AboutActivity at the advert page.
        advert.findViewById(R.id.iv_single_pic).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/protocol/advert.html"));
    }

    // ---------------------------------------------------------------- helpers

    /** The position of the first feed item of the entity type, once the feed has one. */
    private static int typeAt(final RecyclerView list, final int type) {
        // A one-element array, so that the anonymous Callable can hand the position back.
        final int[] at = {-1};
        waitUntil("feed item of type " + type, new Callable<Boolean>() {
            public Boolean call() {
                java.util.List<CaseBean> beans = list.getAdapter() == null ? null
                        : ((ShareListRecyclerAdapter) list.getAdapter()).getCaseBeans();
                // The loop stops at the first match. For example, with types 1, 1, 2 and type 2
                // the array goes -1, -1, then 2.
                for (int i = 0; beans != null && i < beans.size() && at[0] < 0; i++) {
                    at[0] = beans.get(i).getEntityType() == type ? i : -1;
                }
                return at[0] >= 0;
            }
        });
        return at[0];
    }

    /** Types the post's text into the composer. */
    private static void write(Activity composer, String text) {
        ((EditText) ((ViewGroup) ((ViewGroup) composer.findViewById(R.id.activity_share_case_richEditor))
                .getChildAt(0)).getChildAt(0)).setText(text);
    }

    /** Taps the composer's publish button and waits for the upload to finish it. */
    private static void publish(final Activity composer) {
        // The click only starts the upload; the wait below is what ends at success.
        composer.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("published", new Callable<Boolean>() {
            public Boolean call() {
                // The composer finishes once its post is published. A failed upload leaves it
                // open, so the wait runs on until waitUntil gives up.
                return composer.isFinishing();
            }
        });
    }


    /**
     * Returns the first row that has a TextView ending with the name, going through every adapter
     * position.
     */
    private static View person(RecyclerView people, String name) {
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            // item scrolls each position into view and gives null if it has no row there;
            // text(null) is "", which matches no name.
            if (text(item(people, i)).contains(name + "|")) {
                return item(people, i);
            }
        }
        // Fails with the name when no row shows it.
        throw new AssertionError(name);
    }

    /** Taps a view after the app's double-click guard has passed. */
    private static void tap(View v) throws Exception {
        // Real time, because the guard measures time between clicks on the clock and not on the
        // looper.
        Thread.sleep(600);
        v.performClick();
        // One second of main-looper time lets the click's posted work and animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The child of the group that shows the text, once it is there. */
    private static View child(final ViewGroup group, final String label) {
        // Waits first, because the group fills in asynchronously; then it returns the direct child
        // that holds the label anywhere inside it.
        waitUntil(label, shows(group, label));
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text(group.getChildAt(i)).contains(label + "|")) {
                return group.getChildAt(i);
            }
        }
        // The label appeared during the wait but no direct child holds it any longer.
        throw new AssertionError(label);
    }

    /**
     * A Callable for waitUntil that is true while some TextView inside the group ends with the
     * label.
     */
    private static Callable<Boolean> shows(final ViewGroup group, final String label) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text(group).contains(label + "|");
            }
        };
    }

    /**
     * user_tags holds [uid, tag_id] pairs. The tag must already be stored, or the find call gives
     * null and this throws.
     */
    private static boolean subscribed(String uid, String tag) throws Exception {
        String id = find("tags", "tag_name", tag).getString("tag_id");
        org.json.JSONArray all = stored().getJSONArray("user_tags");
        for (int i = 0; i < all.length(); i++) {
            if (uid.equals(all.getJSONArray(i).getString(0)) && id.equals(all.getJSONArray(i).getString(1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the stored notices whose "to" field is this uid, wherever they sit in the notices
     * map.
     */
    private static int noticesOf(String uid) throws Exception {
        JSONObject all = stored().getJSONObject("notices");
        int n = 0;
        for (java.util.Iterator<String> i = all.keys(); i.hasNext(); ) {
            n += uid.equals(all.getJSONObject(i.next()).getString("to")) ? 1 : 0;
        }
        return n;
    }

    /**
     * The first ShareFragment among the fragments the activity's support fragment manager holds.
     */
    private static ShareFragment shareTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) {
                return (ShareFragment) f;
            }
        }
        throw new AssertionError("no share tab");
    }

    /** The activity that the given one started last, created and resumed. */
    private static Activity open(Activity from) throws Exception {
        // Takes the intent off the queue, so a second call would open the next started activity
        // instead. If nothing was started, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException when the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View latestPopup() {
        // The content view of the most recently shown popup. If the last click showed none, an
        // earlier popup is returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The view of the list's item at the position, scrolled into sight (null while the list has none there). */
    private static View item(RecyclerView list, int position) {
        // Only scrolls the list; the row is laid out by the steps below.
        list.scrollToPosition(position);
        // Lets the scroll's posted work run.
        idle();
        // Measures at the list's current size with EXACTLY, so the forced layout keeps its bounds.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom()); // as the next frame would
        // The holder is null if this position is not laid out after the pass.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String uidOf(String token) throws Exception {
        // The stored tokens map from a token to its account's uid.
        return stored().getJSONObject("tokens").getString(token);
    }

    /** The id of the oldest stored post with the text. */
    private static String firstPost(String text) throws Exception {
        // Returns the first key, in the posts map's iteration order, whose text equals the given
        // text exactly.
        JSONObject posts = stored().getJSONObject("posts");
        for (java.util.Iterator<String> i = posts.keys(); i.hasNext(); ) {
            String id = i.next();
            if (text.equals(posts.getJSONObject(id).getString("text"))) {
                return id;
            }
        }
        // Fails with the text when no stored post matches.
        throw new AssertionError("no post " + text);
    }

    /** The stored record of the kind (a list or a map of records) whose field has the value, or null. */
    static JSONObject find(String kind, String field, String value) throws Exception {
        // Handles a kind stored either as an array of records or as a map from id to record. A
        // kind missing from the snapshot throws.
        Object all = stored().get(kind);
        java.util.List<JSONObject> records = new java.util.ArrayList<JSONObject>();
        if (all instanceof org.json.JSONArray) {
            for (int i = 0; i < ((org.json.JSONArray) all).length(); i++) {
                records.add(((org.json.JSONArray) all).getJSONObject(i));
            }
        } else {
            for (java.util.Iterator<String> i = ((JSONObject) all).keys(); i.hasNext(); ) {
                records.add(((JSONObject) all).getJSONObject(i.next()));
            }
        }
        for (JSONObject r : records) {
            // optString gives "" for a missing field, so a record lacking the field matches only
            // an empty value.
            if (value.equals(r.optString(field))) {
                return r;
            }
        }
        return null;
    }

    /**
     * A Callable for waitUntil that re-reads the store on every poll.
     */
    private static Callable<Boolean> has(final String kind, final String field, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return find(kind, field, value) != null;
            }
        };
    }

    /**
     * True only once the adapter is set and its count, headers and footers included, equals n.
     */
    private static Callable<Boolean> count(final android.widget.AdapterView<?> list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    /**
     * Compares the full text of the view with this id in the given activity.
     */
    private static Callable<Boolean> shown(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }


    /** Registers a doctor with a department through the backend and returns its token. */
    private static String doctor(String name) {
        // Each doctor gets the next phone number, so doctors in one test never share an account.
        String phone = String.format("1520000%04d", ++phones);
        JobSupport.register(phone, name, PW, 2);
        return tokenOf(phone);
    }

    private static String tokenOf(String phone) {
        try {
            // A backend login as a doctor (account_type 2) returns the token under data.base.
            String token = post("login", "name", phone, "password", PW, "account_type", "2")
                    .getJSONObject("data").getJSONObject("base").getString("token");
            // Saves department 1 on the profile before the token is used anywhere else.
            post("savepageinfo", "token", token, "dept_id", "1");
            return token;
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so doctor() can be called without a throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /** A doctor, logged in through LoginActivity as a user does; returns a token of the doctor for set-up. */
    private String logIn(String name) throws Exception {
        // Registers a new doctor account with the next phone number, as doctor() does.
        String phone = String.format("1520000%04d", ++phones);
        JobSupport.register(phone, name, PW, 2);
        // The token from this call is dropped; the call is there to set the department before the
        // UI login.
        tokenOf(phone);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only connects a bindService for intents that are registered with it. This
        // one registers XXService's binder for the LOGIN_ACTION intent that the login screen binds
        // with.
        Intent bind = new Intent(app, XXService.class).setAction(LoginActivity.LOGIN_ACTION);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, XXService.class), JobSupport.service(XXService.class).onBind(bind));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_name_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_user_password_edittext)).setText(PW);
        // The click sends the phone and password typed into the login screen's fields.
        login.findViewById(R.id.activity_login_button).performClick();
        // Polls until the login screen reports that the login has completed.
        waitUntil("login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isLogin();
            }
        });
        return ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getToken(); // a login ends the earlier one
    }

    /** The position of the list's original post with the text, or -1. */
    private static int indexOf(RecyclerView list, String text) {
        // No adapter yet means no items, so -1.
        if (list.getAdapter() == null) {
            return -1;
        }
        java.util.List<CaseBean> beans = ((ShareListRecyclerAdapter) list.getAdapter()).getCaseBeans();
        for (int i = 0; beans != null && i < beans.size(); i++) {
            // Only original posts (feed_type 1) with exactly this text match; reposts, cards and
            // the advert never do.
            if (text.equals(beans.get(i).getcTextDetail()) && beans.get(i).getFeed_type() == 1) {
                return i;
            }
        }
        return -1;
    }

    /** The list's item showing the original post with the text, once it is there. */
    private static View at(final RecyclerView list, final String text) {
        // A one-element array, so that the Callable can hand the found view back.
        final View[] found = new View[1];
        waitUntil("post " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Looked up on each poll, because rows can move while data loads.
                int index = indexOf(list, text);
                if (index >= 0) {
                    // Scrolls the post's position into view, so that its row is among the list's
                    // children.
                    item(list, index);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        View child = list.getChildAt(i);
                        int at = list.getChildAdapterPosition(child);
                        // The position is checked again, and the row must show the text, so that a
                        // recycled row still bound to old data is not taken.
                        if (at >= 0 && at == indexOf(list, text) && text(child).contains(text + "|")) {
                            found[0] = child;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Only reached once the wait has succeeded, so found[0] is set.
        return found[0];
    }

    private static void waitGone(final RecyclerView list, final String text) {
        // Polls until the adapter no longer holds an original post with this text.
        waitUntil("post gone " + text, new Callable<Boolean>() {
            public Boolean call() {
                return indexOf(list, text) < 0;
            }
        });
    }

    /** The texts a view shows, joined. */
    private static String text(View v) {
        // A TextView, including a Button or EditText, adds its text plus '|'; a row with a name
        // and a post's text gives "name|text|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        // A ViewGroup adds its children's texts only while it is VISIBLE. A null view, or any
        // other view, adds nothing.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
