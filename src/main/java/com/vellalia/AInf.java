/*
 * Static entry points the Lua game layer calls through the Cocos2d-x bridge, all working through
 * s_instance, which MainActivity sets in onCreate, so none may run before that. Methods that
 * answer Lua do their work on the GL thread, turn a map into JSON with AUtils.map2Json, pass it to
 * the Lua callback id and then release that id, so each callback fires once. Persistent values
 * live in the "gameConf" shared preferences.
 */
package com.vellalia;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evnetra.sdk.LcaoSDK;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zijunlin.Zxing.Demo.QrCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AInf {
    public static String            TAG = "AInf";
    public static MainActivity      s_instance = null;
    /**
     * Starts at 0 until onConnectionChange stores a Lua function id; nothing in this class calls
     * it.
     */
    public static int connectionChangeLuaFun = 0;
    /**
     * Joins the lines of the "cid" asset with no separator, so lines "ab" and "12" give "ab12";
     * any exception, such as a missing asset, leaves "unknown".
     */
    public static String getChannelId() {
    	String channelId = "unknown";
    	try {
			InputStream is = s_instance.getAssets().open("cid");
			if (is != null) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader =new BufferedReader(new InputStreamReader(is));
				while (reader.ready()) {
					builder.append(reader.readLine());
				}
				reader.close();
				channelId = builder.toString();
				
			}
		} catch (Exception e) {
		}
        return channelId;
    }
    /**
     * One try block covers everything after the storage check, so an exception part-way, for
     * example missing metadata, keeps only the keys added so far and the callback still fires.
     */
    public static void getAppInfo(final int luaCallbackFunction){
    	s_instance.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    			HashMap<String, Object> data = new HashMap<String, Object>();
    			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    				data.put("hasSDCard", false);
    			} else {
    				String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    				String basePath = sdcardPath + File.separator;
    				data.put("hasSDCard", true);
    				data.put("basePath",basePath);
    			}
    			try {
    				PackageInfo pinfo = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(),PackageManager.GET_META_DATA );
    				data.put("versionCode", pinfo.versionCode);
    				data.put("packageName", pinfo.packageName);
    				data.put("versionName", pinfo.versionName);
    				data.put("appID", "YOUR_APP_ID");
    				String apkFilePath = s_instance.getApplicationInfo().sourceDir;
    				data.put("apkPath",apkFilePath);

    				ApplicationInfo ainfo = s_instance.getBaseContext().getPackageManager()
    						.getApplicationInfo(s_instance.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
    				// The key is added, as the string "1", only when the flag is true; otherwise
    				// it is absent.
    				boolean dservice = ainfo.metaData.getBoolean("dservice");
    				if(dservice)
    					data.put("dservice", "1");
    				String channelId = getChannelId();
    				data.put("channelId", channelId);
    				
    				SharedPreferences conf = s_instance.getSharedPreferences("gameConf",0);
    				// Defaults to "0" until setSkipMovie stores a value.
    				String skip = conf.getString("skipMovie", "0");
    				data.put("skipMovie", skip);
    				data.put("brand", android.os.Build.BRAND);
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			String jsonData = AUtils.map2Json(data);
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData);
    			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);	
    		}
    	});
    }
    
    public static void setSkipMovie(String status){
    	SharedPreferences conf = s_instance.getSharedPreferences("gameConf",0);
    	conf.edit().putString("skipMovie", status).commit();
    }
    
    /**
     * Returns 1 when free bytes on external storage (type 1) or the system partition (any other
     * type) reach needSpace, else 0; for example needSpace 1000 with 4096 free bytes gives 1.
     */
    public static int checkAvailableBlock( int needSpace,int type){
    	long sdSize = 0;
    	if(type == 1)
    		sdSize = readSDCard();
    	else
    		sdSize =	readSystem();
    	
    	int ret = 0;
    	if(sdSize>=needSpace)
    		ret = 1;
    	return ret;
    }
    
    /**
     * Returns 0 when external storage is not mounted.
     */
    public static long readSDCard() {
        String state = Environment.getExternalStorageState();  
        long availCount=0;
        if (Environment.MEDIA_MOUNTED.equals(state)) {    
        	
            File sdcardDir = Environment.getExternalStorageDirectory(); 
            StatFs sf = new StatFs(sdcardDir.getPath());  
            long blockSize= sf.getBlockSize();    
             // The available block count is an int multiplied by a long, so the product is
             // computed as long.
             availCount= sf.getAvailableBlocks() * blockSize;    
        } 
        return availCount;
	}
    
    /**
     * The block count is held as a long before multiplying, so 1000 blocks of 4096 bytes give
     * 4096000.
     */
    public static long readSystem() {
    	    File root = Environment.getRootDirectory();  
            StatFs sf = new StatFs(root.getPath());    
            long blockSize= sf.getBlockSize();    
            long availCount= sf.getAvailableBlocks();    
        
        return availCount*blockSize;
	}  
    
    public static void onConnectionChange(int luaCallbackFunction){
		connectionChangeLuaFun = luaCallbackFunction;
//    	onConnectionChange方法交由luaFun回调
    }
    
    public static void openLink(String url){
    	Intent intent = new Intent("android.intent.action.VIEW");    
    	intent.setData(Uri.parse(url));
    	s_instance.startActivity(intent);    
    }
    
    
    /**
     * An empty IMSI from BMgr is replaced by the last stored one, and any non-empty IMSI is stored
     * for later calls.
     */
    public static void getImsi(final int luaCallbackFunction) {
    	s_instance.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    			HashMap<String, Object> data = new HashMap<String, Object>();
    			
    			String imsi = BMgr.getImsi();
		    	String imei = BMgr.getImei();
    			SharedPreferences conf = s_instance.getSharedPreferences("gameConf",0);
    			
    			if("".equals(imsi))
    				imsi = conf.getString("imsi", "");
    			else
    				conf.edit().putString("imsi", imsi).commit();
    			data.put("imsi", imsi);
    			data.put("imei", imei);
    			int op = BMgr.getOperator();
    			data.put("operator", op);
    			
    			
    			String jsonData = AUtils.map2Json(data);
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData);
    			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);	
    		}
    	});

    	
    }
    
    /**
     * Pairs are separated by ";" and key from value by ","; a pair without exactly one comma is
     * dropped, so "a,1;b;c,2,3" sends only a=1. The response reaches Lua through
     * LuaHttpResponseHandler, with a 5000 ms timeout.
     */
    public static void doHttpPost( String url, String paramStr,final int luaCallbackFunction ) {
    	AsyncHttpClient client = new AsyncHttpClient();
    	AsyncHttpResponseHandler responseHandler = new LuaHttpResponseHandler(luaCallbackFunction);
    	RequestParams params = new RequestParams();
    	// parameters come as "key,value;key,value"
    	if(!("".equals(paramStr))){
	    	String[] sarray = paramStr.split(";");
	    	for(int i=0;i<sarray.length;i++){
	    		String[] p = sarray[i].split(",");
	    		if(p.length == 2)
	    			params.put(p[0],p[1]);
	    	}
    	}
    	
    	client.setTimeout(5000);
        client.post(url, params, responseHandler);
	}
    
    
    public static void exitGame(int luaCallback){// game is exiting ...
    	s_instance.onExit(luaCallback);
	}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyFromClipboard(int luaCallback) {
    	s_instance.runOnUiThread(new LuaClipboardRunnable(luaCallback));
    }
    
    public static void gamePause(){
	Log.e("TAG", "----"+"进来调用广告方法");
	LcaoSDK.ShowAd();
	}

	/**
	 * The scan result reaches Lua later, in MainActivity.onActivityResult.
	 */
	public static void QrCode(int luaCallbackFunction){
	QrCode.Init(s_instance).Show(luaCallbackFunction);
  }
    
}
