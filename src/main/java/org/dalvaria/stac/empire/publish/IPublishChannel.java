package org.dalvaria.stac.empire.publish;

import org.dalvaria.stac.empire.pay.PayItemData;

/**
 * A publishing channel: login, payment and event reporting of one market, handed in at start
 * and reached through GameContext.getGamePublisher().
 */
public interface IPublishChannel {
    void initlize();

    void showMessage(String msg);

    void doLogin();

    void doLoginProcess();

    void onLoginSuccess();

    void onConsumeCallback(String orderId, int state);

    void queryHistoryPurchase();

    String getLoginUserId();

    void doPay(PayItemData payItem);

    void onPaySuccess();

    void triggerEventCompletedRegistration(String userId, String userName);

    void triggerEventLoginComplete(String userId, String userName, String userLevel);

    void triggerEventPurchase(String cost, String itemId, String orderId, String uid);

    /** The channel's name, e.g. "market_global" (CppCallJava.getPublishRegion). */
    String getPublishChannel();
}
