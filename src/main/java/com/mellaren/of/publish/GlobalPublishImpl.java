/*
 * Publish settings for the global market channel, with purchase reporting. triggerEventPurchase
 * runs the base handling, then FBUtil.fbEventPurchase, then an AppsFlyer purchase event.
 * getPublishChannel returns a fixed channel string, and paymentGoogleConversion does nothing.
 */
package com.mellaren.of.publish;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.AbstractPublishImpl;
import org.dalvaria.stac.empire.sns.FBUtil;

public class GlobalPublishImpl extends AbstractPublishImpl {

    public void paymentGoogleConversion(String orderId){
    }

    @Override
    public String getPublishChannel() {
        return "market_global";
    }


    @Override
    public void triggerEventPurchase(String cost,String itemId,String orderId,String uid) {
        super.triggerEventPurchase(cost, itemId, orderId, uid);
        FBUtil.fbEventPurchase(cost, itemId);
        // Only the AppsFlyer step is guarded: a failure there is printed and swallowed, while
        // exceptions from the base call or FBUtil reach the caller.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, itemId);
            eventValue.put(AFInAppEventParameterName.CURRENCY,"USD");
            // Revenue is the cost string as received, tagged as USD whatever the store currency
            // was.
            eventValue.put(AFInAppEventParameterName.REVENUE, cost);
            AppsFlyerLib.getInstance().trackEvent(IF.getInstance(), AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
