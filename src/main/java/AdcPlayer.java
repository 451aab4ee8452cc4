/*
 * Plays a range of AdcData samples through a Java Sound source line on a background thread and
 * reports progress to AdcViewer. The synchronized play(), stop(), pause() and resume() methods
 * drive a four-value state. play_() opens the line, builds a scaled reader and starts run(), which
 * writes 50 ms blocks until the reader runs dry, the data's sample rate changes or the state
 * leaves PLAYING. Inside run() a tracker thread uses OffsetConverter to map the line's frame
 * position back to a data offset, so playingOffset_ follows what is being heard. When run() ends
 * it closes the line, and closed_() starts a new play_() if a replay was requested meanwhile.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

class AdcPlayer implements Runnable {
  /**
   * Length of each written block in milliseconds; it is also the tracker's polling interval and
   * the span passed to calculateLogPower.
   */
  static final int PLAYING_WAVE_BUFFER_TIME = 50;
  /**
   * The line buffer holds this many blocks, e.g. 4 × 50 ms = 200 ms of audio.
   */
  private static final int PLAYING_WAVE_BUFFERS_COUNT = 4;

  private static final int STATE_STOPPED = 0;
  private static final int STATE_PLAYING = 1;
  private static final int STATE_STOPPING = 2;
  /**
   * A play() arrived while playback was winding down, so closed_() restarts playback once the
   * playing thread exits.
   */
  private static final int STATE_STOPPING_FOR_PLAYING = 3;


  private AdcViewer adcViewer_;
  private AdcData adcData_;
  private AdcDataReader adcDataReader_;
  private SourceDataLine playingLine_;
  /**
   * Volatile because the playing thread's loop reads it while the synchronized methods on other
   * threads change it.
   */
  private volatile int state_;
  private int samplesPerSec_;
  private int channels_;
  private int playingBufferByteCount_;
  /**
   * First channel read when a single channel is played; 0 when all channels are played.
   */
  private int channelOffset_;
  private boolean playingLoop_;
  private float playingVolume_;
  private float playingVolumeBalance_;
  private float playingSpeed_;
  /**
   * Selection start captured by play_(); resume() compares the current selection against it to
   * decide whether to restart.
   */
  private int playingOffsetFromOriginal_;
  private int playingOffsetFrom_;
  private int playingOffsetTo_;
  /**
   * Is -1 whenever no line is open, and may also be -1 when the converter has no pairs yet.
   */
  private int playingOffset_;
  /**
   * Volatile because the playing thread checks it at the top of each block before waiting on this
   * monitor.
   */
  private volatile boolean pausing_;
  private Thread playingThread_;


  AdcPlayer(AdcViewer adcViewer,
               AdcData adcData) {
    adcViewer_ = adcViewer;
    adcData_ = adcData;
    adcDataReader_ = null;
    playingLine_ = null;
    state_ = STATE_STOPPED;
    samplesPerSec_ = 0;
    channels_ = 0;
    playingBufferByteCount_ = 0;
    channelOffset_ = 0;
    playingVolume_ = 1.0f;
    playingVolumeBalance_ = 0.0f;
    playingSpeed_ = 1.0f;
    playingOffsetFromOriginal_ = 0;
    playingOffsetFrom_ = 0;
    playingOffsetTo_ = 0;
    playingOffset_ = -1;
    pausing_ = false;
    playingThread_ = null;
  }

  boolean
  isPlaying(boolean strict) {
    if (strict) {
      return(state_ == STATE_PLAYING);
    }
    else {
      return(playingLine_ != null);
    }
  }

  boolean
  isPausing() {
    return pausing_;
  }

  int
  getPlayingOffsetFrom() {
    return playingOffsetFrom_;
  }

  int
  getPlayingOffsetTo() {
    return playingOffsetTo_;
  }

  int
  getPlayingOffset() {
    return playingOffset_;
  }

  int
  getPlayingChannel() {
    // Returns -1 when the opened channel count equals the data's, e.g. a mono file with channel 0
    // selected also gives -1.
    if (adcData_.getChannels() == channels_) {
      return(-1);
    }
    else {
      return(channelOffset_);
    }
  }

  /**
   * From PLAYING or STOPPING it marks STOPPING_FOR_PLAYING, so the running thread winds down and
   * closed_() calls play_() again with the current selection.
   */
  synchronized boolean
  play() {
    switch (state_) {
      case STATE_STOPPED:
        return(play_());
      case STATE_PLAYING:
        state_ = STATE_STOPPING_FOR_PLAYING;
        return(stop_());
      case STATE_STOPPING:
        state_ = STATE_STOPPING_FOR_PLAYING;
        return(true);
      case STATE_STOPPING_FOR_PLAYING:
        return(true);
    }
    return(false);
  }

  /**
   * A non-strict stop during STOPPING_FOR_PLAYING cancels the pending restart; a strict one keeps
   * the restart and only halts the line.
   */
  synchronized boolean
  stop(boolean strict) {
    switch (state_) {
      case STATE_STOPPED:
        return(true);
      case STATE_PLAYING:
        state_ = STATE_STOPPING;
        return(stop_());
      case STATE_STOPPING:
        return(true);
      case STATE_STOPPING_FOR_PLAYING:
        if (!strict) {
          state_ = STATE_STOPPING;
        }
        return(stop_());
    }
    return(false);
  }

  synchronized boolean
  pause() {
    if (playingLine_ == null) {
      return false;
    }
    if (pausing_) {
      return true;
    }
    pausing_ = true;
    return true;
  }

  synchronized boolean
  resume() {
    if (playingLine_ == null) {
      return false;
    }
    if (!pausing_) {
      return true;
    }
    int playingOffsetFrom;
    int playingOffsetTo;
    // Orders the selection so that from ≤ to, e.g. 800..300 becomes 300..800; equal ends mean play
    // from that point, with Integer.MAX_VALUE as an open end.
    if (adcData_.selectedOffsetFrom_ > adcData_.selectedOffsetTo_) {
      playingOffsetFrom = adcData_.selectedOffsetTo_;
      playingOffsetTo = adcData_.selectedOffsetFrom_;
    }
    else if (adcData_.selectedOffsetFrom_ < adcData_.selectedOffsetTo_) {
      playingOffsetFrom = adcData_.selectedOffsetFrom_;
      playingOffsetTo = adcData_.selectedOffsetTo_;
    }
    else {
      playingOffsetFrom = adcData_.selectedOffsetFrom_;
      playingOffsetTo = Integer.MAX_VALUE;
    }
    // When the selection has moved since play started, play() stops the current run and replays
    // the new range instead of resuming.
    if (playingOffsetFromOriginal_ != playingOffsetFrom ||
        playingOffsetTo_ != playingOffsetTo) {
      return play();
    }
    pausing_ = false;
    notifyAll();
    return true;
  }

  private boolean
  play_() {
    // Refuses while a line is still open; play() and closed_() only reach this from STOPPED.
    if (playingLine_ != null) {
      return false;
    }
    int playingOffsetFrom;
    int playingOffsetTo;
    // Uses the same ordering as resume(), so the two compare equal when the selection has not
    // moved.
    if (adcData_.selectedOffsetFrom_ > adcData_.selectedOffsetTo_) {
      playingOffsetFrom = adcData_.selectedOffsetTo_;
      playingOffsetTo = adcData_.selectedOffsetFrom_;
    }
    else if (adcData_.selectedOffsetFrom_ < adcData_.selectedOffsetTo_) {
      playingOffsetFrom = adcData_.selectedOffsetFrom_;
      playingOffsetTo = adcData_.selectedOffsetTo_;
    }
    else {
      playingOffsetFrom = adcData_.selectedOffsetFrom_;
      playingOffsetTo = Integer.MAX_VALUE;
    }
    if (playingOffsetTo - playingOffsetFrom <= 0) {
      return false;
    }
    int playingChannel = adcData_.getSelectedChannel();
    boolean playingLoop = adcData_.isPlayingLoop();
    float playingVolume = adcData_.getPlayingVolume();
    float playingVolumeBalance = adcData_.getPlayingVolumeBalance();
    float playingSpeed = adcData_.getPlayingSpeed();
    samplesPerSec_ = adcData_.getSamplesPerSec();
    // A selected channel of -1 plays every channel; any other value plays that one channel as
    // mono.
    channels_ =
        (playingChannel == -1) ?
        adcData_.getChannels() : 1;
    // 16-bit signed little-endian PCM, matching the 2 bytes per sample used below.
    AudioFormat audioFormat = new AudioFormat(
        samplesPerSec_, 16, channels_, true, false);
    // Divides before multiplying by the frame size, so the block is whole frames: 44100 × 50 /
    // 1000 = 2205 frames × 4 bytes (stereo) = 8820.
    playingBufferByteCount_ =
        samplesPerSec_ *
        PLAYING_WAVE_BUFFER_TIME / 1000 *
        (2 * channels_);
    try {
      playingLine_ =
          (SourceDataLine)AudioSystem.getLine(
              new DataLine.Info(
                  SourceDataLine.class,
                  audioFormat,
                  playingBufferByteCount_ * PLAYING_WAVE_BUFFERS_COUNT));
      playingLine_.open(audioFormat);
      channelOffset_ =
          (playingChannel == -1) ?
          0 : playingChannel;
    }
    catch (LineUnavailableException e) {
      // Reset so that isPlaying(false) and later play_() calls see no line.
      playingLine_ = null;
      return false;
    }
    playingLoop_ = playingLoop;
    playingVolume_ = playingVolume;
    playingVolumeBalance_ = playingVolumeBalance;
    playingSpeed_ = playingSpeed;
    playingOffsetFromOriginal_ = playingOffsetFrom;
    playingOffsetFrom_ = playingOffsetFrom;
    playingOffsetTo_ = playingOffsetTo;
    playingOffset_ = playingOffsetFrom_;
    // Set before the thread starts so that the loop condition in run() holds on entry.
    state_ = STATE_PLAYING;
    adcDataReader_ =
        new AdcDataReader_Scaled(
            adcData_,
            channels_,
            channelOffset_,
            playingOffsetFrom_,
            playingOffsetTo_,
            playingOffset_);
    // The line is started before the writer thread, so the first write begins playing at once.
    playingLine_.start();
    playingThread_ = new Thread(this);
    playingThread_.start();
    return true;
  }

  private boolean
  stop_() {
    // Stopping and flushing lets a blocked write return short; waking a paused thread keeps it
    // from waiting forever so it can reach the state check.
    if (playingLine_ == null) {
      return true;
    }
    playingLine_.stop();
    playingLine_.flush();
    if (pausing_) {
      pausing_ = false;
      notifyAll();
    }
    return true;
  }

  private boolean
  close_() {
    if (playingLine_ == null) {
      return true;
    }
    adcDataReader_ = null;
    playingLine_.close();
    playingLine_ = null;
    pausing_ = false;
    playingOffset_ = -1;
    return true;
  }

  private void
  closed_() {
    if (state_ == STATE_STOPPING_FOR_PLAYING) {
      state_ = STATE_STOPPED;
      play_();
    }
    else {
      state_ = STATE_STOPPED;
    }
  }

  public void
  run() {
    try {
      byte[] data = new byte[playingBufferByteCount_];
      int dataByteCount = 0;
      OffsetConverter offsetConverter = new OffsetConverter();
      adcViewer_.playerStarted();
      // Counts frames written so far; it is paired with the reader offset after each write.
      long playingLine_playingOffset = 0;
      // The first pair maps frame 0 to the reader's start offset.
      offsetConverter.push(
          playingLine_playingOffset, adcDataReader_.getReadingOffset());

      // Polls the line position and maps it back to the data offset being heard.
      Thread tracker = new Thread() {
        public void
        run() {
          try {
            long playingLine_playingOffset = -1;
            while (!isInterrupted()) {
              Thread.sleep(PLAYING_WAVE_BUFFER_TIME);
              long playingLine_newPlayingOffset =
                  playingLine_.getLongFramePosition();
              // Updates happen only when the line position moves forward, so a paused or idle line
              // causes no repeated work.
              if (playingLine_newPlayingOffset > playingLine_playingOffset) {
                playingLine_playingOffset = playingLine_newPlayingOffset;
                playingOffset_ =
                    offsetConverter.convert(playingLine_playingOffset);
                // Log power is computed for the 50 ms window starting at the offset being heard.
                adcData_.calculateLogPower(
                    playingOffset_,
                    playingOffset_ +
                    adcData_.getSamplesPerSec() *
                    PLAYING_WAVE_BUFFER_TIME / 1000);
                adcViewer_.playerProcessing();
              }
            }
          }
          catch (InterruptedException e) {
          }
        }
      };
      tracker.start();
      while (state_ == STATE_PLAYING) {
        if (pausing_) {
          adcViewer_.playerPaused();
          // Waits on this monitor until resume() or stop_() clears the flag and calls notifyAll().
          synchronized (this) {
            while (pausing_) {
              wait();
            }
          }
          adcViewer_.playerResumed();
        }
        // Holding the data's lock keeps the rate check and the read consistent; the recorder
        // inserts under the same lock.
        synchronized (adcData_) {
          // The line's format is fixed at open, so a rate change abandons queued audio and ends
          // playback.
          if (adcData_.getSamplesPerSec() != samplesPerSec_) {
            playingLine_.stop();
            playingLine_.flush();
            break;
          }
          int readDataByteCount = adcDataReader_.read(data, 0, data.length);
          // Zero bytes means the reader has reached the end of the range; drain lets queued audio
          // finish first.
          if (readDataByteCount == 0) {
            playingLine_.drain();
            break;
          }
          dataByteCount = readDataByteCount;
        }
        int writtenDataByteCount = playingLine_.write(data, 0, dataByteCount);
        // A short write happens after stop_() has stopped and flushed the line.
        if (writtenDataByteCount < dataByteCount) {
          playingLine_.drain();
          break;
        }
        // Advances by frames, e.g. 8820 bytes / (2 × 2 channels) = 2205.
        playingLine_playingOffset +=
            dataByteCount / (2 * channels_);
        offsetConverter.push(
            playingLine_playingOffset, adcDataReader_.getReadingOffset());
      }
      try {
        // The tracker is stopped and joined before close_() sets playingLine_ to null, so it no
        // longer reads the line.
        tracker.interrupt();
        tracker.join();
        tracker = null;
      }
      catch (InterruptedException e) {
      }
      data = null;
      // The line is closed under the lock, the viewer is told outside it, and only then may
      // closed_() restart playback.
      synchronized (this) {
        close_();
      }
      adcViewer_.playerStopped();
      synchronized (this) {
        closed_();
      }
    }
    catch (InterruptedException e) {
    }
  }


  // Ring buffer of (line frame position, reader offset) pairs, interpolated on lookup. The playing
  // thread pushes and the tracker converts, each holding the converter's lock.
  private class OffsetConverter {
    /**
     * Holds 16 slots, with indexW_ as the next write slot and indexR_ as the oldest pair; equal
     * indexes mean empty.
     */
    private long[] playingLine_offsets_;
    private int[] adcDataReader_offsets_;
    private int indexW_;
    private int indexR_;

    public
    OffsetConverter() {
      playingLine_offsets_ = new long[4 * PLAYING_WAVE_BUFFERS_COUNT];
      adcDataReader_offsets_ = new int[4 * PLAYING_WAVE_BUFFERS_COUNT];
      indexW_ = 0;
      indexR_ = 0;
    }

    public synchronized void
    push(long playingLine_offset, int adcDataReader_offset) {
      playingLine_offsets_[indexW_] = playingLine_offset;
      adcDataReader_offsets_[indexW_] = adcDataReader_offset;
      indexW_++;
      if (indexW_ == playingLine_offsets_.length) {
        indexW_ = 0;
      }
      // When a write catches up with the oldest pair, that pair is dropped, so at most 15 pairs
      // are kept.
      if (indexR_ == indexW_) {
        indexR_++;
        if (indexR_ == playingLine_offsets_.length) {
          indexR_ = 0;
        }
      }
    }

    public synchronized int
    convert(long playingLine_offset) {
      if (indexR_ == indexW_) {
        return -1;
      }
      long playingLine_previousOffset = -1;
      int adcDataReader_previousOffset = -1;
      // Scans from oldest to newest for the first pair whose frame position is at or beyond the
      // requested one; past every pair, the newest offset is returned.
      for (int index = indexR_; index != indexW_; ) {
        long playingLine_currentOffset = playingLine_offsets_[index];
        int adcDataReader_currentOffset = adcDataReader_offsets_[index];
        if (playingLine_offset > playingLine_currentOffset) {
          playingLine_previousOffset = playingLine_currentOffset;
          adcDataReader_previousOffset = adcDataReader_currentOffset;
          index++;
          if (index == playingLine_offsets_.length) {
            index = 0;
          }
          continue;
        }
        else if (playingLine_previousOffset == -1) {
          adcDataReader_previousOffset = adcDataReader_currentOffset;
        }
        else {
          // Linear interpolation between neighbouring pairs, e.g. pairs (0, 1000) and (2000, 3000)
          // at position 500 give ratio 0.25 and offset 1500.
          double ratio =
              (double)(playingLine_offset - playingLine_previousOffset) /
              (playingLine_currentOffset - playingLine_previousOffset);
          if (adcDataReader_currentOffset - adcDataReader_previousOffset > 0) {
            adcDataReader_previousOffset +=
                ratio * (adcDataReader_currentOffset - adcDataReader_previousOffset);
          }
          else {
            // When the reader offset did not increase between the pairs, there is nothing to
            // interpolate, so whichever pair is nearer is chosen.
            if (ratio > 0.5) {
              adcDataReader_previousOffset = adcDataReader_currentOffset;
            }
          }
        }
        break;
      }
      return(adcDataReader_previousOffset);
    }
  };
}
