/*
 * Payment subclass whose own additions are two static debug constants and a debugLog that discards
 * its argument.
 */
package com.mellaren.of.pay;

import org.dalvaria.IF.Payment;

public class PayUnused extends Payment {
    static final String Debug_Tag = "Pay_PayPal";
    static final boolean Debug = false;
    public void debugLog(String str) {
    }
}
