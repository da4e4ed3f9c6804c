/*
 * Tests the engine's camera widget helpers, the broadcast helper and PackingTextStyle on a started
 * EmpireActivity. setUp registers a rotation-vector sensor with the shadow SensorManager, so
 * camera views can attach listeners to it. The helpers do their view work through the main looper,
 * so each test idles the looper before checking layout, visibility or sensor listeners. create
 * keeps the last widget's tag in a field, and the tag-based helper calls in later steps use it.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellaren.of.kings.EmpireActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.dalvaria.host.EngineRecord;
import org.dalvaria.util.PackingTextStyle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {
    private ActivityController<EmpireActivity> controller;
    private EmpireActivity activity;
    private ShadowSensorManager sensors;
    private Sensor rotation;
    private int tag;

    @Before
    public void setUp() {
        EngineRecord.clear();
        controller = Robolectric.buildActivity(EmpireActivity.class).setup();
        activity = controller.get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Without this sensor there is nothing for the camera views to listen to, and hasListener
        // checks could not pass.
        rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup engineLayout() {
        return activity.getFrameLayout();
    }

    /** Creates a camera widget as the C++ side does; keeps its tag, answers its view (added at index 0). */
    private Cocos2dxCameraView create() {
        // The view is only added once the main looper runs, so idling must come before reading the
        // child.
        tag = Cocos2dxCameraHelper.createCameraWidget();
        idle();
        return (Cocos2dxCameraView) engineLayout().getChildAt(0);
    }

    @Test
    public void createCameraWidgetAddsShownMonitoredViewsWithIncreasingTags() {
        int before = engineLayout().getChildCount();
        int first = Cocos2dxCameraHelper.createCameraWidget();
        int second = Cocos2dxCameraHelper.createCameraWidget();
        // Tags come from a counter: each new widget's tag is one more than the previous one.
        assertEquals(first + 1, second);
        idle();
        // Both widgets are added only after idling; the one read at index 0 is a camera view
        // already shown and listening to the rotation sensor.
        assertEquals(before + 2, engineLayout().getChildCount());
        View view = engineLayout().getChildAt(0);
        assertTrue(view instanceof Cocos2dxCameraView);
        // IF.showARCameraView ran: visible and monitored
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(sensors.hasListener((Cocos2dxCameraView) view, rotation));
    }

    @Test
    public void setCameraRectPlacesTheView() {
        Cocos2dxCameraView view = create();
        // The four numbers map to left margin, top margin, width and height in the FrameLayout
        // params.
        Cocos2dxCameraHelper.setCameraRect(tag, 10, 20, 300, 200);
        idle();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        assertEquals(200, lp.height);
    }

    @Test
    public void setCameraVisibleHidesAndShows() {
        Cocos2dxCameraView view = create();
        Cocos2dxCameraHelper.setCameraVisible(tag, false);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        Cocos2dxCameraHelper.setCameraVisible(tag, true);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void endMonitorAndStartMonitorSwitchTheSensorListener() {
        Cocos2dxCameraView view = create();
        // endMonitor removes the view's listener for every sensor, not only for rotation;
        // startMonitor puts the rotation listener back.
        Cocos2dxCameraHelper.endMonitor(tag);
        idle();
        assertFalse(sensors.hasListener(view));
        Cocos2dxCameraHelper.startMonitor(tag);
        idle();
        assertTrue(sensors.hasListener(view, rotation));
    }

    @Test
    public void rotationReadingReachesTheGameOnTheEngineThread() throws Exception {
        create();
        Cocos2dxCameraHelper.startMonitor(tag);
        idle();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[] { 0.1f, 0.2f, 0.3f, 0.927f }).build());

        final String[] engineThread = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch runnable is queued behind the sensor update on the engine thread, so once it
        // runs the update has been recorded.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                engineThread[0] = Thread.currentThread().getName();
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // runOnGLThread keeps order: the sensor data ran before the latch
        List<Object[]> calls = EngineRecord.calls("nativeUpdateSensorData");
        assertEquals(1, calls.size());
        Object[] call = calls.get(0);
        // Recorded arguments are the widget tag, the four values and the name of the calling
        // thread, which must be the engine thread and not the main one.
        assertEquals(tag, call[1]);
        assertEquals(0.1f, (Float) call[2], 1e-6f);
        assertEquals(0.2f, (Float) call[3], 1e-6f);
        assertEquals(0.3f, (Float) call[4], 1e-6f);
        assertEquals(0.927f, (Float) call[5], 1e-6f);
        assertEquals(engineThread[0], call[6]);
        assertNotEquals(Looper.getMainLooper().getThread().getName(), call[6]);
    }

    @Test
    public void pauseAndResumeStopAndRestartEveryMonitor() {
        Cocos2dxCameraView a = create();
        Cocos2dxCameraView b = create();
        // Pausing the activity drops the listeners of both widgets; resuming registers the
        // rotation listener again for each.
        controller.pause();
        assertFalse(sensors.hasListener(a));
        assertFalse(sensors.hasListener(b));
        controller.resume();
        assertTrue(sensors.hasListener(a, rotation));
        assertTrue(sensors.hasListener(b, rotation));
    }

    @Test
    public void removeCameraWidgetDropsViewAndMonitor() {
        Cocos2dxCameraView view = create();
        // Removal detaches the view from the layout and drops its sensor listener.
        Cocos2dxCameraHelper.removeCameraWidget(tag);
        idle();
        assertNull(view.getParent());
        assertFalse(sensors.hasListener(view));
    }

    @Test
    public void broadcastHelperAddsToTheEngineLayoutThroughItsHandler() {
        FrameLayout video = new FrameLayout(activity);
        Cocos2dxBroadcastHelper.getInstance().addToRootContentView(video);
        // The view is attached through a handler, so it has no parent until the looper runs.
        assertNull(video.getParent());
        idle();
        assertSame(engineLayout(), video.getParent());

        // runOpenPlayFromHandler sends a message no case handles: nothing changes
        int children = engineLayout().getChildCount();
        // The layout's child count is unchanged after idling.
        Cocos2dxBroadcastHelper.getInstance().runOpenPlayFromHandler(activity);
        idle();
        assertEquals(children, engineLayout().getChildCount());
    }

    @Test
    public void packingTextStyleSpansTheWholeText() {
        PackingTextStyle text = new PackingTextStyle("Hello", "#FF0000", 1.5f, Typeface.BOLD);
        ForegroundColorSpan[] colour = text.getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(1, colour.length);
        // "#FF0000" becomes the opaque colour 0xFFFF0000, with one span over all five characters.
        assertEquals(0xFFFF0000, colour[0].getForegroundColor());
        assertEquals(5, text.getSpanEnd(colour[0]));
        assertEquals(1.5f, text.getSpans(0, 5, RelativeSizeSpan.class)[0].getSizeChange(), 0f);
        assertEquals(Typeface.BOLD, text.getSpans(0, 5, StyleSpan.class)[0].getStyle());
        text.append("!");
        // The span end stays at 5 after appending, so the style does not stretch over added text.
        assertEquals(5, text.getSpanEnd(text.getSpans(0, 6, StyleSpan.class)[0]));

        PackingTextStyle blank = new PackingTextStyle("Hi", "  ", 1f, Typeface.NORMAL)
                .setTextColor(" ").setRelativeSizeSpan(2f).setTypeFace(Typeface.ITALIC);
        // A blank colour string adds no colour span; each size or typeface setter adds a further
        // span, giving two of each.
        assertEquals(0, blank.getSpans(0, 2, ForegroundColorSpan.class).length);
        assertEquals(2, blank.getSpans(0, 2, RelativeSizeSpan.class).length);
        assertEquals(2, blank.getSpans(0, 2, StyleSpan.class).length);
    }
}
