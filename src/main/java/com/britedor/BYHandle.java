/*
 * Dispatches each message by the "method" string in its data bundle. One branch runs the
 * forced-update flow in BYUpdate. Another adds a Facebook page Like button over the activity's
 * content. The third starts a Google Play purchase, but only when in-app billing is ready.
 * Arguments arrive as one "param" string split on "###", and messages with any other method fall
 * through untouched.
 */
package com.britedor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.britedor.iab.IabHelper;
import com.facebook.share.widget.LikeView;
import com.josline.slots.AppActivity;
import com.josline.slots.R;

public class BYHandle extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		String method = msg.getData().getString("method");

		if (method.equals("DownLoadAPK"))
		{
			// Gives the handling thread a message queue so the Handler field inside BYUpdate can
			// bind to it; loop() then services that queue and does not return until the looper
			// quits.
			Looper.prepare();
			new BYUpdate();
			
			Looper.loop();
		}
		else if (method.equals("facebookLikeApp"))
		{
			// Expected form is "height###width###objectId", e.g. "50###300###12345" gives h=50.0,
			// w=300.0 and objectId "12345".
			String[] param = msg.getData().getString("param").split("###");
			
			float h = Float.parseFloat(param[0]);
			float w = Float.parseFloat(param[1]);
        	String objectId = param[2];
			
			LinearLayout likeViewLayout = (LinearLayout) NativeInterface.activity.getLayoutInflater().inflate(R.layout.likeview, null);
			// Kept on the shared NativeInterface instance, replacing any earlier Like view
			// reference.
			NativeInterface.native_interface.likeView =  likeViewLayout.findViewById(R.id.like_view);
			NativeInterface.native_interface.likeView.setObjectIdAndType(
			objectId,
					LikeView.ObjectType.PAGE);
			
			// Full width, height sized to the button; addContentView layers it over the existing
			// content.
			FrameLayout.LayoutParams lp_mini = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			NativeInterface.activity.addContentView(likeViewLayout,lp_mini);
		}
		else if(method.equals("googlePurchaseItem"))
		{	
			if(AppActivity.iap_is_ok)
			{
				// Expected form is "sku###payload"; 10001 is the request code the purchase result
				// must carry back.
				String[] param = msg.getData().getString("param").split("###");
				
				try {
					AppActivity.mHelper.launchPurchaseFlow(NativeInterface.activity, param[0], 10001, AppActivity.mPurchaseFinishedListener, param[1]);
				} catch (IabHelper.IabAsyncInProgressException e) {
					// If another billing operation is still running, the purchase request is
					// logged and dropped.
					e.printStackTrace();
				}
			}
			else
			{
				NativeInterface.BYLog("NOT OK");
			}
		}
	}
	

}
