/*
 * Copies this process's logcat lines into a file for each day, on a background thread. getInstance
 * keeps one helper built on the application context. start launches a LogDumper that runs logcat
 * filtered to this pid and appends each line to the file; stop ends it. Both are synchronized, and
 * calling start again while a dumper runs does nothing.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat output into a dated file under the app's files directory.
 */
public class LogcatHelper {

    private static LogcatHelper instance;
    private final File logDir;
    private LogDumper dumper;

    private LogcatHelper(Context context) {
        File base = context.getExternalFilesDir(null);
        // Uses the app's external storage when it is available and internal storage otherwise; in
        // both cases the folder lies inside this app's own directories.
        logDir = new File(base != null ? base : context.getFilesDir(), "log");
        logDir.mkdirs();
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (dumper == null) {
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            // The file name carries the day on which start was called, so a dumper that runs past
            // midnight keeps writing to the earlier day's file.
            dumper = new LogDumper(String.valueOf(Process.myPid()), new File(logDir, "opdj-" + day + ".log"));
            dumper.start();
        }
    }

    public synchronized void stop() {
        if (dumper != null) {
            dumper.stopLogs();
            dumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final String pid;
        private final File file;
        /**
         * Volatile because stopLogs sets it from a thread other than the one that reads the lines.
         */
        private volatile boolean running = true;
        private java.lang.Process logcat;

        LogDumper(String pid, File file) {
            super("LogcatHelper");
            setDaemon(true);
            this.pid = pid;
            this.file = file;
        }

        void stopLogs() {
            running = false;
            if (logcat != null) {
                // Ending the logcat process closes its output, so a readLine that is waiting for
                // the next line returns and run finishes.
                logcat.destroy();
            }
        }

        @Override
        public void run() {
            // The file is opened in append mode, so a restart on the same day adds to the existing
            // file.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + pid});
                BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                String line;
                while (running && (line = reader.readLine()) != null) {
                    out.write((line + "\n").getBytes("UTF-8"));
                }
            } catch (IOException e) {
                Log.w("LogcatHelper", "logcat not available: " + e.getMessage());
            }
        }
    }
}
