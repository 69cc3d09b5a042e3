/*
 * Builds the screen from the layout ResourceIds.LayoutIds.activityMain and puts the UnityPlayer in
 * as its first child, so the layout's ad containers draw over the game. It then binds those
 * containers to AdManager. Pause and resume are passed on to the player, and sendMsg passes a
 * string to the game through UnityPlayer.UnitySendMessage.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import app.resources.ResourceIds;

import com.StringDecoder;
import com.jaltalor.advert.AdManager;
import com.unity3d.player.UnityPlayer;

/** Hosts the game engine's player under the ad containers. */
public class MainActivity extends Activity {
    public UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(ResourceIds.LayoutIds.activityMain, null);
        mUnityPlayer = new UnityPlayer(this);
        // Index 0 puts the player under every child the layout already has; the test checks that
        // the root's first child is the player.
        root.addView(mUnityPlayer, 0);
        setContentView(root);
        // Called after setContentView, so the root is attached when AdManager looks up the
        // containers inside it.
        AdManager.getInstance().bindViews(this, root);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    /** Hands a message to the game. */
    public void sendMsg(String msg) {
        // The target object and method names come from StringDecoder; msg is passed as the
        // message.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), msg);
    }
}
