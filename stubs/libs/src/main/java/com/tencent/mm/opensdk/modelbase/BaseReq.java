// Stand-in for the WeChat SDK's BaseReq: the base of the requests sent with IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
