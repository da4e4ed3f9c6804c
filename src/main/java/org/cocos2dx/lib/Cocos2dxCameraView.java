/*
 * Shows the device camera's preview in a SurfaceView filling this frame. Between startMonitor and
 * endMonitor, it forwards rotation-vector readings to a listener as x, y, z, w quaternions tagged
 * with the view's tag. The camera follows the surface's lifecycle: surfaceCreated opens it,
 * surfaceChanged restarts it and surfaceDestroyed releases it, with mSurfaceReady and mCamera
 * preventing an open without a surface or a second open. Sensor monitoring runs independently of
 * the camera.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The game's AR camera view: the camera preview in a frame the game places, and the device's
 * rotation (rotation-vector sensor) handed to the game as a quaternion while it is monitored.
 */
public class Cocos2dxCameraView extends FrameLayout implements SurfaceHolder.Callback, SensorEventListener {
    private static final String TAG = "Cocos2dxCameraView";

    /**
     * Passed back with each sensor reading so the listener can tell which view sent it.
     */
    private int mTag;
    private SurfaceView mPreview;
    private Camera mCamera = null;
    /**
     * True only between surfaceCreated and surfaceDestroyed; openCamera refuses without it because
     * the preview needs a live surface.
     */
    private boolean mSurfaceReady = false;
    private SensorManager mSensorManager;
    /**
     * Set only when registerListener succeeded, so endMonitor unregisters only a listener that was
     * registered.
     */
    private boolean mMonitoring = false;
    private Cocos2dxCameraHelper.OnCameraSensorEventListener mListener = null;

    public Cocos2dxCameraView(Context context, int tag) {
        super(context);
        mTag = tag;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCompletionListener(Cocos2dxCameraHelper.OnCameraSensorEventListener listener) {
        mListener = listener;
    }

    /** Places the view at (left, top) of its parent with the given size. */
    public void setCameraRect(int left, int top, int width, int height) {
        // Replaces any earlier layout params; with TOP|LEFT gravity the margins place the view, so
        // (100, 50, 640, 480) puts a 640x480 view 100 px from the left and 50 px down.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(width, height);
        lParams.leftMargin = left;
        lParams.topMargin = top;
        lParams.gravity = Gravity.TOP | Gravity.LEFT;
        setLayoutParams(lParams);
    }

    /** Restarts the preview (opens the camera again if it is closed). */
    public void resetCamera() {
        // Closing first lets openCamera pass its mCamera == null check; without a ready surface
        // the camera stays closed.
        closeCamera();
        openCamera();
    }

    public void startMonitor() {
        if (mMonitoring || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            Log.w(TAG, "no rotation vector sensor");
            return;
        }
        // Delivered at the SENSOR_DELAY_GAME rate; a failed registration leaves mMonitoring false,
        // so a later call can try again.
        mMonitoring = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void endMonitor() {
        if (mMonitoring) {
            mSensorManager.unregisterListener(this);
            mMonitoring = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR || mListener == null) {
            return;
        }
        float[] q = new float[4];
        SensorManager.getQuaternionFromVector(q, event.values);
        // getQuaternionFromVector gives w, x, y, z; the listener takes x, y, z, w
        mListener.onSensorEvent(mTag, new float[] { q[1], q[2], q[3], q[0] });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Any change of size or format stops the preview and starts it again on the changed
        // surface.
        resetCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        if (!mSurfaceReady || mCamera != null) {
            return;
        }
        try {
            if (Camera.getNumberOfCameras() == 0) {
                return;
            }
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, hence the check that follows.
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "camera preview failed", e);
            // A failure after opening releases the camera, so the next openCamera can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                Log.w(TAG, "camera release failed", e);
            }
            // Cleared even when stopping or releasing threw, so a dead handle cannot block a later
            // openCamera.
            mCamera = null;
        }
    }
}
