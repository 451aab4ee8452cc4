/*
 * Records audio from a Java Sound target line on a background thread and inserts it into AdcData
 * at the selection start, reporting progress to AdcViewer. The synchronized record(), stop(),
 * pause() and resume() methods drive a four-value state. record_() opens the line, marks the data
 * not editable and starts run(), which reads 50 ms blocks and inserts each at recordingOffsetTo_,
 * advancing that offset. When the loop ends the line is closed and closed_() makes the data
 * editable again, starting a new recording if record() was called meanwhile.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

class AdcRecorder implements Runnable {
  static final int RECORDING_WAVE_BUFFER_TIME = 50;
  /**
   * The capture buffer holds 20 × 50 ms = 1 s of audio.
   */
  private static final int RECORDING_WAVE_BUFFERS_COUNT = 20;

  private static final int STATE_STOPPED = 0;
  private static final int STATE_RECORDING = 1;
  private static final int STATE_STOPPING = 2;
  private static final int STATE_STOPPING_FOR_RECORDING = 3;


  private AdcViewer adcViewer_;
  private AdcData adcData_;
  private TargetDataLine recordingLine_;
  private volatile int state_;
  private int samplesPerSec_;
  private int channels_;
  private int recordingBufferByteCount_;
  /**
   * Both offsets are volatile because the recording thread writes them while the viewer reads them
   * through the getters.
   */
  private volatile int recordingOffsetFrom_;
  private volatile int recordingOffsetTo_;
  private volatile boolean pausing_;
  /**
   * Is 0 when no line is open; record_() sets it to 1 and close_() resets it.
   */
  private int recordingMode_;
  private Thread recordingThread_;


  AdcRecorder(AdcViewer adcViewer,
                 AdcData adcData) {
    adcViewer_ = adcViewer;
    adcData_ = adcData;
    recordingLine_ = null;
    state_ = STATE_STOPPED;
    samplesPerSec_ = 0;
    channels_ = 0;
    recordingBufferByteCount_ = 0;
    recordingOffsetFrom_ = 0;
    recordingOffsetTo_ = 0;
    pausing_ = false;
    recordingMode_ = 0;
    recordingThread_ = null;
  }

  boolean
  isRecording(boolean strict) {
    if (strict) {
      return(state_ == STATE_RECORDING);
    }
    else {
      return(recordingLine_ != null);
    }
  }

  boolean
  isPausing() {
    return pausing_;
  }

  int
  getRecordingMode() {
    return(recordingMode_);
  }

  int
  getRecordingOffsetFrom() {
    return(recordingOffsetFrom_);
  }

  int
  getRecordingOffsetTo() {
    return(recordingOffsetTo_);
  }

  synchronized boolean
  record() {
    // While recording or stopping, the recording stops and closed_() starts a new one.
    switch (state_) {
      case STATE_STOPPED:
        return(record_());
      case STATE_RECORDING:
      case STATE_STOPPING:
        state_ = STATE_STOPPING_FOR_RECORDING;
        return(stop_());
      case STATE_STOPPING_FOR_RECORDING:
        return(true);
    }
    return(false);
  }

  /**
   * A non-strict stop during STOPPING_FOR_RECORDING cancels the pending restart; a strict one
   * keeps it.
   */
  synchronized boolean
  stop(boolean strict) {
    switch (state_) {
      case STATE_STOPPED:
        return(true);
      case STATE_RECORDING:
        state_ = STATE_STOPPING;
        return(stop_());
      case STATE_STOPPING:
        return(true);
      case STATE_STOPPING_FOR_RECORDING:
        if (!strict) {
          state_ = STATE_STOPPING;
        }
        return(stop_());
    }
    return(false);
  }

  synchronized boolean
  pause() {
    if (recordingLine_ == null) {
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
    if (recordingLine_ == null) {
      return false;
    }
    if (!pausing_) {
      return true;
    }
    pausing_ = false;
    notifyAll();
    return true;
  }

  private boolean
  record_() {
    if (recordingLine_ != null) {
      return false;
    }
    // Refuses while the data is not editable, which includes the whole of another recording.
    if (!adcData_.isEditable()) {
      return false;
    }
    samplesPerSec_ = adcData_.getSamplesPerSec();
    channels_ = adcData_.getChannels();
    AudioFormat audioFormat = new AudioFormat(
        samplesPerSec_, 16, channels_, true, false);
    // Multiplies before dividing, e.g. 44100 × 2 × 2 × 50 / 1000 = 8820 bytes per stereo block.
    recordingBufferByteCount_ =
        samplesPerSec_ *
        2 * channels_ *
        RECORDING_WAVE_BUFFER_TIME / 1000;
    try {
      recordingLine_ =
          (TargetDataLine)AudioSystem.getLine(
              new DataLine.Info(
                  TargetDataLine.class,
                  audioFormat,
                  recordingBufferByteCount_ * RECORDING_WAVE_BUFFERS_COUNT));
      recordingLine_.open(audioFormat);
    }
    catch (LineUnavailableException e) {
      recordingLine_ = null;
      return false;
    }
    // The viewer deletes the selection when the recording starts, so the recording takes its
    // place: it is inserted starting at the start of the selection.
    if (adcData_.selectedOffsetFrom_ > adcData_.selectedOffsetTo_) {
      recordingOffsetFrom_ = adcData_.selectedOffsetTo_;
    }
    else {
      recordingOffsetFrom_ = adcData_.selectedOffsetFrom_;
    }
    recordingOffsetTo_ = recordingOffsetFrom_;
    // The data stays locked against other edits until closed_() runs.
    adcData_.setEditable(false);
    state_ = STATE_RECORDING;
    if (recordingMode_ == 0) {
      recordingMode_ = 1;
    }
    recordingLine_.start();
    recordingThread_ = new Thread(this);
    recordingThread_.start();
    return true;
  }

  private boolean
  stop_() {
    // Only flushes and wakes a paused thread; the loop in run() then exits at its next state
    // check.
    if (recordingLine_ == null) {
      return true;
    }
    recordingLine_.flush();
    if (pausing_) {
      pausing_ = false;
      notifyAll();
    }
    return true;
  }

  private boolean
  close_() {
    if (recordingLine_ == null) {
      return true;
    }
    recordingLine_.close();
    recordingLine_ = null;
    recordingMode_ = 0;
    pausing_ = false;
    return true;
  }

  private void
  closed_() {
    // Editable is restored before any restart, so the editable check in record_() passes.
    adcData_.setEditable(true);
    if (state_ == STATE_STOPPING_FOR_RECORDING) {
      state_ = STATE_STOPPED;
      record_();
    }
    else {
      state_ = STATE_STOPPED;
    }
  }

  public void
  run() {
    try {
      byte[] data = new byte[recordingBufferByteCount_];
      int dataByteCount = 0;
      adcViewer_.recorderStarted();
      while (state_ == STATE_RECORDING) {
        if (pausing_) {
          adcViewer_.recorderPaused();
          synchronized (this) {
            while (pausing_) {
              wait();
            }
          }
          adcViewer_.recorderResumed();
          // Discards audio captured during the pause so it is not inserted.
          recordingLine_.flush();
        }
        int readDataByteCount = recordingLine_.read(data, 0, data.length);
        // A zero-byte read ends the recording.
        if (readDataByteCount == 0) {
          break;
        }
        dataByteCount = readDataByteCount;
        synchronized (adcData_) {
          // Data is briefly made editable so the captured block can be inserted.
          adcData_.setEditable(true);
          int offsetFrom = recordingOffsetTo_;
          int insertedDataByteCount =
              adcData_.insert(
                  recordingOffsetTo_,
                  data, 0, dataByteCount,
                  false);
          // Advances by the frames actually inserted, e.g. 8820 bytes / 4 = 2205 frames for
          // stereo.
          recordingOffsetTo_ =
              offsetFrom + insertedDataByteCount / (2 * channels_);
          int offsetTo = recordingOffsetTo_;
          // Log power is computed only for the range just inserted.
          adcData_.calculateLogPower(
              offsetFrom, offsetTo);
          adcData_.setEditable(false);
          adcViewer_.recorderProcessing();
        }
      }
      data = null;
      synchronized (this) {
        close_();
      }
      adcViewer_.recorderStopped();
      synchronized (this) {
        closed_();
      }
    }
    catch (InterruptedException e) {
    }
  }
}
