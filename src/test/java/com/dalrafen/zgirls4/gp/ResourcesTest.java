/*
 * Robolectric tests that load resources through three R classes: the app's own and the classes
 * under com.talvidor.chatservicev2 and com.dalrolio.chatservice. Each test inflates a layout or
 * resolves a string or style, then checks the views, texts and sizes that come out. An id that
 * doesn't match a real resource fails here rather than at run time.
 */
package com.dalrafen.zgirls4.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvidor.chatservicev2.Model.CSLanguageChatRoomData;
import com.talvidor.chatservicev2.ui.Room.CSLanguageChatRoomCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.ui.Cells.EditDialogCell;

/** The resources the code reaches through the aapt R and the two hand-written R classes. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appResourcesLoad() {
        // Inflating with a null root and attachToRoot false returns the dialog's own root view.
        View dialog = LayoutInflater.from(context).inflate(R.layout.alert_pay_select_dialog, null, false);
        // Both pay buttons must carry an image, so each drawable must resolve.
        assertNotNull(((ImageButton) dialog.findViewById(R.id.imageAlipay)).getDrawable());
        assertNotNull(((ImageButton) dialog.findViewById(R.id.imagePaypal)).getDrawable());
        assertEquals("Zgirls", context.getString(R.string.warz_app_name));
        assertNotNull(context.getDrawable(R.drawable.notification_icon_new));
    }

    @Test
    public void chatCellsInflateThroughPinnedNumbers() {
        // The room cell fills its name and count views from the data, and the count 42 appears as
        // the text "42".
        CSLanguageChatRoomCell roomCell = new CSLanguageChatRoomCell(context);
        CSLanguageChatRoomData data = new CSLanguageChatRoomData();
        data.name = "English";
        data.count = 42;
        roomCell.setMessageObject(data);
        assertEquals("English", ((TextView) roomCell.findViewById(com.talvidor.chatservicev2.R.id.channel_name)).getText().toString());
        assertEquals("42", ((TextView) roomCell.findViewById(com.talvidor.chatservicev2.R.id.channel_count)).getText().toString());

        // The delete area starts at the row's right edge, so only a left swipe shows it.
        EditDialogCell editCell = new EditDialogCell(context);
        // The width is 480 px, measured exactly; the height is unspecified so the cell picks its
        // own.
        int width = 480;
        editCell.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout assigns positions; before it runs, getWidth and getLeft both read 0.
        editCell.layout(0, 0, width, editCell.getMeasuredHeight());
        assertTrue(editCell.getItemLayout() instanceof LinearLayout);
        assertNotNull(editCell.getContentView());
        FrameLayout delete = editCell.getItemDelete();
        float density = context.getResources().getDisplayMetrics().density;
        // 80dp by 48dp converted to pixels: at density 1.0 that is 80 by 48, and at 1.5 it is 120
        // by 72.
        assertEquals(Math.round(80 * density), delete.getWidth());
        assertEquals(Math.round(48 * density), delete.getHeight());
        // Both checks use the same 480: the row spans 0 to 480, and the delete area begins exactly
        // where the row ends.
        assertEquals(width, editCell.getItemLayout().getWidth());
        assertEquals(width, delete.getLeft());

        assertEquals("OK", context.getString(com.talvidor.chatservicev2.R.string.OK));
    }

    @Test
    public void toastLayoutAndAnimationStyleResolve() {
        // The toast layout must contain an icon and two text views under these ids.
        View toast = LayoutInflater.from(context).inflate(com.dalrolio.chatservice.R.layout.toast_layout_multi_style, null, false);
        assertTrue(toast.findViewById(com.dalrolio.chatservice.R.id.toastTitleIcon) instanceof ImageView);
        assertTrue(toast.findViewById(com.dalrolio.chatservice.R.id.toasttitleText) instanceof TextView);
        assertTrue(toast.findViewById(com.dalrolio.chatservice.R.id.toastContentText) instanceof TextView);

        // Reads the style's window enter and exit animations, which land at index 0 and 1 in the
        // order the attributes are given.
        TypedArray a = context.obtainStyledAttributes(com.dalrolio.chatservice.R.style.animTranslate,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        for (int i = 0; i < 2; i++) {
            // getResourceId gives 0 for an unset attribute, and loading that would fail, so each
            // attribute must name a translate animation.
            assertTrue(AnimationUtils.loadAnimation(context, a.getResourceId(i, 0)) instanceof TranslateAnimation);
        }
        // The TypedArray is returned to its pool once both ids have been read.
        a.recycle();
    }
}
