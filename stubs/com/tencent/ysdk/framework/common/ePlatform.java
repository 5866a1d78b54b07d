/*
 * Stand-in for the YSDK sign-in SDK's platform type: a login record's number is its ordinal.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX;

    /** The platform of a login record's number (1 QQ, 2 WeChat); None for any other number. */
    public static ePlatform getEnum(int value) {
        return value == 1 || value == 2 ? values()[value] : None;
    }
}
