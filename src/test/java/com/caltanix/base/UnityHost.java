package com.caltanix.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: does the host's (Unity's) part under Robolectric and makes the game's calls, e.g.
 * mvn -q test -Dtest=UnityHost -Dcalls="copy2Clipboard hello; pasteByClipboard; AppEntrance=appMain; getEntrance"
 * "name=value" sets a static field of PlatformUtil (C#'s SetStatic); "name arg ..." calls a static method (CallStatic).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        blockExit();
        try {
            for (String call : System.getProperty("calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    System.out.println("> " + call.trim() + " -> " + callStatic(call.trim()));
                }
            }
            for (int i = 0; i < 20; i++) { // answers from background threads
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setSecurityManager(null);
        }
        System.out.println("The game object received:");
        UnityPlayer.messages.forEach(System.out::println);
    }

    static Object callStatic(String call) throws Exception {
        try {
            if (call.matches("\\w+=.*")) {
                Field field = PlatformUtil.class.getField(call.substring(0, call.indexOf('=')).trim());
                field.set(null, convert(call.substring(call.indexOf('=') + 1).trim(), field.getType()));
                return field.get(null);
            }
            String[] words = call.split("\\s+");
            for (Method method : PlatformUtil.class.getMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = convert(words[i + 1], method.getParameterTypes()[i]);
                    }
                    Object result = method.invoke(null, args);
                    shadowOf(Looper.getMainLooper()).idle();
                    return result;
                }
            }
            return "no PlatformUtil." + words[0] + " with " + (words.length - 1) + " arguments";
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return "threw " + cause;
        }
    }

    static Object convert(String value, Class<?> type) {
        if (type == int.class) {
            return Integer.valueOf(value);
        }
        return type == boolean.class ? Boolean.valueOf(value) : value;
    }

    /** In Unity System.exit ends the game's process; here it must not end the JVM. */
    static void blockExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ") stopped: the host would end here");
            }
        });
    }
}
