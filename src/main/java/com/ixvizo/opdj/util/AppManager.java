/*
 * Keeps a lazily created single instance and a public static stack of activities.
 * finishAllActivity finishes every non-null activity in the stack and then empties it. While the
 * stack is null or empty, it does nothing.
 */
package com.ixvizo.opdj.util;

import android.app.Activity;

import java.util.Stack;

public class AppManager {
    private static AppManager appManager;

    public static Stack<Activity> stack;

    public static AppManager getInstance() {
        if (appManager == null) {
            appManager = new AppManager();
        }

        return appManager;

    }

    public void finishAllActivity() {
        if (stack != null && stack.size() > 0) {
            for (Activity activity : stack) {
                if (activity != null) {
                    System.out.println("Finish Activity = " + activity.getClass());
                    activity.finish();

                }
            }

            stack.clear();
        }
    }
}
