/*
 * Builds the activity the intent points at under Robolectric while the PortalRule server runs,
 * calls PortalRule.idle(), and only then reads the window. A recursive walk of the decor view
 * prints the texts, and the same view is measured again and drawn into a bitmap. Both outputs
 * therefore show the state left once idle() returns.
 */
package com.iflytek.housekeep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README), not a test: runs the portal replacement and the app, launches the manifest's
 * launcher (or -Dstart.activity=...), prints the texts on screen and writes target/screen.png.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public PortalRule portal = new PortalRule();

    @Test
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty value, the default, selects the launch intent. Otherwise setClassName pairs the
        // name with this app's package, so it must be a fully qualified class name.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // before they are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        PortalRule.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName() + " (portal " + PortalRule.server().baseUrl() + ")");
        print(root);
        // Measuring again at the decor view's own size gives views changed after setup() their
        // bounds before drawing. A zero width or height would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/screen.png");
    }

    /**
     * The walk is depth-first in child order, and a view that is not VISIBLE is skipped together
     * with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, which may be null. For example, an empty field
            // hinted 'Phone' prints 'Phone'.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                System.out.println(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
