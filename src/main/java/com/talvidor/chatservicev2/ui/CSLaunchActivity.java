/*
 * Hosts the chat UI in a full-screen ActionBarLayout inside a FrameLayout, with the channel list
 * always at the bottom of the fragment stack. When started with a channelID extra, it makes that
 * channel current and, if ChannelManager knows the channel, pushes its chat screen on top. It
 * registers itself with ChatServiceController as the current activity on create and on resume, and
 * clears that on destroy only while it is still the registered one.
 */
package com.talvidor.chatservicev2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev2.Controller.AZMessageController;

import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * The chat activity: a stack of chat screens starting with the channel list, with the channel it
 * is started with on top. While it is on screen it is the chat service's current activity.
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
        // Pushed first, so closing an opened channel returns to the list.
        actionBarLayout.addFragmentToStack(new CSDialogsFragment());

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("channelID")) {
            // A missing channelType extra becomes -1.
            int channelType = intent.getIntExtra("channelType", -1);
            String channelID = intent.getStringExtra("channelID");
            ChatServiceController.setCurrentChannelType(channelType);
            AZMessageController.getInstance().setCurrentChannelID(channelID);
            // Looked up by the channel name ChatTable builds from type and ID; for an unknown
            // channel only the list is shown, although the current type and ID have already been
            // set.
            ChatChannel channel = ChannelManager.getInstance().getChannelMapAll().get(
                    new ChatTable(channelType, channelID).getChannelName());
            if (channel != null) {
                actionBarLayout.addFragmentToStack(new CSChatFragment(channel));
            }
        }
        ChatServiceController.setCurrentV2Activity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so this activity is current again after another one was in front.
        ChatServiceController.setCurrentV2Activity(this);
    }

    /** Back closes the screen on top; on the channel list it leaves the chat. */
    @Override
    public void onBackPressed() {
        if (actionBarLayout.fragmentsStack.size() > 1) {
            actionBarLayout.closeLastFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Each fragment still on the stack gets onFragmentDestroy, so it removes its
        // NotificationCenter observers.
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            fragment.onFragmentDestroy();
        }
        // Checked first so a newer chat activity that has already registered itself is not
        // cleared.
        if (ChatServiceController.getCurrentV2Activity() == this) {
            ChatServiceController.setCurrentV2Activity(null);
        }
        super.onDestroy();
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }
}
