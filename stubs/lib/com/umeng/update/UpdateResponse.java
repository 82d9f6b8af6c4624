/*
 * Stand-in for Umeng update's UpdateResponse (the SDK is not served by the registry).
 */
package com.umeng.update;

public class UpdateResponse {
    public final String version;
    public final String updateLog;

    public UpdateResponse(String version, String updateLog) {
        this.version = version;
        this.updateLog = updateLog;
    }
}
