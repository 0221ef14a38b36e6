// Stand-in for the publisher's action-record SDK (the BDC data sink): it records and logs each JSON action.
package com.yingxiong.recordsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RecordSDK {
    private static final RecordSDK instance = new RecordSDK();
    public final List<String> actions = new ArrayList<>();

    public static RecordSDK getInstance() {
        return instance;
    }

    public void toRecordActionByJson(String json) {
        actions.add(json);
        Log.i("RecordSDK", "record:" + json);
    }
}
