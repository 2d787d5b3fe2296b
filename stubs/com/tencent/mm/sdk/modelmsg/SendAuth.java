/*
 * Stand-in for the WeChat SDK's auth request (a sign-in service, not rebuilt).
 */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
