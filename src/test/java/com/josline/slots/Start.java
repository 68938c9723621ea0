/*
 * Replays a script of engine calls against the launched activity and prints what each one leaves
 * behind: the answer, any alert dialog that newly appeared, and every activity started since the
 * previous line. Nothing is asserted, so the printed output is the result of the run.
 */
package com.josline.slots;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: AppActivity launched, then each line "METHOD PARAM" of -Dcalls=FILE called as the engine calls it. */
public class Start extends GameTest {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Dialog shown = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // Appending a space before splitting at the first space always yields two parts, so a
            // bare line such as "X" gives an empty parameter after trim instead of an index error.
            String[] call = (line + " ").split(" ", 2);
            System.out.println("engine -> " + line);
            String answer = invoke(call[0], call[1].trim());
            System.out.println("answer: " + (answer == null ? "(engine thread still running)" : answer));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with the last dialog reported keeps a dialog that stays open over several
            // lines from being printed again; a dismissed one is ignored.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                // The cast assumes every dialog shown is an AlertDialog; any other Dialog ends the
                // run with a ClassCastException.
                ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
                System.out.println("dialog: " + alert.getTitle() + " | " + alert.getMessage());
            }
            // getNextStartedActivity removes each intent it returns, so draining it here prints
            // each activity started by this line once.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + started + " " + started.getExtras());
            }
        }
    }
}
