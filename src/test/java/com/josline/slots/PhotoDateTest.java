/*
 * Checks the head photo path, both from the album pick result and from a Facebook profile picture,
 * and also the date picker dialog. A saved photo means two PNG files under the store path plus an
 * uploadHeadPhoto call to the game. Cancelled or failed paths must leave no file and no call.
 */
package com.josline.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.DatePicker;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PhotoDateTest extends GameTest {
    private void assertPhotosSaved() {
        // The 180 by 240 file keeps the source width, and the small file must hold 100 × 100
        // pixels.
        Bitmap big = BitmapFactory.decodeFile(new File(AppActivity.byStorePath(), "userPhoto_180_240.png").getPath());
        Bitmap small = BitmapFactory.decodeFile(new File(AppActivity.byStorePath(), "userPhoto_100_100.png").getPath());
        assertEquals(180, big.getWidth());
        assertEquals(100 * 100, small.getWidth() * small.getHeight());
        assertEquals("uploadHeadPhoto 1", game().get(0));
    }

    private Intent pickFromAlbum() throws Exception {
        invoke("showChoosePhoto", "");
        // Item 0 of the chooser starts the album pick for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    @Test
    public void albumPhotoIsSavedAndSent() throws Exception {
        Intent pick = pickFromAlbum();
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888));
        // Delivers the picked bitmap in the "data" extra, which takes the request 0 branch of
        // onActivityResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        assertPhotosSaved();
        assertEquals(240, BitmapFactory.decodeFile(AppActivity.byStorePath() + "/userPhoto_180_240.png").getHeight());
    }

    @Test
    public void cancelledPickSavesNothing() throws Exception {
        // A cancelled result is dropped before any bitmap is read.
        shadowOf(activity).receiveResult(pickFromAlbum(), Activity.RESULT_CANCELED, null);
        assertFalse(new File(AppActivity.byStorePath(), "userPhoto_100_100.png").exists());
        assertEquals(0, game().size());
    }

    @Test
    public void pickedDateIsSent() throws Exception {
        invoke("showDatePicker", "1990-05-20");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1990-05-20", shadowOf(dialog).getTitle().toString());
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        // Month 0 is January, so the answer reads 1991-01-02.
        picker.updateDate(1991, 0, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer to the positive click is awaited because it may arrive through the main loop.
        await(() -> game().size() > 0);
        assertEquals("performJSCommand onDatePickEnd#1991-01-02", game().get(0));
    }

    @Test
    public void emptyDateStartsToday() throws Exception {
        // An unparsable initial date opens the picker on today.
        invoke("showDatePicker", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), shadowOf(dialog).getTitle().toString());
        // The Cancel button has no listener, so it only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, game().size());
    }

    @Test
    public void facebookPictureIsSavedAndSent() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        proxyTo(exchange -> {
            // The /123/picture request answers with JSON holding the image URL, and the following
            // request for that URL gets the 256 by 256 PNG, which is then saved in both sizes.
            byte[] body = exchange.getRequestURI().getPath().equals("/123/picture")
                    ? "{\"data\":{\"url\":\"http://graph.facebook.com/p.png\"}}".getBytes() : png.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        invoke("pullImageFromFBID", "123");
        await(() -> game().size() > 0);
        assertPhotosSaved();
    }

    @Test
    public void facebookPictureErrorSavesNothing() throws Exception {
        proxyTo(exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        invoke("pullImageFromFBID", "123");
        // Two log lines mark the failed download; only after them can the test check that nothing
        // was saved.
        await(() -> ShadowLog.getLogsForTag("==BAIYU==").size() == 2);
        assertFalse(new File(AppActivity.byStorePath(), "userPhoto_100_100.png").exists());
        assertEquals(0, game().size());
    }
}
