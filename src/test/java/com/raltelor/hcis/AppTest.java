package com.raltelor.hcis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.raltelor.hcis.Activity.LoginActivity;
import com.raltelor.hcis.Activity.MainActivity;
import com.raltelor.hcis.R;
import com.raltelor.hcis.Util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stubserver.HcisServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job's test shares: the stand-in server on a free loopback port, the app's server
 * setting pointed at it, logging in through LoginActivity, and waiting on the main looper until
 * Volley's reply has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HcisServer server;
    private HttpServer fixed;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server = HcisServer.start(0);
        // Runs after start, since baseUrl holds the port that was chosen.
        serveStandIn();
    }

    /** Points the app's server setting at the stand-in server. */
    protected void serveStandIn() {
        pointAppAt(server.baseUrl());
    }

    private static void pointAppAt(String url) {
        // commit writes at once, so the next request, whose URL MyApplication rewrites from this
        // value, already sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SERVER", Context.MODE_PRIVATE)
                .edit().putString("url", url).commit();
    }

    @After
    public void stopServer() {
        // a reply still on its way must not reach the next test's main looper
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        // Stopped before the server, so no dispatcher thread keeps sending to a closed port.
        queue.stop();
        server.stop();
        if (fixed != null) {
            fixed.stop(0);
        }
    }

    /**
     * Points the app at a server that answers every request with the given JSON, or, for null, at
     * a loopback port where nothing listens.
     */
    protected void serveOnly(String body) throws IOException {
        if (body == null) {
            // The socket closes when the block ends. The port is then free with nothing listening,
            // so connections to it are refused.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                pointAppAt("http://127.0.0.1:" + free.getLocalPort());
            }
        } else {
            if (fixed != null) {
                // Only one fixed server runs at a time; the previous one stops before the field is
                // replaced.
                fixed.stop(0);
            }
            // Port 0 gives a free port, and a backlog of 0 means the system default.
            fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // The "/" context matches every path, so each request gets the same body whatever its
            // URL.
            fixed.createContext("/", ex -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                // The length is counted in bytes, not characters, so non-ASCII text is still sent
                // whole.
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            });
            fixed.start();
            pointAppAt("http://127.0.0.1:" + fixed.getAddress().getPort());
        }
    }

    /** Waits until every progress dialog shown so far has been closed. */
    public static void waitForProgressClosed() {
        // Looks at every dialog shown so far, so one still open from an earlier step keeps this
        // waiting.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Swaps the stand-in server for one whose seed has each match of the regex replaced. */
    protected void serveSeed(String regex, String replacement) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), StandardCharsets.UTF_8);
        Path changed = Files.createTempFile("seed", ".txt");
        // Deleted when the JVM exits, not at the end of the test.
        changed.toFile().deleteOnExit();
        Files.write(changed, seed.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
        // The old server stops first; startServer then runs with hcis.seed naming the changed file
        // and points the app at the new port.
        server.stop();
        System.setProperty("hcis.seed", changed.toString());
        try {
            startServer();
        } finally {
            // Cleared even when the start fails, so the property does not reach later tests.
            System.clearProperty("hcis.seed");
        }
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the check, so a condition that already holds returns
            // without sleeping.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The time limit is checked after the condition, so a condition that becomes true in
            // the last idle still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The sleep gives Volley's threads time to post the reply; idling alone does not
                // wait for the network.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts, like Android would, the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns. Calling it again yields the
        // activity started after that one, in start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the screen takes clicks at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger tap, DOWN then UP, on a row of a list; the app's RecyclerTouchListener makes it a click. */
    public static void tap(RecyclerView list, View row) {
        // The row's left and top are relative to the list, so this is the row's centre in the
        // list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, well short of a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types a NIP and password into LoginActivity and taps login. */
    public static LoginActivity typeLogin(String nip, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etUserId)).setText(nip);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in through LoginActivity and returns the MainActivity it opens. */
    public static MainActivity login(String nip, String password) {
        final LoginActivity login = typeLogin(nip, password);
        // peek leaves the intent in place for next to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the AlertDialog shown last. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }
}
