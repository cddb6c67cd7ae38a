/*
 * Each screen is saved by drawing its decor view into an ARGB_8888 bitmap of the view's laid-out
 * size and writing it as PNG. The folder is created when missing, and a rerun overwrites the
 * files.
 */
package de.raltatia.whatsinthefoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start as the host runs it: the launcher intent to Splash, its background import, then
 * Main. Each screen reached is saved as target/screens/NAME.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Splash splash = Screens.launch();
        save(splash, "splash");
        // Waits until Splash's background import has finished and the next screen has been
        // requested.
        Intent next = Screens.awaitNextActivity(splash);
        save(Screens.start(Main.class, next), "main");
    }

    static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws when width or height is zero, so the activity must already be laid
        // out; setup() in Screens does this.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
