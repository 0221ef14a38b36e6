/*
 * Holds the SDK settings as plain mutable fields: game and product identifiers, a list of server
 * URLs and a map of third-party keys. copyFrom overwrites every field from another Config.
 * toString renders the settings as one line of text for logs.
 */
package com.misaza.global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK settings handed to SDKManager.init. thirdConfig holds the third-party keys (FB_APP_ID,
 * TWITTER_KEY, TWITTER_SECRET, WECHAT_TOKEN_URL; WECHAT_APP_ID and WECHAT_APP_SECRET come from the
 * server's init reply).
 */
public class Config {
    private String gameId;
    private String productCode;
    private String productKey;
    private String projectId;
    private String[] urlServer;
    /**
     * Starts as an empty map, so getThirdConfig returns non-null unless setThirdConfig was given
     * null.
     */
    private Map<String, Object> thirdConfig = new HashMap<>();

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String[] getUrlServer() {
        return urlServer;
    }

    public void setUrlServer(String[] urlServer) {
        this.urlServer = urlServer;
    }

    public Map<String, Object> getThirdConfig() {
        return thirdConfig;
    }

    public void setThirdConfig(Map<String, Object> thirdConfig) {
        this.thirdConfig = thirdConfig;
    }

    /**
     * Shallow for urlServer, since both objects then share one array. thirdConfig is copied into a
     * new HashMap, so later puts on either side stay apart. A null source map becomes an empty
     * map.
     */
    public void copyFrom(Config config) {
        gameId = config.gameId;
        productCode = config.productCode;
        productKey = config.productKey;
        projectId = config.projectId;
        urlServer = config.urlServer;
        thirdConfig = config.thirdConfig == null ? new HashMap<String, Object>() : new HashMap<>(config.thirdConfig);
    }

    @Override
    public String toString() {
        // productKey is left out of this text.
        return "Config{gameId=" + gameId + ", productCode=" + productCode + ", projectId=" + projectId
                + ", urlServer=" + Arrays.toString(urlServer) + ", thirdConfig=" + thirdConfig + "}";
    }
}
