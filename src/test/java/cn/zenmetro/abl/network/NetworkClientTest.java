/*
 * Sends a GetMyTreasureRequest through NetworkClient.requestPHP to a JDK HttpServer on a loopback
 * port and waits for the callback. Before each test the server is started and HttpConfig's base
 * URL is pointed at it; after each test the server is stopped and the base URL is cleared. The
 * tests set the status and body the server answers with, and read back what it received. The
 * server thread and the test thread share these values through volatile fields. A CountDownLatch
 * in the callback makes every send block until either success or faild arrives.
 */
package cn.zenmetro.abl.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.zenmetro.doctor.c1x.procotol.GetMyTreasureRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetMyTreasureResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** NetworkClient.requestPHP with HttpEngine against a local HTTP server (plain Application: needs only the network classes). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkClientTest {
    private static final String PATH = "mobile/v3.0/doctor/wealthhome";
    private HttpServer server;
    /**
     * Volatile because the handler writes and reads these on the server's thread while the test
     * thread sets and checks them.
     */
    private volatile int status = 200;
    private volatile String answer = "";
    private volatile String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records path, Content-Type and body as one space-joined string so a single
            // assertEquals can check all three.
            received = exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + read(exchange.getRequestBody());
            byte[] body = answer.getBytes("UTF-8");
            // In HttpServer a length of -1 means the response has no body; a length of 0 would
            // mean a chunked response.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpConfig.getInstance().setBaseUrl("");
    }

    @Test
    public void envelopeFillsResponse() throws Exception {
        answer = "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"account_name\":\"Li\",\"residual_amount\":12.5}}";
        Callback cb = send("tok 1");
        GetMyTreasureResponse response = (GetMyTreasureResponse) cb.response;
        assertEquals("0", response.responseStatusData.resultId);
        assertEquals("Li", response.treasureBean.getAccountName());
        assertEquals("12.5", response.treasureBean.getResidual_amount());
        // The space in the token "tok 1" arrives form-encoded as "+", which confirms the body is
        // URL-encoded.
        assertEquals("/" + PATH + " application/x-www-form-urlencoded; charset=UTF-8 token=tok+1", received);
    }

    @Test
    public void errorCodeAndEmptyBodyReachFaild() throws Exception {
        status = 401;
        answer = "{\"errorCode\":\"1010\",\"errorMsg\":\"token invalid\"}";
        Callback cb = send(null);
        assertEquals(1010, cb.code);
        assertEquals("token invalid", cb.msg);
        // A null token is still sent as a key with an empty value.
        assertTrue(received.endsWith(" token="));

        status = 200;
        answer = "";
        cb = send("t");
        // A 200 reply with an empty body reaches faild with code 0 and an empty message, not
        // success.
        assertEquals(0, cb.code);
        assertEquals("", cb.msg);
    }

    @Test
    public void noNetworkReachesFaild() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network reported as disconnected, the client answers -999 without making
        // any request, so received stays null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Callback cb = send("t");
        assertEquals(-999, cb.code);
        assertNull(received);
    }

    private Callback send(String token) throws InterruptedException {
        Callback cb = new Callback();
        NetworkClient.getInstance(RuntimeEnvironment.getApplication())
                .requestPHP(new GetMyTreasureRequest("api.example", PATH, token), cb);
        // Fails the test, instead of hanging, if neither callback arrives within 10 seconds.
        assertTrue(cb.done.await(10, TimeUnit.SECONDS));
        return cb;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until in.read returns -1, so the whole request body is collected whatever its
        // length.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Callback implements RequestCallBack {
        final CountDownLatch done = new CountDownLatch(1);
        BaseResponse response;
        /**
         * Starts at 1 so that asserting 0 proves faild actually ran and set it.
         */
        int code = 1;
        String msg;

        @Override
        public void success(BaseResponse baseResponse) {
            response = baseResponse;
            done.countDown();
        }

        @Override
        public void faild(int errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
            done.countDown();
        }
    }
}
