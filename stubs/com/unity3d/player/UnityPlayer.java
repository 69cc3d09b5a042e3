// Stand-in for the game engine's player: a plain placeholder view for the game area that keeps
// the messages it is sent.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> messages = new ArrayList<>();
    public boolean paused;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(27, 94, 32));
        TextView label = new TextView(context);
        label.setText("Game");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Keeps only the message; the engine instead calls the named method on the named object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(message);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
