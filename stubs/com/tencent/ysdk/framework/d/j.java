/*
 * Stand-in for the YSDK sign-in SDK's request listener: gets the server's response.
 */
package com.tencent.ysdk.framework.d;

public interface j {
    void a(Object response);
}
