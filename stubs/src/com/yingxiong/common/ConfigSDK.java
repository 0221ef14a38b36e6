// Stand-in for the publisher's config SDK: it answers a device id made once per install of this process.
package com.yingxiong.common;

import java.util.UUID;

public class ConfigSDK {
    private static final ConfigSDK instance = new ConfigSDK();
    private final String deviceId = UUID.randomUUID().toString();

    public static ConfigSDK instance() {
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
