/*
 * Stand-in for Umeng social's UMServiceFactory (the SDK is not served by the registry).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
