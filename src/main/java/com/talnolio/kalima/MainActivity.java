/*
 * Shows one remote HTML page in a WebView, chosen by three controls: a language radio group, a
 * view-type radio group (lesVues), and a pair of 24h/7j buttons. Each change of these controls
 * calls updateCurrentLanguageFolder to map the selection to one of eight folder names, then calls
 * loadContent. loadContent starts a FetchContentTask, which lists that folder on a background
 * thread, takes the last .html name in sort order, downloads its raw text and hands it to the
 * WebView. A SharedPreferences flag runs a tap-target intro on first launch, and isInGuide keeps
 * back from leaving the screen while the intro is showing. A video guide from the app's raw
 * resources can take the WebView's place, and http or https links open in another app.
 */
package com.talnolio.kalima;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * These eight names are remote folder names; updateCurrentLanguageFolder picks exactly one
     * from is24hMode, the checked view button and the checked language button.
     */
    private static final String FOLDER_24H_FR = "pages_fr";
    private static final String FOLDER_24H_AR = "pages_ar";
    private static final String FOLDER_7J_FR = "pages_zap_fr";
    private static final String FOLDER_7J_AR = "pages_zap_ar";
    private static final String FOLDER_CAROUSEL_24H_FR = "pages_carousel_fr";
    private static final String FOLDER_CAROUSEL_24H_AR = "pages_carousel_ar";
    private static final String FOLDER_CAROUSEL_7J_FR = "pages_carousel_zap_fr";
    private static final String FOLDER_CAROUSEL_7J_AR = "pages_carousel_zap_ar";

    //Guide
    private static final String GUIDE_COMPLETED_KEY = "guide_completed";

    private WebView webView;
    private Button backButton, button24h, button7j;
    private RadioButton radioArabic, radioFrench;
    private RadioGroup languageRadioGroup;
    private RadioGroup lesVues;
    private ProgressBar progressBar;
    /**
     * Holds the most recent task only; loadContent replaces it, and onStop and onRestart inspect
     * its status to cancel it and later reload.
     */
    private FetchContentTask fetchTask;
    /**
     * true selects the FOLDER_24H_* and FOLDER_CAROUSEL_24H_* names, false the FOLDER_7J_* and
     * FOLDER_CAROUSEL_7J_* ones; it is also saved across recreation.
     */
    private boolean is24hMode = true;
    /**
     * Only a default: onCreate always recomputes it from the radio groups before the first
     * loadContent.
     */
    private String currentLanguageFolder = FOLDER_24H_AR;
    SharedPreferences prefs;
    String PREFS_NAME = "AppPrefs";
    /**
     * The flag reads as true when it was never written, so a fresh install shows the intro; only
     * onSequenceFinish writes false.
     */
    String FIRST_LAUNCH_KEY = "firstLaunch";

    /**
     * While true, onBackPressed never passes back to the system, so the activity cannot be left
     * mid-intro; cleared when the intro finishes or was already done.
     */
    private boolean isInGuide = true;


    private VideoView videoView;
    private Button btnCloseGuide, playButton;
    private MediaController mediaController;
    private ImageButton showGuideButton;
    private LinearLayout videoGuideContainer;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_main_portrait);
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // launchIntro needs the layout's views, which is why it runs only after setContentView.
        if (prefs.getBoolean(FIRST_LAUNCH_KEY, true)) {
            launchIntro();
        } else { isInGuide = false; }
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.back_button);
        languageRadioGroup = findViewById(R.id.language_radio_group);
        radioArabic = findViewById(R.id.radio_arabic);
        radioFrench = findViewById(R.id.radio_french);
        progressBar = findViewById(R.id.progress_bar);
        button24h = findViewById(R.id.button_24h);
        button7j = findViewById(R.id.button_7j);
        lesVues = findViewById(R.id.lesVues);

        // Restores mode and language from onSaveInstanceState; the default falls back to Arabic if
        // the key is missing.
        if (savedInstanceState != null) {
            is24hMode = savedInstanceState.getBoolean("is24hMode", true);
            int selectedRadioId = savedInstanceState.getInt("selectedRadioId", radioArabic.getId());
            // The check happens before the change listener is set further down, so it updates the
            // folder without triggering a load; the single initial load is the loadContent call
            // after all listeners are set up.
            languageRadioGroup.check(selectedRadioId);
            updateCurrentLanguageFolder();
        } else {
            languageRadioGroup.check(radioArabic.getId());
            updateCurrentLanguageFolder();
        }

        // Colours follow is24hMode, so a restored 7j mode shows the 7j button as active.
        updateButtonStyles();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Content arrives as a data string from the network, so local file access is not needed.
        webSettings.setAllowFileAccess(false);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The WebView stays invisible from page start to finish, so a half-drawn page is
                // never shown; the progress bar covers that time.
                runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                webView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                webView.setVisibility(View.VISIBLE);

            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Only http and https URLs count as external; any other scheme stays inside the
                // WebView because false is returned.
                boolean isExternalLink = url.startsWith("http://") || url.startsWith("https://");

                if (isExternalLink) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Guards the context before starting the viewer activity; true is returned
                    // either way, so the WebView never loads the link itself.
                    if (view != null && view.getContext() != null) {
                        view.getContext().startActivity(intent);
                    }
                    return true; // On indique à la WebView de ne pas charger l'URL.
                } else {
                    return false; // On laisse la WebView charger l'URL.
                }
            }
        });

        // checkedId is -1 when the group is cleared, and that case is ignored so no empty
        // selection triggers a fetch.
        languageRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1) {
                updateCurrentLanguageFolder();
                loadContent();
            }
        });

        // Switching the view type changes between carousel and non-carousel folders, so it reloads
        // just like a language change.
        lesVues.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1) {
                updateCurrentLanguageFolder();
                loadContent();
            }
        });

        // Acts only on a real mode change, so tapping the already active button does not start a
        // new fetch.
        button24h.setOnClickListener(v -> {
            if (!is24hMode) {
                is24hMode = true;
                updateCurrentLanguageFolder();
                updateButtonStyles();
                loadContent();
            }
        });

        button7j.setOnClickListener(v -> {
            if (is24hMode) {
                is24hMode = false;
                updateCurrentLanguageFolder();
                updateButtonStyles();
                loadContent();
            }
        });

        // Both the button and onBackPressed go through here, and canGoBackInWebView decides
        // whether a step back is allowed.
        backButton.setOnClickListener(v -> {
            if (webView != null) {
                if (canGoBackInWebView()) {
                    webView.goBack();
                }
            }
        });

        // Runs after every listener is attached and after currentLanguageFolder has been set from
        // the restored or default selection.
        loadContent();



        //////////////Partie video///////////////

        initVideoGuide();

        //////////////Fin Partie video///////////

        TextView footerText = findViewById(R.id.footer_text);

        String fullText = "© 2025 www.newsapp.example • Contact";
        SpannableString spannableString = new SpannableString(fullText);

        String targetText = "Contact";
        // The span covers exactly the word Contact; the indexOf result is the start and the word
        // length gives the end.
        int start = fullText.indexOf(targetText);
        int end = start + targetText.length();

// Création du ClickableSpan avec style
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/in/sample-owner/"));
                widget.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link look: a fixed colour and no underline, while the text
                // stays clickable.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0a66c2"));
                ds.setUnderlineText(false);
            }
        };

// Application de la ClickableSpan
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

// Configuration de la TextView
        footerText.setText(spannableString);
        // Without LinkMovementMethod, touches on the TextView would not reach the ClickableSpan.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());



    }

    private void initVideoGuide() {
        videoView = findViewById(R.id.videoGuide);
        btnCloseGuide = findViewById(R.id.btnCloseGuide);
        showGuideButton = findViewById(R.id.show_guide_button);
        videoGuideContainer = findViewById(R.id.video_guide_container);

        // Configuration du MediaController
        mediaController = new MediaController(this);
        // The anchor ties the playback controller's position to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ajustement automatique du contrôleur selon la taille de la vidéo
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Re-anchoring when the video size becomes known lets the controller
                        // follow the view's final layout.
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });

        // Gestion de la fin de lecture
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(MainActivity.this, "Guide terminé", Toast.LENGTH_SHORT).show();
            }
        });

        // Gestion des erreurs
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(MainActivity.this, "Erreur de lecture", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener; the toast is the only feedback.
                return true;
            }
        });

        // Bouton fermer
        btnCloseGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopPlayback releases the player, which is why the show button calls
                // prepareVideo again before each start.
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                videoGuideContainer.setVisibility(View.GONE);
                findViewById(R.id.webview).setVisibility(View.VISIBLE);
            }
        });

        // Bouton afficher le guide
        showGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.webview).setVisibility(View.GONE);
                videoGuideContainer.setVisibility(View.VISIBLE);
                // Setting the URI again each time lets playback restart after a close has stopped
                // and released the player.
                prepareVideo();
                videoView.start();
            }
        });
    }

    private void prepareVideo() {
        try {
            // Préparation de la vidéo depuis res/raw
            Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.output1mb);
            // The URI combines the package name with the resource id of the raw video, which
            // VideoView resolves from the app's own resources.
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
        } catch (Exception e) {
            Toast.makeText(this, "Erreur de préparation: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void playVideo() {
        try {
            if (videoView.getDuration() <= 0) {
                prepareVideo();
            }
            videoView.start();
        } catch (Exception e) {
            Toast.makeText(this, "Erreur de lecture: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses instead of stopping, so the position is kept if the activity comes back.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player when the activity goes away.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    //Lancement du guide
    private void injectGuideJS(WebView webView) {
        try {
            InputStream is = getAssets().open("guide.js");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder jsBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsBuilder.append(line).append("\n");
            }
            reader.close();

            webView.evaluateJavascript(jsBuilder.toString(), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void launchIntro() {
        // Five targets are shown in order: the two language buttons, the two view buttons, then
        // the guide button; none can be dismissed by tapping outside.
        TapTargetSequence sequence = new TapTargetSequence(MainActivity.this)
                .targets(
                        TapTarget.forView(findViewById(R.id.radio_arabic), "Sélectionner la langue des sources : presse arabophone", "")
                                .cancelable(false)
                                .transparentTarget(false)
                                .outerCircleAlpha(1f)
                                .targetCircleColor(R.color.white)
                                .titleTextColor(R.color.white)
                                .descriptionTextColor(R.color.color_top_panel_bg),

                        TapTarget.forView(findViewById(R.id.radio_french), "Sélectionner la langue des sources : presse francophone", "")
                                .cancelable(false)
                                .transparentTarget(false)
                                .outerCircleAlpha(1f)
                                .targetCircleColor(R.color.white)
                                .titleTextColor(R.color.white)
                                .descriptionTextColor(R.color.color_top_panel_bg),


                        TapTarget.forView(findViewById(R.id.vueSimple), "Navigation linéaire par sujet.", "")
                                .cancelable(false)
                                .transparentTarget(false)
                                .outerCircleAlpha(0.9f)
                                .targetCircleColor(R.color.white)
                                .titleTextColor(R.color.white)
                                .descriptionTextColor(R.color.color_top_panel_bg),

                        TapTarget.forView(findViewById(R.id.vueCarte), "Vue d'ensemble et navigation libre, non-linéaire et exploratoire.", "")
                                .cancelable(false)
                                .transparentTarget(false)
                                .outerCircleAlpha(0.9f)
                                .targetCircleColor(R.color.white)
                                .titleTextColor(R.color.white)
                                .descriptionTextColor(R.color.color_top_panel_bg),

                        TapTarget.forView(findViewById(R.id.show_guide_button), "Présentation en vidéo : apprenez à naviguer dans l’application en toute simplicité", "")
                                .cancelable(false)
                                .transparentTarget(false)
                                .outerCircleAlpha(0.9f)
                                .targetCircleColor(R.color.white)
                                .titleTextColor(R.color.white)
                                .descriptionTextColor(R.color.color_top_panel_bg)
                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        // Persisting the flag makes later onCreate calls skip the intro and start
                        // with isInGuide false.
                        prefs.edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
                        isInGuide = false;
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) { }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) { }
                });

        sequence.start();
    }

    private void showGraphGuide(){
        WebView graphWebView = findViewById(R.id.webview);
        graphWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        graphWebView.getSettings().setJavaScriptEnabled(true);
        graphWebView.getSettings().setDomStorageEnabled(true);

        class WebAppInterface {
            Context mContext;

            /** Instantiate the interface and set the context */
            WebAppInterface(Context c) {
                mContext = c;
            }

            @JavascriptInterface
            public void onGuideCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Guide terminé avec succès!", Toast.LENGTH_SHORT).show();
                        graphWebView.reload();
                        prefs.edit().putBoolean(GUIDE_COMPLETED_KEY, true).apply();
                        isInGuide = false;
                        recreate();
                    }
                });
            }
        }
        graphWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

        graphWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        graphWebView.loadUrl("file:///android_asset/test.html");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) { super.onSaveInstanceState(outState); outState.putBoolean("is24hMode", is24hMode); outState.putInt("selectedRadioId", languageRadioGroup.getCheckedRadioButtonId()); }
    @Override
    protected void onStop() { super.onStop(); if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) { fetchTask.cancel(true); } }
    @Override
    protected void onRestart() { super.onRestart(); if (fetchTask != null && fetchTask.isCancelled()) { loadContent(); } }
    @Override
    public void onBackPressed() { boolean goesBack = canGoBackInWebView(); backButton.performClick(); if (!isInGuide && !goesBack){super.onBackPressed();} }

    /** Whether back can go back in the WebView; it skips going back onto a blank page. */
    private boolean canGoBackInWebView() {
        // A null URL does not block going back; only a URL containing about:blank does, besides
        // canGoBack itself.
        String url = webView.getUrl();
        return webView.canGoBack() && (url == null || !url.contains("about:blank"));
    }

    private void updateCurrentLanguageFolder() {
        // Either group can report -1 for nothing checked; then no id matches, so the non-carousel
        // and French branches are taken.
        int langId = languageRadioGroup.getCheckedRadioButtonId();
        int vueId = lesVues.getCheckedRadioButtonId();
        if (is24hMode) {
            // Example: 24h mode, vueSimple checked, radio_french checked gives
            // FOLDER_CAROUSEL_24H_FR; with vueCarte checked instead it gives FOLDER_24H_FR.
            if(vueId == R.id.vueSimple){currentLanguageFolder = (langId == R.id.radio_arabic) ? FOLDER_CAROUSEL_24H_AR : FOLDER_CAROUSEL_24H_FR;}
            else {currentLanguageFolder = (langId == R.id.radio_arabic) ? FOLDER_24H_AR : FOLDER_24H_FR;}
        } else {
            if(vueId == R.id.vueSimple){currentLanguageFolder = (langId == R.id.radio_arabic) ? FOLDER_CAROUSEL_7J_AR : FOLDER_CAROUSEL_7J_FR;}
            else {currentLanguageFolder = (langId == R.id.radio_arabic) ? FOLDER_7J_AR : FOLDER_7J_FR;}
        }
    }
    private void updateButtonStyles() {
        // Active and inactive are always opposite buttons, so both get their colours on each call
        // and never keep stale ones.
        Button activeButton = is24hMode ? button24h : button7j;
        Button inactiveButton = is24hMode ? button7j : button24h;
        activeButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorActive));
        activeButton.setTextColor(ContextCompat.getColor(this, R.color.text_active));
        inactiveButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorInactive));
        inactiveButton.setTextColor(ContextCompat.getColor(this, R.color.text_inactive));
    }
    private void loadContent() {
        // Only a RUNNING task is cancelled; cancel(true) interrupts the fetch, and AsyncTask then
        // calls onCancelled, not onPostExecute.
        if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING) { fetchTask.cancel(true); }
        // The progress bar shows and the WebView hides until onPageFinished or an error path in
        // onPostExecute reverses this.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        // Captures the folder name now, so later selection changes do not affect a task already
        // running.
        fetchTask = new FetchContentTask(this, currentLanguageFolder);
        fetchTask.execute();
        // execute returns at once, so the back list is cleared while the page from onPostExecute
        // is still pending.
        webView.clearHistory();
    }

    /**
     * Static, holding the activity only through a WeakReference, so a slow network call does not
     * keep a closed activity alive.
     */
    private static class FetchContentTask extends AsyncTask<Void, Void, String> {
        /**
         * errorMessage is written on the background thread and read in onPostExecute; it stays
         * null when the fetch succeeds.
         */
        private WeakReference<MainActivity> activityWeakReference; private String folderName; private String errorMessage = null;
        FetchContentTask(MainActivity context, String folderName) { this.activityWeakReference = new WeakReference<>(context); this.folderName = folderName; }
        @Override protected String doInBackground(Void... voids) {
            MainActivity activity = activityWeakReference.get();
            // Returning null here also reaches the error branch of onPostExecute if the activity
            // still exists then.
            if (activity == null || activity.isFinishing()) return null;
            // Two requests in order: getLastFile lists the folder and keeps names ending in .html,
            // sorts them ascending and takes the last; then getFileContent downloads that file as
            // raw text. An empty list makes get(-1) throw, and like an HTTP failure that lands in
            // the catch below.
            try { GitHubFileFetcher fetcher = new GitHubFileFetcher(activity.getApplicationContext()); String lastFileName = fetcher.getLastFile(folderName); return fetcher.getFileContent(folderName, lastFileName);
            } catch (Exception e) { this.errorMessage = e.getMessage(); return null; }
        }
        @Override protected void onPostExecute(String content) {
            // The activity may have been collected or may be finishing by the time the result
            // arrives, and then nothing is touched.
            MainActivity activity = activityWeakReference.get(); if (activity == null || activity.isFinishing()) return;
            // AsyncTask skips onPostExecute for a cancelled task; the task that onStop cancels is
            // started again by onRestart.
            if (isCancelled()) { activity.progressBar.setVisibility(View.GONE); activity.webView.setVisibility(View.VISIBLE); return; }
            // A null base URL loads the page with no origin of its own; the progress bar is hidden
            // later by onPageFinished, not here.
            if (content != null) { activity.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            } else { activity.progressBar.setVisibility(View.GONE); activity.webView.setVisibility(View.VISIBLE);
                // Example: a failed list request gives the error_loading_content string followed
                // by ": Error Files: " and the response text; an exception without a message gives
                // the string alone.
                String message = activity.getString(R.string.error_loading_content); if (this.errorMessage != null && !this.errorMessage.isEmpty()) { message += ": " + this.errorMessage; } Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
