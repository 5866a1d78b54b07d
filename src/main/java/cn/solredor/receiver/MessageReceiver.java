/*
 * Holds empty result callbacks for unregistering and for setting or deleting tags, along with a
 * log tag constant.
 */
package cn.solredor.receiver;

import android.content.Context;

public class MessageReceiver {

    public static final String LogTag = "TPushReceiver";


    public void onUnregisterResult(Context context, int errorCode) {

    }

    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

}
