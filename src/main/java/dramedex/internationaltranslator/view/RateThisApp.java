package dramedex.internationaltranslator.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import dramedex.internationaltranslator.callbacks.RateTimerCallbacks;
import dramedex.internationaltranslator.utils.AppConstants;
import dramedex.internationaltranslator.utils.SharedPreferencesUtils;

import english.languagetranslator.R;

/**
 * Rate prompt. Every button and a cancel restart the host's countdown through RateTimerCallbacks,
 * except when the store link cannot be opened.
 */
public class RateThisApp implements AppConstants {
    private static final String TAG = RateThisApp.class.getSimpleName();

    // Default config
    private static boolean mOptOut = false;
    /**
     * Static, so it is shared by every instance. While its title and message ids stay 0, the
     * built-in strings are used.
     */
    private static Config sConfig = new Config();


    private  RateTimerCallbacks mRateTimerCallbacks;

    public RateThisApp(RateTimerCallbacks mRateTimerCallbacks) {
        this.mRateTimerCallbacks = mRateTimerCallbacks;
    }

    /**
     * Hands in the Config whose title and message the prompt shows.
     * @param config a Config
     */
    public static void init(Config config) {
        sConfig = config;
    }

    /**
     * Show the rate dialog if the user has not opted out
     * @param context a Context
     * @return whether the dialog was shown
     */
    public boolean showRateDialogIfNeeded(Context context) {
        boolean show = false;
        if (shouldShowRateDialog(context)) {
            showRateDialog(context);
            show = true;
        }
        return show;
    }

    /**
     * Should we show the rate dialog?
     * @param context a Context
     * @return true unless the user has opted out
     */
    public boolean shouldShowRateDialog(Context context) {
        // opted out users never see the dialog again
        mOptOut = SharedPreferencesUtils.readBoolean(context, "rta_opt_out", false);
        // The flag is also cached in the static mOptOut, shared across instances.
        return !mOptOut;
    }

    public void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 0 is never a valid resource id, so it marks an id that was never set.
        int titleId = sConfig.mTitleId != 0 ? sConfig.mTitleId : R.string.rate_dialog_title;
        int messageId = sConfig.mMessageId != 0? sConfig.mMessageId: R.string.rate_dialog_message;

        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String appPackage = context.getPackageName();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="+ appPackage));

                    // Opt-out is stored only after startActivity succeeds. If it throws, the
                    // exception is swallowed, nothing is stored and the countdown is not
                    // restarted.
                    context.startActivity(rateIntent);
                    setOptOut(context, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNeutralButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" keeps the user eligible; the countdown restarts for 15 minutes.
                clearSharedPreferences(context);
            }
        });
        builder.setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setOptOut(context, true);
            }
        });

        // Dismissing with back or a touch outside behaves like "Later".
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearSharedPreferences(context);
            }
        });

        builder.create().show();
    }


    private void clearSharedPreferences(final Context context) {
        // 900000 ms is 15 minutes until the dialog can appear again.
        mRateTimerCallbacks.setTimerTime(900000L);
        SharedPreferences.Editor editor = SharedPreferencesUtils.getEditor(context);
        editor.commit();
    }

    /**
     * The flag must be written before the restart. startAppUsageTimer reads it, so an opt-out of
     * true starts no new countdown.
     */
    private void setOptOut(final Context context, final boolean optOut) {
        SharedPreferencesUtils.writeBoolean(context, "rta_opt_out",optOut);
        mRateTimerCallbacks.setTimerTime(900000L);
    }

    /**
     * The no-argument form uses 7 and 10. Title and message ids of 0 fall back to the default
     * strings.
     */
    public static class Config {
        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;
        private int mTitleId = 0;
        private int mMessageId = 0;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

        public Config() {
            this(7, 10);
        }

        /**
         * Please set after calling the constructor to set the text for the title
         * @param stringId
         */
        public void setTitle(int stringId) {
            mTitleId = stringId;
        }

        /**
         * Please set after calling the constructor to set the text for the message
         * @param stringId
         */
        public void setMessage(int stringId) {
            mMessageId = stringId;
        }
    }

}
