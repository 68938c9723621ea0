/*
 * Hosts the game's Android activity and carries out its platform jobs: Google Play billing,
 * Facebook login, sharing, invites and friend lists, photo results, device info and file saving.
 * Results go back to the game asynchronously through answer, which sends a performJSCommand string
 * built from a result name and its fields. onCreate must run first: it registers the activity with
 * NativeInterface, starts the billing setup whose outcome sets iap_is_ok, and builds the shared
 * Facebook callback manager and the invite dialog used by later calls. The static file helpers
 * resolve names against byStorePath.
 */
package com.josline.slots;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.britedor.BYHandle;
import com.britedor.GraphAPICallback;
import com.britedor.NativeInterface;
import com.britedor.iab.IabHelper;
import com.britedor.iab.IabResult;
import com.britedor.iab.Inventory;
import com.britedor.iab.Purchase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	/** The app's Google Play public key (base64); not part of this source. */
	private static final String BASE64_PUBLIC_KEY = "";

	/**
	 * Set in onCreate; mPurchaseFinishedListener consumes purchases through it.
	 */
	public static IabHelper mHelper = null;
	/**
	 * Becomes true only when the billing setup started in onCreate reports success, and stays
	 * false until that callback runs.
	 */
	public static boolean iap_is_ok = false;
	/**
	 * Null or empty makes byStorePath use the app's files directory.
	 */
	private static String storePath = null;

	private GameRequestDialog requestDialog;

	/**
	 * On failure the answer carries "0", the SKU (or "" when no purchase came back) and the
	 * message. On success the purchase is consumed so it can be bought again, then "1", the SKU,
	 * the original JSON and the signature are sent.
	 */
	public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				answer("onGooglePurchaseEnd", "0", purchase == null ? "" : purchase.getSku(), result.getMessage());
				return;
			}
			// With a null listener the consume result is not reported, and the game is answered
			// without waiting for it.
			mHelper.consumeAsync(purchase, null);
			answer("onGooglePurchaseEnd", "1", purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NativeInterface reaches this activity and its handle through these statics.
		NativeInterface.activity = this;
		NativeInterface.by_handle = new BYHandle();

		mHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
		// Setup runs asynchronously, so iap_is_ok stays false until this callback runs.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				iap_is_ok = result.isSuccess();
			}
		});

		// One callback manager serves both the login and the invite dialog.
		CallbackManager callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				AccessToken token = result.getAccessToken();
				// Success answers "1", then the user ID, then the token, e.g.
				// "onFacebookLoginEnd#1###u9###tok" in FacebookTest.
				answer("onFacebookLoginEnd", "1", token.getUserId(), token.getToken());
			}

			@Override
			public void onCancel() {
				answer("onFacebookLoginEnd", "0", "cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				answer("onFacebookLoginEnd", "0", error.getMessage());
			}
		});
		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				// Recipients are joined with commas, so inviting "1,2" answers "…###1,2".
				answer("onFbInviteEnd", "1", result.getRequestId(), String.join(",", result.getRequestRecipients()));
			}

			@Override
			public void onCancel() {
				answer("onFbInviteEnd", "0", "cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				answer("onFbInviteEnd", "0", error.getMessage());
			}
		});
	}

	/** Tells the game the result NAME: performJSCommand "NAME#field###field…". */
	private static void answer(String name, String... fields) {
		// Example: answer("onFbInviteEnd", "0", "cancelled") sends "onFbInviteEnd#0###cancelled",
		// which is what FacebookTest expects.
		NativeInterface.native_interface.CallCJava("performJSCommand", name + "#" + String.join(NativeInterface.PARAM_SPLIT, fields));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results save nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap photo = null;
		// Request 0 returns the bitmap itself in the "data" extra. Request 1 expects the image to
		// have been written to camera_image.png under byStorePath.
		if (requestCode == 0 && data != null) {
			photo = data.getParcelableExtra("data");
		} else if (requestCode == 1) {
			photo = BitmapFactory.decodeFile(new File(byStorePath(), "camera_image.png").getPath());
		}
		// A missing extra or an undecodable file leaves photo null, so nothing is saved.
		if (photo != null) {
			NativeInterface.native_interface.saveHeadPhoto(photo);
		}
	}

	public String getAppVersion() {
		try {
			// Returns "" rather than failing when the package info cannot be read.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getUUID() {
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A name-based UUID derived from ANDROID_ID, so repeated calls give the same value.
		// String.valueOf turns a null ID into "null" instead of throwing.
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
	}

	/**
	 * Answers with the strings "true" or "false" because results reach the game as text. It checks
	 * only whether the package is installed.
	 */
	public String getIsWXInstalled() {
		try {
			getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return "true";
		} catch (PackageManager.NameNotFoundException e) {
			return "false";
		}
	}

	public static void setStorePath(String path) {
		storePath = path;
	}

	public static String byStorePath() {
		if (storePath == null || storePath.isEmpty()) {
			return getContext().getFilesDir().getPath();
		}
		return storePath;
	}

	/**
	 * PNG is lossless, so the quality 100 has no effect. Write errors are logged, not thrown.
	 */
	public static void SavePic(String name, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(new File(byStorePath(), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			NativeInterface.BYLog("SavePic " + name + ": " + e);
		}
	}

	/**
	 * A path naming an existing file is used as is; otherwise it is taken as relative to
	 * byStorePath. Example: "shot.png" with a store path of game/ copies game/shot.png.
	 */
	public static void screenShot(String path) {
		File image = new File(path);
		if (!image.exists()) {
			image = new File(byStorePath(), path);
		}
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File saved = new File(album, image.getName());
		try {
			album.mkdirs();
			// Replaces any same-named picture, then the media scan broadcast makes the copy show
			// up in gallery apps.
			Files.copy(image.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
			getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
		} catch (IOException e) {
			NativeInterface.BYLog("screenShot " + path + ": " + e);
		}
	}

	public void showFeedback(String param) {
		FeedbackAPI.openFeedbackActivity();
	}

	/**
	 * For each signing certificate, logs the Base64 SHA-1 digest, which is the key hash form
	 * Facebook asks for.
	 */
	public void testBaseEncode() {
		try {
			Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			for (Signature signature : signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				NativeInterface.BYLog("KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			NativeInterface.BYLog("testBaseEncode: " + e);
		}
	}

	public void queryAvailableItems(String param) {
		// param is a PARAM_SPLIT-separated list of SKUs; the list is final so the listener can
		// capture it.
		final List<String> skus = Arrays.asList(param.split(NativeInterface.PARAM_SPLIT));
		mHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (result.isFailure()) {
					answer("onGoogleProductsEnd", "0", result.getMessage());
					return;
				}
				// The answer is "1" followed by sku and price pairs, only for SKUs the inventory
				// has details for. Example: "coins_1###coins_x" with only coins_1 known gives
				// "1###coins_1###$0.99".
				List<String> fields = new ArrayList<>();
				fields.add("1");
				for (String sku : skus) {
					if (inventory.hasDetails(sku)) {
						fields.add(sku);
						fields.add(inventory.getSkuDetails(sku).getPrice());
					}
				}
				answer("onGoogleProductsEnd", fields.toArray(new String[0]));
			}
		});
	}

	private void share(final ShareContent content) {
		// The ShareDialog is created and shown on the UI thread because these jobs are called from
		// the engine's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ShareDialog(AppActivity.this).show(content);
			}
		});
	}

	public void onClickPostStatusUpdate() {
		NativeInterface ni = NativeInterface.native_interface;
		// Reads the share fields stored on NativeInterface; here _shareThumbImg is used as an
		// image URL.
		share(new ShareLinkContent.Builder().setContentUrl(Uri.parse(ni._shareLinkUrl)).setContentTitle(ni._shareTitleStr)
				.setImageUrl(Uri.parse(ni._shareThumbImg)).build());
	}

	public void onClickPostPhoto() {
		NativeInterface ni = NativeInterface.native_interface;
		// Here _shareThumbImg is read as a local file path and decoded into the shared bitmap.
		SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(ni._shareThumbImg))
				.setCaption(ni._shareTitleStr).build();
		share(new SharePhotoContent.Builder().addPhoto(photo).build());
	}

	public void fetchFbFriendList(String param) {
		// Adapts the graph callback to GraphAPICallback, so success and error each produce one
		// onFbFriendListEnd answer.
		final GraphAPICallback friendsCallback = new GraphAPICallback() {
			@Override
			public void handleResponse(GraphResponse response) {
				// Only the response's "data" array is sent, as JSON text.
				answer("onFbFriendListEnd", "1", response.getJSONObject().optJSONArray("data").toString());
			}

			@Override
			public void handleError(FacebookRequestError error) {
				answer("onFbFriendListEnd", "0", error.getErrorMessage());
			}
		};
		GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/friends", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					friendsCallback.handleError(response.getError());
				} else {
					friendsCallback.handleResponse(response);
				}
			}
		});
		// An empty param sends no fields parameter, leaving the choice of fields to the Graph API.
		if (!param.isEmpty()) {
			Bundle parameters = new Bundle();
			parameters.putString("fields", param);
			request.setParameters(parameters);
		}
		request.executeAsync();
	}

	public void sendInviteWithFriendIDs(String param) {
		// param holds the recipient IDs (comma-separated) and then the message, split by
		// PARAM_SPLIT; no data is attached.
		invite(param.split(NativeInterface.PARAM_SPLIT), null);
	}

	public void sendInviteWithFriendIDsAndScore(String param) {
		String[] vars = param.split(NativeInterface.PARAM_SPLIT);
		// Needs at least three fields; the third, the score, becomes the request's data.
		invite(vars, vars[2]);
	}

	/**
	 * vars[0] holds the comma-separated recipient IDs and vars[1] the message.
	 */
	private void invite(String[] vars, String data) {
		final GameRequestContent content = new GameRequestContent.Builder().setRecipients(Arrays.asList(vars[0].split(",")))
				.setMessage(vars[1]).setData(data).build();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shown on the UI thread; the result arrives through the callback registered in
				// onCreate.
				requestDialog.show(content);
			}
		});
	}
}
