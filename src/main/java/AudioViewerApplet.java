/*
 * Embeds an AdcViewer audio display in a Swing applet, configures it from applet parameters, and
 * exposes its operations as public methods that page script can call. init() builds the viewer,
 * registers the applet as its listener, applies the parameters and loads any named audio and
 * segment files, recording an error message if any step throws. start() and stop() report to page
 * functions, and every viewer event is passed first to the listener that was registered before the
 * applet, then to a page function named prefix_ + event name + suffix_. File names that are not
 * full URLs are resolved against the code base before loading or saving. Nearly every public
 * accessor calls adcViewer_ directly, so it throws NullPointerException if init() failed before
 * the viewer was created.
 */
import java.awt.Color;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class AudioViewerApplet extends JApplet
                               implements AdcViewerListener {
    /**
     * Returned unchanged by getVersion().
     */
    private static final String APPLET_VERSION = "Audio Viewer Applet " +
                                                "20110120" +
                                                " version";

    /**
     * Code base URL in string form, set in init() before any file is loaded; relative file names
     * are appended to it as they are.
     */
    private String baseUrl_;
    private String basePathName_;
    /**
     * Wrapped around every page function name, so with prefix "av1_" and an empty suffix the start
     * notification calls "av1_started"; both default to an empty string when the parameter is
     * absent.
     */
    private String prefix_;
    private String suffix_;

    /**
     * Page window used for all script calls; it stays null when the netscape classes cannot be
     * loaded, and then every notification is skipped.
     */
    private JSObject javaScript_;
    /**
     * Argument arrays for script calls with zero to three arguments, allocated once and refilled
     * before each call instead of being built per event.
     */
    private Object[] javaScript_arguments0_;
    private Object[] javaScript_arguments1_;
    private Object[] javaScript_arguments2_;
    private Object[] javaScript_arguments3_;

    /**
     * Null until init() creates the viewer; it stays null if the constructor throws.
     */
    private AdcViewer adcViewer_;
    /**
     * Listener that the viewer held before this applet took its place, returned by setListener;
     * every event is forwarded to it before the page is told.
     */
    private AdcViewerListener adcViewerListener_;

    /**
     * Empty when init() finished without an exception, otherwise a "can't create audio viewer
     * [...]" message; start() hands it to the page's started function.
     */
    private String initialized_;

    public AudioViewerApplet() {
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** applet constructed");
    }

    /**
     * Steps run in a fixed order: baseUrl_ must be set before the FileName and SegmentFileName
     * loads, and the listener is registered before those loads so any events they raise already
     * reach the page.
     */
    public void init() {
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** applet init()");

        baseUrl_ = getCodeBase().toString();
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** baseUrl_[" + baseUrl_ + "]");

        prefix_ = getParameterAsString("Prefix", "");
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** prefix_[" + prefix_ + "]");
        suffix_ = getParameterAsString("Suffix", "");
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** suffix_[" + suffix_ + "]");

        // NoClassDefFoundError is caught so the applet still runs on hosts without the netscape
        // scripting classes; javaScript_ then stays null.
        try {
            javaScript_ = JSObject.getWindow(this);
        }
        catch (NoClassDefFoundError e) {
        }
        javaScript_arguments0_ = new Object[0];
        javaScript_arguments1_ = new Object[1];
        javaScript_arguments2_ = new Object[2];
        javaScript_arguments3_ = new Object[3];

        // Both are reset here so that if construction below throws, start() still sees a defined
        // status and a null or partly configured viewer.
        adcViewer_ = null;
        initialized_ = "";
        // Catches Throwable, errors included, so a failure anywhere in setup becomes a status
        // message; if it happens after the constructor, adcViewer_ stays non-null but only partly
        // configured.
        try {
            adcViewer_ = new AdcViewer();
            // With "WithControlButtons" true the viewer goes inside a wrapper component; either
            // way all later configuration goes through adcViewer_ itself.
            if (getParameterAsBoolean("WithControlButtons", false))
                getContentPane().add("Center", new AdcViewerWithControlButtons(adcViewer_));
            else getContentPane().add("Center", adcViewer_);
            // setListener returns the previous listener, which is kept so that events are chained
            // rather than lost.
            adcViewerListener_ = adcViewer_.setListener(this);
            // Integer parameters fall back to their default when absent or not parseable, and
            // boolean parameters are true only for "1" or "true"; see the getParameterAs helpers.
            adcViewer_.setViewMode(getParameterAsInteger("ViewMode", 0));
            adcViewer_.setMeasureMode(getParameterAsInteger("MeasureMode", 0));
            adcViewer_.setMeasureVisible(getParameterAsBoolean("MeasureVisible", false));
            adcViewer_.setMeterVisible(getParameterAsBoolean("MeterVisible", false));
            adcViewer_.setCursorGuideVisible(getParameterAsBoolean("CursorGuideVisible", false));
            adcViewer_.setTimeSamplesGuideVisible(getParameterAsBoolean("TimeSamplesGuideVisible", false));
            adcViewer_.setSpectralGuideVisible(getParameterAsBoolean("SpectralGuideVisible", false));
            // The segment guide setting is an integer, not a boolean, with default 2; the range
            // defaults to top 0 and bottom -100.
            adcViewer_.setSegmentGuideVisible(getParameterAsInteger("SegmentGuideVisible", 2));
            adcViewer_.setSegmentGuideRange(getParameterAsInteger("SegmentGuideTop", 0),
                                            getParameterAsInteger("SegmentGuideBottom", -100));
            adcViewer_.setSegmentGuideTextSizeLevel(getParameterAsInteger("SegmentGuideTextSizeLevel", 0));
            adcViewer_.setHotSpotVisible(getParameterAsBoolean("HotSpotVisible", false));
            adcViewer_.setScrollBarVisible(getParameterAsBoolean("ScrollBarVisible", false));
            adcViewer_.setVerticalScrollBarVisible(getParameterAsBoolean("VerticalScrollBarVisible", false));
            adcViewer_.setEditable(getParameterAsBoolean("Editable", false));

            // Loading comes after all display settings, so the file is drawn with them in place;
            // the boolean result is ignored.
            String fileName = getParameter("FileName");
            if (fileName != null)
                loadFromFile(fileName);

            // The segment file is loaded after the audio file and resolved the same way.
            String segmentFileName = getParameter("SegmentFileName");
            if (segmentFileName != null)
                loadFromSegmentFile(segmentFileName);

        }
        catch (Throwable t) {
            // The stack trace goes to the console and the message is kept for start() to pass to
            // the page.
            t.printStackTrace();
            initialized_ = "can't create audio viewer [" + t.getMessage() + "]";
        }
    }

    /**
     * Runs on every start, not only the first, so the page's started function may be called more
     * than once with the same status string.
     */
    public void start() {
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** applet start()");
        // Without a viewer, the page is still told why.
        if (adcViewer_ != null)
            adcViewer_.redraw();
        if (javaScript_ != null) {
            // Slot 0 carries initialized_, which is an empty string when setup succeeded.
            javaScript_arguments1_[0] = initialized_;
            try {
                // Any exception from the call is ignored, so a page without this function does not
                // disturb startup.
                javaScript_.call(prefix_ + "started" + suffix_, javaScript_arguments1_);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Only tells the page, passing no arguments; the viewer is left as it is.
     */
    public void stop() {
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** applet stop()");
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ + "stopping" + suffix_, javaScript_arguments0_);
            }
            catch (Exception e) {
            }
        }
    }

    public void destroy() {
        System.out.println("[" +
                           Thread.currentThread().getName() +
                           "] **** applet destroy()");
    }

    public String getVersion() {
        return APPLET_VERSION;
    }

    public int getFileFormat() {
        return adcViewer_.getFileFormat();
    }

    public String getFileFormatString(int fileFormat) {
        return adcViewer_.getFileFormatString(fileFormat);
    }

    public void setSamplesPerSec(int samplesPerSec) {
        adcViewer_.setSamplesPerSec(samplesPerSec);
    }

    public int getSamplesPerSec() {
        return adcViewer_.getSamplesPerSec();
    }

    /**
     * The argument is ignored; getBitsPerSample below returns 16 no matter what the viewer holds.
     */
    public void setBitsPerSample(int bitsPerSample) {
            /* not supported */
    }

    public int getBitsPerSample() {
        return 16;
    }

    public void setChannels(int channels) {
        adcViewer_.setChannels(channels);
    }

    public int getChannels() {
        return adcViewer_.getChannels();
    }

    public int getSamples() {
        return adcViewer_.getSamples();
    }

    public void setViewMode(int viewMode) {
        adcViewer_.setViewMode(viewMode);
    }

    public int getViewMode() {
        return adcViewer_.getViewMode();
    }

    public void setMeasureMode(int measureMode) {
        adcViewer_.setMeasureMode(measureMode);
    }

    public int getMeasureMode() {
        return adcViewer_.getMeasureMode();
    }

    public void setMeasureVisible(boolean measureVisible) {
        adcViewer_.setMeasureVisible(measureVisible);
    }

    public boolean isMeasureVisible() {
        return adcViewer_.isMeasureVisible();
    }

    public void setMeterVisible(boolean meterVisible) {
        adcViewer_.setMeterVisible(meterVisible);
    }

    public boolean isMeterVisible() {
        return adcViewer_.isMeterVisible();
    }

    public void setCursorGuideVisible(boolean cursorGuideVisible) {
        adcViewer_.setCursorGuideVisible(cursorGuideVisible);
    }

    public boolean isCursorGuideVisible() {
        return adcViewer_.isCursorGuideVisible();
    }

    public void setTimeSamplesGuideVisible(boolean timeSamplesGuideVisible) {
        adcViewer_.setTimeSamplesGuideVisible(timeSamplesGuideVisible);
    }

    public boolean isTimeSamplesGuideVisible() {
        return adcViewer_.isTimeSamplesGuideVisible();
    }

    public void setSpectralGuideVisible(boolean spectralGuideVisible) {
        adcViewer_.setSpectralGuideVisible(spectralGuideVisible);
    }

    public boolean isSpectralGuideVisible() {
        return adcViewer_.isSpectralGuideVisible();
    }

    public void setSpectralGuidePrecision(int spectralGuidePrecision) {
        adcViewer_.setSpectralGuidePrecision(spectralGuidePrecision);
    }

    public int getSpectralGuidePrecision() {
        return adcViewer_.getSpectralGuidePrecision();
    }

    public void setSegmentGuideVisible(int segmentGuideVisible) {
        adcViewer_.setSegmentGuideVisible(segmentGuideVisible);
    }

    public int isSegmentGuideVisible() {
        return adcViewer_.isSegmentGuideVisible();
    }

    public void setSegmentGuideRange(int segmentGuideTop,
                                     int segmentGuideBottom) {
        adcViewer_.setSegmentGuideRange(segmentGuideTop,
                                        segmentGuideBottom);
    }

    public int getSegmentGuideTop() {
        return adcViewer_.getSegmentGuideTop();
    }

    public int getSegmentGuideBottom() {
        return adcViewer_.getSegmentGuideBottom();
    }

    public void setSegmentGuideTextSizeLevel(int segmentGuideTextSizeLevel) {
        adcViewer_.setSegmentGuideTextSizeLevel(segmentGuideTextSizeLevel);
    }

    public int getSegmentGuideTextSizeLevel() {
        return adcViewer_.getSegmentGuideTextSizeLevel();
    }

    public void setHotSpotVisible(boolean hotSpotVisible) {
        adcViewer_.setHotSpotVisible(hotSpotVisible);
    }

    public boolean isHotSpotVisible() {
        return adcViewer_.isHotSpotVisible();
    }

    public void setScrollBarVisible(boolean scrollBarVisible) {
        adcViewer_.setScrollBarVisible(scrollBarVisible);
    }

    public boolean isScrollBarVisible() {
        return adcViewer_.isScrollBarVisible();
    }

    public void setVerticalScrollBarVisible(boolean verticalScrollBarVisible) {
        adcViewer_.setVerticalScrollBarVisible(verticalScrollBarVisible);
    }

    public boolean isVerticalScrollBarVisible() {
        return adcViewer_.isVerticalScrollBarVisible();
    }

    /**
     * The int is packed RGB; new Color(int) uses the low 24 bits and makes the color opaque, so
     * 0x336699 is treated as opaque blue-grey.
     */
    public void setColor(int type, int color) {
        adcViewer_.setColor(type, new Color(color));
    }

    /**
     * getRGB includes alpha in the top byte, so if the viewer returns an opaque 0x336699 this
     * gives 0xFF336699, which is -13408615 as a Java int, not the value that was set.
     */
    public int getColor(int type) {
        return adcViewer_.getColor(type).getRGB();
    }

    public void setSelectedChannel(int selectedChannel) {
        adcViewer_.setSelectedChannel(selectedChannel);
    }

    public int getSelectedChannel() {
        return adcViewer_.getSelectedChannel();
    }

    public void setSelectedRange(int selectedOffsetFrom, int selectedOffsetTo) {
        adcViewer_.setSelectedRange(selectedOffsetFrom, selectedOffsetTo);
    }

    public int getSelectedOffsetFrom() {
        return adcViewer_.getSelectedOffsetFrom();
    }

    public int getSelectedOffsetTo() {
        return adcViewer_.getSelectedOffsetTo();
    }

    public void setViewingRange(int viewingOffsetFrom, int viewingOffsetTo) {
        adcViewer_.setViewingRange(viewingOffsetFrom, viewingOffsetTo);
    }

    public int getViewingOffsetFrom() {
        return adcViewer_.getViewingOffsetFrom();
    }

    public int getViewingOffsetTo() {
        return adcViewer_.getViewingOffsetTo();
    }

    public void setViewingRangeV(int viewingTop, int viewingBottom) {
        adcViewer_.setViewingRangeV(viewingTop, viewingBottom);
    }

    public int getViewingTop() {
        return adcViewer_.getViewingTop();
    }

    public int getViewingBottom() {
        return adcViewer_.getViewingBottom();
    }

    /**
     * Same as reset(false).
     */
    public boolean reset() {
        return reset(false);
    }

    public boolean reset(boolean minimal) {
        return adcViewer_.reset(minimal);
    }

    /**
     * Format, sample rate and channel count are all passed as 0; the viewer decides what 0 means.
     */
    public boolean loadFromFile(String fileName) {
        return loadFromFile(fileName, 0, 0, 0);
    }

    public boolean loadFromFile(String fileName, int fileFormat) {
        return loadFromFile(fileName, fileFormat, 0, 0);
    }

    public boolean loadFromFile(String fileName, int fileFormat,
                                int samplesPerSec, int channels) {
        if (!fileName.startsWith("http://") &&
            !fileName.startsWith("https://") &&
            !fileName.startsWith("file:/"))
            if (!fileName.startsWith("/"))
                fileName = baseUrl_ + fileName;
            else {
                // getCodeBase() is queried afresh for each part instead of reusing baseUrl_,
                // because only the scheme and authority are wanted here, not the directory path.
                String protocol = getCodeBase().getProtocol();
                String host = getCodeBase().getHost();
                int port = getCodeBase().getPort();
                StringBuffer fileNameBuffer = new StringBuffer();
                if (protocol != null) {
                    fileNameBuffer.append(protocol);
                    fileNameBuffer.append(":");
                }
                if (host != null) {
                    fileNameBuffer.append("//");
                    fileNameBuffer.append(host);
                }
                if (port != -1) {
                    fileNameBuffer.append(":");
                    fileNameBuffer.append(port);
                }
                fileNameBuffer.append(fileName);
                fileName = fileNameBuffer.toString();
            }

        return adcViewer_.loadFromFile(fileName,
                                       fileFormat,
                                       samplesPerSec,
                                       channels);
    }

    /**
     * Defaults to format 0 and false for both the selected-range and selected-channel limits.
     */
    public boolean saveToFile(String fileName) {
        return saveToFile(fileName, 0, false, false);
    }

    public boolean saveToFile(String fileName, int fileFormat) {
        return saveToFile(fileName, fileFormat, false, false);
    }

    public boolean saveToFile(String fileName, int fileFormat,
                              boolean onlySelectedRange) {
        return saveToFile(fileName, fileFormat, onlySelectedRange, false);
    }

    /**
     * The target name is resolved exactly as in loadFromFile, so a relative name is written to a
     * location under the code base URL.
     */
    public boolean saveToFile(String fileName, int fileFormat,
                              boolean onlySelectedRange,
                              boolean onlySelectedChannel) {
        if (!fileName.startsWith("http://") &&
            !fileName.startsWith("https://") &&
            !fileName.startsWith("file:/"))
            if (!fileName.startsWith("/"))
                fileName = baseUrl_ + fileName;
            else {
                String protocol = getCodeBase().getProtocol();
                String host = getCodeBase().getHost();
                int port = getCodeBase().getPort();
                StringBuffer fileNameBuffer = new StringBuffer();
                if (protocol != null) {
                    fileNameBuffer.append(protocol);
                    fileNameBuffer.append(":");
                }
                if (host != null) {
                    fileNameBuffer.append("//");
                    fileNameBuffer.append(host);
                }
                if (port != -1) {
                    fileNameBuffer.append(":");
                    fileNameBuffer.append(port);
                }
                fileNameBuffer.append(fileName);
                fileName = fileNameBuffer.toString();
            }

        return adcViewer_.saveToFile(fileName,
                                     fileFormat,
                                     onlySelectedRange,
                                     onlySelectedChannel);
    }

    /**
     * Defaults to a null encoding and row 0.
     */
    public boolean loadFromSegmentFile(String segmentFileName) {
        return loadFromSegmentFile(segmentFileName, null, 0);
    }

    public boolean loadFromSegmentFile(String segmentFileName,
                                       String encoding) {
        return loadFromSegmentFile(segmentFileName, encoding, 0);
    }

    /**
     * Resolves the segment file name with the same rules as loadFromFile, then passes encoding and
     * row index through unchanged.
     */
    public boolean loadFromSegmentFile(String segmentFileName,
                                       String encoding,
                                       int rowIndex) {
        if (!segmentFileName.startsWith("http://") &&
            !segmentFileName.startsWith("https://") &&
            !segmentFileName.startsWith("file:/"))
            if (!segmentFileName.startsWith("/"))
                segmentFileName = baseUrl_ + segmentFileName;
            else {
                String protocol = getCodeBase().getProtocol();
                String host = getCodeBase().getHost();
                int port = getCodeBase().getPort();
                StringBuffer segmentFileNameBuffer = new StringBuffer();
                if (protocol != null) {
                    segmentFileNameBuffer.append(protocol);
                    segmentFileNameBuffer.append(":");
                }
                if (host != null) {
                    segmentFileNameBuffer.append("//");
                    segmentFileNameBuffer.append(host);
                }
                if (port != -1) {
                    segmentFileNameBuffer.append(":");
                    segmentFileNameBuffer.append(port);
                }
                segmentFileNameBuffer.append(segmentFileName);
                segmentFileName = segmentFileNameBuffer.toString();
            }

        return adcViewer_.loadFromSegmentFile(segmentFileName,
                                              encoding,
                                              rowIndex);
    }

    /**
     * Takes the segment text itself rather than a location, so no name resolution happens; the row
     * index defaults to 0.
     */
    public boolean loadFromSegmentFileData(String segmentFileData) {
        return loadFromSegmentFileData(segmentFileData, 0);
    }

    public boolean loadFromSegmentFileData(String segmentFileData,
                                           int rowIndex) {
        return adcViewer_.loadFromSegmentFileData(segmentFileData,
                                                  rowIndex);
    }

    public void setEditable(boolean editable) {
        adcViewer_.setEditable(editable);
    }

    public boolean isEditable() {
        return adcViewer_.isEditable();
    }

    public void setModified(boolean modified) {
        adcViewer_.setModified(modified);
    }

    public boolean isModified() {
        return adcViewer_.isModified();
    }

    public boolean canUndo() {
        return adcViewer_.canUndo();
    }

    public boolean canCut() {
        return adcViewer_.canCut();
    }

    public boolean canCopy() {
        return adcViewer_.canCopy();
    }

    public boolean canPaste() {
        return adcViewer_.canPaste();
    }

    public boolean canClear() {
        return adcViewer_.canClear();
    }

    public boolean undo() {
        return adcViewer_.undo();
    }

    public boolean cut() {
        return adcViewer_.cut();
    }

    public boolean copy() {
        return adcViewer_.copy();
    }

    public boolean paste() {
        return adcViewer_.paste();
    }

    public boolean clear() {
        return adcViewer_.clear();
    }

    public boolean canAddSegmentInfo() {
        return adcViewer_.canAddSegmentInfo();
    }

    /**
     * Returns an int from the viewer rather than a boolean.
     */
    public int addSegmentInfo() {
        return adcViewer_.addSegmentInfo();
    }

    public boolean canRemoveSegmentInfo() {
        return adcViewer_.canRemoveSegmentInfo();
    }

    public int removeSegmentInfo() {
        return adcViewer_.removeSegmentInfo();
    }

    /**
     * Writes start time, end time and text for one segment, chosen by its index within the given
     * row.
     */
    public boolean setSegmentInfo(int index,
                                  float startTime, float endTime,
                                  String text, int rowIndex) {
        return adcViewer_.setSegmentInfo(index,
                                         startTime,
                                         endTime,
                                         text,
                                         rowIndex);
    }

    /**
     * These getters all read one segment, picked by index within the given row.
     */
    public float getSegmentInfo_startTime(int index, int rowIndex) {
        return adcViewer_.getSegmentInfo_startTime(index, rowIndex);
    }

    public float getSegmentInfo_endTime(int index, int rowIndex) {
        return adcViewer_.getSegmentInfo_endTime(index, rowIndex);
    }

    public String getSegmentInfo_text(int index, int rowIndex) {
        return adcViewer_.getSegmentInfo_text(index, rowIndex);
    }

    public int getSegmentInfo_align(int index, int rowIndex) {
        return adcViewer_.getSegmentInfo_align(index, rowIndex);
    }

    public int getSegmentInfoCount(int rowIndex) {
        return adcViewer_.getSegmentInfoCount(rowIndex);
    }

    /**
     * Focus is tracked per row: setFocus and getFocus take a row index, while moveFocus takes only
     * a direction.
     */
    public boolean setFocus(int index, int rowIndex) {
        return adcViewer_.setFocus(index, rowIndex);
    }

    public int getFocus(int rowIndex) {
        return adcViewer_.getFocus(rowIndex);
    }

    public boolean moveFocus(int direction) {
        return adcViewer_.moveFocus(direction);
    }

    public boolean isRecording() {
        return adcViewer_.isRecording();
    }

    /**
     * Recording and playback calls return the viewer's boolean result; the matching started,
     * stopped, paused and resumed events come back through the listener methods below.
     */
    public boolean record() {
        return adcViewer_.record();
    }

    public boolean stopRecording() {
        return adcViewer_.stopRecording();
    }

    public boolean pauseRecording() {
        return adcViewer_.pauseRecording();
    }

    public boolean resumeRecording() {
        return adcViewer_.resumeRecording();
    }

    public boolean isPlaying() {
        return adcViewer_.isPlaying();
    }

    public boolean play() {
        return adcViewer_.play();
    }

    public boolean stopPlaying() {
        return adcViewer_.stopPlaying();
    }

    public boolean pausePlaying() {
        return adcViewer_.pausePlaying();
    }

    public boolean resumePlaying() {
        return adcViewer_.resumePlaying();
    }

    public void setPlayingLoop(boolean playingLoop) {
        adcViewer_.setPlayingLoop(playingLoop);
    }

    public boolean isPlayingLoop() {
        return adcViewer_.isPlayingLoop();
    }

    /**
     * Volume, balance and speed are floats that are passed through without range checks here.
     */
    public void setPlayingVolume(float playingVolume) {
        adcViewer_.setPlayingVolume(playingVolume);
    }

    public float getPlayingVolume() {
        return adcViewer_.getPlayingVolume();
    }

    public void setPlayingVolumeBalance(float playingVolumeBalance) {
        adcViewer_.setPlayingVolumeBalance(playingVolumeBalance);
    }

    public float getPlayingVolumeBalance() {
        return adcViewer_.getPlayingVolumeBalance();
    }

    public void setPlayingSpeed(float playingSpeed) {
        adcViewer_.setPlayingSpeed(playingSpeed);
    }

    public float getPlayingSpeed() {
        return adcViewer_.getPlayingSpeed();
    }

    /**
     * The default is used only when the parameter is absent; a parameter given as an empty string
     * is returned as "".
     */
    private String getParameterAsString(String parameterName,
                                        String defaultValue) {
        String parameterValue = getParameter(parameterName);
        if (parameterValue == null) return defaultValue;
        return parameterValue;
    }

    /**
     * Absent or unparseable values both give the default: "abc", "1.5" and " 3" all fail because
     * parseInt neither trims spaces nor accepts decimals, while "-100" parses.
     */
    private int getParameterAsInteger(String parameterName,
                                      int defaultValue) {
        String parameterValue = getParameter(parameterName);
        if (parameterValue == null) return defaultValue;

        int value;
        try {
            value = Integer.parseInt(parameterValue);
        }
        catch (NumberFormatException e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Once present, the value decides alone: only "1" or any case of "true" gives true, so "0",
     * "yes" or "on" give false even when the default is true.
     */
    private boolean getParameterAsBoolean(String parameterName,
                                          boolean defaultValue) {
        String parameterValue = getParameter(parameterName);
        if (parameterValue == null) return defaultValue;

        return (parameterValue.equals("1") ||
                parameterValue.equalsIgnoreCase("true"));
    }

    // implements AdcViewerListener
    public void attributeChanged(int viewerAttributes,
                                 int value, int state) {
        // The previous listener is told first, then the page; the three ints are autoboxed into
        // the shared three-slot array. Unlike start() and stop(), a failed script call here prints
        // its stack trace.
        if (adcViewerListener_ != null)
            adcViewerListener_.attributeChanged(viewerAttributes,
                                                value, state);
        if (javaScript_ != null) {
            javaScript_arguments3_[0] = viewerAttributes;
            javaScript_arguments3_[1] = value;
            javaScript_arguments3_[2] = state;
            try {
                javaScript_.call(prefix_ +
                                 "attributeChanged" + suffix_,
                                 javaScript_arguments3_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void viewChanged(int viewingOffsetFrom, int viewingOffsetTo,
                            int zoomInEnabled, int zoomOutEnabled) {
        // Only the two offsets reach the page; the zoom-in and zoom-out flags go only to the
        // previous listener.
        if (adcViewerListener_ != null)
            adcViewerListener_.viewChanged(viewingOffsetFrom, viewingOffsetTo,
                                           zoomInEnabled, zoomOutEnabled);
        if (javaScript_ != null) {
            // Shares the two-slot array with verticalViewChanged, so both slots are overwritten on
            // every call.
            javaScript_arguments2_[0] = viewingOffsetFrom;
            javaScript_arguments2_[1] = viewingOffsetTo;
            try {
                javaScript_.call(prefix_ +
                                 "viewChanged" + suffix_,
                                 javaScript_arguments2_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void verticalViewChanged(int viewingTop, int viewingBottom,
                                    int zoomInEnabled, int zoomOutEnabled) {
        // The page receives the vertical top and bottom in the same array viewChanged uses; the
        // zoom flags are again not passed to the page.
        if (adcViewerListener_ != null)
            adcViewerListener_.verticalViewChanged(viewingTop, viewingBottom,
                                                   zoomInEnabled, zoomOutEnabled);
        if (javaScript_ != null) {
            javaScript_arguments2_[0] = viewingTop;
            javaScript_arguments2_[1] = viewingBottom;
            try {
                javaScript_.call(prefix_ +
                               "verticalViewChanged" + suffix_,
                               javaScript_arguments2_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void recorderStarted() {
        // Recorder events pass no arguments; with an empty prefix and suffix the page function is
        // simply "recorderStarted".
        if (adcViewerListener_ != null)
            adcViewerListener_.recorderStarted();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "recorderStarted" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void recorderProcessing() {
        // Chained the same way as recorderStarted, calling the page's "recorderProcessing"
        // function with the empty argument array.
        if (adcViewerListener_ != null)
            adcViewerListener_.recorderProcessing();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "recorderProcessing" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void recorderStopped() {
        // The previous listener hears of the stop before the page does; a missing page function
        // only prints a stack trace.
        if (adcViewerListener_ != null)
            adcViewerListener_.recorderStopped();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "recorderStopped" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void recorderPaused() {
        // Same chaining, ending in a call to the page's "recorderPaused" function.
        if (adcViewerListener_ != null)
            adcViewerListener_.recorderPaused();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "recorderPaused" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void recorderResumed() {
        // Same chaining, ending in a call to the page's "recorderResumed" function.
        if (adcViewerListener_ != null)
            adcViewerListener_.recorderResumed();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "recorderResumed" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void playerStarted() {
        // Player events follow the recorder pattern: previous listener first, then a page function
        // named after the event with no arguments.
        if (adcViewerListener_ != null)
            adcViewerListener_.playerStarted();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "playerStarted" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void playerProcessing() {
        // Calls the page's "playerProcessing" function after the previous listener, with the
        // shared empty array.
        if (adcViewerListener_ != null)
            adcViewerListener_.playerProcessing();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "playerProcessing" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void playerStopped() {
        // The previous listener is notified first, then the page's "playerStopped" function.
        if (adcViewerListener_ != null)
            adcViewerListener_.playerStopped();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "playerStopped" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void playerPaused() {
        // Same chaining, ending in a call to the page's "playerPaused" function.
        if (adcViewerListener_ != null)
            adcViewerListener_.playerPaused();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "playerPaused" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // implements AdcViewerListener
    public void playerResumed() {
        // Same chaining, ending in a call to the page's "playerResumed" function; failures are
        // printed and not rethrown.
        if (adcViewerListener_ != null)
            adcViewerListener_.playerResumed();
        if (javaScript_ != null) {
            try {
                javaScript_.call(prefix_ +
                               "playerResumed" + suffix_,
                               javaScript_arguments0_);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
