/*
 * Keeps a static reference to the process's application, set in onCreate, and a static stack of
 * live activities that BaseActivity pushes on create and removes on destroy. MultiDex is installed
 * when the base context is attached.
 */
package com.pelveno.pdfmaster.viewer.free.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import java.util.Stack;

public class BaseApplication extends Application {
    //上下文
    public static BaseApplication instance;

    public static Stack<Activity> activityStack;

    public static BaseApplication getInstance() {
        // Returns null until onCreate has run.
        return BaseApplication.instance;
    }

    public final void pushActivity(Activity activity) {
        // The stack is created lazily on the first push or remove, so neither method has to check
        // for null.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public final void removeActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Removal matches by equals; removing an activity that is not on the stack leaves the
        // stack unchanged.
        activityStack.remove(activity);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
