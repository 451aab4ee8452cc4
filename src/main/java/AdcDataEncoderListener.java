/**
 * Receives encoding progress as a sample count and percentage, then a final report with the
 * cancellation flag.
 */
interface AdcDataEncoderListener {
   public void encoding(int pcmDataSampleCount, int percentage, boolean[] cancel);

   public void encoded(int pcmDataSampleCount, int percentage, boolean cancelled);
}
