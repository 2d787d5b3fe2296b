/*
 * Stand-in for the WeChat SDK's factory (a sign-in service, not rebuilt): the handle it makes
 * keeps the last request sent and reports that WeChat isn't there.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /** The last request handed to a stand-in handle. */
    public static SendAuth.Req lastReq;

    /**
     * The context and appId are ignored in this stub, unlike the SDK, whose handle is bound to
     * them.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendAuth.Req req) {
                lastReq = req;
                return false;
            }
        };
    }
}
