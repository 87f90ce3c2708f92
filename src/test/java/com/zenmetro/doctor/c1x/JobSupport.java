package com.zenmetro.doctor.c1x;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.service.PlayAudioService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the host's part of running the app's services under Robolectric, waiting for the
 * app's background work, and the backend replacement that bin/test starts on loopback (its answers and its
 * stored state, target/servers/backend/state.json).
 */
public final class JobSupport {

    private static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

    private JobSupport() {
    }

    /** Lets the app bind and start XXService and the audio play service, as Android would. */
    public static void hostServices() {
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        XXService xx = Robolectric.buildService(XXService.class).create().get();
        services.put(XXService.class, xx);
        // the screens bind XXService with an action or data of their own: it answers every other binding
        for (String action : new String[] {null, LoginActivity.LOGIN_ACTION}) {
            Intent xxIntent = new Intent(app, XXService.class).setAction(action);
            shadow.setComponentNameAndServiceForBindServiceForIntent(xxIntent,
                    new ComponentName(app, XXService.class), xx.onBind(xxIntent));
        }
        PlayAudioService audio = Robolectric.buildService(PlayAudioService.class).create().get();
        services.put(PlayAudioService.class, audio);
        Intent audioIntent = new Intent("com.zenmetro.doctor.c1x.PlayAudio").setPackage(app.getPackageName());
        shadow.setComponentNameAndServiceForBindServiceForIntent(audioIntent,
                new ComponentName(app, PlayAudioService.class), audio.onBind(audioIntent));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        return (T) services.get(type);
    }

    /** Runs what the main thread has queued, and hands started services their start intents. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            for (Service s : services.values()) {
                if (started.getComponent() != null
                        && started.getComponent().getClassName().equals(s.getClass().getName())) {
                    s.onStartCommand(started, 0, 1);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds: requests and chat run on background threads. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Posts a form to the backend replacement (path under mobile/v3.0/doctor/) and returns its answer. */
    public static JSONObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/mobile/v3.0/doctor/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError("backend " + path, e);
        }
    }

    /** Registers an account through the backend's register path (account type 1 patient, 2 doctor, 3 institution). */
    public static String register(String phone, String name, String password, int accountType) {
        try {
            String code = post("sendregsms", "name", phone, "sms_type", "1")
                    .getJSONObject("data").getString("retu_verify_code");
            JSONObject answer = post("register", "name", phone, "realname", name, "password", password,
                    "account_type", String.valueOf(accountType), "verify_code", code);
            return answer.getJSONObject("data").getString("uid");
        } catch (Exception e) {
            throw new AssertionError("register " + phone, e);
        }
    }

    /** What the backend replacement has stored. */
    public static JSONObject stored() {
        try {
            File f = new File("target/servers/backend/state.json");
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new AssertionError("backend state", e);
        }
    }

    /** Logs the app in as a doctor does; see the next. */
    public static Intent logIn(String phone, String password) {
        return logIn(phone, password, false);
    }

    /**
     * Logs the app in as a user does: LoginActivity, phone and password typed, the hospital box for an
     * institution, the login button. With hostServices(), it also waits until XXService has logged in to Prosody
     * and the login screen closes (a second login on the same device does not wait for it). Returns the Intent
     * of the screen that the login opened (MainActivity, or SelectDepartmentActivity for a doctor with no
     * department).
     */
    public static Intent logIn(String phone, String password, boolean hospital) {
        XXService xx = service(XXService.class);
        boolean chatLogin = xx != null && !xx.isAuthenticated();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.activity_login_user_name_edittext)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.activity_login_user_password_edittext)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.activity_login_hospital_radiobutton)).setChecked(hospital);
        login.findViewById(R.id.activity_login_button).performClick();
        final Intent[] opened = new Intent[1];
        waitUntil("login of " + phone, () -> (opened[0] = shadowOf(login).getNextStartedActivity()) != null);
        if (chatLogin) {
            waitUntil("XMPP login of " + phone, login::isFinishing);
        }
        return opened[0];
    }

    /**
     * As hostServices, and XXService also answers binds whose intent carries data (the chat screens); the
     * new-message sound (MediaPlayer.create) gets a media player.
     */
    public static void hostChatServices() {
        hostServices();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XXService.class),
                service(XXService.class).onBind(new Intent(app, XXService.class)));
    }

    /** A store of the device's own data (its gallery, its phone book) that a test fills: it only answers queries. */
    public abstract static class DeviceProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's picture store, as the picker stand-in reads it, holds this picture as its newest. */
    public static void galleryHas(String path) {
        Pictures.newest = path;
        Robolectric.setupContentProvider(Pictures.class, android.provider.MediaStore.AUTHORITY);
    }

    public static class Pictures extends DeviceProvider {
        static String newest;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args,
                                             String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[]{newest});
            return cursor;
        }

        /** Its scanner, which Android asks about a file handed to the camera (apps targeting below 30): the file's uri. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return scanned;
        }
    }
}
