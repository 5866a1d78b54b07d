/*
 * The start: plays the Lua side of the game from a console. It runs ConsoleSession under Robolectric,
 * which stands in for Android here, and exits when standard input ends.
 */
package org.cocos2dx.lua.console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class LuaConsole {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("error: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
