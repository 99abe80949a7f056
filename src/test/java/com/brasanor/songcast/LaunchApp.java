package com.brasanor.songcast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: the stand-in backend runs, Android (Robolectric) launches the manifest's launcher
 * activity and follows the activities it opens, then the screen is saved as a PNG and its texts
 * are printed. With -Dsongcast.signedIn=true a user who signed up earlier is signed in already.
 * Named so that Surefire does not run it as a test; see the README for the command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        playMedia();
        if (Boolean.getBoolean("songcast.signedIn")) {
            signUpAndSignIn("Robin Example", "robin@songcast.example");
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(launcherClass(intent), intent).setup().get();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && screen.isFinishing()) {
                screen = Robolectric.buildActivity(launcherClass(next), next).setup().get();
            }
            Thread.sleep(20);
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        String file = System.getProperty("screenshot", "target/songcast-start.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen " + screen.getClass().getSimpleName() + ", saved to " + file + ", shows:");
        for (String text : shownTexts(decor)) {
            System.out.println("  " + text);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
