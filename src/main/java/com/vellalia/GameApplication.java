package com.vellalia;

import android.app.Application;

import com.evnetra.sdk.LcaoSDK;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		// Runs only if this class is declared as the application in the manifest.
		super.onCreate();
		// 读取 LCAO 渠道参数并初始化支付平台，须在 MainActivity 之前
		LcaoSDK.Init(this);
	}
}
