package org.dalvaria.IF;

/**
 * Base of the payment channels the game activity holds (IF.m_payment). A channel overrides what
 * its store needs; the base methods do nothing.
 */
public class Payment {

    /** Asks the store for purchases not yet delivered; nothing to ask here. */
    public void queryPurchaseOrder() {
    }

    public void debugLog(String str) {
    }
}
