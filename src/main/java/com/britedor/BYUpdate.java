/*
 * Runs a mandatory app update. The constructor at once shows a dialog: accepting starts the
 * download, declining finishes the activity and exits the process. updateToDownApk shows a
 * horizontal progress dialog and executes the task. doInBackground streams
 * NativeInterface.native_interface._download_url into Slots.apk on external storage if mounted,
 * else the cache directory, sharing byte counts with onProgressUpdate under a lock on this. Once
 * written, down() hands off to updateEnd, which opens the package installer on the same file and
 * exits; a "fail" result instead changes the progress message.
 */
package com.britedor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BYUpdate extends AsyncTask<String, Integer, String> 
{   
    /**
     * Null until updateToDownApk runs, which is why onProgressUpdate checks it.
     */
    public ProgressDialog pBar;

    /**
     * Bound to the looper of the thread that constructs this object; down() uses it to leave the
     * worker thread.
     */
    private Handler handler = new Handler();

    /**
     * Total bytes from the response's content length; both counters are read and written inside
     * synchronized(this).
     */
    Long all_length = 0l;
    Long cur_length = 0l;

    public BYUpdate() 
    {
         AlertDialog ad = new AlertDialog.Builder(NativeInterface.activity).setTitle(NativeInterface.native_interface.getLocalString("strong_update_title"))
        .setMessage(NativeInterface.native_interface.getLocalString("strong_update_desc"))
        .setPositiveButton(NativeInterface.native_interface.getLocalString("strong_update_ok"),
          new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) 
              {
            	    updateToDownApk();
              }
        }).setNegativeButton(NativeInterface.native_interface.getLocalString("strong_update_cancel"), new DialogInterface.OnClickListener() 
        {
             @Override
             public void onClick(DialogInterface dialog, int whichButton) 
             {
                 // finish() alone would leave the process running; System.exit(0) ends it.
                 NativeInterface.activity.finish();
                 System.exit(0);
             }
         }).create();
        ad.show();
        
        // Returning true consumes every key, including Back, so the dialog can only be left
        // through one of its two buttons.
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		
    			@Override
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				return true;
    			}
    		});
    }
    
    void downFile(String url) 
    {
    }

    void down() 
    {
        // doInBackground calls this on the worker thread; posting moves the dialog cancel and
        // installer launch onto the handler's thread.
        handler.post(new Runnable() 
        {
            @Override
            public void run() {
                pBar.cancel();
                updateEnd();
            }
        });
    }

    void updateEnd() 
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        
        // Must pick the same location as doInBackground, or the installer would be pointed at a
        // file that was never written.
        String  state = Environment.getExternalStorageState();

        File file = null;
        
        if ( Environment.MEDIA_MOUNTED.equals(state) ) 
        {
        	file = new File(Environment.getExternalStorageDirectory(), "Slots.apk");
        }
        else
        {
        	file = new File(NativeInterface.activity.getCacheDir(), "Slots.apk");
        }
        
        // The package-archive MIME type routes the intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        NativeInterface.activity.startActivity(intent);
        NativeInterface.activity.finish();
        System.exit(0);
    }
    
    @Override
    protected void onCancelled() 
    {
    }
    
    @Override
    protected void onPreExecute() 
    {
        super.onPreExecute();
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) 
    {
        super.onProgressUpdate(progress);
        int _progress = 0;
        synchronized (this) {
            // Percent from the shared counters, e.g. 512000 of 1024000 bytes gives
            // 512000*100/1024000 = 50.
            _progress = (int) (cur_length * 100 / all_length);
        }

        // Caps the bar at 100 if more bytes arrive than the reported length.
        _progress = Math.min(100, _progress);

        if (pBar != null) {
            pBar.setProgress(_progress);
        }
    }
    
    public void updateToDownApk()
    {
    	// The style is set to spinner, then max 100 and horizontal style are applied before
    	// show().
    	pBar = new ProgressDialog(NativeInterface.activity);
        pBar.setTitle("\u59dd\uff45\ufffd\u3124\ufffd\ufffd\u675e\ufffd");
        pBar.setMessage("\u7487\u98ce\ufffd\ufffd\ufffd\ufffd\ufffd...");
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        downFile(NativeInterface.native_interface._download_url);
        pBar.setMax(100);
        /**
         * 下面的代码表示这个ProgressDialog样式是水平的而不是转圈
         */
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.show();
        // Cancelling the dialog calls cancel(true), which interrupts the worker running
        // doInBackground.
        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
            @Override
            public void onCancel(DialogInterface dialog) 
            {
                // 取消 doInBackground 方法
                cancel(true);
            }
        });
        /**
         * 点击外部的时候不让dialog消失
         */
        pBar.setCanceledOnTouchOutside(false);
        /**
         * 下面是禁用返回键的方法
         */
        pBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		
    			@Override
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				// Consumes every key, including Back, so the download dialog cannot be
    				// dismissed.
    				return true;
    			}
    		});
        // Starts the background download; doInBackground reads the URL from NativeInterface, not
        // from this argument, and an AsyncTask instance can be executed only once.
        execute("");
    }

	@Override
    protected String doInBackground(String... params) 
    {
		HttpClient client = new DefaultHttpClient();
        Log.d("cocos2d-x debug info", "NativeInterface.download_url=" + NativeInterface.native_interface._download_url);
        HttpGet getRequest = new HttpGet(NativeInterface.native_interface._download_url);
        try 
        {
        	HttpResponse getResponse = client.execute(getRequest);
    		final int statusCode = getResponse.getStatusLine().getStatusCode();
    		
    		HttpEntity entity = getResponse.getEntity();
    		
    		all_length = entity.getContentLength();
    		
    		InputStream is = entity.getContent();
    		
    		FileOutputStream fileOutputStream = null;
    		
    		// Any status but 200 returns "fail" before a file is opened.
    		if(statusCode == 200)
    		{
    			if (is != null) 
                {
    				String  state = Environment.getExternalStorageState();

    		        File file = null;
                    
                    if ( Environment.MEDIA_MOUNTED.equals(state) ) 
                    {
                    	file = new File( Environment.getExternalStorageDirectory(), "Slots.apk");
                    }
                    else
                    {
                    	file =  new File(NativeInterface.activity.getCacheDir(), "Slots.apk");
                    }

                    fileOutputStream = new FileOutputStream(file);

    				// Each 1024-byte chunk is written, counted under the lock, then published; the
    				// published 0 is not read, since onProgressUpdate uses cur_length.
    				byte[] buf = new byte[1024];
                    int ch = -1;
                    
                    cur_length = 0l;
                    
                    while((ch = is.read(buf)) != -1)
                    {
                        fileOutputStream.write(buf, 0, ch);
                        synchronized (this) {
                            cur_length += ch;
                        }
                        publishProgress(0);
                    }
                }

                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }

                // Marks the transfer complete before down() launches the installer.
                cur_length = all_length;
                down();
    		}
    		else
    		{
    			return "fail";
    		}
            
        } 
        catch (ClientProtocolException e) 
        {
            e.printStackTrace();
            return "fail";
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            return "fail";
        }
        return "success";
    }


    @Override
    protected void onPostExecute(String result)
    {
        // Only "fail" needs handling here; on success down() has already closed the dialog and
        // started the install.
        if (result != null && result.equals("fail")) 
        {
            pBar.setMessage("\u6d93\ufffd\u675e\u85c9\u3051\u7490\ufffd!");
        }
    }
    
}
