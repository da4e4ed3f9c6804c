/*
 * Builds styled text: each setter puts a color, relative-size or typeface span over the whole
 * current text and returns this, so calls can chain. The four-argument constructor applies all
 * three at once. Spans are exclusive at both ends, so text appended later is not covered by them
 * unless a setter is called again.
 */
package org.dalvaria.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class PackingTextStyle extends SpannableStringBuilder{

    /**
     * Private, so instances come only from the constructors that take text.
     */
    private PackingTextStyle(){
    }

    public PackingTextStyle setTextColor(String colorStr) {
        // 文字颜色
        if (colorStr != null && colorStr.length() > 0 && !colorStr.trim().equals("")) {
            setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 0, length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * proportion scales the current size, e.g. 1.5f draws the text 50% larger.
     */
    public PackingTextStyle setRelativeSizeSpan(float proportion) {
        // 文字大小
        setSpan(new RelativeSizeSpan(proportion), 0, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 相对字符大小
        return this;
    }

    /**
     * style is a Typeface style constant passed to StyleSpan.
     */
    public PackingTextStyle setTypeFace(int style) {
        // 文字样式
        setSpan(new StyleSpan(style), 0, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public PackingTextStyle(String text) {
        super(text);
    }
    public PackingTextStyle(String text, String colorStr, float proportion, int type) {
        super(text);

        // 文字颜色
        if (colorStr != null && colorStr.length() > 0 && !colorStr.trim().equals("")) {
            setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), 0, length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setSpan(new RelativeSizeSpan(proportion), 0, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 相对字符大小
        // Unlike the color, the size and style are always applied, so pass 1f and Typeface.NORMAL
        // to keep them as they are.
        setSpan(new StyleSpan(type), 0, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
