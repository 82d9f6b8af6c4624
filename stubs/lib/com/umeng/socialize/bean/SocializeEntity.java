/*
 * Stand-in for Umeng social's SocializeEntity (the SDK is not served by the registry).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
