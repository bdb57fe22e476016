package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the engine's Lua bridge: it keeps what each Lua function id was handed and whether
 * it was released, so a caller can see what reached Lua.
 */
public class Cocos2dxLuaJavaBridge {
	private static final HashMap<Integer, List<String>> calls = new HashMap<Integer, List<String>>();
	private static final HashSet<Integer> released = new HashSet<Integer>();

	/**
	 * Only records the value; the engine's native method calls into Lua instead.
	 */
	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		List<String> values = calls.get(luaFunctionId);
		if (values == null) {
			values = new ArrayList<String>();
			calls.put(luaFunctionId, values);
		}
		values.add(value);
		return 0;
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		released.add(luaFunctionId);
		return 0;
	}

	/** What the function was handed, in order; empty when nothing reached it. */
	public static synchronized List<String> callsOf(int luaFunctionId) {
		List<String> values = calls.get(luaFunctionId);
		return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
	}

	public static synchronized boolean isReleased(int luaFunctionId) {
		return released.contains(luaFunctionId);
	}
}
