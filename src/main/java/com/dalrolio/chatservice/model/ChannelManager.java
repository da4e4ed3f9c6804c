package com.dalrolio.chatservice.model;

import com.dalrolio.chatservice.model.db.DBManager;

import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {
    private static ChannelManager instance;

    /** Keyed by ChatTable.getChannelName(). */
    private final ConcurrentHashMap<String, ChatChannel> channelMap = new ConcurrentHashMap<>();
    /** Red packets the user has not handled, keyed by the packet's uid. */
    private final ConcurrentHashMap<String, MsgItem> unHandleRedPackageMap = new ConcurrentHashMap<>();

    /** The first call fills the map with the channels stored in the chat database. */
    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
            for (ChatChannel channel : DBManager.getInstance().getChannels()) {
                instance.channelMap.put(channel.getChatTable().getChannelName(), channel);
            }
        }
        return instance;
    }

    /** The live map: changes to it are changes to the channels the chat knows. */
    public ConcurrentHashMap<String, ChatChannel> getChannelMapAll() {
        return channelMap;
    }

    /** Adds or replaces a channel the game hands over and stores it. */
    public void addChannel(ChatChannel channel) {
        channelMap.put(channel.getChatTable().getChannelName(), channel);
        DBManager.getInstance().insertChannel(channel);
    }

    /**
     * The user's channel of that type: the alliance channel of the user's alliance, the mail
     * channel with the current mail's opponent, else the first channel of the type.
     */
    public ChatChannel getChannel(int channelType) {
        String id = null;
        if (channelType == ChatChannel.ALLIANCE) {
            id = UserManager.getInstance().getCurrentUser().allianceId;
        } else if (channelType == ChatChannel.USER) {
            id = UserManager.getInstance().getCurrentMail().opponentUid;
        }
        for (ChatChannel channel : channelMap.values()) {
            if (channel.channelType == channelType && (id == null || id.equals(channel.channelID))) {
                return channel;
            }
        }
        return null;
    }

    public void removeChannelFromMap(String channelName) {
        channelMap.remove(channelName);
    }

    public ConcurrentHashMap<String, MsgItem> getUnHandleRedPackageMap() {
        return unHandleRedPackageMap;
    }
}
