/*
 * Keeps one stack of BaseDialog per activity in a static map. show builds the dialog by
 * reflection, closes the top dialog when replace is set, hides the top one unless key_overlay is
 * true, and then pushes, loads params and shows the new one. dismiss pops the top and either
 * reshows the new top or finishes the activity once the stack is empty. closeAll and destroy empty
 * the stack, and the dispatch methods pass activity events to every stacked dialog.
 */
package com.misaza.global.ui.dialog.manger;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 每个 Activity 一个弹窗栈: 新弹窗显示在栈顶弹窗之上("key_overlay"), 不叠加时栈顶弹窗先隐藏;
 * 最后一个弹窗关闭时 Activity 结束。
 */
public class DialogManager {
    private static final Map<Activity, LinkedList<BaseDialog>> dialogs = new HashMap<>();

    public static Params newParams() {
        return new Params();
    }

    public static void show(Activity activity, Class<? extends BaseDialog> cls, Params params) {
        show(activity, cls, params, false);
    }

    /**
     * replace: 新弹窗替换栈顶弹窗
     */
    public static void show(Activity activity, Class<? extends BaseDialog> cls, Params params, boolean replace) {
        BaseDialog dialog;
        try {
            // The class needs a public constructor taking exactly an Activity; without one the
            // error is logged and nothing is pushed or shown.
            dialog = cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Logger.log("DialogManager", "create " + cls.getName() + " failed: " + e);
            return;
        }
        LinkedList<BaseDialog> stack = dialogs.get(activity);
        if (stack == null) {
            stack = new LinkedList<>();
            dialogs.put(activity, stack);
        }
        // With replace, the old top is closed first, so the overlay check below applies to the
        // dialog that was under it.
        if (replace && !stack.isEmpty()) {
            close(stack.removeLast());
        }
        // Only Boolean.TRUE counts as overlay. A missing key or the string "true" hides the
        // current top, and dismiss shows it again later.
        if (!stack.isEmpty() && !Boolean.TRUE.equals(params.get("key_overlay"))) {
            stack.getLast().hide();
        }
        stack.add(dialog);
        // Params are set before show because show runs onCreate, whose bindViews may already read
        // them.
        dialog.onParamsLoaded(params);
        dialog.show();
        dialog.onShow();
    }

    /**
     * 关闭栈顶弹窗, 栈空时结束 Activity
     */
    public static void dismiss(Activity activity) {
        LinkedList<BaseDialog> stack = dialogs.get(activity);
        if (stack != null && !stack.isEmpty()) {
            close(stack.removeLast());
        }
        // Also reached when the activity has no stack at all, so dismiss on an activity without
        // dialogs still finishes it.
        if (stack == null || stack.isEmpty()) {
            dialogs.remove(activity);
            activity.finish();
        } else if (!stack.getLast().isShowing()) {
            stack.getLast().show();
        }
    }

    public static void closeAll(Activity activity) {
        destroy(activity);
        activity.finish();
    }

    public static void destroy(Activity activity) {
        LinkedList<BaseDialog> stack = dialogs.remove(activity);
        if (stack == null) {
            return;
        }
        // Closes from top to bottom, and close calls onDismiss before each dismiss.
        while (!stack.isEmpty()) {
            close(stack.removeLast());
        }
    }

    public static void pause(Activity activity) {
        for (BaseDialog dialog : list(activity)) {
            dialog.onPause();
        }
    }

    public static void resume(Activity activity) {
        for (BaseDialog dialog : list(activity)) {
            dialog.onResume();
        }
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseDialog dialog : list(activity)) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        for (BaseDialog dialog : list(activity)) {
            dialog.onNewIntent(intent);
        }
    }

    private static ArrayList<BaseDialog> list(Activity activity) {
        LinkedList<BaseDialog> stack = dialogs.get(activity);
        // Works on a copy, so a hook that shows or dismisses dialogs does not disturb the loop.
        // Events go bottom to top and reach hidden dialogs as well.
        return stack == null ? new ArrayList<BaseDialog>() : new ArrayList<>(stack);
    }

    private static void close(BaseDialog dialog) {
        dialog.onDismiss();
        dialog.dismiss();
    }

    /**
     * HashMap with a chaining put; the whole map becomes the new dialog's params.
     */
    public static class Params extends HashMap<String, Object> {
        public Params putExtra(String key, Object value) {
            put(key, value);
            return this;
        }
    }
}
