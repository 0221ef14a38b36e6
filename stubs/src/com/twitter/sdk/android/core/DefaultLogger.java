// Stand-in for Twitter Kit's com.twitter.sdk.android.core.DefaultLogger (stubs/): the log level.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int level) {
    }
}
