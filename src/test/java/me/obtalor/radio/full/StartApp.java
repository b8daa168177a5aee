/*
 * Works like Host.sync with the loader on top: the loader's own screen is captured when it neither
 * finished nor started another activity, otherwise the activity it opened.
 */
package me.obtalor.radio.full;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the launcher activity as Android would, against the
 * catalogue stand-in, follows the activity it opens, writes a PNG of the screen it reached
 * (target/start.png) and prints the texts that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.useCatalogue(Host.catalogue().getUrl());
        Activity activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        Host.runServices();
        if (shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing()) {
            activity = Host.follow(activity);
        }
        // Runs what is posted to the main looper so the screen shows its loaded state before it is
        // drawn.
        Host.idle();
        View root = activity.getWindow().getDecorView();
        // Exact 1080x1920 measure specs size the decor view to the bitmap drawn next, so the
        // picture and the layout match.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because of the class's NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        printTexts(root);
    }

    /**
     * Walks depth-first in child order; a view that is not VISIBLE is skipped with its whole
     * subtree, and a TextView is printed, indented by two spaces, only when its text is nonempty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
