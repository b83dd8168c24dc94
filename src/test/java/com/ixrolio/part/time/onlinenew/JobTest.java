package com.ixrolio.part.time.onlinenew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.server.ServerMain;
import com.ixrolio.part.time.onlinenew.server.Store;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend stand-in in this JVM for every test, the app pointed at it,
 * and helpers to drive screens and wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** Tests stay on this machine: a call to any other host (the WeChat profile lookup) fails at once. */
    private static final ProxySelector OFFLINE = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                    : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        }
    };

    protected ServerMain server;
    protected Store store;

    @Before
    public void startServer() {
        AppConfig.mUserModel = null;
        AppConfig.mPtBasicDataMap = null;
        AppConfig.mAreaDataMap = null;
        AppConfig.mLocationMap = null;
        AppConfig.tempHeadImgModelList = null;
        AppContext.isRefreshList = false;
        ProxySelector.setDefault(OFFLINE);
        server = ServerMain.start(0);
        store = server.store();
        AppConfig.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds, while replies arrive from worker threads (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the screen starts, once it has started one. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Pulls the list down (refresh) or up (next page) with a finger, as a user does. */
    protected static void pull(PullToRefreshBase<?> view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float to = down ? 400 : 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Takes the device off the network (down) or puts it back. */
    protected static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A call to the server as another side or an admin makes it, outside the app; its reply. */
    protected JSONObject post(String name, JSONObject body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(server.url() + name).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a server user in on this device the way a login reply does, and picks the user type. */
    protected void signIn(User user) {
        store.issueToken(user);
        ParserUtils.parseUserLogin(RuntimeEnvironment.getApplication(),
                "{\"ApiState\":\"100\",\"ApiMsg\":\"\",\"data\":" + user.toJson() + "}");
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), "pto_sp", "user_type", user.type);
    }

    /** A personal user with a complete profile, signed in. */
    protected User signInPersonal(String phone, String realName) {
        User user = store.addUser(User.PERSONAL, phone, "abc123");
        user.realName = realName;
        user.gender = "1";
        user.birthday = "1998-05-01";
        user.isAudit = "1";
        user.auditName = "已完善";
        signIn(user);
        return user;
    }

    /** A company user, signed in. */
    protected User signInCompany(String phone, String companyName) {
        User user = store.addUser(User.COMPANY, phone, "abc123");
        user.companyName = companyName;
        signIn(user);
        return user;
    }
}
