// Stand-in for the marketing SDK's configuration (AppsFlyer/Facebook/Firebase keys and the log switch).
package com.misaza.market;

import java.util.HashMap;
import java.util.Map;

public class MkConfig {
    private boolean log;
    private final Map<String, String> thirdExtras = new HashMap<>();

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isLog() {
        return log;
    }

    public void putThirdExtra(String key, String value) {
        thirdExtras.put(key, value);
    }

    public Map<String, String> getThirdExtras() {
        return thirdExtras;
    }
}
