package com.dalrolio.chatservice.util;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class HtmlTextUtil {

    /** Sets the content, read as HTML, as the text of the view; null content clears it. */
    @SuppressWarnings("deprecation")
    public static void parseContent(TextView textView, String content) {
        if (textView == null) {
            return;
        }
        if (content == null) {
            content = "";
        }
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(content));
        }
    }
}
