/*
 * Times how long the activity stays open and then asks for an app rating, and also offers keyboard
 * hiding and a one-step showcase hint. onCreate starts a SessionCountDownTimer unless the
 * "rta_opt_out" flag is set. When the countdown ends, RateThisApp shows its dialog. The dialog's
 * handlers call setTimerTime to start a fresh countdown.
 */
package dramedex.internationaltranslator;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import dramedex.internationaltranslator.callbacks.RateTimerCallbacks;
import dramedex.internationaltranslator.utils.AppConstants;
import dramedex.internationaltranslator.utils.SharedPreferencesUtils;
import dramedex.internationaltranslator.utils.TranslatorLogs;
import dramedex.internationaltranslator.view.RateThisApp;

import english.languagetranslator.R;

public class BaseActivity extends AppCompatActivity implements AppConstants, RateTimerCallbacks {
    private final long interval = 1000;
    private long startTime = 50000, timerTime;
    private RateThisApp rateThisApp;
    private SessionCountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the field's initial value; with nothing stored, the countdown lasts 300000 ms,
        // which is five minutes.
        startTime = SharedPreferencesUtils.readLong(this, "timerStartTime", 300000L);
        rateThisApp = new RateThisApp(this);

        if(rateThisApp.shouldShowRateDialog(this)){
            startAppUsageTimer(startTime);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from opening a dialog on a destroyed activity.
        cancelTimer();
        super.onDestroy();
    }

    public void startAppUsageTimer(long timeToStart){
        TranslatorLogs.i("startAppUsageTimer");
        // Cancelling first means a restart never leaves two countdowns running.
        cancelTimer();
        boolean isAlreadyRated = SharedPreferencesUtils.readBoolean(this,"rta_opt_out",false);
        if(!isAlreadyRated) {
            TranslatorLogs.i(" not returns startAppUsageTimer : " + timeToStart);
            countDownTimer = new SessionCountDownTimer(timeToStart, interval);
            countDownTimer.start();
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void setTimerTime(long timerTime) {
        // RateThisApp passes 900000 ms here, so the next prompt comes fifteen minutes later. Once
        // the opt-out flag is written, startAppUsageTimer starts no new timer.
        startAppUsageTimer(timerTime);
    }

    public class SessionCountDownTimer extends CountDownTimer {
        public SessionCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            TranslatorLogs.i(timerTime +"onFinish");
            // This call rechecks the opt-out flag before showing the dialog.
            rateThisApp.showRateDialogIfNeeded(BaseActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the remaining milliseconds, which are used only in the finish log.
            timerTime = millisUntilFinished;
            TranslatorLogs.i(timerTime+"");
        }
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onHiddenFirstShowcase(ImageButton speakConvertedText){
        // Highlights the given button with a titled hint that closes on a touch outside it.
        new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setTarget(new ViewTarget(speakConvertedText))
                .hideOnTouchOutside()
                .setContentTitle(R.string.showcase_fragment_title_2)
                .setContentText(R.string.showcase_fragment_message_2)
                .build();
    }
}
