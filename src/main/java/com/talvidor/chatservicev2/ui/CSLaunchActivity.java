package com.talvidor.chatservicev2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev2.Controller.AZMessageController;

import org.telegram.ui.ActionBar.ActionBarLayout;

/**
 * The chat activity: a stack of chat screens starting with the channel list. While it is on
 * screen it is the chat service's current activity.
 */
public class CSLaunchActivity extends Activity {
    /** The game activity the chat was opened from. */
    public static ICocos2dxScreenLockListener previousActivity;

    public FrameLayout drawerLayoutContainer;
    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayoutContainer = new FrameLayout(this);
        actionBarLayout = new ActionBarLayout(this);
        drawerLayoutContainer.addView(actionBarLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(drawerLayoutContainer);
        actionBarLayout.addFragmentToStack(new CSDialogsFragment());

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("channelID")) {
            ChatServiceController.setCurrentChannelType(intent.getIntExtra("channelType", -1));
            AZMessageController.getInstance().setCurrentChannelID(intent.getStringExtra("channelID"));
        }
        ChatServiceController.setCurrentV2Activity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatServiceController.setCurrentV2Activity(this);
    }

    @Override
    protected void onDestroy() {
        if (ChatServiceController.getCurrentV2Activity() == this) {
            ChatServiceController.setCurrentV2Activity(null);
        }
        super.onDestroy();
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }
}
