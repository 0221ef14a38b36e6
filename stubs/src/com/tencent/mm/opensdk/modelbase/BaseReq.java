// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (stubs/): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
