/**
 * Reads 16-bit little-endian PCM frames from an AdcData source between a start and an end offset,
 * keeping its own current offset. skip and read both pass the current offset, the range, the
 * channel count and the channel offset to AdcData.read. They then advance the offset by the
 * returned byte count divided by two bytes per sample times the channel count. When the source
 * reports loop playback, both keep requesting until the asked byte count is met, wrapping back to
 * the range start, and stop after two zero-byte results in a row. read then scales the bytes it
 * filled by the source's volume and stereo balance, clamping each sample to the 16-bit range.
 */
class AdcDataReader {
    private AdcData adcData_;
    private int channels_;
    private int channelOffset_;
    /**
     * First offset of the range; looping wraps readingOffset_ back to this value.
     */
    private int readingOffsetFrom_;

    /**
     * End offset of the range; skip lowers it to the source's sample count when it lies past that,
     * and read does no such clamping.
     */
    private int readingOffsetTo_;
    /**
     * Current offset in frames, not bytes, because each advance divides a byte count by 2 *
     * channels_.
     */
    private int readingOffset_;

    AdcDataReader(AdcData adcData, int channels,
                  int channelOffset, int readingOffsetFrom, int readingOffsetTo,
                  int readingOffset) {
        adcData_ = adcData;
        channels_ = channels;
        channelOffset_ = channelOffset;
        readingOffsetFrom_ = readingOffsetFrom;
        readingOffsetTo_ = readingOffsetTo;
        // Passing -1 means "start at the beginning of the range".
        readingOffset_ = (readingOffset == -1 ? readingOffsetFrom : readingOffset);
    }

    int getSamplesPerSec() {
        return adcData_.getSamplesPerSec();
    }

    int getChannels() {
        return channels_;
    }

    int getChannelOffset() {
        return channelOffset_;
    }

    int getReadingOffsetFrom() {
        return readingOffsetFrom_;
    }

    int getReadingOffsetTo() {
        return readingOffsetTo_;
    }

    int getReadingOffset() {
        return readingOffset_;
    }

    /**
     * Advances the offset by up to fileDataByteCount bytes, passing null in place of a destination
     * array, and returns the byte count AdcData.read reported.
     */
    int skip(int fileDataByteCount) {
        boolean playingLoop = adcData_.isPlayingLoop();

        // Keeps the end offset within the data the source holds before any request uses it.
        if (readingOffsetTo_ > adcData_.getSamples())
            readingOffsetTo_ = adcData_.getSamples();

        int skippedFileDataByteCount = 0;
        int currentSkippedFileDataByteCount;
        int previousSkippedFileDataByteCount;

        if (playingLoop) {
            // ループ再生
            previousSkippedFileDataByteCount = 1;

            // previousSkippedFileDataByteCount starts at 1 so that one zero-byte result only
            // records a zero, and the loop ends only when a second consecutive request also gives
            // zero bytes.
            while (fileDataByteCount - skippedFileDataByteCount > 0) {
                currentSkippedFileDataByteCount =
                        adcData_.read(
                                readingOffset_,          // 読出しリング上の Read開始位置
                                readingOffsetTo_,        // 読出しリング上の Read末尾位置
                                null,                        // data
                                0,                           // data_offset
                                (fileDataByteCount - skippedFileDataByteCount),
                                // data_size
                                channels_,               // channels
                                channelOffset_           // channel_offset
                        );
                // Example: stereo, 400 bytes returned, so 400 / (2 * 2) = 100 frames; integer
                // division drops any partial frame.
                readingOffset_ += currentSkippedFileDataByteCount / (2 * channels_);
                // 読み出したことにより 読み出されることになるリングバッファ上の読出しオフセット

                if (currentSkippedFileDataByteCount == 0) {
                    // Skip出来るデータがなくなった
                    if (previousSkippedFileDataByteCount == 0) {
                        // 2回目も 0Byte Skip された
                        break;
                    }
                }

                skippedFileDataByteCount += currentSkippedFileDataByteCount;
                previousSkippedFileDataByteCount = currentSkippedFileDataByteCount;

                // The wrap happens only when the offset lands exactly on the end, so a request
                // that stops short of it simply continues from there on the next pass.
                if (readingOffset_ == readingOffsetTo_) {
                    // 読出しリング上の Read末尾位置に達した為、
                    // 読出しリングの Read開始位置へ戻す
                    readingOffset_ = readingOffsetFrom_;
                }
            }
        } else {
            // 非ループ再生

            currentSkippedFileDataByteCount =
                    adcData_.read(
                            readingOffset_,  // 読出しリング上の Read開始位置
                            readingOffsetTo_,// 読出しリング上の Read末尾位置
                            null,                // data
                            0,                   // data_offset
                            fileDataByteCount,   // data_size
                            channels_,       // channels
                            channelOffset_   // channel_offset
                    );
            // One request without wrapping, so the result can be smaller than fileDataByteCount.
            readingOffset_ += currentSkippedFileDataByteCount / (2 * channels_);
            // 読み出したことにより 読み出されることになるリングバッファ上の読出しオフセット
            skippedFileDataByteCount += currentSkippedFileDataByteCount;
        }

        return skippedFileDataByteCount;
    }

    /**
     * Fills fileData from fileDataOffset with up to fileDataByteCount bytes, applies volume and
     * balance to those bytes in place, and returns how many were filled.
     */
    int read(byte[] fileData, int fileDataOffset, int fileDataByteCount) {
        boolean playingLoop = adcData_.isPlayingLoop();
        float playingVolume = adcData_.getPlayingVolume();
        float playingVolumeBalance = adcData_.getPlayingVolumeBalance();

        int readFileDataByteCount = 0;
        int currentReadFileDataByteCount;
        int previousReadFileDataByteCount;

        if (playingLoop) {
            // ループ再生

            previousReadFileDataByteCount = 1;

            // Unlike skip, a zero-byte result here resets the offset to the range start at once
            // and retries, so the wrap is driven by an empty request rather than by reaching
            // readingOffsetTo_. A second consecutive zero ends the loop.
            while (fileDataByteCount - readFileDataByteCount > 0) {
                currentReadFileDataByteCount =
                        adcData_.read(
                                readingOffset_,          // 読出しリング上の Read開始位置
                                readingOffsetTo_,        // 読出しリング上の Read末尾位置
                                fileData,                     // data
                                (fileDataOffset + readFileDataByteCount),
                                // data_offset
                                (fileDataByteCount - readFileDataByteCount),
                                // data_size
                                channels_,               // channels
                                channelOffset_           // channel_offset
                        );
                // The returned count also sets the destination offset of the next request, so
                // successive requests fill fileData back to back.
                readingOffset_ += currentReadFileDataByteCount / (2 * channels_);
                // 読み出したことにより 読み出されることになるリングバッファ上の読出しオフセット

                if (currentReadFileDataByteCount == 0) {
                    // Read出来るデータがなくなった
                    if (previousReadFileDataByteCount == 0)
                    // 2回目も 0Byte Read された
                        break;

                    // リピート読出しを継続する為に必要な処理
                    // 読出しリング上の Read末尾位置に達した為、
                    // 読出しリングの Read開始位置へ戻す
                    readingOffset_ = readingOffsetFrom_;
                }

                readFileDataByteCount += currentReadFileDataByteCount;
                previousReadFileDataByteCount = currentReadFileDataByteCount;
            }
        } else {
            // 非ループ再生

            currentReadFileDataByteCount =
                    adcData_.read(
                            readingOffset_,  // 読出しリング上の Read開始位置
                            readingOffsetTo_,// 読出しリング上の Read末尾位置
                            fileData,            // data
                            fileDataOffset,      // data_offset
                            fileDataByteCount,   // data_size
                            channels_,           // channels
                            channelOffset_       // channel_offset
                    );
            readingOffset_ += currentReadFileDataByteCount / (2 * channels_);
            // 読み出したことにより 読み出されることになるリングバッファ上の読出しオフセット
            readFileDataByteCount += currentReadFileDataByteCount;
        }

        // Scaling covers only the readFileDataByteCount bytes actually filled, not the whole
        // requested length.
        if (channels_ == 2 && playingVolumeBalance != 0) {
            // ステレオサウンド && バランスが設定されている

            float playingVolume_ch0, playingVolume_ch1;
            // A negative balance lowers channel 1 and a positive one lowers channel 0. Example:
            // volume 1.0 with balance -0.25 gives 1.0 and 0.75; balance 0.5 gives 0.5 and 1.0.
            if (playingVolumeBalance < 0) {
                playingVolume_ch0 = playingVolume;
                playingVolume_ch1 = playingVolume * (1 + playingVolumeBalance);
            } else {
                playingVolume_ch0 = playingVolume * (1 - playingVolumeBalance);
                playingVolume_ch1 = playingVolume;
            }
            // Each 4-byte frame holds two signed 16-bit little-endian samples, channel 0 first;
            // the short cast restores the sign.
            for (int i = 0; i < readFileDataByteCount; i += 4) {
                int pcm_ch0 = (short) (
                        ((fileData[(fileDataOffset + i) + 0] & 0xff) << 0) |
                                ((fileData[(fileDataOffset + i) + 1] & 0xff) << 8));
                int pcm_ch1 = (short) (
                        ((fileData[(fileDataOffset + i) + 2] & 0xff) << 0) |
                                ((fileData[(fileDataOffset + i) + 3] & 0xff) << 8));

                // The compound assignment multiplies as float and narrows back to int, truncating
                // toward zero. Example: 20000 * 2.0 = 40000, which the clipping below turns into
                // 32767.
                pcm_ch0 *= playingVolume_ch0;
                pcm_ch1 *= playingVolume_ch1;

                // clipping
                if (pcm_ch0 < Short.MIN_VALUE) pcm_ch0 = Short.MIN_VALUE;
                else if (pcm_ch0 > Short.MAX_VALUE) pcm_ch0 = Short.MAX_VALUE;
                if (pcm_ch1 < Short.MIN_VALUE) pcm_ch1 = Short.MIN_VALUE;
                else if (pcm_ch1 > Short.MAX_VALUE) pcm_ch1 = Short.MAX_VALUE;

                fileData[(fileDataOffset + i) + 0] = (byte) ((pcm_ch0 >> 0) & 0xFF);
                fileData[(fileDataOffset + i) + 1] = (byte) ((pcm_ch0 >> 8) & 0xFF);
                fileData[(fileDataOffset + i) + 2] = (byte) ((pcm_ch1 >> 0) & 0xFF);
                fileData[(fileDataOffset + i) + 3] = (byte) ((pcm_ch1 >> 8) & 0xFF);
            }
        } else if (playingVolume != 1) {
            // モノラルサウンド または バランスが設定されていない && ボリュームが設定されている

            for (int i = 0; i < readFileDataByteCount; i += 2) {
                int pcm = (short) (
                        ((fileData[(fileDataOffset + i) + 0] & 0xff) << 0) |
                                ((fileData[(fileDataOffset + i) + 1] & 0xff) << 8));

                // Example: -30000 * 1.5 = -45000, which is clamped to -32768 below.
                pcm *= playingVolume;

                // clipping
                if (pcm < Short.MIN_VALUE) pcm = Short.MIN_VALUE;
                else if (pcm > Short.MAX_VALUE) pcm = Short.MAX_VALUE;

                fileData[(fileDataOffset + i) + 0] = (byte) ((pcm >> 0) & 0xFF);
                fileData[(fileDataOffset + i) + 1] = (byte) ((pcm >> 8) & 0xFF);
            }
        }

        return readFileDataByteCount;
    }
}
