/*
 * Async HTTP handler that sends exactly one string per request to a Lua function on the GL thread
 * and then releases that function.
 */
package com.vellalia;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 把 HTTP 应答交给 Lua：成功时为应答内容，失败时为 {"error":状态码}；之后释放回调
 */
public class LuaHttpResponseHandler extends AsyncHttpResponseHandler {
	private final int luaCallbackFunction;

	public LuaHttpResponseHandler(int luaCallbackFunction) {
		this.luaCallbackFunction = luaCallbackFunction;
	}

	private void toLua(final String value) {
		AInf.s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, value);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decoded with the platform default charset; a null body becomes an empty string.
		toLua(responseBody == null ? "" : new String(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Only the status code is kept; the body and the error are dropped, so a 404 gives
		// {"error":404}.
		toLua("{\"error\":" + statusCode + "}");
	}
}
