/*
 * Receives a deep-link resolve result: on success it merges the resolved entries into the shared
 * data map, saves that map as JSON under "deeplinkAttribution" and passes it to
 * trackDeeplinkAttribution; on error it saves the unmerged map and reports the error.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements DeepLinkResolver.Callback {
    
    private AppsFlyerLib appsFlyerLib;
    private Map data;
    /**
     * Held weakly, so the Context can be collected; saving is then skipped.
     */
    private WeakReference contextRef;
    
    AppsFlyerLib$3(final AppsFlyerLib appsFlyerLib, final Map data, final WeakReference contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.data = data;
        this.contextRef = contextRef;
    }
    
    @Override
    public final void onSuccess(final Map<String, String> map) {
        // Resolved values overwrite same-named keys, e.g. data {a=1} plus {a=2,b=3} gives
        // {a=2,b=3}.
        for (final String key : map.keySet()) {
            this.data.put(key, map.get(key));
        }
        this.saveDeeplinkAttribution(this.data);
        AppsFlyerLib.trackDeeplinkAttribution(this.data);
    }
    
    @Override
    public final void onError(final String error) {
        // Without a listener, the data is not saved either.
        if (AppsFlyerLib.attributionListener != null) {
            this.saveDeeplinkAttribution(this.data);
            AppsFlyerLib.attributionListener.onAttributionFailure(error);
        }
    }
    
    private void saveDeeplinkAttribution(final Map<String, String> map) {
        final Context context = (Context) this.contextRef.get();
        if (context != null) {
            AppsFlyerLib.storeValue(context, "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
