/*
 * Reads clipboard text, then on the GL thread hands it to one Lua function and releases that
 * function, so each instance must run only once.
 */
package com.vellalia;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 在 UI 线程读取剪贴板文字，交给 Lua 后释放回调；剪贴板为空时为空串
 */
public class LuaClipboardRunnable implements Runnable {
	private final int luaCallbackFunction;

	public LuaClipboardRunnable(int luaCallbackFunction) {
		this.luaCallbackFunction = luaCallbackFunction;
	}

	@Override
	public void run() {
		ClipboardManager cm = (ClipboardManager) AInf.s_instance.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		final String text = (clip == null || clip.getItemCount() == 0) ? ""
				: String.valueOf(clip.getItemAt(0).coerceToText(AInf.s_instance));
		AInf.s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, text);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}
}
