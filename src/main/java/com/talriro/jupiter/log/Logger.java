/*
 * Keeps a static list of adapters; t() makes a Printer bound to one sub-tag whose d and e calls go
 * to each adapter in the order added.
 */
package com.talriro.jupiter.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's logger: each line goes to every added adapter, under a one-call tag from t().
 */
public class Logger {
    /**
     * With no adapters added, every log call does nothing.
     */
    private static final List<AndroidLogAdapter> sAdapters = new ArrayList<>();

    public static void clearLogAdapters() {
        sAdapters.clear();
    }

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        sAdapters.add(adapter);
    }

    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            log(Log.DEBUG, message);
        }

        public void e(String message) {
            log(Log.ERROR, message);
        }

        public void e(Throwable throwable, String message) {
            // The stack trace follows the message and " : "; a null message gives the bare trace.
            log(Log.ERROR, (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable));
        }

        private void log(int priority, String message) {
            for (AndroidLogAdapter adapter : sAdapters) {
                adapter.log(priority, tag, message);
            }
        }
    }
}
