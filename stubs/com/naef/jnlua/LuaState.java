// Stand-in for JNLua's LuaState: a Lua stack over LuaJ, which does the Lua work. Index 1 is the
// bottom of the stack and -1 its top; while a registered Java function runs, its arguments are the stack.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	private List<LuaValue> stack = new ArrayList<>();

	private LuaValue get(int index) {
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
	}

	private LuaValue[] top(int count) {
		return stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[0]);
	}

	public void register(String moduleName, NamedJavaFunction[] namedJavaFunctions) {
		LuaTable table = new LuaTable();
		for (final NamedJavaFunction function : namedJavaFunctions) {
			table.set(function.getName(), new VarArgFunction() {
				@Override
				public Varargs invoke(Varargs args) {
					List<LuaValue> caller = stack;
					stack = new ArrayList<>();
					for (int i = 1; i <= args.narg(); i++) stack.add(args.arg(i));
					try {
						return LuaValue.varargsOf(top(function.invoke(LuaState.this)));
					} finally {
						stack = caller;
					}
				}
			});
		}
		globals.set(moduleName, table);
		stack.add(table);
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) stack.remove(stack.size() - 1);
	}

	/**
	 * A non-string argument throws LuaJ's LuaError here, unlike JNLua, where checkString throws
	 * its own LuaRuntimeException.
	 */
	public String checkString(int index) {
		return get(index).checkjstring();
	}

	public void pushNil() {
		stack.add(LuaValue.NIL);
	}

	public boolean next(int index) {
		LuaValue table = get(index);
		Varargs entry = table.next(get(-1));
		pop(1);
		if (entry.arg1().isnil()) return false;
		stack.add(entry.arg1());
		stack.add(entry.arg(2));
		return true;
	}

	public LuaType type(int index) {
		return LuaType.values()[get(index).type()];
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public int toInteger(int index) {
		return get(index).toint();
	}

	public double toNumber(int index) {
		return get(index).todouble();
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public void load(String chunk, String chunkName) {
		stack.add(globals.load(chunk, chunkName));
	}

	/**
	 * Errors raised by the called Lua code come out as LuaJ's LuaError, unlike JNLua, which wraps
	 * them in LuaRuntimeException.
	 */
	public void call(int argCount, int returnCount) {
		LuaValue[] args = top(argCount);
		pop(argCount);
		LuaValue function = get(-1);
		pop(1);
		Varargs results = function.invoke(LuaValue.varargsOf(args));
		for (int i = 1; i <= (returnCount < 0 ? results.narg() : returnCount); i++) stack.add(results.arg(i));
	}
}
