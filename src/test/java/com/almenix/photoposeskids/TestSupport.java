package com.almenix.photoposeskids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almenix.photoposeskids.Activities.MainDrawerActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A loopback HTTP server that answers as the Firebase REST interface and the photo storage do, the
 * database stand-in pointed at it, and waits on the main looper.
 */
public final class TestSupport {

    private static HttpServer server;
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Serves body at the raw path (e.g. "/Categories/KIds.json"), or 404 where body is null. */
    public static void put(String rawPath, byte[] body) throws IOException {
        start();
        if (body == null) {
            FILES.remove(rawPath);
        } else {
            FILES.put(rawPath, body);
        }
    }

    private static void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] b = FILES.get(exchange.getRequestURI().getRawPath());
                exchange.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (b != null) {
                        out.write(b);
                    }
                }
            });
            server.start();
        }
        System.setProperty("firebase.database.url", base());
    }

    public static String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Serves node Categories/KIds with n photos keyed k000.. (photo i named p&lt;i&gt;.png). */
    public static void serveKids(int n) throws IOException {
        start();
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append(String.format(
                    "\"k%03d\":{\"artistName\":\"Artist %d\",\"category\":\"Kids\",\"tattooLink\":\"https://poses.invalid/%d\","
                            + "\"downloads\":\"%d\",\"imageUrl\":\"%s/o/KIds%%2Fp%d.png?alt=media\"}",
                    i, i, i, i, base(), i));
        }
        put("/Categories/KIds.json", json.append("}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a small PNG at the path of photo i. */
    public static void servePhoto(int i) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        put("/o/KIds%2Fp" + i + ".png", png.toByteArray());
    }

    /** The item view at position of the RecyclerView list. */
    public static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Launches the app's start screen and waits until the grid's first page is bound. */
    public static ActivityController<MainDrawerActivity> launch() throws InterruptedException {
        // the receivers of earlier tests' screens stay in LocalBroadcastManager's singleton
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ActivityController<MainDrawerActivity> controller = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        MainDrawerActivity activity = controller.get();
        idleUntil(() -> activity.findViewById(R.id.rvCategoryItems) != null
                && ((RecyclerView) activity.findViewById(R.id.rvCategoryItems)).getAdapter() != null);
        return controller;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Collects the given extra of each local broadcast of action from now on. */
    public static List<String> received(String action, String extra) {
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra(extra));
            }
        }, new IntentFilter(action));
        return received;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
