/*
 * Builds a configured login platform for a LoginType by reflection. It looks up the type's
 * BaseThird class, calls its constructor taking an Activity, then passes params to configure. Any
 * failure, including a null type or a disabled one, yields null and a log line instead of an
 * exception.
 */
package com.misaza.global.third;

import android.app.Activity;

import com.misaza.global.util.Logger;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ThirdFactory {

    public static ThirdPlatform createThird(final Activity activity, final LoginType type, final Map<String, Object> params) {
        BaseThird impl = null;
        try {
            Class<? extends BaseThird> clz = type.getThirdClass();
            if (clz != null) {
                // getConstructor finds only public constructors; a non-public one throws
                // NoSuchMethodException here and the method returns null.
                Constructor<? extends BaseThird> ctor = clz.getConstructor(Activity.class);
                impl = ctor.newInstance(activity);
                impl.configure(params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            impl = null;

            final String errMsg = "ThirdFactory createThird exception " + ex.toString();
            Logger.info(errMsg);
        }
        return impl;
    }


}
