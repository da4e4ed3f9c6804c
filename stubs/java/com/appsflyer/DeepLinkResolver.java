// Stand-in for the AppsFlyer SDK's deep link resolver: only its Callback, which AppsFlyerLib$3
// implements.
package com.appsflyer;

import java.util.Map;

final class DeepLinkResolver {
    interface Callback {
        void onSuccess(Map<String, String> resolved);

        void onError(String error);
    }
}
