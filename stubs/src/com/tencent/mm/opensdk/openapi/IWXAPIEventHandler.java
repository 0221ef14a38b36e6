// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPIEventHandler (stubs/): receives WeChat's
// answer read by IWXAPI.handleIntent.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
