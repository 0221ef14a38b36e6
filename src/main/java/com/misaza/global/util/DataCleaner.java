package com.misaza.global.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's stored values (SharedPreferences). The guest suid, under "g" + gameId, is also kept
 * in a backup store, so it survives clean. A key may hold an int or a String: each getter
 * answers its default when the key holds the other type.
 */
public final class DataCleaner {
    private static final String STORE = "hg_sdk_data";
    private static final String BACKUP_STORE = "hg_sdk_backup";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences backup(Context context) {
        return context.getSharedPreferences(BACKUP_STORE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        Object value = store(context).getAll().get(key);
        return value instanceof String ? (String) value : defValue;
    }

    /**
     * The String under key, or null when it is missing or holds an int.
     */
    public static String getStringPref(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        Object value = store(context).getAll().get(key);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public static void putInt(Context context, String key, int value) {
        store(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        store(context).edit().remove(key).apply();
    }

    public static void saveSuid(Context context, String gameId, String suid) {
        putString(context, "g" + gameId, suid);
        backup(context).edit().putString("g" + gameId, suid).apply();
    }

    public static void removeSuid(Context context, String gameId) {
        remove(context, "g" + gameId);
        backup(context).edit().remove("g" + gameId).apply();
    }

    public static String getBackupString(Context context, String key) {
        Object value = backup(context).getAll().get(key);
        return value instanceof String ? (String) value : "";
    }

    /**
     * The id under key, from the backup store when the main store has none.
     */
    public static String readId(Context context, String key) {
        String id = getString(context, key);
        if (StringUtils.isEmpty(id)) id = getBackupString(context, key);
        return id;
    }

    /**
     * A new random id, saved under key in both stores.
     */
    public static String generateId(Context context, String key) {
        String id = UUID.randomUUID().toString().replace("-", "");
        putString(context, key, id);
        backup(context).edit().putString(key, id).apply();
        return id;
    }

    /**
     * Clears the main store. The game's suid is first copied to the backup store.
     */
    public static void clean(Context context, String gameId) {
        String suid = getString(context, "g" + gameId);
        if (!StringUtils.isEmpty(suid)) {
            backup(context).edit().putString("g" + gameId, suid).apply();
        }
        store(context).edit().clear().apply();
    }
}
