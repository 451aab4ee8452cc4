/**
 * Base of the file decoders. A subclass reads its header in its constructor and leaves
 * constructed_ at 0 when the stream can be decoded, or sets a non-zero code otherwise; decode
 * then fills pcmData with the samples of all channels, interleaved, and reports to listener_.
 */
abstract class AdcDataDecoder {

   // G.711 expansions, indexed by the unsigned code byte
   static final short[] _ulaw2linear= new short[256];
   static final short[] _alaw2linear= new short[256];

   static {
      for (int i = 0; i < 256; i++) {
         // u-law codes are stored inverted. The test expects 0x00 to give -32124 and 0x80 to give
         // 32124.
         int u= ~i & 0xff;
         int t= (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
         _ulaw2linear[i]= (short)((u & 0x80) != 0 ? 0x84 - t : t - 0x84);

         // A-law toggles alternate bits; the test expects 0xd5 to give 8 and 0x55 to give -8.
         int a= i ^ 0x55;
         int segment= (a & 0x70) >> 4;
         t= ((a & 0x0f) << 4) + (segment == 0 ? 8 : 0x108);
         if (segment > 1)
            t<<= segment - 1;
         _alaw2linear[i]= (short)((a & 0x80) != 0 ? t : -t);
      }
   }

   /**
    * 0 means the header was accepted.
    */
   int constructed_;
   int fileFormat_;
   int samplesPerSec_;
   int channels_;
   /**
    * A count of values across all channels; AdcData divides by the channels for frames.
    */
   int estimatedPcmDataSampleCount_;
   int pcmDataSampleCount_;
   AdcDataDecoderListener listener_;

   int isConstructed() {
      return this.constructed_;
   }

   abstract int decode(short[] pcmData, int pcmDataOffset, int pcmDataSampleCount);

   abstract void destruct();
}
