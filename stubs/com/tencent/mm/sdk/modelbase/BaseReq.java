/* Stand-in for the WeChat SDK's BaseReq (billing by the WeChat app, which can't be had). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
