package com.talnolio.kalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import github.ContentsApiStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();
    private ContentsApiStub stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serveFoldersBehindTheIntro() throws IOException {
        stub = new ContentsApiStub(folders.getRoot().toPath());
        System.setProperty("kalima.github.url", stub.baseUrl());
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
    }

    @After
    public void stopStub() {
        stub.close();
    }

    /** Writes each file under the stand-in's folders; a page's text is its own path. */
    private void serve(String... files) throws IOException {
        for (String file : files) {
            Path path = folders.getRoot().toPath().resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, "<p>" + file + "</p>");
        }
    }

    /** Starts MainActivity from the launcher's intent, as the launcher does. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Runs the main looper until the fetch puts a page other than {@code previous} in the WebView,
     * then finishes it as the WebView engine does; returns its HTML, or null once a toast shows.
     */
    static String awaitFetch(MainActivity activity, String previous) throws InterruptedException {
        WebView webView = activity.findViewById(R.id.webview);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
            if (page != null && !page.data.equals(previous)) {
                shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
                return page.data;
            }
            if (ShadowToast.getLatestToast() != null) {
                return null;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the fetch showed neither a page nor a toast");
    }

    private static void assertPageShown(MainActivity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
    }

    private void assertColours(MainActivity activity, int buttonId, int background, int text) {
        Button button = activity.findViewById(buttonId);
        assertEquals(ContextCompat.getColor(activity, background), button.getBackgroundTintList().getDefaultColor());
        assertEquals(ContextCompat.getColor(activity, text), button.getCurrentTextColor());
    }

    @Test
    public void startsOnThePortraitLayoutInArabicAnd24h() {
        MainActivity activity = launch();
        assertEquals("activity_main_portrait", activity.getResources().getResourceEntryName(R.layout.activity_main_portrait));
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_arabic)).isChecked());
        assertColours(activity, R.id.button_24h, R.color.colorActive, R.color.text_active);
        assertColours(activity, R.id.button_7j, R.color.colorInactive, R.color.text_inactive);
        assertTrue(((TextView) activity.findViewById(R.id.footer_text)).getText().toString().endsWith("Contact"));
    }

    @Test
    public void showsTheNewestHtmlPageOfTheFolder() throws Exception {
        serve("pages_ar/2026-12-12.html", "pages_ar/2026-12-11.html", "pages_ar/zz-notes.txt");
        MainActivity activity = launch();
        assertEquals("<p>pages_ar/2026-12-12.html</p>", awaitFetch(activity, null));
        assertPageShown(activity);
    }

    @Test
    public void frenchReloadsFromTheFrenchFolder() throws Exception {
        serve("pages_ar/1.html", "pages_fr/1.html");
        MainActivity activity = launch();
        String arabic = awaitFetch(activity, null);
        activity.findViewById(R.id.radio_french).performClick();
        assertEquals("<p>pages_fr/1.html</p>", awaitFetch(activity, arabic));
    }

    @Test
    public void simpleViewLoadsTheCarouselFolderAndMapViewThePlainOne() throws Exception {
        serve("pages_ar/1.html", "pages_carousel_ar/1.html");
        MainActivity activity = launch();
        String plain = awaitFetch(activity, null);
        activity.findViewById(R.id.vueSimple).performClick();
        String carousel = awaitFetch(activity, plain);
        assertEquals("<p>pages_carousel_ar/1.html</p>", carousel);
        activity.findViewById(R.id.vueCarte).performClick();
        assertEquals(plain, awaitFetch(activity, carousel));
    }

    @Test
    public void sevenDaysLoadsTheZapFolderAndSwapsTheColoursOnce() throws Exception {
        serve("pages_ar/1.html", "pages_zap_ar/1.html");
        MainActivity activity = launch();
        String day = awaitFetch(activity, null);
        activity.findViewById(R.id.button_7j).performClick();
        assertEquals("<p>pages_zap_ar/1.html</p>", awaitFetch(activity, day));
        assertColours(activity, R.id.button_7j, R.color.colorActive, R.color.text_active);
        assertColours(activity, R.id.button_24h, R.color.colorInactive, R.color.text_inactive);
        activity.findViewById(R.id.button_7j).performClick();
        assertPageShown(activity);
    }

    @Test
    public void aFolderWithNoPageOrNoFolderShowsTheErrorToast() throws Exception {
        serve("pages_ar/zz-notes.txt");
        MainActivity activity = launch();
        String prefix = activity.getString(R.string.error_loading_content) + ": ";
        assertEquals(null, awaitFetch(activity, null));
        assertEquals(prefix + "Index -1 out of bounds for length 0", ShadowToast.getTextOfLatestToast());
        assertPageShown(activity);

        ShadowToast.reset();
        activity.findViewById(R.id.radio_french).performClick();
        assertEquals(null, awaitFetch(activity, null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefix + "Error Files: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("code=404"));
        assertPageShown(activity);
    }
}
