/*
 * Stand-in for the customer-service chat SDK (a chat service, not rebuilt): it opens and closes the
 * plain ChatActivity, handing it the Information's values.
 */
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    static boolean evaluationCompletedExit;

    public static void setEvaluationCompletedExit(Context context, boolean exit) {
        evaluationCompletedExit = exit;
    }

    public static void startSobotChat(Context context, Information info) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("appkey", info.getAppkey());
        intent.putExtra("uid", info.getUid());
        intent.putExtra("uname", info.getUname());
        intent.putExtra("face", info.getFace());
        intent.putExtra("skillSetId", info.getSkillSetId());
        intent.putExtra("showSatisfaction", info.isShowSatisfaction());
        intent.putExtra("evaluationCompletedExit", evaluationCompletedExit);
        context.startActivity(intent);
    }

    public static void exitSobotChat(Context context) {
        if (ChatActivity.current != null) {
            ChatActivity.current.finish();
        }
    }
}
