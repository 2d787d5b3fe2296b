/*
 * Stand-in for the WeChat SDK's API handle (a sign-in service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * This stub declares only sendReq, unlike the WeChat SDK's IWXAPI, which also declares registerApp
 * and other methods.
 */
public interface IWXAPI {
    /** Hands the request to WeChat; false when WeChat can't take it. */
    boolean sendReq(SendAuth.Req req);
}
