package com.talnolio.kalima;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import github.ContentsApiStub;

/**
 * The start: launches MainActivity under Robolectric as the launcher does, with the GitHub
 * stand-in serving stubs/github/pages, prints what the screen shows and draws it to
 * target/screen.png. Run it with {@code mvn test -Dtest=Start}; {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        try (ContentsApiStub stub = new ContentsApiStub(Paths.get("stubs/github/pages"))) {
            // Set before the launch, so the activity's first fetch goes to this server's port.
            System.setProperty("kalima.github.url", stub.baseUrl());
            MainActivity activity = MainActivityTest.launch().get();
            String page = MainActivityTest.awaitFetch(activity, null);
            System.out.println(page != null ? "The WebView shows: " + page : "Toast: " + ShadowToast.getTextOfLatestToast());
            // Two seconds of queued main-looper work, as introStep runs, so delayed views are on
            // screen before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View screen = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so this relies on setup() having laid
            // out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // FileOutputStream creates no folders; target exists under mvn test.
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/screen.png");
        }
    }
}
