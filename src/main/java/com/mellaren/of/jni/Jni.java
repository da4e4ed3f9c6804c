/*
 * Static entry points that open payment flows on the IF activity's UI thread. queryHistoryPurchase
 * posts a query of purchase orders to the UI thread if a payment object exists. payPal posts
 * alertSelectDialog, whose dialog offers two buttons that parse the same exchange-item JSON. The
 * Alipay button builds a signed order string. The PayPal button fills a PayItemData and passes it
 * to PlatformPay.pay. Both buttons store the product id in the static PlatformPay.last_product_id
 * before going further.
 */
package com.mellaren.of.jni;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.mellaren.of.pay.PayAlipay;
import com.mellaren.of.pay.PlatformPay;
import com.dalrafen.zgirls4.gp.R;

import java.net.URLEncoder;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.util.CommonUtil;
import org.json.JSONObject;

public class Jni {
	public static void trackEvent(String event, String eventValue) {
	}
	
	public static void queryHistoryPurchase() {
    	Log.d("Zgirls4", "Zgirls4 queryPurchaseOrder start");
		IF.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// m_payment is read on the UI thread, so a null payment object skips the query
					// but still logs completion.
					if (IF.getInstance().m_payment != null) {
						IF.getInstance().m_payment.queryPurchaseOrder();
					}
					Log.d("Zgirls4", "Zgirls4 queryPurchaseOrder finish");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    public static void payPal(final String jsonExchangeItem,final String userId)
    {
        Log.d("debug", "payPal or alipay");
        final IF activity = IF.getInstance();
        // With no activity instance nothing is shown and the request is dropped after logging.
        if (activity == null) {
            Log.d("debug", "activity == null");
        }
        else {
            Log.d("debug", "payClicked.call runOnUiThread");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog builds and inflates views, so it has to be created on the UI
                    // thread; the final parameters carry the JSON and user id into the click
                    // handlers.
                    alertSelectDialog(jsonExchangeItem,userId);
                }
            });
        }
    }

    private static void alertSelectDialog(final String jsonExchangeItem ,final  String userId)
    {
        // A null root with attachToRoot false returns the inflated layout unattached, so setView
        // can take it as the dialog's content.
        final View dialogView = LayoutInflater.from(IF.getInstance()).inflate(R.layout.alert_pay_select_dialog, null, false);
        ImageButton imageAlipay = dialogView.findViewById(R.id.imageAlipay);
        ImageButton imagePaypal = dialogView.findViewById(R.id.imagePaypal);
        // dlg is final so both image-button handlers can dismiss it before starting their payment
        // path.
        final AlertDialog dlg = new AlertDialog.Builder(IF.getInstance(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("Payment type select")
                .setView(dialogView)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();

        dlg.show();

        imageAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("debug", "imageAlipay");
                dlg.dismiss();
                try {
                    Log.d("debug", jsonExchangeItem);
                    JSONObject jsonData = new JSONObject(jsonExchangeItem);
                    String strDesc = "钻石" + jsonData.optString("gold_doller", "");
                    // The order id joins the fixed "Alipay" prefix, the trade number from
                    // PayAlipay and the product id, with no separators.
                    String orderId = "Alipay" + PayAlipay.getOutTradeNo() + jsonData.optString("product_id");

                    float price = CommonUtil.getPaidAmount("CNY", Float.parseFloat(jsonData.getString("dollar")));
                    String strPrice = String.valueOf(price);
                    // Keep at most two decimal places
                    int index = strPrice.indexOf(".");
                    // String.valueOf on a float always contains a dot, so for "12.345" index is 2
                    // and 5 < 6, giving "12.34"; extra digits are cut off, not rounded.
                    if (index + 3 < strPrice.length()) {
                        strPrice = strPrice.substring(0, index + 3);
                    }

                    PlatformPay.last_product_id = jsonData.optString("product_id", "");
                    String orderInfo = PayAlipay.getOrderInfo("钻石", strDesc, strPrice,orderId);
                    Log.d("debug", orderInfo);

                    String sign = PayAlipay.sign(orderInfo);
                    // The signature is URL-encoded because it is placed inside the
                    // ampersand-joined order string built on the next step.
                    sign = URLEncoder.encode(sign, "UTF-8");

                    String s = orderInfo + "&sign=\"" + sign + "\"&" + PayAlipay.getSignType();

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                catch (Exception e) {
                }
            }
        });

        imagePaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("debug", "imagePaypal");
                dlg.dismiss();
                try {
                    Log.d("debug", jsonExchangeItem);
                    JSONObject jsonData = new JSONObject(jsonExchangeItem);

                    PayItemData payItem = new PayItemData();
                    payItem.setExchangeId(jsonData.getString("id"));
                    payItem.setPrice(Float.parseFloat(jsonData.getString("dollar")));
                    // gold_doller must be plain integer text, and dollar must parse as a float;
                    // otherwise a NumberFormatException ends up in the catch below and no payment
                    // starts.
                    payItem.setGold(Integer.parseInt(jsonData.getString("gold_doller")));
                    payItem.setUid(userId);
                    payItem.setChannel("PayPal");

                    PlatformPay.last_product_id = jsonData.getString("product_id");

                    PlatformPay pay = new PlatformPay();
                    pay.pay(payItem);
                }
                catch (Exception ex) {
                    Log.d("debug", ex.getMessage());
                }
            }
        });
    }
}
