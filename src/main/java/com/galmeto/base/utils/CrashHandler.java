/*
 * A singleton that init installs as the default uncaught-exception handler. On a crash it appends
 * a timestamp, the thread name and the stack trace to crash.log in the app's files directory. It
 * then passes the exception to the handler that was set before it.
 */
package com.galmeto.base.utils;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes an uncaught exception to files/crash.log, then hands it to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private File logFile;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application application) {
        logFile = new File(application.getFilesDir(), "crash.log");
        // Without this check a second init would store this handler as its own previous one, and
        // it would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(System.currentTimeMillis() + " " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException ignored) {
        }
        if (previous != null) previous.uncaughtException(thread, e);
    }
}
