/*
 * Follows the first launch of CrossPromoMainActivity. Default preferences are written and the
 * terms dialog opens; its start button leads to the language picker, and the done button reveals
 * the home screen. A second test makes the consent step fail first at the form and then at the
 * update, and checks that the same dialogs still appear once per launch.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.ump.UserMessagingPlatform;
import com.zalvedor.sixpackabsworkoutformen.activities.CrossPromoMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /**
     * The failure switches are static, so they are turned off after each test to keep one test's
     * failure from reaching the next.
     */
    @After
    public void tearDown() {
        UserMessagingPlatform.setUpdateFails(false);
        UserMessagingPlatform.setFormFails(false);
    }

    @Test
    public void aReturningUserWhoseConsentStepFailsGetsTheAdFlowOnce() {
        // The lifecycle provider from the manifest is installed by hand before the activity is
        // built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // consent stored from an earlier session allows ads
        RuntimeEnvironment.getApplication().getSharedPreferences("ump_consent", 0).edit().putInt("status", 1).commit();
        // Iteration 0 fails only the form and iteration 1 only the update. Counting against the
        // dialogs shown before each launch isolates that launch's own dialogs.
        for (int failure = 0; failure < 2; failure++) {
            UserMessagingPlatform.setFormFails(failure == 0);
            UserMessagingPlatform.setUpdateFails(failure == 1);
            int shownBefore = ShadowDialog.getShownDialogs().size();
            Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // one terms dialog and one loading dialog
            assertEquals(2, ShadowDialog.getShownDialogs().size() - shownBefore);
        }
    }

    @Test
    public void firstLaunchAsksTermsThenLanguageThenShowsHome() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The defaults written on first launch are a loading-ad value of "20000" and the exit
        // dialog turned on.
        assertEquals("20000", prefs.getString("loadingad", null));
        assertEquals("1", prefs.getString("crosspromotion_exit", null));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertTrue(activity.termsDialog.isShowing());

        activity.termsDialog.findViewById(R.id.startbutton).performClick();
        // Two seconds of looper time lets the delayed step after the terms dialog bring up the
        // language layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.langLay).getVisibility());

        // the picker's rows give LanguageAdapter's codes, in its order
        String[] codes = {"en", "zh", "ru", "fr", "es", "ar", "ja", "de", "ko", "pt", "it", "in", "nl"};
        RecyclerView languages = activity.findViewById(R.id.recycler_language);
        assertEquals(codes.length, languages.getAdapter().getItemCount());
        // Walking from the last row to the first makes every click store a code different from the
        // one before, so each assertion proves its own click.
        for (int row = codes.length - 1; row >= 0; row--) {
            TestSupport.row(languages, row).findViewById(R.id.radio_button).performClick();
            assertEquals(codes[row], RuntimeEnvironment.getApplication().getSharedPreferences("language_file", 0).getString("languageToLoad", null));
        }

        // Done hides the picker as INVISIBLE, not GONE, and leaves the start button on screen.
        activity.findViewById(R.id.donelang).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.langLay).getVisibility());
        assertTrue(activity.findViewById(R.id.btnStart).isShown());
    }
}
