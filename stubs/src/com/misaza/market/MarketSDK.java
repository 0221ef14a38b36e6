// Stand-in for the marketing SDK (AppsFlyer, Facebook and Firebase events): it keeps its config and
// records and logs every event it is sent instead of sending it to those services.
package com.misaza.market;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MarketSDK {
    /** One sent event: the channel ("appsflyer", "facebook", "firebase"), name, price (or null) and bundle (or null). */
    public static class Event {
        public final String channel;
        public final String name;
        public final Double price;
        public final Bundle values;

        Event(String channel, String name, Double price, Bundle values) {
            this.channel = channel;
            this.name = name;
            this.price = price;
            this.values = values;
        }
    }

    public static MkConfig config;
    public static final List<Event> events = new ArrayList<>();

    public static void init(Context context, MkConfig mkConfig) {
        config = mkConfig;
        Log.i("MarketSDK", "init log:" + mkConfig.isLog() + " extras:" + mkConfig.getThirdExtras());
    }

    private static void record(String channel, String name, Double price, Bundle values) {
        events.add(new Event(channel, name, price, values));
        Log.i("MarketSDK", channel + " event:" + name + " price:" + price + " values:" + values);
    }

    public static void sendAppsflyerEvent(String name, Bundle values) {
        record("appsflyer", name, null, values);
    }

    public static void sendFacebookEvent(String name) {
        record("facebook", name, null, null);
    }

    public static void sendFacebookEvent(String name, double price) {
        record("facebook", name, price, null);
    }

    public static void sendFacebookEvent(String name, Bundle values) {
        record("facebook", name, null, values);
    }

    public static void sendFacebookEvent(String name, double price, Bundle values) {
        record("facebook", name, price, values);
    }

    public static void sendFirebaseEvent(String name, Bundle values) {
        record("firebase", name, null, values);
    }
}
