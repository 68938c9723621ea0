package com.josline.slots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import com.britedor.NativeInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: launches AppActivity, then plays the engine with each line "METHOD PARAM" of -Dcalls=FILE. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Dialog shown = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = (line + " ").split(" ", 2);
            System.out.println("engine -> " + line);
            String[] answer = {null};
            Thread engine = new Thread(() -> answer[0] = NativeInterface.NativeInvoke(call[0], call[1].trim()));
            engine.setDaemon(true);
            engine.start();
            engine.join(3000);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("answer: " + (engine.isAlive() ? "(engine thread still running)" : answer[0]));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                ShadowAlertDialog alert = shadowOf((android.app.AlertDialog) dialog);
                System.out.println("dialog: " + alert.getTitle() + " | " + alert.getMessage());
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + started + " " + started.getExtras());
            }
        }
    }
}
