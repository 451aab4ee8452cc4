/**
 * Receives AdcData's loading progress: samples are frames, state 1 loading, 0 done, 2 failed,
 * 3 cancelled.
 */
interface AdcDataListener {
    /**
     * Reported with state 1; loaded carries 0, 2 or 3.
     */
    void loading(int samples, int percentage, int state);
    void loaded(int samples, int percentage, int state);
}
