/*
 * Sends a queued list of message strings to one chat channel, one string per tick, until the list
 * is empty. onStartRobot stores the list and channel, starts a background sender thread and fires
 * the first tick at once. Each tick hands the head of the list to that thread and reposts itself
 * on mTickerHandler. An empty list at a tick ends the run through onStopRobot, which also quits
 * the sender looper.
 */
package com.talvidor.chatservicev2.Controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dalrolio.chatservice.model.ChatChannel;

import java.util.ArrayList;

/**
 * 机器人消息发送控制类
 */

public class AZRobotMessageController {
    /**
     * Created lazily with double-checked locking; volatile lets a thread that skips the lock still
     * see a fully built instance.
     */
    private static volatile AZRobotMessageController Instance = null;
    private static final long STEP = 2;         //延迟2秒
    /**
     * True means no tick chain is scheduled; startTicker only runs a tick when this is true.
     */
    private boolean mTickerStop = true;
    /**
     * Makes a tick that still fires return without sending, even while mTickerStop is false.
     */
    private boolean mTickerSkip;
    private ChatChannel curChatChannel = null;
    private ArrayList<String> mMessageList = new ArrayList<>();
    private volatile Looper mSenderServiceLooper;
    private volatile ServiceHandler mSenderServiceHandler;

    public static AZRobotMessageController getInstance() {
        AZRobotMessageController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZRobotMessageController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZRobotMessageController();
                }
            }
        }
        return localInstance;
    }

    /**
     * 定时循环器
     */
    private Handler mTickerHandler = new Handler();

    /**
     * 通过循环器，发送机器人聊天消息
     */
    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mTickerStop || mTickerSkip) {
                return;
            }
            if (mMessageList.size() > 0) {
                // Removes from the caller's own list, since onStartRobot keeps that reference, so
                // the list passed in is emptied as the run goes on.
                String content = mMessageList.remove(0);
                Message msg = mSenderServiceHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("path", content);
                msg.setData(b);
                msg.sendToTarget();
                // schedule next
                long time = SystemClock.uptimeMillis();
                // Rounds down to the whole second, then adds STEP seconds: uptime 12345 ms gives
                // 12000 + 2000 = 14000, so the next tick comes 1655 ms later, on a second
                // boundary.
                long nextTickTime = time - time % 1000L + STEP * 1000L;
                mTickerHandler.postAtTime(mTicker, nextTickTime);
            } else {
                onStopRobot();
            }
        }
    };


    public void onStartRobot(ArrayList<String> messageList, ChatChannel channel) {
        // A run still going is stopped first, so its tick and its sender thread end with it.
        if (mSenderServiceLooper != null) {
            onStopRobot();
        }
        mMessageList = messageList;
        curChatChannel = channel;
        HandlerThread handlerThread = new HandlerThread("[sender_service]");
        handlerThread.start();
        mSenderServiceLooper = handlerThread.getLooper();
        mSenderServiceHandler = new ServiceHandler(mSenderServiceLooper);
        // Forcing the stopped state makes startTicker run the first tick immediately, on the
        // thread that called onStartRobot.
        mTickerStop = true;
        startTicker();
    }

    public void onStopRobot() {
        curChatChannel = null;
        // Removes any posted tick, so a later onStartRobot runs a single tick chain.
        stopTicker(true);
        mSenderServiceLooper.quit();
    }

    private void startTicker() {
        mTickerSkip = false;
        if (mTickerStop) {
            mTickerStop = false;
            mTicker.run();
        }
    }

    private void stopTicker(boolean isStop) {
        if (isStop && !mTickerStop) {
            mTickerHandler.removeCallbacks(mTicker);
            mTickerStop = true;
        }
        // Set even when nothing was scheduled, so a tick already queued returns without sending.
        mTickerSkip = true;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String pathFileName = b.getString("path");
            // curChatChannel is read when the message is handled, not when it was queued, so a
            // stop that clears it first leaves a null channel here.
            AZMessageController.getInstance().sendMediaMessage(pathFileName, curChatChannel);
        }
    }
}
