/*
 * Shows one chat channel's messages as plain text rows in a scrolling column and rebuilds the
 * whole column from the channel's msgList on every observed notification. Observers are added in
 * onFragmentCreate and removed in onFragmentDestroy, and createView builds the column with
 * CSDialogsFragment's shared helpers.
 */
package com.talvidor.chatservicev2.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;

import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * One channel's screen: its messages' texts, oldest first; the first page is loaded when the
 * channel has not loaded yet.
 */
public class CSChatFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private LinearLayout listView;

    public CSChatFragment(ChatChannel channel) {
        currentChannel = channel;
    }

    @Override
    public void onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.messagesDidLoaded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.didReceivedNewMessages);
        // The load is asked for only once per channel; a channel that has loaded before shows what
        // msgList already holds.
        if (!currentChannel.hasInitLoaded()) {
            currentChannel.loadMoreMsg();
        }
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.messagesDidLoaded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.didReceivedNewMessages);
    }

    @Override
    public View createView(Context context) {
        listView = new LinearLayout(context);
        View view = CSDialogsFragment.scrollingList(listView);
        updateList();
        return view;
    }

    /**
     * Both observed ids lead to the same full redraw; id and args are ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        updateList();
    }

    /**
     * Rebuilds from scratch: every row is removed, then one row with 8 dp padding is added for
     * each message, in msgList order.
     */
    private void updateList() {
        listView.removeAllViews();
        for (MsgItem item : currentChannel.msgList) {
            CSDialogsFragment.addRow(listView, item.msg, 8);
        }
    }
}
