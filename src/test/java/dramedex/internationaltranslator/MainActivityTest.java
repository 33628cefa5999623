/*
 * Robolectric tests that start MainActivity from the package's launch intent and move the main
 * looper's clock forward. They check the rate prompt's timing, its three buttons, the opt-out flag
 * in shared preferences, the tutorial showcase on the speak button, and hiding of the keyboard.
 * start builds a fresh activity. promptAfter and assertNoPromptWithin advance simulated time and
 * compare ShadowDialog's latest dialog before and after. Because RateThisApp.init sets a static
 * config, any test that changes it restores the default in a finally block.
 */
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
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dramedex.internationaltranslator.utils.SharedPreferencesUtils;
import dramedex.internationaltranslator.view.RateThisApp;

import english.languagetranslator.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Preferences written through this application are the same store that the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, so the layout and any
        // countdown scheduled during those calls are in place.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void idleSeconds(long seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // so waits of several minutes finish at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Asserts that a new prompt shows after the given seconds, and not a second before. */
    private static AlertDialog promptAfter(long seconds) {
        // A new prompt is detected only by a change in identity of the latest dialog; for 300 it
        // idles 299 s and expects the same dialog, then 1 s more and expects a different one that
        // is showing.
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
        // Runs whatever the click posted, such as preference writes or rescheduling, before the
        // test checks the result.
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
        // With no stored start time, the first prompt comes after 300 s.
        promptAfter(300);
        // A stored value of 60000 gives a 60 s wait on the next start, so the key holds
        // milliseconds.
        SharedPreferencesUtils.getEditor(app).putLong("timerStartTime", 60000L).commit();
        start();
        promptAfter(60);
        // Expects that destroying an activity cancels the countdown its own setup started, so
        // nothing appears within the stored 60 s.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertNoPromptWithin(60);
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
        // With activity checks on, a started intent that nothing resolves throws; the test expects
        // the opt-out to stay unset and no prompt for 900 s.
        shadowOf(app).checkActivities(true);
        start();
        click(promptAfter(300), AlertDialog.BUTTON_POSITIVE);
        assertFalse(optedOut());
        assertNoPromptWithin(900);

        // With checks off, the start succeeds and is recorded, so the test can read the store
        // intent and expect opt-out to be set.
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
        // Cancelling the prompt behaves like Later: the next prompt follows another 900 s later.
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

    @Test
    public void configReplacesTitleAndMessageUntilDefaultIsBack() {
        // Replaces the static title and message for every later prompt until init is called again.
        RateThisApp.Config config = new RateThisApp.Config();
        config.setTitle(R.string.showcase_fragment_title_2);
        config.setMessage(R.string.showcase_fragment_message_2);
        RateThisApp.init(config);
        try {
            start();
            AlertDialog prompt = promptAfter(300);
            assertPromptText(prompt, R.string.showcase_fragment_title_2, R.string.showcase_fragment_message_2);
            click(prompt, AlertDialog.BUTTON_NEUTRAL);
        } finally {
            RateThisApp.init(new RateThisApp.Config());
        }
        // After the default config is restored, the rescheduled prompt shows the default text, so
        // the text is read each time a prompt is built.
        assertPromptText(promptAfter(900), R.string.rate_dialog_title, R.string.rate_dialog_message);
    }

    @Test
    public void showcaseOnSpeakButtonHidesOnTouchOutside() {
        MainActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view holds the layout plus the showcase overlay, which is added as the
        // second child.
        assertEquals(2, content.getChildCount());
        ShowcaseView showcase = (ShowcaseView) content.getChildAt(1);
        ImageButton speak = activity.findViewById(R.id.speak_converted_text);
        int[] at = new int[2];
        speak.getLocationInWindow(at);
        assertTrue(showcase.isShowing());
        // The expected centre is the window position plus half the size; a button at x 100 that is
        // 48 wide gives 124.
        assertEquals(at[0] + speak.getWidth() / 2, showcase.getShowcaseX());
        assertEquals(at[1] + speak.getHeight() / 2, showcase.getShowcaseY());
        // The title and text sit in private fields of the showcase's text drawer, so they are read
        // by reflection.
        Object text = ReflectionHelpers.getField(showcase, "textDrawer");
        assertEquals(app.getString(R.string.showcase_fragment_title_2),
                ReflectionHelpers.getField(text, "titleString").toString());
        assertEquals(app.getString(R.string.showcase_fragment_message_2),
                ReflectionHelpers.getField(text, "textString").toString());
        assertEquals(0xE6000000, (int) ReflectionHelpers.getField(showcase, "backgroundColor"));

        long now = SystemClock.uptimeMillis();
        // A touch released at 2000,2000, away from the button, is expected to dismiss the overlay
        // once the looper has idled.
        showcase.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2000, 2000, 0));
        idleSeconds(1);
        assertFalse(showcase.isShowing());
    }

    @Test
    public void speakButtonHidesKeyboardOnlyFromFocusedView() {
        MainActivity activity = start();
        EditText text = activity.findViewById(R.id.input_text);
        ImageButton speak = activity.findViewById(R.id.speak_converted_text);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        shadowOf(activity).setCurrentFocus(text);
        imm.showSoftInput(text, 0);
        speak.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Expects the click to leave the keyboard up when no view has focus.
        shadowOf(activity).setCurrentFocus(null);
        imm.showSoftInput(text, 0);
        speak.performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }
}
