/*
 * Xiaomi push receiver that adds nothing to the SDK base.
 */
package cn.solredor.receiver;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XMPushMessageReceiver extends PushMessageReceiver {
}
