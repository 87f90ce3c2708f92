/*
 * Exercises viewing images, videos, web pages and voice clips, recording a video, push handling
 * and the app update on the app's real screens under Robolectric, with posts created on the
 * backend replacement. Most media tests first call publish, which registers a fresh doctor, logs
 * in over HTTP and posts a multipart feedadd, then openPost, which waits until the post's text
 * arrives from background requests. start() builds whatever screen an action recorded. Surfaces,
 * media players and decoder metadata are supplied through Robolectric shadows, since no device
 * hardware exists. setUp hosts the app's services and mounts external storage before every test,
 * and tearDown resets the StrictMode VM policy after it.
 */
package com.zenmetro.doctor.c1x;

import static com.zenmetro.doctor.c1x.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.activity.AboutActivity;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.FullScreenActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.activity.PhotoFinderActivity;
import com.zenmetro.doctor.c1x.activity.PlayVideosActivity;
import com.zenmetro.doctor.c1x.activity.PlayerVideoActivity;
import com.zenmetro.doctor.c1x.activity.RecordVideoActivity;
import com.zenmetro.doctor.c1x.activity.ShareArticleActivity;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.fragment.ImageDetailFragment;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.service.DownloadService;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.service.PlayAudioService;
import com.zenmetro.doctor.c1x.views.sharearticle.RichTextEditor;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Viewing images, videos, web pages and voice clips; recording a video; pushes; the app update. */
@RunWith(RobolectricTestRunner.class)
public class MediaPushUpdateJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Re-registers XXService and the audio service for this test's application; JobSupport
        // clears its service map first, so services from an earlier test are not reused.
        hostServices();
        // Screens that check the external storage state before writing files (saved images,
        // recordings, downloads) see it mounted.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** DownloadFileThread sets a process-wide StrictMode policy that kills the process on a leak; the tests share it. */
    @After
    public void tearDown() {
        android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
    }

    @Test
    public void imageOfAPostOpensThePagerThatSwipesWithItsIndex() throws Exception {
        CaseDetailActivity detail = openPost(publish("两张片子", png(), png()));
        AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_group_pic);
        // Position 1 is the second of the post's two images, so the pager opens on it and shows
        // 2/2.
        grid.performItemClick(null, 1, 1);
        ActivityController<ImagePagerActivity> shown = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        final ImagePagerActivity pager = shown.get();
        final TextView index = (TextView) pager.findViewById(R.id.image_pager_indicator);
        assertEquals("2/2", index.getText().toString());
        // Image loading runs on a background thread; the wait ends once any pager fragment's image
        // view has a drawable.
        waitUntil("image downloaded", () -> shownImage(pager) != null);
        ((ViewPager) pager.findViewById(R.id.image_pager_viewpager)).setCurrentItem(0);
        // idle() runs the page-change handling that rewrites the indicator to 1/2.
        idle();
        assertEquals("1/2", index.getText().toString());

        // the image is saved, and the viewer is closed before the save is reported
        ImageDetailFragment image = (ImageDetailFragment) shownImage(pager);
        image.onLongClick(null);
        // The long click shows a popup window; the album entry in its content view starts the
        // save.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album).performClick();
        Handler saved = ReflectionHelpers.getField(image, "mHandler");
        // Polls in real time, up to 15 s, for message 1 on the fragment's handler, without idling
        // the looper, so the message stays queued until the idle() after the activity is
        // destroyed.
        for (long end = System.currentTimeMillis() + 15000; !saved.hasMessages(1) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        shown.pause().stop().destroy();
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceClipOfAPostPlaysThroughTheAudioServiceUntilItsEnd() throws Exception {
        byte[] mp3 = "ID3 voice".getBytes("UTF-8");
        final CaseDetailActivity detail = openPost(publish("语音", mp3));
        // Every clip the player opens gets a 3000 ms duration, so advancing the clock by 4 s later
        // carries playback past the end.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView icon = (ImageView) detail.findViewById(R.id.iv_single_audio_image);
        assertEquals(R.drawable.share_case_item_voice_or_video_play_img, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // idle() hands the audio service its start intent and runs the main thread, after which
        // the icon shows the stop image.
        detail.findViewById(R.id.rl_single_audio).performClick();
        idle();
        assertEquals(R.drawable.share_case_item_voice_or_video_stop_img, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Binds straight to the service's own binder, so isPlaying reads the player state from the
        // service itself.
        IPlayAudioService audio = IPlayAudioService.Stub.asInterface(service(PlayAudioService.class).onBind(null));
        assertTrue(audio.isPlaying());
        // Four seconds of looper time runs past the 3000 ms clip, so completion fires and the icon
        // returns to the play image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
        assertFalse(audio.isPlaying());
        assertEquals(R.drawable.share_case_item_voice_or_video_play_img, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videosPlayFromAPostAChatAndAWebPage() throws Exception {
        String feedId = publish("视频", "xxxxftypmp42".getBytes("UTF-8"), png());
        CaseDetailActivity detail = openPost(feedId);
        // The post's first media entry, as the backend stored it, supplies the video url and thumb
        // that the chat and web checks reuse.
        JSONObject media = storedPost(feedId).getJSONArray("media").getJSONObject(0);
        String url = media.getString("url");
        // 65000 ms is 1 min 5 s, the 01:05 that assertPlays expects for every player in this test.
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        detail.findViewById(R.id.rl_single_video).performClick();
        PlayVideosActivity player = start(detail, PlayVideosActivity.class);
        assertPlays(player);
        // For a 720x1280 video on a 480 px wide screen the height is 480 * 1280 / 720 = 853
        // (integer division).
        player.onVideoSizeChanged(null, 720, 1280); // a portrait video fills the width at its own proportions
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 1280 / 720,
                player.findViewById(R.id.play_videos_SurfaceView).getLayoutParams().height);

        // A chat message with the same url and thumb; PlayerVideoActivity is accepted by
        // assertPlays, so it is a PlayVideosActivity.
        ChatMessage video = new ChatMessage();
        video.setFileUrl(url);
        video.setFileThumbUrl(media.getString("thumb"));
        assertPlays(Robolectric.buildActivity(PlayerVideoActivity.class,
                new Intent(app, PlayerVideoActivity.class).putExtra("chatMessage", video)).setup().get());

        // a web page's video: AboutActivity's page bridge opens the full screen player
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class).putExtra("url", url)).setup().get();
        // The interface the page's scripts see under the name AndroidWebView, taken from the
        // shadow WebView.
        Object bridge = shadowOf((WebView) about.findViewById(R.id.wv_about)).getJavascriptInterface("AndroidWebView");
        java.lang.reflect.Method show = bridge.getClass().getMethod("showVideoFromJs", String.class);
        // Reflection calls the bridge as page script would; setAccessible lets the call through
        // whatever the bridge class's access is.
        show.setAccessible(true);
        show.invoke(bridge, url);
        assertPlays(start(about, FullScreenActivity.class));
    }

    @Test
    public void recordedVideoGoesBackToTheComposerThatAskedForIt() throws Exception {
        ShareArticleActivity composer = Robolectric.buildActivity(ShareArticleActivity.class,
                new Intent(app, ShareArticleActivity.class).setAction("share_send_message_to_this_action")).setup().get();
        // With CAMERA granted, the video button goes on to start the recorder instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        composer.findViewById(R.id.share_case_type_video_btn).performClick();
        // The request intent is kept so that receiveResult can later answer this exact request.
        Intent ask = shadowOf(composer).getNextStartedActivityForResult().intent;
        assertEquals(RecordVideoActivity.class.getName(), ask.getComponent().getClassName());
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, ask).setup().get();
        // The fake surface holder never creates a surface itself, so its callbacks are fired by
        // hand to start the camera preview.
        surfaceCreated((SurfaceView) record.findViewById(R.id.record_video_surfaceview));
        View button = record.findViewById(R.id.record_video_stop_or_play_layout);
        Thread.sleep(500); // the record button ignores a tap within 500 ms (real time) of the last one, as another test's
        button.performClick();
        // between the ticks (one a second), not on one: a tick at exactly 2 s ran or not by a millisecond
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms exactly one one-second tick has run, so the timer reads 00:01.
        assertEquals("00:01", ((TextView) record.findViewById(R.id.record_video_time_text)).getText().toString());
        // The second tap stops recording, sets the result with the file path and finishes.
        button.performClick();
        assertTrue(record.isFinishing());
        Intent result = shadowOf(record).getResultIntent();
        String path = result.getStringExtra("videoPath");
        assertTrue(path.endsWith(".mp4"));
        // the device's decoder reads the recorded clip: 4x4, 2 s, its middle frame
        DataSource clip = DataSource.toDataSource(path);
        // Metadata is registered under the recorded path: 4x4, 2000 ms long, with a frame at
        // 1000000 µs, i.e. 1 s, the middle of the 2 s clip.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Handing the result back to the composer as RESULT_OK makes it add the video as its first
        // entry.
        shadowOf(composer).receiveResult(ask, Activity.RESULT_OK, result);
        idle();
        RichTextEditor editor = (RichTextEditor) composer.findViewById(R.id.activity_share_case_richEditor);
        assertEquals(path, editor.getImageBeans().get(0).getPicPath());
        // a photo the camera was cancelled for adds nothing
        galleryHas(null); // the device's media store, which scans the camera's file first
        composer.findViewById(R.id.share_case_type_photo_btn).performClick();
        // A cancelled camera result carries null data; the editor keeps its single entry.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, editor.getImageBeans().size());
    }

    @Test
    public void localImagesAndVideosArePickedInPhotoFinder() throws Exception {
        File dir = android.os.Environment.getExternalStorageDirectory();
        // A real 4x4 PNG is written for the image; the mp4 row names a file that is never written.
        File image = new File(dir, "DCIM/a.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), png());
        // Rows are {id, path, bucket, date or duration}; Gallery sends a.png to image queries and
        // b.mp4 to video queries.
        Gallery.rows = new String[][]{{"1", image.getPath(), "DCIM", "100"}, {"2", new File(dir, "DCIM/b.mp4").getPath(), "DCIM", "200"}};
        // The authority "media" is the one the device's MediaStore answers under, so the finder's
        // queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        final PhotoFinderActivity finder = Robolectric.buildActivity(PhotoFinderActivity.class,
                new Intent(app, PhotoFinderActivity.class).setAction("chatactivity_to_this")).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) finder.findViewById(R.id.photo_finder_girdview);
        // The finder loads the gallery off the main thread; the adapter appears once that load is
        // done.
        waitUntil("gallery", () -> grid.getAdapter() != null);
        // One image row plus one video row, from the image query and the video query.
        assertEquals(2, grid.getAdapter().getCount());
        cell(grid, 0).performClick();
        // The image is picked first, so picking the video is refused with a toast and the count
        // stays 1.
        cell(grid, 1).performClick();
        idle();
        assertEquals("图片和视频不可兼得", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) finder.findViewById(R.id.photo_finder_pitch_up_count_text)).getText().toString());

        // Previewing the pick opens the image pager on the local file, without the index line.
        finder.findViewById(R.id.photo_finder_preview_button).performClick();
        ImagePagerActivity preview = start(finder, ImagePagerActivity.class);
        assertNotNull(shownImage(preview));
        assertEquals(View.GONE, preview.findViewById(R.id.image_pager_indicator).getVisibility());
        finder.findViewById(R.id.photo_finder_achieve_layout).performClick();
        // The result lists only the picked image's path.
        assertEquals(Collections.singletonList(image.getPath()), shadowOf(finder).getResultIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void pushWithoutTitleOrKnownActionShowsNothingAndAClickInTheForegroundOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One push with no title and empty data, one with an action the app does not handle.
        push(null, "{\"data\":{}}");
        push(null, "{\"action\":\"29999\"}");
        assertEquals(View.GONE, main.findViewById(R.id.iv_share_menu_notific_message_red).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_push_new_share_layout).getVisibility());
        // A notification-click feedback; the process list is left as set up, so the click starts
        // no activity.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICK));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedDownloadSaysSoInItsNotification() {
        // A file path on the backend that the test expects to be missing, so the download fails.
        Intent download = new Intent(app, DownloadService.class)
                .putExtra("downloadUrl", app.getString(R.string.base_url) + "/files/missing.apk");
        // The service is built and its start command run directly; JobSupport.idle only starts
        // services held in its map.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is polled until its text is the failure message, since the download
        // runs in the background.
        waitUntil("failure", () -> shadowOf(nm).getNotification(1) != null
                && "文件下载失败！".equals(shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString()));
        assertEquals("彩带医生", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());
        // A failed download starts no installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void missingLocalVideoIsReportedAndACancelledRecordingIsNotHandedBack() {
        PlayerVideoActivity player = Robolectric.buildActivity(PlayerVideoActivity.class,
                new Intent(app, PlayerVideoActivity.class).putExtra("url", "/sdcard/none.mp4")).setup().get();
        // Surface creation starts playback; the missing file yields the path-error toast.
        surfaceCreated((SurfaceView) player.findViewById(R.id.play_videos_SurfaceView));
        assertEquals("视频文件路径错误", ShadowToast.getTextOfLatestToast());

        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        surfaceCreated((SurfaceView) record.findViewById(R.id.record_video_surfaceview));
        // Recording is started and then cancelled; the cancel finishes with RESULT_CANCELED and no
        // result intent.
        record.findViewById(R.id.record_video_stop_or_play_layout).performClick();
        record.findViewById(R.id.record_video_cancle_button).performClick();
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());
    }

    @Test
    public void pushRaisesItsNotificationAndTheRedDotsAndItsClickOpensTheApp() throws Exception {
        // Resolves to this class's own logIn, which hides the statically imported JobSupport.logIn
        // of the same signature.
        logIn("13800000014", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Action 20102 with feed and entity ids raises a notification titled by the push and the
        // share menu's red dot.
        push("新评论", "{\"action\":\"20102\",\"data\":{\"feed_id\":\"1\",\"entity_id\":\"2\"}}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_share_menu_notific_message_red).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新评论", shadowOf(shown).getContentTitle().toString());

        push("新订单", "{\"action\":\"20201\"}"); // before the My tab was first opened
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_my);
        idle();
        // The order push, received before the My tab existed, still shows as unread once the tab
        // opens.
        assertEquals(View.VISIBLE, main.findViewById(R.id.base_title_detail_more_unread_layout).getVisibility());
        main.findViewById(R.id.base_title_detail_more_iamge).performClick();
        MoreActivity more = start(main, MoreActivity.class);
        push("收入", "{\"action\":\"20301\"}");
        // A push that arrives while MoreActivity is open marks its treasure entry unread straight
        // away.
        assertEquals(View.VISIBLE, more.findViewById(R.id.my_treasure_unread_imageview).getVisibility());

        // in the background, a click on the notification opens the app at its launcher screen
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Sends the notification's PendingIntent as a click on it would.
        shown.contentIntent.send();
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void updateFoundAtStartIsDownloadedWithItsNotification() throws Exception {
        // The backend now advertises version 4; the finally block clears it even if the dialog
        // never appears, so other tests see no update.
        post("release", "version", "4"); // the app is version 3
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            post("release", "version", "");
        }
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 4", shadowOf(dialog).getTitle().toString());
        // Accepting the update starts DownloadService from MainActivity; the looper idle lets the
        // click handler run first.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // peekNextStartedActivity leaves the intent in place, so it can be taken after the wait.
        waitUntil("installer", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer intent's data is a file uri; its path is the downloaded apk.
        File apk = new File(install.getData().getPath());
        // The saved file holds exactly the bytes the backend served for release 4.
        assertEquals("zenmetro doctor app 4 (download stand-in)\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("下载完成，请点击安装！", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
        assertEquals(1, shadowOf(nm).size()); // no progress notification is left beside it
        // the download's leak checks only log: a leak elsewhere does not end the app
        int penalties = ReflectionHelpers.getField(StrictMode.getVmPolicy(), "mask");
        assertEquals(0, penalties & (int) ReflectionHelpers.getStaticField(StrictMode.class, "PENALTY_DEATH"));
    }

    // ---- helpers

    /** The device's gallery (MediaStore): the rows {id, path, bucket, date} of images, and of videos for a video uri. */
    public static class Gallery extends JobSupport.DeviceProvider {
        /**
         * Static, because Robolectric makes the provider itself; each test sets rows before
         * registering it.
         */
        static String[][] rows;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // A uri whose path has /video/ gets the video columns with duration; any other query
            // gets image columns with date_added.
            boolean video = uri.getPath().contains("/video/");
            android.database.MatrixCursor c = new android.database.MatrixCursor(video
                    ? new String[]{"_id", "_data", "bucket_display_name", "duration"}
                    : new String[]{"_id", "_data", "bucket_display_name", "date_added"});
            for (String[] row : rows) {
                // A row goes to the video cursor exactly when its path ends with .mp4, so b.mp4
                // answers only video queries and a.png only image queries.
                if (row[1].endsWith(".mp4") == video) {
                    c.addRow(row);
                }
            }
            return c;
        }
    }

    private static View cell(AdapterView<?> grid, int position) {
        // Builds a new item view from the adapter, with no view to reuse, and returns its image
        // view; it is not a view on screen.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo_finder_item_imageview);
    }

    /**
     * Counts posts published in this JVM, so each publish registers a new phone number:
     * 13900001000, then 13900001001.
     */
    private static int published;

    /** A doctor publishes a post with these files (in order) through the backend's feedadd; returns its feed id. */
    private static String publish(String text, byte[]... files) throws Exception {
        String phone = "1390000" + (1000 + published++);
        register(phone, "李医生", "abc123", 2);
        // The login answer carries the token at data.base.token; feedadd needs it.
        String token = post("login", "name", phone, "password", "abc123", "account_type", "2")
                .getJSONObject("data").getJSONObject("base").getString("token");
        MultipartEntityBuilder form = MultipartEntityBuilder.create()
                .addTextBody("token", token).addTextBody("content", text, ContentType.create("text/plain", "UTF-8"));
        // Files are sent as parts file0, file1 and so on, named f0, f1, in the order given, so
        // media entry 0 is the first file.
        for (int i = 0; i < files.length; i++) {
            form.addBinaryBody("file" + i, files[i], ContentType.APPLICATION_OCTET_STREAM, "f" + i);
        }
        org.apache.http.HttpEntity entity = form.build();
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)
                + "/mobile/v3.0/doctor/feedadd").openConnection();
        c.setDoOutput(true);
        // The entity's content type carries the multipart boundary; a plain form type would not.
        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
        OutputStream out = c.getOutputStream();
        entity.writeTo(out);
        out.close();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Only the input stream is read, so an error status makes getInputStream throw and the
        // test fail.
        for (int n; (n = c.getInputStream().read(buf)) > 0; ) {
            answer.write(buf, 0, n);
        }
        return new JSONObject(answer.toString("UTF-8")).getJSONObject("data").getString("feed_id");
    }

    /** The post's detail screen, opened as a feed item opens it, once its media are shown. */
    private CaseDetailActivity openPost(String feedId) {
        CaseBean bean = new CaseBean();
        // Only the feed id is set; the detail screen loads the rest of the post itself.
        bean.setFid(feedId);
        final CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent(app, CaseDetailActivity.class).setAction(CaseDetailActivity.SHARE_FRAGMENT_TO_THIS_ACTION)
                        .putExtra("case", bean)).setup().get();
        // Waits for the post text, which the screen fills once its request returns on a background
        // thread.
        waitUntil("post detail", () -> ((TextView) detail.findViewById(R.id.tv_share_content)).getText().length() > 0);
        return detail;
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 all-black RGB image, encoded by the JDK's ImageIO.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static Object shownImage(ImagePagerActivity pager) {
        for (android.support.v4.app.Fragment f : pager.getSupportFragmentManager().getFragments()) {
            // The first fragment whose image view already has a drawable, or null when no image
            // has been set yet.
            if (f.getView() != null && ((ImageView) f.getView().findViewById(R.id.image)).getDrawable() != null) {
                return f;
            }
        }
        return null;
    }

    private static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        // Each callback registered on the fake holder gets surfaceCreated with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The player screen's surface appears, and the video it was given plays. */
    private static void assertPlays(PlayVideosActivity player) {
        surfaceCreated((SurfaceView) player.findViewById(R.id.play_videos_SurfaceView));
        // idle() lets the player prepare; the thumb then hides and the duration label is filled.
        idle();
        assertEquals(View.GONE, player.findViewById(R.id.play_videos_thumb_image).getVisibility());
        assertEquals("01:05", ((TextView) player.findViewById(R.id.play_videos_maxtime_text)).getText().toString());
    }

    /** A push message reaching the app through the push service stand-in. */
    private void push(String title, String customContent) {
        // Title and custom content go into the push broadcast as extras; title may be null.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title).putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        idle();
    }

    private static void logIn(String phone, String password) {
        // Unlike JobSupport.logIn, registers the doctor first, leaves the hospital box unset, and
        // waits for the screen's isLogin instead of a started activity.
        register(phone, "王医生", password, 2);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), XXService.class).setAction(LoginActivity.LOGIN_ACTION);
        // bind.getComponent() is the XXService component, since the intent was made from the
        // class.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), service(XXService.class).onBind(bind));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.activity_login_user_name_edittext)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.activity_login_user_password_edittext)).setText(password);
        login.findViewById(R.id.activity_login_button).performClick();
        waitUntil("login", login::isLogin);
    }

    /** The post that the backend stored for this feed item. */
    private static JSONObject storedPost(String feedId) throws Exception {
        // Posts are keyed by the backend's own keys, so each one's feed_id field is compared
        // instead; no match fails the test.
        JSONObject posts = stored().getJSONObject("posts");
        for (java.util.Iterator<String> i = posts.keys(); i.hasNext(); ) {
            JSONObject post = posts.getJSONObject(i.next());
            if (feedId.equals(post.optString("feed_id"))) {
                return post;
            }
        }
        throw new AssertionError("no stored post for feed " + feedId);
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Takes the next activity the screen started, fails when there is none or another class,
        // and builds the expected screen from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
