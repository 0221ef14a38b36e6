package com.misaza.global.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtils {
    /**
     * The id of the resource with the same type and name in the context's package, so the SDK's
     * resources are found when they are merged into the game's. Falls back to the given id.
     */
    public static int resolveResource(Context context, int id) {
        if (id == 0) return 0;
        try {
            Resources res = context.getResources();
            int resolved = res.getIdentifier(res.getResourceEntryName(id), res.getResourceTypeName(id), context.getPackageName());
            return resolved != 0 ? resolved : id;
        } catch (Resources.NotFoundException e) {
            return id;
        }
    }
}
