/*
 * Lists the supported login providers, each with a numeric code, a label, an enabled flag, the
 * BaseThird class to instantiate and an optional class name. getThirdClass gates instantiation: it
 * returns null when the type is disabled or when a non-empty class name cannot be loaded.
 * ThirdFactory then produces no platform. Codes are not contiguous, since 3 has no entry.
 */
package com.misaza.global.third;

public enum LoginType {
    TOURIST(0, "tourist", true, ThirdTourist.class, ""),
    FB(1, "facebook", true, ThirdFB.class, ""),
    GOOGLE(2, "google", true, ThirdGoogle.class, ""),
    WE_CHAT(4, "wechat", true, ThirdWeChat.class, ""),
    TWITTER(5, "twitter", true, ThirdTwitter.class, "");

    private final int code;
    private final boolean enabled;
    private final String className;
    private final Class<? extends BaseThird> thirdClass;
    private final String label;

    LoginType(int code, String label, boolean enabled, Class<? extends BaseThird> thirdClass, String className) {
        this.code = code;
        this.enabled = enabled;
        this.className = className;
        this.thirdClass = thirdClass;
        this.label = label;
    }

    /**
     * Linear search over values(); an unknown code such as 3 returns null, so callers must check.
     */
    public static LoginType fromCode(final int code) {
        for (LoginType lType : values()) {
            if (lType.code == code)
                return lType;
        }
        return null;
    }

    public Class<? extends BaseThird> getThirdClass() {
        if (!enabled)
            return null;

        // the optional SDK class must be present on the classpath
        if (null != className && className.length() > 0) {
            try {
                // Every entry shown passes an empty class name, so this check is skipped and
                // thirdClass is returned directly.
                Class.forName(className);
            } catch (Exception e) {
                return null;
            }
        }

        return thirdClass;
    }

    public int getCode() {
        return code;
    }
}
