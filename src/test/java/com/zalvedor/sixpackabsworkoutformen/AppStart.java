/*
 * Drives a full cold start under Robolectric and renders the result into a PNG, so the first
 * screen can be looked at outside a test report. The server is started first and stopped in the
 * finally block even when a step throws. The capture reads whichever window is on top once the
 * looper has advanced.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import crosspromo.CrossPromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (mvn -Pstart test): Robolectric is the phone. It brings up the cross-promotion
 * stand-in, installs the manifest's provider, creates the Application and the launcher activity,
 * lets the main looper run, and saves what the screen shows to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        CrossPromoServer server = CrossPromoServer.start();
        try {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            Context context = RuntimeEnvironment.getApplication();
            // The launcher is looked up from the manifest rather than named, so the test follows
            // whichever activity is declared as the entry point; a manifest without one leaves
            // launch null and the test fails here.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Advancing the clock two seconds runs work that start-up posted with a delay, such as
            // a dialog shown after loading.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog lives in its own window, so its decor view is drawn instead of the
            // activity's; otherwise the activity's screen is captured.
            View screen = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
            // The activity's decor view gives the full screen size: with w360dp-h640dp at xhdpi
            // (2x) that is 720 by 1280 pixels.
            int width = activity.getWindow().getDecorView().getWidth();
            int height = activity.getWindow().getDecorView().getHeight();
            // Measuring and laying out at exactly the screen size makes a dialog window, normally
            // smaller, fill the whole bitmap, so it is neither clipped nor left at zero size.
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The first screen is in target/first-screen.png");
        } finally {
            server.stop();
        }
    }
}
