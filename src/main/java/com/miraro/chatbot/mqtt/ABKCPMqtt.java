/*
 * Singleton that runs the chat service's MQTT session through ABKCPMqttHelper and sends replies
 * back to the commands that asked for them. connect and reConnect first ask NetMQTT to connect,
 * then startConnect builds the TopicInfo from the user or device id, registers a publish topic for
 * each command suffix and opens the connection to the configured IP and port. Outgoing commands
 * are published to the client normal topic plus "/" and the command name. Commands waiting for a
 * reply sit in the static sendList under their command name, and onResponse hands each reply to
 * the matching command by its "cmd" value. The class also keeps static URL settings and builds FAQ
 * page URLs from showUrl.
 */
package com.miraro.chatbot.mqtt;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;
import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.core.mqtt.ResponseData;
import com.miraro.chatbot.core.mqtt.TopicInfo;
import com.miraro.chatbot.data.ElvaData;
import com.miraro.chatbot.net.AbstractMsgCommand;
import com.miraro.chatbot.net.command.CBLoginCommand;
import com.miraro.chatbot.net.command.CBLogoutCommand;
import com.miraro.chatbot.utils.ABJsonUtil;
import com.miraro.chatbot.utils.ABMqttUtil;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Log;
import com.miraro.chatbot.view.ChatServiceActivity;

import java.util.HashMap;
import java.util.Map;

public class ABKCPMqtt {

    /**
     * 是否已经初始化标志
     */
    private boolean isInited;
    public static boolean isReceiveEvaluationInfo = false;

    /**
     * Gates sendToServer and getE_type. connect, reConnect and disconnect only ever clear it;
     * being public and static, other code may set it.
     */
    public static boolean connected;

    /**
     * kcp topic信息
     */
    private TopicInfo topicInfo;
    /**
     * Keyed by command name, so only one pending command per name is kept, and a second put with
     * the same name replaces the first. The map is static and shared by every caller.
     */
    private static Map<String, AbstractMsgCommand> sendList = new HashMap<>();
    /**
     * Together with mKcpIp, these defaults match the fallbacks in startConnect, which also apply
     * when a setter stores an empty IP or port 0.
     */
    private static int mPort = 1883;
    private static String mKcpIp = "203.0.113.10";
    /**
     * Set by connect and reConnect before anything else runs, then read by sendNetMqttConnReq, the
     * login command and the welcome-text setup.
     */
    private boolean vipChat;

    /**
     * Each suffix is appended to the client normal topic before connecting. For a normal topic T,
     * the first suffix becomes "T/login".
     */
    private String[] commandTopics = {
            "/login", "/logout", "/alice.message.chat", "/alice.faq.like", "/chat.private",
            "/alice.chat.evaluate", "/points.read.balance", "/points.send.reward", "/alice.chat.read"
    };

    private static boolean isReward;
    /**
     * Set to true once a reconnect has reached the connection step; while it stays true, reConnect
     * does nothing. Only setReConnectStarted clears it.
     */
    private static boolean reConnectStarted;
    private static String showUrl = "https://faq.example/elva/mFAQ/show.aspx";
    private static String uploadUrl = "";
    private static String uploadpingUrl = "";
    private static String uploadpingCallbackUrl = "";
    private static String forumUrl = "";
    private static String forumBestUrl = "";
    private static String apiDomain = "";
    private static String vipChatDomain = "";
    private static String faqDataUrl = "";
    private static String faqYYDataUrl = "";
    private static String faqDataUrlForm = "";
    private static String logUrl = "";
    /**
     * The JVM initializes this holder once, on the first call to getInstance, so the instance is
     * created lazily.
     */
    private static class LazyHolder {
        private static final ABKCPMqtt instance = new ABKCPMqtt();
    }

    private ABKCPMqtt() {
    }

    public static synchronized ABKCPMqtt getInstance() {
        return LazyHolder.instance;
    }

    public void init() {
        this.isInited = true;
    }

    /**
     * mqttType is set to 1 around the NetMQTT request, and startConnect then sets it to -1.
     */
    public void connect(boolean vipChat) {
        this.vipChat = vipChat;

        ABKCPMqttHelper.mqttType = 1;
        connected = false;
        getInstance().sendNetMqttConnReq();
        startConnect(false);
    }

    /**
     * Same steps as connect, but passing true lets startConnect mark the reconnect as started, so
     * repeated calls are skipped until the flag is cleared.
     */
    public void reConnect(boolean vipChat) {
        this.vipChat = vipChat;

        if (!isReConnectStarted()) {

            ABKCPMqttHelper.mqttType = 1;
            connected = false;
            getInstance().sendNetMqttConnReq();
            startConnect(true);
        }
    }

    /**
     * 启动MQTT连接
     */
    private void startConnect(boolean isReconnected) {
        ABKCPMqttHelper.mqttType = -1;
        ABMqttUtil.setUseLocalWelcomeText(false);
        // The whole setup is skipped if the session is already marked connected.
        if (!connected) {
            String appId = ElvaServiceController.getInstance().getManufacturerInfo().getAppId();
            String gameUid = ElvaServiceController.getInstance().getUserInfo().getUserId();
            // If the user id is null or empty, the device id is used in its place.
            if (gameUid == null || gameUid.equals("")) {
                gameUid = ElvaServiceController.getInstance().getDeviceInfo().getDeviceId();
            }
            // useDeviceId makes the topic use the device id even when a user id exists.
            if (ElvaServiceController.getInstance().useDeviceId) {
                topicInfo = new TopicInfo(ElvaServiceController.getInstance().getDeviceInfo().getDeviceId(), appId);
            } else {
                topicInfo = new TopicInfo(gameUid, appId);
            }
            String reqIp = getKcpIp();
            if (CommonUtils.isEmpty(reqIp)) {
                reqIp = "203.0.113.10";
            }
            int reqPort = getPort();
            try {
                // A port of 0 means none was configured, so the default 1883 is used.
                if (reqPort == 0) {
                    reqPort = 1883;
                }
                // The status task starts before the topics are registered and the connection is
                // opened.
                ABKCPMqttHelper.getInstance().startRunConnStatusTask();
                for (String topic : commandTopics) {
                    ABKCPMqttHelper.getInstance().kcpMqttAddPubTopics(topicInfo.getClientNormalTopic() + topic);
                }
                ABKCPMqttHelper.getInstance().kcpMqttConnection(appId, topicInfo.getClientSubTopic(), reqIp,
                        reqPort);

                // The local welcome text depends on vipChat and on whether this is a reconnect.
                ABMqttUtil.setLocalWelcomeText(vipChat, isReconnected);

                if (isReconnected) {
                    ABKCPMqtt.setReConnectStarted(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送登录指令
     */
    public void sendLoginCommand() {
        // Until init() has been called, the login is skipped without any notice.
        if (isInited) {
            Map<String, Object> param = ABMqttUtil.getLoginCommand(vipChat);
            if (param != null) {
                CBLoginCommand loginCommand = new CBLoginCommand(param);
                // The login is stored before sending so that the "login" reply in onResponse can
                // find it by command name and hand it the response, however soon it comes.
                sendList.put(loginCommand.getCommandName(), loginCommand);
                sendToServer(loginCommand);
            }
        }
    }

    /**
     * 注销
     */
    public void logout() {
        disconnect();
    }

    /**
     * 断开MQTT连接
     */
    public void disconnect() {
        // This is cleared first, so sendToServer stops publishing at once, except for login
        // commands.
        connected = false;
        ABKCPMqttHelper.getInstance().cancelRunConnStatusTask();
        // topicInfo is created only in startConnect; before any connect there is no topic to log
        // out of.
        if (topicInfo != null) {
            ABKCPMqttHelper.getInstance().kcpMqttLogout(topicInfo.getClientNormalTopic(),
                    topicInfo.getClientNormalTopic());
        }
    }

    /**
     * 向服务端发送消息
     *
     * @param command
     *            发送指令
     */
    public void sendToServer(AbstractMsgCommand command) {
        // Login is exempt because it is sent before the session counts as connected. topicInfo
        // must already be set by startConnect; otherwise the next lines throw a
        // NullPointerException.
        if(connected || command instanceof CBLoginCommand) {
            String msgJson = ABJsonUtil.getGameInfoJson(command.getParam());
            Log.o().out1("Elva kcp sendToServer topic:" + topicInfo.getClientNormalTopic() + "/" + command.getCommandName());
            Log.o().out1("Elva kcp sendToServer json:" + msgJson);
            // For example, an "alice.message.chat" command is published to "<normal
            // topic>/alice.message.chat" with its params as JSON.
            ABKCPMqttHelper.getInstance().kcpMqttSendMsg(
                    topicInfo.getClientNormalTopic() + "/" + command.getCommandName(), msgJson);
        }
    }

    /**
     * Logout commands are never stored, because a "logout" reply calls logout() directly and is
     * never matched to a command.
     */
    public void addToSendList(AbstractMsgCommand command) {
        if (!(command instanceof CBLogoutCommand)) {
            sendList.put(command.getCommandName(), command);
        }
    }

    /**
     * 处理回调
     *
     * @param resp
     *            返回内容
     */
    @SuppressWarnings("unchecked")
    public void onResponse(Map<String, Object> resp) {
        // callback消息分发
        ChatMainActivity activity = ChatServiceActivity.getChatActivity();
        ChatMainFragment fragment = ChatServiceActivity.getChatFragment();
        // Full dispatch runs only while the chat activity or fragment exists. Otherwise only
        // "alice.message.complete" and "logout" are acted on, and both end the session.
        if (resp != null && (activity != null || fragment != null)) {
            ResponseData params = (ResponseData) resp.get("params");
            // A reply must carry "cmd", because a switch on a null String throws a
            // NullPointerException.
            String cmd = (String) resp.get("cmd");

            switch (cmd) {
                case "login":
                    responseLogin(cmd, params);
                    break;
                case "pushOverflagChat":
                    ABMqttUtil.responsePushOverflagChat(activity, fragment, params);
                    break;
                case "pushFormChat":
                    ABMqttUtil.responsePushFormChat(activity, fragment, params);
                    break;
                case "pushChat":
                    ABMqttUtil.responsePushChat(activity, fragment, params);
                    break;
                case "points.read.balance":
                    responseReadBalance(cmd, params);
                    break;
                case "points.send.reward":
                    responsePointsSendReward(cmd, params);
                    break;
                case "logout":
                    logout();
                    break;
                default:
                    responseOtherMsg(cmd, params);
                    break;
            }
        } else if (resp != null) {
            String cmd = (String) resp.get("cmd");
            if (cmd.equals("alice.message.complete") || cmd.equals("logout")) {
                logout();
            }
        }
    }

    /**
     * Finds the stored command under the reply name, lets it handle the params, then removes it. A
     * reply with no stored command is dropped.
     */
    private void responseLogin(String cmd, ResponseData params) {
        AbstractMsgCommand command = sendList.get(cmd);
        if (command != null) {
            command.handleResponse(params);
            sendList.remove(cmd);
        }
    }

    /**
     * Same lookup, handle and remove steps as responseLogin, applied to a balance reply.
     */
    private void responseReadBalance(String cmd, ResponseData params) {
        AbstractMsgCommand command = sendList.get(cmd);
        if (command != null) {
            command.handleResponse(params);
            sendList.remove(cmd);
        }
    }

    private void responsePointsSendReward(String cmd, ResponseData params) {
        AbstractMsgCommand command = sendList.get(cmd);
        if (command != null) {
            command.handleResponse(params);
            sendList.remove(cmd);
        }
    }

    /**
     * Map keys are unique, so the loop finds at most one entry. Replies for names that were never
     * stored are ignored.
     */
    private void responseOtherMsg(String cmd, ResponseData params) {
        if (sendList.containsKey(cmd)) {
            for (Map.Entry<String, AbstractMsgCommand> entry : sendList.entrySet()) {
                if (entry.getKey().equals(cmd) && entry.getValue() != null) {
                    entry.getValue().handleResponse(params);
                }
            }
            sendList.remove(cmd);
        }
    }

    /**
     * Reads the vipChat field, so connect and reConnect set it before calling this.
     */
    public void sendNetMqttConnReq() {
        NetMQTT mqtt = NetMQTT.getInstance();
        mqtt.connect(vipChat);
    }

    public static void setForumUrl(String url) {
        forumUrl = url;
    }

    public static String getForumUrl() {
        return forumUrl;
    }
    public static void setForumBestUrl(String url) {
        forumBestUrl = url;
    }

    public static String getForumBestUrl() {
        return forumBestUrl;
    }

    public static String getApiDomain() {
        return apiDomain;
    }

    public static void setApiDomain(String domain) {
        apiDomain = domain;
    }

    public static String getVipChatDomain() {
        return vipChatDomain;
    }

    public static void setVipChatDomain(String domain) {
        vipChatDomain = domain;
    }

    public static boolean getIsReward() {
        return isReward;
    }

    public static void setIsReward(boolean reward) {
        isReward = reward;
    }

    private static boolean isReConnectStarted() {
        return reConnectStarted;
    }

    public static void setReConnectStarted(boolean reConnectStart) {
        reConnectStarted = reConnectStart;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static void setUploadpingUrl(String url) {
        uploadpingUrl = url;
    }

    public static String getUploadpingUrl() {
        return uploadpingUrl;
    }

    public static void setUploadpingCallbackUrl(String url) {
        uploadpingCallbackUrl = url;
    }

    public static String getUploadpingCallbackUrl() {
        return uploadpingCallbackUrl;
    }

    public static String getFaqDataUrlForm() {
        return faqDataUrlForm;
    }

    public static void setFaqDataUrlForm(String fUrl) {
        faqDataUrlForm = fUrl;
    }

    public static String getFaqDataUrl() {
        return faqDataUrl;
    }

    public static void setFaqDataUrl(String fUrl) {
        faqDataUrl = fUrl;
    }

    public static String getFaqYYDataUrl() {
        return faqYYDataUrl;
    }

    public static void setFaqYYDataUrl(String fUrl) {
        faqYYDataUrl = fUrl;
    }

    public static String getLogUrl() {
        return logUrl;
    }

    public static void setLogUrl(String url) {
        logUrl = url;
    }

    /**
     * 获取获取所有FAQs的Url
     *
     * @return 获取所有FAQs的Url
     */
    public static String getFAQsUrl() {
        // Type 1 asks for all FAQs, type 2 for one section and type 3 for a single FAQ. The id is
        // added after the base query.
        return getFAQUrl(1);
    }

    /**
     * 获取 section 下所有 FAQss的Url
     *
     * @param sectionid
     *            section id
     * @return 获取 section 下所有 FAQss的Url
     */
    public static String getFAQSectionUrl(String sectionid) {
        return getFAQUrl(2) + "&sectionid=" + sectionid;
    }

    /**
     * 获取获取一条FAQs的Url
     *
     * @param faqid
     *            faq id
     * @return 获取一条FAQs的Url
     */
    public static String getSingleFAQUrl(String faqid) {
        return getFAQUrl(3) + "&faqid=" + faqid;
    }

    private static String getFAQUrl(int type) {
        String language = ElvaData.getInstance().getUserLanguage();
        String appid = ElvaServiceController.getInstance().getManufacturerInfo().getAppId();
        return showUrl + "?type=" + type + "&l=" + language + "&appid=" + appid;
    }

    public static void setShowUrl(String url) {
        showUrl = url;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Read only by startConnect, which replaces an empty value with the default IP.
     */
    private static String getKcpIp() {
        return mKcpIp;
    }

    public static void setKcpIp(String kcpIp) {
        mKcpIp = kcpIp;
    }

    private static int getPort() {
        return mPort;
    }

    public static void setPort(int port) {
        mPort = port;
    }

    /**
     * Returns "disconnect" while not connected and an empty string otherwise.
     */
    public String getE_type() {
        if (!connected) {
            return "disconnect";
        }
        return "";
    }


}
