package org.cocos2dx.lib;

/**
 * Stand-in for the engine's audio: it keeps whether music and effects were stopped.
 */
public class Cocos2dxHelper {
	public static boolean backgroundMusicStopped = false;
	public static boolean allEffectsStopped = false;

	public static void stopBackgroundMusic() {
		backgroundMusicStopped = true;
	}

	public static void stopAllEffects() {
		allEffectsStopped = true;
	}
}
