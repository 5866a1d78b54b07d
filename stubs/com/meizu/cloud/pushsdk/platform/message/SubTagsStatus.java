/*
 * Stand-in for the Meizu push SDK's SubTagsStatus message type.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
