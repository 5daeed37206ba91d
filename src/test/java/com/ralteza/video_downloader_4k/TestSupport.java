/*
 * Static helpers shared by the Robolectric tests. They drain and poll the main looper, switch the
 * shadow ConnectivityManager between offline and a Wi-Fi network, and serve fixed byte arrays over
 * a JDK HttpServer on a free port. They also force a layout pass and search a view tree by type.
 * Only serve leaves anything running: it returns a started server that the caller owns and must
 * stop.
 */
package com.ralteza.video_downloader_4k;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: the main looper, the network state, and a small HTTP server on 127.0.0.1.
 */
public class TestSupport {

    public static void idle() {
        // Runs the main looper's tasks that are due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (background threads post to it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times with 25 ms sleeps, about ten seconds plus the time spent idling
        // and checking, before failing.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping gives background threads time to post their results before the next drain.
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * Takes the device off every network (Robolectric starts it online).
     */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Each legacy network type gets a disconnected NetworkInfo, so lookups by type report
            // no connection.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // Clearing the active info and every network also covers callers that ask for the active
        // network or its capabilities instead of per-type info.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).clearAllNetworks();
    }

    /**
     * Puts the device on Wi-Fi, as GlobalClass.isInternetAvailable reads it.
     */
    public static void goOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The Wi-Fi transport is attached to whichever network the shadow reports as active, so
        // only code that reads that network's capabilities sees the change.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
    }

    /**
     * Serves each path's bytes; any other path answers 404.
     */
    public static HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Port 0 lets the system choose a free port, which callers read back from the server's
        // address; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The lookup uses only the path, so query strings are ignored and map keys must match
            // exactly, for example "/a.mp4".
            byte[] body = files.get(exchange.getRequestURI().getPath());
            boolean head = exchange.getRequestMethod().equals("HEAD");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                // A HEAD reply keeps the real Content-Length header but passes -1 so no body
                // follows; a GET sends exactly body.length bytes.
                exchange.sendResponseHeaders(200, head ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (!head) {
                        out.write(body);
                    }
                }
            }
            // Closing here ends the exchange on the 404 branch too, where no response stream was
            // opened.
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Lays the view out on a 1080x1920 screen, so that a RecyclerView binds its items.
     */
    public static <T extends View> T layOut(T view) {
        // EXACTLY specs force the 1080 by 1920 size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * Every view of the type below root, in drawing order.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is included when it matches, then its children are searched depth-first in
        // child index order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
