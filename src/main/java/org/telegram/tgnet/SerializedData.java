/*
 * Reads fields in order from one byte array by moving a cursor forward. Each read checks the
 * bounds first. On a buffer that is too short it either throws or returns 0 or null with the
 * cursor unchanged, depending on the exception flag.
 */
package org.telegram.tgnet;

import java.nio.charset.StandardCharsets;

/**
 * Reads TL-serialized data: little-endian 32-bit ints and length-prefixed strings padded to four
 * bytes.
 */
public class SerializedData {
    private final byte[] data;
    private int position;

    public SerializedData(byte[] data) {
        this.data = data;
    }

    /**
     * Throws when asked to; otherwise each caller returns its own empty value.
     */
    private boolean fail(boolean exception, String what) {
        if (exception) {
            throw new RuntimeException("read " + what + " error");
        }
        return false;
    }

    public int readInt32(boolean exception) {
        if (position + 4 > data.length) {
            fail(exception, "int32");
            return 0;
        }
        // Little-endian: the bytes 01 00 00 00 read as 1.
        int result = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8
                | (data[position + 2] & 0xff) << 16 | (data[position + 3] & 0xff) << 24;
        position += 4;
        return result;
    }

    /**
     * A length byte (or 254 then a 3-byte length), the bytes, then padding to a multiple of four.
     */
    public String readString(boolean exception) {
        int start = position;
        if (position >= data.length) {
            fail(exception, "string");
            return null;
        }
        int sl = 1;
        int l = data[position] & 0xff;
        // A first byte of 254 or more marks a long string: the next three bytes hold the length,
        // little-endian, and the prefix is four bytes long.
        if (l >= 254) {
            if (position + 4 > data.length) {
                fail(exception, "string");
                return null;
            }
            l = (data[position + 1] & 0xff) | (data[position + 2] & 0xff) << 8 | (data[position + 3] & 0xff) << 16;
            sl = 4;
        }
        int total = sl + l;
        // Rounds prefix plus payload up to a multiple of four. A 5-byte string with a 1-byte
        // prefix takes 6 bytes, rounded to 8; the outer % 4 adds 0 when the total is already
        // aligned.
        total += (4 - total % 4) % 4;
        if (start + total > data.length) {
            fail(exception, "string");
            return null;
        }
        String result = new String(data, start + sl, l, StandardCharsets.UTF_8);
        // The cursor also skips the padding, so the next read begins four-byte aligned relative to
        // where this string started.
        position = start + total;
        return result;
    }
}
