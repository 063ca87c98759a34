package com.talnolio.kalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void skipIntro() {
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
    }

    private MainActivity start() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private void assertColours(MainActivity activity, int buttonId, int background, int text) {
        Button button = activity.findViewById(buttonId);
        assertEquals(ContextCompat.getColor(activity, background), button.getBackgroundTintList().getDefaultColor());
        assertEquals(ContextCompat.getColor(activity, text), button.getCurrentTextColor());
    }

    @Test
    public void startsOnThePortraitLayoutInArabicAnd24h() {
        MainActivity activity = start();
        assertEquals("activity_main_portrait", activity.getResources().getResourceEntryName(R.layout.activity_main_portrait));
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_arabic)).isChecked());
        assertColours(activity, R.id.button_24h, R.color.colorActive, R.color.text_active);
        assertColours(activity, R.id.button_7j, R.color.colorInactive, R.color.text_inactive);
        assertTrue(((TextView) activity.findViewById(R.id.footer_text)).getText().toString().endsWith("Contact"));
    }
}
