/*
 * Launches the launcher activity under Robolectric, follows it to the login screen and writes a
 * PNG of each screen it showed to target/screens/, numbered in the order they appeared.
 */
package com.quanolix.mbcbtob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanolix.mbcbtob.activity.LoginActivity;
import com.quanolix.mbcbtob.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in merchant server, launches the launcher screen
 * under Robolectric and writes a PNG of each screen it shows to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // An ACTION_MAIN intent, as a home-screen launch would send.
        Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        save(splash, "1-splash");
        save(follow(splash, LoginActivity.class), "2-login");
    }

    /**
     * Draws the window's whole decor view into an ARGB_8888 bitmap and writes it as a PNG,
     * overwriting any earlier file of that name.
     */
    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A view that was never laid out reports 0 by 0, and Bitmap.createBitmap throws on a zero
        // side, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists, so its result is ignored; a real
        // failure shows when the stream opens.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
