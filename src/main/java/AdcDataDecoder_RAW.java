/*
 * Decodes headerless audio bytes from a stream into 16-bit PCM samples. The constructor buffers
 * the stream, reads one 49152-byte frame behind a mark and hands it to construct. Construct checks
 * the format code, sample rate and channel count, falling back to byte-order detection from that
 * frame or to defaults, and the stream is then reset to its start. decode reads frame by frame,
 * converts each frame according to fileFormat_ and reports progress through listener_, which can
 * cancel between frames. The read helper fills buffers across short reads.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class AdcDataDecoder_RAW extends AdcDataDecoder {

    AdcDataDecoder_RAW(
            InputStream fileStream,
            int fileDataByteCount,
            int fileFormat,
            int samplesPerSec,
            int channels
    ) {
        try {
            fileStream_ = new BufferedInputStream(fileStream);

            rawDataByteCount_           = 0;
            // 0x10000 * 3 / 4 = 49152 bytes per frame; the mark below uses the same limit, so
            // reset still works after one full frame has been read.
            rawFrameByteCount_          = 0x10000 * 3 / 4;

            fileStream_.mark(rawFrameByteCount_);
            byte[] data = new byte[rawFrameByteCount_];

            int dataByteCount = read(data, 0, rawFrameByteCount_);
            // An empty stream sets constructed_ to 3 without calling construct.
            if(dataByteCount == 0) {
                constructed_ = 3;
                return;
            }

            if(!construct(data, dataByteCount, fileDataByteCount, fileFormat, samplesPerSec, channels))
                return;

            // Rewinds so that decode starts at the first byte, including the bytes already used
            // for detection.
            fileStream_.reset();
        }
        catch (IOException e){
            constructed_ = 3;
        }
    }

    private boolean construct(
            byte[] data,
            int dataByteCount,
            int fileDataByteCount,
            int fileFormat,
            int samplesPerSec,
            int channels
    ){
        // A zero or negative size for either the sampled bytes or the caller's byte count rejects
        // the input; this also keeps the percentage divisor in decode nonzero.
        if(dataByteCount <= 0 || fileDataByteCount <= 0) {
            constructed_ = 3;
            return false;
        }

        if(fileFormat != 4
                && fileFormat != 5
                && fileFormat != 6
                && fileFormat != 7
                && fileFormat != 8
                && fileFormat != 9
        ) {
            //---- 形式不明の場合はデータから判定
            fileFormat = detectFileFormat(data, dataByteCount);
            // Any detected result other than 1 or -1, including 2 and -2, maps to format 5, so
            // detection only ever yields 4 or 5.
            if(fileFormat == 1 || fileFormat == -1)
                fileFormat = 4;
            else if(fileFormat == 2 || fileFormat == -2)
                fileFormat = 5;
            else
                fileFormat = 5;
        }

        if(samplesPerSec != 8000
                && samplesPerSec != 11025
                && samplesPerSec != 16000
                && samplesPerSec != 22050
                && samplesPerSec != 32000
                && samplesPerSec != 44100
                && samplesPerSec != 48000
        ) {
            // Unlisted rates fall back to 16000 and unlisted channel counts to 1, so construct
            // never rejects on either.
            samplesPerSec = 16000;
        }

        if(channels != 1
                && channels != 2
        ) {
            channels = 1;
        }

        // The caller-supplied size, not the stream length, is taken as the total number of bytes
        // decode will consume.
        rawDataByteCount_ = fileDataByteCount;

        fileFormat_ = fileFormat;

        if(fileFormat_ == 4
                || fileFormat_ == 5
        ) {
            samplesPerSec_ = samplesPerSec;
            channels_ = channels;
            // Formats 4 and 5 take two bytes per sample, so 1000 bytes estimate 500 samples;
            // formats 6 and 7 take one byte per sample, and formats 8 and 9 give two samples per
            // byte.
            estimatedPcmDataSampleCount_ = rawDataByteCount_ / 2;
        }
        else if(fileFormat_ == 6
                || fileFormat_ == 7
        ) {
            samplesPerSec_ = samplesPerSec;
            channels_ = channels;
            estimatedPcmDataSampleCount_ = rawDataByteCount_;
        }
        else if(fileFormat_ == 8
                || fileFormat_ == 9
        ) {
            samplesPerSec_ = samplesPerSec;
            channels_ = channels;
            estimatedPcmDataSampleCount_ = rawDataByteCount_ * 2;
        }

        return true;
    }

    @Override
    void destruct() {
        // The stream is nulled after closing, so a second call does nothing; close errors are
        // ignored.
        if(fileStream_ != null) {
            try {
                fileStream_.close();
            } catch (IOException e) {
            }
            fileStream_ = null;
        }
    }

    @Override
    int decode (
            short[] pcmData,
            int pcmDataOffset,
            int pcmDataSampleCount
    ){
        // Returns -1 unless isConstructed() reports 0.
        if(isConstructed() != 0)
            return -1;

        int rawDataByteCount = 0;
        // Kept for the percentage, which compares the bytes removed from rawDataByteCount_ against
        // this starting total.
        int rawDataByteCount_first = rawDataByteCount_;
        int processedPcmDataSampleCount = 0;

        int percentage = 0;
        boolean cancel[] = { false };
        // The first progress call passes null for cancel, so the listener cannot stop decoding
        // before the first frame.
        if(listener_ != null)
            listener_.decoding(0, 0, null);

        //---- 1frame分のデータ
        byte[] rawFrame = new byte[rawFrameByteCount_];
        byte[] rawData = null;

        while(!cancel[0]) {
            rawData = rawFrame;
            // Reads min(remaining bytes, 49152); e.g. 100000 bytes are taken as frames of 49152,
            // 49152 and 1696.
            int rawFrameByteCount = rawDataByteCount_;
            if(rawFrameByteCount > rawFrameByteCount_)
                rawFrameByteCount = rawFrameByteCount_;
            try {
                // A short read, where the stream ends before the declared byte count, sets cancel,
                // so decoded then reports cancelled as true.
                if (read(rawData, 0, rawFrameByteCount) != rawFrameByteCount) {
                    cancel[0] = true;
                    break;
                }
            }
            catch (IOException e){
                cancel[0] = true;
                break;
            }
            rawDataByteCount_ -= rawFrameByteCount;

            int processingRawDataByteCount = rawFrameByteCount;
            int rawDataIndex = 0;
            int pcmDataIndex = 0;
            if(fileFormat_ == 4) {
                // Conversion stops at the frame end or at the samples still requested, whichever
                // comes first; format 4 takes the low byte first, so bytes 0x34 0x12 give 0x1234,
                // while format 5 reads the same pair as 0x3412.
                processingRawDataByteCount = pcmDataSampleCount * 2;
                if(processingRawDataByteCount > rawFrameByteCount)
                    processingRawDataByteCount = rawFrameByteCount;
                while(rawDataIndex < processingRawDataByteCount) {
                    //to signed
                    pcmData[pcmDataOffset + pcmDataIndex++] = (short) (
                                    (rawData[rawDataIndex++] & 0xFF) |
                                            ((rawData[rawDataIndex++] & 0xFF) << 8)
                    );
                }
            }
            else if(fileFormat_ == 5) {
                processingRawDataByteCount = pcmDataSampleCount * 2;
                if(processingRawDataByteCount > rawFrameByteCount)
                    processingRawDataByteCount = rawFrameByteCount;
                while(rawDataIndex < processingRawDataByteCount) {
                    //to signed
                    pcmData[pcmDataOffset + pcmDataIndex++] = (short) (
                            ((rawData[rawDataIndex++] & 0xFF) << 8) |
                                    (rawData[rawDataIndex++] & 0xFF)
                    );
                }
            }
            else if(fileFormat_ == 6) {
                processingRawDataByteCount = pcmDataSampleCount;
                if(processingRawDataByteCount > rawFrameByteCount)
                    processingRawDataByteCount = rawFrameByteCount;
                while(rawDataIndex < processingRawDataByteCount) {
                    // One byte per sample, looked up in the inherited table by its unsigned value
                    // 0 to 255.
                    pcmData[pcmDataOffset + pcmDataIndex++] = _ulaw2linear[rawData[rawDataIndex++] & 0xFF];
                }
            }
            else if(fileFormat_ == 7) {
                processingRawDataByteCount = pcmDataSampleCount;
                if(processingRawDataByteCount > rawFrameByteCount)
                    processingRawDataByteCount = rawFrameByteCount;
                while(rawDataIndex < processingRawDataByteCount) {
                    pcmData[pcmDataOffset + pcmDataIndex++] = _alaw2linear[rawData[rawDataIndex++] & 0xFF];
                }
            }
            else if(fileFormat_ == 8) {

            }
            else if(fileFormat_ == 9) {

            }

            rawDataByteCount += rawDataIndex;
            rawFrameByteCount -= rawDataIndex;

            processedPcmDataSampleCount += pcmDataIndex;
            pcmDataOffset += pcmDataIndex;
            pcmDataSampleCount -= pcmDataIndex;

            // Ends when the declared bytes are used up or the caller's request is filled; these
            // exits skip the progress call, so decoded is the last report.
            if(rawDataByteCount_ <= 0 || pcmDataSampleCount <= 0)
                break;

            // Stops when a frame consumed no bytes and produced no samples.
            if(rawDataIndex == 0 && pcmDataIndex == 0)
                break;

            pcmDataSampleCount_ = processedPcmDataSampleCount;
            // Example: 100000 declared bytes with 50848 left give (49152 / 100000) * 100 = 49
            // percent.
            percentage = (int) (((double) (rawDataByteCount_first - rawDataByteCount_) / rawDataByteCount_first) * 100);
            // The listener may set cancel[0] here to end the loop before the next read.
            if(listener_ != null)
                listener_.decoding(pcmDataSampleCount_, percentage, cancel);
        }

        rawFrame = null;

        pcmDataSampleCount_ = processedPcmDataSampleCount;
        percentage = (int) (((double) (rawDataByteCount_first - rawDataByteCount_) / rawDataByteCount_first) * 100);
        if(listener_ != null)
            listener_.decoded(pcmDataSampleCount_, percentage, cancel[0]);

        // The count of samples written from the caller's starting offset onward, which may be
        // fewer than requested.
        return pcmDataSampleCount_;
    }

    /**
     * Keeps reading until length bytes arrive or the stream ends, returning the total read, which
     * is 0 when the stream is already at its end; IOException propagates to the caller.
     */
    private int read(
            byte[] data,
            int offset,
            int length
    ) throws IOException {
        int readDataByteCount = 0;
        while(length > 0) {
            int currentReadDataByteCount = fileStream_.read(data, offset, length);
            if(currentReadDataByteCount == -1)
                return readDataByteCount;
            offset += currentReadDataByteCount;
            length -= currentReadDataByteCount;
            readDataByteCount += currentReadDataByteCount;
        }
        return readDataByteCount;
    }

    // 1/2: LSB/MSB first as judged, -1/-2: LSB/MSB first as a weak guess
    private int detectFileFormat(
            byte[] data,
            int dataByteCount
    ){
        // Fewer than two bytes gives the weak LSB guess; otherwise each byte pair is read in both
        // orders and the order whose samples spread less is preferred.
        if(dataByteCount < 2)
            return -1;

        //---- データ解析
        long sum_of_lsb = 0;
        long sum_of_msb = 0;
        int loud_of_lsb = 0;
        int loud_of_msb = 0;
        int maxloud_of_lsb = 0;
        int maxloud_of_msb = 0;
        int index = 0;
        while(index + 2 <= dataByteCount) {
            int data0 = data[index++];
            int data1 = data[index++];
            short val_of_lsb = (short) (
                    (data0 & 0xFF) |
                            ((data1 & 0xFF) << 8)
            );
            short val_of_msb = (short) (
                    ((data0 & 0xFF) << 8) |
                            (data1 & 0xFF)
            );
            // A run counts consecutive samples of 32124 or more, or below -32124, and only the
            // longest run for each order is kept.
            if( (  int)val_of_lsb <  32124 &&
                (  int)val_of_lsb >= -32124 )
                loud_of_lsb = 0;
            else if(maxloud_of_lsb < ++loud_of_lsb)
                maxloud_of_lsb = loud_of_lsb;
            if( (  int)val_of_msb <  32124 &&
                (  int)val_of_msb >= -32124 )
                loud_of_msb = 0;
            else if(maxloud_of_msb < ++loud_of_msb)
                maxloud_of_msb = loud_of_msb;
            sum_of_lsb += val_of_lsb;
            sum_of_msb += val_of_msb;
        }
        // dataByteCount / 2 is at least 1 after the check above, so the mean never divides by
        // zero.
        int avg_of_lsb = (int)(sum_of_lsb / (dataByteCount / 2));
        int avg_of_msb = (int)(sum_of_msb / (dataByteCount / 2));
        // The second pass sums absolute differences from each mean, giving the mean absolute
        // deviation for each order.
        sum_of_lsb = 0;
        sum_of_msb = 0;
        index = 0;
        while(index + 2 <= dataByteCount) {
            int data0 = data[index++];
            int data1 = data[index++];
            short val_of_lsb = (short) (
                    (data0 & 0xFF) |
                            ((data1 & 0xFF) << 8)
            );
            short val_of_msb = (short) (
                    ((data0 & 0xFF) << 8) |
                            (data1 & 0xFF)
            );
            val_of_lsb -= (short)avg_of_lsb;
            val_of_msb -= (short)avg_of_msb;
            if((int)val_of_lsb > 0)
                sum_of_lsb += (long)(int)val_of_lsb;
            else
                sum_of_lsb -= (long)(int)val_of_lsb;
            if((int)val_of_msb > 0)
                sum_of_msb += (long)(int)val_of_msb;
            else
                sum_of_msb -= (long)(int)val_of_msb;
        }
        avg_of_lsb = (int)(sum_of_lsb / (dataByteCount / 2));
        avg_of_msb = (int)(sum_of_msb / (dataByteCount / 2));
        // A longest loud run above 1 shrinks the deviation by 1 + ln(run - 1); e.g. a run of 3
        // divides 3000 by about 1.69, giving 1771.
        if(maxloud_of_lsb > 1)
            avg_of_lsb = (int)(avg_of_lsb / (1 + Math.log(maxloud_of_lsb - 1)));
        if(maxloud_of_msb > 1)
            avg_of_msb = (int)(avg_of_msb / (1 + Math.log(maxloud_of_msb - 1)));

        final int threshold_suspend  = 8000;
        final int threshold_positive = 1750;
        final int threshold_negative = 3800;

        // A firm answer needs one order at or below 1750 and the other above it; otherwise the
        // lower deviation wins as a weak guess, with ties going to -2.
        if(avg_of_lsb <= threshold_positive && avg_of_msb >  threshold_positive)
            return 1;

        if(avg_of_lsb >  threshold_positive && avg_of_msb <= threshold_positive)
            return 2;

        if(avg_of_lsb < avg_of_msb)
            return -1;

        return -2;
    }

    //------------------------------------------------------
    //メンバ変数

    private int rawDataByteCount_;
    /**
     * Fixed at 49152 in the constructor; decode allocates one buffer of this size per call.
     */
    private int rawFrameByteCount_;
    private BufferedInputStream fileStream_;
}
