/*
 * Lists the chat channels in AZMessageController's dialogs as tappable text rows and rebuilds the
 * list whenever dialogsNeedReload is posted. Tapping a row asks checkCanOpenChat, records the
 * channel as current and pushes a CSChatFragment onto the same layout. The static helpers addRow
 * and scrollingList are shared with CSChatFragment so both screens build rows the same way.
 */
package com.talvidor.chatservicev2.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChatChannel;
import com.talvidor.chatservicev2.Controller.AZMessageController;

import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * The chat's channel list, the first screen of CSLaunchActivity: one row per dialog of
 * AZMessageController; a tap opens that channel.
 */
public class CSDialogsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private LinearLayout listView;

    @Override
    public void onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.dialogsNeedReload);
        // The dialog load is requested when the fragment is created; the rows are drawn from
        // dialogs in createView and again on each dialogsNeedReload.
        AZMessageController.getInstance().loadDialogs();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.dialogsNeedReload);
    }

    @Override
    public View createView(Context context) {
        listView = new LinearLayout(context);
        View view = scrollingList(listView);
        updateList();
        return view;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        updateList();
    }

    private void updateList() {
        listView.removeAllViews();
        for (final ChatChannel channel : AZMessageController.getInstance().dialogs) {
            // A channel with an empty name shows its channel ID instead. Each row's listener holds
            // its own final channel, so a tap opens the channel of that row.
            addRow(listView, TextUtils.isEmpty(channel.nameText) ? channel.channelID : channel.nameText, 16)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openChannel(channel);
                        }
                    });
        }
    }

    /** Adds a row of text, with that padding in dp, under the list's rows. */
    static TextView addRow(LinearLayout listView, String text, int paddingDp) {
        TextView row = new TextView(listView.getContext());
        row.setText(text);
        // Converts dp to pixels: 16 dp at density 2.0 gives 32 px; the cast drops any fraction,
        // e.g. 8 dp at 1.5 gives 12 px.
        int padding = (int) (paddingDp * row.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        listView.addView(row);
        return row;
    }

    /** Lays the rows out one under another in a view that scrolls. */
    static View scrollingList(LinearLayout listView) {
        listView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(listView.getContext());
        scrollView.addView(listView);
        return scrollView;
    }

    private void openChannel(ChatChannel channel) {
        Bundle bundle = new Bundle();
        // The bundle carries the channel's type and ID for checkCanOpenChat to judge; when it
        // refuses, the current channel is left unchanged and nothing opens.
        bundle.putInt("channelType", channel.channelType);
        bundle.putString("channelID", channel.channelID);
        if (!AZMessageController.checkCanOpenChat(bundle, this)) {
            return;
        }
        // The current channel type and ID are set before the chat screen is pushed.
        ChatServiceController.setCurrentChannelType(channel.channelType);
        AZMessageController.getInstance().setCurrentChannelID(channel.channelID);
        parentLayout.addFragmentToStack(new CSChatFragment(channel));
    }
}
