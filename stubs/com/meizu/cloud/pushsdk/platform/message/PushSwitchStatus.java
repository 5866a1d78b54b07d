/*
 * Stand-in for the Meizu push SDK's PushSwitchStatus message type.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
