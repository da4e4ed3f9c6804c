// Stand-in for the AppsFlyer SDK's in-app event parameter names: those the project reports.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String CONTENT_ID = "af_content_id";
    public static final String CURRENCY = "af_currency";
    public static final String REVENUE = "af_revenue";
}
