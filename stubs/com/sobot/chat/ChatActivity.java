/*
 * Stand-in for the customer-service chat SDK's chat screen: a plain page naming the user; no chat
 * service is reached.
 */
package com.sobot.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    static ChatActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        TextView text = new TextView(this);
        text.setText("客服: " + getIntent().getStringExtra("uname"));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
