/*
 * Opens and closes a Sobot customer-service chat on the current cocos2d-x activity, with the user
 * and routing details supplied as a JSON string.
 */
package cn.solredor.helper;

import android.util.Log;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceHelper {

    private static final String TAG = "CustomerServiceHelper";

    public static void startCustomerService(String args) {
        try {
            JSONObject jObject = new JSONObject(args);

            // getString throws JSONException when any of the five fields is missing, so partial
            // JSON logs the error and opens no chat.
            String key = jObject.getString("key");
            String userId = jObject.getString("userId");
            String nickName = jObject.getString("nickName");
            String avatarUrl = jObject.getString("avatarUrl");
            String skillId = jObject.getString("skillId");
            if (key == null) {
                Log.e(TAG, "key is null return");
                return;
            }
            Information info = new Information();
            info.setAppkey(key);
            info.setUid(userId);
            info.setUname(nickName);
            info.setFace(avatarUrl);
            info.setSkillSetId(skillId);
            info.setShowSatisfaction(true);

            // These options are set before startSobotChat so the chat opens with them.
            SobotApi.setEvaluationCompletedExit(Cocos2dxHelper.getActivity(), true);
            SobotApi.startSobotChat(Cocos2dxHelper.getActivity(), info);

        } catch (JSONException e) {
            e.printStackTrace();
            // Parsing failures are only logged; nothing is reported back to the caller.
            Log.e(TAG, e.getMessage());
        }
    }

    public static void stopCustomerService() {
        SobotApi.exitSobotChat(Cocos2dxHelper.getActivity());
    }
}
