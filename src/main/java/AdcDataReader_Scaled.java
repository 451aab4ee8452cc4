/**
 * Produces audio at the source's playing speed by overlap-adding Hann-windowed blocks of samples
 * taken from its base class's read. Each process call mixes input to mono and picks where the next
 * block starts, nominally half a window times the speed ahead. It refines that point by a
 * cross-correlation search nearby and overlap-adds half a window onto the tail kept from the
 * previous block. The output goes to realOutData_, duplicated to both channels for stereo. read
 * hands those bytes out and calls process again when they run out. Consumed input is shifted out
 * of inData_, and a smoothed measure of the actual advance is kept in realPlayingSpeed_.
 */
class AdcDataReader_Scaled extends AdcDataReader {
    private AdcData adcData_;

    /**
     * Window length in samples; half of it, 256, is the number of output samples each successful
     * process call yields.
     */
    private int windowN_;
    /**
     * Raw bytes from super.read, used only within one fill and replaced by a larger array when
     * process needs more.
     */
    private byte[] realInData_;
    /**
     * Mono input samples not yet consumed, counted by dataSampleCount_.
     */
    private short[] inData_;
    /**
     * Windowed second half of the previous block, waiting to be added to the next block's first
     * half.
     */
    private short[] outData_;
    private int dataSampleCount_;
    /**
     * Bytes of realOutData_ already handed out; a value of windowN_ * channels means nothing is
     * left.
     */
    private byte[] realOutData_;
    private int realOutDataByteCount_;
    /**
     * False until the first process call has primed outData_.
     */
    private boolean initialized_;
    /**
     * Smoothed ratio of actual input advance to output length, starting at 1.
     */
    private float realPlayingSpeed_;
    /**
     * Hann weights of length windowN_; the first half fades a block in and the second half fades
     * it out.
     */
    private double[] overlayWindow_;

    public AdcDataReader_Scaled(AdcData adcData, int channels,
                                int channelOffset, int readingOffsetFrom, int readingOffsetTo,
                                int readingOffset) {
        super(adcData, channels, channelOffset, readingOffsetFrom,
                readingOffsetTo, readingOffset);

        adcData_ = adcData;

        windowN_ = 512;
        // Room for half a window of frames: 256 * 2 bytes * channels.
        realInData_ = new byte[(windowN_ >> 1) * 2 * getChannels()];
        inData_ = new short[windowN_ >> 1];
        outData_ = new short[windowN_ >> 1];
        dataSampleCount_ = 0;
        realOutData_ = new byte[windowN_ * getChannels()];
        // Starts marked as fully consumed, so the first read goes straight to process.
        realOutDataByteCount_ = (windowN_ * getChannels());
        overlayWindow_ = new double[windowN_];
        realPlayingSpeed_ = 1;
        initialized_ = false;

        // Example values: index 0 and index 511 give 0, and the middle gives about 1.
        for (int i = 0; i < windowN_; ++i) {
            // Hann Window
            overlayWindow_[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (windowN_ - 1));
        }
    }

    /**
     * Returns the number of bytes written, which is less than requested when process yields
     * nothing.
     */
    int read(byte[] fileData, int fileDataOffset, int fileDataByteCount) {
        int requestedFileDataByteCount;
        int readFileData1ByteCount;

        float playingSpeed = adcData_.getPlayingSpeed();
        if (playingSpeed == 1) {
            // At speed exactly 1 the base class is used directly, and any bytes left in
            // realOutData_ stay there for a later non-1 speed.
            return super.read(fileData, fileDataOffset, fileDataByteCount);
        }

        requestedFileDataByteCount = fileDataByteCount;

        readFileData1ByteCount = 0;
        // Drains bytes left from the previous call before producing new ones.
        while (fileDataByteCount > 0) {
            readFileData1ByteCount =
                    (windowN_ * getChannels()) - realOutDataByteCount_;
            if (readFileData1ByteCount <= 0)
                break;
            if (readFileData1ByteCount > fileDataByteCount)
                readFileData1ByteCount = fileDataByteCount;

            System.arraycopy(realOutData_, realOutDataByteCount_,
                    fileData, fileDataOffset, readFileData1ByteCount);
            realOutDataByteCount_ += readFileData1ByteCount;
            fileDataOffset += readFileData1ByteCount;
            fileDataByteCount -= readFileData1ByteCount;
        }

        readFileData1ByteCount = 0;
        // If the caller needs less than process produced, realOutDataByteCount_ keeps the used
        // amount and the next call's first loop resumes from there.
        while (fileDataByteCount > 0) {
            realOutDataByteCount_ = 0;
            // The byte counter is zeroed first, so the subtraction yields the full count process
            // just produced.
            readFileData1ByteCount = process(playingSpeed) - realOutDataByteCount_;
            if (readFileData1ByteCount <= 0) {
                // Nothing new: realOutData_ is marked empty again, as the constructor does.
                realOutDataByteCount_ = (windowN_ * getChannels());
                break;
            }
            if (readFileData1ByteCount > fileDataByteCount)
                readFileData1ByteCount = fileDataByteCount;

            System.arraycopy(realOutData_, 0, fileData, fileDataOffset, readFileData1ByteCount);
            realOutDataByteCount_ += readFileData1ByteCount;
            fileDataOffset += readFileData1ByteCount;
            fileDataByteCount -= readFileData1ByteCount;
        }

        return (requestedFileDataByteCount - fileDataByteCount);
    }

    /**
     * Builds one half window of output in realOutData_ and returns its byte count, or 0 when too
     * few input samples are held.
     */
    int process(float playingSpeed) {
        float realPlayingSpeed;
        int samplesN;
        int offset1, offset2;
        double p, q, pp, pq, qq, d, nxc;    // 波形一致度 - Cross Correlation
        int index1, index2;
        int n;
        int realOutDataByteCount;
        int realInDataByteCount;
        int dataSampleCount;
        byte[] realInData;
        short[] inData;

        n = windowN_;

        // The speed is clamped to 0.3 through 20.
        if (playingSpeed < 0.3f) {
            realPlayingSpeed = 0.3f;
        } else if (playingSpeed > 20) {
            realPlayingSpeed = 20;
        } else {
            realPlayingSpeed = playingSpeed;
        }

        {
            int i;

            samplesN = (windowN_ >> 1);

            // On the first call, half a window is read and weighted by the window's second half,
            // so it serves as the previous block's tail.
            if (!initialized_) {
                if (getChannels() == 2) {
                    realInDataByteCount = super.read(realInData_, 0, samplesN * 2 * 2);
                    dataSampleCount_ = 0;
                    for (i = 0; i < realInDataByteCount; i += 4) {
                        short pcm1 = (short) (
                                ((realInData_[i + 0] & 0xff) << 0) |
                                        ((realInData_[i + 1] & 0xff) << 8));
                        short pcm2 = (short) (
                                ((realInData_[i + 2] & 0xff) << 0) |
                                        ((realInData_[i + 3] & 0xff) << 8));

                        // Stereo is mixed down by averaging; the sum is an int, so it cannot
                        // overflow, and the division truncates toward zero.
                        inData_[dataSampleCount_] = (short) ((pcm1 + pcm2) / 2);
                        outData_[dataSampleCount_] =
                                (short) (inData_[dataSampleCount_] * overlayWindow_[dataSampleCount_ + samplesN]);
                        ++dataSampleCount_;
                    }
                } else {
                    realInDataByteCount = super.read(realInData_, 0, samplesN * 2);
                    dataSampleCount_ = 0;
                    for (i = 0; i < realInDataByteCount; i += 2) {
                        short pcm = (short) (
                                ((realInData_[i + 0] & 0xff) << 0) |
                                        ((realInData_[i + 1] & 0xff) << 8));

                        inData_[dataSampleCount_] = pcm;
                        outData_[dataSampleCount_] =
                                (short) (inData_[dataSampleCount_] * overlayWindow_[dataSampleCount_ + samplesN]);
                        ++dataSampleCount_;
                    }
                }

                initialized_ = true;
            }

            // Samples needed for one step. Example: a speed below 1 needs 256 + 256 + 512 + 1 =
            // 1025; speed 2.0 needs 256 + 512 + 512 + 1 = 1281.
            if (realPlayingSpeed < 1) {
                dataSampleCount = samplesN + samplesN + n + (1 /* It's for safety */);
            } else {
                dataSampleCount = samplesN + (int) (samplesN * realPlayingSpeed) + n + (1 /* It's for safety */);
            }

            // Only the shortfall is read. inData_ keeps its held samples when grown, while
            // realInData_ is simply replaced.
            if (dataSampleCount > dataSampleCount_) {
                if (dataSampleCount > inData_.length) {
                    realInData = new byte[dataSampleCount * 2 * getChannels()];
                    inData = new short[dataSampleCount];
                    System.arraycopy(inData_, 0, inData, 0, dataSampleCount_);
                    realInData_ = realInData;
                    inData_ = inData;
                }
                if (getChannels() == 2) {
                    realInDataByteCount = super.read(realInData_, 0, (dataSampleCount - dataSampleCount_) * 2 * 2);
                    for (i = 0; i < realInDataByteCount; i += 4) {
                        short pcm1 = (short) (
                                ((realInData_[i + 0] & 0xff) << 0) |
                                        ((realInData_[i + 1] & 0xff) << 8));
                        short pcm2 = (short) (
                                ((realInData_[i + 2] & 0xff) << 0) |
                                        ((realInData_[i + 3] & 0xff) << 8));

                        inData_[dataSampleCount_++] = (short) ((pcm1 + pcm2) / 2);
                    }
                } else {
                    realInDataByteCount = super.read(realInData_, 0, (dataSampleCount - dataSampleCount_) * 2);
                    for (i = 0; i < realInDataByteCount; i += 2) {
                        short pcm = (short) (
                                ((realInData_[i + 0] & 0xff) << 0) |
                                        ((realInData_[i + 1] & 0xff) << 8));

                        inData_[dataSampleCount_++] = pcm;
                    }
                }
            }

            // offset1 is the reference segment after the kept tail; offset2 is the nominal next
            // start. Example: speed 2 gives 512, speed 0.5 gives 128.
            offset1 = samplesN;
            offset2 = (int) (samplesN * realPlayingSpeed);
            // When the smoothed speed has gone past the target (below it for slow playback, above
            // it for fast), this block advances by exactly half a window and the search and check
            // are skipped.
            if ((realPlayingSpeed < 1 && realPlayingSpeed_ < realPlayingSpeed) ||
                    (realPlayingSpeed > 1 && realPlayingSpeed_ > realPlayingSpeed)) {
                // 再生速度の不一致度が、値が大きい方で逆の大小関係になった場合、
                // 波形一致度の検索、一致度の確認は行わない
                offset2 = offset1;
            }
            // With too few samples, nothing is produced or consumed, and the next call tops up
            // again.
            if ((offset1 + n > dataSampleCount_) ||
                    (offset2 + n > dataSampleCount_)) {
                realOutDataByteCount = 0;
            } else {
                // samplesN now marks the end of the 256-sample reference segment, from offset1 to
                // offset1 + 256.
                samplesN = offset1 + samplesN;

                if (offset1 != offset2) {
                    // 波形一致度の検索 (offset2の値を波形一致度の検索によって算出する)
                    {
                        int range, x, xMax;

                        double dMax;
                        // The search spans samplesPerSec / 200 samples each side. Example: 44100
                        // Hz gives 220, and nn = 44 keeps offset2 + x at least 44.
                        range = getSamplesPerSec() / 200;
                        x = 0;
                        xMax = 0;
                        // Double.MIN_VALUE is the smallest positive double, so xMax stays 0 unless
                        // some candidate has a positive correlation, or when the range is empty.
                        dMax = Double.MIN_VALUE;

                        int rangeMin = -range;
                        int rangeMax = range;
                        int nn = getSamplesPerSec() / 1000;
                        if (offset2 + rangeMin < nn) {
                            rangeMin = -offset2 + nn;
                        }
                        // A whole window at the chosen offset must lie within the samples held.
                        if (offset2 + rangeMax + n > dataSampleCount_) {
                            rangeMax = dataSampleCount_ - offset2 - n;
                        }

                        for (x = rangeMin; x <= rangeMax; ++x) {
                            // Candidates within nn of offset1 are skipped, so the result is never
                            // close to a normal-speed advance. Example: offset1 256 with nn 44
                            // skips positions 213 to 299.
                            if ((offset2 + x > offset1 - nn) && (offset2 + x < offset1 + nn)) {
                                continue;
                            }
                            d = 0;
                            index1 = offset1;
                            index2 = offset2 + x;
                            // Each product of two shorts fits in an int before being widened and
                            // summed over 256 samples.
                            while (index1 < samplesN) {
                                d += (double) (inData_[index1++] * inData_[index2++]);
                            }
                            if (d > dMax) {
                                dMax = d;
                                xMax = x;
                            }
                        }

                        offset2 += xMax;
                    }

                    // Only below speed 3, the normalized cross-correlation pq / sqrt(pp * qq) is
                    // checked. A value under 0.15 falls back to a half-window advance; near-silent
                    // segments (d ≤ 0.000001) are left as found.
                    if (playingSpeed < 3) {
                        // 波形一致度の確認
                        index1 = offset1;
                        index2 = offset2;
                        pp = 0;
                        pq = pp;
                        qq = pq;
                        while (index1 < samplesN) {
                            p = (double) inData_[index1++];
                            q = (double) inData_[index2++];
                            pq += p * q;
                            pp += p * p;
                            qq += q * q;
                        }

                        d = Math.sqrt(pp * qq);

                        if (d > 0.000001) {
                            nxc = pq;
                            nxc /= d;

                            if (nxc < 0.15) {
                                offset2 = offset1;
                            }
                        }
                    }
                }

                // Overlap-add: the new block's first half, faded in, is added onto the faded-out
                // tail kept from the previous block.
                for (n = 0; n < (windowN_ >> 1); ++n) {
                    outData_[n] += (short) (inData_[offset2 + n] * overlayWindow_[n]);
                }

                realOutDataByteCount = 0;
                // The mono result is written to both channels, so 256 samples make 1024 bytes for
                // stereo and 512 for mono, filling realOutData_ exactly.
                if (getChannels() == 2) {
                    int pcm;
                    for (i = 0; i < samplesN - offset1; ++i) {
                        pcm = outData_[i];
                        realOutData_[realOutDataByteCount + 0] = (byte) ((pcm >> 0) & 0xFF);
                        realOutData_[realOutDataByteCount + 1] = (byte) ((pcm >> 8) & 0xFF);
                        realOutData_[realOutDataByteCount + 2] = (byte) ((pcm >> 0) & 0xFF);
                        realOutData_[realOutDataByteCount + 3] = (byte) ((pcm >> 8) & 0xFF);
                        realOutDataByteCount += 4;
                    }
                } else {
                    int pcm;
                    for (i = 0; i < samplesN - offset1; ++i) {
                        pcm = outData_[i];
                        realOutData_[realOutDataByteCount + 0] = (byte) ((pcm >> 0) & 0xFF);
                        realOutData_[realOutDataByteCount + 1] = (byte) ((pcm >> 8) & 0xFF);
                        realOutDataByteCount += 2;
                    }
                }

                // Stores the new block's second half, faded out, for the next call's overlap.
                for (n = 0; n < (windowN_ >> 1); ++n) {
                    outData_[n] =
                            (short) (inData_[offset2 + n + (windowN_ >> 1)] * overlayWindow_[n + (windowN_ >> 1)]);
                }


                // input_data から使用した分を削除し、未使用分のデータを input_data の先頭に移動する
                {
                    // Example: with 1281 samples held and offset2 at 512, the 769 unconsumed
                    // samples move to the front.
                    int inputDataConsumedN = offset2;
                    // 処理済みのinput_dataを取り除いた際に、まだ処理されていない領域数
                    int inputDataSize = dataSampleCount_ - inputDataConsumedN;

                    // 未使用分を先頭に移動させる
                    for (int k = 0; k < inputDataSize; ++k) {
                        inData_[k] = inData_[inputDataConsumedN + k];
                    }
                    dataSampleCount_ = inputDataSize;
                }

                // Example: a smoothed value of 1.0 and an advance of 512 / 256 = 2.0 give 0.9 +
                // 0.2 = 1.1.
                realPlayingSpeed_ =
                        (realPlayingSpeed_ * 0.9f) + ((float) offset2 / (samplesN - offset1)) * 0.1f;
            }
        }

        // The result is 0 on the too-few-samples path, and a full half window of bytes otherwise.
        return realOutDataByteCount;
    }
}
