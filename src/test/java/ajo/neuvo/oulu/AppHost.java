/*
 * Runs under Robolectric with native graphics so that drawing yields real pixels. launch builds
 * MainActivity through its full setup and drains the main looper, then writePng lays the window
 * out at 480 by 800 and saves it as a PNG.
 */
package ajo.neuvo.oulu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's host for a person: launches MainActivity under Robolectric as the launcher does and
 * writes what the screen shows to target/main-screen.png. Run with: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void launch() throws IOException {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first lets posted work finish, so the picture shows the screen after startup
        // rather than before it.
        shadowOf(Looper.getMainLooper()).idle();
        writePng(activity, new File("target/main-screen.png"));
    }

    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measure and layout must both run before draw; exact specs force the root to 480 by 800
        // whatever its content, matching the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
