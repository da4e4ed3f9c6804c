/*
 * Implements the platform payment interface with calls that only log. initPlatformInfo ignores its
 * key. pay fetches the IF instance and logs a failure line when it is null; no purchase is started
 * in either case.
 */
package com.mellaren.of.pay;

import android.util.Log;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.stac.empire.pay.platform.IPlatformPay;

public class PlatformPay implements IPlatformPay {
    public static String last_product_id = null;
    @Override
    public void initPlatformInfo(String key) {
        Log.d("IPlatformPay","IPlatformPay.PlatformPay.initPlatformInfo");
    }

    @Override
    public void pay(PayItemData payItem) {
        Log.d("IPlatformPay","IPlatformPay.PlatformPay.pay");
        IF game = IF.getInstance();
        if(game == null){
            Log.d("IPlatformPay","IPlatformPay.PlatformPay.pay.fail (activity == null)");
        }
    }
}
