/*
 * Keeps a static stack of BaseLayout pages per activity. start builds the page through its
 * Activity constructor and pushes it, dropping the top first when replace is set. It then calls
 * setParams, attach and onShow, and because attach replaces the activity's content view, the
 * newest page is what the screen shows. Back, pause, resume, activity results and new intents go
 * only to the top page, and destroy drops the activity's stack.
 */
package com.misaza.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen layouts inside HgActivity, one stack per activity. The top layout's view is the
 * activity's content.
 */
public class LayoutManager {

    public static class Params<K, V> {
        /**
         * Package-private so start can read it directly; put returns this so calls can be chained.
         */
        final Map<K, V> map = new HashMap<K, V>();

        public Params<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }
    }

    private static final Map<Activity, List<BaseLayout>> stacks = new HashMap<Activity, List<BaseLayout>>();

    public static Params<String, Object> newParams() {
        return new Params<String, Object>();
    }

    public static void show(Activity activity, Class<? extends BaseLayout> cls, Params<String, Object> params) {
        start(activity, cls, params, false);
    }

    /**
     * replace: the new layout takes the top one's place instead of going over it.
     */
    public static void start(Activity activity, Class<? extends BaseLayout> cls, Params<String, Object> params, boolean replace) {
        BaseLayout layout;
        try {
            layout = cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Logger.log("hgsdk", "start layout failed: " + cls + ", " + e);
            return;
        }
        List<BaseLayout> stack = stacks.get(activity);
        if (stack == null) {
            stack = new ArrayList<BaseLayout>();
            stacks.put(activity, stack);
        }
        if (replace && !stack.isEmpty()) {
            // The replaced page gets no callback. It is only taken off the list, and its view
            // disappears when attach sets the new content.
            stack.remove(stack.size() - 1);
        }
        // Pages leave the stack only through replace or destroy.
        stack.add(layout);
        // A null params becomes an empty map so setParams can still look up "data".
        layout.setParams(params == null ? new HashMap<String, Object>() : params.map);
        layout.attach();
        layout.onShow();
    }

    private static BaseLayout top(Activity activity) {
        List<BaseLayout> stack = stacks.get(activity);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public static boolean handleBackPress(Activity activity) {
        BaseLayout layout = top(activity);
        // Returns false when there is no page or the top page does not handle back, so the caller
        // falls back to its default.
        return layout != null && layout.onBackPressed();
    }

    public static void pause(Activity activity) {
        BaseLayout layout = top(activity);
        if (layout != null) layout.onPause();
    }

    public static void resume(Activity activity) {
        BaseLayout layout = top(activity);
        if (layout != null) layout.onResume();
    }

    public static void destroy(Activity activity) {
        // Pages get no callback; removing the entry means the static map no longer refers to the
        // activity.
        stacks.remove(activity);
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseLayout layout = top(activity);
        if (layout != null) layout.onActivityResult(requestCode, resultCode, data);
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        BaseLayout layout = top(activity);
        if (layout != null) layout.onNewIntent(intent);
    }
}
