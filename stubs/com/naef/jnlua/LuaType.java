// Stand-in for JNLua's LuaType: the Lua types, in the order of LuaJ's type numbers.
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

	public String displayText() {
		return name().toLowerCase();
	}
}
