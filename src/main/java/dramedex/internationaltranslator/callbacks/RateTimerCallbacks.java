package dramedex.internationaltranslator.callbacks;

/**
 * Lets the rate dialog restart the app usage timer in the hosting activity,
 * e.g. {@code mRateTimerCallbacks.setTimerTime(startTime);}
 */

public interface RateTimerCallbacks {
    /**
     * Restarts the usage countdown to run for timerTime milliseconds.
     */
    public void setTimerTime(long timerTime);
}
