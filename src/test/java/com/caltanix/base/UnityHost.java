/*
 * Runs PlatformUtil calls, given in the calls system property and separated by semicolons, inside
 * Robolectric as if the game made them, then prints everything the game object received. Each call
 * is either a static field assignment or a static method call with space-separated arguments,
 * found by name and argument count through reflection. The main looper is drained after each
 * method, then drained again over a short wait so answers from background threads arrive.
 * blockExit keeps System.exit from ending the JVM.
 */
package com.caltanix.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The example: does Unity's part and makes the game's calls (see README). */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        blockExit();
        // Example: -Dcalls="toast hi; vibrate 300" makes two calls; empty pieces, such as a
        // trailing semicolon, are skipped.
        for (String call : System.getProperty("calls", "").trim().split("\\s*;\\s*")) {
            if (!call.isEmpty()) {
                System.out.println("> " + call + " -> " + callStatic(call));
            }
        }
        // Twenty rounds of 100 ms give background answers about two seconds to arrive.
        for (int i = 0; i < 20; i++) { // answers from background threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.setSecurityManager(null);
        System.out.println("The game object received:");
        UnityPlayer.messages.forEach(System.out::println);
    }

    /** "name=value" sets a static field, as C#'s SetStatic; "name arg ..." calls a static method, as CallStatic. */
    static Object callStatic(String call) {
        String[] words = call.split("=", 2);
        try {
            // Only a word-character name before the first = counts as an assignment, so
            // "isEmulator=true" sets a field while "toast a=b" is still a method call.
            if (words[0].matches("\\w+") && words.length == 2) {
                Field field = PlatformUtil.class.getField(words[0]);
                field.set(null, convert(words[1], field.getType()));
                return field.get(null);
            }
            words = call.split("\\s+");
            for (Method method : PlatformUtil.class.getMethods()) {
                // The first public method with a matching name and argument count is called;
                // overloads with the same count are not told apart.
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = convert(words[i + 1], method.getParameterTypes()[i]);
                    }
                    Object result = method.invoke(null, args);
                    // Idling the main looper runs work the method posted, such as toasts or
                    // activity starts.
                    shadowOf(Looper.getMainLooper()).idle();
                    return result;
                }
            }
            return "no such method";
        } catch (Exception e) {
            // For a failed invoke, the cause is shown, which is the method's own exception.
            return "threw " + (e.getCause() != null ? e.getCause() : e);
        }
    }

    static Object convert(String value, Class<?> type) {
        // Only int and boolean are converted; every other parameter type gets the string as given.
        // A non-number for an int throws NumberFormatException, which callStatic reports as
        // "threw".
        return type == int.class ? Integer.valueOf(value) : type == boolean.class ? Boolean.valueOf(value) : value;
    }

    /** System.exit would end Unity's process; here it must not end the JVM. */
    static void blockExit() {
        // checkPermission allows everything; only checkExit refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ") stopped");
            }
        });
    }
}
