/*
 * Stand-in for the cocos2d-x engine's Lua-Java bridge. The Lua side is not here: each call prints
 * one line of what Lua receives to standard output and keeps it in received, where a test can read it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static int receive(String line) {
        received.add(line);
        System.out.println(line);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return receive("lua " + luaFunctionId + " <- " + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return receive("lua " + luaFunctionName + " <- " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return receive("lua release " + luaFunctionId);
    }
}
