/*
 * Drives the Facebook jobs end to end: login, link and photo sharing, the like view, friend list
 * requests and invites. Results are read from the game's recorded calls and from the last content
 * each dialog showed. Graph requests go over plain http to a local server through proxyTo.
 */
package com.josline.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.britedor.NativeInterface;
import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

public class FacebookTest extends GameTest {
    /**
     * Each game call is recorded as the method name, a space and its argument.
     */
    private static final String JS = "performJSCommand ";

    @Test
    public void loginAnswersTheToken() throws Exception {
        // Without an access token, login answers cancelled; with one, it answers the user ID and
        // then the token.
        invoke("facebookAccountLogin", "");
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "u9"));
        invoke("facebookAccountLogin", "");
        assertEquals("[" + JS + "onFacebookLoginEnd#0###cancelled, " + JS + "onFacebookLoginEnd#1###u9###tok]", game().toString());
    }

    @Test
    public void sharesLinkAndPhoto() throws Exception {
        invoke("facebookPostStatusUpdate", "https://x.com/game###Big win###https://x.com/i.png");
        // ShareDialog.shown holds the content of the last share that was shown.
        ShareLinkContent link = (ShareLinkContent) ShareDialog.shown;
        assertEquals("https://x.com/game Big win https://x.com/i.png", link.getContentUrl() + " " + link.getContentTitle() + " " + link.getImageUrl());
        File image = new File(activity.getFilesDir(), "win.png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        // For a photo share, the third field is a local file path that is decoded into the shared
        // bitmap.
        invoke("facebookPostPhoto", "https://x.com/game###Big win###" + image);
        SharePhotoContent photo = (SharePhotoContent) ShareDialog.shown;
        assertEquals(4, photo.getPhotos().get(0).getBitmap().getWidth());
        assertEquals("Big win", photo.getPhotos().get(0).getCaption());
    }

    @Test
    public void likeViewShowsHidesAndTellsTheGame() throws Exception {
        invoke("facebookLikeApp", "0###0###https://example.com/page");
        View like = NativeInterface.native_interface.likeView;
        assertTrue(like.isAttachedToWindow());
        // Hiding makes the view invisible but leaves it attached, and a second facebookLikeApp
        // call shows it again.
        invoke("facebookLikeHide", "");
        assertEquals(View.INVISIBLE, like.getVisibility());
        invoke("facebookLikeApp", "0###0###https://example.com/page");
        assertEquals(View.VISIBLE, like.getVisibility());
        boolean[] clicked = new boolean[1];
        // The test's click listener replaces any earlier one, yet the game is still told of the
        // touch, with an empty payload after #.
        like.setOnClickListener(v -> clicked[0] = true);
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that the touch posted to the main loop.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
        assertEquals("[" + JS + "onLiveViewTouchEnd#]", game().toString());
    }

    @Test
    public void friendListFromGraphOrItsError() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "u9"));
        proxyTo(exchange -> {
            // Through the proxy the request line carries the full URL, so the query, including
            // fields=name, can be compared exactly. Any other request gets a 400 error.
            boolean ok = exchange.getRequestURI().toString().equals("http://graph.facebook.com/me/friends?access_token=tok&fields=name");
            byte[] body = (ok ? "{\"data\":[{\"id\":\"1\"}]}" : "{\"error\":{\"message\":\"bad\"}}").getBytes();
            exchange.sendResponseHeaders(ok ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        invoke("fetchFbFriendList", "name");
        // The request completes asynchronously, so the test waits for the answer.
        await(() -> game().size() == 1);
        assertEquals(JS + "onFbFriendListEnd#1###[{\"id\":\"1\"}]", game().get(0));
        invoke("fetchFbFriendList", "");
        await(() -> game().size() == 2);
        assertEquals(JS + "onFbFriendListEnd#0###bad", game().get(1));
    }

    @Test
    public void friendListNeedsSignIn() throws Exception {
        invoke("fetchFbFriendList", "");
        // Without a token the error answer is already there when invoke returns.
        assertEquals(JS + "onFbFriendListEnd#0###An active access token must be used", game().get(0));
    }

    @Test
    public void invitesWithAndWithoutScore() throws Exception {
        invoke("sendInviteWithFriendIDs", "1,2###Come play");
        // Without a signed-in user, the invite fails with the dialog's error message.
        assertEquals(JS + "onFbInviteEnd#0###No one is signed in", game().get(0));
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "u9"));
        invoke("sendInviteWithFriendIDs", "1,2###Come play");
        assertTrue(game().get(1).matches("performJSCommand onFbInviteEnd#1###request\\.\\d+###1,2"));
        invoke("sendInviteWithFriendIDsAndScore", "3###Beat me###500");
        assertEquals("500", GameRequestDialog.shown.getData());
        // The answer ends with the recipients, here the single ID 3.
        assertTrue(game().get(2).endsWith("###3"));
    }
}
