/*
 * Classifies the active network on each broadcast and posts the result to AInf's registered Lua
 * function on the GL thread. It does nothing while that id is 0.
 */
package com.vellalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 网络变化时把当前状态交给 AInf.connectionChangeLuaFun："0"无网络，"1"WIFI，"2"移动网络；回调不释放
 */
public class ConnChgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Copied into a final, so the posted runnable uses this id even if AInf's field changes
		// first.
		final int luaFunction = AInf.connectionChangeLuaFun;
		if (luaFunction == 0) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		final String state;
		// Any connected type other than WIFI reports "2".
		if (info == null || !info.isConnected()) {
			state = "0";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			state = "1";
		} else {
			state = "2";
		}
		AInf.s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, state);
			}
		});
	}
}
