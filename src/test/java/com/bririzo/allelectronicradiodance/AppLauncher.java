/*
 * Builds MainActivity under Robolectric with native graphics, draws its decor view into a bitmap,
 * saves it as a PNG and prints the status text. This lets the app be run and looked at without a
 * device.
 */
package com.bririzo.allelectronicradiodance;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import res.ResourceIds;

/**
 * The app's start: Robolectric is its host. Not a test (Surefire's default pattern leaves it out);
 * run it with the README's start command. It writes target/screen.png and prints the status line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start, resume and visible, so the window is
        // attached before it is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, and the file is overwritten on every run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Status: " + ((TextView) activity.findViewById(ResourceIds.statusText)).getText());
    }
}
