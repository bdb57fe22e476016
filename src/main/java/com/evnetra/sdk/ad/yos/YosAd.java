/*
 * Runs a one-time setup of the Gateway facade for the host activity, passing it a channel ID read
 * from manifest metadata, and logs ad requests on the UI thread.
 */
package com.evnetra.sdk.ad.yos;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yeazr.funq.facade.Cfg;
import com.yeazr.funq.facade.Gateway;

public class YosAd {
	private static Activity mActivity = null;
	private static YosAd mYosAd = null;
	/**
	 * Reads mActivity, so Init must set it first; if the metadata lookup throws, the channel ID
	 * stays "0".
	 */
	private YosAd()
    {
        Cfg cfg = new Cfg();
        cfg.mChannelID = "0";

    		try {
    			ApplicationInfo ainfo = mActivity.getBaseContext().getPackageManager()
    					.getApplicationInfo(mActivity.getBaseContext().getPackageName(), PackageManager.GET_META_DATA);
    			cfg.mChannelID = ainfo.metaData.getString("yos_ChannelID");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

        Gateway.initWithConfig(mActivity, cfg);
        Gateway.initWithKeys(mActivity,"YOUR_APP_ID", "YOUR_APP_SECRET");
	}
	public static void Init(Activity activity){
		if(mYosAd == null){
			mActivity = activity;
			mYosAd = new YosAd();
		}
	}
	/**
	 * Requires Init to have run; it only logs, choosing the message by whether adId is null or
	 * empty.
	 */
	public static void AdShow(final String adId)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(adId != null && !"".equals(adId)){
					Log.e("LCAO","----"+"展示阿里云旗下其他广告");
				}else{
					Log.e("LCAO","----"+"进来广告,广告参数为空");
				}

			}
		});
    }
}
