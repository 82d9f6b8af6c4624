/*
 * Stand-in for Umeng social's SinaSsoHandler (the SDK is not served by the registry).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5650);
    }
}
