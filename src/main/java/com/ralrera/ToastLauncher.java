/*
 * Shows a fixed text message as Android toasts, built by chaining small getters that each return a
 * one-character string and bump a static counter. DoSmth is the entry point: it hands the context
 * to showToastCount, which queues five identical long toasts, and it catches any Exception so that
 * a failure only prints a stack trace. ll posts a native-library load onto the calling thread's
 * Looper. The class extends Activity, but every member is static, so none of them needs an
 * instance.
 */
package com.ralrera;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ToastLauncher extends Activity {

    /**
     * Counts getter calls since class load. Each showToastCount call adds 200 to it: 40 getters
     * per message times five messages.
     */
    private static int callCount = 0;
    /**
     * Starts at 180 (3 × 60) and is raised by one only in nextUpperM. The character getters leave
     * it alone.
     */
    private static int upperMCalls = 3 * 60;

    /**
     * Catching Exception turns any runtime failure from building or showing the toasts into a
     * printed stack trace. Errors are not caught and still propagate to the caller.
     */
    public static void DoSmth(final Context context) {
        try {
            showToastCount(context, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each character getter follows this pattern: return one fixed one-character string and count
     * the call, so every character placed in the message also adds one to callCount.
     */
    private static String getCharN() {
        callCount++;
        return "n";
    }

    private static String getCharOne() {
        callCount++;
        return "1";
    }

    private static String getCharF() {
        callCount++;
        return "f";
    }

    private static String getCharY() {
        callCount++;
        return "y";
    }

    private static String getCharM() {
        callCount++;
        return "m";
    }

    private static String getCharP() {
        callCount++;
        return "p";
    }

    private static String getDot() {
        callCount++;
        return ".";
    }

    private static String getCharB() {
        callCount++;
        return "b";
    }

    private static String getCharI() {
        callCount++;
        return "i";
    }

    private static String getCharUpperM() {
        callCount++;
        return "M";
    }

    private static String getCharL() {
        callCount++;
        return "l";
    }

    private static String getCharS() {
        callCount++;
        return "s";
    }

    private static String getCharT() {
        callCount++;
        return "t";
    }

    private static String getCharC() {
        callCount++;
        return "c";
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on such a thread or it
     * throws. Even with a zero delay, the Runnable runs on a later pass of that loop, after ll()
     * has returned. A failed load prints its stack trace and leaves the loop running.
     */
    public static void ll() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    System.loadLibrary("");
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }
        }, 0L);
    }

    private static String getCharD() {
        callCount++;
        return "d";
    }

    private static String getCharA() {
        callCount++;
        return "a";
    }

    private static String getPipe() {
        callCount++;
        return "|";
    }

    private static String getCharO() {
        callCount++;
        return "o";
    }

    private static String getSpace() {
        callCount++;
        return " ";
    }

    private static String getCharThree() {
        callCount++;
        return "3";
    }

    private static String getCharUpperB() {
        callCount++;
        return "B";
    }

    /**
     * Unlike the getters, this bumps upperMCalls rather than callCount, and it builds its value
     * with Character.toString instead of a literal.
     */
    private static String nextUpperM() {
        upperMCalls++;
        return Character.toString('M');
    }

    /**
     * Shows no toast. Its only effect is one nextUpperM call, which raises upperMCalls by one and
     * discards the returned string.
     */
    private static void showToastOnce(Context context) {
        nextUpperM();
    }

    // The message is assembled one character at a time; each getter bumps callCount.
    private static void showToastCount(final Context context, final int count) {
        // Java evaluates the + chain left to right, so the 40 getters run in text order and
        // callCount rises by 40 before makeText is called. show() only enqueues the toast, so the
        // five LENGTH_LONG toasts appear one after another rather than at once.
        Toast.makeText(context,
                getCharUpperM() + getCharO() + getCharD() + getCharI() + getCharF() + getCharI() + getCharE() + getCharD() + getSpace() + getCharB() + getCharY() + getSpace() + getCharUpperB() + getCharI() + getCharN() + getCharT() + getCharO() + getCharS() + getCharThree() + getCharOne() + getSpace() + getPipe() + getPipe() + getSpace() + getCharA() + getCharP() + getCharP() + getCharC() + getCharO() + getCharD() + getCharE() + getCharS() + getDot() + getCharE() + getCharX() + getCharA() + getCharM() + getCharP() + getCharL() + getCharE(),
                Toast.LENGTH_LONG).show();
        // Identical to the first toast. Because the full getter chain is repeated instead of
        // reusing a built string, each toast costs another 40 counter increments.
        Toast.makeText(context,
                getCharUpperM() + getCharO() + getCharD() + getCharI() + getCharF() + getCharI() + getCharE() + getCharD() + getSpace() + getCharB() + getCharY() + getSpace() + getCharUpperB() + getCharI() + getCharN() + getCharT() + getCharO() + getCharS() + getCharThree() + getCharOne() + getSpace() + getPipe() + getPipe() + getSpace() + getCharA() + getCharP() + getCharP() + getCharC() + getCharO() + getCharD() + getCharE() + getCharS() + getDot() + getCharE() + getCharX() + getCharA() + getCharM() + getCharP() + getCharL() + getCharE(),
                Toast.LENGTH_LONG).show();
        Toast.makeText(context,
                getCharUpperM() + getCharO() + getCharD() + getCharI() + getCharF() + getCharI() + getCharE() + getCharD() + getSpace() + getCharB() + getCharY() + getSpace() + getCharUpperB() + getCharI() + getCharN() + getCharT() + getCharO() + getCharS() + getCharThree() + getCharOne() + getSpace() + getPipe() + getPipe() + getSpace() + getCharA() + getCharP() + getCharP() + getCharC() + getCharO() + getCharD() + getCharE() + getCharS() + getDot() + getCharE() + getCharX() + getCharA() + getCharM() + getCharP() + getCharL() + getCharE(),
                Toast.LENGTH_LONG).show();
        Toast.makeText(context,
                getCharUpperM() + getCharO() + getCharD() + getCharI() + getCharF() + getCharI() + getCharE() + getCharD() + getSpace() + getCharB() + getCharY() + getSpace() + getCharUpperB() + getCharI() + getCharN() + getCharT() + getCharO() + getCharS() + getCharThree() + getCharOne() + getSpace() + getPipe() + getPipe() + getSpace() + getCharA() + getCharP() + getCharP() + getCharC() + getCharO() + getCharD() + getCharE() + getCharS() + getDot() + getCharE() + getCharX() + getCharA() + getCharM() + getCharP() + getCharL() + getCharE(),
                Toast.LENGTH_LONG).show();
        Toast.makeText(context,
                getCharUpperM() + getCharO() + getCharD() + getCharI() + getCharF() + getCharI() + getCharE() + getCharD() + getSpace() + getCharB() + getCharY() + getSpace() + getCharUpperB() + getCharI() + getCharN() + getCharT() + getCharO() + getCharS() + getCharThree() + getCharOne() + getSpace() + getPipe() + getPipe() + getSpace() + getCharA() + getCharP() + getCharP() + getCharC() + getCharO() + getCharD() + getCharE() + getCharS() + getDot() + getCharE() + getCharX() + getCharA() + getCharM() + getCharP() + getCharL() + getCharE(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Declared after its callers. Java resolves static methods regardless of their order in the
     * class, so moving it does not change behaviour.
     */
    private static String getCharE() {
        callCount++;
        return "e";
    }

    private static String getCharX() {
        callCount++;
        return "x";
    }
}
