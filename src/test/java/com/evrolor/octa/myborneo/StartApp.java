/*
 * Walks the app's screens from its launcher intent: each step builds the activity named by the
 * current intent, waits until it starts another, prints and saves that screen and any dialog still
 * showing, then follows the intent it started. The walk ends when no intent is left or after six
 * screens. show lays out a view that has no size yet, draws it into a bitmap and writes a PNG;
 * collect gathers the texts of the visible TextViews depth first. NATIVE graphics mode lets
 * drawing produce real pixels, and the qualifier fixes the screen size and density.
 */
package com.evrolor.octa.myborneo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test run): starts the app as the host does, from its
 * launcher intent, with the server stand-in up, follows the screens it opens, prints each screen's
 * visible texts and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Device.setUp(true);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null && step <= 6; step++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
            // Each screen is shown only once it has started the next one, so what is saved is its
            // state at that moment.
            Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            show(step + "-" + screen.getSimpleName(), activity.getWindow().getDecorView(), dir);
            // The latest dialog may belong to an earlier screen, so it is saved only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(step + "-" + screen.getSimpleName() + "-dialog", dialog.getWindow().getDecorView(), dir);
            }
            // Taking the intent removes it from the queue, so the next step's wait sees only
            // starts made by the next screen.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(String name, View root, File dir) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + name + ": " + texts);
        // A width of 0 means the view was never laid out; it is measured at exactly 1080 wide and
        // at most 2340 high.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Math.max(1, …) avoids the zero size that Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children; TextViews with
        // empty text add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
