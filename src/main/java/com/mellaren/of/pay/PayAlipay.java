package com.mellaren.of.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.dalvaria.IF.IF;

/**
 * Builds and signs Alipay's order string. The merchant's data (partner id, seller account,
 * notify URL and the RSA private key, PKCS#8 in Base64) is not shipped: it is read from the app's
 * SharedPreferences file "alipay_settings", where the operator puts it. With no key set, sign()
 * throws and the order is dropped.
 */
public class PayAlipay {
    public static final String SETTINGS = "alipay_settings";
    public static final String KEY_PARTNER = "partner";
    public static final String KEY_SELLER = "seller_id";
    public static final String KEY_NOTIFY_URL = "notify_url";
    public static final String KEY_RSA_PRIVATE = "rsa_private";

    private static final Random RANDOM = new Random();

    /** A trade number unique enough for one device: the time to the second plus five random digits. */
    public static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%05d", RANDOM.nextInt(100000));
    }

    public static String getOrderInfo(String subject, String body, String price, String orderId) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(setting(KEY_PARTNER)).append("\"");
        sb.append("&seller_id=\"").append(setting(KEY_SELLER)).append("\"");
        sb.append("&out_trade_no=\"").append(orderId).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        sb.append("&notify_url=\"").append(setting(KEY_NOTIFY_URL)).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        return sb.toString();
    }

    /** SHA1withRSA over the UTF-8 bytes, Base64 without line breaks. */
    public static String sign(String content) throws Exception {
        String key = setting(KEY_RSA_PRIVATE);
        if (key.length() == 0) {
            throw new IllegalStateException("no Alipay merchant key set");
        }
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    private static String setting(String name) {
        IF game = IF.getInstance();
        if (game == null) {
            return "";
        }
        SharedPreferences prefs = game.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return prefs.getString(name, "");
    }
}
