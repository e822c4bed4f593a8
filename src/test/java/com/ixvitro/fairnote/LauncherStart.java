/*
 * Builds either the package's launch intent or an explicit intent from system properties, then
 * runs the activity through Robolectric setup. Extras parsed from the properties are attached to
 * the intent before the activity starts. The decor view is then walked depth-first by printTexts,
 * and the same view is drawn into an ARGB bitmap that is saved as a PNG file.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: README's start command. Starts the app as a launcher does (the MAIN/LAUNCHER
 * activity of the manifest, with the Application class), or the activity named by
 * -Dcomponent=.activity.NoteActivity with -Dextras=NAME=VALUE,... (numbers are passed as long),
 * then prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String component = System.getProperty("component", "");
        Intent intent = component.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, component.startsWith(".") ? context.getPackageName() + component : component);
        // With no extras property, the split yields one empty string, which has no "=" and is
        // skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            // The limit of 2 keeps any later "=" in the value, so "a=b=c" gives name "a" and value
            // "b=c".
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                // Only an optional minus and digits count as a number, so "-5" is put as a long
                // while "3.5" stays a string.
                if (pair[1].matches("-?\\d+")) {
                    intent.putExtra(pair[0], Long.parseLong(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        System.out.println("Starting " + intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before its view tree is
        // read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + type.getSimpleName() + ":");
        printTexts(root);
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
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
