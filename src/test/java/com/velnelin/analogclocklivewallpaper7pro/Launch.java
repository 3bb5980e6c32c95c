/*
 * Builds and resumes one activity of this package, chosen by name, and draws its decor view into a
 * bitmap. NATIVE graphics mode makes that drawing produce real pixels, which are then written as a
 * PNG.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app here: Robolectric is its host. Opens the activity named by -Dactivity (Main by
 * default) and saves its screen as target/<name>.png. Run: mvn -B test -Dtest=Launch -Dactivity=Main
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "Main");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(Launch.class.getPackage().getName() + "." + name);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // missing directories.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }
}
