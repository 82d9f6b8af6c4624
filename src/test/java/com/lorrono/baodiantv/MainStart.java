/*
 * Runs the main screen once as a JUnit test. It starts the local backend, builds MainActivity and
 * waits for the online count. It then draws the window's decor view into a PNG under target and
 * prints the text of every visible text view. The backend is stopped in finally, even if drawing
 * or writing fails. Native graphics mode makes the drawn bitmap hold rendered pixels.
 */
package com.lorrono.baodiantv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README), not a test of a job: starts the replacement backend, launches MainActivity
 * in Robolectric, lets it load, saves the screen to target/main-screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.online_count)).length() > 0);
            // Gives background loads half a second, then goes through waitFor once more with a
            // condition that is already true, before the screen is drawn.
            Thread.sleep(500);
            TestSupport.waitFor(() -> true);
            View root = activity.getWindow().getDecorView();
            // The bitmap takes its size from the laid-out decor view, so that view must have a
            // nonzero width and height by this point.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen saved to " + png.getAbsolutePath());
            System.out.println("Texts on the screen:");
            printTexts(root);
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with its whole subtree, so no text under a
        // hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
