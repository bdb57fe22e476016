/*
 * Hosts the Cocos2d-x game: onCreate publishes the activity to the static fields AInf and the
 * purchase callbacks use, then starts the helpers, network receiver, service and SDK. Lifecycle
 * events go to LcaoSDK, purchase results go to BMgr on the GL thread, and QR scan codes go to Lua
 * after a short delay.
 */
package com.vellalia;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.google.app.OkInterface;

import com.evnetra.sdk.LcaoSDK;
import com.evnetra.sdk.callback.LcaoExitCallback;
import com.zijunlin.Zxing.Demo.QrCode;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

public class MainActivity extends Cocos2dxActivity{
	static {
		System.loadLibrary("game");
	}

	/**
	 * Set in onCreate; the static methods below need it set before they are called.
	 */
	protected static Cocos2dxActivity activity;
	public static Object syncObject = new Object();
	private ConnChgReceiver connectionChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before the SDK starts, since LcaoSDK.Init receives this field.
		MainActivity.activity = this;

		new BMgr(this);
		AInf.s_instance = this;

		PSNative.init(this);
		PSNetwork.init(this);

		this.registerReceiver();
		AUtils.runService(this, GameCoreService.class);
		LcaoSDK.Init(activity);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		}
		try {
			// the info panel is only shown when this asset is bundled
			activity.getAssets().open("lidu").close();
			// Opening the asset throws when it is absent, and the empty catch then skips the
			// panel; even when present, the panel shows only when the operator equals 5.
			if (BMgr.getOperator() == 5) {
				showInfo();
			}
		} catch (Exception e) {
		}
	}

	private void registerReceiver() {
		IntentFilter f = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		connectionChangeReceiver = new ConnChgReceiver();
		this.registerReceiver(connectionChangeReceiver, f);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static void moreGames() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		LcaoSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LcaoSDK.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("EDLOG", "========onDestroy");
		super.onDestroy();
		LcaoSDK.onDestroy();
		activity.unregisterReceiver(connectionChangeReceiver);
		// Ends the process after cleanup, so nothing later in the lifecycle runs.
		System.exit(0);
	}

	/**
	 * The three purchase callbacks differ only in the code sent to BMgr.callBack: 0 success, 1
	 * failure, 2 cancel. The lock covers only posting the task, not its run on the GL thread.
	 */
	public static void buySuccess() {
		synchronized (syncObject) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					BMgr.callBack(0);
				}
			});
		}
	}

	public static void buyFaid() {
		synchronized (syncObject) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					BMgr.callBack(1);
				}
			});
		}
	}

	public static void buyCancel() {
		synchronized (syncObject) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					BMgr.callBack(2);
				}
			});
		}
	}

	/**
	 * Sounds are stopped and the process killed only if the SDK invokes the Exit callback.
	 */
	public void onExit(final int exitType) {
		Log.e("EDLOG", "========onExit:" + exitType);
		MainActivity.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LcaoSDK.Exit(exitType, new LcaoExitCallback() {
					@Override
					public void Exit() {
						Cocos2dxHelper.stopBackgroundMusic();
						Cocos2dxHelper.stopAllEffects();
						MainActivity.activity.finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
			}
		});
	}

	/**
	 * Only resultCode is checked, so any RESULT_OK with a "code" extra counts as a scan; a
	 * non-empty code reaches Lua on the GL thread after a 500 ms wait on a worker thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Handle successful scan
			final String code = data.getExtras().getString("code");
			Log.e("TAG", "---"+"扫码返回code："+code);
			if (code == null || "".equals(code)) {
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(500);
							activity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge
											.callLuaFunctionWithString(
													QrCode.getLua(), code);
								}
							});
						} catch (Exception e) {
						}

					}
				}).start();
			}
			break;
		case Activity.RESULT_CANCELED:
			// Handle cancel
			break;
		}
	}

	ImageButton app_OK;

	/**
	 * A press on info_OK first calls OkInterface.onTouch, then removes the button from its parent;
	 * returning false leaves the event unconsumed.
	 */
	public void showInfo() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		LayoutInflater factory = getLayoutInflater();
		int resId = getResources().getIdentifier("app_info", "layout",
				getPackageName());
		final View infoView = factory.inflate(resId, null);
		addContentView(infoView, params);// 将显示层加入到屏幕上
		int okButtonId = getResources().getIdentifier("info_OK", "id",
				getPackageName());
		app_OK = (ImageButton) findViewById(okButtonId);
		app_OK.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						OkInterface.onTouch(MainActivity.this, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ViewGroup vg = (ViewGroup) app_OK.getParent();
					vg.removeView(app_OK);
				}

				return false;
			}
		});
	}
}
