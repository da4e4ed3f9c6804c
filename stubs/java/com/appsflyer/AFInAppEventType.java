// Stand-in for the AppsFlyer SDK's in-app event names: the one the project reports.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
