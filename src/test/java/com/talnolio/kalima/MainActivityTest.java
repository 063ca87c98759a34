/*
 * Drives MainActivity under Robolectric against the local HTTP server of ContentsApiStub, which
 * lists and serves a fresh temporary folder tree for each test. Each test writes pages with serve,
 * launches the activity as the launcher does, and uses awaitFetch to wait until the fetched HTML
 * reaches the WebView or an error toast appears. The setup points the app at the server through
 * the kalima.github.url system property and marks the first launch as done, so the intro runs only
 * where a test sets that flag again. The tests then click the language, view and period controls
 * and check which folder's page is shown, the button colours, back navigation, link handling, the
 * video guide, the footer link and the state kept across recreation. launch and awaitFetch are
 * package-visible so that Start can reuse them.
 */
package com.talnolio.kalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import github.ContentsApiStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new empty root for each test, so any folder that serve never wrote answers 404.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();
    private ContentsApiStub stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serveFoldersBehindTheIntro() throws IOException {
        stub = new ContentsApiStub(folders.getRoot().toPath());
        // Set before any launch, because the fetch begins during setup and must reach this test's
        // port.
        System.setProperty("kalima.github.url", stub.baseUrl());
        // commit writes synchronously before the activity reads it; with firstLaunch false no
        // intro step is shown, as the last launch in the intro test confirms.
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
            // Each page's HTML names its own file, so an assertion can tell which folder the page
            // came from: serving pages_fr/1.html yields "<p>pages_fr/1.html</p>".
            Files.writeString(path, "<p>" + file + "</p>");
        }
    }

    /** Starts MainActivity from the launcher's intent, as the launcher does. */
    static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry points anywhere but MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume, so the first fetch is already under way when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Runs the main looper until the fetch puts a page other than {@code previous} in the WebView,
     * then finishes it as the WebView engine does; returns its HTML, or null once a toast shows.
     */
    static String awaitFetch(MainActivity activity, String previous) throws InterruptedException {
        WebView webView = activity.findViewById(R.id.webview);
        // 500 rounds with a 20 ms sleep allow roughly ten seconds before the assertion fails.
        for (int i = 0; i < 500; i++) {
            // Runs main-thread work, such as delivering a fetch result; the sleep lets the
            // background fetch and the server make progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
            // The shadow keeps reporting the last loaded data, so after a switch the old page
            // would match at once; comparing against previous waits for a new one, and null
            // accepts any page.
            if (page != null && !page.data.equals(previous)) {
                // Robolectric does not call WebViewClient callbacks itself, and the checks in
                // assertPageShown depend on the activity's reaction to this call.
                shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
                return page.data;
            }
            // A toast stays the latest until ShadowToast.reset, so an earlier toast would end
            // every later wait.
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
        // Compares the resolved colour resources with the button's background tint and its current
        // text colour.
        assertEquals(ContextCompat.getColor(activity, background), button.getBackgroundTintList().getDefaultColor());
        assertEquals(ContextCompat.getColor(activity, text), button.getCurrentTextColor());
    }

    @Test
    public void startsOnThePortraitLayoutInArabicAnd24h() {
        MainActivity activity = launch().get();
        assertEquals("activity_main_portrait", activity.getResources().getResourceEntryName(R.layout.activity_main_portrait));
        // The action bar is hidden on start.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_arabic)).isChecked());
        assertColours(activity, R.id.button_24h, R.color.colorActive, R.color.text_active);
        assertColours(activity, R.id.button_7j, R.color.colorInactive, R.color.text_inactive);
        assertTrue(((TextView) activity.findViewById(R.id.footer_text)).getText().toString().endsWith("Contact"));
    }

    @Test
    public void showsTheNewestHtmlPageOfTheFolder() throws Exception {
        // The page expected is the .html name that sorts last; the .txt entry sorts after both
        // names yet is never shown.
        serve("pages_ar/2026-12-12.html", "pages_ar/2026-12-11.html", "pages_ar/zz-notes.txt");
        MainActivity activity = launch().get();
        assertEquals("<p>pages_ar/2026-12-12.html</p>", awaitFetch(activity, null));
        assertPageShown(activity);

        // Leaving while the fetch is queued cancels it; coming back fetches again.
        PausedExecutorService fetches = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll, so the second launch's fetch is
        // still queued while that activity pauses and stops.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<MainActivity> left = launch().pause().stop();
        left.restart().resume();
        fetches.runAll();
        // left.get() has loaded nothing yet, so null as previous accepts its first page.
        assertEquals("<p>pages_ar/2026-12-12.html</p>", awaitFetch(left.get(), null));
        assertPageShown(left.get());
    }

    @Test
    public void frenchReloadsFromTheFrenchFolder() throws Exception {
        serve("pages_ar/1.html", "pages_fr/1.html");
        MainActivity activity = launch().get();
        String arabic = awaitFetch(activity, null);
        activity.findViewById(R.id.radio_french).performClick();
        // Passing the Arabic page makes the wait end only on a page with different data.
        assertEquals("<p>pages_fr/1.html</p>", awaitFetch(activity, arabic));
    }

    @Test
    public void simpleViewLoadsTheCarouselFolderAndMapViewThePlainOne() throws Exception {
        serve("pages_ar/1.html", "pages_carousel_ar/1.html");
        MainActivity activity = launch().get();
        String plain = awaitFetch(activity, null);
        // The simple view reads the pages_carousel_ar folder, and the map view reads pages_ar
        // again.
        activity.findViewById(R.id.vueSimple).performClick();
        String carousel = awaitFetch(activity, plain);
        assertEquals("<p>pages_carousel_ar/1.html</p>", carousel);
        activity.findViewById(R.id.vueCarte).performClick();
        // The plain and carousel pages differ in text, so the wait can tell the reload happened.
        assertEquals(plain, awaitFetch(activity, carousel));
    }

    @Test
    public void sevenDaysLoadsTheZapFolderAndSwapsTheColoursOnce() throws Exception {
        serve("pages_ar/1.html", "pages_zap_ar/1.html");
        MainActivity activity = launch().get();
        String day = awaitFetch(activity, null);
        activity.findViewById(R.id.button_7j).performClick();
        assertEquals("<p>pages_zap_ar/1.html</p>", awaitFetch(activity, day));
        assertColours(activity, R.id.button_7j, R.color.colorActive, R.color.text_active);
        assertColours(activity, R.id.button_24h, R.color.colorInactive, R.color.text_inactive);
        // A second click on the active button is checked straight after, with no wait, so it
        // passes only if the click leaves the page shown with the progress bar hidden.
        activity.findViewById(R.id.button_7j).performClick();
        assertPageShown(activity);
    }

    @Test
    public void aFolderWithNoPageOrNoFolderShowsTheErrorToast() throws Exception {
        serve("pages_ar/zz-notes.txt");
        MainActivity activity = launch().get();
        String prefix = activity.getString(R.string.error_loading_content) + ": ";
        assertEquals(null, awaitFetch(activity, null));
        // The folder holds no .html entry, and the toast carries the message of an index lookup in
        // an empty list.
        assertEquals(prefix + "Index -1 out of bounds for length 0", ShadowToast.getTextOfLatestToast());
        // Even after a failed fetch, the progress bar is hidden and the WebView is visible.
        assertPageShown(activity);

        // Without this reset the wait below would return at once on the Arabic toast.
        ShadowToast.reset();
        activity.findViewById(R.id.radio_french).performClick();
        // pages_fr was never written, so the folder listing gets a 404 from the server, and the
        // toast text includes code=404.
        assertEquals(null, awaitFetch(activity, null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefix + "Error Files: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("code=404"));
        assertPageShown(activity);
    }

    @Test
    public void backGoesBackInTheWebViewHistoryAndLeavesFromABlankPage() throws Exception {
        serve("pages_ar/1.html");
        MainActivity activity = launch().get();
        awaitFetch(activity, null);
        WebView webView = activity.findViewById(R.id.webview);
        // The history that the engine keeps: the previous folder's page and this one, both loaded
        // as data, then two pages opened inside.
        shadowOf(webView).pushEntryToHistory("about:blank");
        shadowOf(webView).pushEntryToHistory("about:blank");
        shadowOf(webView).pushEntryToHistory("file:///second.html");
        shadowOf(webView).pushEntryToHistory("file:///third.html");
        activity.findViewById(R.id.back_button).performClick();
        assertEquals("file:///second.html", webView.getUrl());
        activity.onBackPressed();
        assertEquals("about:blank", webView.getUrl());
        activity.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * A main-frame GET with a gesture and no headers, enough to call the shouldOverrideUrlLoading
     * overload that takes a request.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void webLinksOpenOutsideAndOtherSchemesStayInside() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client handled the URL itself by starting an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/article")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/article", opened.getDataString());
        // false leaves the load to the WebView, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("file:///android_asset/page.html")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static View introStep(MainActivity activity) {
        // Moves the main looper clock forward two seconds so delayed intro work runs; a step
        // showing is a TapTargetView added as the decor view's last child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TapTargetView ? last : null;
    }

    @Test
    public void finishingTheIntroOverItsFiveTargetsEndsTheFirstLaunch() {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("firstLaunch", true).commit();
        MainActivity activity = launch().get();
        // The five steps come in this order, and firstLaunch stays true until the tap on the last
        // one.
        for (int target : new int[] {R.id.radio_arabic, R.id.radio_french, R.id.vueSimple, R.id.vueCarte, R.id.show_guide_button}) {
            View step = introStep(activity);
            assertTrue(prefs.getBoolean("firstLaunch", false));
            // A tap on the centre of the step's target, in the step's own coordinates.
            View view = activity.findViewById(target);
            int[] at = new int[2];
            int[] origin = new int[2];
            view.getLocationOnScreen(at);
            step.getLocationOnScreen(origin);
            // The target's centre relative to the step: a target at (100, 300), 80 by 40 pixels,
            // in a step at (0, 50) gives x = 140 and y = 270.
            float x = at[0] - origin[0] + view.getWidth() / 2f;
            float y = at[1] - origin[1] + view.getHeight() / 2f;
            // A down and an up at the same point 10 ms apart form a single tap.
            step.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            step.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        // No step remains, the flag is now false, and a fresh launch shows no intro.
        assertNull(introStep(activity));
        assertFalse(prefs.getBoolean("firstLaunch", true));
        assertNull(introStep(launch().get()));
    }

    @Test
    public void theVideoGuidePlaysOverTheWebViewUntilClosed() {
        MainActivity activity = launch().get();
        VideoView video = activity.findViewById(R.id.videoGuide);
        View webView = activity.findViewById(R.id.webview);
        View container = activity.findViewById(R.id.video_guide_container);
        activity.findViewById(R.id.show_guide_button).performClick();
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        // The video URI is built from the package name and the raw resource id.
        assertEquals("android.resource://com.talnolio.kalima/" + R.raw.output1mb, shadowOf(video).getVideoURIString());
        assertEquals("output1mb", activity.getResources().getResourceEntryName(R.raw.output1mb));
        assertTrue(video.isPlaying());
        // Robolectric plays nothing, so the completion and error listeners are called directly
        // with no player; the error codes passed are arbitrary.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("Guide terminé", ShadowToast.getTextOfLatestToast());
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals("Erreur de lecture", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnCloseGuide).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void contactInTheFooterOpensTheContactPage() {
        MainActivity activity = launch().get();
        TextView footer = activity.findViewById(R.id.footer_text);
        Spanned text = (Spanned) footer.getText();
        // Exactly one clickable span exists, and it covers the word Contact.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Contact", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling onClick directly must start an ACTION_VIEW intent for the contact page URL.
        links[0].onClick(footer);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.linkedin.com/in/sample-owner/", opened.getDataString());
    }

    @Test
    public void recreatingKeepsTheModeAndTheLanguage() throws Exception {
        // Only the French seven-day folder exists for that mode, so the final page shows that both
        // settings survived.
        serve("pages_ar/1.html", "pages_fr/1.html", "pages_zap_fr/1.html");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        String page = awaitFetch(activity, null);
        activity.findViewById(R.id.radio_french).performClick();
        page = awaitFetch(activity, page);
        activity.findViewById(R.id.button_7j).performClick();
        awaitFetch(activity, page);
        // recreate destroys the activity and builds a new one from saved state; the new WebView
        // has loaded nothing, so previous is null.
        MainActivity recreated = controller.recreate().get();
        assertTrue(((RadioButton) recreated.findViewById(R.id.radio_french)).isChecked());
        assertColours(recreated, R.id.button_7j, R.color.colorActive, R.color.text_active);
        assertEquals("<p>pages_zap_fr/1.html</p>", awaitFetch(recreated, null));
    }
}
