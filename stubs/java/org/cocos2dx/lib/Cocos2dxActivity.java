// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine's Java part, not in this
// repository): only what the project uses. It "loads" the native libraries (there are none here:
// it reports them loaded), hosts a FrameLayout as content, creates the engine helpers
// Cocos2dxCameraHelper and Cocos2dxBroadcastHelper, and runs runOnGLThread work in order on one
// engine thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    /** The engine's thread: one thread, so GL work runs in the order it was posted. */
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GLThread");
            t.setDaemon(true);
            return t;
        }
    });

    private static boolean sNativeLibrariesLoaded = false;

    protected FrameLayout mFrameLayout;
    private View mGLView;
    private Cocos2dxCameraHelper mCameraHelper;
    private Cocos2dxBroadcastHelper mBroadcastHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();

        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(fill);
        // Stands where the engine's GL surface would be drawn.
        mGLView = new View(this);
        mFrameLayout.addView(mGLView, fill);
        setContentView(mFrameLayout);

        mCameraHelper = new Cocos2dxCameraHelper(this, mFrameLayout, mGLView);
        mBroadcastHelper = new Cocos2dxBroadcastHelper(this, mFrameLayout);
    }

    /** The real engine calls System.loadLibrary here; the stand-in has no native code. */
    protected void onLoadNativeLibraries() {
        sNativeLibrariesLoaded = true;
        Log.i(TAG, "native libraries loaded (engine stand-in, no native code)");
    }

    public static boolean isNativeLibrariesLoaded() {
        return sNativeLibrariesLoaded;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraHelper.onPause();
    }
}
