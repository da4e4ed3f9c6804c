/*
 * Groups TL object classes: one that parses itself from a SerializedData once its constructor id
 * is checked, and plain holders for documents and their sticker attributes.
 */
package org.telegram.tgnet;

import java.util.ArrayList;

public class TLRPC {

    /**
     * disabledFeature#ae636f24 feature:string description:string
     */
    public static class TL_disabledFeature {
        public static final int constructor = 0xae636f24;

        public String feature;
        public String description;

        public static TL_disabledFeature TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // The caller reads the constructor id and passes it in. On a mismatch the method
            // throws or returns null, depending on the flag, before anything is read from the
            // stream.
            if (TL_disabledFeature.constructor != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_disabledFeature", constructor));
                }
                return null;
            }
            TL_disabledFeature result = new TL_disabledFeature();
            // Fields are read in schema order, feature then description; with exception false, a
            // buffer that is too short leaves them null.
            result.feature = stream.readString(exception);
            result.description = stream.readString(exception);
            return result;
        }
    }

    public static class InputStickerSet {
        public long id;
    }

    public static class DocumentAttribute {
        public String alt;
        public InputStickerSet stickerset;
    }

    public static class TL_documentAttributeSticker extends DocumentAttribute {
    }

    public static class Document {
        public long id;
        /**
         * Starts empty, so a document with no attributes can be iterated without a null check.
         */
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
    }
}
