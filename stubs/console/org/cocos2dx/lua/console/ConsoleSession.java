/*
 * The start's session: creates, starts and resumes AppActivity as Android does, binds MatchService
 * when the activity binds it, and reads one Lua bridge call or host command per line of standard input.
 */
package org.cocos2dx.lua.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

import cn.solredor.service.MatchService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs AppActivity under Robolectric, with MatchService's binder registered for binding and a
 * media provider for the camera, then drives it from standard input. A reader thread queues each
 * line, and an empty Optional marks end of input. Before handling each line, the main loop
 * advances the main looper by the real time that has passed. A line is pause, resume, click,
 * intent, or a public static method call whose words are converted to its parameter types. After
 * each line, settle runs the main and GL threads, and showScreen prints any new toast, dialog or
 * started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    private Application app;
    private ActivityController<AppActivity> controller;
    private MatchService matchService;
    private Dialog lastDialog;
    private int toastCount;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device's external storage and media provider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        matchService = Robolectric.buildService(MatchService.class).create().get();
        IBinder binder = matchService.onBind(new Intent(app, MatchService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MatchService.class), binder);

        controller = Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("started " + AppActivity.class.getName());
        settle();

        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                System.out.println("error: " + e);
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        long last = System.nanoTime();
        while (true) {
            // The host's clock follows real time, also while waiting for input (the idle exit reads it).
            Optional<String> next = lines.poll(1, TimeUnit.SECONDS);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            if (next == null) {
                showScreen();
                continue;
            }
            if (!next.isPresent()) {
                break;
            }
            List<String> words = split(next.get());
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            try {
                execute(words);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception | LinkageError | AssertionError e) {
                System.out.println("error: " + e);
            }
            settle();
        }
        System.out.println("end of input");
    }

    private void execute(List<String> words) throws Exception {
        String head = words.get(0);
        switch (head) {
            case "pause":
                controller.pause();
                Intent bound;
                // Services started while pausing are drained, and any aimed at MatchService get
                // onBind on the one existing instance.
                while ((bound = shadowOf(app).getNextStartedService()) != null) {
                    if (bound.getComponent() != null && MatchService.class.getName().equals(bound.getComponent().getClassName())) {
                        matchService.onBind(bound);
                    }
                }
                return;
            case "resume":
                controller.resume();
                return;
            case "click":
                click(words.size() > 1 ? words.get(1) : "");
                return;
            case "intent":
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words.get(1))));
                return;
            default:
                call(head.replace('/', '.'), words.get(1), words.subList(2, words.size()));
        }
    }

    private void click(String which) {
        int button = "positive".equals(which) ? DialogInterface.BUTTON_POSITIVE
                : "negative".equals(which) ? DialogInterface.BUTTON_NEGATIVE
                : "neutral".equals(which) ? DialogInterface.BUTTON_NEUTRAL : 0;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (button == 0 || !(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new IllegalStateException("no " + which + " button on screen");
        }
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    private void call(String className, String methodName, List<String> args) throws Exception {
        Class<?> type = Class.forName(className);
        for (Method method : type.getMethods()) {
            // Methods are tried in the order getMethods returns them, and the first static one
            // with a matching count whose arguments all convert is called. For example, "a.B f 3"
            // skips f(boolean), because 3 is neither true nor false, and calls f(int).
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = convert(method.getParameterTypes(), args);
            if (values != null) {
                Object result = method.invoke(null, values);
                System.out.println("=> " + (method.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
                return;
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " argument(s)");
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String arg = args.get(i);
                Class<?> t = types[i];
                if (t == int.class || t == Integer.class) {
                    values[i] = Integer.parseInt(arg);
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.parseLong(arg);
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.parseFloat(arg);
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.parseDouble(arg);
                } else if (t == boolean.class || t == Boolean.class) {
                    if (!arg.equals("true") && !arg.equals("false")) {
                        return null;
                    }
                    values[i] = Boolean.parseBoolean(arg);
                } else if (t == String.class) {
                    values[i] = arg;
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** Lets the main and GL threads run a few rounds, then prints what the screen shows anew. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            controller.get().runOnGLThread(done::countDown);
            // If the GL thread is still busy after ten seconds, the wait ends without an error.
            done.await(10, TimeUnit.SECONDS);
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        showScreen();
    }

    private void showScreen() {
        if (ShadowToast.shownToastCount() != toastCount) {
            toastCount = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            StringBuilder sb = new StringBuilder("dialog:");
            if (dialog instanceof AlertDialog) {
                sb.append(" title \"").append(shadowOf((AlertDialog) dialog).getTitle())
                        .append("\" message \"").append(shadowOf((AlertDialog) dialog).getMessage()).append('"');
                String[] names = {"positive", "negative", "neutral"};
                int[] ids = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
                for (int i = 0; i < ids.length; i++) {
                    Button b = ((AlertDialog) dialog).getButton(ids[i]);
                    if (b != null && b.getText() != null && b.getText().length() > 0) {
                        sb.append(' ').append(names[i]).append(" \"").append(b.getText()).append('"');
                    }
                }
            } else {
                sb.append(' ').append(dialog.getClass().getName());
            }
            System.out.println(sb);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity: " + (started.getAction() != null ? started.getAction() : started.getComponent())
                    + (started.getData() != null ? " " + started.getData() : ""));
        }
    }

    /** Splits a line at spaces; double or single quotes keep spaces inside a word. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : line.trim().toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
