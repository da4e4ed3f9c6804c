// Stand-in for the AppsFlyer SDK's conversion listener interface: what the app implements to
// hear of deep link attribution (AppsFlyerLib.attributionListener).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
