/*
 * Lists payment channels with a numeric code and a display label. The MyCard sub-channels name
 * MY_CARD as their parent, and PayItemGroup groups items by that parent. __MAX__ is a disabled
 * entry that fromCode returns for unknown codes, so callers always get a non-null value. The
 * shorter constructors default enabled to true and the parent to null.
 */
package com.misaza.global.third.pay;

public enum PayChannel {
    GOOGLE_PLAY(2, "Google Pay"),
    MY_CARD(-2, "MyCard"),

    MYCARDBILLING_ZH839(MY_CARD, 3, "中華支付行動電話帳單"),
    MYCARDBILLING_SNDH(MY_CARD, 4, "中華支付市內電話帳單"),
    MYCARDBILLING_TGD(MY_CARD, 5, "台灣大哥大電信"),
    MYCARDBILLING_YT(MY_CARD, 6, "亞太電信"),
    MYCARDBILLING_WB(MY_CARD, 7, "台灣之星"),
    MYCARDBILLING_YC(MY_CARD, 8, "遠傳電信"),
    MYCARDPOINT(MY_CARD, 9, "MyCard會員扣點"),
    MYCARDINGAME(MY_CARD, 10, "MyCard點卡儲值"),

    __MAX__(false, -1, null);

    private final PayChannel parentChannel;
    private final int code;
    private final String label;
    private boolean enabled;

    PayChannel(PayChannel parent, boolean enabled, int code, String label) {
        this.parentChannel = parent;
        this.enabled = enabled;
        this.code = code;
        this.label = label;
    }

    PayChannel(PayChannel parent, int code, String label) {
        this(parent, true, code, label);
    }

    PayChannel(boolean enabled, int code, String label) {
        this(null, enabled, code, label);
    }

    PayChannel(int code, String label) {
        this(true, code, label);
    }

    /**
     * Only enabled channels match, and __MAX__ is disabled. Code 9 gives MYCARDPOINT and code -2
     * gives MY_CARD, while code 1 or -1 falls through to the __MAX__ fallback.
     */
    public static final PayChannel fromCode(final int code) {
        for (PayChannel pc : PayChannel.values()) {
            if (pc.isEnabled() && pc.getCode() == code) {
                return pc;
            }
        }
        return __MAX__;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public PayChannel getParentChannel() {
        return parentChannel;
    }
}
