package org.dalvaria.stac.empire.pay.platform;

import org.dalvaria.stac.empire.pay.PayItemData;

/**
 * A platform's payment entry: set up with its key, then pays one item.
 */
public interface IPlatformPay {
    void initPlatformInfo(String key);

    void pay(PayItemData payItem);
}
