package the.pdfviewer3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: launches the app as Android does (the launcher intent, or a VIEW
 * intent for the document that -Ddocument names), follows the splash screen into the recent
 * screen, prints its visible texts and writes a picture of it to target/recent-screen.png, and of
 * a dialog shown over it (such as the app-open paywall) to target/dialog-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @After
    public void tearDown() {
        AppState.reset();
    }

    @Test
    public void startApp() throws IOException {
        String document = System.getProperty("document", "");
        Intent launch = document.isEmpty() ? launcherIntent() : viewIntent(Uri.fromFile(new File(document).getAbsoluteFile()));
        RecentActivity recent = start(launch);

        capture(recent.getWindow().getDecorView(), "target/recent-screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            capture(dialog.getWindow().getDecorView(), "target/dialog-screen.png");
        }
    }

    private static void capture(View screen, String file) throws IOException {
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** A document opened from another app, resolved through the manifest's filters. */
    static Intent viewIntent(Uri document) {
        Context context = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(document, "application/pdf");
        ResolveInfo handler = context.getPackageManager().resolveActivity(view, 0);
        return view.setClassName(context, handler.activityInfo.name);
    }

    /**
     * Starts the intent's activity, lets the main looper run past the splash countdown and starts
     * the activity the splash screen asked for; returns it laid out on the screen.
     */
    static RecentActivity start(Intent launch) {
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RecentActivity.class.getName(), next.getComponent().getClassName());
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return recent;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
