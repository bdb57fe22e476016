/*
 * Unbound service whose START_STICKY return asks the system to restart it after its process is
 * killed.
 */
package com.vellalia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// 游戏常驻服务，由 MainActivity 启动
public class GameCoreService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
