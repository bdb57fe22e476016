/*
 * Stand-in for the game's native library "game" (the Cocos2d-x engine and its Lua scripts):
 * MainActivity loads it; it asks for JNI 1.6 and holds nothing else.
 */
int JNI_OnLoad(void *vm, void *reserved) {
	return 0x00010006;
}
