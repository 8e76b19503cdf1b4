/*
 * Builds BDMain from the package's launch intent under Robolectric's native graphics mode and lays
 * its window out at a fixed 480 by 800 pixels. It draws the window into a bitmap of the same size,
 * then walks the view tree depth first to print the texts.
 */
package com.talrobex.securitytrial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as the home screen would, writes a PNG of its
 * window to target/start.png and prints the texts it shows. It prepares no state and checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = BDApplication.context.getPackageManager().getLaunchIntentForPackage(BDApplication.context.getPackageName());
        Activity activity = Robolectric.buildActivity(BDMain.class, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        // Measuring and laying out by hand at EXACTLY 480 by 800 gives the decor view a size that
        // matches the bitmap, so the whole window fits the picture.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so target must already exist. The quality
        // of 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (picture in target/start.png)");
        printTexts(window);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so texts inside
        // GONE or INVISIBLE containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each printed line is indented by two spaces.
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
