/*
 * Acts as the chat library's ServiceInterfaceDelegate for the second-generation chat UI,
 * registering itself with ServiceInterface when the singleton is first created. Most callbacks may
 * arrive off the main thread, so they hop to the UI thread with AndroidUtilities.runOnUIThread and
 * then post a NotificationCenter event, or show a popup, for the screens to react to.
 * showNewActivity picks which channel CSLaunchActivity opens on. Chat-room calls are forwarded to
 * AZChatRoomController, and message and dialog loading go through AZMessageController.
 */
package com.talvidor.chatservicev2.Controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.controller.ServiceInterfaceDelegate;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.util.HtmlTextUtil;
import com.dalrolio.chatservice.util.ResUtil;
import com.dalrolio.chatservice.view.CommonPopupWindow;
import com.dalrolio.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.ui.CSDialogsFragment;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.query.StickersQuery;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

public class AZServiceInterface implements ServiceInterfaceDelegate {
    /**
     * Volatile so the double-checked locking in getInstance hands out only a fully built object.
     */
    private static volatile AZServiceInterface Instance = null;

    public AZServiceInterface() {
    }

    public void init() {
    }

    public static AZServiceInterface getInstance() {
        AZServiceInterface localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZServiceInterface.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZServiceInterface();
                    // Registers the delegate inside the lock, so it happens once, together with
                    // the first creation.
                    ServiceInterface.setServiceDelegate(Instance);
                }
            }
        }

        return localInstance;
    }

    @Override
    public void showNewActivity(Activity host, String name, int channelType, boolean rememberPosition) {
        Intent intent = new Intent(host, CSLaunchActivity.class);
        // -1 opens the launch activity with no channel extras.
        if (channelType != -1) {
            String lastChannelID = AZMessageController.getInstance().getCurrentChannelID();
            int lastChannelType = ChatServiceController.getCurrentChannelType();
            // Reopens the channel last shown when the requested type matches it and its ID is not
            // empty; otherwise falls back to the channel registered for that type.
            if (lastChannelType == channelType && !lastChannelID.isEmpty()) {
                intent.putExtra("channelType", lastChannelType);
                intent.putExtra("channelID", lastChannelID);
            } else {
                ChatChannel chatChannel = ChannelManager.getInstance().getChannel(channelType);
                if (chatChannel != null) {
                    // mail channel
                    if (channelType == ChatChannel.USER) {
                        if (chatChannel.nameText == null || chatChannel.nameText.isEmpty()) {
                            chatChannel.nameText = UserManager.getInstance().getCurrentMail().opponentName;
                        }
                        this.updateDialogs();
                    }
                    intent.putExtra("channelType", channelType);
                    intent.putExtra("channelID", chatChannel.channelID);
                }
            }
        }
        // Hosts that implement the screen lock listener are kept on CSLaunchActivity as the
        // previous activity.
        if(host instanceof ICocos2dxScreenLockListener){
            CSLaunchActivity.previousActivity = (ICocos2dxScreenLockListener)host;
        }
        FileLog.d("Start New Chat Activity");
        host.startActivity(intent);
    }

    /**
     * A new message posts didReceivedNewMessages; anything else posts messagesDidLoaded.
     */
    private void notifyMsgChange(final String channelID, final int channelType, final boolean isNewMessage) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!isNewMessage) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.messagesDidLoaded);
                } else {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.didReceivedNewMessages);
                }
            }
        });
    }

    @Override
    public void notifyMsgAdd(String channelId, int channelType, MsgItem[] chatInfoArr) {
        boolean isNewMessage = false;
        // Only the first item decides the event; a null or empty array, or a null first item,
        // counts as not new and gives messagesDidLoaded.
        if (chatInfoArr != null && chatInfoArr.length > 0 && chatInfoArr[0] != null)
            isNewMessage = chatInfoArr[0].isNewMsg;

        this.notifyMsgChange(channelId, channelType, isNewMessage);
    }

    @Override
    public void updateDialogs() {
        // Dialogs are reloaded on the UI thread before dialogsNeedReload is posted, so listeners
        // see the fresh list.
        AndroidUtilities.runOnUIThread(new Runnable() {
            public void run() {
                AZMessageController.getInstance().loadDialogs();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.dialogsNeedReload);
            }
        });
    }

    @Override
    public void refreshSearchListData(final ArrayList<UserInfo> userArr) {
        // A null list posts nothing.
        if (userArr != null) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatSearchResultsLoading, userArr);
                }
            });
        }
    }

    @Override
    public void postRedPackageStatus(final String redPackageUid, final int status) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateRedPacketStatus, redPackageUid, status);
            }
        });
    }

    @Override
    public void refreshRedPackageNum() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateRedPacketNum);
            }
        });
    }

    @Override
    public void loadChatChannel() {
    }

    @Override
    public void loadChatResources() {
        // Checks stickers and builds chat theme resources, then preloads more messages only when
        // chat_v2_personal is on, and clears AZMessageController's data last.
        StickersQuery.checkStickers(0);
        StickersQuery.checkFeaturedStickers();
        Theme.createChatResources(null, true);
        if (ChatServiceController.chat_v2_personal) {
            AZMessageController.getInstance().preloadMoreMsg();
        }
        AZMessageController.getInstance().clearData();
    }

    @Override
    public void notifyLeaveChatRoom(String language) {
        AZChatRoomController.getInstance().notifyLeaveChatRoom(language);
    }

    @Override
    public void loadChatRoomMembers() {
        AZChatRoomController.getInstance().loadChatRoomMembers();
    }

    @Override
    public void pushChatRoomMembers(JSONArray array) {
        AZChatRoomController.getInstance().pushChatRoomMembers(array);
    }

    @Override
    public void showKickOutAlert(final String roomId) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs only when the current activity is CSLaunchActivity; other activities or
                // null show nothing.
                Activity activity = ChatServiceController.getCurrentV2Activity();
                if (activity != null && activity instanceof CSLaunchActivity) {
                    CSLaunchActivity parentActivity = (CSLaunchActivity) activity;
                    ActionBarLayout mainActionBar = parentActivity.getActionBarLayout();
                    mainActionBar.fragmentsStack.size();
                    if (mainActionBar.fragmentsStack.size() > 0) {
                        // Looks at the topmost fragment on the action bar stack.
                        BaseFragment lastFragment = mainActionBar.fragmentsStack.get(mainActionBar.fragmentsStack.size() - 1);
                        if (null != lastFragment) {
                            // The dialogs list never shows the alert.
                            if (lastFragment instanceof CSDialogsFragment)
                                return;
                            // Shows the kick-out confirmation only when the top fragment is the
                            // room being left, matched by channel ID; a null or empty roomId shows
                            // nothing.
                            if (lastFragment.currentChannel != null && !StringUtils.isEmpty(roomId)
                                    && roomId.equals(lastFragment.currentChannel.channelID)) {
                                AZMenuController.showKickOutConfirm(LanguageManager.getLangByKey("173492"));
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void showToastCustom(final String icon, final String titleText, final String contentText, final float time, final float yTop) {

        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // As with the kick-out alert, the toast shows only over CSLaunchActivity.
                Activity activity = ChatServiceController.getCurrentV2Activity();
                if(activity != null && activity instanceof CSLaunchActivity){
                    CSLaunchActivity parentActivity = (CSLaunchActivity) activity;
                    View contentView = parentActivity.drawerLayoutContainer;
                    WindowManager windowManager = parentActivity.getWindowManager();
                    int width = windowManager.getDefaultDisplay().getWidth();
                    int height = windowManager.getDefaultDisplay().getHeight();
                    CommonPopupWindow window = new CommonPopupWindow(parentActivity, R.layout.toast_layout_multi_style, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        private View view;
                        private TextView textView;
                        private TextView textTitleView;
                        private ImageView image;
                        @Override
                        protected void initView() {
                            view = getContentView();
                            image = view.findViewById(R.id.toastTitleIcon);

                            // The icon string is looked up as a drawable resource name; 0 means no
                            // such drawable, so the icon view is hidden.
                            int resId = ResUtil.getId(CSApplication.applicationContext, "drawable", icon);
                            if(resId != 0)
                                image.setBackgroundResource(resId);
                            else
                                image.setVisibility(View.GONE);

                            textTitleView = view.findViewById(R.id.toasttitleText);
                            textTitleView.setTextColor(Theme.getColor("chat_serviceText"));
                            textTitleView.setMaxLines(1);
                            textTitleView.setText(titleText);

                            textView = view.findViewById(R.id.toastContentText);
                            textView.setTextColor(Theme.getColor("chat_serviceText"));
                            textView.setMaxLines(2);
                            textView.setEllipsize(TextUtils.TruncateAt.END);

                            // time is in seconds and is converted to milliseconds: 2.5 gives 2500.
                            setDuringtion((int)(time * 1000));
                            setOutsideTouchable(false);
                            // The content is parsed as HTML into the view, while the title is set
                            // as plain text.
                            HtmlTextUtil.parseContent(textView, contentText);
                        }

                        @Override
                        protected void initEvent() {
                            //其他的事件处理
                            textView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Tapping the content asks the host to run the
                                    // "viewClashEventView" action, then dismisses the toast.
                                    ChatServiceController.doHostAction("viewClashEventView", "", "", "", true);
                                    getPopupWindow().dismiss();
                                }
                            });
                        }
                    };
                    PopupWindow win = window.getPopupWindow();
                    win.setAnimationStyle(R.style.animTranslate);
                    // Uses ConfigManager.scaleRatio times the screen correction factor when the
                    // ratio is positive, else 1.0.
                    double scale = ConfigManager.scaleRatio > 0 ? ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor() : 1.0;
                    // yTop 0 means a default offset of 120: with scaleRatio 1.5 and correction 1.0
                    // that is 180 px from the top; yTop 50 gives 75.
                    int offsetY = yTop == 0 ? (int)(120 * scale) : (int)(yTop * scale);
                    window.showAtLocation(contentView, Gravity.TOP, 0, offsetY);
                }
            }
        });


    }

    @Override
    public void viewNeedRefresh() {
        // UI listeners get vieNeedRefresh on the main thread.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.vieNeedRefresh);
            }
        });
    }



}
