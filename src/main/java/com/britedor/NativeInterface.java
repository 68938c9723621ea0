/*
 * Bridges the Cocos2d-x game and Android: the game calls NativeInvoke with a command name and a
 * parameter string, and the matching branch either returns a value as a string or runs a side
 * effect. Multi-value parameters arrive as one string joined by "###" and are split back into
 * fields. Most UI work is moved onto the activity's UI thread with runOnUiThread, and results for
 * the game go back through CallCJava, which queues the native CallC onto the GL thread. The static
 * activity, by_handle and the shared native_interface instance must be set up before any command
 * that uses them runs. Analytics, Facebook, feedback and in-app purchase calls are passed straight
 * to their SDKs.
 */
package com.britedor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.britedor.iab.IabHelper;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.josline.slots.AppActivity;
import com.josline.slots.R;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public static fields or on the single native_interface instance, so every
 * command and callback here reads and writes the same language settings, share fields, like view
 * and photo bitmap.
 */
public class NativeInterface {
    /**
     * Used as the regex for String.split; "###" has no regex metacharacters, so it matches
     * literally. For example, "a###b###c" splits to ["a","b","c"].
     */
    public static final String PARAM_SPLIT = "###";

	/**
	 * Shared instance that the static NativeInvoke and the UI-thread runnables use to reach
	 * instance state and methods.
	 */
	public static NativeInterface native_interface = new NativeInterface();
	/**
	 * Set from outside; every command that touches the UI, system services or the files directory
	 * dereferences it, so it must be assigned before the first such call.
	 */
	public static AppActivity activity = null;
    /**
     * Receives the Bundles built by SendMessageToHandler and the bitmap result posted by
     * pullImageByFBID; it must be non-null before those paths run.
     */
    public static BYHandle by_handle = null;
	/**
	 * Stays null until the "setAccountID" command runs. The setAccount* and set* account commands
	 * dereference it, so calling them earlier throws, and NativeInvoke's outer catch swallows the
	 * exception.
	 */
	public static TDGAAccount pTDGAAccount = null;

	/**
	 * Caches the ANDROID_ID read by getDeviceIdfa. The empty string means it has not been read
	 * yet.
	 */
	protected static String ADIDStr = "";

    /**
     * Together with _lockLan and _settingLan, this decides the language getLocalString uses. Set
     * by "loadConfig" and "setSettingLan".
     */
    public Boolean _bLockLan = false;
    public String _lockLan = "";
    public String _settingLan = "";
    
    /**
     * Filled by the Facebook post commands before they call into the activity. Those commands set
     * only link, title and thumbnail; _shareDescStr is never written here.
     */
    public String _shareLinkUrl = "";
    public String _shareTitleStr = "";
    public String _shareDescStr = "";
    public String _shareThumbImg = "";

    /**
     * Created once, on the first "facebookLikeApp". Later calls only toggle its visibility.
     */
    public LikeView likeView = null;

    /**
     * Written on the AsyncTask thread in pullImageByFBID and read in the runnable posted to
     * by_handle. It is reset to null at the start of each pull, so a failed download cannot save
     * the previous image.
     */
    private Bitmap photoBitmap = null;
    
    /**
     * The default is replaced by the parameter of each "DownLoadAPK" command.
     */
    public String _download_url = "http://203.0.113.10/Slots/Apks/SlotsJS_BYNet_prop_2016-07-28-15-31-08.apk";

    /**
     * Dispatches by exact, case-sensitive method name. Commands with a result return it as a
     * string: booleans become "true" or "false". All other commands, unknown names, and any
     * exception return "". Exceptions cover missing "###" fields (ArrayIndexOutOfBounds), bad
     * numbers (NumberFormatException) and null state; they are caught and printed at the end, so
     * one bad call never propagates to the caller.
     */
    public static String NativeInvoke(String method, String param) {
        try {
            // The URL is stored on native_interface first, so it is in place before the handler
            // processes the Bundle, which carries the same method and param.
            if (method.equals("DownLoadAPK")) {
                Bundle data = new Bundle();
                data.putString("method", method);
                data.putString("param", param);
                native_interface._download_url = param;
                NativeInterface.SendMessageToHandler(data);
            }else if (method.equals("getAppVersion")) {
                return activity.getAppVersion();
            } else if (method.equals("getDeviceUUID")) {
                return activity.getUUID();
            }  else if (method.equals("getDeviceName")){
                return native_interface.getDeviceName();
            } else if (method.equals("getDeviceMacAddress")) {
                return native_interface.getDeviceMacAddress();
            }else if (method.equals("getAppName")) {
                return native_interface.getAppName();
            } else if (method.equals("getSysLanguage")){
                return native_interface.getSysLanguage();
            } else if (method.equals("getDeviceIdfa")) {
                return native_interface.getDeviceIdfa();
            } else if (method.equals("showChoosePhoto")) {
                native_interface.showChoosePhoto();
            } else if (method.equals("showDatePicker")) {
                native_interface.showDatePicker(param);
            } else if (method.equals("getIsWXAppInstalled")){
                return activity.getIsWXInstalled();
            } else if (method.equals("showUMFeedbacks")) {
                activity.showFeedback(param);
            }  else if (method.equals("onKeyBack")){
                // finish() alone would leave the process alive; System.exit(0) then ends it
                // immediately.
                activity.finish();
                System.exit(0);
            } else if (method.equals("setAccountID")) {
                pTDGAAccount = TDGAAccount.setAccount(param);
            } else if (method.equals("setAccountName")) {
                pTDGAAccount.setAccountName(param);
            } else if (method.equals("setAccountType")) {
                // The parameter is an ordinal into the enum. For example, "0" selects the first
                // constant, and an out-of-range number throws and is swallowed.
                pTDGAAccount.setAccountType(TDGAAccount.AccountType.values()[Integer.parseInt(param)]);
            } else if (method.equals("setLevel")) {
                pTDGAAccount.setLevel(Integer.parseInt(param));
            } else if (method.equals("setGender")) {
                pTDGAAccount.setGender(TDGAAccount.Gender.values()[Integer.parseInt(param)]);
            } else if (method.equals("setAge")) {
                pTDGAAccount.setAge(Integer.parseInt(param));
            } else if (method.equals("setGameServer")) {
                pTDGAAccount.setGameServer(param);
            } else if (method.equals("onBiginMission")) {
                TDGAMission.onBegin(param);
            } else if (method.equals("onCompleteMission")) {
                TDGAMission.onCompleted(param);
            } else if (method.equals("onFailedMission")) {
                // Needs two fields, for example "m1###timeout" gives onFailed("m1","timeout").
                // With one field, vars[1] throws.
                String[] vars = param.split(PARAM_SPLIT);
                TDGAMission.onFailed(vars[0],vars[1]);
            } else if (method.equals("onChargeRequest")) {
                String[] vars = param.split(PARAM_SPLIT);
                // Needs six fields in order; the third and fifth are parsed as doubles, the rest
                // pass through as strings.
                TDGAVirtualCurrency.onChargeRequest(vars[0],vars[1],Double.parseDouble(vars[2]),vars[3],Double.parseDouble(vars[4]),vars[5]);
            } else if (method.equals("onChargeSuccess")) {
                TDGAVirtualCurrency.onChargeSuccess(param);
            } else if (method.equals("onReward")) {
                String[] vars = param.split(PARAM_SPLIT);
                TDGAVirtualCurrency.onReward(Double.parseDouble(vars[0]),vars[1]);
            } else if (method.equals("onPurchase")) {
                String[] vars = param.split(PARAM_SPLIT);
                TDGAItem.onPurchase(vars[0],Integer.parseInt(vars[1]), Double.parseDouble(vars[2]));
            } else if (method.equals("onUse")) {
                String[] vars = param.split(PARAM_SPLIT);
                TDGAItem.onUse(vars[0],Integer.parseInt(vars[1]));
            } else if (method.equals("loadConfig")) {
                // Format is "flag###language". Only a first field of exactly "0" unlocks; any
                // other value locks. For example, "0###sc" unlocks and "1###tc" locks to "tc". The
                // language is stored either way.
                String[] vars = param.split(PARAM_SPLIT);
                if ("0".equals(vars[0])) {
                    native_interface._bLockLan = false;
                }else {
                    native_interface._bLockLan = true;
                }
                native_interface._lockLan = vars[1];
            } else if (method.equals("setSettingLan")) {
                native_interface._settingLan = param;
            } else if (method.equals("setStoragePath")) {
                AppActivity.setStorePath(param);
            } else if (method.equals("saveImageToPhotoAlbum")) {
                AppActivity.screenShot(param);
            } else if (method.equals("isNetworkReachable")) {
                // getNetType returns 0 only when there is no active network, so both mobile (1)
                // and Wi-Fi (2) count as reachable.
                return native_interface.getNetType() == 0 ? "false" : "true";
            } else if (method.equals("sendMailInApp")) {
                // Takes one to three fields. Missing subject or body become "", and fields past
                // the third are ignored. An empty param splits to [""], so it still reaches the
                // one-field case with an empty recipient.
                String[] vars = param.split(PARAM_SPLIT);
                if (vars.length == 1) {
                    native_interface.sendMailInApp(vars[0],"","");
                } else if (vars.length == 2) {
                    native_interface.sendMailInApp(vars[0],vars[1],"");
                } else {
                    native_interface.sendMailInApp(vars[0],vars[1],vars[2]);
                }
            } else if (method.equals("saveUserNameAndPwd")) {
                // Needs "name###password". The pair is stored on disk with a single "#" separator,
                // which is what loadUserNameAndPwd returns.
                String[] vars = param.split(PARAM_SPLIT);
                native_interface.saveUserNameAndPwd(vars[0],vars[1]);
            } else if (method.equals("loadUserNameAndPwd")) {
                return native_interface.loadUserNameAndPwd();
            } else if (method.equals("setScreenAlwaysOn")) {
                // Only the exact string "true" acquires the wake lock; any other value releases
                // it.
                if (param.equals("true")) {
                    NativeInterface.setScreenOn(true);
                }else {
                    NativeInterface.setScreenOn(false);
                }
            } else if (method.equals("facebookAccountLogin")) {
                native_interface.facebookAccountLogin();
            } else if (method.equals("facebookPostPhoto")){
                // Three fields, in the order link, title, thumbnail. They must be stored before
                // onClickPostPhoto runs, because the activity reads them from native_interface.
                String[] vars = param.split(PARAM_SPLIT);
                native_interface._shareLinkUrl = vars[0];
                native_interface._shareTitleStr = vars[1];
                native_interface._shareThumbImg = vars[2];
                activity.onClickPostPhoto();
            } else if (method.equals("facebookPostStatusUpdate")) {
                String[] vars = param.split(PARAM_SPLIT);
                native_interface._shareLinkUrl = vars[0];
                native_interface._shareTitleStr = vars[1];
                native_interface._shareThumbImg = vars[2];
                activity.onClickPostStatusUpdate();
            } else if (method.equals("facebookLikeApp")) {
                // Building or showing the view touches the view hierarchy, so all of it runs on
                // the UI thread. The parameter is split only inside the first-time branch.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first call inflates the layout, sets the like target from the third
                        // field, scales the view by 1.5 and adds it over the content. Later calls
                        // just make the existing view visible again.
                        if (native_interface.likeView == null) {
                            //Make View
                            String[] vars = param.split(PARAM_SPLIT);
                            Float x = Float.parseFloat(vars[0]);
                            Float y = Float.parseFloat(vars[1]);
                            String likeUrl = vars[2];

                            LayoutInflater inflater = activity.getLayoutInflater();
                            LinearLayout likeViewLayout = (LinearLayout) inflater.inflate(R.layout.likeview, null);
                            native_interface.likeView = likeViewLayout.findViewById(R.id.like_view);
                            native_interface.likeView.setObjectIdAndType(likeUrl, LikeView.ObjectType.OPEN_GRAPH);
                            native_interface.likeView.setEnabled(true);
                            native_interface.likeView.setScaleX(1.5F);
                            native_interface.likeView.setScaleY(1.5F);

                            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            activity.addContentView(likeViewLayout, layoutParam);

                            native_interface.likeView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Tells the game a touch on the like view has ended. The call
                                    // is queued to the GL thread by CallCJava.
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        native_interface.CallCJava("performJSCommand", "onLiveViewTouchEnd#");
                                    }
                                    // Returning false leaves the event unconsumed, so the LikeView
                                    // still handles its own click.
                                    return false;
                                }
                            });
                        } else {
                            //Show View
                            native_interface.likeView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else if (method.equals("facebookLikeHide")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the view but keeps it in the layout, so a later
                        // "facebookLikeApp" can show it again without rebuilding.
                        if (native_interface.likeView != null) {
                            native_interface.likeView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else if (method.equals("googlePayQuestProducts")) {
                activity.queryAvailableItems(param);
            } else if (method.equals("googlePurchaseItem")) {
                BYLog("\u7487\u950b\ufffd\ufffd\u7490\ufffd\u6d94\ufffd googlePurchaseItem");
                Bundle data = new Bundle();
                data.putString("method", method);
                data.putString("param", param);
                // The purchase itself is not started here; the method and param are handed to
                // by_handle in a Bundle.
                NativeInterface.SendMessageToHandler(data);
            } else if (method.equals("umBeginLoginPage")) {
                MobclickAgent.onPageStart(param);
            } else if (method.equals("umEndLoginPage")) {
                MobclickAgent.onPageEnd(param);
            } else if (method.equals("umEventTrack")) {
                String[] vars = param.split(PARAM_SPLIT);
                // Needs "eventId###label", passed to onEvent with the activity as context.
                MobclickAgent.onEvent(activity, vars[0], vars[1]);
            } else if (method.equals("umBeginEvent")) {
                MobclickAgent.onEventBegin(activity, param);
            } else if (method.equals("umEndEvent")) {
                MobclickAgent.onEventEnd(activity, param);
            } else if (method.equals("umSignInWithUid")) {
                String[] vars = param.split(PARAM_SPLIT);
                // The field order is reversed on the call: the second field is passed first and
                // the first field second.
                MobclickAgent.onProfileSignIn(vars[1], vars[0]);
            } else if (method.equals("umSetUserLevel")) {
                UMGameAgent.setPlayerLevel(param);
            } else if (method.equals("umStartLevel")) {
                UMGameAgent.startLevel(param);
            } else if (method.equals("umFinishLevel")) {
                UMGameAgent.finishLevel(param);
            } else if (method.equals("umFailLevel")) {
                UMGameAgent.failLevel(param);
            } else if (method.equals("umChargeMoney")) {
                String[] vars = param.split(PARAM_SPLIT);
                UMGameAgent.pay(Double.parseDouble(vars[0]), Double.parseDouble(vars[1]), Integer.parseInt(vars[2]));
            } else if (method.equals("umChargeItem")) {
                String[] vars = param.split(PARAM_SPLIT);
                // Five fields are remapped: field 0, then fields 2, 3 and 4, and field 1 last,
                // where it is parsed as an int.
                UMGameAgent.pay(Double.parseDouble(vars[0]), vars[2], Integer.parseInt(vars[3]), Double.parseDouble(vars[4]), Integer.parseInt(vars[1]));
            } else if (method.equals("umBuyItem")) {
                String[] vars = param.split(PARAM_SPLIT);
                UMGameAgent.buy(vars[0], Integer.parseInt(vars[1]), Double.parseDouble(vars[2]));
            } else if (method.equals("umUseItem")) {
                String[] vars = param.split(PARAM_SPLIT);
                UMGameAgent.use(vars[0], Integer.parseInt(vars[1]), Double.parseDouble(vars[2]));
            } else if (method.equals("umBonusMoney")) {
                String[] vars = param.split(PARAM_SPLIT);
                UMGameAgent.bonus(Double.parseDouble(vars[0]), Integer.parseInt(vars[1]));
            } else if (method.equals("umBonusItem")) {
                String[] vars = param.split(PARAM_SPLIT);
                UMGameAgent.bonus(vars[0], Integer.parseInt(vars[1]), Double.parseDouble(vars[2]), Integer.parseInt(vars[3]));
            } else if (method.equals("TDATOnRegister")) {
                TalkingDataAppCpa.onRegister(param);
            } else if (method.equals("TDATOnLogin")) {
                TalkingDataAppCpa.onLogin(param);
            } else if (method.equals("TDATOnCreateRole")) {
                TalkingDataAppCpa.onCreateRole(param);
            } else if (method.equals("TDATOnPay")) {
                String[] vars = param.split(PARAM_SPLIT);
                TalkingDataAppCpa.onPay(vars[0], vars[1], Integer.parseInt(vars[2]), vars[3], vars[4]);
            } else if (method.equals("isGooglePlayAvailable")) {
                // Scans every installed package for the Play Store package name, ignoring case. It
                // returns "true" at the first match and "false" if none matches.
                PackageManager packageManager = activity.getPackageManager();
                List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
                for (int i = 0; i < pinfo.size(); i++) {
                    if(pinfo.get(i).packageName.equalsIgnoreCase("com.android.vending"))
                        return "true";
                }
                return "false";
            } else if (method.equals("pullImageFromFBID")) {
                // The parameter must be a decimal Facebook id that fits in a long. The download
                // runs in the background, and this branch returns "" at once.
                native_interface.pullImageByFBID(Long.parseLong(param));
            } else if (method.equals("setupBCFeedback")){
                // Needs "userid###platform". The JSON also carries the current time formatted with
                // the pattern below and a fixed visitPath string, and is attached to later
                // feedback.
                String[] vars = param.split(PARAM_SPLIT);
                // 传递自定义信息给反馈
                JSONObject jsonObject = new JSONObject();
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u9a9e\ufffdMM\ufffd\ufffd\ufffddd\ufffd\ufffd\ufffd   HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    jsonObject.put("loginTime", formatter.format(curDate));
                    jsonObject.put("visitPath", "\ufffd\ufffd\u5a5a\ufffd\ufffd\u951b\ufffd\ufffd\ufffd\u5145\ufffd\ufffd\u951b\ufffd\ufffd\ufffd\ufffd\u68e3\ufffd");
                    jsonObject.put("userid", vars[0]);
                    jsonObject.put("platform", vars[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //反馈时可以看到userid等平台用户信息
                FeedbackAPI.setAppExtInfo(jsonObject);
            } else if (method.equals("showBCFeedback")){
                // Opens the feedback screen with whatever extra info the last "setupBCFeedback"
                // attached.
                FeedbackAPI.openFeedbackActivity();
            }  else if (method.equals("fetchFbFriendList")) {
                activity.fetchFbFriendList(param);
            } else if (method.equals("sendInviteWithFriendIDs")) {
                activity.sendInviteWithFriendIDs(param);
            } else if (method.equals("sendInviteWithFriendIDsAndScore")) {
                activity.sendInviteWithFriendIDsAndScore(param);
            }  else if (method.equals("testBaseEncode")) {
                BYLog("调用testBaseEncode");
                // Runs on the UI thread; the log line above runs on the caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.testBaseEncode();
                    }
                });
            }
        } catch (Exception ex) {
            // Every failure from any branch ends here, and the method then falls through to return
            // "".
            ex.printStackTrace();
        }
		return "";
	}

    /**
     * Calls handleMessage directly instead of sending the Message, so the handler's code runs
     * synchronously on the caller's thread, not from the handler's queue.
     */
    public static void SendMessageToHandler(Bundle bundle) {
        Message msg = new Message();
        msg.setData(bundle);
        by_handle.handleMessage(msg);
    }

    /**
     * Used for calls that start off the GL thread (UI touch listener, handler runnable).
     * queueEvent makes CallC run on the GL thread, where the game's native code runs.
     */
    public void CallCJava(final String method,final String param) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                CallC(method, param);
            }
        });
    }
	
	/**
	 * Implemented in the native game library. The method and param strings follow the same
	 * name-plus-parameter convention as NativeInvoke.
	 */
	public static native String CallC(String method,String param);
	
	public String getDeviceName() {
		return Build.MODEL;
	}
	
	/**
	 * Reads the MAC of the current Wi-Fi connection through WifiManager, so it needs the activity
	 * for the system service.
	 */
	public String getDeviceMacAddress() {
		WifiManager wifi = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public String getAppName() {
		Context context = AppActivity.getContext();
		return context.getResources().getString(R.string.app_name);
	}
	
	/**
	 * Maps language_country to the game's three codes. For example, zh_CN gives "sc", zh_TW or
	 * zh_HK give "tc", and anything else, such as en_US or zh_SG, gives "en".
	 */
	public String getSysLanguage() {
		String kLanguage = Locale.getDefault().getLanguage() + "_";
        kLanguage += Locale.getDefault().getCountry();

        if (kLanguage.equals("zh_CN")) {
            kLanguage = "sc";
        }else if (kLanguage.equals("zh_TW") || kLanguage.equals("zh_HK")) {
            kLanguage = "tc";
        }else {
            kLanguage = "en";
        }

		return kLanguage;
	}

    /**
     * Always returns false; the "getIsWXAppInstalled" command asks the activity instead.
     */
    public Boolean getIsWXAppInstalled(){
        return false;
    }

	/**
	 * Builds the dialog on the UI thread with localized labels from getLocalString. The single
	 * list item, preselected at index 0, opens the album picker; the cancel button has no listener
	 * and only closes the dialog.
	 */
	public void showChoosePhoto() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				String titleStr = native_interface.getLocalString("photo_from_title");
				String originStr = native_interface.getLocalString("photo_from_album");
				String cancelStr = native_interface.getLocalString("cancel_title");
			    
				//显示select的dialog;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(titleStr);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				// Index 0 is the album entry, the only item in the list; picking it starts the
				// picker and then dismisses the dialog.
				builder.setSingleChoiceItems(new String[] {originStr}, 0, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						if (which == 0) {
							native_interface.getImageFromAlbum();
						}else if (which == 1) {
							native_interface.getImageFromCamera();
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(cancelStr, null);
				builder.show();
			}
		});
	}
	
	/**
	 * Starts a pick activity for images, with crop extras requesting a 3:4 crop of 180x240
	 * returned inline in the result Intent.
	 */
	public void getImageFromAlbum() {
		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setType("image/*");
		getImage.putExtra("crop", "true");
		getImage.putExtra("aspectX", 3);
		getImage.putExtra("aspectY", 4);
		getImage.putExtra("outputX", 180);
		getImage.putExtra("outputY", 240);
		getImage.putExtra("return-data", true);
		// Request code 0 lets the activity's result handling tell this pick apart from the camera
		// request, which uses 1.
		activity.startActivityForResult(getImage,0);
	}
	
	/**
	 * Launches the camera with its output pointed at camera_image.png in the app's store path,
	 * using request code 1.
	 */
	public void getImageFromCamera() {
		String storageState = Environment.getExternalStorageState();
		// When external storage is not mounted, nothing is launched and the game gets no result.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			// "output" is the extra key under which the camera app expects the target file Uri.
			Uri imageUri = Uri.fromFile(new File(AppActivity.byStorePath() , "camera_image.png"));
			getImageByCamera.putExtra("output", imageUri);
			activity.startActivityForResult(getImageByCamera, 1);
		}
	}
	
	/**
	 * Picks the language first and then the resource. A nonempty _settingLan wins; otherwise the
	 * locked language applies if _bLockLan is set; otherwise getSysLanguage does. For example,
	 * _settingLan "" with lock on and _lockLan "tc" yields the _tc resource. Any language other
	 * than "sc" or "tc" falls back to _en.
	 */
	public String getLocalString(String keyNm) {
		String curLan = "";
        if (native_interface._settingLan.equals("")) {
            if (native_interface._bLockLan) {
                curLan = native_interface._lockLan;
            }else {
                curLan = native_interface.getSysLanguage();
            }
        }else {
            curLan = native_interface._settingLan;
        }
		// An unknown key matches none of the branches below and returns "".
		String stringVal = "";
		Context context = AppActivity.getContext();
		if (keyNm.equals("cancel_title")) {
			if  (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.cancel_title_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.cancel_title_tc);
			}else {
				stringVal = context.getResources().getString(R.string.cancel_title_en);
			}
		}else if (keyNm.equals("photo_from_album")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.photo_from_album_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.photo_from_album_tc);
			}else {
				stringVal = context.getResources().getString(R.string.photo_from_album_en);
			}
		}else if (keyNm.equals("photo_from_title")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.photo_from_title_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.photo_from_title_tc);
			}else {
				stringVal = context.getResources().getString(R.string.photo_from_title_en);
			}
		}else if (keyNm.equals("ok_title")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.ok_title_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.ok_title_tc);
			}else {
				stringVal = context.getResources().getString(R.string.ok_title_en);
			}
		}else if (keyNm.equals("tips")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.tips_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.tips_tc);
			}else {
				stringVal = context.getResources().getString(R.string.tips_en);
			}
		}else if (keyNm.equals("mailto_tips")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.mailto_tips_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.mailto_tips_tc);
			}else {
				stringVal = context.getResources().getString(R.string.mailto_tips_en);
			}
		}else if (keyNm.equals("strong_update_title")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.strong_update_title_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.strong_update_title_tc);
			}else {
				stringVal = context.getResources().getString(R.string.strong_update_title_en);
			}
		}else if (keyNm.equals("strong_update_desc")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.strong_update_desc_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.strong_update_desc_tc);
			}else {
				stringVal = context.getResources().getString(R.string.strong_update_desc_en);
			}
		}else if (keyNm.equals("strong_update_ok")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.strong_update_ok_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.strong_update_ok_tc);
			}else {
				stringVal = context.getResources().getString(R.string.strong_update_ok_en);
			}
		}else if (keyNm.equals("strong_update_cancel")) {
			if (curLan.equals("sc")) {
				stringVal = context.getResources().getString(R.string.strong_update_cancel_sc);
			}else if (curLan.equals("tc")) {
				stringVal = context.getResources().getString(R.string.strong_update_cancel_tc);
			}else {
				stringVal = context.getResources().getString(R.string.strong_update_cancel_en);
			}
		}
		return stringVal;
	}
	
	private void showDatePicker(final String initStartDate) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						activity, initStartDate);
				dateTimePicKDialog.dateTimePicKDialog();
			}
		});
	}

	/**
	 * Reads ANDROID_ID on the first call and caches it in the static ADIDStr for later calls.
	 */
	private String getDeviceIdfa() {
		if ("".equals(ADIDStr)) {
			ADIDStr = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// A null result is stored as "", so the next call tries the lookup again.
			if (ADIDStr == null)
				ADIDStr = "";
		}
		return ADIDStr;
	}
	
	public static void BYLog(String logInfo) {
		Log.v("==BAIYU==", logInfo);
	}
	
	/**
	 * Returns 0 with no active network, 2 for Wi-Fi and 1 for any other connection type.
	 */
	public int getNetType() {
		int netType = 1;
		ConnectivityManager connectMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);         
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which is the only case
		// mapped to 0.
		if (info == null) {
			netType = 0;
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) 
				netType = 2;
			else 
				netType = 1;
		}
		return netType;
	}
	
	/**
	 * Builds a mailto: Uri from the recipient and shows a chooser titled with the localized
	 * "mailto_tips" string, so the user picks the mail app.
	 */
	public void sendMailInApp(String reciever, String theme, String body) {
		BYLog("\ufffd\ufffd\u6735\u6b22\u6d5c\ufffd =>" + reciever);
		// The recipient is appended to the URI as is, without encoding.
		Uri uri = Uri.parse("mailto:" + reciever);    
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);    
		intent.putExtra(Intent.EXTRA_SUBJECT, theme);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// createChooser forces the app picker to appear even if a default mail app is set.
		activity.startActivity(Intent.createChooser(intent, NativeInterface.native_interface.getLocalString("mailto_tips")));
	}
	
	private String getTransdata(String appuserid, String cpprivateinfo, int waresid, float price, String cporderid, String prodNm) {
		return "";
	}

	/**
	 * Returns the external copy's location only when external storage is mounted; otherwise null,
	 * and callers skip the external file.
	 */
	private File externalAccPwdFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return new File(Environment.getExternalStorageDirectory(),"google_accpwd.txt");
		}
		return null;
	}

	/**
	 * Overwrites the internal file (append false) with "name#password" in UTF-8, then deletes any
	 * external copy. After a save, loadUserNameAndPwd always reads the internal file. On an I/O
	 * error the exception is printed and the external copy is left in place.
	 */
	private void saveUserNameAndPwd(String accNm, String accPwd) {
		File file = new File(activity.getFilesDir(),"google_accpwd.txt");
		try {
			FileOutputStream out = new FileOutputStream(file, false);
			String saveStr = accNm + "#" + accPwd;
			out.write(saveStr.getBytes("UTF-8")); 
			out.close();
			// Deletion happens only after the internal write and close succeeded; an exception
			// above skips it.
			File externalFile = externalAccPwdFile();
			if (externalFile != null && externalFile.exists()) {
				externalFile.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prefers the internal file and falls back to the external copy only when the internal one is
	 * missing. It returns the whole content, for example "user#pw", or "" when neither file
	 * exists.
	 */
	private String loadUserNameAndPwd() {
		String ret = "";
		File file = new File(activity.getFilesDir(),"google_accpwd.txt");
		// When the external copy is also absent, file still points at the missing internal path,
		// so the FileInputStream below throws FileNotFoundException and ret stays "".
		if (!file.exists()) {
			File externalFile = externalAccPwdFile();
			if (externalFile != null && externalFile.exists()) {
				file = externalFile;
			}
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[64];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while(true) {
				// Reads in 64-byte chunks until read returns -1 at end of file, collecting them in
				// outStream so content of any length is kept.
				int count = fis.read(buffer,0,64);
				if (count == -1) {
					buffer = null;
					break;
				}
				outStream.write(buffer,0,count);
			}
			// Decodes only after all bytes are collected, so a multi-byte UTF-8 character split
			// across two chunks is still decoded correctly.
			ret = new String(outStream.toByteArray(),"UTF-8");
			fis.close();
			BYLog("\u7487\u8bf2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\ufffd=\ufffd\ufffd\ufffd" + "   bytes" + buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return ret;
	}
	
	/**
	 * Holds the lock acquired by the last setScreenOn(true) so that setScreenOn(false) can release
	 * it.
	 */
	private static PowerManager.WakeLock wl;
	/**
	 * true creates and acquires a new wake lock and stores it in wl. false releases the stored
	 * lock, if any, and clears the field, so repeated false calls do nothing.
	 */
	public static void setScreenOn(boolean isOn) {
		if (isOn) {
			PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; ON_AFTER_RELEASE
			// makes it stay on a little longer after release.
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
			wl.acquire();
		}else {
			if (wl != null) {
            	wl.release();
            	wl = null;
            }
		}
	}
	
	/**
	 * Starts the Facebook login flow from the activity asking only for public_profile; the result
	 * arrives through the activity, not through a return value here.
	 */
	private void facebookAccountLogin() {
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}
	
	/**
	 * Expects "productId###payload". It launches the purchase on the UI thread with request code
	 * 10001, and the result goes to AppActivity.mPurchaseFinishedListener.
	 */
	public void googlePay(final String param) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				//解析订单信息
				String[] vars = param.split(PARAM_SPLIT);
				try {
                    // IabHelper allows one async operation at a time; if another is still running
                    // it throws IabAsyncInProgressException, which is only printed, so the
                    // purchase is not started.
                    AppActivity.mHelper.launchPurchaseFlow(activity, vars[0], 10001,
				        	AppActivity.mPurchaseFinishedListener, vars[1]);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs in two steps off the main thread: a Graph API request with redirect=false returns JSON
	 * whose data.url points to a 256x256 picture, and that URL is then downloaded and decoded. The
	 * result is handed back through by_handle.
	 */
	public void pullImageByFBID(long fbId) {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// Cleared first, so that if either request fails, the posted runnable sees null
				// instead of an image from an earlier call.
				photoBitmap = null;
				try {
					// The whole response body is read line by line into one string before it is
					// parsed as JSON.
					URL bitmapURL = new URL("http://graph.facebook.com/" + Long.toString(fbId) + "/picture?redirect=false&width=256&height=256");
					InputStream bitmapURLInputStream = bitmapURL.openConnection().getInputStream();
					BufferedReader r = new BufferedReader(new InputStreamReader(bitmapURLInputStream));
					StringBuilder bitmapURLString = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
						bitmapURLString.append(line);
					}

					try {
						// The inner catch covers JSON parsing and the second download. A failure
						// there is logged, and photoBitmap stays null.
						String imageURLString = new JSONObject(bitmapURLString.toString()).getJSONObject("data").getString("url");
						URL imageURL = new URL(imageURLString);
						photoBitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
					} catch (Exception e) {
						BYLog(e.toString());
					}
				} catch (Exception e) {
					BYLog(e.toString());
				}

				// Posting to by_handle moves the save and the callback to the game off the
				// background thread. It runs even after a failure, and then only logs.
				by_handle.post(new Runnable() {
					@Override
					public void run() {
						if (photoBitmap != null) {
							saveHeadPhoto(photoBitmap);
						} else {
							//提示错误信息
							BYLog("\ufffd\ufffd\u5cf0\ufffd\ufffd\u6fb6\u6751\ufffd\ufffd\u6fb6\u8fab\u89e6");
						}
					}
				});
			}
		});

	}
	
	/**
	 * Writes two PNGs and then tells the game through "uploadHeadPhoto". The first file is the
	 * image scaled to 180 px wide with its aspect kept, so a 240x320 input becomes 180x240. The
	 * second is a centred square crop scaled to 100x100, so a 200x300 input crops rows 50 to 250
	 * and scales by 0.5.
	 */
	public void saveHeadPhoto(Bitmap photoBitmap) {
		int wBig = 180;
		Matrix matrixBig = new Matrix();
		// The same factor is applied to both axes, so the height follows the aspect ratio; only a
		// 3:4 input matches the 180x240 in the file name.
		float 	scalexBig = ((float)wBig/photoBitmap.getWidth()); //计算缩放比例
		matrixBig.postScale(scalexBig, scalexBig);              //设置缩放比例
		// createBitmap with filtering enabled applies the scale matrix to the full source image.
		Bitmap bmBig = Bitmap.createBitmap(photoBitmap,0,0,photoBitmap.getWidth(),photoBitmap.getHeight(),matrixBig,true);
		AppActivity.SavePic("userPhoto_180_240.png", bmBig);

		int w = photoBitmap.getWidth();
		int h = photoBitmap.getHeight();
		int wSmall = 100;
		Matrix matrix = new Matrix();
		float 	scalex = ((float)wSmall/w); //计算缩放比例
		matrix.postScale(scalex, scalex);              //设置缩放比例
		// The vertical offset (h - w)/2 centres a w-by-w square, so the input must be at least as
		// tall as it is wide; a negative offset makes createBitmap throw.
		Bitmap bmSmall = Bitmap.createBitmap(photoBitmap,0,(h - w)/2,w,w,matrix,true);
		AppActivity.SavePic("userPhoto_100_100.png", bmSmall);
		// Sent only after both files are saved, so the game can upload them once they exist.
		native_interface.CallCJava("uploadHeadPhoto","1");
	}
	
}
