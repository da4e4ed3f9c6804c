package com.dalrolio.chatservice.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow showing a layout. Subclasses find their views in initView() and set their
 * listeners in initEvent(); both run from the constructor.
 */
public abstract class CommonPopupWindow {
    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;
    private int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (mInstance.isShowing()) {
                mInstance.dismiss();
            }
        }
    };

    public CommonPopupWindow(Context c, int layoutRes, int w, int h) {
        context = c;
        contentView = LayoutInflater.from(c).inflate(layoutRes, null, false);
        mInstance = new PopupWindow(contentView, w, h, false);
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    /** The window dismisses itself this many milliseconds after it is shown; 0 keeps it. */
    public void setDuringtion(int ms) {
        duration = ms;
    }

    public void setOutsideTouchable(boolean touchable) {
        mInstance.setOutsideTouchable(touchable);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mInstance.showAtLocation(parent, gravity, x, y);
        handler.removeCallbacks(dismissTask);
        if (duration > 0) {
            handler.postDelayed(dismissTask, duration);
        }
    }
}
