/*
 * Exercises the device info, language, file, mail, account, wake lock, exit and key hash jobs
 * through invoke. Robolectric shadows set up the device state and observe the outcome, such as
 * installed packages, network state, started intents and logs.
 */
package com.josline.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class CoreJobsTest extends GameTest {
    /**
     * Registers an empty package with Robolectric's package manager so that getPackageInfo finds
     * it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", invoke("getDeviceIdfa", ""));
        assertEquals("1.0", invoke("getAppVersion", ""));
        String uuid = invoke("getDeviceUUID", "");
        // Parsing and reprinting proves the UUID is well formed; the next line proves it is
        // stable.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, invoke("getDeviceUUID", ""));
        assertEquals(Build.MODEL, invoke("getDeviceName", ""));
        assertEquals("Slots", invoke("getAppName", ""));
        // This fixed value is what Android reports to apps as the MAC address.
        assertEquals("02:00:00:00:00:00", invoke("getDeviceMacAddress", ""));
        assertEquals("false", invoke("getIsWXAppInstalled", ""));
        install("com.tencent.mm");
        assertEquals("true", invoke("getIsWXAppInstalled", ""));
        assertEquals("false", invoke("isGooglePlayAvailable", ""));
        install("com.android.vending");
        assertEquals("true", invoke("isGooglePlayAvailable", ""));
        assertEquals("true", invoke("isNetworkReachable", ""));
        // With no active network, the job answers "false".
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("false", invoke("isNetworkReachable", ""));
    }

    /**
     * The photo chooser's title is in the current language, so it shows which language the jobs
     * use.
     */
    private String chooserTitle() throws Exception {
        invoke("showChoosePhoto", "");
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void languageFromLocaleThenLockThenSetting() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // Locale zh_CN maps to "sc", zh_HK to "tc", and any other locale, such as fr_FR, to
            // "en".
            assertEquals("sc", invoke("getSysLanguage", ""));
            assertEquals("选择头像", chooserTitle());
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("tc", invoke("getSysLanguage", ""));
            assertEquals("選擇頭像", chooserTitle());
            // The language from loadConfig overrides the locale, and setSettingLan then overrides
            // that, while getSysLanguage still reports the locale.
            invoke("loadConfig", "1###en");
            assertEquals("Choose a photo", chooserTitle());
            invoke("setSettingLan", "sc");
            assertEquals("选择头像", chooserTitle());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("en", invoke("getSysLanguage", ""));
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void savedImageGoesToPictures() throws Exception {
        File folder = new File(activity.getCacheDir(), "game");
        folder.mkdirs();
        Files.write(new File(folder, "shot.png").toPath(), new byte[] {1, 2, 3});
        // The relative name "shot.png" is resolved against this store path, and its three bytes
        // must arrive unchanged in the public Pictures folder.
        invoke("setStoragePath", folder.getPath());
        invoke("saveImageToPhotoAlbum", "shot.png");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        assertEquals(3, Files.readAllBytes(saved.toPath()).length);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    /**
     * Returns the intent wrapped in the mail chooser, after checking the chooser's title.
     */
    private Intent mail(String param) throws Exception {
        invoke("sendMailInApp", param);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Choose a mail app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void mailWithOneTwoAndThreeParts() throws Exception {
        assertEquals("mailto:a@b.c", mail("a@b.c").getDataString());
        // Without a subject field the subject extra is "", not absent; the body is optional too.
        assertEquals("", mail("a@b.c").getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi", mail("a@b.c###Hi").getStringExtra(Intent.EXTRA_SUBJECT));
        Intent full = mail("a@b.c###Hi###Body");
        assertEquals("Hi", full.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", full.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void accountIsKept() throws Exception {
        assertEquals("", invoke("loadUserNameAndPwd", ""));
        invoke("saveUserNameAndPwd", "bob###secret");
        // Saved with the field separator and loaded back joined by a single "#".
        assertEquals("bob#secret", invoke("loadUserNameAndPwd", ""));
    }

    @Test
    public void screenStaysOnThenNot() throws Exception {
        invoke("setScreenAlwaysOn", "true");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        int flags = ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags");
        // The lock must both keep the screen bright and turn it on when released.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, flags);
        invoke("setScreenAlwaysOn", "false");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void backKeyFinishesAndExits() throws Exception {
        // Makes the exit triggered by the back key only set exitAsked instead of ending the test
        // JVM.
        trapExit();
        invoke("onKeyBack", "");
        assertTrue(activity.isFinishing());
        assertTrue(exitAsked);
    }

    @Test
    public void keyHashIsLogged() throws Exception {
        Signature signature = new Signature(new byte[] {7, 8, 9});
        // Replaces the package's signatures with one known signature, so the expected hash can be
        // recomputed here the same way.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {signature};
        invoke("testBaseEncode", "");
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.NO_WRAP);
        // The hash must appear among the log lines written under BYLog's tag.
        assertTrue(ShadowLog.getLogsForTag("==BAIYU==").stream().anyMatch(l -> l.msg.equals("KeyHash: " + hash)));
    }
}
