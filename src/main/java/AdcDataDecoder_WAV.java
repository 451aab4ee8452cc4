/*
 * Reads a RIFF/WAVE stream and converts its samples to 16-bit PCM, accepting 16-bit PCM, A-law or
 * 8-bit u-law at seven rates from 8000 to 48000 Hz in mono or stereo. The constructor runs
 * construct, which checks the RIFF and WAVE tags and walks the chunks up to the data chunk. It
 * records format, rate and channels in inherited fields and leaves the stream at the first sample
 * byte, or sets constructed_ on failure. decode then reads the data in 48 KiB blocks, counting
 * down wavDataByteCount_, converts each block into the caller's array and reports progress to
 * listener_.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class AdcDataDecoder_WAV extends AdcDataDecoder {

   private InputStream fileStream_;
   /**
    * Sample bytes still unread in the data chunk, taken from its size field and counted down by
    * decode.
    */
   private int wavDataByteCount_;
   /**
    * Block size decode reads per step, 48 × 1024 = 49152 bytes; it also sizes decode's buffer.
    */
   private int wavFrameByteCount_;


   /**
    * The data chunk's own size field bounds the samples that are read; an I/O error during parsing
    * is recorded as code 3.
    */
   AdcDataDecoder_WAV(InputStream fileStream, int fileDataByteCount) {
      try {
         this.fileStream_= new BufferedInputStream(fileStream);
         this.wavDataByteCount_= 0;
         this.wavFrameByteCount_= 48 * 1024;

         if (!this.construct())
            return;
      } catch (IOException e) {
         this.constructed_= 3;
         return;
      }
   }

   /**
    * Returns true only when an accepted fmt chunk set format, rate and channels and a data chunk
    * with a positive size was reached; the RIFF size field is read and discarded.
    */
   private boolean construct() throws IOException {
      byte[] data= new byte[4];
      int dataByteCount;

      // file format
      dataByteCount= this.read(data, 0, 4);
      if (dataByteCount < 4) {
         // RIFF header not found
         this.constructed_= 3;
         return false;
      }
      if (! (data[0] == 'R'  &&
             data[1] == 'I'  &&
             data[2] == 'F'  &&
             data[3] == 'F')) {

         // RIFF header not found
         this.constructed_= 11;
         return false;
      }

      // file size
      dataByteCount= this.read(data, 0, 4);
      if (dataByteCount < 4) {
         // failed to read file size
         this.constructed_= 3;
         return false;
      }

      // data type
      dataByteCount= this.read(data, 0, 4);
      if (dataByteCount < 4) {
         // failed to read data type
         this.constructed_= 3;
         return false;
      }
      if (! (data[0] == 'W'  &&
             data[1] == 'A'  &&
             data[2] == 'V'  &&
             data[3] == 'E')) {

         // WAVE file not found
         this.constructed_= 11;
         return false;
      }

      // chunks
      int chunkId;
      byte[] chunkData;
      int chunkDataByteCount;
      int formatTag;
      int samplesPerSec;
      int channels;
      int bitsPerSample;

      // Chunks are read as a 4-byte id and a 4-byte little-endian size until the data chunk; a
      // short read or a rejected fmt chunk ends the loop, and the checks after it decide the
      // result.
      for (;;) {
         // chunk header
         dataByteCount= this.read(data, 0, 4);
         if (dataByteCount < 4)
            break;

         // Little-endian id: the bytes 'f','m','t',' ' give 0x20746d66 and 'd','a','t','a' give
         // 0x61746164.
         chunkId= ((int)data[0] & 0xff) |
                  (((int)data[1] & 0xff) << 8) |
                  (((int)data[2] & 0xff) << 16) |
                  (((int)data[3] & 0xff) << 24);

         // chunk size
         dataByteCount= this.read(data, 0, 4);
         if (dataByteCount < 4)
            break;

         chunkDataByteCount= ((int)data[0] & 0xff) |
                             (((int)data[1] & 0xff) << 8) |
                             (((int)data[2] & 0xff) << 16) |
                             (((int)data[3] & 0xff) << 24);

         // data
         if (chunkId == 0x20746d66) { 
            // 'fmt '
            if (chunkDataByteCount < 16)
               break;
            // Only the first 16 bytes of fmt are parsed; any extension is skipped so the stream
            // lands on the next chunk header.
            chunkData= new byte[16];
            dataByteCount= this.read(chunkData, 0, 16);
            if (dataByteCount < 16 ||
                this.skip(chunkDataByteCount - 16) < chunkDataByteCount - 16)
               break;

            // Fields of the fmt chunk: format tag at 0, channels at 2, rate at 4 and bits per
            // sample at 14, all little-endian.
            formatTag= ((int)chunkData[0]) |
                       (((int)chunkData[1]) << 8);
            samplesPerSec= ((int)chunkData[4] & 0xff) |
                           (((int)chunkData[5] & 0xff) << 8) |
                           (((int)chunkData[6] & 0xff) << 16) |
                           (((int)chunkData[7] & 0xff) << 24);
            bitsPerSample= ((int)chunkData[14] & 0xff) |
                           (((int)chunkData[15] & 0xff) << 8);
            // The check accepts tag 1 only with 16 bits, tag 7 only with 8 bits and tag 6 at any
            // width; 8-bit tag 1 fails, for example. A rejected fmt breaks out before anything is
            // recorded.
            channels= ((int)chunkData[2] & 0xff) |
                      (((int)chunkData[3] & 0xff) << 8);

            // check file format
            if (! ((formatTag == 0x0001 ||
                    formatTag == 0x0006 ||
                    formatTag == 0x0007) &&
                   (samplesPerSec == 8000  ||
                    samplesPerSec == 11025 ||
                    samplesPerSec == 16000 ||
                    samplesPerSec == 22050 ||
                    samplesPerSec == 32000 ||
                    samplesPerSec == 44100 ||
                    samplesPerSec == 48000) &&
                   (formatTag != 0x0001 ||
                    bitsPerSample == 16) &&
                   (formatTag != 0x0007 ||
                    bitsPerSample == 8) &&
                   (channels == 1 ||
                    channels == 2) )
               )
               break;

            // The codes set here select the conversion branch in decode and the estimate in the
            // data branch.
            if (formatTag == 0x0001)
            {
               // PCM (16bit sample)
               this.fileFormat_= 1;
            } else
            if (formatTag == 0x0006)
            {
               // A-law
               this.fileFormat_= 3;
            } else
            if (formatTag == 0x0007)
            {
               // u-law
               this.fileFormat_= 2;
            }
            this.samplesPerSec_= samplesPerSec;
            this.channels_= channels;
         } else
         if (chunkId == 0x61746164) { 
            // 'data'
            this.wavDataByteCount_= chunkDataByteCount;

            // One sample per two bytes for 16-bit PCM and one per byte for A-law and u-law: an
            // 88200-byte data chunk gives 44100 or 88200 samples. If no fmt was accepted before
            // it, neither branch sets the estimate.
            if (this.fileFormat_ == 1)
               this.estimatedPcmDataSampleCount_= this.wavDataByteCount_ / 2;
            else
            if (this.fileFormat_ == 2  ||
                this.fileFormat_ == 3)
               this.estimatedPcmDataSampleCount_= this.wavDataByteCount_;

            // the stream is now positioned at the sample data
            break;
         } else {
            // other than 'fmt ' and 'data'; an odd size is followed by a pad byte
            chunkDataByteCount+= chunkDataByteCount & 1;
            // Example: size 5 becomes 6. A size with the top bit set reads as negative and ends
            // the walk, as does running out of stream while skipping.
            if (chunkDataByteCount < 0 ||
                this.skip(chunkDataByteCount) < chunkDataByteCount)
               break;
         }
      }

      // The format is checked first, so a file lacking both an accepted fmt and a data chunk fails
      // with code 12.
      if (this.fileFormat_ == 0 ||
          this.samplesPerSec_ == 0 ||
          this.channels_ == 0) {
         // 'fmt ' information not found
         this.constructed_= 12;
         return false;
      }
      if (this.wavDataByteCount_ <= 0 ||
          this.estimatedPcmDataSampleCount_ <= 0) {
         // 'data' not found
         this.constructed_= 3;
         return false;
      }

      return true;
   }

   /**
    * Closes the stream once and nulls it, so later calls do nothing; close errors are ignored.
    */
   void destruct() {
      if (this.fileStream_ != null) {
         try {
            this.fileStream_.close();
         } catch (IOException e) {
         }
         this.fileStream_= null;
      }
   }

   /**
    * Converts up to pcmDataSampleCount samples into pcmData from pcmDataOffset and returns the
    * count written, or -1 if construction failed. Each step reads a whole block before converting,
    * so a later call resumes after that block, not after the last converted byte.
    */
   int decode(short[] pcmData, int pcmDataOffset, int pcmDataSampleCount) {
      if (this.isConstructed() != 0)
         return -1;

      int originalWavDataByteCount= this.wavDataByteCount_;
      int percentage= 0;
      // The listener may set cancel[0] to stop after the current block; the opening call passes
      // null instead.
      boolean[] cancel= new boolean[] {false};

      if (this.listener_ != null)
         this.listener_.decoding(0, 0, null);

      int wavDataByteCount= 0;
      int processedWavDataByteCount= 0;
      int processedPcmDataSampleCount= 0;
      int wavFrameByteCount;
      byte[] wavFrame= new byte[this.wavFrameByteCount_];

      while (!cancel[0]) {
         // read frame
         wavFrameByteCount= this.wavDataByteCount_;
         // Each step reads 49152 bytes or whatever is left of the data chunk, whichever is
         // smaller.
         if (wavFrameByteCount > this.wavFrameByteCount_)
            wavFrameByteCount= this.wavFrameByteCount_;

         try {
            if (this.read(wavFrame, 0, wavFrameByteCount) != wavFrameByteCount) {
               cancel[0]= true;
               break;
            }
         } catch (IOException e) {
            e.printStackTrace();
            cancel[0]= true;
            break;
         }
         this.wavDataByteCount_-= wavFrameByteCount;

         // append to buffer
         byte[] wavData= wavFrame;
         wavDataByteCount= wavFrameByteCount;
         int wavDataIndex= 0;
         int pcmDataIndex= 0;

         // Each branch converts at most what the caller still has room for: for PCM that is two
         // bytes per sample, so room for 1000 samples takes 2000 of the 49152 bytes read.
         if (this.fileFormat_ == 1) {
            // PCM (16bit sample)
            int processingWavDataByteCount= pcmDataSampleCount * 2;
            if (processingWavDataByteCount > wavDataByteCount)
               processingWavDataByteCount= wavDataByteCount;

            while (wavDataIndex < processingWavDataByteCount) {
               // A little-endian byte pair becomes one signed 16-bit sample.
               pcmData[pcmDataOffset + pcmDataIndex++]=
                  (short)(((int)wavData[wavDataIndex++] & 0xff) |
                   ((int)wavData[wavDataIndex++] & 0xff) << 8);
            }
         } else
         if (this.fileFormat_ == 2) {
            // u-law
            int processingWavDataByteCount= pcmDataSampleCount;
            if (processingWavDataByteCount > wavDataByteCount)
               processingWavDataByteCount= wavDataByteCount;

            while (wavDataIndex < processingWavDataByteCount) {
               // The unsigned byte, 0..255, indexes the inherited conversion table.
               pcmData[pcmDataOffset + pcmDataIndex++]=
                  _ulaw2linear[(int)wavData[wavDataIndex++] & 0xff];
            }
         } else
         if (this.fileFormat_ == 3) {
            // A-law
            int processingWavDataByteCount= pcmDataSampleCount;
            if (processingWavDataByteCount > wavDataByteCount)
               processingWavDataByteCount= wavDataByteCount;

            while (wavDataIndex < processingWavDataByteCount) {
               pcmData[pcmDataOffset + pcmDataIndex++]=
                  _alaw2linear[(int)wavData[wavDataIndex++] & 0xff];
            }
         }

         processedWavDataByteCount+= wavDataIndex;
         wavDataByteCount-= wavDataIndex;
         processedPcmDataSampleCount+= pcmDataIndex;
         pcmDataOffset+= pcmDataIndex;
         pcmDataSampleCount-= pcmDataIndex;

         // The last test ends the loop when a block produced no samples, so it cannot repeat
         // without progress.
         if (this.wavDataByteCount_ <= 0 ||
             pcmDataSampleCount <= 0 ||
             (wavDataIndex == 0 &&
              pcmDataIndex == 0) )
            break;

         // report progress
         this.pcmDataSampleCount_= processedPcmDataSampleCount;

         // Progress is the share of data bytes read: 200000 at the start with 50000 left gives 75.
         percentage= (int)((double)(originalWavDataByteCount - this.wavDataByteCount_) /
            (double)originalWavDataByteCount * 100);

         if (this.listener_ != null)
            this.listener_.decoding(this.pcmDataSampleCount_, percentage, cancel);
      }

      wavFrame= null;
      this.pcmDataSampleCount_= processedPcmDataSampleCount;

      percentage= (int)((double)(originalWavDataByteCount - this.wavDataByteCount_) /
         (double)originalWavDataByteCount * 100);

      if (this.listener_ != null)
         this.listener_.decoded(this.pcmDataSampleCount_, percentage, cancel[0]);

      return this.pcmDataSampleCount_;
   }

   /**
    * Fills length bytes unless the stream ends first, in which case the returned count is smaller.
    */
   private int read(byte[] data, int offset, int length) throws IOException {
      int readDataByteCount= 0;
      int currentReadDataByteCount;

      while (length > 0) {
         currentReadDataByteCount= this.fileStream_.read(data, offset, length);
         if (currentReadDataByteCount == -1)
            break;

         offset+= currentReadDataByteCount;
         length-= currentReadDataByteCount;
         readDataByteCount+= currentReadDataByteCount;
      }

      return readDataByteCount;
   }

   /**
    * InputStream.skip may return 0 before the end, so one byte is read to tell a stall from the
    * end of stream, and that byte counts as skipped; the result is below length only at end of
    * stream.
    */
   private long skip(long length) throws IOException {
      long skippedDataByteCount= 0;
      long currentSkippedDataByteCount;

      while (length > 0) {
         currentSkippedDataByteCount= this.fileStream_.skip(length);
         if (currentSkippedDataByteCount <= 0) {
            if (this.fileStream_.read() == -1)
               break;
            currentSkippedDataByteCount= 1;
         }

         length-= currentSkippedDataByteCount;
         skippedDataByteCount+= currentSkippedDataByteCount;
      }

      return skippedDataByteCount;
   }
}
