/**
 * Progress callbacks from a decoder; setting cancel[0] asks it to stop.
 */
interface AdcDataDecoderListener {
    void decoding(int pcmDataSampleCount, int percentage, boolean[] cancel);
    void decoded(int pcmDataSampleCount, int percentage, boolean cancelled);
}
