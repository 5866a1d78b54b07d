package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import cn.solredor.service.MatchService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts AppActivity as the console does and reads what the Lua side received. */
public final class GameHost {
    private GameHost() {
    }

    /**
     * Creates, starts and resumes AppActivity, then lets the main and GL threads run. As in the console,
     * MatchService's binder answers the activity's bind on pause.
     */
    public static ActivityController<AppActivity> start() {
        Cocos2dxLuaJavaBridge.received.clear();
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(MatchService.class).create().get().onBind(new Intent(app, MatchService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MatchService.class), binder);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return controller;
    }

    /** Runs what the main looper and the GL thread have queued, then the main looper again. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AppActivity.self.runOnGLThread(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("GL thread did not run");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua received for a function id or global name, in order. */
    public static List<String> lua(Object target) {
        String head = "lua " + target + " <- ";
        List<String> values = new ArrayList<>();
        synchronized (Cocos2dxLuaJavaBridge.received) {
            for (String line : Cocos2dxLuaJavaBridge.received) {
                if (line.startsWith(head)) {
                    values.add(line.substring(head.length()));
                }
            }
        }
        return values;
    }
}
