/*
 * Reads Speex audio from a stream, either wrapped in Ogg pages or in a flat '#!SP' container, and
 * decodes it into 16-bit PCM samples through org.xiph.speex.SpeexDecoder. The constructor runs
 * construct once, which parses the headers, initialises the decoder, sets the inherited format
 * fields and leaves the stream at the first audio bytes. On failure construct stores a nonzero
 * code in constructed_, and decode then returns -1. decode consumes the remaining bytes, counting
 * them down in speexDataByteCount_, fills the caller's array and reports progress to listener_.
 * destruct closes the stream, after which decode has no stream to read.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xiph.speex.SpeexDecoder;

class AdcDataDecoder_SPEEX extends AdcDataDecoder {

   /**
    * Buffered wrapper around the caller's stream; every read goes through it, and destruct closes
    * it and sets it to null.
    */
   private BufferedInputStream fileStream_;
   /**
    * Audio bytes not yet consumed, including the headers of later Ogg pages; decode counts it down
    * and stops when it reaches zero or below.
    */
   private int speexDataByteCount_;
   /**
    * Bytes per Speex frame: the first lacing value of the first audio page for Ogg, or the header
    * byte at offset 12 for the flat format; decode's single-frame path reads this many bytes per
    * step.
    */
   private int speexFrameByteCount_;
   /**
    * Bytes of PCM output one decoded packet or frame is expected to give; decode allocates its PCM
    * buffer with this length.
    */
   private int pcmFrameByteCount_;
   /**
    * Frames per Ogg packet from the Speex header; it stays 0 for the flat format, which selects
    * decode's single-frame path.
    */
   private int framesPerPacket_;
   /**
    * Number of lacing values held at the start of data_ for the current Ogg page; each one is
    * taken as the byte length of one packet.
    */
   private int dataByteCount_;
   /**
    * Scratch buffer shared by construct and decode for page headers, the Speex header and the
    * current page's segment table.
    */
   private byte[] data_;
   /**
    * Initialised by construct with the mode, rate and channels from the header; decode feeds it
    * one packet or frame at a time.
    */
   private SpeexDecoder speexDecoder_;


   /**
    * fileDataByteCount is the byte length of the whole input; construct subtracts every header
    * byte it reads from it, so what is left counts only audio data. Failures are recorded in
    * constructed_.
    */
   AdcDataDecoder_SPEEX(InputStream fileStream, int fileDataByteCount) {
      try {
         this.fileStream_= new BufferedInputStream(fileStream);
         this.speexDataByteCount_= 0;
         this.speexFrameByteCount_= 0;
         this.pcmFrameByteCount_= 0;
         this.framesPerPacket_= 0;
         this.dataByteCount_= 0;
         // a segment table and a segment after it, each of up to 255 bytes
         this.data_= new byte[255 + 255];
         this.speexDecoder_= new SpeexDecoder();

         if (!this.construct(fileDataByteCount))
            return;
      } catch (IOException e) {
         // An I/O failure anywhere in construct ends up here and is recorded as code 3.
         e.printStackTrace();
         this.constructed_= 3;
         return;
      }
   }

   /**
    * Identifies the container from the first four bytes and walks its headers, leaving the stream
    * at the first Speex packet. It returns false after setting constructed_ on any short read, bad
    * magic or unsupported layout.
    */
   private boolean construct(int fileDataByteCount) throws IOException {
      if (this.read(this.data_, 0, 4) != 4) {
         this.constructed_= 3;
         return false;
      }

      if (this.data_[0] == 'O'  &&
          this.data_[1] == 'g'  &&
          this.data_[2] == 'g'  &&
          this.data_[3] == 'S') {
         // OGG file
         if (this.read(this.data_, 4, 24) != 24) {
            this.constructed_= 41;
            return false;
         }
         // 4 + 24 bytes are the 27-byte Ogg page header plus a one-byte segment table, so
         // data_[26] is the segment count and data_[27] the single lacing value checked next.
         fileDataByteCount-= 28;

         // Packets
         // number of segments
         int packetCount= (int)this.data_[26] & 0xff;
         // The first page must hold exactly one segment, the Speex header packet.
         if (packetCount != 1) {
            // not 1 packet
            this.constructed_= 41;
            return false;
         }
         // length of header packet
         int packetDataByteCount= (int)this.data_[27] & 0xff;
         if (packetDataByteCount != 80) {
            // header packet length is not 80
            this.constructed_= 41;
            return false;
         }

         // read header packet
         if (this.read(this.data_, 0, packetDataByteCount) != packetDataByteCount) {
            this.constructed_= 41;
            return false;
         }
         fileDataByteCount-= packetDataByteCount;

         // verify 'Speex   ' header
         if (! (this.data_[0] == 'S'  &&
                this.data_[1] == 'p'  &&
                this.data_[2] == 'e'  &&
                this.data_[3] == 'e'  &&
                this.data_[4] == 'x'  &&
                this.data_[5] == ' '  &&
                this.data_[6] == ' '  &&
                this.data_[7] == ' ') ) {

            // 'Speex   ' header is not found
            this.constructed_= 41;
            return false;
         }

         // get format information
         int mode= this.readByte(this.data_, 40);
         int samplesPerSec= this.readInt(this.data_, 36);
         int channels= this.readInt(this.data_, 48);
         int framesPerPacket= this.readInt(this.data_, 64);

         // initialize decoder
         if (!this.speexDecoder_.init(mode, samplesPerSec, channels, true)) {
            this.constructed_= 42;
            return false;
         }

         // comment section header
         if (this.read(this.data_, 0, 27) != 27) {
            this.constructed_= 41;
            return false;
         }
         // The second page must also start with the Ogg capture pattern; its byte 26 gives the
         // number of lacing values that follow.
         if (! (this.data_[0] == 'O'  &&
                this.data_[1] == 'g'  &&
                this.data_[2] == 'g'  &&
                this.data_[3] == 'S') ) {
            this.constructed_= 41;
            return false;
         }
         fileDataByteCount-= 27;

         // segment table
         this.dataByteCount_= (int)this.data_[26] & 0xff;
         if (this.read(this.data_, 0, this.dataByteCount_) != this.dataByteCount_) {
            this.constructed_= 41;
            return false;
         }
         fileDataByteCount-= this.dataByteCount_;

         // skip comment section
         for (int i = 0; i < this.dataByteCount_; i++) {
            // Each segment is read into data_ just after the table, overwriting the previous
            // segment, so the table at data_[0..count-1] stays intact while it is walked.
            packetDataByteCount= (int)this.data_[i] & 0xff;
            if (this.read(this.data_, this.dataByteCount_, packetDataByteCount) != packetDataByteCount) {
               this.constructed_= 41;
               return false;
            }
            fileDataByteCount-= packetDataByteCount;
         }

         // data section header
         if (this.read(this.data_, 0, 27) != 27) {
            this.constructed_= 41;
            return false;
         }
         if (! (this.data_[0] == 'O'  &&
                this.data_[1] == 'g'  &&
                this.data_[2] == 'g'  &&
                this.data_[3] == 'S') ) {
            this.constructed_= 41;
            return false;
         }
         fileDataByteCount-= 27;

         // frame sizes
         this.dataByteCount_= (int)this.data_[26] & 0xff;
         // The third page's lacing values stay in data_[0..dataByteCount_-1] for decode, which
         // takes them as the lengths of this page's packets.
         if (this.read(this.data_, 0, this.dataByteCount_) != this.dataByteCount_) {
            this.constructed_= 41;
            return false;
         }
         // After this subtraction fileDataByteCount counts only what follows this segment table:
         // the audio packets plus every later page header, which decode subtracts as it reads
         // them.
         fileDataByteCount-= this.dataByteCount_;

         // data byte count
         this.speexDataByteCount_= fileDataByteCount;

         // file information
         this.fileFormat_= 13;
         this.samplesPerSec_= samplesPerSec;
         this.channels_= channels;
         // Only the first packet's length is taken here; decode's Ogg path uses each lacing value
         // instead.
         this.speexFrameByteCount_= (int)this.data_[0] & 0xff;
         // a packet holds framesPerPacket frames
         this.pcmFrameByteCount_= (160 << mode) * 2 * this.channels_ * framesPerPacket;
         this.framesPerPacket_= framesPerPacket;
         // Evaluated left to right in integer arithmetic: with 6000 data bytes, 60-byte packets
         // and mode 1 mono with one frame per packet, pcmFrameByteCount_ is (160 << 1)·2·1·1 = 640
         // and the estimate is 6000/60·640/2 = 32000 samples.
         this.estimatedPcmDataSampleCount_= this.speexDataByteCount_ / this.speexFrameByteCount_ * this.pcmFrameByteCount_ / 2;
      } else
      if (this.data_[0] == '#'  &&
          this.data_[1] == '!'  &&
          this.data_[2] == 'S'  &&
          this.data_[3] == 'P') {
         // SPEEX file
         if (this.read(this.data_, 4, 12) != 12) {
            this.constructed_= 3;
            return false;
         }

         // check speex file
         if (this.data_[4] != 'X'  ||
             this.data_[5] != 0x0a) {
            this.constructed_= 4;
            return false;
         }

         // get format information
         int samplesPerSec= this.readWord(this.data_, 6);
         int channels= this.readByte(this.data_, 8);
         // header fields at 9..11 are not used
         this.readByte(this.data_, 9);
         this.readByte(this.data_, 10);
         this.readByte(this.data_, 11);
         int bytesPerFrame= this.readByte(this.data_, 12);
         int samplesPerFrame= this.readWord(this.data_, 13);
         // The mode is derived from the rate: 44100 gives 2, 16000 gives 1 and 8000 gives 0, while
         // 6000 or less and anything above 48000 leave -1 and fail with code 4.
         int mode= -1;

         if (samplesPerSec <= 48000) {
            if (samplesPerSec > 25000) {
               mode= 2;
            } else
            if (samplesPerSec > 12500) {
               mode= 1;
            } else
            if (samplesPerSec > 6000) {
               mode= 0;
            }
         }
         if (mode == -1)
         {
            this.constructed_= 4;
            return false;
         }

         // initialize decoder
         if (!this.speexDecoder_.init(mode, samplesPerSec, channels, true)) {
            this.constructed_= 5;
            return false;
         }

         // The 16 header bytes are the only overhead, so the rest of the input is read as frames
         // of bytesPerFrame bytes each.
         this.speexDataByteCount_= fileDataByteCount - 16;
         this.fileFormat_= 13;
         this.samplesPerSec_= samplesPerSec;
         this.channels_= channels;
         this.speexFrameByteCount_= bytesPerFrame;
         // For example, 160 samples per frame in mono gives 160·2·1 = 320 PCM bytes per frame.
         this.pcmFrameByteCount_= samplesPerFrame * 2 * this.channels_;
         this.estimatedPcmDataSampleCount_= this.speexDataByteCount_ / this.speexFrameByteCount_ * this.pcmFrameByteCount_ / 2;
      } else {
         this.constructed_= 6;
         return false;
      }

      return true;
   }

   /**
    * Closes the stream once and nulls it, so a repeated call does nothing; a failure to close is
    * ignored.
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
    * Decodes into pcmData from pcmDataOffset and returns how many samples were written, or -1 when
    * construction failed. It stops at the end of the audio bytes, when the requested count is
    * reached, or on a short read or decoder error, which it treats as a cancel reported in the
    * final listener call. The count is only checked after a whole packet or frame, so the array
    * needs room for one full decode past the requested count.
    */
   int decode(short[] pcmData, int pcmDataOffset, int pcmDataSampleCount) {
      if (this.isConstructed() != 0)
         return -1;

      int originalSpeexDataByteCount= this.speexDataByteCount_;
      int percentage= 0;
      // A one-element array lets the listener set cancel[0] and stop the loop at its next check;
      // the opening call passes null instead.
      boolean[] cancel= new boolean[] {false};

      if (this.listener_ != null)
         this.listener_.decoding(0, 0, null);

      int processedSpeexDataByteCount= 0;
      int pcmDataSampleCountTemp= 0;
      int processedPcmDataSampleCount= 0;
      int speexFrameByteCount;
      int pcmFrameByteCount;
      // a later packet may be larger than the first: an Ogg segment holds up to 255 bytes
      byte[] speexFrame= new byte[255];
      // getProcessedData copies each decoded packet's PCM bytes into this buffer.
      byte[] pcmFrame= new byte[this.pcmFrameByteCount_];

      // A frames-per-packet value from an Ogg header selects page-by-page reading; the flat format
      // leaves it 0.
      if (this.framesPerPacket_ > 0) {
         // multi frames per packet

         while (!cancel[0]) {
            // One pass per lacing value of the current page, each taken as a whole packet.
            for (int i = 0; i < this.dataByteCount_; i++) {
               speexFrameByteCount= (int)this.data_[i] & 0xff;

               try {
                  if (this.read(speexFrame, 0, speexFrameByteCount) != speexFrameByteCount) {
                     cancel[0]= true;
                     break;
                  }
               } catch (IOException e) {
                  e.printStackTrace();
                  cancel[0]= true;
                  break;
               }
               this.speexDataByteCount_-= speexFrameByteCount;

               try {
                  // The packet bytes are decoded once, then processData(false) is called once per
                  // further frame, giving framesPerPacket decodes before the PCM is collected.
                  this.speexDecoder_.processData(speexFrame, 0, speexFrameByteCount);
                  for (int j = 1; j < this.framesPerPacket_; j++)
                     this.speexDecoder_.processData(false);
               } catch (Exception e) {
                  e.printStackTrace();
                  cancel[0]= true;
                  break;
               }

               pcmDataSampleCountTemp= 0;
               // The output is little-endian 16-bit PCM: bytes 0x34 then 0x12 become the sample
               // 0x1234, and k advances by two per sample.
               pcmFrameByteCount= this.speexDecoder_.getProcessedData(pcmFrame, 0);
               for (int k = 0; k < pcmFrameByteCount; ) {
                  pcmData[pcmDataOffset + pcmDataSampleCountTemp++]=
                     (short)(((int)pcmFrame[k++] & 0xff) | ((int)pcmFrame[k++] & 0xff) << 8);
               }

               processedPcmDataSampleCount+= pcmDataSampleCountTemp;
               pcmDataOffset+= pcmDataSampleCountTemp;
               pcmDataSampleCount-= pcmDataSampleCountTemp;

               // Leaving the for loop here reaches the same test just below, which ends the outer
               // loop too.
               if (this.speexDataByteCount_ <= 0 ||
                   pcmDataSampleCount <= 0)
                  break;
            }

            if (this.speexDataByteCount_ <= 0 ||
                pcmDataSampleCount <= 0)
               break;

            // report progress
            this.pcmDataSampleCount_= processedPcmDataSampleCount;

            // Progress is the share of audio bytes consumed: 10000 at the start with 2500 left
            // gives 75.
            percentage= (int)((double)(originalSpeexDataByteCount - this.speexDataByteCount_) /
               (double)originalSpeexDataByteCount * 100);

            if (this.listener_ != null)
               this.listener_.decoding(this.pcmDataSampleCount_, percentage, cancel);

            // read header section
            try {
               // The page's lacing values are used up, so the next page header and its segment
               // table replace data_ and are subtracted from the remaining count, as construct did
               // for the first audio page.
               if (this.read(this.data_, 0, 27) != 27) {
                  cancel[0]= true;
                  break;
               }
            } catch (IOException e) {
               e.printStackTrace();
               cancel[0]= true;
               break;
            }
            this.speexDataByteCount_-= 27;

            this.dataByteCount_= (int)this.data_[26] & 0xff;
            try {
               if (this.read(this.data_, 0, this.dataByteCount_) != this.dataByteCount_) {
                  cancel[0]= true;
                  break;
               }
            } catch (IOException e) {
               e.printStackTrace();
               cancel[0]= true;
               break;
            }
            this.speexDataByteCount_-= this.dataByteCount_;
         }
      } else {
         // single frame per packet

         while (!cancel[0]) {
            // read frame
            speexFrameByteCount= this.speexDataByteCount_;
            // Each step reads a full frame, or fewer bytes at the end of the data.
            if (speexFrameByteCount > this.speexFrameByteCount_)
               speexFrameByteCount= this.speexFrameByteCount_;

            try {
               if (this.read(speexFrame, 0, speexFrameByteCount) != speexFrameByteCount) {
                  cancel[0]= true;
                  break;
               }
            } catch (IOException e) {
               e.printStackTrace();
               cancel[0]= true;
               break;
            }
            this.speexDataByteCount_-= speexFrameByteCount;

            // process frame
            try {
               this.speexDecoder_.processData(speexFrame, 0, speexFrameByteCount);
            } catch (IOException e) {
               e.printStackTrace();
               cancel[0]= true;
               break;
            }

            // append to buffer
            pcmDataSampleCountTemp= 0;
            // Same little-endian conversion as the Ogg path, here with progress reported after
            // every frame instead of every page.
            pcmFrameByteCount= this.speexDecoder_.getProcessedData(pcmFrame, 0);
            for (int i = 0; i < pcmFrameByteCount; ) {
               pcmData[pcmDataOffset + pcmDataSampleCountTemp++]=
                  (short)(((int)pcmFrame[i++] & 0xff) | ((int)pcmFrame[i++] & 0xff) << 8);
            }

            processedPcmDataSampleCount+= pcmDataSampleCountTemp;
            pcmDataOffset+= pcmDataSampleCountTemp;
            pcmDataSampleCount-= pcmDataSampleCountTemp;

            if (this.speexDataByteCount_ <= 0 ||
                pcmDataSampleCount <= 0)
               break;

            // report progress
            this.pcmDataSampleCount_= processedPcmDataSampleCount;

            percentage= (int)((double)(originalSpeexDataByteCount - this.speexDataByteCount_) /
               (double)originalSpeexDataByteCount * 100);

            if (this.listener_ != null)
               this.listener_.decoding(this.pcmDataSampleCount_, percentage, cancel);
         }
      }

      speexFrame= null;
      this.pcmDataSampleCount_= processedPcmDataSampleCount;

      // If the audio byte count was 0 from the start, 0.0/0.0 is NaN and the int cast gives 0.
      percentage= (int)((double)(originalSpeexDataByteCount - this.speexDataByteCount_) /
         (double)originalSpeexDataByteCount * 100);

      if (this.listener_ != null)
         this.listener_.decoded(this.pcmDataSampleCount_, percentage, cancel[0]);

      return this.pcmDataSampleCount_;
   }

   /**
    * Loops because InputStream.read may return fewer bytes than asked; the result is below length
    * only at end of stream, which every caller treats as failure.
    */
   private int read(byte[] data_, int offset, int length) throws IOException {
      int readDataByteCount= 0;
      int currentReadDataByteCount;

      while (length > 0) {
         currentReadDataByteCount= this.fileStream_.read(data_, offset, length);
         if (currentReadDataByteCount == -1)
            break;

         offset+= currentReadDataByteCount;
         length-= currentReadDataByteCount;
         readDataByteCount+= currentReadDataByteCount;
      }

      return readDataByteCount;
   }

   /**
    * Little-endian 32-bit value: the bytes 0x80 0x3E 0x00 0x00 give 16000.
    */
   private int readInt(byte[] data_, int offset) {
      return ((int)data_[offset] & 0xff) |
             (((int)data_[offset + 1] & 0xff) << 8) |
             (((int)data_[offset + 2] & 0xff) << 16) |
             (((int)data_[offset + 3] & 0xff) << 24);
   }

   /**
    * Little-endian unsigned 16-bit value in 0..65535.
    */
   private int readWord(byte[] data_, int offset) {
      return ((int)data_[offset] & 0xff) |
             (((int)data_[offset + 1] & 0xff) << 8);
   }

   /**
    * Unsigned byte value in 0..255.
    */
   private int readByte(byte[] data_, int offset) {
      return ((int)data_[offset] & 0xff);
   }
}
