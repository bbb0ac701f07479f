/*
 * Stand-in for the WeChat SDK's BaseResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
