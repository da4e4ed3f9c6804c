package org.telegram.messenger.query;

import android.util.SparseIntArray;

import org.telegram.tgnet.TLRPC;

public class StickersQuery {
    /** How long a loaded sticker list stays fresh, in seconds. */
    private static final int STICKERS_LIFETIME = 60 * 60;

    private static SparseIntArray loadDate = new SparseIntArray();
    private static int loadFeaturedDate;

    /**
     * The id of the sticker set a sticker document belongs to; -1 when it is no sticker.
     */
    public static long getStickerSetId(TLRPC.Document document) {
        for (TLRPC.DocumentAttribute attribute : document.attributes) {
            if (attribute instanceof TLRPC.TL_documentAttributeSticker) {
                return attribute.stickerset != null ? attribute.stickerset.id : -1;
            }
        }
        return -1;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Marks the sticker list of the given type as loaded when it never was or has gone stale;
     * answers whether it had to be (re)loaded.
     */
    public static boolean checkStickers(int type) {
        if (Math.abs(now() - loadDate.get(type)) < STICKERS_LIFETIME) {
            return false;
        }
        loadDate.put(type, now());
        return true;
    }

    public static boolean checkFeaturedStickers() {
        if (Math.abs(now() - loadFeaturedDate) < STICKERS_LIFETIME) {
            return false;
        }
        loadFeaturedDate = now();
        return true;
    }
}
