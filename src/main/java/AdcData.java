import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The audio data of the viewer: 16-bit samples of one or two channels, interleaved in one array.
 * Offsets and sample counts are frames, one value per channel. Besides the data it holds the
 * selection and the view that AdcViewer and AdcDrawer share, one level of undo, the level meter,
 * the spectral (FFT) data and the playing settings. The recorder and player threads lock it.
 */
class AdcData {
	// Statics
	private static final int[] SAMPLES_PER_SECS = { 8000, 11025, 16000, 22050, 32000, 44100, 48000 };

	// Most FFT columns kept; a longer file takes a larger hop between columns.
	private static final int MAX_FFT_FRAMES = 8192;

	/**
	 * The meter's floor in dB; silence reads as this, while the smallest non-zero peak, 1, gives
	 * about -90.3 dB.
	 */
	private static final float MIN_LOG_POWER = -100f;

	// Linear to G.711 codes: the nearest entry of the decoder's tables
	private static final byte[] _linear2ulaw = inverse_(AdcDataDecoder._ulaw2linear);
	/**
	 * Both tables are indexed by the 16-bit value masked with 0xffff, so -1 is at 65535.
	 */
	private static final byte[] _linear2alaw = inverse_(AdcDataDecoder._alaw2linear);

	// Fields shared with the viewer and the drawer
	int selectedOffsetFrom_ = 0;
	int selectedOffsetTo_ = 0;
	int viewingOffsetFrom_ = 0;
	int viewingOffsetTo_ = 0;
	/**
	 * One above the largest short, so the view spans the full 65536 steps.
	 */
	final int logicalHighestTop_ = 32768;
	final int logicalLowestBottom_ = -32768;
	int viewingTop_ = logicalHighestTop_;
	int viewingBottom_ = logicalLowestBottom_;

	private AdcDataListener listener_ = null;

	// Data
	private short[] data_ = new short[0];
	private int samples_ = 0;
	/**
	 * MAX_VALUE means everything is loaded. A value under samples_ marks a load in progress, and
	 * only frames below it are read.
	 */
	private int loadedSamples_ = Integer.MAX_VALUE;
	private int fileFormat_ = 0;
	private int samplesPerSec_ = 16000;
	private int channels_ = 1;
	/**
	 * -1 selects all channels.
	 */
	private int selectedChannel_ = -1;
	private boolean editable_ = false;
	private boolean modified_ = false;
	private boolean invalidated_ = true;
	/**
	 * Belongs to the running load only. Setting its element to true stops that decoder and
	 * silences its progress reports.
	 */
	private boolean[] loadingCancel_ = null;

	// Undo: undoInsertedSamples_ frames at undoOffset_ replace undoRemovedData_
	private boolean undoable_ = false;
	private int undoOffset_;
	private int undoInsertedSamples_;
	private short[] undoRemovedData_;
	private int undoSamplesPerSec_;
	private int undoChannels_;
	private int[] undoRanges_;
	private boolean undoModified_;

	// Playing
	private volatile boolean playingLoop_ = false;
	private volatile float playingVolume_ = 1.0f;
	private volatile float playingVolumeBalance_ = 0.0f;
	private volatile float playingSpeed_ = 1.0f;

	// Meter
	private final float[] logPowers_ = { MIN_LOG_POWER, MIN_LOG_POWER };
	private final float[] logPowersDelayed_ = { MIN_LOG_POWER, MIN_LOG_POWER };

	// Spectral data
	private int spectralGuidePrecision_ = 0;
	private boolean fftInvalidated_ = true;
	private int fftSamples_ = 0;
	private int samplesPerFrame_ = 128;
	private int frames_ = 0;
	private int levelsPerFrame_ = 129;
	private int fftChannels_ = 1;
	private byte[] fftData_ = null;
	private BufferedImage fftImage_ = null;

	// Methods
	synchronized AdcDataListener setListener(AdcDataListener listener) {
		AdcDataListener oldListener = listener_;
		listener_ = listener;
		return oldListener;
	}

	/**
	 * Empties the data and returns the format to 16000 Hz mono. Editable and the playing settings
	 * stay as they are.
	 */
	synchronized void reset() {
		renew_(new short[0], Integer.MAX_VALUE, 0, 16000, 1);
		for (int i = 0; i < 2; i++)
			logPowers_[i] = logPowersDelayed_[i] = MIN_LOG_POWER;
	}

	int getFileFormat() {
		return fileFormat_;
	}

	void setFileFormat(int fileFormat) {
		fileFormat_ = fileFormat;
	}

	String getFileFormatString(int fileFormat) {
		switch (fileFormat) {
			case 1: return "WAV (PCM)";
			case 2: return "WAV (u-law)";
			case 3: return "WAV (A-law)";
			case 4: return "RAW (PCM LSB first)";
			case 5: return "RAW (PCM MSB first)";
			case 6: return "RAW (u-law)";
			case 7: return "RAW (A-law)";
			case 8:
			case 9: return "RAW (4bit)";
			case 13: return "Speex";
			default: return "Unknown";
		}
	}

	int getSamplesPerSec() {
		return samplesPerSec_;
	}

	/**
	 * Relabels the data with another rate, without resampling. Rates other than 8000, 11025,
	 * 16000, 22050, 32000, 44100 and 48000 are ignored.
	 */
	synchronized void setSamplesPerSec(int samplesPerSec) {
		if (Arrays.binarySearch(SAMPLES_PER_SECS, samplesPerSec) >= 0) {
			samplesPerSec_ = samplesPerSec;
			changed_();
		}
	}

	int getChannels() {
		return channels_;
	}

	/**
	 * Reads the same values as the given number of channels, so the sample count changes.
	 */
	synchronized void setChannels(int channels) {
		if (channels != 1 && channels != 2) return;
		// The values stay as they are and only the frame count changes: 1001 mono frames become
		// 500 stereo frames (the odd value drops out of view), and 500 stereo frames become 1000
		// mono ones.
		samples_ = samples_ * channels_ / channels;
		channels_ = channels;
		if (selectedChannel_ >= channels) selectedChannel_ = -1;
		fixRanges_();
		changed_();
	}

	int getSamples() {
		return samples_;
	}

	synchronized void setSamples(int samples) {
		// Never beyond what data_ holds for the current channel count.
		samples_ = Math.max(0, Math.min(samples, data_.length / channels_));
		fixRanges_();
		changed_();
	}

	synchronized void setLoadedSamples(int samples) {
		loadedSamples_ = samples;
		changed_();
	}

	int getSelectedChannel() {
		return selectedChannel_;
	}

	void setSelectedChannel(int selectedChannel) {
		selectedChannel_ = (selectedChannel >= -1 && selectedChannel < channels_) ? selectedChannel : -1;
	}

	void setViewingRange(int offsetFrom, int offsetTo) {
		viewingOffsetFrom_ = offsetFrom;
		viewingOffsetTo_ = offsetTo;
		invalidated_ = true;
	}

	void setViewingRangeV(int top, int bottom) {
		viewingTop_ = top;
		viewingBottom_ = bottom;
		invalidated_ = true;
	}

	/**
	 * Reports whether the waveform must be drawn again, and clears the flag.
	 */
	boolean invalidated() {
		boolean invalidated = invalidated_;
		invalidated_ = false;
		return invalidated;
	}

	/**
	 * The value of one channel at a frame; 0 outside the loaded data.
	 */
	int getPcmData(int offset, int channel) {
		// Taken once without the lock, so the bounds check and the index use the same array and
		// channel count.
		short[] data = data_;
		int channels = channels_;
		int index = offset * channels + channel;
		if (offset < 0 || offset >= loaded_() || channel < 0 || channel >= channels || index >= data.length)
			return 0;
		return data[index];
	}

	/**
	 * Copies whole frames from offsetFrom up to offsetTo as 16-bit little-endian bytes, of
	 * channels channels from channelOffset on; channels 0 with channelOffset -1 means the channels
	 * of the selection. A null data only counts. Returns the bytes, 0 at the end of the data.
	 */
	synchronized int read(int offsetFrom, int offsetTo, byte[] data, int dataOffset, int dataByteCount, int channels, int channelOffset) {
		if (channels <= 0 && channelOffset == -1) {
			// -1 with no selected channel means all channels from 0, otherwise just the selected
			// one.
			channels = (selectedChannel_ == -1) ? channels_ : 1;
			channelOffset = (selectedChannel_ == -1) ? 0 : selectedChannel_;
		}
		offsetFrom = Math.max(offsetFrom, 0);
		// Limited by offsetTo, the loaded frames and the room in data: 1000 bytes hold at most 250
		// stereo frames.
		int samples = Math.min(Math.min(offsetTo, loaded_()) - offsetFrom, dataByteCount / (2 * channels));
		if (samples <= 0) return 0;
		for (int i = 0; data != null && i < samples; i++) {
			for (int channel = 0; channel < channels; channel++) {
				// Asking for more channels than the data has repeats the last one, so two channels
				// read from mono data are copies of it.
				int value = data_[(offsetFrom + i) * channels_ + Math.min(channelOffset + channel, channels_ - 1)];
				data[dataOffset++] = (byte)value;
				data[dataOffset++] = (byte)(value >> 8);
			}
		}
		return samples * 2 * channels;
	}

	/**
	 * Inserts whole frames of 16-bit little-endian bytes, of all channels, at offset. Inserts
	 * that follow each other make one undo step. Returns the bytes inserted.
	 */
	synchronized int insert(int offset, byte[] data, int dataOffset, int dataByteCount, boolean undoDisabled) {
		if (!editable_ || isLoading_()) return 0;
		offset = Math.max(0, Math.min(offset, samples_));
		// Rounded down to whole frames: 10 stereo bytes give 2 values of one frame, and the last 6
		// bytes are ignored.
		short[] values = new short[dataByteCount / (2 * channels_) * channels_];
		for (int i = 0; i < values.length; i++, dataOffset += 2)
			values[i] = (short)littleEndian_(data, dataOffset);
		if (!undoDisabled) {
			// An insert right after the end of the previous one extends the same undo step, so a
			// continuous recording undoes as a whole.
			if (undoable_ && undoOffset_ + undoInsertedSamples_ == offset)
				undoInsertedSamples_ += values.length / channels_;
			else
				setUndo_(offset, values.length / channels_, new short[0]);
		}
		replace_(offset, 0, values);
		modified_ = true;
		return values.length * 2;
	}

	// Loading and saving
	/**
	 * Reads the header and starts decoding on a thread of its own, reporting to the listener.
	 * Returns 0, or the decoder's non-zero code (1 for no stream or an I/O error) with the data
	 * left as it was. Format 0, or one that names no decoder, is told from the header.
	 */
	synchronized int loadFromStream(String fileName, InputStream is, int bytesAvailable, int fileFormat, int convertSamplesPerSec, int channels, AdcDataSegment[] adcDataSegment) {
		if (is == null) return 1;
		final AdcDataDecoder decoder;
		try {
			if (fileFormat < 1 || (fileFormat > 9 && fileFormat != 13)) {
				is = new BufferedInputStream(is);
				byte[] header = new byte[4];
				// The mark lets reset put the four bytes back, so the decoder still reads the
				// header from its start.
				is.mark(4);
				int headerByteCount = is.read(header);
				is.reset();
				// read may return -1 or fewer than 4 bytes. ISO-8859-1 turns each byte into one
				// char.
				String magic = new String(header, 0, Math.max(headerByteCount, 0), "ISO-8859-1");
				if (magic.equals("RIFF"))
					fileFormat = 1;
				else if (magic.equals("OggS") || magic.equals("#!SP"))
					fileFormat = 13;
			}
			// Anything else, including an unrecognised header, goes to the RAW decoder with the
			// format as given.
			if (fileFormat >= 1 && fileFormat <= 3)
				decoder = new AdcDataDecoder_WAV(is, bytesAvailable);
			else if (fileFormat == 13)
				decoder = new AdcDataDecoder_SPEEX(is, bytesAvailable);
			else
				decoder = new AdcDataDecoder_RAW(is, bytesAvailable, fileFormat, convertSamplesPerSec, channels);
		} catch (IOException | RuntimeException e) {
			return 1;
		}
		int error = decoder.isConstructed();
		// A stream with no samples to expect counts as a failure with code 3.
		if (error == 0 && decoder.estimatedPcmDataSampleCount_ <= 0) error = 3;
		if (error != 0) {
			decoder.destruct();
			return error;
		}
		// Sized by the decoder's estimate of values across all channels, not frames.
		final short[] data = new short[decoder.estimatedPcmDataSampleCount_];
		// Loaded at 0: until setLoadedSamples catches up, editing, pasting and saving refuse and
		// reads see nothing. renew_ also stops any earlier load first.
		renew_(data, 0, decoder.fileFormat_, decoder.samplesPerSec_, decoder.channels_);
		// A fresh flag for each load, so a later load or reset cancels only this one.
		final boolean[] loadingCancel = { false };
		loadingCancel_ = loadingCancel;
		for (int i = 0; i < adcDataSegment.length; i++)
			adcDataSegment[i].setSamplesPerSec(samplesPerSec_);
		// Kept as it was at the start, since setChannels may change channels_ while decoding runs.
		final int decoderChannels = channels_;
		decoder.listener_ = new AdcDataDecoderListener() {
			public void decoding(int pcmDataSampleCount, int percentage, boolean[] cancel) {
				if (cancel != null && loadingCancel[0]) cancel[0] = true;
				AdcDataListener listener = listener_;
				if (!loadingCancel[0] && listener != null)
					listener.loading(pcmDataSampleCount / decoderChannels, percentage, 1);
			}

			public void decoded(int pcmDataSampleCount, int percentage, boolean cancelled) {
				int samples = pcmDataSampleCount / decoderChannels;
				int state = cancelled ? 2 : 0;
				// Only the check runs under the lock; the listener is called after it is released.
				synchronized (AdcData.this) {
					if (loadingCancel[0]) {
						// Another load or a reset took over: the samples are those of the new data.
						samples = samples_;
						state = 3;
					} else
						loadingCancel_ = null;
				}
				AdcDataListener listener = listener_;
				if (listener != null)
					listener.loaded(samples, percentage, state);
			}
		};
		// A daemon thread, so an unfinished load does not keep the JVM running.
		Thread thread = new Thread("AdcData loading") {
			public void run() {
				try {
					decoder.decode(data, 0, data.length);
				} finally {
					// Runs even when decode throws.
					decoder.destruct();
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return 0;
	}

	/**
	 * Writes the data, or the selection, of all channels or the selected one, as format 1 to 7
	 * (0 is the current format, or 1). The stream stays open. Returns 0, or non-zero on failure.
	 */
	synchronized int saveToStream(String fileName, OutputStream os, int fileFormat, boolean selectedOnly, boolean selectedChannelOnly) {
		if (fileFormat == 0) fileFormat = (fileFormat_ >= 1 && fileFormat_ <= 7) ? fileFormat_ : 1;
		// Formats 8, 9 and 13 can be read but not written, and nothing is saved while loading.
		if (fileFormat < 1 || fileFormat > 7 || isLoading_()) return 1;
		int offsetFrom = selectedOnly ? Math.min(selectedOffsetFrom_, selectedOffsetTo_) : 0;
		int offsetTo = selectedOnly ? Math.max(selectedOffsetFrom_, selectedOffsetTo_) : samples_;
		boolean oneChannel = selectedChannelOnly && selectedChannel_ != -1;
		int channels = oneChannel ? 1 : channels_;
		byte[] pcm = new byte[(offsetTo - offsetFrom) * 2 * channels];
		int pcmByteCount = read(offsetFrom, offsetTo, pcm, 0, pcm.length, channels, oneChannel ? selectedChannel_ : 0);
		boolean linear = (fileFormat == 1 || fileFormat == 4 || fileFormat == 5);
		// G.711 formats take one byte per 16-bit value.
		int dataByteCount = linear ? pcmByteCount : pcmByteCount / 2;
		byte[] bytes;
		int index = 0;
		if (fileFormat <= 3) {
			int bytesPerSample = linear ? 2 : 1;
			bytes = new byte[44 + dataByteCount];
			index = putBytes_(bytes, index, 0x46464952, 4);	// "RIFF"
			// The RIFF size counts everything after its own field: 36 header bytes plus the data.
			index = putBytes_(bytes, index, 36 + dataByteCount, 4);
			index = putBytes_(bytes, index, 0x45564157, 4);	// "WAVE"
			index = putBytes_(bytes, index, 0x20746d66, 4);	// "fmt "
			index = putBytes_(bytes, index, 16, 4);
			// WAVE format tags: 1 for PCM, 7 for u-law, 6 for A-law.
			index = putBytes_(bytes, index, (fileFormat == 1) ? 1 : (fileFormat == 2) ? 7 : 6, 2);
			index = putBytes_(bytes, index, channels, 2);
			index = putBytes_(bytes, index, samplesPerSec_, 4);
			// Bytes per second: 16000 Hz stereo PCM gives 64000.
			index = putBytes_(bytes, index, samplesPerSec_ * channels * bytesPerSample, 4);
			index = putBytes_(bytes, index, channels * bytesPerSample, 2);
			index = putBytes_(bytes, index, bytesPerSample * 8, 2);
			index = putBytes_(bytes, index, 0x61746164, 4);	// "data"
			index = putBytes_(bytes, index, dataByteCount, 4);
		} else {
			bytes = new byte[dataByteCount];
		}
		for (int i = 0; i < pcmByteCount; i += 2) {
			int value = littleEndian_(pcm, i);
			if (fileFormat == 1 || fileFormat == 4) {
				bytes[index++] = pcm[i];
				bytes[index++] = pcm[i + 1];
			} else if (fileFormat == 5) {
				bytes[index++] = pcm[i + 1];
				bytes[index++] = pcm[i];
			} else if (fileFormat == 2 || fileFormat == 6) {
				bytes[index++] = _linear2ulaw[value & 0xffff];
			} else {
				bytes[index++] = _linear2alaw[value & 0xffff];
			}
		}
		try {
			os.write(bytes);
			os.flush();
		} catch (IOException e) {
			return 1;
		}
		// The format and the modified flag change only once the write succeeds.
		fileFormat_ = fileFormat;
		modified_ = false;
		return 0;
	}

	// Editing
	void setEditable(boolean editable) {
		editable_ = editable;
	}

	boolean isEditable() {
		return editable_;
	}

	void setModified(boolean modified) {
		modified_ = modified;
	}

	boolean isModified() {
		return modified_;
	}

	boolean canUndo() {
		return editable_ && undoable_;
	}

	boolean canCut() {
		return canClear();
	}

	boolean canCopy() {
		return samples_ > 0 && !isLoading_() && selectedOffsetFrom_ != selectedOffsetTo_;
	}

	boolean canPaste() {
		return editable_ && !isLoading_() && AdcClipboard.getInstance().available();
	}

	boolean canClear() {
		return editable_ && canCopy();
	}

	/**
	 * Takes back the last insert, cut, paste or delete, in the data and the segment rows.
	 */
	synchronized boolean undo(AdcDataSegment[] adcDataSegment) {
		if (!canUndo() || isLoading_()) return false;
		// The inserted frames are removed first, while channels_ still has the layout they were
		// inserted with.
		if (undoInsertedSamples_ > 0) {
			replace_(undoOffset_, undoInsertedSamples_, new short[0]);
			for (int i = 0; i < adcDataSegment.length; i++)
				adcDataSegment[i].clear(undoOffset_, undoInsertedSamples_);
		}
		// Set back before the removed data goes back in, because that data is in the old layout.
		// Pasting into empty data can change both.
		samplesPerSec_ = undoSamplesPerSec_;
		channels_ = undoChannels_;
		replace_(undoOffset_, 0, undoRemovedData_);
		for (int i = 0; i < adcDataSegment.length; i++) {
			adcDataSegment[i].setSamplesPerSec(samplesPerSec_);
			if (undoRemovedData_.length > 0)
				adcDataSegment[i].insert(undoOffset_, undoRemovedData_.length / channels_);
		}
		selectedOffsetFrom_ = undoRanges_[0];
		selectedOffsetTo_ = undoRanges_[1];
		viewingOffsetFrom_ = undoRanges_[2];
		viewingOffsetTo_ = undoRanges_[3];
		fixRanges_();
		modified_ = undoModified_;
		// Only one level: after an undo, nothing more can be undone until the next edit.
		undoable_ = false;
		undoRemovedData_ = null;
		return true;
	}

	boolean cut(AdcDataSegment[] adcDataSegment) {
		return canCut() && copy() && clear(adcDataSegment);
	}

	boolean copy() {
		if (!canCopy()) return false;
		return AdcClipboard.getInstance().set(this, Math.min(selectedOffsetFrom_, selectedOffsetTo_), Math.max(selectedOffsetFrom_, selectedOffsetTo_));
	}

	/**
	 * Replaces the selection with the clip. A mono clip fills every channel and a stereo clip
	 * pastes its mean into mono data; empty data takes the clip's rate and channels.
	 */
	synchronized boolean paste(AdcDataSegment[] adcDataSegment) {
		if (!canPaste()) return false;
		AdcClipboard clipboard = AdcClipboard.getInstance();
		byte[] clip = clipboard.getData();
		int clipChannels = clipboard.getChannels();
		int clipSamples = clipboard.getDataByteCount() / (2 * clipChannels);
		int offsetFrom = Math.min(selectedOffsetFrom_, selectedOffsetTo_);
		int offsetTo = Math.max(selectedOffsetFrom_, selectedOffsetTo_);
		// Recorded before an empty document takes the clip's rate and channels, so undo restores
		// the old ones. The removed data is filled in below.
		setUndo_(offsetFrom, clipSamples, null);
		if (samples_ == 0) {
			channels_ = clipChannels;
			// A clip rate outside the supported list leaves the current rate.
			setSamplesPerSec(clipboard.getSamplesPerSec());
		}
		short[] values = new short[clipSamples * channels_];
		for (int i = 0; i < clipSamples; i++) {
			for (int channel = 0; channel < channels_; channel++) {
				// A mono clip repeats its one channel into every channel of the data.
				int index = 2 * (i * clipChannels + Math.min(channel, clipChannels - 1));
				int value = littleEndian_(clip, index);
				if (clipChannels > channels_)
					value = (value + littleEndian_(clip, index + 2)) / 2;
				values[i * channels_ + channel] = (short)value;
			}
		}
		undoRemovedData_ = replace_(offsetFrom, offsetTo - offsetFrom, values);
		for (int i = 0; i < adcDataSegment.length; i++) {
			adcDataSegment[i].setSamplesPerSec(samplesPerSec_);
			if (offsetTo > offsetFrom)
				adcDataSegment[i].clear(offsetFrom, offsetTo - offsetFrom);
			// Segments lose the replaced span first, then gain the clip's length at the same
			// offset.
			adcDataSegment[i].insert(offsetFrom, clipSamples);
		}
		selectedOffsetFrom_ = offsetFrom;
		selectedOffsetTo_ = offsetFrom + clipSamples;
		fixRanges_();
		modified_ = true;
		return true;
	}

	/**
	 * Deletes the selected frames.
	 */
	synchronized boolean clear(AdcDataSegment[] adcDataSegment) {
		if (!canClear()) return false;
		int offsetFrom = Math.min(selectedOffsetFrom_, selectedOffsetTo_);
		int offsetTo = Math.max(selectedOffsetFrom_, selectedOffsetTo_);
		// replace_ runs first as the argument. setUndo_ still sees the old selection and modified
		// flag, since neither has changed yet.
		setUndo_(offsetFrom, 0, replace_(offsetFrom, offsetTo - offsetFrom, new short[0]));
		for (int i = 0; i < adcDataSegment.length; i++)
			adcDataSegment[i].clear(offsetFrom, offsetTo - offsetFrom);
		selectedOffsetFrom_ = selectedOffsetTo_ = offsetFrom;
		fixRanges_();
		modified_ = true;
		return true;
	}

	// Playing
	boolean isPlayingLoop() {
		return playingLoop_;
	}

	void setPlayingLoop(boolean playingLoop) {
		playingLoop_ = playingLoop;
	}

	float getPlayingVolume() {
		return playingVolume_;
	}

	void setPlayingVolume(float playingVolume) {
		playingVolume_ = playingVolume;
	}

	float getPlayingVolumeBalance() {
		return playingVolumeBalance_;
	}

	void setPlayingVolumeBalance(float playingVolumeBalance) {
		playingVolumeBalance_ = playingVolumeBalance;
	}

	float getPlayingSpeed() {
		return playingSpeed_;
	}

	void setPlayingSpeed(float playingSpeed) {
		playingSpeed_ = playingSpeed;
	}

	/**
	 * The player can change the speed whenever there is data to play.
	 */
	boolean canRescale() {
		return samples_ > 0;
	}

	// Meter
	/**
	 * Takes the peak of each channel over offsetFrom up to offsetTo, in dB of full scale. The
	 * delayed value holds a peak and falls 1 dB a call.
	 */
	synchronized void calculateLogPower(int offsetFrom, int offsetTo) {
		offsetFrom = Math.max(offsetFrom, 0);
		offsetTo = Math.min(offsetTo, loaded_());
		if (offsetFrom >= offsetTo) return;
		for (int channel = 0; channel < channels_; channel++) {
			int peak = 0;
			for (int offset = offsetFrom; offset < offsetTo; offset++)
				peak = Math.max(peak, Math.abs(data_[offset * channels_ + channel]));
			// A peak of 16384 gives about -6.0 dB.
			float logPower = (peak == 0) ? MIN_LOG_POWER : Math.max(MIN_LOG_POWER, (float)(20 * Math.log10(peak / 32768.0)));
			logPowers_[channel] = logPower;
			// Falls 1 dB per call but never below the current reading.
			logPowersDelayed_[channel] = Math.max(logPower, logPowersDelayed_[channel] - 1f);
		}
	}

	float getLogPower(int channel) {
		return logPowers_[channel];
	}

	float getLogPowerDelayed(int channel) {
		return logPowersDelayed_[channel];
	}

	// Spectral data
	int getSpectralGuidePrecision() {
		return spectralGuidePrecision_;
	}

	synchronized void setSpectralGuidePrecision(int spectralGuidePrecision) {
		spectralGuidePrecision_ = spectralGuidePrecision;
		changed_();
	}

	/**
	 * Makes the FFT data and image of the loaded frames if they are out of date: an N-point
	 * transform (N = 256, 512 or 1024 by precision) under a Hann window every samplesPerFrame
	 * frames (N/2, doubled until the image is at most MAX_FFT_FRAMES wide), levels 0 (DC) to N/2
	 * (Nyquist), a byte per level of dB + 116, where 0 dB is a full
	 * scale sine. Returns false when there is nothing to show. The painting calls it, so it
	 * takes no lock: the recorder and the player lock this object while they call the viewer.
	 */
	boolean makeFftData(int[] colors) {
		short[] data = data_;
		int channels = channels_;
		int samples = Math.min(loaded_(), data.length / channels);
		if (samples <= 0) return false;
		// Cached only while the loaded frame count is unchanged, so each step of a load builds the
		// data again.
		if (!fftInvalidated_ && fftSamples_ == samples) return true;
		// Precision is clamped to 0 to 2, giving N = 256, 512 or 1024.
		int n = 256 << Math.max(0, Math.min(spectralGuidePrecision_, 2));
		int samplesPerFrame = n / 2;
		// Ten million frames at N = 256 need a hop of 2048: 4883 columns, where 1024 would give
		// 9766.
		while ((samples + samplesPerFrame - 1) / samplesPerFrame > MAX_FFT_FRAMES)
			samplesPerFrame *= 2;
		int frames = (samples + samplesPerFrame - 1) / samplesPerFrame;
		// A real signal has N/2 + 1 distinct levels, from DC to Nyquist.
		int levels = n / 2 + 1;
		byte[] fftData = new byte[frames * channels * levels];
		BufferedImage fftImage = new BufferedImage(frames, channels * levels, BufferedImage.TYPE_INT_RGB);
		double[] re = new double[n];
		double[] im = new double[n];
		// The Hann window halves the amplitude and a real sine splits between two mirrored levels,
		// so a full-scale sine peaks at 32768 * N / 4 and reads as 0 dB.
		double fullScale = 32768.0 * n / 4;
		double[] window = new double[n];
		double[] cos = new double[n / 2];
		double[] sin = new double[n / 2];
		for (int i = 0; i < n; i++) {
			window[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / n);
			if (i < n / 2) {
				cos[i] = Math.cos(2 * Math.PI * i / n);
				sin[i] = -Math.sin(2 * Math.PI * i / n);
			}
		}
		for (int frame = 0; frame < frames; frame++) {
			// Centred on the middle of its column: at N = 256 and hop 128, column 0 starts at -64.
			// Frames outside the data count as 0.
			int start = frame * samplesPerFrame + samplesPerFrame / 2 - n / 2;
			for (int channel = 0; channel < channels; channel++) {
				for (int i = 0; i < n; i++) {
					int offset = start + i;
					double value = (offset >= 0 && offset < samples) ? data[offset * channels + channel] : 0;
					re[i] = value * window[i];
					im[i] = 0;
				}
				fft_(re, im, cos, sin);
				for (int level = 0; level < levels; level++) {
					double magnitude = Math.hypot(re[level], im[level]) / fullScale;
					int db = (magnitude <= 0) ? -116 : (int)Math.round(20 * Math.log10(magnitude));
					// Kept within 0 to 127: -116 dB or less is 0 and +11 dB or more is 127, so
					// colors needs at least 128 entries.
					byte fft = (byte)Math.max(0, Math.min(127, db + 116));
					fftData[(frame * channels + channel) * levels + level] = fft;
					// Each channel has a band of rows, highest level on top, and channel 0 is
					// above channel 1.
					fftImage.setRGB(frame, channel * levels + (levels - 1 - level), colors[fft]);
				}
			}
		}
		// Built in locals and stored only once complete.
		fftData_ = fftData;
		fftImage_ = fftImage;
		samplesPerFrame_ = samplesPerFrame;
		frames_ = frames;
		levelsPerFrame_ = levels;
		fftChannels_ = channels;
		fftSamples_ = samples;
		fftInvalidated_ = false;
		return true;
	}

	int getSamplesPerFrame() {
		return samplesPerFrame_;
	}

	int getFrames() {
		return frames_;
	}

	int getLevelsPerFrame() {
		return levelsPerFrame_;
	}

	/**
	 * The byte of one level, or -1 where there is no data.
	 */
	byte getFftData(int frame, int level, int channel) {
		if (fftData_ == null || frame < 0 || frame >= frames_ || level < 0 || level >= levelsPerFrame_ || channel < 0 || channel >= fftChannels_)
			return -1;
		return fftData_[(frame * fftChannels_ + channel) * levelsPerFrame_ + level];
	}

	Image getFftImage() {
		return fftImage_;
	}

	// Private methods
	private int loaded_() {
		return Math.min(samples_, loadedSamples_);
	}

	private boolean isLoading_() {
		return loadedSamples_ < samples_;
	}

	private void cancelLoading_() {
		if (loadingCancel_ != null) loadingCancel_[0] = true;
		loadingCancel_ = null;
	}

	// Takes new data, seen whole, with nothing selected, to undo or modified; a running load stops.
	private void renew_(short[] data, int loadedSamples, int fileFormat, int samplesPerSec, int channels) {
		cancelLoading_();
		data_ = data;
		loadedSamples_ = loadedSamples;
		fileFormat_ = fileFormat;
		samplesPerSec_ = samplesPerSec;
		channels_ = channels;
		samples_ = data.length / channels;
		selectedChannel_ = -1;
		selectedOffsetFrom_ = selectedOffsetTo_ = viewingOffsetFrom_ = 0;
		viewingOffsetTo_ = samples_;
		viewingTop_ = logicalHighestTop_;
		viewingBottom_ = logicalLowestBottom_;
		undoable_ = false;
		undoRemovedData_ = null;
		modified_ = false;
		changed_();
	}

	// The data, its rate or its channels changed: the waveform and the FFT data are out of date.
	private void changed_() {
		invalidated_ = true;
		fftInvalidated_ = true;
	}

	// Keeps the selection within the data, and the view too, at its width where it fits.
	private void fixRanges_() {
		selectedOffsetFrom_ = Math.max(0, Math.min(selectedOffsetFrom_, samples_));
		selectedOffsetTo_ = Math.max(0, Math.min(selectedOffsetTo_, samples_));
		int viewingWidth = viewingOffsetTo_ - viewingOffsetFrom_;
		// A view that is empty or wider than the data falls back to the whole data.
		if (viewingWidth <= 0 || viewingWidth > samples_) {
			viewingOffsetFrom_ = 0;
			viewingOffsetTo_ = samples_;
		} else if (viewingOffsetTo_ > samples_) {
			// A view past the end slides back and keeps its width.
			viewingOffsetFrom_ = samples_ - viewingWidth;
			viewingOffsetTo_ = samples_;
		}
		invalidated_ = true;
	}

	private void setUndo_(int offset, int insertedSamples, short[] removedData) {
		undoable_ = true;
		undoOffset_ = offset;
		undoInsertedSamples_ = insertedSamples;
		undoRemovedData_ = removedData;
		undoSamplesPerSec_ = samplesPerSec_;
		undoChannels_ = channels_;
		undoRanges_ = new int[] { selectedOffsetFrom_, selectedOffsetTo_, viewingOffsetFrom_, viewingOffsetTo_ };
		undoModified_ = modified_;
	}

	// Replaces removedSamples frames at offset with values; returns the removed values.
	private short[] replace_(int offset, int removedSamples, short[] values) {
		int from = offset * channels_;
		int to = (offset + removedSamples) * channels_;
		int count = samples_ * channels_;
		short[] removed = Arrays.copyOfRange(data_, from, to);
		int newCount = count - (to - from) + values.length;
		short[] data = data_;
		if (newCount > data.length)
			data = Arrays.copyOf(data_, Math.max(newCount, data.length + data.length / 2));
		// The tail moves before the values are written; otherwise, in the same array, the values
		// would overwrite tail values not yet moved.
		System.arraycopy(data_, to, data, from + values.length, count - to);
		System.arraycopy(values, 0, data, from, values.length);
		data_ = data;
		samples_ = newCount / channels_;
		changed_();
		return removed;
	}

	// The signed 16-bit value of a little-endian pair
	private static int littleEndian_(byte[] bytes, int index) {
		// The high byte is not masked, so it carries the sign: 0xff, 0xff gives -1.
		return (bytes[index] & 0xff) | (bytes[index + 1] << 8);
	}

	private static int putBytes_(byte[] bytes, int index, int value, int byteCount) {
		for (int i = 0; i < byteCount; i++)
			bytes[index++] = (byte)(value >> (8 * i));
		return index;
	}

	private static byte[] inverse_(short[] table) {
		Integer[] codes = new Integer[256];
		for (int i = 0; i < 256; i++) codes[i] = i;
		// Codes sorted by their decoded value, ascending.
		Arrays.sort(codes, Comparator.comparingInt(code -> table[code]));
		byte[] inverse = new byte[65536];
		int k = 0;
		for (int value = -32768; value < 32768; value++) {
			while (k < 255 && Math.abs(table[codes[k + 1]] - value) <= Math.abs(table[codes[k]] - value)) k++;
			inverse[value & 0xffff] = (byte)(int)codes[k];
		}
		return inverse;
	}

	// In-place radix-2 transform; the length is a power of two, and cos and sin hold the n/2
	// twiddles of angle -2 pi k / n.
	private static void fft_(double[] re, double[] im, double[] cos, double[] sin) {
		int n = re.length;
		// Puts the values in bit-reversed index order for the butterflies.
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int length = 2; length <= n; length <<= 1) {
			for (int i = 0; i < n; i += length) {
				for (int j = 0; j < length / 2; j++) {
					// At span length, twiddle j is entry j * n / length; with length n every entry
					// is used.
					double wr = cos[j * (n / length)], wi = sin[j * (n / length)];
					int a = i + j, b = i + j + length / 2;
					double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr; im[b] = im[a] - xi;
					re[a] += xr; im[a] += xi;
				}
			}
		}
	}
}
