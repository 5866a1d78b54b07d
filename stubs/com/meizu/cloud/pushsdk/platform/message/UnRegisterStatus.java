/*
 * Stand-in for the Meizu push SDK's UnRegisterStatus message type.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
