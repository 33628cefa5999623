package dramedex.internationaltranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dramedex.internationaltranslator.utils.SharedPreferencesUtils;

import english.languagetranslator.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Asserts that a new prompt shows after the given seconds, and not a second before. */
    private static AlertDialog promptAfter(long seconds) {
        Dialog before = ShadowDialog.getLatestDialog();
        idleSeconds(seconds - 1);
        assertSame(before, ShadowDialog.getLatestDialog());
        idleSeconds(1);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, prompt);
        assertTrue(prompt.isShowing());
        return prompt;
    }

    private static void assertNoPromptWithin(long seconds) {
        Dialog before = ShadowDialog.getLatestDialog();
        idleSeconds(seconds);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    private static void click(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean optedOut() {
        return SharedPreferencesUtils.readBoolean(app, "rta_opt_out", false);
    }

    private void assertPromptText(AlertDialog prompt, int titleId, int messageId) {
        assertEquals(app.getString(titleId), shadowOf(prompt).getTitle().toString());
        assertEquals(app.getString(messageId), shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void launcherShowsTextFieldAndSpeakButton() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.input_text) instanceof EditText);
        assertTrue(activity.findViewById(R.id.speak_converted_text).isShown());
    }

    @Test
    public void countdownRunsStoredTimeOrFiveMinutes() {
        start();
        promptAfter(300);
        SharedPreferencesUtils.getEditor(app).putLong("timerStartTime", 60000L).commit();
        start();
        promptAfter(60);
    }

    @Test
    public void promptShowsTitleMessageAndThreeButtons() {
        start();
        AlertDialog prompt = promptAfter(300);
        assertPromptText(prompt, R.string.rate_dialog_title, R.string.rate_dialog_message);
        assertEquals("Rate", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", prompt.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No thanks", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void rateOpensStoreAndStopsCountdownUnlessLinkCannotOpen() {
        shadowOf(app).checkActivities(true);
        start();
        click(promptAfter(300), AlertDialog.BUTTON_POSITIVE);
        assertFalse(optedOut());
        assertNoPromptWithin(900);

        shadowOf(app).checkActivities(false);
        MainActivity activity = start();
        click(promptAfter(300), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=english.languagetranslator",
                store.getDataString());
        assertTrue(optedOut());
        assertNoPromptWithin(1000);
    }

    @Test
    public void laterOrCancelBringsPromptBackAfterFifteenMinutes() {
        start();
        click(promptAfter(300), AlertDialog.BUTTON_NEUTRAL);
        promptAfter(900).cancel();
        promptAfter(900);
        assertFalse(optedOut());
    }

    @Test
    public void noThanksStopsCountdownNowAndOnNextStart() {
        start();
        click(promptAfter(300), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(optedOut());
        assertNoPromptWithin(1000);
        start();
        assertNoPromptWithin(1000);
    }
}
