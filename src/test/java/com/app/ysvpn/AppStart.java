package com.app.ysvpn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stub server, then MainApplication and MainActivity under Robolectric as
 * Android starts them, the main looper run until Home shows, its texts printed and a screenshot
 * written to target/home.png. Not part of the test run (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Resets the stub server and static state, so the screen starts as on a fresh launch.
        AppHost.reset();
        MainActivity activity = AppHost.launchHome();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Home screen texts: " + AppHost.texts(screen));
        // The size follows the w400dp-h800dp qualifiers on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only under the NATIVE graphics mode set on the class.
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
