/*
 * Replacement for LuaJava's LuaState, which no registry serves: a Lua globals table and a value
 * stack, handing the Lua work to LuaJ. Stack indexes are LuaJava's: 1 is the bottom, -1 the top.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {

    public final Globals globals = JsePlatform.standardGlobals();

    private final List<LuaValue> stack = new ArrayList<LuaValue>();

    private LuaValue get(int idx) {
        // An index past the top throws here, where Lua's C API reads it as none, so toNumber would
        // give 0 and toString null.
        return stack.get(idx < 0 ? stack.size() + idx : idx - 1);
    }

    public void pushString(String str) {
        stack.add(LuaValue.valueOf(str));
    }

    /** Pops the top value and sets it as global name. */
    public void setGlobal(String name) {
        globals.set(name, stack.remove(stack.size() - 1));
    }

    /** The value as a number, as Lua converts it (a numeric string gives its number), else 0. */
    public double toNumber(int idx) {
        LuaValue n = get(idx).tonumber();
        return n.isnil() ? 0 : n.todouble();
    }

    /** The value as a string (a number gives its text), else null, as Lua does. */
    public String toString(int idx) {
        LuaValue v = get(idx);
        return v.isstring() ? v.tojstring() : null;
    }
}
