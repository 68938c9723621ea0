/*
 * Base class for the Robolectric tests. Each test gets freshly reset static state and a newly
 * launched AppActivity, then calls jobs through NativeInvoke on a separate thread and runs the
 * main looper so that posted UI work completes. Helpers wait for asynchronous answers, read the
 * calls recorded for the game, catch System.exit and route http traffic to a local server; stop
 * shuts the server down and turns the proxy off.
 */
package com.josline.slots;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.britedor.NativeInterface;
import com.britedor.iab.IabHelper;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.GameShadow;
import stubs.SdkCalls;

/** Starts AppActivity as Android does and calls the jobs as the engine does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected AppActivity activity;
    protected HttpServer server;
    /**
     * Volatile because it is set on the engine thread and read on the test thread.
     */
    protected static volatile boolean exitAsked;

    @Before
    public void launch() {
        // Static state outlives a test, so every stub and setting is reset before the activity is
        // built.
        NativeInterface.native_interface = new NativeInterface();
        GameShadow.calls.clear();
        SdkCalls.calls.clear();
        AccessToken.setCurrentAccessToken(null);
        IabHelper.paid = false;
        IabHelper.consumed.clear();
        IabHelper.products.clear();
        // Null makes byStorePath use the app's files directory.
        AppActivity.setStorePath(null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
    }

    /** NativeInvoke from an engine thread, then the UI loop; null while that thread still runs. */
    protected String invoke(String method, String param) throws InterruptedException {
        String[] answer = new String[1];
        Thread engine = new Thread(() -> answer[0] = NativeInterface.NativeInvoke(method, param));
        // As a daemon, the thread cannot keep the JVM alive if the call never returns.
        engine.setDaemon(true);
        engine.start();
        // Waits at most three seconds, then idles the main looper to run whatever the job posted
        // to the UI thread.
        engine.join(3000);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** Runs the UI loop until done. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 1000 rounds of about 10 ms each, roughly ten seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static List<String> game() {
        return GameShadow.calls;
    }

    /** From now on, System.exit off the JVM's main thread only sets exitAsked. */
    protected static void trapExit() {
        exitAsked = false;
        // A manager that is already installed is kept, so the trap is set up at most once per JVM.
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Exits from the thread named main pass through unchanged.
                if (Thread.currentThread().getName().equals("main")) {
                    return;
                }
                exitAsked = true;
                throw new SecurityException("exit " + status);
            }
        });
    }

    protected String serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which is returned as host:port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends all http:// requests of the JVM to the local server, as to a proxy. */
    protected void proxyTo(HttpHandler handler) throws IOException {
        String[] hostPort = serve(handler).split(":");
        // stop clears http.proxyHost, which turns this proxy off again.
        System.setProperty("http.proxyHost", hostPort[0]);
        System.setProperty("http.proxyPort", hostPort[1]);
    }
}
