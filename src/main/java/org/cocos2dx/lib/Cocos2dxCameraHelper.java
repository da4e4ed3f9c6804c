/*
 * Lets native code create and drive camera views, each identified by an integer tag. The static
 * entry points pack a tag and its arguments into a Message and post it to the static
 * CameraHandler. The handler then calls the matching private method, which looks the view up in
 * sCameraViews and does nothing if the tag is unknown. Sensor quaternions reported by a view are
 * sent to the GL thread and passed to nativeUpdateSensorData. onPause, onResume and resetCamera
 * act directly on the caller's thread. The constructor must run before any static call, since it
 * creates mCameraHandler.
 */
package org.cocos2dx.lib;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.dalvaria.IF.IF;

public class Cocos2dxCameraHelper
{
	
	public static native void nativeUpdateSensorData(int ntag,float x,float y,float z,float w);

	private Cocos2dxActivity mActivity = null;
	private FrameLayout mLayout = null;
	
	private View mTopView = null;
	
	static CameraHandler mCameraHandler = null;
	/**
	 * Next tag to hand out. It only grows and is never reused, even after a view is removed.
	 */
	private static int cameraTag = 0;
	private static Object mSyncHelper = new Object();
	
	final static int KeyEventBack =  1000;
	
	/**
	 * Of these codes, only Create, Remove, SetRect, SetVisible, StartMonitor and EndMonitor have
	 * cases in handleMessage. Any others fall to default and do nothing.
	 */
	private final static int CameraTaskCreate = 0;
	private final static int CameraTaskRemove = 1;
	private final static int CameraTaskSetSource = 2;
	private final static int CameraTaskSetRect = 3;
	private final static int CameraTaskStart = 4;
	private final static int CameraTaskPause = 5;
	private final static int CameraTaskResume = 6;
	private final static int CameraTaskStop = 7;
	private final static int CameraTaskSeek = 8;
	private final static int CameraTaskSetVisible = 9;
	private final static int CameraTaskRestart = 10;
	private final static int CameraTaskKeepRatio = 11;
	private final static int CameraTaskFullScreen = 12;
	private final static int CameraTaskGetCurrentTime = 13;
	private final static int CameraTaskGetDuration = 14;
	private final static int CameraTaskStartMonitor = 15;
	private final static int CameraTaskEndMonitor = 16;
	
	/**
	 * Maps each tag to its view. It is changed only on the handler's thread, but read by onPause,
	 * onResume and resetCamera on their caller's thread.
	 */
	private SparseArray<Cocos2dxCameraView> sCameraViews = null;
	
    public interface OnCameraSensorEventListener { public void onSensorEvent(int tag, float[] quaterion); }
	
    /**
     * Copies the four floats when it is built, so later writes to the caller's array cannot change
     * the values sent to native code. The array must hold at least four elements.
     */
    private class CameraEventRunnable implements Runnable 
    {
    	private int mCameraTag;
		private float x;
		private float y;
		private float z;
		private float w;
		
		public CameraEventRunnable(int tag,float[] quaterion)
		{
			mCameraTag = tag;
			x = quaterion[0];
			y = quaterion[1];
			z = quaterion[2];
			w = quaterion[3];
		}
		@Override
		public void run() {
			nativeUpdateSensorData(mCameraTag, x, y, z, w);
		}
    }
    
    /**
     * Each created view gets this listener. It moves every sensor event onto the GL thread before
     * native code sees it.
     */
    OnCameraSensorEventListener cameraEventListener = new OnCameraSensorEventListener(){
		@Override
		public void onSensorEvent(int tag,float[] quaterion) {
			mActivity.runOnGLThread(new CameraEventRunnable(tag,quaterion));
		}
    };

	Cocos2dxCameraHelper(Cocos2dxActivity activity, FrameLayout layout,View topView) {
		this.mActivity = activity;
		this.mLayout = layout;
		mCameraHandler = new CameraHandler(this);
		sCameraViews = new SparseArray<Cocos2dxCameraView>();
		mTopView = topView;
	}

	public static int createCameraWidget() {
		Message msg = new Message();
		msg.what = CameraTaskCreate;
		msg.arg1 = cameraTag;
		mCameraHandler.sendMessage(msg);
		// Returns the tag before the view exists. For example, the first call posts arg1 0,
		// returns 0 and leaves the counter at 1. Because the handler processes messages in order,
		// a setCameraRect for that tag posted afterwards finds the view.
		return cameraTag++;
	}

	
	public void resetCamera(int tag)
	{
		Cocos2dxCameraView cameraView = sCameraViews.get(tag);
		if(cameraView != null){
			cameraView.resetCamera();
		}
	}

	private void _createCameraView(int requestTag) {
		Cocos2dxCameraView cameraView = new Cocos2dxCameraView(mActivity, requestTag);
		sCameraViews.put(requestTag, cameraView);
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 makes the camera view the first child, so it is drawn beneath everything else in
		// the layout.
		mLayout.addView(cameraView, 0, lParams);
		cameraView.setOnCompletionListener(cameraEventListener);
		IF.getInstance().showARCameraView(requestTag);
	}
	
	public static void removeCameraWidget(int tag){
		Message msg = new Message();
		msg.what = CameraTaskRemove;
		msg.arg1 = tag;
		mCameraHandler.sendMessage(msg);
	}
	
	private void _removeCameraView(int nTag){
		Cocos2dxCameraView v = sCameraViews.get(nTag);
		if (v != null) {
			// Monitoring is ended before the view leaves the map and the layout.
			v.endMonitor();
			sCameraViews.remove(nTag);
			mLayout.removeView(v);
		}
	}
	
	public static void setCameraRect(int nTag, int left,int top,int maxWidth,int maxHeight) {
		Message msg = new Message();
		msg.what = CameraTaskSetRect;
		msg.arg1 = nTag;
		// Rect is used only to carry four ints: right holds maxWidth and bottom holds maxHeight.
		// For example, (3, 10, 20, 640, 480) becomes Rect(10, 20, 640, 480), and the handler turns
		// it back into _setCameraRect(3, 10, 20, 640, 480).
		msg.obj = new Rect(left,top,maxWidth,maxHeight);
		mCameraHandler.sendMessage(msg);
	}
	
	private void _setCameraRect(int nTag, int left,int top,int maxWidth,int maxHeight) {
		Cocos2dxCameraView v = sCameraViews.get(nTag);
		if (v != null) {
			v.setCameraRect(left,top,maxWidth,maxHeight);
		}
	}

	public void onPause() {
		// The keys come from the array itself, so get never returns null here.
		for(int i=0;i<sCameraViews.size();i ++){
			int key = sCameraViews.keyAt(i);
					Cocos2dxCameraView v = sCameraViews.get(key);
					v.endMonitor();
		}

	}

	public void onResume() {
		for(int i=0;i<sCameraViews.size();i ++){
			int key = sCameraViews.keyAt(i);
					Cocos2dxCameraView v = sCameraViews.get(key);
					v.startMonitor();
		}
	}
	
	public static void startMonitor(int nTag)
	{
		Message msg = new Message();
		msg.what = CameraTaskStartMonitor;
		msg.arg1 = nTag;
		mCameraHandler.sendMessage(msg);
	}
	
	private void _startMonitor(int nTag)
	{
		Cocos2dxCameraView v = sCameraViews.get(nTag);
		if (v != null) {
			v.startMonitor();
		}
	}
	
	public static void endMonitor(int nTag)
	{
		Message msg = new Message();
		msg.what = CameraTaskEndMonitor;
		msg.arg1 = nTag;
		mCameraHandler.sendMessage(msg);
	}

	private void _endMonitor(int nTag) {
		Cocos2dxCameraView v = sCameraViews.get(nTag);
		if (v != null) {
			v.endMonitor();
		}
	}

	public static void setCameraVisible(int nTag,boolean visible){
		Message msg = new Message();
		msg.what = CameraTaskSetVisible;
		msg.arg1 = nTag;
		// Message has no boolean field, so visible is sent as arg2, with 1 for true and 0 for
		// false.
		if(visible)
			msg.arg2 = 1;
		else
			msg.arg2 = 0;
		mCameraHandler.sendMessage(msg);
	}
	
	private void _setVideoVisible(int nTag,boolean visible){
		Cocos2dxCameraView v = sCameraViews.get(nTag);
		if (v != null) {
			if(visible)
				v.setVisibility(View.VISIBLE);
			else
				v.setVisibility(View.INVISIBLE);
		}
	}
	
	static class CameraHandler extends Handler{
		WeakReference<Cocos2dxCameraHelper> mReference;
		CameraHandler(Cocos2dxCameraHelper helper) {
				mReference = new WeakReference<Cocos2dxCameraHelper>(helper);
			}
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case CameraTaskCreate:
			{
				Cocos2dxCameraHelper helper = mReference.get();
				helper._createCameraView(msg.arg1);
			}
			break;
			
			case CameraTaskRemove:
			{
				Cocos2dxCameraHelper helper = mReference.get();
				helper._removeCameraView(msg.arg1);
			}
			break;
			case CameraTaskSetRect:
			{
				Cocos2dxCameraHelper helper = mReference.get();
				Rect rect = (Rect)msg.obj;
				helper._setCameraRect(msg.arg1,rect.left,rect.top,rect.right,rect.bottom);
			}
			break;

			case CameraTaskSetVisible:
			{
				Cocos2dxCameraHelper helper = mReference.get();
				if(msg.arg2 == 1)
					helper._setVideoVisible(msg.arg1,true);
				else
					helper._setVideoVisible(msg.arg1,false);
			}
			break;
			
			case CameraTaskStartMonitor:
			{
				Cocos2dxCameraHelper helper = mReference.get();
				helper._startMonitor(msg.arg1);
			}
			break;
			
			case CameraTaskEndMonitor:
			{
				Cocos2dxCameraHelper helper = mReference.get();
				helper._endMonitor(msg.arg1);
			}
			break;
			// KeyEventBack shares this handler's code space but only fetches the helper.
			case KeyEventBack:
			{
				Cocos2dxCameraHelper helper = mReference.get();
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
