/*
 * Lets a FrameLayout from any thread be added to the stored root layout on the thread that built
 * this helper. The constructor records itself as the singleton and creates a handler.
 * addToRootContentView saves the view and then posts AddPlayer. The handler reaches the helper
 * through a weak reference and, for AddPlayer, adds the saved view. AddPlayer is the only message
 * code that changes anything.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class Cocos2dxBroadcastHelper {
	private Cocos2dxActivity mActivity = null;
	private Activity mEmpireActivity = null;
	private FrameLayout mLayout = null;

	private static Cocos2dxBroadcastHelper _instance = null;
	private FrameLayout _videoView = null;
	private View _view;

	private final static int AddPlayer = 1;
	private final static int AddPushStreamView = 2;
	private final static int RunPlayerOn = 3;
	
	/**
	 * Static, and replaced by each new helper, so messages always reach the most recently built
	 * instance.
	 */
	static BroadcastHandler mBCHandler = null;
	
	Cocos2dxBroadcastHelper(Cocos2dxActivity activity, FrameLayout layout) {
		this.mActivity = activity;
		this.mLayout = layout;
		_instance = this;
		mBCHandler = new BroadcastHandler(this);
	}
	
	public void addToRootContentView(FrameLayout view){
		Message msg = new Message();
		msg.what = AddPlayer;
		// The view is stored before the message is sent, because the handler reads it later. If
		// this is called twice before the first message is handled, both messages add the second
		// view.
		_videoView = view;
		mBCHandler.sendMessage(msg);
	}
	
	public void runOpenPlayFromHandler(Activity act){
		mEmpireActivity = act;
		Message msg = new Message();
		// what stays 0 here, which matches no case, so this message goes only to the superclass
		// handler.
		mBCHandler.sendMessage(msg);
	}

	private void _addVideoView(){
		mLayout.addView(_videoView);
	}
	
	public static Cocos2dxBroadcastHelper getInstance(){
		return _instance;
	}
  
	static class BroadcastHandler extends Handler{
		WeakReference<Cocos2dxBroadcastHelper> mReference;
		BroadcastHandler(Cocos2dxBroadcastHelper helper) {
				mReference = new WeakReference<Cocos2dxBroadcastHelper>(helper);
			}
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			
			case AddPlayer:
			{
				Cocos2dxBroadcastHelper helper = mReference.get();
				helper._addVideoView();
			}
				break;
			case AddPushStreamView:
			{
				Cocos2dxBroadcastHelper helper = mReference.get();
			}
			break;
			case RunPlayerOn:
			{
				Cocos2dxBroadcastHelper helper = mReference.get();
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
}
