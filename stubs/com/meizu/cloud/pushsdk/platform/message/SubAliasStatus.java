/*
 * Stand-in for the Meizu push SDK's SubAliasStatus message type.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
