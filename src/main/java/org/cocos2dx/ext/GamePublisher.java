/*
 * Static forwarding layer over the publisher obtained from GameContext. Login, consume callbacks,
 * event triggers and purchase history pass straight through on the caller's thread, while the two
 * pay methods first build a PayItemData on the UI thread. A pay request that fails to parse, or
 * throws inside the publisher, is reported back through Native.nativeAndroidPaymentFail instead of
 * propagating.
 */
package org.cocos2dx.ext;

import android.util.Log;

import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.util.GameContext;

public class GamePublisher {
    public static void  doLogin()
    {
        GameContext.getGamePublisher().doLogin();
    }

    public static void  doPay(final String uid, final int server, final int time, final  String exchangeId,
                                       final  String price, final String gold, final  String desc)
    {
        // The work is posted to the activity's UI thread, so when called from another thread doPay
        // returns before payment starts; exceptions are caught inside run.
        GameContext.getActivityInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayItemData payItem = new PayItemData();
                    payItem. setUid(uid);
                    payItem. setServer(server);
                    payItem. setTime(time);
                    payItem.setExchangeId(exchangeId);
                    // price and gold arrive as strings: a price of 0.99 parses to 0.99f, while a
                    // gold of 100.5 or null throws NumberFormatException and ends in the failure
                    // callback.
                    payItem.setPrice(Float.parseFloat(price));
                    payItem.setGold(Integer.parseInt(gold));
                    payItem.setDescription(desc);
                    GameContext.getGamePublisher().doPay(payItem);
                }catch (Exception ex) {
                    Log.d("warz IPublishChannel", "GamePublisher doPay error");
                    ex.printStackTrace();
                    Native.nativeAndroidPaymentFail();
                }
            }
        });
    }


    /**
     * Same flow as doPay, but also sets itemId on the payment item.
     */
    public static void  doPayTencent(final  String itemId, final String uid, final  int server, final  int time, final  String exchangeId,
                                       final  String price, final String gold, final  String desc)
    {
        GameContext.getActivityInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayItemData payItem = new PayItemData();
                    payItem.setItemId(itemId);
                    payItem.setUid(uid);
                    payItem.setServer(server);
                    payItem.setTime(time);
                    payItem.setExchangeId(exchangeId);
                    payItem.setPrice(Float.parseFloat(price));
                    payItem.setGold(Integer.parseInt(gold));
                    payItem.setDescription(desc);
                    GameContext.getGamePublisher().doPay(payItem);
                }catch (Exception ex) {
                    Log.d("warz IPublishChannel", "GamePublisher doPay error");
                    ex.printStackTrace();
                    Native.nativeAndroidPaymentFail();
                }
            }
        });
    }

    /**
     * Forwards the order id and consume state unchanged, on the caller's thread.
     */
    public static void onConsumeCallback(String orderId, int state) {
        GameContext.getGamePublisher().onConsumeCallback(orderId, state);
    }

    public static void  triggerEventCompletedRegistration(String userId, String userName) {
        GameContext.getGamePublisher().triggerEventCompletedRegistration(userId, userName);
    }
    public static void  triggerEventLoginComplete(String userId, String userName, String userLevel) {
        GameContext.getGamePublisher().triggerEventLoginComplete(userId, userName, userLevel);
    }
    public static void  triggerEventPurchase(String cost, String itemId, String orderId, String uid) {
        GameContext.getGamePublisher().triggerEventPurchase(cost, itemId, orderId, uid);
     }

    public static void queryHistoryPurchase() {
        GameContext.getGamePublisher().queryHistoryPurchase();
    }
}
