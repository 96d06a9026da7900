/*
 * Robolectric tests that run the helpers in a simulated Android environment. Intents built from
 * the application and from an activity differ in the new-task flag. Bitmaps are fitted into a view
 * given its size by layout, and the expected sizes follow from a single scale factor. The last
 * tests check notification permission through the shadow application and that the colour dialog
 * closes on a click.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;

import com.nornera.android.core.resources.ui.util.UIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.ui.viewer.dialogs.ColorOptionsDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import the.pdfviewer3.utils.PermissionUtils;

/** Intents, image scaling, colours and distances, media scanning, permissions, the colour dialog. */
@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
    /**
     * The Robolectric application; it is not an activity, which matters for the new-task flag
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void viewIntentsCarryTheMimeTypeAndANewTaskOutsideAnActivity() {
        // The extension is upper case yet still maps to video/mp4, so the type lookup ignores
        // case.
        Intent video = IntentUtils.getIntentForVideo(app, "http://host/clip.MP4");
        assertEquals("video/mp4", video.getType());
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built from an activity, so no new task is needed and the flag stays clear.
        Intent image = IntentUtils.getIntentForImage(activity, Uri.parse("content://media/photo"));
        assertEquals("image/*", image.getType());
        assertEquals(0, image.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("http://host", IntentUtils.getIntentForUri(app, "http://host").getDataString());
    }

    @Test
    public void bitmapsLargerThanTheViewShrinkToFitKeepingTheirShape() {
        View view = new View(app);
        // layout gives the view a 100×100 size without attaching it to a window.
        view.layout(0, 0, 100, 100);
        // 400×200 scales by 100/400 = 0.25 to 100×50.
        Bitmap wide = ImageHelper.getScaledBitmapToFitView(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), view);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        // 400×50 at 0.25 gives 12.5, asserted as 13, so the height rounds instead of truncating.
        Bitmap tooWideOnly = ImageHelper.getScaledBitmapToFitView(Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888), view);
        assertEquals(100, tooWideOnly.getWidth());
        assertEquals(13, tooWideOnly.getHeight());
        view.layout(0, 0, 100, 20);
        // In 100×20 the height limits: 20/200 = 0.1 turns 400×200 into 40×20.
        Bitmap intoShortView = ImageHelper.getScaledBitmapToFitView(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), view);
        assertEquals(40, intoShortView.getWidth());
        assertEquals(20, intoShortView.getHeight());
        // 60×10 already fits in 100×20, so it keeps its size and is never enlarged.
        Bitmap small = ImageHelper.getScaledBitmapToFitView(Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888), view);
        assertEquals(60, small.getWidth());
    }

    @Test
    public void coloursPrintWithoutAlphaAndDistancesArePythagorean() {
        // The FF alpha byte is dropped.
        assertEquals("#336699", UIUtil.colorToStringRGB(0xFF336699));
        // Short values are zero-padded to six digits.
        assertEquals("#000A0B", UIUtil.colorToStringRGB(0x0A0B));
        // dx 3 and dy 4 give 5.
        assertEquals(5.0, UIUtil.calcDistance(new PointF(1, 1), new PointF(4, 5)), 1e-9);
    }

    @Test
    public void mediaScanStartsOncePerScanner() {
        MediaScanner scanner = new MediaScanner(app, "/sdcard/a.pdf", "application/pdf");
        // The same scanner starts a scan only the first time.
        assertTrue(scanner.scan(null));
        assertFalse(scanner.scan(null));
    }

    @Test
    public void notificationPermissionFollowsTheGrant() {
        // The Robolectric application starts without the permission; granting it through the
        // shadow flips the result.
        assertFalse(PermissionUtils.hasNotificationPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(PermissionUtils.hasNotificationPermission(app));
    }

    @Test
    public void choosingAColourOptionClosesTheDialog() {
        ColorOptionsDialog dialog = new ColorOptionsDialog(Robolectric.setupActivity(Activity.class));
        dialog.show();
        // Null stands in for the list and the row, so closing depends only on the click reaching
        // the dialog.
        dialog.onItemClick(null, null, 2, 2);
        assertFalse(dialog.isShowing());
    }
}
