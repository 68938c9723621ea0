/*
 * Drives the app's update path from an engine thread against a small HTTP server set up per test,
 * then checks what each answer to the update dialog leads to. update() starts the call, waits for
 * the dialog titled Update and clicks a button by posting to the engine thread's own looper. OK
 * with a full download must open the package installer on the saved file and end with exitAsked
 * set and the activity finishing. A 404 or a short body must change the progress message and start
 * nothing, and Cancel must quit.
 */
package com.josline.slots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.britedor.NativeInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateTest extends GameTest {
    /** DownLoadAPK from an engine thread, which stays in the update's loop; then a click on its update dialog. */
    private void update(String url, int button) throws Exception {
        trapExit();
        Thread engine = new Thread(() -> NativeInterface.NativeInvoke("DownLoadAPK", url));
        // A daemon thread, so an engine thread still looping after the test cannot keep the JVM
        // from exiting.
        engine.setDaemon(true);
        engine.start();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        // Posting to the looper owned by the engine thread makes the click run on that thread;
        // get() throws NoSuchElementException when that thread has no looper.
        Looper looper = ShadowLooper.getAllLoopers().stream().filter(l -> l.getThread() == engine).findFirst().get();
        new Handler(looper).post(() -> dialog.getButton(button).performClick());
    }

    @Test
    public void okDownloadsAndOpensTheInstaller() throws Exception {
        // A nonzero last byte (index 4999 of 5000 set to 9) lets the byte-for-byte comparison
        // below catch a file cut short or left all zeros.
        byte[] apk = new byte[5000];
        apk[4999] = 9;
        String host = serve(exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        update("http://" + host + "/x.apk", DialogInterface.BUTTON_POSITIVE);
        // A one-element array lets the lambda keep the intent it polls, since a lambda can only
        // capture effectively final locals.
        Intent[] installer = new Intent[1];
        await(() -> (installer[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(installer[0].getData().getPath().endsWith("/Slots.apk"));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(installer[0].getData().getPath())));
        await(() -> exitAsked && activity.isFinishing());
    }

    @Test
    public void notFoundLeavesTheFailureMessage() throws Exception {
        String host = serve(exchange -> {
            // With the JDK's HttpServer a length of -1 means the response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        failsAt(host);
    }

    @Test
    public void brokenDownloadLeavesTheFailureMessage() throws Exception {
        String host = serve(exchange -> {
            // Announces 5000 bytes but writes only 100 before closing, so the client sees the body
            // end early.
            exchange.sendResponseHeaders(200, 5000);
            exchange.getResponseBody().write(new byte[100]);
            exchange.close();
        });
        failsAt(host);
    }

    private void failsAt(String host) throws Exception {
        update("http://" + host + "/x.apk", DialogInterface.BUTTON_POSITIVE);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The first message is kept so the wait below ends only when the message shown differs
        // from it.
        CharSequence downloading = shadowOf(progress).getMessage();
        await(() -> !downloading.equals(shadowOf(progress).getMessage()));
        // A failed download must leave no installer started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelQuits() throws Exception {
        // The address only needs to parse here: the test picks Cancel and checks only that the app
        // quits.
        update("http://127.0.0.1:9/x.apk", DialogInterface.BUTTON_NEGATIVE);
        await(() -> exitAsked && activity.isFinishing());
    }
}
