package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.CaseHistoryDetialActivity;
import com.zenmetro.doctor.c1x.activity.NotificationOrPrivacyActivity;
import com.zenmetro.doctor.c1x.activity.PatientCaseHistoryActivity;
import com.zenmetro.doctor.c1x.activity.PhotoFinderActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.activity.AcceptOrRejectActivity;
import com.zenmetro.doctor.c1x.im.activity.AddDoctorRoomActivity;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.im.activity.ChatDetailActivity;
import com.zenmetro.doctor.c1x.im.activity.DocAndRoomActivity;
import com.zenmetro.doctor.c1x.im.activity.RoomChatActivity;
import com.zenmetro.doctor.c1x.im.activity.ServerChargeActivity;
import com.zenmetro.doctor.c1x.im.activity.SeverTypeActivity;
import com.zenmetro.doctor.c1x.im.activity.UpdateRoomNameActivity;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import com.zenmetro.doctor.c1x.im.db.ChatProvider;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.views.audio.MP3Recorder;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat jobs, with the other parties (doctors, patients) as second XMPP clients. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Every message any second client receives lands here, whichever connection got it; received()
     * takes them in arrival order and drops those that don't match what it waits for.
     */
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
    /**
     * Each presence any second client receives, kept as XML text and never removed, so
     * presenceWith() can scan everything seen since the clients logged in.
     */
    private final BlockingQueue<String> presences = new LinkedBlockingQueue<String>();
    /**
     * Second clients in the order connect() opened them; other() returns the first, and
     * closeOther() disconnects each one.
     */
    private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();
    private String me;
    /** The backend keeps its state for the whole run, so each test has phone numbers of its own. */
    private final String run = String.format("%07d", System.nanoTime() / 1000 % 10000000);

    /**
     * Registers the app's doctor under phone(1) with user type 2, then logs the app in; JUnit
     * builds a new instance per test, so me and both queues start empty each time.
     */
    @Before
    public void logInDoctor() {
        me = register(phone(1), "Dr A", "abc123", 2);
        hostChatServices();
        logIn(phone(1), "abc123");
    }

    @After
    public void closeOther() {
        // Ends every second client so none outlives its test; since connect() turns reconnection
        // off, they stay down.
        for (XMPPConnection other : others) {
            other.disconnect();
        }
    }

    /** The other party's own client, logged in to the chat server as its uid. */
    private XMPPConnection connect(String uid) throws Exception {
        // Plain connection to the local server with service name localhost, which matches the
        // @localhost addresses used throughout; security is off and reconnection disabled.
        ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        c.setReconnectionAllowed(false);
        XMPPConnection other = new XMPPConnection(c);
        // Added before connecting, so closeOther() still disconnects it if connect() or login()
        // throws.
        others.add(other);
        other.connect();
        // Both listeners are registered before login, so the presences and messages that follow
        // login are all captured; they run on Smack's threads, hence the thread-safe queues.
        other.addPacketListener(new PacketListener() {
            public void processPacket(Packet p) {
                presences.add(p.toXML());
            }
        }, new PacketTypeFilter(Presence.class));
        other.addPacketListener(new PacketListener() {
            public void processPacket(Packet p) {
                inbox.add((Message) p);
            }
        }, new PacketTypeFilter(Message.class));
        // Logs in with the password from the app's own xmpp_password resource and the resource
        // name test, so full addresses of these clients end in /test.
        other.login(uid, RuntimeEnvironment.getApplication().getString(R.string.xmpp_password), "test");
        return other;
    }

    /** A message as the app's clients send it: body plus the user and ext extensions. */
    private static Message message(String to, String name, int userType, int action, int contentType, String body) {
        // Builds the chat message the way the app's clients do; name and the numbers are spliced
        // raw into attribute text, so name must not hold a double quote. For example message(to,
        // "Dr B", 2, 0, 0, body) gives a user element with at="2" and an ext element with
        // actionType="0" contentType="0".
        Message m = new Message(to, Message.Type.chat);
        m.setBody(body);
        m.addExtension(ext("user", "com:zenmetro:user",
                "lut=\"0\" name=\"" + name + "\" header=\"\" at=\"" + userType + "\" time=\"1\""));
        m.addExtension(ext("ext", "com:zenmetro:ext", "actionType=\"" + action + "\" contentType=\"" + contentType + "\""));
        return m;
    }

    /**
     * Wraps a fixed element as a Smack extension; toXML gives, for example, <ext xmlns="..."
     * actionType="0"/>, with the attribute text inserted unescaped.
     */
    private static PacketExtension ext(final String element, final String ns, final String attributes) {
        return new PacketExtension() {
            public String getElementName() {
                return element;
            }

            public String getNamespace() {
                return ns;
            }

            public String toXML() {
                return "<" + element + " xmlns=\"" + ns + "\" " + attributes + "/>";
            }
        };
    }

    /**
     * Inflates the row afresh from the adapter with no view to recycle, so the text reflects the
     * adapter's data even when the row isn't on screen; the cast fails if id is not a TextView.
     */
    private static TextView rowText(ListView list, int row, int id) {
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void chatWithADoctorFromTheMessageTab() throws Exception {
        // Registers the second doctor with user type 2 and connects its client; its messages go
        // straight to the app user's bare address.
        String b = register(phone(2), "Dr B", "abc123", 2);
        XMPPConnection drB = connect(b);
        // Sent before the main screen exists, so the row must come from what the app received in
        // the background; the body ends in a character outside the Basic Multilingual Plane,
        // written as a surrogate pair, to check it survives as-is.
        drB.sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "hello A \uD83D\uDE00"));

        // setup() runs create, start and resume; the tab group is then switched to the message
        // tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_message);
        idle();
        final ListView list = (ListView) main.findViewById(R.id.msg_chat_fragment_listview);
        // Polls until the doctors' list holds exactly one row; a second row would mean the same
        // sender was listed twice.
        waitUntil("the row of Dr B", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Dr B", rowText(list, 0, R.id.chat_im_item_name_text).getText().toString());
        assertEquals("hello A \uD83D\uDE00", rowText(list, 0, R.id.chat_im_item_msg_detail_text).getText().toString());
        // The unread badge counts the one message not yet opened.
        assertEquals("1", rowText(list, 0, R.id.chat_im_item_msg_count_text).getText().toString());
        // Two parents up from the list is the screen the tab shows; its back button stays hidden
        // because this is a top-level tab.
        assertTrue(!((View) list.getParent().getParent()).findViewById(R.id.base_activity_title_back).isShown()); // a main tab
        main.findViewById(R.id.chat_fragment_tab_new_inquiry_layout).performClick(); // no patient yet: one empty text
        idle();
        View inquiries = (View) main.findViewById(R.id.msg_newinquiry_fragment_listview).getParent();
        assertTrue(inquiries.findViewById(R.id.newinquiry_recent_empty).isShown());
        assertTrue(!inquiries.findViewById(R.id.recent_empty).isShown());

        // Opening the row marks it read and starts the chat; the broadcast sent for the read row
        // is handled only once the looper runs.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(); // the read row's broadcast sets the inquiry list's other empty text
        assertTrue(!inquiries.findViewById(R.id.newinquiry_recent_empty).isShown());
        assertTrue(inquiries.findViewById(R.id.recent_empty).isShown());
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // once; it is kept to reopen the chat later.
        Intent toChat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        // Kept as a controller, not just the activity, so the chat can be paused, stopped and
        // destroyed below.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        assertEquals("Dr B", ((TextView) chat.get().findViewById(R.id.base_activity_title_text)).getText().toString());
        // its details: Dr B has no photo, shows no delete mark, and the add cell has its picture
        chat.get().findViewById(R.id.base_title_detail_more_iamge).performClick();
        // The detail screen is built from the intent the title's more button started; cell 0 of
        // its grid is the partner and cell 1 the add cell.
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(chat.get()).getNextStartedActivity()).setup().get();
        GridView members = (GridView) detail.findViewById(R.id.chat_detail_roomusers_gridview);
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.iv_authentication_delete).getVisibility());
        assertTrue(((ImageView) members.getChildAt(1).findViewById(R.id.chat_detail_gridlast_item_add_or_del_image))
                .getDrawable() != null);
        ((EditText) chat.get().findViewById(R.id.im_content_et)).setText("hi B \uD83D\uDE42");
        // Lets the main looper run what the text change posted before send is pressed.
        idle();
        chat.get().findViewById(R.id.composer_buttons_show_hide_relativelayout).performClick();
        // The first message any second client receives after the send; anything queued earlier and
        // not taken would come ahead of it.
        Message got = nextFromApp();
        assertEquals("hi B \uD83D\uDE42", got.getBody());

        // a voice clip: hold the talk button, then let go (the device has room to record)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        View talk = chat.get().findViewById(R.id.send_record_center_button);
        // Touch down at (10, 10); recording runs on the real clock, so the test sleeps 1.5 s
        // before letting go.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        got = nextFromApp();
        // A voice message carries type 1 in its XML, and its att attribute names the uploaded
        // .mp3.
        assertTrue(got.toXML(), got.toXML().contains("type=\"1\""));
        assertTrue(attribute(got, "att").endsWith(".mp3"));
        // pressed again 2.5 s after letting go, and let go at once: the recording that press started is cancelled
        Thread.sleep(2500);
        // Down and up are dispatched back to back, with no time between them for a clip to record.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // recorder is private to ChatActivity, so reflection reads it; isRecording() must be false
        // once the quick release has cancelled it.
        Field recorder = ChatActivity.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        assertTrue(!((MP3Recorder) recorder.get(chat.get())).isRecording());
        // Ends the first chat screen so the next one, built from the same intent, has to load its
        // history.
        chat.pause().stop().destroy();

        final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        waitUntil("the history", new Callable<Boolean>() {
            public Boolean call() {
                ListView history = (ListView) again.findViewById(R.id.message_chat_listview);
                // Three entries: the received greeting, the sent text and the voice clip.
                return history.getAdapter() != null && history.getAdapter().getCount() == 3;
            }
        });
        // a message whose ext has no content type arrives as text, and the chat goes on after it
        Message untyped = new Message(me + "@localhost", Message.Type.chat);
        untyped.setBody("no type");
        // The ext carries an actionType but no contentType attribute.
        untyped.addExtension(ext("ext", "com:zenmetro:ext", "actionType=\"0\""));
        drB.sendPacket(untyped);
        // A normal message right after the untyped one shows the app kept processing.
        drB.sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "after it"));
        // Five entries: the three earlier ones plus the two just sent.
        waitUntil("both messages", () -> ((ListView) again.findViewById(R.id.message_chat_listview)).getAdapter().getCount() == 5);
    }

    @Test
    public void chatWithAPatientSendingAPhotoAndAVideo() throws Exception {
        // The patient registers with user type 1 and writes first; the second doctor then writes
        // too, so each sub-tab of the message tab gets one row.
        String p = register(phone(3), "Patient P", "abc123", 1);
        connect(p).sendPacket(message(me + "@localhost", "Patient P", 1, 0, 0, "my knee hurts"));
        connect(register(phone(2), "Dr B", "abc123", 2)).sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "hello A"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_message);
        idle();
        final ListView doctors = (ListView) main.findViewById(R.id.msg_chat_fragment_listview);
        waitUntil("the row of Dr B", () -> doctors.getAdapter() != null && doctors.getAdapter().getCount() == 1);
        main.findViewById(R.id.chat_fragment_tab_new_inquiry_layout).performClick();
        idle();
        final ListView list = (ListView) main.findViewById(R.id.msg_newinquiry_fragment_listview);
        // The patient's row appears in the new-inquiry list, apart from the one row of the
        // doctors' list.
        waitUntil("the row of the patient", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("my knee hurts", rowText(list, 0, R.id.chat_im_item_msg_detail_text).getText().toString());
        // a row read on one sub-tab leaves the other sub-tab's rows
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        idle();
        // Drops the chat intent the doctor row started, so the next read gets the one from the
        // patient row.
        shadowOf(main).getNextStartedActivity();
        // Still one patient row after reading the doctor row, and below, still one doctor row
        // after reading the patient row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(1, doctors.getAdapter().getCount());
        Intent toChat = shadowOf(main).getNextStartedActivity();
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        idle();

        // The image button starts PhotoFinderActivity for a result; the test answers it itself
        // with receiveResult.
        chat.findViewById(R.id.send_img_button).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoFinderActivity.class.getName(), pick.getComponent().getClassName());
        // Writes a real 40 by 30 JPEG at quality 90 into the app's cache directory, for the app to
        // upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "knee.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(photo.getPath());
        // The picker's answer lists chosen files under the urls extra; here one path.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        Message got = nextFromApp();
        // A photo message carries type 3, and its att link must answer HTTP 200, which shows the
        // file reached the server.
        assertTrue(got.toXML(), got.toXML().contains("type=\"3\""));
        assertEquals(200, ((HttpURLConnection) new URL(attribute(got, "att")).openConnection()).getResponseCode());
        waitUntil("the photo in the chat", new Callable<Boolean>() {
            public Boolean call() {
                // Two entries: the patient's message and the photo.
                return ((ListView) chat.findViewById(R.id.message_chat_listview)).getAdapter().getCount() == 2;
            }
        });

        // A second pick, whose result names a video this time.
        chat.findViewById(R.id.send_img_button).performClick();
        pick = shadowOf(chat).getNextStartedActivity();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "knee.mp4");
        // The file only needs to exist with some content; its size, length and frames come from
        // the shadow retriever set up next.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers width 40, height 30 and duration 0 for this path, plus a 40 by 30 frame at
        // time 0, so metadata and thumbnail lookups succeed under Robolectric.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Reuses the one-entry list, replacing the photo's path with the video's.
        urls.set(0, video.getPath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        got = nextFromApp();
        // A video message carries type 2, names an .mp4 in att, and its thumb link must be served
        // with HTTP 200.
        assertTrue(got.toXML(), got.toXML().contains("type=\"2\""));
        assertTrue(attribute(got, "att").endsWith(".mp4"));
        assertEquals(200, ((HttpURLConnection) new URL(attribute(got, "thumb")).openConnection()).getResponseCode());
    }

    @Test
    public void roomChatFromTheMessageTabThenQuit() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        // The second doctor creates the room on the backend with the app user as its member list
        // and room_type 3; data.room_jid is the room's address.
        String room = post("roomcreate", "token", token(phone(2)), "user_list", me, "room_type", "3")
                .getJSONObject("data").getString("room_jid");
        // Joins under its bare address as nickname, sets the subject the row should show, and
        // invites the app user.
        final MultiUserChat muc = new MultiUserChat(connect(b), room);
        muc.join(b + "@localhost");
        muc.changeSubject("Heart team");
        muc.invite(me + "@localhost", "come");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_message);
        idle();
        final ListView list = (ListView) main.findViewById(R.id.msg_chat_fragment_listview);
        // Both conditions are checked on every poll: exactly one row, and that row named after the
        // subject.
        waitUntil("the row of the room", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1
                        && "Heart team".equals(rowText(list, 0, R.id.chat_im_item_name_text).getText().toString());
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent toRoom = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), toRoom.getComponent().getClassName());
        final RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class, toRoom).setup().get();
        ((EditText) chat.findViewById(R.id.im_content_et)).setText("hello room");
        idle();
        chat.findViewById(R.id.composer_buttons_show_hide_relativelayout).performClick();
        // The server echoes the group message to every occupant, so the second doctor sees it from
        // the room's address; parseBareAddress drops the nickname part.
        assertEquals(room, StringUtils.parseBareAddress(received("hello room").getFrom()));

        // Addressed to the room and turned into a groupchat message before the second doctor's
        // MultiUserChat sends it.
        Message fromB = message(room, "Dr B", 2, 0, 0, "hello A");
        fromB.setType(Message.Type.groupchat);
        muc.sendMessage(fromB);
        waitUntil("Dr B's message in the room", new Callable<Boolean>() {
            public Boolean call() {
                ListView history = (ListView) chat.findViewById(R.id.message_chat_listview);
                // Waits until the room history lists three entries.
                return history.getAdapter() != null && history.getAdapter().getCount() == 3;
            }
        });

        // quitting a room someone else made: the others see the member leave
        chat.findViewById(R.id.base_title_detail_more_iamge).performClick();
        final ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final Button quit = (Button) detail.findViewById(R.id.chat_detail_delete_goout_button);
        waitUntil("the room details", new Callable<Boolean>() {
            public Boolean call() {
                // the layout already says 删除并退出; the tag is set when the details have loaded
                return Boolean.FALSE.equals(quit.getTag()) && "删除并退出".equals(quit.getText().toString());
            }
        });
        // peekNextStartedActivity leaves the intent queued, so the poll can read it as many times
        // as it needs.
        quit.performClick();
        waitUntil("the main screen again", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(detail).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
            }
        });
        waitUntil("Dr A gone from the room", new Callable<Boolean>() {
            public Boolean call() {
                // One occupant left, the second doctor, once the app user's leave has reached the
                // server.
                return muc.getOccupantsCount() == 1;
            }
        });
        // The backend's member list for the room, as JSON array text, now holds only the second
        // doctor's uid.
        assertEquals("[\"" + b + "\"]", storedWith("rooms", "room_jid", room).getJSONArray("members").toString());
    }

    @Test
    public void createARoomFromAChat() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        String c = register(phone(4), "Dr C", "abc123", 2);
        // Both other doctors become friends of the app user, so each can be offered when adding
        // members.
        befriend(phone(2), b);
        befriend(phone(4), c);
        // Rooms the second doctor is invited to, filled from its connection's listener thread.
        final BlockingQueue<String> invitations = new LinkedBlockingQueue<String>();
        MultiUserChat.addInvitationListener(connect(b), new InvitationListener() {
            public void invitationReceived(Connection conn, String room, String inviter, String reason, String password,
                                           Message message) {
                invitations.add(room);
            }
        });

        // The chat is opened straight from a DoctorBean extra named doctor, with an empty head
        // image URL.
        DoctorBean doctorB = new DoctorBean();
        doctorB.setId(b);
        doctorB.setJid(b + "@localhost");
        doctorB.setDocName("Dr B");
        doctorB.setDocHeadUrl("");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("doctor", doctorB)).setup().get();
        chat.findViewById(R.id.base_title_detail_more_iamge).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        GridView members = (GridView) detail.findViewById(R.id.chat_detail_roomusers_gridview);
        // Two cells, the partner and the add cell; clicking position 1 starts the screen that
        // picks doctors to add.
        assertEquals(2, members.getAdapter().getCount());
        members.performItemClick(null, 1, 1);
        final AddDoctorRoomActivity add = Robolectric.buildActivity(AddDoctorRoomActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView doctors = (ListView) add.findViewById(R.id.add_dortor_room_doctors_ListView);
        waitUntil("the friends to choose from", new Callable<Boolean>() {
            public Boolean call() {
                return doctors.getAdapter() != null && doctors.getAdapter().getCount() == 2;
            }
        });
        // The order of the two friends isn't fixed, so the row whose DoctorBean id is the third
        // doctor's is picked.
        int rowC = ((DoctorBean) doctors.getAdapter().getItem(0)).getId().equals(c) ? 0 : 1;
        doctors.performItemClick(doctors.getAdapter().getView(rowC, null, doctors), rowC, rowC);
        idle();
        // The title's right-hand text confirms the choice; the wait then looks for
        // RoomChatActivity among the started intents.
        add.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("the room chat", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(add).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(RoomChatActivity.class.getName());
            }
        });
        // Waits up to 15 s for the invitation; if none comes, room is null and the next line
        // throws.
        String room = invitations.poll(15, TimeUnit.SECONDS);
        // The backend keys rooms by the room's local part minus its first four characters: for a
        // room address abcd42@host the key is 42.
        JSONObject stored = stored().getJSONObject("rooms").getJSONObject(room.substring(4, room.indexOf('@')));
        // Status 1, and members in the order app user, chosen doctor, chat partner.
        assertEquals(1, stored.getInt("status"));
        assertEquals("[\"" + me + "\",\"" + c + "\",\"" + b + "\"]", stored.getJSONArray("members").toString());
    }

    @Test
    public void manageARoomRenameRemoveAndDissolve() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        String c = register(phone(4), "Dr C", "abc123", 2);
        // The app user creates the room with both doctors, joined as b|c in user_list; data also
        // gives room_id, max_users, password and room_name.
        JSONObject made = post("roomcreate", "token", myToken(), "user_list", b + "|" + c,
                "room_type", "3").getJSONObject("data");
        final String room = made.getString("room_jid");
        final String id = made.getString("room_id");
        // The app's chat service creates the room on the chat server with the size limit and
        // password the backend returned; both doctors then join with that password.
        service(XXService.class).creadChatRoom(room, made.getString("max_users"), made.getString("password"));
        post("roomstatus", "token", myToken(), "room_id", id, "act_type", "1");
        final MultiUserChat mucB = new MultiUserChat(connect(b), room);
        mucB.join(b + "@localhost", made.getString("password"));
        MultiUserChat mucC = new MultiUserChat(connect(c), room);
        mucC.join(c + "@localhost", made.getString("password"));

        // The room screen is opened from a RosterBean extra named roster, whose group name is the
        // room's address.
        RosterBean row = new RosterBean();
        row.setGroupName(room);
        row.setName(made.getString("room_name"));
        row.setHeadImage("");
        RoomChatActivity chat = Robolectric.buildActivity(RoomChatActivity.class,
                new Intent().putExtra("roster", row)).setup().get();
        chat.findViewById(R.id.base_title_detail_more_iamge).performClick();
        final ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final GridView members = (GridView) detail.findViewById(R.id.chat_detail_roomusers_gridview);
        waitUntil("the members, add and remove", new Callable<Boolean>() {
            public Boolean call() {
                // Five cells: the three members, then the add and remove cells.
                return members.getAdapter() != null && members.getAdapter().getCount() == 5;
            }
        });
        // The adapter count alone isn't enough: the clicks below go to cell views, so every cell
        // must be laid out as a child.
        waitUntil("every cell shown", () -> members.getChildCount() == 5);

        detail.findViewById(R.id.chat_detail_room_name_layuout).performClick();
        UpdateRoomNameActivity rename = Robolectric.buildActivity(UpdateRoomNameActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.update_room_name_edittext)).setText("Heart team");
        // Saving the name must set the room's subject, which the second doctor's MultiUserChat
        // reports, and the backend's room_name.
        rename.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("the new name for Dr B", new Callable<Boolean>() {
            public Boolean call() {
                return "Heart team".equals(mucB.getSubject());
            }
        });
        assertEquals("Heart team", stored().getJSONObject("rooms").getJSONObject(id).getString("room_name"));

        // Position 4 is the remove cell; clicking it shows the delete marks, and the mark on cell
        // 2, the third doctor's, is clicked.
        members.performItemClick(null, 4, 4);
        members.getAdapter().getView(2, null, members).findViewById(R.id.iv_authentication_delete).performClick();
        waitUntil("Dr C removed", new Callable<Boolean>() {
            public Boolean call() {
                // Status code 307 is how a multi-user chat presence marks an occupant who was
                // kicked; presences holds every presence the second clients got.
                return presenceWith("code=\"307\"");
            }
        });
        assertEquals("[\"" + me + "\",\"" + b + "\"]",
                stored().getJSONObject("rooms").getJSONObject(id).getJSONArray("members").toString());

        // As the room's creator, the app user's quit button dissolves the room, and members get a
        // presence with a destroy element.
        detail.findViewById(R.id.chat_detail_delete_goout_button).performClick();
        waitUntil("the room dissolved for Dr B", new Callable<Boolean>() {
            public Boolean call() {
                return presenceWith("<destroy");
            }
        });
        // The backend drops the room entry stored under its room_id.
        waitUntil("the room gone", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !stored().getJSONObject("rooms").has(id);
            }
        });
    }

    @Test
    public void acceptAFriendRequestAndRejectATeacherRequest() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        // Connected first, so other() below is this doctor's client.
        connect(b);
        // The second doctor files the request on the backend with relationship 3, then sends the
        // matching chat message with actionType 1 and contentType 5.
        post("relationattest", "token", token(phone(2)), "uid_second", me, "relationship", "3");
        other().sendPacket(message(me + "@localhost", "Dr B", 2, 1, 5, "I am Dr B"));
        // The message tab shows the request's fixed text, and its row opens the accept-or-reject
        // screen.
        AcceptOrRejectActivity answer = openRequest("请求加您为医生好友");
        answer.findViewById(R.id.accept_or_reject_accept_button).performClick();
        Message got = nextFromApp();
        // Accepting answers with actionType 2 and the same contentType 5.
        assertTrue(got.toXML(), got.toXML().contains("actionType=\"2\" contentType=\"5\""));
        waitUntil("the friendship", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Exactly one relation for the second doctor: kind friend in state ok.
                return relations(b).equals("friend ok,");
            }
        });
        // Afterwards the single row shows a fixed follow-up text and is still named for the second
        // doctor.
        ListView conversation = messageTab("你们已经是好友了，聊聊吧！");
        assertEquals("Dr B", rowText(conversation, 0, R.id.chat_im_item_name_text).getText().toString());

        // A second request with relationship 5 and contentType 6, which the screen presents as a
        // request for a medical teacher.
        post("relationattest", "token", token(phone(2)), "uid_second", me, "relationship", "5");
        other().sendPacket(message(me + "@localhost", "Dr B", 2, 1, 6, "teach me"));
        answer = openRequest("请求加您为医学老师");
        answer.findViewById(R.id.accept_or_reject_reject_button).performClick();
        got = nextFromApp();
        // Rejecting answers with actionType 3 and contentType 6.
        assertTrue(got.toXML(), got.toXML().contains("actionType=\"3\" contentType=\"6\""));
        waitUntil("the teacher request dropped", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The relation list is unchanged, so the rejected request left no relation behind.
                return relations(b).equals("friend ok,");
            }
        });
    }

    @Test
    public void chargeAPatientFromTheChatDetails() throws Exception {
        String p = register(phone(3), "Patient P", "abc123", 1);
        String b = register(phone(2), "Dr B", "abc123", 2);
        // The second doctor is the app user's only friend, so it is the one row offered when
        // choosing whom the charge is for.
        befriend(phone(2), b);
        // The patient's client must be online to receive the charge message checked at the end.
        connect(p);
        ChatDetailActivity detail = patientChatDetails(p);
        detail.findViewById(R.id.chat_detail_server_charge_layuout).performClick();
        final ServerChargeActivity charge = Robolectric.buildActivity(ServerChargeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // charged for Dr B, chosen among the friends
        charge.findViewById(R.id.server_charge_select_doctor_layout).performClick();
        Intent toDoctors = shadowOf(charge).getNextStartedActivity();
        final AddDoctorRoomActivity doctors = Robolectric.buildActivity(AddDoctorRoomActivity.class, toDoctors).setup().get();
        final ListView friends = (ListView) doctors.findViewById(R.id.add_dortor_room_doctors_ListView);
        waitUntil("the friends to choose from", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        // The doctor screen's result code and intent, set by the row click, are handed back to the
        // charge screen as if it had finished.
        shadowOf(charge).receiveResult(toDoctors, shadowOf(doctors).getResultCode(), shadowOf(doctors).getResultIntent());
        charge.findViewById(R.id.server_charge_select_servertype_layout).performClick();
        Intent toTypes = shadowOf(charge).getNextStartedActivity();
        SeverTypeActivity types = Robolectric.buildActivity(SeverTypeActivity.class, toTypes).setup().get();
        final ListView list = (ListView) types.findViewById(R.id.lv_update_major);
        waitUntil("the service types", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Whatever service type the backend lists first is chosen; its name and id are compared
        // later.
        ServerTypeBean first = (ServerTypeBean) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        shadowOf(charge).receiveResult(toTypes, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals(first.getName(), ((TextView) charge.findViewById(R.id.server_charge_servertype_text)).getText().toString());
        ((EditText) charge.findViewById(R.id.server_charge_write_money_edittext)).setText("12.5");
        charge.findViewById(R.id.server_charge_send_charge_msg_button).performClick();
        waitUntil("the order sent", new Callable<Boolean>() {
            public Boolean call() {
                // The charge screen finishes once the order is sent.
                return charge.isFinishing();
            }
        });
        // The order is found by the patient as buyer; the seller is the chosen friend, not the app
        // user.
        JSONObject order = storedWith("orders", "buyer_uid", p);
        assertEquals(p, order.getString("buyer_uid"));
        assertEquals(b, order.getString("seller_uid"));
        assertEquals(first.getId(), order.getString("goods_id"));
        assertEquals("12.50", order.getString("order_amount"));
        // A second client gets a text naming the service and amount, with contentType 8, coming
        // from the chosen doctor's bare address.
        Message shown = received("服务收费：" + first.getName() + " 12.50元");
        assertTrue(shown.toXML(), shown.toXML().contains("contentType=\"8\""));
        assertEquals(b + "@localhost", StringUtils.parseBareAddress(shown.getFrom()));
    }

    @Test
    public void writeAMedicalRecordWithAPhoto() throws Exception {
        String p = register(phone(3), "Patient P", "abc123", 1);
        ChatDetailActivity detail = patientChatDetails(p);
        detail.findViewById(R.id.chat_detail_write_report_layuout).performClick();
        final ShareCaseActivity write = Robolectric.buildActivity(ShareCaseActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        JobSupport.galleryHas(null); // the device's media store, which scans the camera's file first
        // The photo button starts a camera intent with an output Uri; the test writes the JPEG to
        // that path itself.
        write.findViewById(R.id.share_case_type_photo_btn).performClick();
        Intent camera = shadowOf(write).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(photo.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Answered with RESULT_OK and no data, since the picture is already in the output file.
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) write.findViewById(R.id.activity_share_case_edit_text)).setText("knee sprain, rest a week");
        write.findViewById(R.id.base_activity_title_right_text).performClick();
        waitUntil("the record saved", new Callable<Boolean>() {
            public Boolean call() {
                return write.isFinishing();
            }
        });
        // The saved record links patient and app user, keeps the text, and holds one media entry
        // for the photo.
        JSONObject record = storedWith("records", "patient_uid", p);
        assertEquals(p, record.getString("patient_uid"));
        assertEquals(me, record.getString("doctor_uid"));
        assertEquals("knee sprain, rest a week", record.getString("content"));
        assertEquals(1, record.getJSONArray("media").length());
    }

    @Test
    public void browseAPatientsRecords() throws Exception {
        String p = register(phone(3), "Patient P", "abc123", 1);
        // A record written straight to the backend; its record_id is used later to open it from a
        // chat.
        String record = post("writerecord", "token", myToken(), "patient_uid", p, "doctor_uid", me,
                "content", "knee sprain").getJSONObject("data").getString("record_id");
        SickBean patient = new SickBean();
        patient.setId(p);
        patient.setNickName("Patient P");
        // Kept as a controller so the screen can be stopped and restarted later.
        ActivityController<PatientCaseHistoryActivity> historyScreen = Robolectric.buildActivity(PatientCaseHistoryActivity.class,
                new Intent().putExtra("sick", patient)).setup();
        PatientCaseHistoryActivity history = historyScreen.get();
        final RecyclerView records = (RecyclerView) history.findViewById(R.id.contacts_recycler_view);
        waitUntil("the records", new Callable<Boolean>() {
            public Boolean call() {
                return records.getAdapter() != null && records.getAdapter().getItemCount() == 1;
            }
        });
        // A view holder for row 0 is created and bound by hand, so the click doesn't depend on the
        // list having laid out children.
        RecyclerView.Adapter adapter = records.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(records, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.case_history_item_content_layout).performClick();
        CaseHistoryDetialActivity detail = Robolectric.buildActivity(CaseHistoryDetialActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("knee sprain", ((TextView) detail.findViewById(R.id.case_history_detail_info_text)).getText().toString());
        assertEquals("Patient P", ((TextView) detail.findViewById(R.id.case_history_detail_patient_name_text)).getText().toString());

        // after asking for a further page, a record written meanwhile shows on return
        Field scroll = RecyclerView.class.getDeclaredField("mScrollListener");
        scroll.setAccessible(true);
        RecyclerView.OnScrollListener scrollListener = (RecyclerView.OnScrollListener) scroll.get(records);
        // Lays the list out at 480 by 800 pixels so its scroll position can be computed, then
        // reports the scroll as settled, which makes the screen ask for a further page.
        Runnable scrollToEnd = () -> {
            records.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            records.layout(0, 0, 480, 800);
            scrollListener.onScrollStateChanged(records, RecyclerView.SCROLL_STATE_IDLE);
        };
        scrollToEnd.run();
        // The toast that there is no further data ends the first page request.
        waitUntil("no further page", () -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));
        post("writerecord", "token", myToken(), "patient_uid", p, "doctor_uid", me, "content", "ankle sprain");
        // Stopping and restarting the screen must reload, picking up the second record.
        historyScreen.pause().stop().restart().start().resume();
        waitUntil("both records", () -> records.getAdapter().getItemCount() == 2);
        // a further page that fails is asked for again by the next scroll to the end
        post("logout", "token", myToken());
        scrollToEnd.run();
        // Logging out on the backend voids the app's token, so the page request fails with the
        // signed-in-elsewhere toast.
        waitUntil("the failure", () -> "账号在其他地方登陆，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Logs in again for a fresh token, and clears the recorded toasts so the wait below sees
        // only a new one.
        logIn(phone(1), "abc123");
        ShadowToast.reset();
        scrollToEnd.run();
        waitUntil("asked again", () -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));

        // a case card in a chat opens the record by its id
        final CaseHistoryDetialActivity fromChat = Robolectric.buildActivity(CaseHistoryDetialActivity.class,
                new Intent(CaseHistoryDetialActivity.CHATACTIVITY_TO_THIS_ACTION).putExtra("cid", record)).setup().get();
        // Opened with the chat action and only the record id, the screen fetches the record
        // itself, so its text arrives later.
        waitUntil("the record from the chat", new Callable<Boolean>() {
            public Boolean call() {
                return "knee sprain".equals(((TextView) fromChat.findViewById(R.id.case_history_detail_info_text))
                        .getText().toString());
            }
        });
    }

    @Test
    public void forwardAMessageToAnotherDoctor() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        String c = register(phone(4), "Dr C", "abc123", 2);
        // Only the third doctor is a friend, so it is the one doctor offered as a forward target.
        befriend(phone(4), c);
        // The third doctor's client is online to receive the forward.
        connect(c);
        connect(b).sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "x-ray looks fine"));
        DoctorBean doctorB = new DoctorBean();
        doctorB.setId(b);
        doctorB.setJid(b + "@localhost");
        doctorB.setDocName("Dr B");
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("doctor", doctorB)).setup().get();
        final ListView history = (ListView) chat.findViewById(R.id.message_chat_listview);
        waitUntil("Dr B's message", new Callable<Boolean>() {
            public Boolean call() {
                return history.getAdapter() != null && history.getAdapter().getCount() == 1;
            }
        });
        // A long click on the received bubble opens a dialog whose first menu item is the forward
        // command.
        history.getAdapter().getView(0, null, history).findViewById(R.id.chatfrom_content).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_longclick_listview);
        assertEquals("转发", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        idle();
        DocAndRoomActivity forward = Robolectric.buildActivity(DocAndRoomActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final ListView doctors = (ListView) forward.findViewById(R.id.select_dortor_ListView);
        waitUntil("the doctors to forward to", new Callable<Boolean>() {
            public Boolean call() {
                return doctors.getAdapter() != null && doctors.getAdapter().getCount() == 1;
            }
        });
        // Picking the doctor shows a confirm dialog, and its sure button sends the copy.
        doctors.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.extract_money_dialog_sure_btn).performClick();
        // The third doctor receives the same body, addressed to its bare address.
        assertEquals(c + "@localhost", StringUtils.parseBareAddress(received("x-ray looks fine").getTo()));
        ((EditText) forward.findViewById(R.id.select_dortor_search_edittext)).setText("nobody");
        // Typing a name that matches no friend filters the list to zero rows.
        waitUntil("no doctor found", () -> doctors.getAdapter().getCount() == 0);
    }

    @Test
    public void emptyInputsAreRefusedWithANotice() throws Exception {
        String p = register(phone(3), "Patient P", "abc123", 1);
        ChatActivity chat = patientChat(p);
        ((EditText) chat.findViewById(R.id.im_content_et)).setText("   ");
        // Three spaces count as blank, so send is refused with a toast.
        idle();
        chat.findViewById(R.id.composer_buttons_show_hide_relativelayout).performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.base_title_detail_more_iamge).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.chat_detail_server_charge_layuout).performClick();
        ServerChargeActivity charge = Robolectric.buildActivity(ServerChargeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Sending a charge with no service type chosen is refused.
        charge.findViewById(R.id.server_charge_send_charge_msg_button).performClick();
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.chat_detail_write_report_layuout).performClick();
        ShareCaseActivity write = Robolectric.buildActivity(ShareCaseActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Saving a record with no text is refused.
        write.findViewById(R.id.base_activity_title_right_text).performClick();
        assertEquals("请填写详细内容", ShadowToast.getTextOfLatestToast());
        // After the looper runs, nothing reached the backend or the chat: no order, no record and
        // an empty history.
        idle();
        assertEquals(null, storedWith("orders", "buyer_uid", p));
        assertEquals(null, storedWith("records", "patient_uid", p));
        assertEquals(0, ((ListView) chat.findViewById(R.id.message_chat_listview)).getAdapter().getCount());
    }

    @Test
    public void theRowOfARoomYouWereRemovedFromOpensNothing() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        // The second doctor makes the room with the app user as member and invites it; once both
        // are occupants, the app user is kicked.
        String room = post("roomcreate", "token", token(phone(2)), "user_list", me, "room_type", "3")
                .getJSONObject("data").getString("room_jid");
        final MultiUserChat muc = new MultiUserChat(connect(b), room);
        muc.join(b + "@localhost");
        muc.invite(me + "@localhost", "come");
        waitUntil("Dr A in the room", new Callable<Boolean>() {
            public Boolean call() {
                return muc.getOccupantsCount() == 2;
            }
        });
        muc.kickParticipant(me + "@localhost", "bye");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_message);
        idle();
        final ListView list = (ListView) main.findViewById(R.id.msg_chat_fragment_listview);
        waitUntil("the row of the room left", new Callable<Boolean>() {
            public Boolean call() {
                // The row stays, but its RosterBean carries actionType 5 once the kick is
                // recorded.
                return list.getAdapter().getCount() == 1 && ((RosterBean) list.getAdapter().getItem(0)).getActionType() == 5;
            }
        });
        // Drains every intent the main screen started on its own, so the check below sees only
        // what the row click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened itself
        }
        // Opening the row only shows a toast, and no screen starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("您已被移出此群组~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRefusedUploadIsReportedAndNothingIsSent() throws Exception {
        String p = register(phone(3), "Patient P", "abc123", 1);
        connect(p);
        // Logging out the token the app saved at login makes the backend refuse the upload that
        // follows.
        post("logout", "token", ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getToken());
        final ChatActivity chat = patientChat(p);
        chat.findViewById(R.id.send_img_button).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "knee.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(photo.getPath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        // The chat reports the failed send with a toast.
        waitUntil("the failure notice", new Callable<Boolean>() {
            public Boolean call() {
                return "网络不给力，发送失败，请稍后重试~~".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No message reaches any second client within one second.
        assertEquals(null, inbox.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Opens ChatActivity for a patient, passed as a SickBean extra named sickBean together with
     * listType 1, with an empty head image URL.
     */
    private ChatActivity patientChat(String p) {
        SickBean patient = new SickBean();
        patient.setId(p);
        patient.setJid(p + "@localhost");
        patient.setNickName("Patient P");
        patient.setHeadImageUrl("");
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("sickBean", patient).putExtra("listType", 1)).setup().get();
    }

    @Test
    public void newMessagesNotifyAsTheSettingsSay() throws Exception {
        final List<Object> sounds = new ArrayList<Object>();
        // Each data source a MediaPlayer is given is recorded, so sounds.size() counts how many
        // notification sounds were started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Collects every MediaPlayer created, to check the first is released after playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Connection b = connect(register(phone(2), "Dr B", "abc123", 2));
        b.sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "all on"));
        // With the default settings the first message posts one notification, with a sound and a
        // vibration.
        waitUntil("notified", () -> shadowOf(manager).size() == 1);
        // The channel is looked up by the id the notification names, and its name must be the
        // app's.
        String channel = shadowOf(manager).getAllNotifications().get(0).getChannelId();
        assertEquals("彩带医生", manager.getNotificationChannel(channel).getName().toString()); // the app's name
        assertEquals(1, sounds.size());
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
        // Title and text joined by shown(): sender name, then the message.
        assertEquals("Dr B: all on", shown(shadowOf(manager).getAllNotifications().get(0)));
        // Running the main looper 2 s ahead lets the sound finish; the player then reaches END,
        // the state after release().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the sound has played: its player is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // 显示消息详情, 声音 and 振动 off: notified without the message, a sound or a vibration
        switchOff(R.id.ll_msg_detail, R.id.rl_voice, R.id.ll_shake);
        // Cleared before the next message so size() counts only the new notification; the vibrator
        // shadow is reset so its time starts at zero.
        manager.cancelAll();
        ShadowVibrator.reset();
        b.sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "quietly"));
        waitUntil("notified quietly", () -> shadowOf(manager).size() == 1);
        // Without details the notification shows a fixed title and a generic new-message text
        // instead of sender and body.
        assertEquals("彩带医生: 您有一条新消息", shown(shadowOf(manager).getAllNotifications().get(0)));
        // sounds still holds only the first sound, and the vibrator recorded no time.
        assertEquals(1, sounds.size());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // 新消息通知 off: the message is kept, and nothing is posted
        switchOff(R.id.ll_msg_notification);
        manager.cancelAll();
        b.sendPacket(message(me + "@localhost", "Dr B", 2, 0, 0, "unnoticed"));
        // The message is still saved in the app's ChatProvider, found by its message column.
        waitUntil("kept", () -> {
            try (Cursor kept = app.getContentResolver().query(ChatProvider.CONTENT_URI, null, "message = ?",
                    new String[] {"unnoticed"}, null)) {
                return kept.getCount() == 1;
            }
        });
        // Even after the looper has run, no notification is posted.
        idle();
        assertEquals(0, shadowOf(manager).size());
    }

    /** More → 设置 → 消息通知: taps the rows of switches that are on, and waits until the app has stored them off. */
    private static void switchOff(int... rows) {
        // Opens the message-notification settings (extra setting msg) and counts what is off
        // before clicking; each row must be on, since every click is expected to add one. For
        // three rows starting from none off, off is 3.
        ActivityController<NotificationOrPrivacyActivity> settings = Robolectric.buildActivity(
                NotificationOrPrivacyActivity.class, new Intent().putExtra("setting", "msg")).setup();
        idle();
        int off = switchedOff() + rows.length;
        for (int row : rows) {
            settings.get().findViewById(row).performClick();
        }
        // The screen is paused after the clicks; the wait then polls the stored config until the
        // count reaches off.
        settings.pause();
        waitUntil("the settings stored", () -> switchedOff() == off);
    }

    /** How many of 显示消息详情, 新消息通知, 声音 and 振动 the app has stored off (2); -1 while the app rewrites them. */
    private static int switchedOff() {
        // Integer division by 2 counts a setting as off when its value is 2: detail 2,
        // notification 1, voice 2 and shake 1 give 1 + 0 + 1 + 0 = 2.
        ConfigBean config = (ConfigBean) ZenmetroApplication.configSpManager.getObject("configBean");
        if (config == null) {
            return -1;
        }
        return config.getIsDetail() / 2 + config.getIsNotification() / 2 + config.getIsVoice() / 2
                + config.getIsShake() / 2;
    }

    /** A notification's title and text as shown. */
    private static String shown(Notification notification) {
        // Joins title and text with a colon; a null part shows as the word null.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void forwardACaseToARoom() throws Exception {
        String b = register(phone(2), "Dr B", "abc123", 2);
        String p = register(phone(3), "Patient P", "abc123", 1);
        // A record for the patient is written, and the second doctor creates a room with the app
        // user and sets its status with act_type 1.
        String record = post("writerecord", "token", myToken(), "patient_uid", p, "doctor_uid", me,
                "content", "knee sprain").getJSONObject("data").getString("record_id");
        JSONObject made = post("roomcreate", "token", token(phone(2)), "user_list", me, "room_type", "3")
                .getJSONObject("data");
        post("roomstatus", "token", token(phone(2)), "room_id", made.getString("room_id"), "act_type", "1");
        // The second doctor joins and invites the app user; the wait for two occupants puts the
        // app user in the room before forwarding.
        final MultiUserChat muc = new MultiUserChat(connect(b), made.getString("room_jid"));
        muc.join(b + "@localhost");
        muc.invite(me + "@localhost", "come");
        waitUntil("Dr A in the room", new Callable<Boolean>() {
            public Boolean call() {
                return muc.getOccupantsCount() == 2;
            }
        });

        RecordBean shown = new RecordBean();
        shown.setId(record);
        shown.setRecDetail("knee sprain");
        SickBean patient = new SickBean();
        patient.setId(p);
        patient.setNickName("Patient P");
        patient.setHeadImageUrl("");
        // The case screen is opened as from the patients' list, with RecordBean and SickBean
        // extras; its title button starts the forward screen.
        CaseHistoryDetialActivity detail = Robolectric.buildActivity(CaseHistoryDetialActivity.class,
                new Intent(CaseHistoryDetialActivity.LIST_TO_THIS_ACTION).putExtra("recordBean", shown)
                        .putExtra("sickBean", patient)).setup().get();
        detail.findViewById(R.id.base_activity_title_right_text).performClick();
        DocAndRoomActivity forward = Robolectric.buildActivity(DocAndRoomActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Switches the forward screen to its rooms list, which should hold the one room.
        forward.findViewById(R.id.select_room_layout).performClick();
        idle();
        final ListView rooms = (ListView) forward.findViewById(R.id.select_room_ListView);
        waitUntil("the rooms to forward to", new Callable<Boolean>() {
            public Boolean call() {
                return rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1;
            }
        });
        rooms.performItemClick(null, 0, 0);
        // The confirm dialog takes a note to send along with the case.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.intransit_case_leave_message_edittext)).setText("please see");
        confirm.findViewById(R.id.intransit_case_sure_btn).performClick();
        // The case card arrives in the room as a message whose XML carries cid set to the record
        // id, seen by the second doctor from the room's address.
        assertEquals(made.getString("room_jid"),
                StringUtils.parseBareAddress(received("cid=\"" + record + "\"").getFrom()));
        // The note arrives as a message of its own with that body.
        received("please see");
    }

    /** The patients page's chat button (ChatActivity with the patient and list 1), then its details. */
    private ChatDetailActivity patientChatDetails(String p) {
        ChatActivity chat = patientChat(p);
        chat.findViewById(R.id.base_title_detail_more_iamge).performClick();
        return Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    /** The Message tab's row of the request shows it and opens AcceptOrRejectActivity. */
    private AcceptOrRejectActivity openRequest(final String shown) {
        // The list's context is the MainActivity messageTab built, so its shadow holds the intent
        // the row click started.
        ListView list = messageTab(shown);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AcceptOrRejectActivity answer = Robolectric.buildActivity(AcceptOrRejectActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
        idle();
        return answer;
    }

    /** The Message tab's list, once its one row shows this last message. */
    private ListView messageTab(final String shown) {
        // Builds a fresh MainActivity on each call; the wait needs exactly one row whose last
        // message equals shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_message);
        idle();
        final ListView list = (ListView) main.findViewById(R.id.msg_chat_fragment_listview);
        waitUntil("the row of " + shown, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1
                        && shown.equals(rowText(list, 0, R.id.chat_im_item_msg_detail_text).getText().toString());
            }
        });
        return list;
    }

    private XMPPConnection other() {
        // The first connection this test opened; it throws IndexOutOfBoundsException if there is
        // none.
        return others.get(0);
    }

    private boolean presenceWith(String part) {
        // Scans every presence kept so far; the queue's iterator tolerates listener threads adding
        // more during the scan.
        for (String p : presences) {
            if (p.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Dr A asks the other doctor to be friends (relationattest 3), who accepts. */
    private void befriend(String otherPhone, String other) throws Exception {
        // The app user asks with relationship 3 using its own token; the other side then answers
        // the same relationship with act_type 2.
        post("relationattest", "token", myToken(), "uid_second", other, "relationship", "3");
        post("relationattest", "token", token(otherPhone), "uid_second", me, "relationship", "3", "act_type", "2");
    }

    /** The kinds and states of the relations the backend stored for this user. */
    private static String relations(String uid) throws Exception {
        // Appends kind, a space, status and a comma for each relation with uid on side a or b, in
        // the backend's array order; one friend relation in state ok gives friend ok,.
        StringBuilder out = new StringBuilder();
        JSONArray all = stored().getJSONArray("relations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (uid.equals(r.getString("a")) || uid.equals(r.getString("b"))) {
                out.append(r.getString("kind")).append(' ').append(r.getString("status")).append(',');
            }
        }
        return out.toString();
    }

    /** The record of the given table whose field has the value, or null. */
    private static JSONObject storedWith(String table, String field, String value) throws Exception {
        // Returns the first record met whose field equals value; getString throws if a record
        // lacks the field.
        JSONObject all = stored().getJSONObject(table);
        for (java.util.Iterator<String> k = all.keys(); k.hasNext(); ) {
            JSONObject r = all.getJSONObject(k.next());
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    private String phone(int n) {
        // 138, the seven-digit run, then n: for run 0012345 and n 2 this gives 13800123452, and an
        // n above 9 adds a digit.
        return "138" + run + n;
    }

    /** Dr A's token: the app's login (a new login ends the account's earlier sessions). */
    private static String myToken() {
        return ((DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor")).getToken();
    }

    private static String token(String phone) throws Exception {
        // Logs the account in again through the backend with account_type 2 and the fixed
        // password; each call starts a new session, and with it, by the rule on myToken, ends that
        // phone's earlier ones.
        return post("login", "name", phone, "password", "abc123", "account_type", "2")
                .getJSONObject("data").getJSONObject("base").getString("token");
    }

    private static String attribute(Message m, String name) {
        // The leading space keeps the name from matching the tail of a longer attribute name, and
        // only &amp; is unescaped: a value written a&amp;b.mp3 comes back as a&b.mp3.
        java.util.regex.Matcher v = java.util.regex.Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(m.toXML());
        // Fails the test, showing the XML, when the attribute is missing.
        assertTrue(m.toXML(), v.find());
        return v.group(1).replace("&amp;", "&");
    }

    private Message nextFromApp() throws InterruptedException {
        // Takes whichever message arrives first.
        return received(null);
    }

    /** The next message the other party gets (with this body or XML part, unless null), while the app runs. */
    private Message received(String body) throws InterruptedException {
        // A 15 s deadline on the wall clock; each turn runs the app's looper, then waits up to 50
        // ms for a message.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            Message m = inbox.poll(50, TimeUnit.MILLISECONDS);
            // A message matches if body is null, equals its body, or occurs anywhere in its XML;
            // unmatched ones are dropped for good.
            if (m != null && (body == null || body.equals(m.getBody()) || m.toXML().contains(body))) {
                return m;
            }
        }
        // Fails when nothing matching has arrived within the 15 s.
        throw new AssertionError("no message from the app");
    }
}
