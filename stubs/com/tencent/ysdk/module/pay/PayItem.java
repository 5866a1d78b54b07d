/*
 * Stand-in for the YSDK billing SDK's item bought in a client-made order.
 */
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;
}
