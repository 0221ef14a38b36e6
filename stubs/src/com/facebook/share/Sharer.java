// Stand-in for the Facebook Android SDK's com.facebook.share.Sharer (stubs/): the result of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
