/*
 * Displays audio samples as a Swing component and turns keys, mouse, wheel, timer ticks and menu
 * choices into edits, zooms, scrolls, recording and playback. The samples and the selected,
 * viewing and vertical ranges live in AdcData, labelled segment rows live in an AdcDataSegment
 * array, AdcDrawer paints them, and two AdcScrollBar objects are painted over the drawer inside
 * paint. Most changes go through the private setters setSelectedRange_, setViewingRange_ and
 * setViewingRangeV_, which keep the scroll bars and drawer ratios in step and tell the optional
 * AdcViewerListener. AdcRecorder and AdcPlayer call back into the recorderXxx and playerXxx
 * methods, which slide the view to follow them unless a manual scroll set a hold-off. The menus
 * are built once in the constructor, and their enabled and selected states are refreshed each time
 * a menu or popup opens.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * One object takes the data, scroll bar, component, key, mouse, wheel, action and menu callbacks,
 * so every handler reads and writes the same fields without any hand-off between objects.
 */
public class AdcViewer
	extends JComponent
	implements AdcDataListener, AdcScrollBarListener,
	ComponentListener, KeyListener,
	MouseListener, MouseMotionListener, MouseWheelListener,
	ActionListener, MenuListener, PopupMenuListener {
	// Statics
	private static final String VERSION = "Audio Viewer version 1.0.03 [Java]";

	/**
	 * Hold-off that a manual horizontal scroll writes into slidingViewingRangeDisabledTime_. It is
	 * counted down by the recorder or player buffer time on each callback, so it is in the same
	 * units as those buffer times.
	 */
	private static final int SLIDING_VIEWING_RANGE_DISABLED_TIME = 3000;

	/**
	 * Volume steps used by changePlayingVolumeUp and changePlayingVolumeDown and matched one to
	 * one by actionPlayingVolume_0_ to _20_. The search loops need the values in ascending order
	 * with 0.0 first, because index 0 is the only zero entry and the balance maths divides by the
	 * chosen step.
	 */
	static final float[] _playingVolumes = {
		0.0f,
		0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
		1.2f, 1.4f, 1.6f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 7.0f, 10.0f
	};
	static final float[] _playingVolumeBalances = {
		-1.0f,
		-0.9f, -0.8f, -0.7f, -0.6f, -0.5f, -0.4f, -0.3f, -0.2f, -0.1f, 0.0f,
		0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f
	};
	/**
	 * Speed steps for changePlayingSpeedUp and changePlayingSpeedDown, paired with
	 * actionPlayingSpeed_0_ to _10_. The values must stay in ascending order for the searches to
	 * find the next step.
	 */
	static final float[] _playingSpeeds = {
		0.5f,
		0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f, 2.2f, 2.4f
	};

	// Components
	private AdcViewerListener listener_ = null;

	/**
	 * Full component size from the last setSize call. setSize compares against it and skips the
	 * relayout when the size is unchanged.
	 */
	private int width_ = 0;
	private int height_ = 0;

	/**
	 * Area given to the drawer: the component size minus a 12-pixel strip for each visible scroll
	 * bar. The scroll bars are placed just past it.
	 */
	private int drawerWidth_ = 0;
	private int drawerHeight_ = 0;

	/**
	 * Area holding the waveform: the drawer area minus the measure margins and the meter strip.
	 * zoomRange, zoomRangeV, timerFired and the segment pixel hit tests all measure against it.
	 */
	private int dataWidth_ = 0;
	private int dataHeight_ = 0;

	/**
	 * Holds the samples and also the selected, viewing and vertical ranges. This class reads and
	 * writes those ranges directly as fields.
	 */
	private AdcData adcData_;
	/**
	 * MAX_SEGMENT_COUNT rows of labelled time spans. A row index r is also stored as undoTarget_ =
	 * r + 1 when that row was edited last.
	 */
	private AdcDataSegment [] adcDataSegment_;

	/**
	 * Paints the view. It shares adcData_ and adcDataSegment_ with this class and converts between
	 * pixels and sample offsets.
	 */
	private AdcDrawer adcDrawer_;

	private AdcRecorder adcRecorder_;

	private AdcPlayer adcPlayer_;

	/**
	 * Horizontal bar; its values are sample offsets from 0 to the sample count.
	 */
	private AdcScrollBar scrollBar_;
	/**
	 * Vertical bar; its values count down from logicalHighestTop_, so scroll value 0 is the
	 * highest logical top.
	 */
	private AdcScrollBar verticalScrollBar_;

	/**
	 * 0 when idle, 1 for a left-button drag that extends the selection, 2 for a double-click drag
	 * on the waveform that plays on release, and 3 for a double-click on a segment that only plays
	 * on release.
	 */
	private int dragging_ = 0;	// set when mouse cursor is being dragged
	/**
	 * Modifiers captured at the press. ALT here makes the drag and the auto-scroll move the
	 * selection start instead of the end.
	 */
	private int draggingModifiers_ = 0;
	/**
	 * Bit 0 marks a segment edge drag, bit 31 is copied from the hit test and means the end edge
	 * moves, and bit 1 is set after the first move. The listener is told only on that first move,
	 * and the release only writes the edge when bit 1 is set.
	 */
	private int draggingOnSegment_ = 0;	// set when dragging on segment
	/**
	 * Counts the right-button press and each move after it. The release treats a count above 3 as
	 * a drag that sets the view and anything less as a click that opens the context menu.
	 */
	private int draggingOnMeasure_ = 0;	// set when dragging along measure
	private int draggingOnVerticalMeasure_ = 0;	// set when dragging along vertical measure
	/**
	 * Channel whose vertical scale is used while a vertical measure drag runs: 0 for area 7, 1 for
	 * area 8, -1 otherwise. It is reset to -1 on release.
	 */
	private int draggingOnVerticalMeasureChannel_ = -1;	// channel of dragging vertical measure

	/**
	 * While true, recorderProcessing, playerStarted and playerProcessing leave the viewing range
	 * where it is.
	 */
	private boolean scrollingByScrollBar_ = false;	// set while moving scroll by dragging scrollbars
	private boolean scrollingByVerticalScrollBar_ = false;	// set while moving scroll by dragging scrollbars

	/**
	 * scroll_ sets this to SLIDING_VIEWING_RANGE_DISABLED_TIME, and each recorder or player
	 * callback lowers it toward 0. The view follows the recording or playing position only at 0.
	 */
	private int slidingViewingRangeDisabledTime_ = 0;	// counter that disables sliding of the viewing range

	/**
	 * Row whose focused segment matches the current selection, or -1. addSegmentInfo refuses while
	 * it is set, and getFocus reports a focus only for this row.
	 */
	private int selectedAdcDataSegmentRowIndex_ = -1;	// index of row of selected adcDataSegment

	// Undo target
	int undoTarget_ = 0;

	// Pointer
	private int cursorPointer_ = 0;
	/**
	 * Shape for pointer code 1, shown over or while dragging an editable segment edge.
	 */
	private Cursor cursorPointerWestEastArrow_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * Custom cursors for pointer codes 2 and 3. They are null when the image cannot be loaded, and
	 * setCursor(null) then shows the parent's cursor.
	 */
	private Cursor cursorPointerL_;
	private Cursor cursorPointerR_;

	// Actions
	private AdcViewerAction actionNew_;
	private AdcViewerAction actionOpen_;
	private AdcViewerAction actionSaveAs_;
	private AdcViewerAction actionOpenSegmentInfoFile_;
	private AdcViewerAction actionSaveSegmentInfoFileAs_;
	private AdcViewerAction actionClose_;

	private AdcViewerAction actionUndo_;
	private AdcViewerAction actionCut_;
	private AdcViewerAction actionCopy_;
	private AdcViewerAction actionPaste_;
	private AdcViewerAction actionDelete_;
	private AdcViewerAction actionSelectAll_;
	private AdcViewerAction actionCreateSegmentInfo_;
	private AdcViewerAction actionDeleteSegmentInfo_;

	/**
	 * Radio actions for the sample rate. Each carries its rate as its value, and actionPerformed
	 * passes it to setSamplesPerSec.
	 */
	private AdcViewerAction actionSamplesPerSec_0_;
	private AdcViewerAction actionSamplesPerSec_1_;
	private AdcViewerAction actionSamplesPerSec_2_;
	private AdcViewerAction actionSamplesPerSec_3_;
	private AdcViewerAction actionSamplesPerSec_4_;
	private AdcViewerAction actionSamplesPerSec_5_;
	private AdcViewerAction actionSamplesPerSec_6_;
	/**
	 * Radio actions carrying 1 or 2 as the channel count for setChannels.
	 */
	private AdcViewerAction actionChannels_0_;
	private AdcViewerAction actionChannels_1_;

	/**
	 * Shared by the Zoom menu bar menu, the Zoom context submenu and the zoom popup, so enabling
	 * one enables every item built from it.
	 */
	private AdcViewerAction actionZoom_;
	private AdcViewerAction actionZoomIn_;
	private AdcViewerAction actionZoomOut_;
	private AdcViewerAction actionZoomFull_;

	/**
	 * Shared by the vertical zoom menu bar menu, context submenu and popup.
	 */
	private AdcViewerAction actionVerticalZoom_;
	private AdcViewerAction actionVerticalZoomIn_;
	private AdcViewerAction actionVerticalZoomOut_;
	private AdcViewerAction actionVerticalZoomFull_;

	/**
	 * Entries of the Recording context submenu; refreshMenu_ enables them from the recorder and
	 * player state.
	 */
	private AdcViewerAction actionRecord_;
	private AdcViewerAction actionStopRecording_;
	private AdcViewerAction actionPauseResumeRecording_;

	/**
	 * Entries of the Playing context submenu; the loop action is a check item whose selected state
	 * is passed to setPlayingLoop.
	 */
	private AdcViewerAction actionPlay_;
	private AdcViewerAction actionStopPlaying_;
	private AdcViewerAction actionPauseResumePlaying_;
	private AdcViewerAction actionLoopPlaying_;

	/**
	 * Step actions plus one radio action per entry of _playingVolumes, all refreshed together when
	 * the Playing menu opens.
	 */
	private AdcViewerAction actionPlayingVolumeUp_;
	private AdcViewerAction actionPlayingVolumeDown_;
	private AdcViewerAction actionPlayingVolume_0_;
	private AdcViewerAction actionPlayingVolume_1_;
	private AdcViewerAction actionPlayingVolume_2_;
	private AdcViewerAction actionPlayingVolume_3_;
	private AdcViewerAction actionPlayingVolume_4_;
	private AdcViewerAction actionPlayingVolume_5_;
	private AdcViewerAction actionPlayingVolume_6_;
	private AdcViewerAction actionPlayingVolume_7_;
	private AdcViewerAction actionPlayingVolume_8_;
	private AdcViewerAction actionPlayingVolume_9_;
	private AdcViewerAction actionPlayingVolume_10_;
	private AdcViewerAction actionPlayingVolume_11_;
	private AdcViewerAction actionPlayingVolume_12_;
	private AdcViewerAction actionPlayingVolume_13_;
	private AdcViewerAction actionPlayingVolume_14_;
	private AdcViewerAction actionPlayingVolume_15_;
	private AdcViewerAction actionPlayingVolume_16_;
	private AdcViewerAction actionPlayingVolume_17_;
	private AdcViewerAction actionPlayingVolume_18_;
	private AdcViewerAction actionPlayingVolume_19_;
	private AdcViewerAction actionPlayingVolume_20_;

	/**
	 * Step actions plus one radio action per entry of _playingSpeeds.
	 */
	private AdcViewerAction actionPlayingSpeedUp_;
	private AdcViewerAction actionPlayingSpeedDown_;
	private AdcViewerAction actionPlayingSpeed_0_;
	private AdcViewerAction actionPlayingSpeed_1_;
	private AdcViewerAction actionPlayingSpeed_2_;
	private AdcViewerAction actionPlayingSpeed_3_;
	private AdcViewerAction actionPlayingSpeed_4_;
	private AdcViewerAction actionPlayingSpeed_5_;
	private AdcViewerAction actionPlayingSpeed_6_;
	private AdcViewerAction actionPlayingSpeed_7_;
	private AdcViewerAction actionPlayingSpeed_8_;
	private AdcViewerAction actionPlayingSpeed_9_;
	private AdcViewerAction actionPlayingSpeed_10_;

	/**
	 * Action behind the toolbar button beside the menu bar. setViewMode keeps its selected value
	 * in step with the drawer's mode.
	 */
	private AdcViewerAction actionViewMode_;
	private AdcViewerAction actionViewMode_0_;
	private AdcViewerAction actionViewMode_1_;

	/**
	 * Radio actions carrying measure modes 0, 1 and 2; a double-click in area 5 cycles through the
	 * same three values.
	 */
	private AdcViewerAction actionMeasureMode_0_;
	private AdcViewerAction actionMeasureMode_1_;
	private AdcViewerAction actionMeasureMode_2_;

	/**
	 * Check actions whose selected state is passed to the matching setter when chosen, and set
	 * back from the drawer when an options menu opens.
	 */
	private AdcViewerAction actionMeasureVisible_;
	private AdcViewerAction actionMeterVisible_;
	private AdcViewerAction actionCursorGuideVisible_;
	private AdcViewerAction actionTimeSamplesGuideVisible_;
	private AdcViewerAction actionSpectralGuideVisible_;
	private AdcViewerAction actionSegmentGuideVisible_;
	private AdcViewerAction actionHotSpotVisible_;
	private AdcViewerAction actionScrollBarVisible_;
	private AdcViewerAction actionVerticalScrollBarVisible_;

	private AdcViewerAction actionSpectralGuidePrecision_0_;
	private AdcViewerAction actionSpectralGuidePrecision_1_;
	private AdcViewerAction actionSpectralGuidePrecision_2_;

	/**
	 * Radio actions for the segment text size. The values run from 2 for _0_ down to -2 for _4_,
	 * the reverse of the field order.
	 */
	private AdcViewerAction actionSegmentGuideTextSizeLevel_0_;
	private AdcViewerAction actionSegmentGuideTextSizeLevel_1_;
	private AdcViewerAction actionSegmentGuideTextSizeLevel_2_;
	private AdcViewerAction actionSegmentGuideTextSizeLevel_3_;
	private AdcViewerAction actionSegmentGuideTextSizeLevel_4_;

	// MenuBar
	JMenuBar menuBar_;

	// MenuBar's File
	private JMenu menuBarFile_;

	// MenuBar's Edit
	private JMenu menuBarEdit_;

	// MenuBar's Zoom
	private JMenu menuBarZoom_;

	// MenuBar's Vertical Zoom
	private JMenu menuBarVerticalZoom_;

	// MenuBar's Options
	private JMenu menuBarOptions_;

	// ContextMenu
	private JPopupMenu contextMenu_;

	// ContextMenu's Zoom
	private JMenu menuZoom_;

	// ContextMenu's Vertical Zoom
	private JMenu menuVerticalZoom_;

	/**
	 * Submenus of the context menu. They are separate objects from the menu bar menus because a
	 * Swing component can sit in only one parent.
	 */
	private JMenu menuRecording_;
	private JMenu menuPlaying_;
	private JMenu menuFile_;
	private JMenu menuOptions_;

	/**
	 * Popup for the time measure and nearby areas; it offers horizontal zoom, measure mode and
	 * visibility items.
	 */
	private JPopupMenu contextMenuZoom_;

	/**
	 * Popup for the vertical measure areas; it offers vertical zoom and two visibility items.
	 */
	private JPopupMenu contextMenuVerticalZoom_;

	// Last opened menu
	private Object lastMenu_ = null;

	// For menu operation
	private int savedViewMode_ = 0;
	/**
	 * View mode and spectral guide state saved by recorderStarted when recording mode 1 forces
	 * them off, and put back by recorderStopped.
	 */
	private boolean savedSpectralGuideVisible_ = false;

	/**
	 * When set, the matching handlers return at once. The wheel flag also stops mouseMoved from
	 * setting tooltips.
	 */
	private boolean disableMouseLeftButtonOperation_ = false;
	private boolean disableMouseRightButtonOperation_ = false;
	private boolean disableMouseWheelButtonOperation_ = false;
	private boolean disableContextMenu_ = false;

	/**
	 * In loaded, true shows the whole recording instead of keeping or restoring the current view.
	 */
	private boolean zoomFullOnLoaded_ = false;
	/**
	 * Start and end in seconds to apply after a load; Integer.MAX_VALUE means unset. For example,
	 * 2 at 8000 Hz becomes offset 16000.
	 */
	private int selectedRangeOnLoaded_0_ = Integer.MAX_VALUE;
	private int selectedRangeOnLoaded_1_ = Integer.MAX_VALUE;
	private int viewingRangeOnLoaded_0_ = Integer.MAX_VALUE;
	private int viewingRangeOnLoaded_1_ = Integer.MAX_VALUE;

	/**
	 * 100 ms tick. It is started for drags so that timerFired keeps scrolling while the cursor is
	 * outside the data area, and the scroll bars get the tick first.
	 */
	private Timer timer_ = null;

	/**
	 * Returned by getPreferredSize; the constructor sets it to 320 by 480.
	 */
	private Dimension preferredSize_;

	// Constructors
	public AdcViewer() {
		// A missing cursor image or an unsupported custom cursor lands in the catch, and the field
		// stays null.
		try {
			cursorPointerL_ = Toolkit.getDefaultToolkit().createCustomCursor(Toolkit.getDefaultToolkit().createImage(getClass().getResource("pointer_l.gif")), new Point(0, 0), "pointer-l");
		} catch (Exception e) {
			cursorPointerL_ = null;	// custom cursor unavailable
		}
		try {
			cursorPointerR_ = Toolkit.getDefaultToolkit().createCustomCursor(Toolkit.getDefaultToolkit().createImage(getClass().getResource("pointer_r.gif")), new Point(0, 0), "pointer-r");
		} catch (Exception e) {
			cursorPointerR_ = null;	// custom cursor unavailable
		}

		preferredSize_ = new Dimension(320, 480);

		// The listener is attached before any load, so the loading and loaded callbacks reach this
		// viewer.
		adcData_ = new AdcData();
		adcData_.setListener(this);

		// Every slot is filled, so no row is ever null. Each row starts editable.
		adcDataSegment_ = new AdcDataSegment[AdcDrawer.MAX_SEGMENT_COUNT];
		for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; i++)
			adcDataSegment_[i] = new AdcDataSegment();

		for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; i++)
			adcDataSegment_[i].setEditable(true);

		// The drawer gets the same data and segment array objects, so changes made here are what
		// it draws.
		adcDrawer_ = new AdcDrawer(this, adcData_, adcDataSegment_);

		// Recorder and player are built before reset(false), which calls their stop methods.
		adcRecorder_ = new AdcRecorder(this, adcData_);

		adcPlayer_ = new AdcPlayer(this, adcData_);

		// The horizontal bar covers offsets 0 to the sample count and shows the current viewing
		// range.
		scrollBar_ = new AdcScrollBar(this, AdcScrollBar.HORIZONTAL);
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		scrollBar_.setCurrentValues(viewingOffsetFrom, viewingOffsetTo);
		verticalScrollBar_ = new AdcScrollBar(this, AdcScrollBar.VERTICAL);
		verticalScrollBar_.setMaxValues(0, adcData_.logicalHighestTop_ - adcData_.logicalLowestBottom_);
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		// The vertical scroll bar runs top-down while data values run bottom-up, so both ends are
		// mirrored against logicalHighestTop_. For example, with top 100 and bottom -100 the
		// maximum is 200, and a viewing top of 50 becomes scroll value 50.
		verticalScrollBar_.setCurrentValues(adcData_.logicalHighestTop_ - viewingTop, adcData_.logicalHighestTop_ - viewingBottom);
		// From here on, bar moves come back through scrollBarChanged.
		scrollBar_.setListener(this);
		verticalScrollBar_.setListener(this);

		// Stops any recording and playback, clears data and segments, and sets empty selection and
		// full views. listener_ is still null, so no events go out.
		reset(false);

		// The timer is created but not started; actionPerformed tells its ticks apart from menu
		// actions by the event source.
		timer_ = new Timer(100, this);

		// Builds every action and menu. refreshMenu_ and actionPerformed compare against these
		// fields, so they must exist before the first event.
		createMenu_();

		// With no layout manager and no child components, paint draws everything. Focus is needed
		// for key events to arrive.
		setLayout(null);
		addComponentListener(this);
		setFocusable(true);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	// Methods
	public AdcViewerListener setListener(AdcViewerListener listener) {
		AdcViewerListener oldListener = listener_;
		listener_ = listener;
		return oldListener;
	}

	public AdcViewerListener getListener() {
		return listener_;
	}

	/**
	 * The listener is told even when the format does not change.
	 */
	public void setFileFormat(int fileFormat) {
		adcData_.setFileFormat(fileFormat);

		if (listener_ != null)
			listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_FILEFORMAT, 0, 0);
	}

	public int getFileFormat() {
		return adcData_.getFileFormat();
	}

	public String getFileFormatString(int fileFormat) {
		return adcData_.getFileFormatString(fileFormat);
	}

	/**
	 * Only a real change is applied. Every segment row gets the new rate too, because rows store
	 * times in seconds and convert them to offsets with it.
	 */
	public void setSamplesPerSec(int samplesPerSec) {
		if (adcData_.getSamplesPerSec() != samplesPerSec) {
			adcData_.setSamplesPerSec(samplesPerSec);
			for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; i++)
				adcDataSegment_[i].setSamplesPerSec(adcData_.getSamplesPerSec());
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLESPERSEC, 0, 0);
		}
	}

	public int getSamplesPerSec() {
		return adcData_.getSamplesPerSec();
	}

	/**
	 * A channel change can change the sample count. The vertical ratio and scroll maximum are
	 * recomputed, and the stored selection and view are pushed back through the private setters so
	 * the scroll bars and listener see them.
	 */
	public void setChannels(int channels) {
		if (adcData_.getChannels() != channels) {
			adcData_.setChannels(channels);
			adcDrawer_.calculateVerticalRatio_();
			scrollBar_.setMaxValues(0, adcData_.getSamples());
			int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
			int selectedOffsetTo = adcData_.selectedOffsetTo_;
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			setViewingRange_(viewingOffsetFrom, viewingOffsetTo);

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_CHANNELS, 0, 0);
		}
	}

	public int getChannels() {
		return adcData_.getChannels();
	}

	public int getSamples() {
		return adcData_.getSamples();
	}

	/**
	 * Switches the drawer between its view modes, except that mode 1 is never entered while the
	 * recorder is in recording mode 1.
	 */
	public void setViewMode(int viewMode) {
		if (getRecordingMode() == 1 && viewMode == 1)	// view mode 1 is refused in recording mode 1
			return;

		if (adcDrawer_.getViewMode() != viewMode) {
			adcDrawer_.setViewMode(viewMode);
			redraw();

			// Stores the complement, so the toolbar action holds 1 while mode 0 is shown and 0
			// while mode 1 is shown.
			actionViewMode_.setSelectedValue(1 - viewMode);

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_VIEWMODE, 0, 0);
		}
	}

	public int getViewMode() {
		return adcDrawer_.getViewMode();
	}

	/**
	 * Same pattern as the other display setters: apply only a real change, redraw, then tell the
	 * listener.
	 */
	public void setMeasureMode(int measureMode) {
		if (adcDrawer_.getMeasureMode() != measureMode) {
			adcDrawer_.setMeasureMode(measureMode);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_MEASUREMODE, 0, 0);
		}
	}

	public int getMeasureMode() {
		return adcDrawer_.getMeasureMode();
	}

	/**
	 * Showing or hiding the measure margins changes the data area and the scroll bar sizes but not
	 * the drawer area.
	 */
	public void setMeasureVisible(boolean measureVisible) {
		if (adcDrawer_.isMeasureVisible() != measureVisible) {
			adcDrawer_.setMeasureVisible(measureVisible);
			boolean meterVisible = isMeterVisible();	// read after the change above
			int scrollBarVisibleHeight = (adcDrawer_.isScrollBarVisible())? 12: 0;
			int verticalScrollBarVisibleWidth = (adcDrawer_.isVerticalScrollBarVisible())? 12: 0;

			// drawerWidth_ and drawerHeight_ are the area left beside the scroll bars, placed just
			// past them. dataWidth_ and dataHeight_ also take off 40 px for the measure column, 20 px
			// for the measure row and 26 px for the meter. For example, 300x400 with measure and
			// meter shown gives 260x354.
			dataWidth_ = drawerWidth_ - ((measureVisible)? 40: 0);
			dataHeight_ = drawerHeight_ - ((measureVisible)? 20: 0) - ((meterVisible)? 26: 0);
			// The horizontal bar is one pixel wider than the data area when a measure column or
			// vertical bar sits to its right, so it reaches that neighbour.
			scrollBar_.setBounds(0, drawerHeight_, dataWidth_ + ((measureVisible || verticalScrollBarVisibleWidth > 0)? 1: 0), scrollBarVisibleHeight);
			// The vertical bar gets one extra pixel when measures are shown, or when both bars are
			// shown with no meter below.
			verticalScrollBar_.setBounds(drawerWidth_, 0, verticalScrollBarVisibleWidth, dataHeight_ + ((measureVisible || (!meterVisible && scrollBarVisibleHeight > 0 && verticalScrollBarVisibleWidth > 0))? 1: 0));
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_MEASURE, 0, 0);
		}
	}

	public boolean isMeasureVisible() {
		return adcDrawer_.isMeasureVisible();
	}

	/**
	 * Showing the meter takes 26 pixels off the data height and reuses the same scroll bar
	 * placement rules as setMeasureVisible.
	 */
	public void setMeterVisible(boolean meterVisible) {
		if (adcDrawer_.isMeterVisible() != meterVisible) {
			adcDrawer_.setMeterVisible(meterVisible);
			boolean measureVisible = isMeasureVisible();	// read after the change above
			int scrollBarVisibleHeight = (adcDrawer_.isScrollBarVisible())? 12: 0;
			int verticalScrollBarVisibleWidth = (adcDrawer_.isVerticalScrollBarVisible())? 12: 0;

			dataWidth_ = drawerWidth_ - ((measureVisible)? 40: 0);
			dataHeight_ = drawerHeight_ - ((measureVisible)? 20: 0) - ((meterVisible)? 26: 0);
			scrollBar_.setBounds(0, drawerHeight_, dataWidth_ + ((measureVisible || verticalScrollBarVisibleWidth > 0)? 1: 0), scrollBarVisibleHeight);
			verticalScrollBar_.setBounds(drawerWidth_, 0, verticalScrollBarVisibleWidth, dataHeight_ + ((measureVisible || (!meterVisible && scrollBarVisibleHeight > 0 && verticalScrollBarVisibleWidth > 0))? 1: 0));
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_METER, 0, 0);
		}
	}

	public boolean isMeterVisible() {
		return adcDrawer_.isMeterVisible();
	}

	/**
	 * Only a real change redraws and notifies.
	 */
	public void setCursorGuideVisible(boolean cursorGuideVisible) {
		if (adcDrawer_.isCursorGuideVisible() != cursorGuideVisible) {
			adcDrawer_.setCursorGuideVisible(cursorGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_CURSORGUIDE, 0, 0);
		}
	}

	public boolean isCursorGuideVisible() {
		return adcDrawer_.isCursorGuideVisible();
	}

	public void setTimeSamplesGuideVisible(boolean timeSamplesGuideVisible) {
		if (adcDrawer_.isTimeSamplesGuideVisible() != timeSamplesGuideVisible) {
			adcDrawer_.setTimeSamplesGuideVisible(timeSamplesGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_TIMESAMPLESGUIDE, 0, 0);
		}
	}

	public boolean isTimeSamplesGuideVisible() {
		return adcDrawer_.isTimeSamplesGuideVisible();
	}

	/**
	 * Turning the guide on is refused in recording mode 1, but turning it off is always allowed.
	 */
	public void setSpectralGuideVisible(boolean spectralGuideVisible) {
		if (getRecordingMode() == 1 && spectralGuideVisible)	// cannot be shown in recording mode 1
			return;

		if (adcDrawer_.isSpectralGuideVisible() != spectralGuideVisible) {
			adcDrawer_.setSpectralGuideVisible(spectralGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SPECTRALGUIDE, 0, 0);
		}
	}

	public boolean isSpectralGuideVisible() {
		return adcDrawer_.isSpectralGuideVisible();
	}

	/**
	 * Changes the precision stored in the data and redraws; the listener gets no event for it.
	 */
	public void setSpectralGuidePrecision(int spectralGuidePrecision) {
		if (adcData_.getSpectralGuidePrecision() != spectralGuidePrecision) {
			adcData_.setSpectralGuidePrecision(spectralGuidePrecision);
			redraw();
		}
	}

	public int getSpectralGuidePrecision() {
		return adcData_.getSpectralGuidePrecision();
	}

	/**
	 * The level is an int: the menu check item passes 4 when ticked and 0 when cleared.
	 */
	public void setSegmentGuideVisible(int segmentGuideVisible) {
		if (adcDrawer_.isSegmentGuideVisible() != segmentGuideVisible) {
			adcDrawer_.setSegmentGuideVisible(segmentGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTGUIDE, 0, 0);
		}
	}

	public int isSegmentGuideVisible() {
		return adcDrawer_.isSegmentGuideVisible();
	}

	/**
	 * Applied and announced every time, even when the range is unchanged.
	 */
	public void setSegmentGuideRange(int segmentGuideTop, int segmentGuideBottom) {
		adcDrawer_.setSegmentGuideRange(segmentGuideTop, segmentGuideBottom);
		redraw();

		if (listener_ != null)
			listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTGUIDERANGE, 0, 0);
	}

	public int getSegmentGuideTop() {
		return adcDrawer_.getSegmentGuideTop();
	}

	public int getSegmentGuideBottom() {
		return adcDrawer_.getSegmentGuideBottom();
	}

	public void setSegmentGuideTextSizeLevel(int segmentGuideTextSizeLevel) {
		if (adcDrawer_.getSegmentGuideTextSizeLevel() != segmentGuideTextSizeLevel) {
			adcDrawer_.setSegmentGuideTextSizeLevel(segmentGuideTextSizeLevel);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTGUIDETEXTSIZELEVEL, 0, 0);
		}
	}

	public int getSegmentGuideTextSizeLevel() {
		return adcDrawer_.getSegmentGuideTextSizeLevel();
	}


    /**
     * Same apply-redraw-notify pattern as the other visibility setters.
     */
    public void setHotSpotVisible(boolean enabled) {
        if (adcDrawer_.isHotSpotVisible() != enabled) {
            adcDrawer_.setHotSpotVisible(enabled);
            redraw();
            if (listener_ != null) {
                listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_HOTSPOT, 0, 0);
            }
        }
    }

    public boolean isHotSpotVisible() {
        return adcDrawer_.isHotSpotVisible();
    }

    /**
     * Unlike the measure and meter setters, this one recomputes the drawer area too, because a
     * scroll bar strip belongs to the drawer's border.
     */
    public void setScrollBarVisible(boolean enabled) {
        if (adcDrawer_.isScrollBarVisible() != enabled) {
            adcDrawer_.setScrollBarVisible(enabled);
            boolean measureVisible = isMeasureVisible();
            boolean meterVisible = isMeterVisible();
            boolean verticalScrollBarVisible = isVerticalScrollBarVisible();
            // The layout is recomputed from the full size: the drawer area is what the 12-pixel
            // scroll bars leave, and the data area also drops the 40x20 measure margin and the
            // 26-pixel meter strip. For example, with 400x300 and everything visible, the drawer
            // area is 388x288 and the data area is 348x242.
            drawerWidth_ = width_-(verticalScrollBarVisible?12:0);
            drawerHeight_ = height_-(enabled?12:0);
            dataWidth_ = drawerWidth_-(measureVisible?40:0);
            dataHeight_ = drawerHeight_-(measureVisible?20:0)-(meterVisible?26:0);
            // With no positive area, nothing is resized or announced, but the drawer's flag has
            // already changed.
            if ((drawerWidth_ > 0) && (drawerHeight_> 0)) {
                // A fresh offscreen image of the new drawer size goes to the drawer. createImage
                // returns null while the component is not displayable.
                adcDrawer_.setSize(drawerWidth_, drawerHeight_, verticalScrollBarVisible?12:0, enabled?12:0, createImage(drawerWidth_, drawerHeight_));
                // Same one-pixel widening rules as setSize, computed with the new horizontal bar
                // state.
                scrollBar_.setBounds(0, drawerHeight_, dataWidth_+(!measureVisible&&(!verticalScrollBarVisible)?0:1), enabled?12:0);
                verticalScrollBar_.setBounds(drawerWidth_, 0, verticalScrollBarVisible?12:0, dataHeight_+(!measureVisible&&(meterVisible||(!enabled||!verticalScrollBarVisible))?0:1));
                redraw();
                if (listener_ != null) {
                    listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SCROLLBAR, 0, 0);
                }
            }
        }
    }

    public boolean isScrollBarVisible() {
        return adcDrawer_.isScrollBarVisible();
    }

    /**
     * Mirror of setScrollBarVisible for the right-hand strip.
     */
    public void setVerticalScrollBarVisible(boolean enabled) {
        if (adcDrawer_.isVerticalScrollBarVisible() != enabled) {
            adcDrawer_.setVerticalScrollBarVisible(enabled);
            boolean measureVisible = isMeasureVisible();
            boolean meterVisible = isMeterVisible();
            boolean scrollBarVisible = isScrollBarVisible();
            drawerWidth_ = width_-(enabled?12:0);
            drawerHeight_ = height_-(scrollBarVisible?12:0);
            dataWidth_ = drawerWidth_-(measureVisible?40:0);
            dataHeight_ = drawerHeight_-(measureVisible?20:0)-(meterVisible?26:0);
            if ((drawerWidth_ > 0) && (drawerHeight_> 0)) {
                adcDrawer_.setSize(drawerWidth_, drawerHeight_, enabled?12:0, scrollBarVisible?12:0, createImage(drawerWidth_, drawerHeight_));
                scrollBar_.setBounds(0, drawerHeight_, dataWidth_+(!measureVisible&&(!enabled)?0:1), scrollBarVisible?12:0);
                verticalScrollBar_.setBounds(drawerWidth_, 0, enabled?12:0, dataHeight_+(!measureVisible&&(meterVisible||(!scrollBarVisible||!enabled))?0:1));
                redraw();
                if (listener_ != null) {
                    listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_VERTICALSCROLLBAR, 0, 0);
                }
            }
        }
    }

    public boolean isVerticalScrollBarVisible() {
        return adcDrawer_.isVerticalScrollBarVisible();
    }

    /**
     * Acts only when the colour really differs and the drawer accepts the index. The scroll bar
     * colours are then rebuilt from the drawer palette, so both bars follow any palette change.
     */
    public void setColor(int index, Color color) {
        if ((adcDrawer_.getColor(index).getRGB() != color.getRGB()) && adcDrawer_.setColor(index, color)) {
            Color background = getColor(AdcDrawer.COLOR_BKGROUND);
            int r0, g0, b0;
            // The highlight is halfway between the background and white; for example, a background
            // channel of 32 gives (32 + 255) / 2 = 143.
            r0 = (background.getRed()+0xff)/2;
            g0 = (background.getGreen()+0xff)/2;
            b0 = (background.getBlue()+0xff)/2;
            Color scrollBarHilightBackground = new Color(r0, g0, b0);
            Color scrollBarBorder = getColor(AdcDrawer.COLOR_MEASURESBORDER);
            Color scrollBarGrip0 = getColor(AdcDrawer.COLOR_WAVEFORM);
            Color scrollBarGrip1 = getColor(AdcDrawer.COLOR_MEASURES);
            int r1, g1, b1;
            // The grip is the per-channel mean of the waveform and measure colours; for example,
            // red 200 and 100 give 150.
            r1 = (scrollBarGrip0.getRed()+scrollBarGrip1.getRed())/2;
            g1 = (scrollBarGrip0.getGreen()+scrollBarGrip1.getGreen())/2;
            b1 = (scrollBarGrip0.getBlue()+scrollBarGrip1.getBlue())/2;
            Color scrollBarGrip = new Color(r1, g1, b1);
            scrollBar_.setColor("background", background);
            scrollBar_.setColor("hilightBackground", scrollBarHilightBackground);
            scrollBar_.setColor("border", scrollBarBorder);
            scrollBar_.setColor("grip", scrollBarGrip);
            verticalScrollBar_.setColor("background", background);
            verticalScrollBar_.setColor("hilightBackground", scrollBarHilightBackground);
            verticalScrollBar_.setColor("border", scrollBarBorder);
            verticalScrollBar_.setColor("grip", scrollBarGrip);
            redraw();
            if (listener_ != null) {
                listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_COLOR, 0, 0);
            }
        }
    }

    public Color getColor(int index) {
        return adcDrawer_.getColor(index);
    }

    /**
     * Only a real change redraws and notifies.
     */
    public void setSelectedChannel(int index) {
        if (adcData_.getSelectedChannel() != index) {
            adcData_.setSelectedChannel(index);
            redraw();
            if (listener_ != null) {
                listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SELECTEDCHANNEL, 0, 0);
            }
        }
    }

    public int getSelectedChannel() {
        return adcData_.getSelectedChannel();
    }

    /**
     * Clamps both ends to 0 through the sample count and puts them in order before storing, so
     * callers may pass them either way round. For example, 500 and -10 with 1000 samples give 0 to
     * 500. Equal ends store an empty selection.
     */
    public void setSelectedRange(int offsetFrom, int offsetTo) {
        if (offsetFrom < 0) {
            offsetFrom = 0;
        } else if (offsetFrom > adcData_.getSamples()) {
            offsetFrom = adcData_.getSamples();
        }
        if (offsetTo < 0) {
            offsetTo = 0;
        } else if (offsetTo > adcData_.getSamples()) {
            offsetTo = adcData_.getSamples();
        }
        if (offsetFrom < offsetTo) {
            setSelectedRange_(offsetFrom, offsetTo);
        } else {
            setSelectedRange_(offsetTo, offsetFrom);
        }
        redraw();
    }

    public int getSelectedOffsetFrom() {
        return adcData_.selectedOffsetFrom_;
    }

    public int getSelectedOffsetTo() {
        return adcData_.selectedOffsetTo_;
    }

    /**
     * Clamps and orders like setSelectedRange, but equal ends are ignored, so a zero-width view is
     * never stored.
     */
    public void setViewingRange(int offsetFrom, int offsetTo) {
        if (offsetFrom < 0) {
            offsetFrom = 0;
        } else if (offsetFrom > adcData_.getSamples()) {
            offsetFrom = adcData_.getSamples();
        }
        if (offsetTo < 0) {
            offsetTo = 0;
        } else if (offsetTo > adcData_.getSamples()) {
            offsetTo = adcData_.getSamples();
        }
        if (offsetFrom < offsetTo) {
            setViewingRange_(offsetFrom, offsetTo);
        } else if (offsetFrom > offsetTo) {
            setViewingRange_(offsetTo, offsetFrom);
        }
    }

    public int getViewingOffsetFrom() {
        return adcData_.viewingOffsetFrom_;
    }

    public int getViewingOffsetTo() {
        return adcData_.viewingOffsetTo_;
    }

    /**
     * Top is the larger value. Both ends are clamped to the logical range and swapped if needed,
     * and an equal pair is ignored.
     */
    public void setViewingRangeV(int top, int bottom) {
        if (top > adcData_.logicalHighestTop_) {
            top = adcData_.logicalHighestTop_;
        } else if (top < adcData_.logicalLowestBottom_) {
            top = adcData_.logicalLowestBottom_;
        }
        if (bottom > adcData_.logicalHighestTop_) {
            bottom = adcData_.logicalHighestTop_;
        } else if (bottom < adcData_.logicalLowestBottom_) {
            bottom = adcData_.logicalLowestBottom_;
        }
        if (bottom < top) {
            setViewingRangeV_(top, bottom);
        } else if (bottom > top) {
            setViewingRangeV_(bottom, top);
        }
    }

    public int getViewingTop() {
        return adcData_.viewingTop_;
    }

    public int getViewingBottom() {
        return adcData_.viewingBottom_;
    }

    /**
     * Passes row -1, which drops any segment focus link.
     */
    private void setSelectedRange_(int offsetFrom, int offsetTo) {
        setSelectedRange_(offsetFrom, offsetTo, -1);
    }

    /**
     * The listener always gets one event. It gets SELECTEDRANGE and SEGMENTFOCUS with the new row
     * when the associated segment row changes, including a change back to -1. Otherwise it gets
     * SELECTEDRANGE alone.
     */
    private void setSelectedRange_(int offsetFrom, int offsetTo, int adcDataSegmentRowIndex) {
        // Stores the range as given, with no clamping or ordering; callers do that.
        adcData_.selectedOffsetFrom_ = offsetFrom;
        adcData_.selectedOffsetTo_ = offsetTo;
        if (adcDataSegmentRowIndex != -1) {
            if (adcDataSegmentRowIndex != selectedAdcDataSegmentRowIndex_) {
                selectedAdcDataSegmentRowIndex_ = adcDataSegmentRowIndex;
                if (listener_ != null) {
                    listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SELECTEDRANGE | AdcViewerListener.ATTRIBUTE_SEGMENTFOCUS, selectedAdcDataSegmentRowIndex_, 0);
                }
            }else {
                if (listener_ != null) {
                    listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SELECTEDRANGE, 0, 0);
                }
            }
        }else {
            if (adcDataSegmentRowIndex != selectedAdcDataSegmentRowIndex_) {
                selectedAdcDataSegmentRowIndex_ = -1;
                if (listener_ != null) {
                    listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SELECTEDRANGE | AdcViewerListener.ATTRIBUTE_SEGMENTFOCUS, selectedAdcDataSegmentRowIndex_, 0);
                }
            }else {
                if (listener_ != null) {
                    listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SELECTEDRANGE, 0, 0);
                }
            }
        }
    }

    /**
     * Swaps the ends when a drag or key move left the end before the start. The mouse and Shift
     * release handlers call it after the drag is done.
     */
    private void fixSelectedRange_() {
        int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
        int selectedOffsetTo = adcData_.selectedOffsetTo_;
        if (selectedOffsetFrom > selectedOffsetTo) {
            setSelectedRange_(selectedOffsetTo, selectedOffsetFrom);
        }
    }

    /**
     * The data is updated before the drawer ratio is recomputed, since the ratio is derived from
     * the new range. The 30-sample zoom-in limit is the same as in zoomIn and refreshMenu_, and 1
     * or -1 tells the listener whether each zoom is possible.
     */
    private void setViewingRange_(int offsetFrom, int offsetTo) {
        adcData_.setViewingRange(offsetFrom, offsetTo);
        adcDrawer_.calculateRatio_();
        scrollBar_.setCurrentValues(offsetFrom, offsetTo);
        redraw();
        if (listener_ != null) {
            boolean zoomInEnabled = (offsetTo-offsetFrom)>30;
            boolean zoomOutEnabled = (offsetTo-offsetFrom)<adcData_.getSamples();
            listener_.viewChanged(offsetFrom, offsetTo, (zoomInEnabled?1:-1), (zoomOutEnabled?1:-1));
        }
    }

    /**
     * The 60-unit zoom-in limit is the same as in zoomInV and refreshMenu_.
     */
    private void setViewingRangeV_(int top, int bottom) {
        adcData_.setViewingRangeV(top, bottom);
        adcDrawer_.calculateVerticalRatio_();
        // the vertical scroll bar counts downward from the highest top
        verticalScrollBar_.setCurrentValues(adcData_.logicalHighestTop_-top, adcData_.logicalHighestTop_-bottom);
        redraw();
        if (listener_ != null) {
            boolean zoomInEnabled = (top-bottom)>60;
            boolean zoomOutEnabled = (top-bottom)<adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_;
            listener_.verticalViewChanged(top, bottom, (zoomInEnabled?1:-1), (zoomOutEnabled?1:-1));
        }
    }

    /**
     * minimal skips stopping the recorder and player, for callers that know neither is running.
     * Segments are reset and given the data's rate so their time-to-offset conversions agree.
     */
    public boolean reset(boolean minimal) {
        if (!minimal) {
            stopRecording();
            stopPlaying();
        }
        adcData_.reset();
        for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; ++i) {
            adcDataSegment_[i].reset();
        }
        for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; ++i) {
            adcDataSegment_[i].setSamplesPerSec(adcData_.getSamplesPerSec());
        }
        scrollBar_.setMaxValues(0, adcData_.getSamples());
        // The selection is cleared before the view is set, and the vertical view is reset to the
        // full logical range.
        setSelectedRange_(0, 0);
        setViewingRange_(0, adcData_.getSamples());
        setViewingRangeV_(adcData_.logicalHighestTop_, adcData_.logicalLowestBottom_);
        if (listener_ != null) {
            listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_FILEFORMAT | AdcViewerListener.ATTRIBUTE_SAMPLESPERSEC | AdcViewerListener.ATTRIBUTE_BITSPERSAMPLE | AdcViewerListener.ATTRIBUTE_CHANNELS | AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
        }
        return true;
    }

    /**
     * Stops recording and playback before the data is replaced. A non-zero error leaves the viewer
     * as it was and returns false.
     */
    public boolean loadFromStream(String fileName, InputStream is, int bytesAvailable, int format, int convertSamplesPerSec, int channels) {
        stopRecording();
        stopPlaying();
        int error = adcData_.loadFromStream(fileName, is, bytesAvailable, format, convertSamplesPerSec, channels, adcDataSegment_);
        if (error != 0) {
            return false;
        }
        // The channel count may have changed, so the vertical ratio and the scroll maximum are
        // rebuilt before any range is set.
        adcDrawer_.calculateVerticalRatio_();
        scrollBar_.setMaxValues(0, adcData_.getSamples());
        setSelectedRange_(0, 0);
        // Either end may be preset in seconds; an unset end keeps the cleared selection's value.
        // The public setter then clamps and orders them.
        if ((selectedRangeOnLoaded_0_ != Integer.MAX_VALUE) || (selectedRangeOnLoaded_1_ != Integer.MAX_VALUE)) {
            int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
            int selectedOffsetTo = adcData_.selectedOffsetTo_;
            if (selectedRangeOnLoaded_0_ != Integer.MAX_VALUE) {
                selectedOffsetFrom = adcData_.getSamplesPerSec()*selectedRangeOnLoaded_0_;
            }
            if (selectedRangeOnLoaded_1_ != Integer.MAX_VALUE) {
                selectedOffsetTo = adcData_.getSamplesPerSec()*selectedRangeOnLoaded_1_;
            }
            setSelectedRange(selectedOffsetFrom, selectedOffsetTo);
        }
        // The first view spans at most 20 seconds from the start; for example, 44100 Hz limits it
        // to offset 882000.
        int viewingOffsetFrom = 0;
        int viewingOffsetTo = adcData_.getSamples();
        if (viewingOffsetTo > adcData_.getSamplesPerSec()*20) {
            viewingOffsetTo = adcData_.getSamplesPerSec()*20;
        }
        setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
        setViewingRangeV_(adcData_.logicalHighestTop_, adcData_.logicalLowestBottom_);
        if (listener_ != null) {
            listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_FILEFORMAT | AdcViewerListener.ATTRIBUTE_SAMPLESPERSEC | AdcViewerListener.ATTRIBUTE_BITSPERSAMPLE | AdcViewerListener.ATTRIBUTE_CHANNELS | AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
        }
        return true;
    }

    public boolean loadFromFile(String fileName, int format, int convertSamplesPerSec, int channels) {
        InputStream is = null;
        int bytesAvailable = 0;
        boolean loaded = false;
        try {
            if (fileName.startsWith("http://")||fileName.startsWith("https://")||fileName.startsWith("file:/")) {
                URLConnection connection = new URL(fileName).openConnection();
                is = connection.getInputStream();
                // getContentLength gives -1 when the server sends no length, and that value is
                // passed on as the byte count.
                bytesAvailable = connection.getContentLength();
            }else {
                if ((fileName == null) || (fileName.length() == 0)) {
                    return false;
                }
                is = new FileInputStream(fileName);
                // available() is used as the byte count for a local file.
                bytesAvailable = is.available();
            }
            loaded = loadFromStream(fileName, is, bytesAvailable, format, convertSamplesPerSec, channels);
            return loaded;
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            // A started load closes the stream when it is decoded; a failed one is closed here.
            if (is != null && !loaded) {
                try {
                    is.close();
                } catch (IOException e) {
                }
                is = null;
            }
        }
    }

    /**
     * Stops recording and playback so the data does not change while it is written. selectedOnly
     * and selectedChannelOnly are passed to AdcData as they are.
     */
    public boolean saveToStream(String fileName, OutputStream os, int format, boolean selectedOnly, boolean selectedChannelOnly) {
        stopRecording();
        stopPlaying();
        int error = adcData_.saveToStream(fileName, os, format, selectedOnly, selectedChannelOnly);
        if (error != 0) {
            return false;
        }
        if (listener_ != null) {
            listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_FILEFORMAT, 0, 0);
        }
        return true;
    }

    public boolean saveToFile(String fileName, int format, boolean selectedOnly, boolean selectedChannelOnly) {
        OutputStream os = null;
        URLConnection connection = null;
        try {
            // URL-style names are written with a POST request body, which is sent when the
            // response is read.
            if (fileName.startsWith("http://")||fileName.startsWith("https://")||fileName.startsWith("file:/")) {
                connection = new URL(fileName).openConnection();
                connection.setDoOutput(true);
                // A file: URL takes no POST; its connection refuses output with an IOException.
                if (connection instanceof HttpURLConnection)
                    ((HttpURLConnection)connection).setRequestMethod("POST");
                os = connection.getOutputStream();
            }else {
                if ((fileName == null) || (fileName.length() == 0)) {
                    return false;
                }
                // A local path is written through a FileOutputStream, which the finally block
                // closes.
                os = new FileOutputStream(fileName);
            }
            boolean saved = saveToStream(fileName, os, format, selectedOnly, selectedChannelOnly);
            // For a URL, the body is closed and then the response stream is opened and closed,
            // which makes the connection send the request.
            if (connection != null) {
                os.close();
                connection.getInputStream().close();
            }
            return saved;
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
                os = null;
            }
        }
    }

    /**
     * rowIndex -1 picks the first row with no entries, or the last row when every row has some;
     * any other value outside the rows is refused.
     */
    public boolean loadFromSegmentStream(String fileName, InputStream is, int bytesAvailable, String charset, int rowIndex) {
        if ((rowIndex < -1) || (rowIndex >= AdcDrawer.MAX_SEGMENT_COUNT)) {
            return false;
        }
        if (rowIndex == -1) {
            rowIndex = AdcDrawer.MAX_SEGMENT_COUNT - 1;
            for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; ++i) {
                if (adcDataSegment_[i].getCount() == 0) {
                    rowIndex = i;
                    break;
                }
            }
        }
        int error = adcDataSegment_[rowIndex].loadFromStream(fileName, is, bytesAvailable, charset);
        if (error != 0) {
            return false;
        }
        // A file that names no preferred channel, so the row reports -1, is tied to the currently
        // selected channel.
        int selectedChannel = getSelectedChannel();
        if (adcDataSegment_[rowIndex].getPreferredChannel() == -1) {
            adcDataSegment_[rowIndex].setPreferredChannel(selectedChannel);
        }
        redraw();
        // The listener gets the row that was loaded as the segment focus value.
        if (listener_ != null) {
            listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTFOCUS, rowIndex, 0);
        }
        return true;
    }

    /**
     * Opens the name the same way as loadFromFile, but the stream is always closed here after the
     * row has been loaded.
     */
    public boolean loadFromSegmentFile(String fileName, String charset, int rowIndex) {
        InputStream is = null;
        int bytesAvailable = 0;
        try {
            if (fileName.startsWith("http://")||fileName.startsWith("https://")||fileName.startsWith("file:/")) {
                URLConnection connection = new URL(fileName).openConnection();
                is = connection.getInputStream();
                bytesAvailable = connection.getContentLength();
            }else {
                if ((fileName == null) || (fileName.length() == 0)) {
                    return false;
                }
                is = new FileInputStream(fileName);
                bytesAvailable = is.available();
            }
            return loadFromSegmentStream(fileName, is, bytesAvailable, charset, rowIndex);
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
                is = null;
            }
        }
    }

    /**
     * The text is encoded as UTF-8 and decoded with the same charset, so it round-trips; the file
     * name passed on is empty.
     */
    public boolean loadFromSegmentFileData(String fileData, int rowIndex) {
        InputStream is = null;
        int bytesAvailable = 0;
        try {
            is = new ByteArrayInputStream(fileData.getBytes("UTF-8"));
            bytesAvailable = is.available();
            return loadFromSegmentStream("", is, bytesAvailable, "UTF-8", rowIndex);
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
                is = null;
            }
        }
    }

    public void setEditable(boolean enabled) {
        adcData_.setEditable(enabled);
    }

    public boolean isEditable() {
        return adcData_.isEditable();
    }

    public void setModified(boolean enabled) {
        adcData_.setModified(enabled);
    }

    public boolean isModified() {
        return adcData_.isModified();
    }

    /**
     * undoTarget_ 0 means the audio data holds the last edit; n greater than 0 means segment row n
     * - 1 does.
     */
    public boolean canUndo() {
        if (undoTarget_ == 0) {
            return adcData_.canUndo();
        }else {
            return adcDataSegment_[undoTarget_-1].canUndo();
        }
    }

    public boolean canCut() {
        return adcData_.canCut();
    }

    public boolean canCopy() {
        return adcData_.canCopy();
    }

    public boolean canPaste() {
        return adcData_.canPaste();
    }
	public boolean canClear() {
		// クリアできるか？
		return adcData_.canClear();
	}
	/**
	 * Only the target of the last edit is undone.
	 */
	public boolean undo() {
		// Undo
		if (this.undoTarget_ == 0) {
			// adcData_ (Segment は同時)
			if (this.adcData_.undo(this.adcDataSegment_)) {
				// scrollBar_, adcDrawer_
				this.scrollBar_.setMaxValues(0, this.adcData_.getSamples());
				// The restored ranges are pushed back through the private setters so the scroll
				// bars, drawer ratio and listener match the undone data.
				int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
				int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
				this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
				int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
				int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
				this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				// ViewerListener
				if (this.listener_ != null) {
					// データのアタッチ・サイズ (サックリ)
					this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
				}
				// OK
				return true;
			}
		// Segment
		} else {
			// 一つだけ
			if (this.adcDataSegment_[this.undoTarget_ - 1].undo()) {
				// 再描画
				this.redraw();
				// ViewerListener
				if (this.listener_ != null) {
					// 区間のアタッチメント (サックリ)
					this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO, 0, 0);
				}
				// A segment undo changes no samples, so only a redraw and a SEGMENTINFO event are
				// needed.
				return true;
			}
		}
		// NG
		return false;
	}
	// 切り取り
	public boolean cut() {
		// Cut
		if (this.adcData_.cut(this.adcDataSegment_)) {
			// Undo は adcData_ について
			this.undoTarget_ = 0;
			// scrollBar_, adcDrawer_
			this.scrollBar_.setMaxValues(0, this.adcData_.getSamples());
			// The sample count shrank, so the scroll maximum was updated first, and the data's
			// adjusted ranges are then reapplied.
			int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
			int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
			this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
			int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
			this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// ViewerListener
			if (this.listener_ != null) {
				// データのアタッチ・サイズ (サックリ)
				this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
			}
			// OK
			return true;
		}
		// NG
		return false;
	}
	// コピー
	public boolean copy() {
		// Copy
		if (this.adcData_.copy()) {
			// OK
			return true;
		}
		// NG
		return false;
	}
	// 貼り付け
	public boolean paste() {
		// Paste
		if (this.adcData_.paste(this.adcDataSegment_)) {
			// Undo は adcData_ について
			this.undoTarget_ = 0;
			// adcDrawer_
			this.adcDrawer_.calculateVerticalRatio_();
			// scrollBar_, adcDrawer_
			this.scrollBar_.setMaxValues(0, this.adcData_.getSamples());
			// Paste can change the channel count and sample size, which is why the vertical ratio
			// is recomputed and the listener gets those flags.
			int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
			int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
			this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
			int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
			this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// ViewerListener
			if (this.listener_ != null) {
				// データのアタッチ・サイズ (サックリ)
				this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_BITSPERSAMPLE | AdcViewerListener.ATTRIBUTE_CHANNELS | AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
			}
			// OK
			return true;
		}
		// NG
		return false;
	}
	// クリア
	public boolean clear() {
		// Clear
		if (this.adcData_.clear(this.adcDataSegment_)) {
			// Undo は ADC Data について
			this.undoTarget_ = 0;
			// scrollBar_, adcDrawer_
			this.scrollBar_.setMaxValues(0, this.adcData_.getSamples());
			// Like cut: the scroll maximum and ranges are reapplied after the data changed.
			int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
			int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
			this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
			int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
			this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// ViewerListener
			if (this.listener_ != null) {
				// データのアタッチ・サイズ (サックリ)
				this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
			}
			// OK
			return true;
		}
		// NG
		return false;
	}
	// 区間の編集可/否
	public void setSegmentEditable(boolean isEditable, int row) {
		// A row outside 0 to MAX_SEGMENT_COUNT - 1 is ignored without error.
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			this.adcDataSegment_[row].setEditable(isEditable);
		}
	}
	/**
	 * Reports false for a row outside the array.
	 */
	public boolean isSegmentEditable(int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].isEditable();
		}
		return false; 
	}
	// 区間のマークの有/無
	public void setSegmentModified(boolean isModified, int row) {
		// Out-of-range rows are ignored, as in setSegmentEditable.
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			this.adcDataSegment_[row].setModified(isModified);
		}
	}
	public boolean isSegmentModified(int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].isModified();
		}
		return false; 
	}
	// 区間の追加
	public boolean canAddSegmentInfo() {
		// Focus 中は追加しない
		if (this.selectedAdcDataSegmentRowIndex_ != -1) {
			return false;
		}
		// 範囲が指定されていない
		int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
		int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
		if (selectedOffsetFrom == selectedOffsetTo) {
			return false;
		}
		return true;
	}
	public int addSegmentInfo() {
		// Focus 中は追加しない
		if (this.selectedAdcDataSegmentRowIndex_ != -1) {
			return -1;
		}
		// 範囲が指定されていない
		int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
		int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
		if (selectedOffsetFrom == selectedOffsetTo) {
			return -1;
		}
		// Row の選択 (空き Row か希望 Channel が一致する Row のうち、Focus 中の Row または最小の Row)
		int selectedChannel            = this.adcData_.getSelectedChannel();
		// If no row is empty or matches the channel, the entry goes to the last row.
		int selectedAdcDataSegmentRow = AdcDrawer.MAX_SEGMENT_COUNT - 1;
		for (int row = 0; row < AdcDrawer.MAX_SEGMENT_COUNT; row += 1) {
			// Candidate rows are empty or already tied to the selected channel. A candidate
			// holding the focus wins at once; otherwise the first candidate found is the lowest
			// one. For example, with row 0 tied to channel 1 and row 1 empty, channel 0 goes to
			// row 1.
			if (this.adcDataSegment_[row].getCount() == 0 || this.adcDataSegment_[row].getPreferredChannel() == selectedChannel) {
				// Focus 中
				if (this.adcDataSegment_[row].getFocus() != -1) {
					selectedAdcDataSegmentRow = row;
					break;
				}
				// 最小の Row
				if (selectedAdcDataSegmentRow > row) {
					selectedAdcDataSegmentRow = row;
				}
			}
		}
		// 区間数 = 0 なら Channel を設定する
		if (this.adcDataSegment_[selectedAdcDataSegmentRow].getCount() == 0) {
			this.adcDataSegment_[selectedAdcDataSegmentRow].setPreferredChannel(selectedChannel);
		}
		// Start〜End (秒) を追加
		int index = this.adcDataSegment_[selectedAdcDataSegmentRow].addInfo((float)selectedOffsetFrom / this.adcData_.getSamplesPerSec(), (float)selectedOffsetTo / this.adcData_.getSamplesPerSec(), null, false);
		if (index != -1) {
			// Undo
			this.undoTarget_ = 1 + selectedAdcDataSegmentRow;
			// 選択状態を解除・追加
			for (int row = 0; row < AdcDrawer.MAX_SEGMENT_COUNT; row += 1) {
				this.adcDataSegment_[row].setFocus(-1);
			}
			if (this.adcDataSegment_[selectedAdcDataSegmentRow].setFocus(index)) {
				// 区間の選択
				this.selectedAdcDataSegmentRowIndex_ = selectedAdcDataSegmentRow;
				// Channel
				int channel = this.adcDataSegment_[selectedAdcDataSegmentRow].getPreferredChannel();
				// The selected channel follows the row's channel, which may change what is drawn
				// as selected.
				this.setSelectedChannel(channel);
				// 再描画
				this.redraw();
				// ViewerListener (サックリ)
				if (this.listener_ != null) {
					this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO | AdcViewerListener.ATTRIBUTE_SEGMENTFOCUS, this.selectedAdcDataSegmentRowIndex_, 0);
				}
				// 区間の新しい Index
				return index;
			}
		}
		return -1;
	}
	// 区間の削除
	public boolean canRemoveSegmentInfo() {
		// Focus なしなら削除しない
		if (this.selectedAdcDataSegmentRowIndex_ == -1) {
			return false;
		}
		return true;
	}
	public int removeSegmentInfo() {
		// Focus なしなら削除しない
		if (this.selectedAdcDataSegmentRowIndex_ == -1) {
			return -1;
		}
		// Removes the entry that getFocus reports for the selected row.
		int index = this.adcDataSegment_[this.selectedAdcDataSegmentRowIndex_].removeInfo(this.getFocus(this.selectedAdcDataSegmentRowIndex_), false);
		if (index != -1) {
			// Undo
			this.undoTarget_ = 1 + this.selectedAdcDataSegmentRowIndex_;
			// 選択状態を解除
			this.selectedAdcDataSegmentRowIndex_ = -1;
			// 再描画
			this.redraw();
			// ViewerListener (サックリ)
			if (this.listener_ != null) {
				// The row value sent is -1, because the focus was just dropped; the third argument
				// is 1.
				this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO | AdcViewerListener.ATTRIBUTE_SEGMENTFOCUS, this.selectedAdcDataSegmentRowIndex_, 1);
			}
			// 削除された区間の index
			return index;
		}
		return -1;
	}
	// 区間の情報の設定
	public boolean setSegmentInfo(int index, float start, float end, String text, int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			// The setter is told not to record its own undo step here; undoTarget_ then points at
			// this row.
			if (this.adcDataSegment_[row].setInfo(index, start, end, text, false)) {
				// Undo
				this.undoTarget_ = 1 + row;
				// 再描画
				this.redraw();
				// ViewerListener (サックリ)
				if (this.listener_ != null) {
					this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO, 0, 0);
				}
				// OK
				return true;
			}
		}
		// NG
		return false;
	}
	// 区間の情報
	public float getSegmentInfo_startTime(int index, int row) {
		// These getters return 0, 0, null or 0 for a row outside the array and do no index
		// checking of their own.
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].getInfo_startTime(index);
		}
		return 0.0f;
	}
	public float getSegmentInfo_endTime(int index, int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].getInfo_endTime(index);
		}
		return 0.0f;
	}
	public String getSegmentInfo_text(int index, int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].getInfo_text(index);
		}
		return null;
	}
	public int getSegmentInfo_align(int index, int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].getInfo_align(index);
		}
		return 0;
	}
	// 区間の個数 (row == -1 なら全 Row の合計)
	public int getSegmentInfoCount(int row) {
		// -1 sums the entries over all rows; any other bad row gives -1.
		if (row == -1) {
			int segmentInfoCount = 0;
			for (int r = 0; r < AdcDrawer.MAX_SEGMENT_COUNT; r += 1) {
				segmentInfoCount += this.adcDataSegment_[r].getCount();
			}
			return segmentInfoCount;
		}
		else if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			return this.adcDataSegment_[row].getCount();
		}
		//Error
		return -1;
	}
	// 区間を選択する
	// ViewingOffsetFromTo の変更、再描画
	public boolean setFocus(int index, int row) {
		// Focuses one entry, selects its span, moves the view to it if needed, and switches to its
		// channel. It returns false for a bad row or when the row refuses the index.
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			// 選択状態を解除・追加
			for (int r = 0; r < AdcDrawer.MAX_SEGMENT_COUNT; r += 1) {
				this.adcDataSegment_[r].setFocus(-1);
			}
			if (this.adcDataSegment_[row].setFocus(index)) {
				float start = this.adcDataSegment_[row].getInfo_startTime(index);
				float end   = this.adcDataSegment_[row].getInfo_endTime(index);
				// Offset に変換する
				int selectFrom = (int)(start * this.adcData_.getSamplesPerSec() + 0.5f);
				int selectTo   = (int)(end   * this.adcData_.getSamplesPerSec() + 0.5f);
				if (selectFrom < 0) {
					selectFrom   = 0;
				}
				if (selectTo   > this.adcData_.getSamples()) {
					selectTo     = this.adcData_.getSamples();
				}
				// 表示範囲外なら区間が中央に表示されるようにする
				int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
				int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
				// When the span is not fully in view, the view keeps its width and is centred on
				// the span, then pushed back inside the data. For example, view 0 to 1000 and span
				// 3000 to 3400 give diff 2700 and view 2700 to 3700, which becomes 2500 to 3500 if
				// there are only 3500 samples.
				if (selectFrom < viewingOffsetFrom || selectTo > viewingOffsetTo) {
					// これでセグメントの中央 − 表示の中央の距離
					int diff = (selectFrom + selectTo) / 2 - (viewingOffsetFrom + viewingOffsetTo) / 2;
					// 動かす
					int viewingOffsetFrameSize = viewingOffsetTo - viewingOffsetFrom;
					viewingOffsetFrom += diff;
					viewingOffsetTo   += diff;
					if (diff > 0) {
						if (viewingOffsetTo > this.adcData_.getSamples()) {
							viewingOffsetFrom = this.adcData_.getSamples() - viewingOffsetFrameSize;
							viewingOffsetTo   = this.adcData_.getSamples();
						}
					} else {
						if (viewingOffsetFrom < 0) {
							viewingOffsetFrom = 0;
							viewingOffsetTo   = viewingOffsetFrameSize;
						}
					}
					this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				}
				// 区間の選択・範囲
				this.selectedAdcDataSegmentRowIndex_ = -1;
				this.setSelectedRange_(selectFrom, selectTo, row);
				// Channel
				int channel = this.adcDataSegment_[row].getPreferredChannel();
				this.setSelectedChannel(channel);
				// 再描画
				this.redraw();
				// OK
				return true;
			}
		}
		// NG
		return false;
	}
	/**
	 * Reports a focus only for the row tied to the selection, so a focus left in another row reads
	 * as -1.
	 */
	public int getFocus(int row) {
		if (0 <= row && row < AdcDrawer.MAX_SEGMENT_COUNT) {
			if (row == this.selectedAdcDataSegmentRowIndex_) {
				return this.adcDataSegment_[row].getFocus();
			}
			// なし
			return -1;
		}
		//Error
		return -1;
	}
	// 次/前の区間を選択する
	public boolean moveFocus(int forwardOrBackward) {
		// 区間の総数と、最初に見つかった Focus 中の区間
		int adcDataSegmentCount = 0;
		// Starts from the first focused entry, or row 0 entry 0 if nothing is focused. The count
		// stops at that row, but a focused row has entries, so a zero count still means every row
		// is empty.
		int rowWas                       = 0;
		int indexWas                     = 0;
		for (int row = 0; row < AdcDrawer.MAX_SEGMENT_COUNT; row += 1) {
			adcDataSegmentCount += this.adcDataSegment_[row].getCount();
			int index                     = this.adcDataSegment_[row].getFocus();
			if (index != -1) {
				rowWas   = row;
				indexWas = index;
				break;
			}
		}
		// areAllAdcDataSegmentEmpty
		if (adcDataSegmentCount == 0) {
			// NG
			return false;
		}
		// 選択状態を解除
		for (int row = 0; row < AdcDrawer.MAX_SEGMENT_COUNT; row += 1) {
			// Focus is cleared everywhere before the search; if nothing is selectable the method
			// returns false with no focus left.
			this.adcDataSegment_[row].setFocus(-1);
		}
		int retry = 0;
		int row   = rowWas;
		int index = indexWas;
		// はじめはまだ選択されていないから、スタート位置の区間も候補にする
		if (this.selectedAdcDataSegmentRowIndex_ == -1) {
			if (forwardOrBackward > 0) {
				-- index;
			} else {
				++ index;
			}
			++ retry;
		}
		do {
			// 次/前へ
			if (forwardOrBackward > 0) {
				++ index;
			} else {
				-- index;
			}
			// Row の間をまたがって
			if (forwardOrBackward > 0) {
				// Moving past a row's last entry goes to entry 0 of the next row, wrapping to row
				// 0. Empty rows are skipped because their last index is -1. The zero-count check
				// above keeps this from looping forever.
				for (; index > this.adcDataSegment_[row].getCount() - 1; index = 0) {
					if (++ row > AdcDrawer.MAX_SEGMENT_COUNT - 1) {
						row -= AdcDrawer.MAX_SEGMENT_COUNT;
					}
				}
			} else {
				// Backward mirror: before entry 0 goes to the last entry of the previous row,
				// wrapping to the last row.
				for (; index < 0; index = this.adcDataSegment_[row].getCount() - 1) {
					if (-- row < 0) {
						row += AdcDrawer.MAX_SEGMENT_COUNT;
					}
				}
			}
			float start = this.adcDataSegment_[row].getInfo_startTime(index);
			float end   = this.adcDataSegment_[row].getInfo_endTime(index);
			// Offset に変換する
			int selectFrom = (int)(start * this.adcData_.getSamplesPerSec() + 0.5f);
			int selectTo   = (int)(end   * this.adcData_.getSamplesPerSec() + 0.5f);
			if (selectFrom < 0) {
				selectFrom   = 0;
			}
			if (selectTo   > this.adcData_.getSamples()) {
				selectTo     = this.adcData_.getSamples();
			}
			// Start がデータ内にある区間だけを選択する
			if (selectFrom < this.adcData_.getSamples() && this.adcDataSegment_[row].setFocus(index)) {
				// 表示範囲外なら区間が中央に表示されるようにする
				int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
				int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
				if (selectFrom < viewingOffsetFrom || selectTo > viewingOffsetTo) {
					// これでセグメントの中央 − 表示の中央の距離
					int diff = (selectFrom + selectTo) / 2 - (viewingOffsetFrom + viewingOffsetTo) / 2;
					// 動かす
					int viewingOffsetFrameSize = viewingOffsetTo - viewingOffsetFrom;
					viewingOffsetFrom += diff;
					viewingOffsetTo   += diff;
					if (diff > 0) {
						if (viewingOffsetTo > this.adcData_.getSamples()) {
							viewingOffsetFrom = this.adcData_.getSamples() - viewingOffsetFrameSize;
							viewingOffsetTo   = this.adcData_.getSamples();
						}
					} else {
						if (viewingOffsetFrom < 0) {
							viewingOffsetFrom = 0;
							viewingOffsetTo   = viewingOffsetFrameSize;
						}
					}
					this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				}
				// 区間の選択・範囲
				this.selectedAdcDataSegmentRowIndex_ = -1;
				this.setSelectedRange_(selectFrom, selectTo, row);
				// Channel
				int channel = this.adcDataSegment_[row].getPreferredChannel();
				this.setSelectedChannel(channel);
				// 再描画
				this.redraw();
				// OK
				return true;
			}
		// 一周したら終わり
		} while (row != rowWas || index != indexWas || retry -- > 0);
		// NG
		return false;
	}
	// ---------- Recording ----------
	// Recoding
	public boolean isRecording() {
		// Asks without the continuous-only filter, so it covers any recording state the recorder
		// reports.
		return this.adcRecorder_.isRecording(false);
	}
	public boolean isRecording(boolean continuousOnly) {
		return this.adcRecorder_.isRecording(continuousOnly);
	}
	public boolean isRecordingPausing() {
		return this.adcRecorder_.isPausing();
	}
	// Recording Mode と範囲
	public int getRecordingMode() {
		// The recorder's mode also gates setViewMode and setSpectralGuideVisible: mode 1 refuses
		// view mode 1 and the spectral guide.
		return this.adcRecorder_.getRecordingMode();
	}
	public int getRecordingOffsetFrom() {
		return this.adcRecorder_.getRecordingOffsetFrom();
	}
	public int getRecordingOffsetTo() {
		return this.adcRecorder_.getRecordingOffsetTo();
	}
	// Recording
	public boolean record() {
		// Recording の直前に Playing をストップ
		if (this.isPlaying(true) == true) {
			this.stopPlaying();
		}
		// Recording
		if (this.adcRecorder_.record() == true) {
			// Undo は adcData_ について
			this.undoTarget_ = 0;
			// OK
			return true;
		}
		// NG
		return false;
	}
	public boolean stopRecording() {
		return this.adcRecorder_.stop(false);
	}
	public boolean pauseRecording() {
		// The listener is told directly when the recorder accepts the pause.
		if (this.adcRecorder_.pause() == true) {
			if (this.listener_ != null) {
				this.listener_.recorderPaused();
			}
			return true;
		}
		return false;
	}
	public boolean resumeRecording() {
		if (this.adcRecorder_.resume()) {
			if (this.listener_ != null) {
				this.listener_.recorderResumed();
			}
			return true;
		}
		return false;
	}
	// ---------- Playing ----------
	// Playing
	public boolean isPlaying() {
		return this.adcPlayer_.isPlaying(false);
	}
	public boolean isPlaying(boolean continuousOnly) {
		return this.adcPlayer_.isPlaying(continuousOnly);
	}
	public boolean isPlayingPausing() {
		return this.adcPlayer_.isPausing();
	}
	// Playing
	public int getPlayingOffsetFrom() {
		return this.adcPlayer_.getPlayingOffsetFrom();
	}
	public int getPlayingOffsetTo() {
		return this.adcPlayer_.getPlayingOffsetTo();
	}
	public int getPlayingOffset() {
		return this.adcPlayer_.getPlayingOffset();
	}
	public int getPlayingChannel() {
		return this.adcPlayer_.getPlayingChannel();
	}
	// Playing
	public boolean play() {
		// Recording 中は一時停止中のみ Playing
		if (this.isRecording() == true) {
			// Playing
			if (this.isRecordingPausing() == true && this.adcPlayer_.play() == true) 
			{
				// OK
				return true;
			}
		} else {
			// Playing
			if (this.adcPlayer_.play() == true) {
				// OK
				return true;
			}
		}
		// NG
		return false;
	}
	public boolean stopPlaying() {
		return this.adcPlayer_.stop(false);
	}
	public boolean pausePlaying() {
		if (this.adcPlayer_.pause() == true) {
			if (this.listener_ != null) {
				this.listener_.playerPaused();
			}
			return true;
		}
		return false;
	}
	public boolean resumePlaying() {
		if (this.adcPlayer_.resume()) {
			if (this.listener_ != null) {
				this.listener_.playerResumed();
			}
			return true;
		}
		return false;
	}
	// Playing Loop
	public void setPlayingLoop(boolean isPlayingLoop) {
		// Only a real change is stored and announced.
		if (this.adcData_.isPlayingLoop() != isPlayingLoop) {
			this.adcData_.setPlayingLoop(isPlayingLoop);
			if (this.listener_ != null) {
				this.listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_PLAYINGLOOP, 0, 0);
			}
		}
	}
	public boolean isPlayingLoop() {
		return this.adcData_.isPlayingLoop();
	}
	// Playing Volume
	public void changePlayingVolumeUp() {
		// Playing Volume (今の音量より大きい最初の段階)
		float playingVolume = this.getPlayingVolume();
		// Finds the first step strictly above the current volume, or the last step. Since no
		// volume is below 0.0, the index is at least 1, so the divisions below never divide by
		// zero. For example, 1.0 gives 1.2.
		int   index0        = 0;
		for (; index0 < _playingVolumes.length - 1 && !(playingVolume < _playingVolumes[index0]); ++ index0) {}
		// Playing Balance
		float balance = this.getPlayingVolumeBalance();
		// With a balance, the quieter side (volume times 1 + balance) is also raised to its next
		// step, and the balance is recomputed against the new volume. For example, 1.0 at -0.5 has
		// a quiet side of 0.5, which rises to 0.6, and 0.6 / 1.2 - 1 keeps -0.5.
		if (balance < - 0.001f) {
			float volume = playingVolume * (1.0f + balance);
			int   index1 = 0;
			for (; index1 < _playingVolumes.length - 1 && !(volume < _playingVolumes[index1] - 0.001f); ++ index1) {}
			this.setPlayingVolumeBalance(_playingVolumes[index1] / _playingVolumes[index0] - 1.0f);
		} else {
			if (balance > 0.001f) {
				float volume = playingVolume * (1.0f - balance);
				int   index1 = 0;
				for (; index1 < _playingVolumes.length - 1 && !(volume < _playingVolumes[index1] - 0.001f); ++ index1) {}
				this.setPlayingVolumeBalance(1.0f - _playingVolumes[index1] / _playingVolumes[index0]);
			}
		}
		// Playing Volume
		this.setPlayingVolume(_playingVolumes[index0]);
	}
	public void changePlayingVolumeDown() {
		float playingVolume = getPlayingVolume();
		// Finds the largest step strictly below the current volume, or index 0.
		int i = _playingVolumes.length - 1;
		for (; (i > 0) && (!(playingVolume > _playingVolumes[i])); i--) {}
		// At volume zero no ratio of the sides holds, so the balance is kept.
		float playingVolumeBalance = (i > 0) ? getPlayingVolumeBalance() : 0;
		// The quieter side drops to the next step below it, with a 0.001 margin. For example, 1.2
		// at -0.5 has a quiet side of 0.6, which drops to 0.5, and 0.5 / 1.0 - 1 gives -0.5.
		if (playingVolumeBalance < -0.001f) {
			float tmp = playingVolume * (1+playingVolumeBalance);
			int j = _playingVolumes.length - 1;
			for (; (j > 0) && (!(tmp > _playingVolumes[j]+0.001f)); j--) {}
			setPlayingVolumeBalance(_playingVolumes[j] / _playingVolumes[i] - 1);
		}else if (playingVolumeBalance > 0.001f) {
			float tmp = playingVolume * (1-playingVolumeBalance);
			int j = _playingVolumes.length - 1;
			for (; (j > 0) && (!(tmp > _playingVolumes[j]+0.001f)); j--) {}
			setPlayingVolumeBalance(1 - _playingVolumes[j] / _playingVolumes[i]);
		}
		this.setPlayingVolume(_playingVolumes[i]);
	}
	public void setPlayingVolume(float playingVolume) {
		// singleオーダーで比較
		if (adcData_.getPlayingVolume() != playingVolume) {
			adcData_.setPlayingVolume(playingVolume);
			this.redraw(2);
			if (listener_ != null) {listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_PLAYINGVOLUME,0,0);}
		}
	}
	public float getPlayingVolume() {
		return adcData_.getPlayingVolume();
	}

	public void changePlayingVolumeBalanceUp() {
		float playingVolume = getPlayingVolume();
		float playingVolumeBalance = getPlayingVolumeBalance();
		// At volume zero no ratio of the sides holds, so the balance is kept.
		if (playingVolume == 0) return;
		// Moves the balance toward positive by one volume step of the side being changed. For
		// example, volume 1.0 at -0.5 raises the quiet side from 0.5 to 0.6, giving -0.4. At 0 or
		// above it lowers the other side, so 1.0 at 0 gives 1 - 0.9, which is 0.1.
		if (playingVolumeBalance < 0) {
			float tmp = playingVolume * (1+playingVolumeBalance);
			int j = 0;
			for (; (j < _playingVolumes.length - 1) && (!(tmp < _playingVolumes[j]-0.001f)); j++) {}
			setPlayingVolumeBalance(_playingVolumes[j] / playingVolume - 1);
		}else {
			float tmp = playingVolume * (1-playingVolumeBalance);
			int j = _playingVolumes.length - 1;
			for (; (j > 0) && (!(tmp > _playingVolumes[j]+0.001f)); j--) {}
			setPlayingVolumeBalance(1 - _playingVolumes[j] / playingVolume);
		}
	}
	public void changePlayingVolumeBalanceDown() {
		float playingVolume = getPlayingVolume();
		float playingVolumeBalance = getPlayingVolumeBalance();
		// Mirror of changePlayingVolumeBalanceUp toward negative; at volume 0 nothing changes.
		if (playingVolume == 0) return;
		if (playingVolumeBalance > 0) {
			float tmp = playingVolume * (1-playingVolumeBalance);
			int j = 0;
			for (; (j < _playingVolumes.length - 1) && (!(tmp < _playingVolumes[j]-0.001f)); j++) {}
			setPlayingVolumeBalance(1 - _playingVolumes[j] / playingVolume);
		}else {
			float tmp = playingVolume * (1+playingVolumeBalance);
			int j = _playingVolumes.length - 1;
			for (; (j > 0) && (!(tmp > _playingVolumes[j]+0.001f)); j--) {}
			setPlayingVolumeBalance(_playingVolumes[j] / playingVolume - 1);
		}
	}
	public void setPlayingVolumeBalance(float playingVolumeBalance) {
		// singleオーダーで比較
		if (adcData_.getPlayingVolumeBalance() != playingVolumeBalance) {
			adcData_.setPlayingVolumeBalance(playingVolumeBalance);
			this.redraw(2);
			if (listener_ != null) {listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_PLAYINGVOLUMEBALANCE,0,0);}
		}
	}
	public float getPlayingVolumeBalance() {
		return adcData_.getPlayingVolumeBalance();
	}
	public void changePlayingSpeedUp() {
		float playingSpeed = getPlayingSpeed();
		int i = 0;
		// The first step strictly above the current speed, capped at 2.4; a speed off the table
		// such as 1.1 goes to 1.2.
		for (; (i < _playingSpeeds.length - 1) && (!(playingSpeed < _playingSpeeds[i])); i++) {}
		this.setPlayingSpeed(_playingSpeeds[i]);
	}
	public void changePlayingSpeedDown() {
		float playingSpeed = getPlayingSpeed();
		int i = _playingSpeeds.length - 1;
		// The largest step strictly below, floored at 0.5.
		for (; (i > 0) && (!(playingSpeed > _playingSpeeds[i])); i--) {}
		this.setPlayingSpeed(_playingSpeeds[i]);
	}
	public void setPlayingSpeed(float playingSpeed) {
		// singleオーダーで比較
		if (adcData_.getPlayingSpeed() != playingSpeed) {
			adcData_.setPlayingSpeed(playingSpeed);
			this.redraw(2);
			if (listener_ != null) {listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_PLAYINGSPEED,0,0);}
		}
	}
	public float getPlayingSpeed() {
		return adcData_.getPlayingSpeed();
	}
	// 選択範囲を表示領域に納める。
	public boolean zoom() {
		// Fits the view to the selection, at least 30 samples wide and centred on it. With no
		// selection it halves the view like zoomIn.
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		if (selectedSamplePosFrom == selectedSamplePosTo) {
			return this.zoomIn();		// 選択範囲なし
		}
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int viewingSamples = viewingSamplePosTo - viewingSamplePosFrom;
		// Nothing changes if the view is already 30 samples or less, or already equals the
		// selection. For example, a selection of 100 to 110 widens to 30, and incsize 20 gives 90
		// to 120.
		if ((viewingSamples > 30) &&
			((viewingSamplePosFrom != selectedSamplePosFrom) || (viewingSamplePosTo != selectedSamplePosTo))) { 
			viewingSamples = selectedSamplePosTo - selectedSamplePosFrom;
			if (viewingSamples < 30) {viewingSamples = 30;}
			int incsize = (viewingSamples - (selectedSamplePosTo - selectedSamplePosFrom));	// selected center
			viewingSamplePosFrom = selectedSamplePosFrom - incsize/2;	
			viewingSamplePosTo = selectedSamplePosTo + (incsize - incsize/2);
			if (viewingSamplePosFrom < 0) {
				viewingSamplePosFrom = 0; viewingSamplePosTo = viewingSamples;
			}
			if (viewingSamplePosTo > adcData_.getSamples()) {
				viewingSamplePosFrom = adcData_.getSamples() - viewingSamples;
				viewingSamplePosTo = adcData_.getSamples();
			}
			this.setViewingRange_(viewingSamplePosFrom,viewingSamplePosTo);
			this.setToolTipText(null);
		}
		// True when the width (the new one, or the current one if nothing changed) is still above
		// 30, meaning another zoom in is possible.
		return (viewingSamples > 30);
	}
	public boolean zoomIn() {
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int viewingSamples = viewingSamplePosTo - viewingSamplePosFrom;
		// Halves the view around the centre of the selection, at least 30 samples. For example,
		// view 0 to 1000 and selection 400 to 600 give 250 samples at 375 to 625; an edge overrun
		// slides the window back inside.
		if (viewingSamples > 30) {
			viewingSamples = viewingSamples/2;
			if (viewingSamples < 30) {viewingSamples = 30;}
			viewingSamplePosFrom = (selectedSamplePosFrom + selectedSamplePosTo)/2 - viewingSamples/2;
			viewingSamplePosTo = (selectedSamplePosFrom + selectedSamplePosTo)/2 + (viewingSamples-viewingSamples/2);
			if (viewingSamplePosFrom < 0) {
				viewingSamplePosFrom = 0; viewingSamplePosTo = viewingSamples;
			}
			if (viewingSamplePosTo > adcData_.getSamples()) {
				viewingSamplePosFrom = adcData_.getSamples() - viewingSamples;
				viewingSamplePosTo = adcData_.getSamples();
			}
			this.setViewingRange_(viewingSamplePosFrom,viewingSamplePosTo);
			this.setToolTipText(null);
		}
		return (viewingSamples > 30);
	}
	public boolean zoomOut() {
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int viewingSamples = viewingSamplePosTo - viewingSamplePosFrom;
		// Doubles the width around the current centre, capped at the whole data. For example, 375
		// to 625 in 1000 samples becomes 250 to 750.
		if (viewingSamples < adcData_.getSamples()) {
			viewingSamples = 2*viewingSamples;
			if (viewingSamples > adcData_.getSamples()) {viewingSamples = adcData_.getSamples();}
			int incsize = (viewingSamples - (viewingSamplePosTo-viewingSamplePosFrom));
			viewingSamplePosFrom -= incsize/2;
			viewingSamplePosTo += (incsize - incsize/2);
			if (viewingSamplePosFrom < 0) {
				viewingSamplePosFrom = 0; viewingSamplePosTo = viewingSamples;
			}
			if (viewingSamplePosTo > adcData_.getSamples()) {
				viewingSamplePosFrom = adcData_.getSamples() - viewingSamples;
				viewingSamplePosTo = adcData_.getSamples();
			}
			this.setViewingRange_(viewingSamplePosFrom,viewingSamplePosTo);
			this.setToolTipText(null);
		}
		return (viewingSamples < adcData_.getSamples());
	}
	public void zoomFull() {
		this.setViewingRange_(0,adcData_.getSamples());
		this.setToolTipText(null);
	}
	public boolean zoomRange(int widthPerSec) {
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		// widthPerSec is pixels per second, with 400 used for 0 or less. For example, 8000 Hz, a
		// data width of 800 and 400 give 16000 samples centred on the selection.
		if (widthPerSec <= 0) {widthPerSec = 400;}
		int viewingSamples = adcData_.getSamplesPerSec() * (dataWidth_)/widthPerSec;
		if (viewingSamples > adcData_.getSamples()) {viewingSamples = adcData_.getSamples();}
		viewingSamplePosFrom = (selectedSamplePosFrom + selectedSamplePosTo)/2 - viewingSamples/2;
		viewingSamplePosTo = (selectedSamplePosFrom + selectedSamplePosTo)/2 + (viewingSamples-viewingSamples/2);
		// 選択位置を基準に表示
		if (viewingSamplePosFrom < 0) {
			viewingSamplePosFrom = 0; viewingSamplePosTo = viewingSamples;
		}
		if (viewingSamplePosTo > adcData_.getSamples()) {
			viewingSamplePosFrom = adcData_.getSamples() - viewingSamples;
			viewingSamplePosTo = adcData_.getSamples();
		}
		this.setViewingRange_(viewingSamplePosFrom,viewingSamplePosTo);
		this.setToolTipText(null);
		return (viewingSamples < adcData_.getSamples());
	}
	public boolean zoomV() {
		return this.zoomInV();
	}
	/**
	 * Halves the height around its centre, at least 60. For example, 1000 to -1000 becomes 500 to
	 * -500. An overrun at either logical limit slides the window back.
	 */
	public boolean zoomInV() {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		int viewingHeight = viewingTop - viewingBottom;
		if (viewingHeight > 60) {
			viewingHeight = viewingHeight/2;
			if (viewingHeight < 60) {viewingHeight = 60;}
			int incsize = (viewingTop-viewingBottom - viewingHeight);
			viewingTop -= incsize/2;
			viewingBottom += (incsize - incsize/2);
			if (viewingTop > adcData_.logicalHighestTop_) {
				viewingTop = adcData_.logicalHighestTop_;
				viewingBottom = adcData_.logicalHighestTop_ - viewingHeight;
			}
			if (viewingBottom < adcData_.logicalLowestBottom_) {
				viewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
				viewingBottom = adcData_.logicalLowestBottom_;
			}
			this.setViewingRangeV_(viewingTop,viewingBottom);
		}
		return (viewingHeight > 60);
	}
	public boolean zoomOutV() {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		int viewingHeight = viewingTop - viewingBottom;
		// Doubles the height around its centre, capped at the full logical range.
		if (viewingHeight < (adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_)) {
			viewingHeight = 2*viewingHeight;
			if (viewingHeight > (adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_)) {
				viewingHeight = adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_;
			}
			int incsize = (viewingHeight - (viewingTop-viewingBottom));
			viewingTop += incsize/2;
			viewingBottom -= (incsize - incsize/2);
			if (viewingTop > adcData_.logicalHighestTop_) {
				viewingTop = adcData_.logicalHighestTop_;
				viewingBottom = adcData_.logicalHighestTop_ - viewingHeight;
			}
			if (viewingBottom < adcData_.logicalLowestBottom_) {
				viewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
				viewingBottom = adcData_.logicalLowestBottom_;
			}
			this.setViewingRangeV_(viewingTop,viewingBottom);
		}
		return (viewingHeight < (adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_));
	}
	public void zoomFullV() {
		this.setViewingRangeV_(adcData_.logicalHighestTop_,adcData_.logicalLowestBottom_);
	}
	public boolean zoomRangeV(int heightPerLogicalHeight) {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		if (heightPerLogicalHeight <= 0) {heightPerLogicalHeight = 400;}
		// heightPerLogicalHeight is the pixel height for the whole logical range. A range of 1000
		// with dataHeight_ 200 and 400 per range shows 500.
		int viewingHeight = (adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_) * (dataHeight_)/heightPerLogicalHeight;
		if (viewingHeight > (adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_)) {
			viewingHeight = adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_;
		}
		// The new height is centred on the current vertical centre, then pushed back inside the
		// logical limits.
		int incsize = (viewingHeight - (viewingTop-viewingBottom));
		viewingTop += incsize/2;			// vCenterに合わせて
		viewingBottom -= (incsize - incsize/2);
		if (viewingTop > adcData_.logicalHighestTop_) {
			viewingTop = adcData_.logicalHighestTop_;
			viewingBottom = adcData_.logicalHighestTop_ - viewingHeight;
		}
		if (viewingBottom < adcData_.logicalLowestBottom_) {
			viewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
			viewingBottom = adcData_.logicalLowestBottom_;
		}
		this.setViewingRangeV_(viewingTop,viewingBottom);
		return (viewingHeight < (adcData_.logicalHighestTop_-adcData_.logicalLowestBottom_));
	}
	/**
	 * range 0 moves the caret (both ends), 1 moves only the start and 2 only the end; a moved
	 * selection edge also rewrites the focused segment's times.
	 */
	public boolean moveLeft(int range) {
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int oldViewingSamplePosFrom = viewingSamplePosFrom;
		int oldViewingSamplePosTo = viewingSamplePosTo;
		int currentOffset = ((range == 2) ? selectedSamplePosTo : selectedSamplePosFrom);
		// Already has a comment; the off-screen offset first brings the view to it, keeping the
		// width.
		if ((currentOffset < viewingSamplePosFrom) || (currentOffset > viewingSamplePosTo)) {	// 選択位置が画面内にない場合、中心に持ってくる。
			int incsize = (currentOffset - (viewingSamplePosTo+viewingSamplePosFrom)/2);
			int leng = viewingSamplePosTo - viewingSamplePosFrom;
			viewingSamplePosFrom += incsize;
			viewingSamplePosTo += incsize;
			if (incsize > 0) {
				if (viewingSamplePosTo > adcData_.getSamples()) {
					viewingSamplePosFrom = adcData_.getSamples() - leng;
					viewingSamplePosTo = adcData_.getSamples();
				}
			}else {
				if (viewingSamplePosFrom < 0) {
					viewingSamplePosFrom = 0; viewingSamplePosTo = leng;
				}
			}
			this.setViewingRange_(viewingSamplePosFrom,viewingSamplePosTo);
		}
		// Steps one pixel left through the drawer's conversion; when one pixel covers less than a
		// sample the result equals the start, so one sample is taken instead.
		int newOffset = adcDrawer_.dotToOffset_(adcDrawer_.offsetToDot_(currentOffset,false)-1,false);
		if (newOffset == currentOffset) {newOffset--;}	// 左(-1)の微妙な移動
		if (newOffset < 0) {newOffset = 0;}
		if (newOffset != currentOffset) {	
			// A step past the left edge shifts the view half a width to the left (incsize is
			// negative here).
			if (newOffset < viewingSamplePosFrom) {
				int incsize = (viewingSamplePosFrom-viewingSamplePosTo)/2;	// vCenter移動
				int leng = viewingSamplePosTo - viewingSamplePosFrom;
				viewingSamplePosFrom += incsize;
				viewingSamplePosTo += incsize;
				if (incsize > 0) {
					if (viewingSamplePosTo > adcData_.getSamples()) {
						viewingSamplePosFrom = adcData_.getSamples() - leng;
						viewingSamplePosTo = adcData_.getSamples();
					}
				}else {
					if (viewingSamplePosFrom < 0) {
						viewingSamplePosFrom = 0; viewingSamplePosTo = leng;
					}
				}
				this.setViewingRange_(viewingSamplePosFrom,viewingSamplePosTo);
			}
			if (range != 2) {selectedSamplePosFrom = newOffset;}
			if (range != 1) {selectedSamplePosTo = newOffset;}
			// Only edge moves keep the segment row; a plain caret move passes -1 and drops the
			// segment focus.
			this.setSelectedRange_(selectedSamplePosFrom,selectedSamplePosTo,(range != 0) ? selectedAdcDataSegmentRowIndex_ : -1);
			// Moving an edge of the focused segment writes its new times in seconds and points
			// undo at that row.
			if ((this.selectedAdcDataSegmentRowIndex_ != -1) && (range != 0)) {
				int index = this.getFocus(this.selectedAdcDataSegmentRowIndex_);
				float startTime = (float)selectedSamplePosFrom / adcData_.getSamplesPerSec();
				float endTime = (float)selectedSamplePosTo / adcData_.getSamplesPerSec();
				if (adcDataSegment_[this.selectedAdcDataSegmentRowIndex_].setInfo(index, startTime , endTime , null, false)) {
					this.undoTarget_ = 1+this.selectedAdcDataSegmentRowIndex_;
					if (listener_ != null) {listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO,0,0);}
				}
			}
		}
		// True when the view or the offset changed, and only then is a redraw done.
		if ((viewingSamplePosFrom != oldViewingSamplePosFrom) || (viewingSamplePosTo != oldViewingSamplePosTo) || (newOffset != currentOffset)) {
			this.redraw(); return true;
		}
		return false;
	}

	/**
	 * Mirror of moveLeft: one pixel right, at least one sample, capped at the sample count.
	 */
	public boolean moveRight(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		{
			if (selectedOffset < viewingOffsetFrom || selectedOffset > viewingOffsetTo) {
				int delta = selectedOffset - ((viewingOffsetTo + viewingOffsetFrom) / 2);
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				viewingOffsetFrom += delta;
				viewingOffsetTo += delta;
				if (delta > 0) {
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		int newSelectedOffset = adcDrawer_.dotToOffset_(adcDrawer_.offsetToDot_(selectedOffset, false) + 1, false);
		if (newSelectedOffset == selectedOffset) newSelectedOffset++;
		if (newSelectedOffset > adcData_.getSamples()) newSelectedOffset = adcData_.getSamples();
		if (newSelectedOffset != selectedOffset) {
			// Reaching the right edge shifts the view half a width to the right, kept inside the
			// data.
			if (newSelectedOffset >= viewingOffsetTo) {
				int delta = (viewingOffsetTo - viewingOffsetFrom) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				viewingOffsetFrom += delta;
				viewingOffsetTo += delta;
				if (delta > 0) {
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
			if (range != 2) selectedOffsetFrom = newSelectedOffset;
			if (range != 1) selectedOffsetTo = newSelectedOffset;
			// As in moveLeft, only edge moves keep the segment row linked.
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo, (range == 0) ? -1 : selectedAdcDataSegmentRowIndex_);
			if (selectedAdcDataSegmentRowIndex_ != -1 && range != 0) {
				int index = getFocus(selectedAdcDataSegmentRowIndex_);
				float startTime = (float)selectedOffsetFrom / adcData_.getSamplesPerSec();
				float endTime = (float)selectedOffsetTo / adcData_.getSamplesPerSec();
				if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index, startTime, endTime, null, false)) {
					undoTarget_ = 1 + selectedAdcDataSegmentRowIndex_;
					if (listener_ != null) listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO, 0, 0);
				}
			}
		}
		if (viewingOffsetFrom == oldViewingOffsetFrom && viewingOffsetTo == oldViewingOffsetTo && newSelectedOffset == selectedOffset) {
			return false;
		} else {
			redraw();
			return true;
		}
	}

	/**
	 * Moves the chosen edge to the left edge of the view. If it is already there or further left,
	 * the view first moves half a page left. The selection goes through the row-less setter, so
	 * segment focus is dropped.
	 */
	public boolean moveLeftByPage(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		{
			if (selectedOffset < viewingOffsetFrom || selectedOffset > viewingOffsetTo) {
				int delta = selectedOffset - ((viewingOffsetTo + viewingOffsetFrom) / 2);
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				viewingOffsetFrom += delta;
				viewingOffsetTo += delta;
				if (delta > 0) {
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				}
				else {
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		{
			// At or before the left edge, the view shifts half a width left, clamped at 0.
			if (selectedOffset <= viewingOffsetFrom) {
				int delta = (viewingOffsetFrom - viewingOffsetTo) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				viewingOffsetFrom += delta;
				viewingOffsetTo += delta;
				if (delta > 0) {
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				}
				else {
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		int newSelectedOffset = viewingOffsetFrom;
		if (newSelectedOffset != selectedOffset) {
			if (range != 2) selectedOffsetFrom = newSelectedOffset;
			if (range != 1) selectedOffsetTo = newSelectedOffset;
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
		}
		if (viewingOffsetFrom == oldViewingOffsetFrom && viewingOffsetTo == oldViewingOffsetTo && newSelectedOffset == selectedOffset) {
			return false;
		} else {
			redraw();
			return true;
		}
	}

	/**
	 * Mirror of moveLeftByPage toward the right edge of the view.
	 */
	public boolean moveRightByPage(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		{
			if (selectedOffset < viewingOffsetFrom || selectedOffset > viewingOffsetTo) {
				int delta = selectedOffset - ((viewingOffsetTo + viewingOffsetFrom) / 2);
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				viewingOffsetFrom += delta;
				viewingOffsetTo += delta;
				if (delta > 0) {
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				}
				else {
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		{
			// At or past the last visible sample, the view shifts half a width right, clamped at
			// the data end.
			if (selectedOffset >= viewingOffsetTo - 1) {
				int delta = (viewingOffsetTo - viewingOffsetFrom) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				viewingOffsetFrom += delta;
				viewingOffsetTo += delta;
				if (delta > 0) {
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				}
				else {
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		// The last visible offset, except that at the end of the data the end itself is used, so
		// the caret can reach the sample count.
		int newSelectedOffset = (viewingOffsetTo == adcData_.getSamples()) ? viewingOffsetTo : viewingOffsetTo - 1;
		if (newSelectedOffset != selectedOffset) {
			if (range != 2) selectedOffsetFrom = newSelectedOffset;
			if (range != 1) selectedOffsetTo = newSelectedOffset;
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
		}
		if (viewingOffsetFrom == oldViewingOffsetFrom && viewingOffsetTo == oldViewingOffsetTo && newSelectedOffset == selectedOffset) {
			return false;
		} else {
			redraw();
			return true;
		}
	}

	/**
	 * Keeps the view width, moves the view to the start of the data, and puts the chosen edge at
	 * 0.
	 */
	public boolean jumpToMostLeftEdge(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		int newSelectedOffset = 0;
		int delta = 0 - viewingOffsetFrom;
		int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
		viewingOffsetFrom += delta;
		viewingOffsetTo += delta;
		if (delta > 0) {
			if (viewingOffsetTo > adcData_.getSamples()) {
				viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
				viewingOffsetTo = adcData_.getSamples();
			}
		} else {
			if (viewingOffsetFrom < 0) {
				viewingOffsetFrom = 0;
				viewingOffsetTo = viewingWidth;
			}
		}
		setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
		if (newSelectedOffset != selectedOffset) {
			if (range != 2) selectedOffsetFrom = newSelectedOffset;
			if (range != 1) selectedOffsetTo = newSelectedOffset;
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
		}
		if (viewingOffsetFrom == oldViewingOffsetFrom && viewingOffsetTo == oldViewingOffsetTo && newSelectedOffset == selectedOffset) {
			return false;
		} else {
			redraw();
			return true;
		}
	}

	/**
	 * Keeps the view width, moves the view to the end of the data, and puts the chosen edge at the
	 * sample count.
	 */
	public boolean jumpToMostRightEdge(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		int newSelectedOffset = adcData_.getSamples();
		int delta = adcData_.getSamples() - viewingOffsetTo;
		int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
		viewingOffsetFrom += delta;
		viewingOffsetTo += delta;
		if (delta > 0) {
			if (viewingOffsetTo > adcData_.getSamples()) {
				viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
				viewingOffsetTo = adcData_.getSamples();
			}
		} else {
			if (viewingOffsetFrom < 0) {
				viewingOffsetFrom = 0;
				viewingOffsetTo = viewingWidth;
			}
		}
		setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
		if (newSelectedOffset != selectedOffset) {
			if (range != 2) selectedOffsetFrom = newSelectedOffset;
			if (range != 1) selectedOffsetTo = newSelectedOffset;
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
		}
		if (viewingOffsetFrom == oldViewingOffsetFrom && viewingOffsetTo == oldViewingOffsetTo && newSelectedOffset == selectedOffset) {
			return false;
		} else {
			redraw();
			return true;
		}
	}

	/**
	 * The negative codes are the same ones scrollBarChanged passes for arrow and page clicks; -5
	 * and -6 jump to the ends.
	 */
	public boolean scrollLeft() {
		return scroll_(-1);
	}

	public boolean scrollRight() {
		return scroll_(-2);
	}

	public boolean scrollLeftByPage() {
		return scroll_(-3);
	}

	public boolean scrollRightByPage() {
		return scroll_(-4);
	}

	public boolean scrollToMostLeftEdge() {
		return scroll_(-5);
	}

	public boolean scrollToMostRightEdge() {
		return scroll_(-6);
	}

	private boolean scroll_(int type) {
		return scroll_(type, 0);
	}

	/**
	 * Moves the view without changing its width or the selection. It returns false when the
	 * clamped start is unchanged.
	 */
	private boolean scroll_(int type, int offset) {
		{
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
			int newViewingOffsetFrom = viewingOffsetFrom;
			if (type == -1) {
				int oldViewingOffsetFrom = viewingOffsetFrom;
				// Ten one-pixel steps, each at least one sample and never below 0, so the view
				// moves by about ten pixels.
				for (int i = 0; i < 10; i++) {
					newViewingOffsetFrom = adcDrawer_.dotToOffset_(adcDrawer_.offsetToDot_(oldViewingOffsetFrom, false) - 1, false);
					if (newViewingOffsetFrom == oldViewingOffsetFrom) newViewingOffsetFrom--;
					if (newViewingOffsetFrom < 0) newViewingOffsetFrom = 0;
					oldViewingOffsetFrom = newViewingOffsetFrom;
				}
			} else if (type == -2) {
				int oldViewingOffsetFrom = viewingOffsetFrom;
				for (int i = 0; i < 10; i++) {
					newViewingOffsetFrom = adcDrawer_.dotToOffset_(adcDrawer_.offsetToDot_(oldViewingOffsetFrom, false) + 1, false);
					if (newViewingOffsetFrom == oldViewingOffsetFrom) newViewingOffsetFrom++;
					if (newViewingOffsetFrom > adcData_.getSamples()) newViewingOffsetFrom = adcData_.getSamples();
					oldViewingOffsetFrom = newViewingOffsetFrom;
				}
			} else if (type == -3) {
				// A page is the current view width; the clamps below stop it at either end.
				newViewingOffsetFrom -= viewingOffsetTo - viewingOffsetFrom;
			} else if (type == -4) {
				newViewingOffsetFrom += viewingOffsetTo - viewingOffsetFrom;
			} else if (type == -5) {
				newViewingOffsetFrom = 0;
			} else if (type == -6) {
				newViewingOffsetFrom = adcData_.getSamples() - viewingWidth;
			} else {
				// Any other type uses offset as the new start; scrollBarChanged uses this for a
				// dragged thumb.
				newViewingOffsetFrom = offset;
			}
			// The start is limited to 0 through samples - width, so the view never runs past
			// either end.
			if (newViewingOffsetFrom < 0) newViewingOffsetFrom = 0;
			if (newViewingOffsetFrom > adcData_.getSamples() - viewingWidth) newViewingOffsetFrom = adcData_.getSamples() - viewingWidth;
			if (newViewingOffsetFrom != viewingOffsetFrom) {
				setViewingRange_(newViewingOffsetFrom, newViewingOffsetFrom + viewingWidth);
				// A manual scroll stops the recorder and player from moving the view back until
				// the hold-off counts down.
				slidingViewingRangeDisabledTime_ = SLIDING_VIEWING_RANGE_DISABLED_TIME;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean scrollUp() {
		return scrollV_(-1);
	}

	public boolean scrollDown() {
		return scrollV_(-2);
	}

	public boolean scrollUpByPage() {
		return scrollV_(-3);
	}

	public boolean scrollDownByPage() {
		return scrollV_(-4);
	}

	public boolean scrollToMostTopEdge() {
		return scrollV_(-5);
	}

	public boolean scrollToMostBottomEdge() {
		return scrollV_(-6);
	}

	private boolean scrollV_(int type) {
		return scrollV_(type, 0);
	}

	/**
	 * Moves the vertical window without changing its height; up means a larger top.
	 */
	private boolean scrollV_(int type, int verticalOffset) {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		int viewingHeight = viewingTop - viewingBottom;
		int newViewingTop = viewingTop;
		if (type == -1) {
			// A line step is 1/64 of the height but at least 10; for example, height 2000 gives 31
			// and height 300 gives 10.
			newViewingTop += (viewingHeight / 64 >= 10) ? (viewingHeight / 64) : 10;
		} else if (type == -2) {
			newViewingTop -= (viewingHeight / 64 >= 10) ? (viewingHeight / 64) : 10;
		} else if (type == -3) {
			newViewingTop += viewingHeight;
		} else if (type == -4) {
			newViewingTop -= viewingHeight;
		} else if (type == -5) {
			newViewingTop = adcData_.logicalHighestTop_;
		} else if (type == -6) {
			// -6 puts the window at the bottom of the logical range, so the top is the lowest
			// bottom plus the height.
			newViewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
		} else {
			newViewingTop = verticalOffset;
		}
		// Keeps the top between logicalLowestBottom_ + height and logicalHighestTop_. The upper
		// bound is applied last.
		if (newViewingTop < adcData_.logicalLowestBottom_ + viewingHeight) {
			newViewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
		}
		if (newViewingTop > adcData_.logicalHighestTop_) {
			newViewingTop = adcData_.logicalHighestTop_;
		}
		if (newViewingTop != viewingTop) {
			setViewingRangeV_(newViewingTop, newViewingTop - viewingHeight);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Overrides Component.setSize(int, int) without calling the superclass, so it only recomputes
	 * the internal layout. componentResized feeds it the real size.
	 */
	public void setSize(int width, int height) {
		if (width_ != width || height_ != height) {
			boolean measureVisible = adcDrawer_.isMeasureVisible();
			boolean meterVisible = adcDrawer_.isMeterVisible();
			boolean scrollBarVisible = isScrollBarVisible();
			boolean verticalScrollBarVisible = isVerticalScrollBarVisible();
			width_ = width;
			height_ = height;
			// Three nested areas. width_/height_ is the whole component, drawerWidth_/drawerHeight_
			// leaves out the 12-pixel scroll bar strips, and dataWidth_/dataHeight_ also leaves out
			// the measure margins (40 wide, 20 high) and the 26-pixel meter. At 800x600 with
			// everything shown this gives 788x588 and 748x542.
			drawerWidth_ = width_ - (verticalScrollBarVisible ? 12 : 0);
			drawerHeight_ = height_ - (scrollBarVisible ? 12 : 0);
			dataWidth_ = drawerWidth_ - (measureVisible ? 40 : 0);
			dataHeight_ = drawerHeight_ - (measureVisible ? 20 : 0) - (meterVisible ? 26 : 0);
			// An empty area skips the resize, though the new sizes have already been stored.
			if (drawerWidth_ > 0 && drawerHeight_ > 0) {
				adcDrawer_.setSize(drawerWidth_, drawerHeight_, verticalScrollBarVisible ? 12 : 0, scrollBarVisible ? 12 : 0, createImage(drawerWidth_, drawerHeight_));
				scrollBar_.setBounds(0, drawerHeight_, dataWidth_ + ((measureVisible || verticalScrollBarVisible) ? 1 : 0), scrollBarVisible ? 12 : 0);
				// The vertical bar gets one extra pixel when measures are shown, or when both bars
				// are shown with no meter.
				verticalScrollBar_.setBounds(drawerWidth_, 0, verticalScrollBarVisible ? 12 : 0, dataHeight_ + ((measureVisible || !(meterVisible || !scrollBarVisible || !verticalScrollBarVisible)) ? 1 : 0));
			}
		}
	}

	/**
	 * The drawer is painted first and the scroll bars over it, since both bars lie inside this
	 * component.
	 */
	public void paint(Graphics g) {
		adcDrawer_.draw(g);
		scrollBar_.draw(g);
		verticalScrollBar_.draw(g);
	}

	public void redraw() {
		redraw(0);
	}

	/**
	 * AdcDrawer interprets the target. Callers pass 0 after data or range changes, 1 for cursor
	 * moves over areas 0 to 4, and 2 for playback settings and cursor moves elsewhere.
	 */
	public void redraw(int target) {
		adcDrawer_.redraw(target);
	}

	/**
	 * Starts and stops the same timer that drags use; a tick goes to the scroll bars before
	 * timerFired.
	 */
	void startTimer() {
		timer_.start();
	}

	void stopTimer() {
		timer_.stop();
	}


    // KeyListener
    // -------------------------------
    private boolean keyPressed(int keyCode,int modifiers) {
        setToolTipText(null);
        switch (keyCode) {
          // Playback is stopped in preference to recording when both could apply.
          case KeyEvent.VK_ESCAPE:
            if (isPlaying()) {
                stopPlaying();
            }
            else if (isRecording()) {
                stopRecording();
            }
            return (true);
          case KeyEvent.VK_SPACE:
            // Only continuous playback toggles pause; otherwise a new play starts.
            if (isPlaying(true)) {
                if (isPlayingPausing()) {
                    resumePlaying();
                }
                else {
                    pausePlaying();
                }
            }
            else {
                play();
            }
            return (true);
          case KeyEvent.VK_LEFT:
            // ALT moves the start (Shift makes it the end), Ctrl scrolls without moving the
            // selection, and a plain arrow moves the caret, with Shift moving the end.
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                moveLeft((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 1);
            }
            else if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                scrollLeft();
            }
            else {
                moveLeft((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 0);
            }
            return (true);
          case KeyEvent.VK_RIGHT:
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                moveRight((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 1);
            }
            else if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                scrollRight();
            }
            else {
                moveRight((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 0);
            }
            return (true);
          case KeyEvent.VK_UP:
            // Ctrl changes speed, Shift moves the balance and a plain arrow changes the volume,
            // each one table step.
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                changePlayingSpeedUp();
            }
            else if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
                changePlayingVolumeBalanceUp();
            }
            else {
                changePlayingVolumeUp();
            }
            return (true);
          case KeyEvent.VK_DOWN:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                changePlayingSpeedDown();
            }
            else if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
                changePlayingVolumeBalanceDown();
            }
            else {
                changePlayingVolumeDown();
            }
            return (true);
          case KeyEvent.VK_PAGE_UP:
            // Page and Home or End follow the same ALT and Shift rules as the arrows, through the
            // page and jump methods.
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                moveLeftByPage((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 1);
            }
            else {
                moveLeftByPage((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 0);
            }
            return (true);
          case KeyEvent.VK_PAGE_DOWN:
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                moveRightByPage((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 1);
            }
            else {
                moveRightByPage((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 0);
            }
            return (true);
          case KeyEvent.VK_HOME:
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                jumpToMostLeftEdge((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 1);
            }
            else {
                jumpToMostLeftEdge((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 0);
            }
            return (true);
          case KeyEvent.VK_END:
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                jumpToMostRightEdge((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 1);
            }
            else {
                jumpToMostRightEdge((modifiers&KeyEvent.SHIFT_MASK) != 0 ? 2 : 0);
            }
            return (true);
          case KeyEvent.VK_PLUS:
            // Ctrl zooms in and Ctrl with Shift zooms vertically.
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
                    zoomInV();
                }
                else {
                    zoomIn();
                }
                return (true);
            }
            break;
          case KeyEvent.VK_MINUS:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
                    zoomOutV();
                }
                else {
                    zoomOut();
                }
                return (true);
            }
            break;
          case KeyEvent.VK_L:
            // Passing 0 makes zoomRange and zoomRangeV use their default of 400.
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
                    zoomRangeV(0);
                }
                else {
                    zoomRange(0);
                }
                return (true);
            }
            break;
          case KeyEvent.VK_A:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                // The public setter clamps, stores and redraws.
                setSelectedRange(0,adcData_.getSamples());
                return (true);
            }
            break;
          case KeyEvent.VK_X:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                cut();
                return (true);
            }
            break;
          case KeyEvent.VK_C:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                copy();
                return (true);
            }
            break;
          case KeyEvent.VK_V:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                paste();
                return (true);
            }
            break;
          case KeyEvent.VK_Z:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                undo();
                return (true);
            }
            break;
          case KeyEvent.VK_N:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                reset(false);
                return (true);
            }
            break;
          case KeyEvent.VK_O:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                // Zeros for format, rate and channels are passed on to loadFromFile as the values
                // to use.
                JFileChooser fileChooser = new JFileChooser(".");
                fileChooser.setDialogTitle("Open Audio File");
                int selected = fileChooser.showOpenDialog(this);
                if (selected == JFileChooser.APPROVE_OPTION) {
                    String fileName = fileChooser.getSelectedFile().getPath();
                    int fileFormat = 0;
                    int samplesPerSec = 0;
                    int channels = 0;
                    loadFromFile(fileName,fileFormat,samplesPerSec,channels);
                }
                return (true);
            }
            break;
          case KeyEvent.VK_S:
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                // The chooser asks before overwriting; any answer but Yes keeps it open.
                JFileChooser fileChooser = new JFileChooser(".") {
                    public void approveSelection() {
                        if (getSelectedFile().exists()) {
                            int result = JOptionPane.showConfirmDialog(this,
                                                                       getSelectedFile().getName()+" is already existed.\nDo you overwrite?",
                                                                       "Save Audio File As",
                                                                       JOptionPane.YES_NO_OPTION,
                                                                       JOptionPane.WARNING_MESSAGE);
                            if (result != JOptionPane.YES_OPTION) {
                                return;
                            }
                        }
                        super.approveSelection();
                    }
                };
                fileChooser.setDialogTitle("Save Audio File As");
                int selected = fileChooser.showSaveDialog(this);
                if (selected == JFileChooser.APPROVE_OPTION) {
                    String fileName = fileChooser.getSelectedFile().getPath();
                    int fileFormat = 0;
                    boolean onlySelectedRange = false;
                    boolean onlySelectedChannel = false;
                    saveToFile(fileName,fileFormat,onlySelectedRange,onlySelectedChannel);
                }
                return (true);
            }
            break;
          case KeyEvent.VK_DELETE:
            {
                // Delete clears the selection whatever modifiers are held.
                clear();
                return (true);
            }
        }
        return (false);
    }

    /**
     * Releasing any key with Shift still held normalizes the selection, because Shift moves can
     * carry the end past the start.
     */
    private boolean keyReleased(int keyCode,int modifiers) {
        if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
            fixSelectedRange_();
            return (true);
        }
        else if (keyCode == KeyEvent.VK_CONTEXT_MENU) {
            // open the menu at the mouse position, or near the top left corner
            int x = 5;
            int y = 5;
            Point location = getMousePosition();
            if (location != null) {
                x = location.x;
                y = location.y;
            }
            // Uses the right-release path, so an open measure drag finishes and the area under the
            // point decides the popup.
            mouseRightButtonReleased(0,x,y);
            return (true);
        }
        return (false);
    }


    // MouseWheelListener
    // -------------------------------
    private boolean mouseWheelRotated(int modifiers,int rotation,int x,int y) {
        if (disableMouseWheelButtonOperation_) {
            return (false);
        }

        setToolTipText(null);

        adcDrawer_.setCursorPosition(x,y);
        int cursorArea = adcDrawer_.getCursorArea(false);

        boolean changingVertical = false;
        boolean changingSpecial = false;

        // Areas 0 to 5, 12 and 13 scroll horizontally by default; 6 to 8 and 14 scroll vertically;
        // 10 and 11 zoom by default.
        if (cursorArea >= 0 &&
            cursorArea <= 4 ||
            cursorArea == 5 ||
            cursorArea == 12 ||
            cursorArea == 13) {
            changingVertical = false;
            changingSpecial = false;
        }
        else if (cursorArea >= 6 &&
                 cursorArea <= 8 ||
                 cursorArea == 14) {
            changingVertical = true;
            changingSpecial = false;
        }
        else if (cursorArea == 10) {
            changingVertical = false;
            changingSpecial = true;
        }
        else if (cursorArea == 11) {
            changingVertical = true;
            changingSpecial = true;
        }
        else if (cursorArea == 9) {
            if (rotation > 0) {
                changePlayingSpeedUp(); // up the playing speed
            }
            else {
                changePlayingSpeedDown(); // down the playing speed
            }
            return (true);
        }

        // Shift swaps horizontal and vertical, and Ctrl swaps scroll and zoom. For example, a
        // plain wheel over area 10 zooms horizontally, while Ctrl over area 0 zooms. Areas not
        // listed act like area 0.
        if ((!changingVertical && (modifiers&KeyEvent.SHIFT_MASK) == 0) ||
            (changingVertical && (modifiers&KeyEvent.SHIFT_MASK) != 0)) {
            if ((!changingSpecial && (modifiers&KeyEvent.CTRL_MASK) == 0) ||
                (changingSpecial && (modifiers&KeyEvent.CTRL_MASK) != 0)) {
                // Turning away scrolls left or zooms in; turning toward the user does the
                // opposite.
                if (rotation > 0) {
                    scrollLeft();
                }
                else {
                    scrollRight();
                }
            }
            else {
                if (rotation > 0) {
                    zoomIn();
                }
                else {
                    zoomOut();
                }
            }
        }
        else {
            if ((!changingSpecial && (modifiers&KeyEvent.CTRL_MASK) == 0) ||
                (changingSpecial && (modifiers&KeyEvent.CTRL_MASK) != 0)) {
                if (rotation > 0) {
                    scrollUp();
                }
                else {
                    scrollDown();
                }
            }
            else {
                if (rotation > 0) {
                    zoomInV();
                }
                else {
                    zoomOutV();
                }
            }
        }

        return (true);
    }


    // MouseListener, MouseMotionListener
    // -------------------------------
    private boolean mouseMoved(int modifiers,int x,int y) {
        adcDrawer_.setCursorPosition(x,y);
        int cursorArea = adcDrawer_.getCursorArea(false);

        // tool tip of the data segment under the cursor
        if (!disableMouseWheelButtonOperation_) {
            if (modifiers == 0) { // no button pressed
                if (cursorArea >= 0 &&
                    cursorArea <= 4) {
                    int waveInfoArea = adcDrawer_.getCursorArea(true);
                    int state = 0;
                    // The strict area holds the segment row + 1 from bit 8 up, so 0 there means no
                    // row.
                    int adcDataSegmentRowIndex = (waveInfoArea>>8)-1;
                    if (adcDataSegmentRowIndex != -1) { // the cursor is on a data segment row
                        int verticalOffset = dotToOffset_(x,true);

                        int index = adcDataSegment_[adcDataSegmentRowIndex].check(verticalOffset);
                        if (index != -1) {
                            // show the text of the data segment as the tool tip
                            state = 1;
                            // The hit test sets bit 31 for the end edge; masking it off gives the
                            // entry index.
                            String info = adcDataSegment_[adcDataSegmentRowIndex].getInfo_text(index&0x7fffffff);
                            setToolTipText(info);
                        }
                    }
                    if (state == 0) {
                        setToolTipText(null);
                    }
                }
                else {
                    setToolTipText(null);
                }
            }
            else {
                setToolTipText(null);
            }
        }

        // The redraw target follows the area under the cursor, as in redraw(int).
        if (cursorArea >= 0 &&
            cursorArea <= 4) {
            redraw(1);
        }
        else {
            redraw(2);
        }

        if ((modifiers&InputEvent.BUTTON1_MASK) != 0) {
            // During a selection drag, the moving end follows the pointer. ALT at the press moves
            // the start, and the selection may end up reversed until release.
            if (dragging_ == 1 || dragging_ == 2) {
                // extending the selected range
                int offsetTo = dotToOffset_(x,true);
                int selectedFrom = adcData_.selectedOffsetFrom_;
                int selectedTo = adcData_.selectedOffsetTo_;
                if ((draggingModifiers_&InputEvent.ALT_MASK) != 0) {
                    setSelectedRange_(offsetTo,selectedTo);
                }
                else {
                    setSelectedRange_(selectedFrom,offsetTo);
                }
                redraw();
                int selectedChannel = adcData_.getSelectedChannel();
                // The pointer shows which channel the drag is selecting.
                if (selectedChannel == 0) {
                    setCursorPointer_(2);
                }
                else if (selectedChannel == 1) {
                    setCursorPointer_(3);
                }
                else {
                    setCursorPointer_(0);
                }
                return (true);
            }
            else if (draggingOnSegment_ != 0) {
                // changing range of the focused data segment
                int offsetTo = dotToOffset_(x,true);
                int selectedFrom = adcData_.selectedOffsetFrom_;
                int selectedTo = adcData_.selectedOffsetTo_;
                // Bit 31 picks the end edge; otherwise the start moves. The segment's times are
                // written on every move so it redraws in place.
                if ((draggingOnSegment_&(1<<31)) == 0) {
                    selectedFrom = offsetTo;
                }
                else {
                    selectedTo = offsetTo;
                }
                setSelectedRange_(selectedFrom,selectedTo,selectedAdcDataSegmentRowIndex_);
                int index = getFocus(selectedAdcDataSegmentRowIndex_);
                float startTime = (float)selectedFrom/adcData_.getSamplesPerSec();
                float endTime = (float)selectedTo/adcData_.getSamplesPerSec();
                if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index,
                                                                             startTime,
                                                                             endTime,
                                                                             null,
                                                                             false)) {
                    undoTarget_ = 1+selectedAdcDataSegmentRowIndex_;
                    // SEGMENTINFO goes out only on the first move, before bit 1 is set.
                    if (((draggingOnSegment_&(1<<1)) == 0) && (listener_ != null)) {
                        listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO,0,0);
                    }
                }

                setCursorPointer_(1);
                draggingOnSegment_ |= (1<<1);

                return (true);
            }
        }
        else if ((modifiers&InputEvent.BUTTON3_MASK) != 0) {
            // The right-button drag stores the candidate end in the drawer for preview, and the
            // move count tells the release that this was a drag.
            if (draggingOnMeasure_ > 0) {
                // changing measuring right position
                int offsetTo = dotToOffset_(x,true);
                adcDrawer_.newViewingOffsetTo_ = offsetTo;
                redraw();
                setCursorPointer_(0);

                draggingOnMeasure_++;

                return (true);
            }
            else if (draggingOnVerticalMeasure_ > 0) {
                // changing measuring bottom position
                int verticalOffset = positionToVerticalOffset_(y,draggingOnVerticalMeasureChannel_);
                adcDrawer_.newViewingBottom_ = verticalOffset;
                redraw();
                setCursorPointer_(0);

                draggingOnVerticalMeasure_++;

                return (true);
            }
        }
        else {
            // With no button held, the cursor shape is set from the area and any editable segment
            // edge under it.
            if (disableMouseLeftButtonOperation_) {
                return (false);
            }

            // cursor shape over an editable data segment
            if (cursorArea >= 0 &&
                cursorArea <= 4) {
                int waveInfoArea = adcDrawer_.getCursorArea(true);
                int state = 0;
                int adcDataSegmentRowIndex = (waveInfoArea>>8)-1;
                if (adcDataSegmentRowIndex != -1) { // the cursor is on a data segment row
                    if (adcDataSegment_[adcDataSegmentRowIndex].isEditable()) {
                        int left = adcData_.viewingOffsetFrom_;
                        int right = adcData_.viewingOffsetTo_;
                        // Pixel hit test against the visible range, so only editable rows show the
                        // edge cursor.
                        int index = adcDataSegment_[adcDataSegmentRowIndex].check(x,dataWidth_,left,right);
                        if (index != -1) {
                            state = 1;
                        }
                    }
                }
                if (state == 1) {
                    setCursorPointer_(1);
                    return (false);
                }
            }

            if (cursorArea == 2) {
                setCursorPointer_(2);
            }
            else if (cursorArea == 4) {
                setCursorPointer_(3);
            }
            else {
                setCursorPointer_(0);
            }
        }

        return (false);
    }

    /**
     * Only areas 0 to 4 start anything: a segment edge drag, a segment selection or a new
     * selection drag.
     */
    private boolean mouseLeftButtonPressed(int modifiers,int x,int y) {
        if (disableMouseLeftButtonOperation_) {
            return (false);
        }

        adcDrawer_.setCursorPosition(x,y);
        int cursorArea = adcDrawer_.getCursorArea(false);

        if (cursorArea >= 0 &&
            cursorArea <= 4) {
            // starting changing of the range of the focused data segment
            int waveInfoArea = adcDrawer_.getCursorArea(true);
            int adcDataSegmentRowIndex = (waveInfoArea>>8)-1;
            if (adcDataSegmentRowIndex != -1) { // the cursor is on a data segment row
                
                // Offset without clamping to the view, used for the sample hit test below.
                int offsetTo = dotToOffset_(x,false);

                // On an editable row, the pixel hit test finds an edge. Focus moves to that entry,
                // the selection takes its span and channel, and an edge drag starts with the
                // timer.
                if (adcDataSegment_[adcDataSegmentRowIndex].isEditable()) {
                    int left = adcData_.viewingOffsetFrom_;
                    int right = adcData_.viewingOffsetTo_;
                    int index = adcDataSegment_[adcDataSegmentRowIndex].check(x,dataWidth_,left,right);
                    if (index != -1) {
                        float startTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_startTime(index&0x7fffffff);
                        float endTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_endTime(index&0x7fffffff);
                        int left2 = (int)(startTime*adcData_.getSamplesPerSec()+0.5f);
                        int right2 = (int)(endTime*adcData_.getSamplesPerSec()+0.5f);
                        if (left2 < 0) {
                            left2 = 0;
                        }
                        if (right2 > adcData_.getSamples()) {
                            right2 = adcData_.getSamples();
                        }
            
                        // clear the focus of all data segments
                        for (int i = 0;i < AdcDrawer.MAX_SEGMENT_COUNT;i++) {
                            adcDataSegment_[i].setFocus(-1);
                        }
                        if (adcDataSegment_[adcDataSegmentRowIndex].setFocus(index&0x7fffffff)) {
                            // Clearing the row first makes setSelectedRange_ send SEGMENTFOCUS.
                            selectedAdcDataSegmentRowIndex_ = -1; // initialize entry no
                            setSelectedRange_(left2,right2,adcDataSegmentRowIndex);
                            int selectedChannel = adcDataSegment_[adcDataSegmentRowIndex].getPreferredChannel();
                            setSelectedChannel(selectedChannel);
                            redraw();
                            
                            // Bit 0 marks the drag and bit 31 is copied from the hit result to
                            // choose the end edge.
                            draggingOnSegment_ = 1|((index&(1<<31)) == 0 ? 0 : (1<<31)); // offset-from=0, offset-to=1
                            timer_.start();
                            
                            setCursorPointer_(1);

                            return (true);
                        }
                    }
                }
                // A click inside a segment's span, on any row, selects that segment without
                // starting a drag.
                int index = adcDataSegment_[adcDataSegmentRowIndex].check(offsetTo);
                if (index != -1) {
                    float startTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_startTime(index&0x7fffffff);
                    float endTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_endTime(index&0x7fffffff);
                    int left = (int)(startTime*adcData_.getSamplesPerSec()+0.5f);
                    int right = (int)(endTime*adcData_.getSamplesPerSec()+0.5f);
                    if (left < 0) {
                        left = 0;
                    }
                    if (right > adcData_.getSamples()) {
                        right = adcData_.getSamples();
                    }

                    // clear the focus of all data segments
                    for (int i = 0;i < AdcDrawer.MAX_SEGMENT_COUNT;i++) {
                        adcDataSegment_[i].setFocus(-1);
                    }
                    if (adcDataSegment_[adcDataSegmentRowIndex].setFocus(index)) {
                        selectedAdcDataSegmentRowIndex_ = -1; // initialize entry no
                        setSelectedRange_(left,right,adcDataSegmentRowIndex);
                        int selectedChannel = adcDataSegment_[adcDataSegmentRowIndex].getPreferredChannel();
                        setSelectedChannel(selectedChannel);
                        redraw();
                        
                        return (true);
                    }
                }
            }

              
            // starting a new selected range
            int offsetFrom = dotToOffset_(x,true);

            // Area 2 selects channel 0, area 4 channel 1, and anything else -1.
            if (cursorArea == 2) {
                setSelectedChannel(0);
            }
            else if (cursorArea == 4) {
                setSelectedChannel(1);
            }
            else {
                setSelectedChannel(-1);
            }

            int selectedFrom = adcData_.selectedOffsetFrom_;
            int selectedTo = adcData_.selectedOffsetTo_;
            // ALT moves the start, Shift extends the end, and a plain click sets a caret where
            // both ends are equal.
            if ((modifiers&InputEvent.ALT_MASK) != 0) {
                setSelectedRange_(offsetFrom,selectedTo); // Offset From
            }
            else if ((modifiers&InputEvent.SHIFT_MASK) != 0) {
                setSelectedRange_(selectedFrom,offsetFrom); // Offset To
            }
            else {
                setSelectedRange_(offsetFrom,offsetFrom);  // Offset From = Offset To
            }
            redraw();

            // The timer keeps scrolling while the drag is outside the data area.
            dragging_ = 1;
            draggingModifiers_ = modifiers;
            timer_.start();
            
            int selectedChannel = adcData_.getSelectedChannel();
            if (selectedChannel == 0) {
                setCursorPointer_(2);
            }
            else if (selectedChannel == 1) {
                setCursorPointer_(3);
            }

            return (true);
        }
        
        return (false);
    }

    /**
     * Area 5 starts a horizontal measure; areas 6 to 8 start a vertical one. The -1 end means no
     * end has been dragged yet.
     */
    private boolean mouseRightButtonPressed(int modifiers,int x,int y) {
        if (disableMouseRightButtonOperation_) {
            return (false);
        }

        adcDrawer_.setCursorPosition(x,y);
        int cursorArea = adcDrawer_.getCursorArea(false);
        
        if (cursorArea == 5) {
            // starting measuring
            int verticalOffset = dotToOffset_(x,true);

            adcDrawer_.newViewingOffsetFrom_ = verticalOffset;
            adcDrawer_.newViewingOffsetTo_ = -1;
            draggingOnMeasure_++;

            return (true);
        }
        else if (cursorArea >= 6 &&
                 cursorArea <= 8) {
            int verticalOffset = positionToVerticalOffset_(y,draggingOnVerticalMeasureChannel_);

            adcDrawer_.newViewingTop_ = verticalOffset;
            adcDrawer_.newViewingBottom_ = -1;
            draggingOnVerticalMeasure_++;
            // Area 7 ties the vertical measure to channel 0 and area 8 to channel 1.
            draggingOnVerticalMeasureChannel_ = (cursorArea==7 ? 0 : (cursorArea==8 ? 1 : -1));

            return (true);
        }

        return (false);
    }

    private boolean mouseMiddleButtonPressed(int modifiers,int x,int y) {
        if (disableMouseRightButtonOperation_) {
            return (false);
        }

        adcDrawer_.setCursorPosition(x,y);
        
        return (false);
    }

    private boolean mouseLeftButtonReleased(int modifiers,int x,int y) {
        // dragging_ 3 skips the selection update, because it came from a double-click on a
        // segment.
        if (dragging_ == 1 || dragging_ == 2 || dragging_ == 3) {
            if (dragging_ == 1 || dragging_ == 2) {
                // finishing the selected range
                int offsetTo = dotToOffset_(x,true);
                int selectedFrom = adcData_.selectedOffsetFrom_;
                int selectedTo = adcData_.selectedOffsetTo_;
                if ((draggingModifiers_&InputEvent.ALT_MASK) != 0) {
                    setSelectedRange_(offsetTo,selectedTo);
                }
                else {
                    setSelectedRange_(selectedFrom,offsetTo);
                }
                // The final range is normalized, since the pointer may have ended left of the
                // start.
                fixSelectedRange_();

                redraw();
            }

            // Double-click drags start playback of the new selection on release.
            if (dragging_ == 2 || dragging_ == 3) {
                play();
            }

            timer_.stop();
            
            dragging_ = 0;
            draggingModifiers_ = 0;

            return (true);
        }
        else if (draggingOnSegment_ != 0) {
            // Only a drag that moved (bit 1) writes the final edge; a plain press on an edge
            // leaves the segment unchanged.
            if ((draggingOnSegment_&(1<<1)) != 0) {
                // keeping range of the focused data segment
                int offsetTo = dotToOffset_(x,true);
                int selectedFrom = adcData_.selectedOffsetFrom_;
                int selectedTo = adcData_.selectedOffsetTo_;
                if ((draggingOnSegment_&(1<<31)) == 0) {
                    selectedFrom = offsetTo;
                }
                else {
                    selectedTo = offsetTo;
                }
                setSelectedRange_(selectedFrom,selectedTo,selectedAdcDataSegmentRowIndex_);
                int index = getFocus(selectedAdcDataSegmentRowIndex_);
                float startTime = (float)selectedFrom/adcData_.getSamplesPerSec();
                float endTime = (float)selectedTo/adcData_.getSamplesPerSec();
                if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index,
                                                                             startTime,
                                                                             endTime,
                                                                             null,
                                                                             false)) {
                    undoTarget_ = 1+selectedAdcDataSegmentRowIndex_;
                }
            }
            
            timer_.stop();
            
            draggingOnSegment_ = 0;

            return (true);
        }

        return (false);
    }
	/**
	 * マウス右ボタンリリース時の処理です．
	 *
	 * @param modifiers 修飾キーの状態です．
	 * @param x         マウスの x 座標です．
	 * @param y         マウスの y 座標です．
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseRightButtonReleased(int modifiers, int x, int y) {
		if (draggingOnMeasure_ > 0) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			// The press counts 1, so more than 3 means at least three moves. Shorter gestures fall
			// through to the context menu.
			boolean changingViewingRange = draggingOnMeasure_ > 3;
			if (changingViewingRange) {
				int offset = dotToOffset_(x, true);
				int newViewingOffsetFrom = adcDrawer_.newViewingOffsetFrom_;
				int newViewingOffsetTo = adcDrawer_.newViewingOffsetTo_;
				newViewingOffsetTo = offset;
				// A drag to the left is reversed so the view runs from the smaller offset.
				if (newViewingOffsetFrom > newViewingOffsetTo) {
					newViewingOffsetTo = newViewingOffsetFrom;
					newViewingOffsetFrom = offset;
				}
				int newViewingWidth = newViewingOffsetTo - newViewingOffsetFrom;
				// The view is widened to at least 30 samples around the dragged span. For example,
				// 100 to 110 becomes 90 to 120; clamping at either end can leave it narrower.
				if (newViewingWidth < 30) {
					newViewingOffsetFrom -= (30 - newViewingWidth) / 2;
					if (newViewingOffsetFrom < 0) newViewingOffsetFrom = 0;
					newViewingOffsetTo += 30 - newViewingWidth - (30 - newViewingWidth) / 2;
					if (newViewingOffsetTo > adcData_.getSamples())
						newViewingOffsetTo = adcData_.getSamples();
				}
				setViewingRange_(newViewingOffsetFrom, newViewingOffsetTo);
			}
			// The drawer's preview values go back to -1 so it stops drawing the measure.
			adcDrawer_.newViewingOffsetFrom_ = -1;
			adcDrawer_.newViewingOffsetTo_ = -1;
			draggingOnMeasure_ = 0;
			if (changingViewingRange) return true;
		}
		if (draggingOnVerticalMeasure_ > 0) {
			int viewingTop = adcData_.viewingTop_;
			int viewingBottom = adcData_.viewingBottom_;
			boolean changingViewingRangeV = draggingOnVerticalMeasure_ > 3;
			if (changingViewingRangeV) {
				int verticalOffset = positionToVerticalOffset_(y, draggingOnVerticalMeasureChannel_);
				int newViewingTop = adcDrawer_.newViewingTop_;
				int newViewingBottom = adcDrawer_.newViewingBottom_;
				newViewingBottom = verticalOffset;
				// Top is kept as the larger value; an upward drag is reversed.
				if (newViewingTop < newViewingBottom) {
					newViewingBottom = newViewingTop;
					newViewingTop = verticalOffset;
				}
				int newViewingHeight = newViewingTop - newViewingBottom;
				// The window is widened to at least 60 units. For example, 100 to 80 becomes 120
				// to 60, clamped to the logical limits.
				if (newViewingHeight < 60) {
					newViewingTop += (60 - newViewingHeight) / 2;
					if (newViewingTop > adcData_.logicalHighestTop_)
						newViewingTop = adcData_.logicalHighestTop_;
					newViewingBottom -= 60 - newViewingHeight - (60 - newViewingHeight) / 2;
					if (newViewingBottom < adcData_.logicalLowestBottom_)
						newViewingBottom = adcData_.logicalLowestBottom_;
				}
				setViewingRangeV_(newViewingTop, newViewingBottom);
			}
			adcDrawer_.newViewingTop_ = -1;
			adcDrawer_.newViewingBottom_ = -1;
			draggingOnVerticalMeasure_ = 0;
			draggingOnVerticalMeasureChannel_ = -1;
			if (changingViewingRangeV) return true;
		}
		// A click, not a drag, opens the popup that matches the area under the pointer.
		if (disableContextMenu_) return false;
		int cursorArea = adcDrawer_.getCursorArea(false);
		if (showMenu_(cursorArea, x, y)) return true;
		return false;
	}

	/**
	 * マウス左ボタンダブルクリック時の処理です．
	 *
	 * @param modifiers 修飾キーの状態です．
	 * @param x         マウスの x 座標です．
	 * @param y         マウスの y 座標です．
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseLeftButtonDoubleClicked(int modifiers, int x, int y) {
		if (disableMouseLeftButtonOperation_) return false;
		int cursorArea = adcDrawer_.getCursorArea(false);
		// A double-click on a segment plays it on release. Elsewhere in areas 0 to 4, a
		// double-click continues as a selection drag and then plays.
		if (cursorArea >= 0 && cursorArea <= 4) {
			int strictCursorArea = adcDrawer_.getCursorArea(true);
			// 上位ビットは区間データの行番号 + 1
			if ((strictCursorArea >> 8) - 1 != -1) {
				int rowIndex = (strictCursorArea >> 8) - 1;
				int offset = dotToOffset_(x, true);
				int index = adcDataSegment_[rowIndex].check(offset);
				if (index != -1) {
					dragging_ = 3;
					// restart sets the timer going again from zero.
					timer_.restart();
					return true;
				}
			}
			dragging_ = 2;
			draggingModifiers_ = modifiers;
			timer_.restart();
			return true;
		} else if (cursorArea == 5) {
			// Cycles the measure mode 0, 1, 2, 0.
			setMeasureMode((getMeasureMode() + 1) % 3);
			return true;
		}
		return false;
	}

	/**
	 * マウスが AdcViewer に入った時点の処理です．
	 *
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseEntered() {
		return true;
	}

	/**
	 * マウスが AdcViewer から出た時点の処理です．
	 *
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseExited() {
		// The drawer is given (-1, -1) so it no longer keeps the last inside position.
		adcDrawer_.setCursorPosition(-1, -1);
		redraw(2);
		return true;
	}

	/**
	 * タイマー発火時の処理です．
	 * カーソルが表示範囲外にある場合，表示範囲をスクロールして選択範囲を更新します．
	 *
	 * @return イベントを処理した場合は true です．
	 */
	private boolean timerFired() {
		int x = adcDrawer_.getCursorPositionX();
		// Acts only while the pointer is left of 0 or right of the data width, so each 100 ms tick
		// scrolls the view further toward it.
		if (x < 0 || x > dataWidth_) {
			int offset = dotToOffset_(x, true);
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			// Left of the area, the view moves so it starts at the pointer's offset. For example,
			// view 1000 to 2000 and offset 950 give 950 to 1950, and the moving edge goes to 950.
			if (x < 0) {
				int delta = offset - viewingOffsetFrom;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				offset = viewingOffsetFrom;
			} else {
				// Right of the area, the view moves so it ends at the pointer's offset, clamped at
				// the data end.
				int delta = offset - viewingOffsetTo;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				offset = viewingOffsetTo;
			}
			if (dragging_ == 1 || dragging_ == 2) {
				int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
				int selectedOffsetTo = adcData_.selectedOffsetTo_;
				// ALT held at drag start moves the start; otherwise the end moves.
				if ((draggingModifiers_ & InputEvent.ALT_MASK) != 0) {
					setSelectedRange_(offset, selectedOffsetTo);
				} else {
					setSelectedRange_(selectedOffsetFrom, offset);
				}
			}
			// A segment edge drag follows the scroll the same way, and the segment's times are
			// written each tick.
			if (draggingOnSegment_ != 0) {
				int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
				int selectedOffsetTo = adcData_.selectedOffsetTo_;
				if ((draggingOnSegment_ & 0x80000000) == 0)
					selectedOffsetFrom = offset;
				else
					selectedOffsetTo = offset;
				setSelectedRange_(selectedOffsetFrom, selectedOffsetTo, selectedAdcDataSegmentRowIndex_);
				int index = getFocus(selectedAdcDataSegmentRowIndex_);
				float startTime = (float) selectedOffsetFrom / adcData_.getSamplesPerSec();
				float endTime = (float) selectedOffsetTo / adcData_.getSamplesPerSec();
				if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index, startTime, endTime, null, false)) {
					undoTarget_ = 1 + selectedAdcDataSegmentRowIndex_;
					if ((draggingOnSegment_ & 0x2) == 0 && listener_ != null)
						listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SEGMENTINFO, 0, 0);
				}
			}
			redraw();
		}
		return true;
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音開始時の処理です．
	 */
	public void recorderStarted() {

		// Recording mode 1 turns off the spectral view and guide, saving them for recorderStopped
		// to restore.
		if (getRecordingMode() == 1) {
			savedViewMode_ = getViewMode();
			if (savedViewMode_ == 1)
				setViewMode(0);
			savedSpectralGuideVisible_ = isSpectralGuideVisible();
			if (savedSpectralGuideVisible_)
				setSpectralGuideVisible(false);
		}
		slidingViewingRangeDisabledTime_ = 0;
		// Clear is run with editing enabled, and editing is then switched off while recording.
		adcData_.setEditable(true);
		adcData_.clear(adcDataSegment_);
		adcData_.setEditable(false);
		redraw();
		if (listener_ != null)
			listener_.recorderStarted();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音中の処理です．
	 */
	public void recorderProcessing() {
		int recordingOffsetFrom = adcRecorder_.getRecordingOffsetFrom();
		int recordingOffsetTo = adcRecorder_.getRecordingOffsetTo();
		// Returns while nothing has been recorded yet.
		if (recordingOffsetTo == 0) return;
		// While paused, only the drawing is refreshed.
		if (isRecordingPausing()) {
			redraw();
			return;
		}
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		// The caret sits at the recording end.
		setSelectedRange_(recordingOffsetTo, recordingOffsetTo);
		// The view follows the recording: its width is what has been recorded, at most 2 seconds,
		// and it ends at the recording end. For example, at 44100 Hz with 0 to 300000 recorded it
		// shows 211800 to 300000.
		if (!scrollingByScrollBar_ && slidingViewingRangeDisabledTime_ == 0) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			viewingOffsetFrom = recordingOffsetFrom;
			viewingOffsetTo = recordingOffsetTo;
			int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
			if (viewingWidth > adcData_.getSamplesPerSec() * 2)
				viewingWidth = adcData_.getSamplesPerSec() * 2;
			viewingOffsetFrom = recordingOffsetTo - viewingWidth;
			viewingOffsetTo = recordingOffsetTo;
			if (viewingOffsetFrom < 0) viewingOffsetFrom = 0;
			setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
		}
		// The hold-off shrinks by one recording block per callback and stops at 0. Auto-follow
		// resumes when it reaches 0.
		if (slidingViewingRangeDisabledTime_ > 0) {
			slidingViewingRangeDisabledTime_ -= AdcRecorder.RECORDING_WAVE_BUFFER_TIME;
			if (slidingViewingRangeDisabledTime_ < 0)
				slidingViewingRangeDisabledTime_ = 0;
		}
		if (listener_ != null)
			listener_.recorderProcessing();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音終了時の処理です．
	 */
	public void recorderStopped() {
		int recordingOffsetFrom = adcRecorder_.getRecordingOffsetFrom();
		int recordingOffsetTo = adcRecorder_.getRecordingOffsetTo();
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		// The whole recorded span becomes the selection, and the current view is reapplied to
		// refresh the scroll bar and listener.
		setSelectedRange_(recordingOffsetFrom, recordingOffsetTo);
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
		slidingViewingRangeDisabledTime_ = 0;
		if (savedViewMode_ == 1) {
			setViewMode(savedViewMode_);
			savedViewMode_ = 0;
		}
		if (savedSpectralGuideVisible_) {
			setSpectralGuideVisible(savedSpectralGuideVisible_);
			savedSpectralGuideVisible_ = false;
		}
		// Every segment row is told that recordingOffsetTo - recordingOffsetFrom samples were
		// inserted at recordingOffsetFrom.
		for (int i = 0; i < AdcDrawer.MAX_SEGMENT_COUNT; i++) {
			adcDataSegment_[i].insert(recordingOffsetFrom, recordingOffsetTo - recordingOffsetFrom);
		}
		redraw();
		// Refreshes whichever menu was refreshed last, so its items show that recording has
		// stopped.
		refreshMenu_(lastMenu_);
		if (listener_ != null) {
			listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLES, 0, 0);
			listener_.recorderStopped();
		}
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音一時停止時の処理です．
	 */
	public void recorderPaused() {
		if (listener_ != null)
			listener_.recorderPaused();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音再開時の処理です．
	 */
	public void recorderResumed() {
		if (listener_ != null)
			listener_.recorderResumed();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生開始時の処理です．
	 */
	public void playerStarted() {
		// The drawer gets the playing offset and channel before any view change so the first
		// redraw shows them.
		int playingOffsetFrom = adcPlayer_.getPlayingOffsetFrom();
		int playingOffsetTo = adcPlayer_.getPlayingOffsetTo();
		int playingOffset = adcPlayer_.getPlayingOffset();
		adcDrawer_.setPlayingOffset(playingOffset);
		int playingChannel = adcPlayer_.getPlayingChannel();
		adcDrawer_.setPlayingChannel(playingChannel);
		if (!scrollingByScrollBar_) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			// If the play range is not fully in view, the view keeps its width and centres on the
			// playing offset, clamped to the data.
			if (playingOffsetFrom < viewingOffsetFrom || playingOffsetTo > viewingOffsetTo) {
				int delta = playingOffset - (viewingOffsetTo + viewingOffsetFrom) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		// Clears any hold-off, so the view starts following at once.
		slidingViewingRangeDisabledTime_ = 0;
		redraw();
		if (listener_ != null)
			listener_.playerStarted();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生中の処理です．
	 */
	public void playerProcessing() {
		int playingOffsetFrom = adcPlayer_.getPlayingOffsetFrom();
		int playingOffsetTo = adcPlayer_.getPlayingOffsetTo();
		int playingOffset = adcPlayer_.getPlayingOffset();
		adcDrawer_.setPlayingOffset(playingOffset);
		// Follows the playing offset the same way as playerStarted, but only when no hold-off is
		// running.
		if (!scrollingByScrollBar_ && slidingViewingRangeDisabledTime_ == 0) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			if (playingOffsetFrom < viewingOffsetFrom || playingOffsetTo > viewingOffsetTo) {
				int delta = playingOffset - (viewingOffsetTo + viewingOffsetFrom) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		// Counts the hold-off down by one player buffer time and stops at 0.
		if (slidingViewingRangeDisabledTime_ > 0) {
			slidingViewingRangeDisabledTime_ -= AdcPlayer.PLAYING_WAVE_BUFFER_TIME;
			if (slidingViewingRangeDisabledTime_ < 0)
				slidingViewingRangeDisabledTime_ = 0;
		}
		redraw();
		if (listener_ != null)
			listener_.playerProcessing();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生停止時の処理です．
	 */
	public void playerStopped() {
		int playingOffset = adcPlayer_.getPlayingOffset();
		// Stores the final offset, clears any hold-off and refreshes the last menu shown.
		adcDrawer_.setPlayingOffset(playingOffset);
		slidingViewingRangeDisabledTime_ = 0;
		redraw();
		refreshMenu_(lastMenu_);
		if (listener_ != null)
			listener_.playerStopped();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生中断時の処理です．
	 */
	public void playerPaused() {
		if (listener_ != null)
			listener_.playerPaused();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生再開時の処理です．
	 */
	public void playerResumed() {
		if (listener_ != null)
			listener_.playerResumed();
	}

	/**
	 * {@link AdcData}のリスナです．
	 * 読み込み中の処理です．
	 */
	public void loading(int samples, int percentage, int state) {
		// The partial count goes to the data, and the listener gets state and percentage in its
		// two extra arguments.
		adcData_.setLoadedSamples(samples);
		if (listener_ != null)
			listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLES, state, percentage);
	}

	/**
	 * {@link AdcData}のリスナです．
	 * 読み込み終了時の処理です．
	 */
	public void loaded(int samples, int percentage, int state) {
		// The final count is stored, and the scroll maximum is set for it.
		adcData_.setSamples(samples);
		adcData_.setLoadedSamples(Integer.MAX_VALUE);
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		if (zoomFullOnLoaded_) {
			setViewingRange_(0, adcData_.getSamples());
		} else {
			// Reapplies the current view for the new length, then applies any preset ends in
			// seconds through the public setter, which clamps, orders and ignores equal ends.
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			if (viewingRangeOnLoaded_0_ != Integer.MAX_VALUE
					|| viewingRangeOnLoaded_1_ != Integer.MAX_VALUE) {
				if (viewingRangeOnLoaded_0_ != Integer.MAX_VALUE)
					viewingOffsetFrom = adcData_.getSamplesPerSec() * viewingRangeOnLoaded_0_;
				if (viewingRangeOnLoaded_1_ != Integer.MAX_VALUE)
					viewingOffsetTo = adcData_.getSamplesPerSec() * viewingRangeOnLoaded_1_;
				setViewingRange(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		if (listener_ != null)
			listener_.attributeChanged(AdcViewerListener.ATTRIBUTE_SAMPLES | AdcViewerListener.ATTRIBUTE_SELECTEDRANGE, state, percentage);
	}

	/**
	 * {@link AdcScrollBar}のリスナです．
	 * スクロールバーの値が変更された場合の処理です．
	 */
	public void scrollBarChanged(AdcScrollBar scrollBar, int type, int position) {
		// Types -1 to -4 are arrow and page steps. Anything else is a thumb position: a sample
		// offset for the horizontal bar, and a distance down from the logical top for the vertical
		// bar. For example, top 100 and position 30 give top 70.
		if (scrollBar == scrollBar_) {
			if (type == -1)
				scroll_(-1);
			else if (type == -2)
				scroll_(-2);
			else if (type == -3)
				scroll_(-3);
			else if (type == -4)
				scroll_(-4);
			else
				scroll_(0, position);
		} else if (scrollBar == verticalScrollBar_) {
			if (type == -1)
				scrollV_(-1);
			else if (type == -2)
				scrollV_(-2);
			else if (type == -3)
				scrollV_(-3);
			else if (type == -4)
				scrollV_(-4);
			else
				scrollV_(0, adcData_.logicalHighestTop_ - position);
		}
	}

	/**
	 * カーソルの形状を変更します．
	 *
	 * @param cursorPointer カーソルの形状です．
	 */
	private void setCursorPointer_(int cursorPointer) {
		// The code is cached so repeated moves do not call setCursor. 0 restores the parent's
		// cursor, 1 shows the east-west arrow, and 2 and 3 show the custom cursors.
		if (cursorPointer_ != cursorPointer) {
			cursorPointer_ = cursorPointer;
			switch (cursorPointer_) {
				case 0:
					setCursor(null);
					break;
				case 1:
					setCursor(cursorPointerWestEastArrow_);
					break;
				case 2:
					setCursor(cursorPointerL_);
					break;
				case 3:
					setCursor(cursorPointerR_);
					break;
				default:
					break;
			}
		}
	}

	//***************************************************************************
	// Create Menus and Buttons
	//***************************************************************************

	private void
	createMenu_()
	{
		//===============================================
		JMenu menuSamplesPerSec, menuChannels;
		// The two local format submenus are filled below.
		JMenu contextMenuSamplesPerSec, contextMenuChannels;
		JMenuItem menuItemVersion;

		//===============================================
		// Actions
		//===============================================

		actionNew_ = new AdcViewerAction(this, "New", KeyEvent.VK_N);
		actionOpen_ = new AdcViewerAction(this, "Open Audio File...", KeyEvent.VK_O);
		actionSaveAs_ = new AdcViewerAction(this, "Save Audio File...", KeyEvent.VK_S, 0);
		actionOpenSegmentInfoFile_ = new AdcViewerAction(this, "Open Segment Info File...", KeyEvent.VK_E, 6);
		actionSaveSegmentInfoFileAs_ = new AdcViewerAction(this, "Save Segment Info File...", KeyEvent.VK_G);
		actionClose_ = new AdcViewerAction(this, "Close", KeyEvent.VK_C);
		actionUndo_ = new AdcViewerAction(this, "Undo", KeyEvent.VK_U);
		actionCut_ = new AdcViewerAction(this, "Cut", KeyEvent.VK_T);
		actionCopy_ = new AdcViewerAction(this, "Copy", KeyEvent.VK_C);
		actionPaste_ = new AdcViewerAction(this, "Paste", KeyEvent.VK_P);
		actionDelete_ = new AdcViewerAction(this, "Delete", KeyEvent.VK_D);
		actionSelectAll_ = new AdcViewerAction(this, "Select All", KeyEvent.VK_A);
		actionCreateSegmentInfo_ = new AdcViewerAction(this, "Create Segment Info", KeyEvent.VK_A);
		actionDeleteSegmentInfo_ = new AdcViewerAction(this, "Delete Segment Info", KeyEvent.VK_E);

		actionSamplesPerSec_0_ = new AdcViewerAction(this, 8000, "8000Hz");
		actionSamplesPerSec_1_ = new AdcViewerAction(this, 11025, "11025Hz");
		actionSamplesPerSec_2_ = new AdcViewerAction(this, 16000, "16000Hz");
		actionSamplesPerSec_3_ = new AdcViewerAction(this, 22050, "22050Hz");
		actionSamplesPerSec_4_ = new AdcViewerAction(this, 32000, "32000Hz");
		actionSamplesPerSec_5_ = new AdcViewerAction(this, 44100, "44100Hz");
		actionSamplesPerSec_6_ = new AdcViewerAction(this, 48000, "48000Hz");

		actionChannels_0_ = new AdcViewerAction(this, 1, "mono", KeyEvent.VK_M);
		actionChannels_1_ = new AdcViewerAction(this, 2, "stereo", KeyEvent.VK_S);
		actionZoom_ = new AdcViewerAction(this, "Zoom", KeyEvent.VK_Z);
		actionZoomIn_ = new AdcViewerAction(this, "Zoom In", KeyEvent.VK_I, 5);
		actionZoomOut_ = new AdcViewerAction(this, "Zoom Out", KeyEvent.VK_O, 5);
		actionZoomFull_ = new AdcViewerAction(this, "Zoom Full", KeyEvent.VK_F, 5);
		actionVerticalZoom_ = new AdcViewerAction(this, "Vertical Zoom", KeyEvent.VK_Z);
		actionVerticalZoomIn_ = new AdcViewerAction(this, "Vertical Zoom In", KeyEvent.VK_I, 14);
		actionVerticalZoomOut_ = new AdcViewerAction(this, "Vertical Zoom Out", KeyEvent.VK_O, 14);
		actionVerticalZoomFull_ = new AdcViewerAction(this, "Vertical Zoom Full", KeyEvent.VK_F, 14);

		actionRecord_ = new AdcViewerAction(this, "Record", KeyEvent.VK_R);
		actionStopRecording_ = new AdcViewerAction(this, "Stop Recording", KeyEvent.VK_S);
		actionPauseResumeRecording_ = new AdcViewerAction(this, "Pause/Resume Recording", KeyEvent.VK_U);
		actionPlay_ = new AdcViewerAction(this, "Play", KeyEvent.VK_P);
		actionStopPlaying_ = new AdcViewerAction(this, "Stop Playing", KeyEvent.VK_S);
		actionPauseResumePlaying_ = new AdcViewerAction(this, "Pause/Resume Playing", KeyEvent.VK_U);
		actionLoopPlaying_ = new AdcViewerAction(this, "Loop Playing", KeyEvent.VK_L);
		actionPlayingVolumeUp_ = new AdcViewerAction(this, "Playing Volume Up", KeyEvent.VK_U, 15);
		actionPlayingVolumeDown_ = new AdcViewerAction(this, "Playing Volume Down", KeyEvent.VK_D, 15);
		actionPlayingVolume_0_ = new AdcViewerAction(this, 0.0F, "x0.0");
		actionPlayingVolume_1_ = new AdcViewerAction(this, 0.1F, "x0.1");
		actionPlayingVolume_2_ = new AdcViewerAction(this, 0.2F, "x0.2");
		actionPlayingVolume_3_ = new AdcViewerAction(this, 0.3F, "x0.3");
		actionPlayingVolume_4_ = new AdcViewerAction(this, 0.4F, "x0.4");
		actionPlayingVolume_5_ = new AdcViewerAction(this, 0.5F, "x0.5");
		actionPlayingVolume_6_ = new AdcViewerAction(this, 0.6F, "x0.6");
		actionPlayingVolume_7_ = new AdcViewerAction(this, 0.7F, "x0.7");
		actionPlayingVolume_8_ = new AdcViewerAction(this, 0.8F, "x0.8");
		actionPlayingVolume_9_ = new AdcViewerAction(this, 0.9F, "x0.9");
		actionPlayingVolume_10_ = new AdcViewerAction(this, 1.0F, "x1.0");
		actionPlayingVolume_11_ = new AdcViewerAction(this, 1.2F, "x1.2");
		actionPlayingVolume_12_ = new AdcViewerAction(this, 1.4F, "x1.4");
		actionPlayingVolume_13_ = new AdcViewerAction(this, 1.6F, "x1.6");
		actionPlayingVolume_14_ = new AdcViewerAction(this, 2.0F, "x2.0");
		actionPlayingVolume_15_ = new AdcViewerAction(this, 2.5F, "x2.5");
		actionPlayingVolume_16_ = new AdcViewerAction(this, 3.0F, "x3.0");
		actionPlayingVolume_17_ = new AdcViewerAction(this, 4.0F, "x4.0");
		actionPlayingVolume_18_ = new AdcViewerAction(this, 5.0F, "x5.0");
		actionPlayingVolume_19_ = new AdcViewerAction(this, 7.0F, "x7.0");
		actionPlayingVolume_20_ = new AdcViewerAction(this, 10.0F, "x10.0");
		actionPlayingSpeedUp_ = new AdcViewerAction(this, "Playing Speed Up", KeyEvent.VK_U, 14);
		actionPlayingSpeedDown_ = new AdcViewerAction(this, "Playing Speed Down", KeyEvent.VK_D, 14);
		actionPlayingSpeed_0_ = new AdcViewerAction(this, 0.5F, "x0.5");
		actionPlayingSpeed_1_ = new AdcViewerAction(this, 0.6F, "x0.6");
		actionPlayingSpeed_2_ = new AdcViewerAction(this, 0.8F, "x0.8");
		actionPlayingSpeed_3_ = new AdcViewerAction(this, 1.0F, "x1.0");
		actionPlayingSpeed_4_ = new AdcViewerAction(this, 1.2F, "x1.2");
		actionPlayingSpeed_5_ = new AdcViewerAction(this, 1.4F, "x1.4");
		actionPlayingSpeed_6_ = new AdcViewerAction(this, 1.6F, "x1.6");
		actionPlayingSpeed_7_ = new AdcViewerAction(this, 1.8F, "x1.8");
		actionPlayingSpeed_8_ = new AdcViewerAction(this, 2.0F, "x2.0");
		actionPlayingSpeed_9_ = new AdcViewerAction(this, 2.2F, "x2.2");
		actionPlayingSpeed_10_ = new AdcViewerAction(this, 2.4F, "x2.4");
		// The two labels belong to the toolbar button's two states.
		actionViewMode_ = new AdcViewerAction(this, 1, "WAVEFORM", "SPECTRAL");

		actionViewMode_0_ = new AdcViewerAction(this, 0, "Waveform View", KeyEvent.VK_W);
		actionViewMode_1_ = new AdcViewerAction(this, 1, "Spectral View", KeyEvent.VK_P);
		actionMeasureMode_0_ = new AdcViewerAction(this, 0, "Time[hh.mm.ss.ddd]", KeyEvent.VK_H);
		actionMeasureMode_1_ = new AdcViewerAction(this, 1, "Time[ss.ddd]", KeyEvent.VK_D);
		actionMeasureMode_2_ = new AdcViewerAction(this, 2, "Samples", KeyEvent.VK_S);
		actionMeasureVisible_ = new AdcViewerAction(this, "Measure", KeyEvent.VK_U);
		actionMeterVisible_ = new AdcViewerAction(this, "Meter", KeyEvent.VK_M);
		actionCursorGuideVisible_ = new AdcViewerAction(this, "Cursor Guide", KeyEvent.VK_G);
		actionTimeSamplesGuideVisible_ = new AdcViewerAction(this, "H:M:S/Samples Guide", KeyEvent.VK_A);
		actionSpectralGuideVisible_ = new AdcViewerAction(this, "Spectral Guide", KeyEvent.VK_E);
		actionSegmentGuideVisible_ = new AdcViewerAction(this, "Segment Guide", KeyEvent.VK_N);
		actionHotSpotVisible_ = new AdcViewerAction(this, "Hot Spot Guide", KeyEvent.VK_O);
		actionScrollBarVisible_ = new AdcViewerAction(this, "Scroll Bar", KeyEvent.VK_B);
		actionVerticalScrollBarVisible_ = new AdcViewerAction(this, "Vertical Scroll Bar", KeyEvent.VK_V);
		actionSpectralGuidePrecision_0_ = new AdcViewerAction(this, 0, "Normal", KeyEvent.VK_N);
		actionSpectralGuidePrecision_1_ = new AdcViewerAction(this, 1, "High", KeyEvent.VK_H);
		actionSpectralGuidePrecision_2_ = new AdcViewerAction(this, 2, "Super High", KeyEvent.VK_S);
		// Radio labels run from largest to smallest, with values from 2 down to -2.
		actionSegmentGuideTextSizeLevel_0_ = new AdcViewerAction(this, 2, "Largest", KeyEvent.VK_G);
		actionSegmentGuideTextSizeLevel_1_ = new AdcViewerAction(this, 1, "Larger", KeyEvent.VK_L);
		actionSegmentGuideTextSizeLevel_2_ = new AdcViewerAction(this, 0, "Medium", KeyEvent.VK_M);
		actionSegmentGuideTextSizeLevel_3_ = new AdcViewerAction(this, -1, "Smaller", KeyEvent.VK_S);
		actionSegmentGuideTextSizeLevel_4_ = new AdcViewerAction(this, -2, "Smallest", KeyEvent.VK_A);

		//===============================================
		// Menu
		//===============================================

		// Menu File
		menuBarFile_ = new JMenu("File");
		// Each top-level menu registers this viewer, so menuSelected can refresh its items on
		// opening.
		menuBarFile_.setMnemonic('F');
		menuBarFile_.addMenuListener(this);
		menuBarFile_.add(new JMenuItem(actionNew_));
		menuBarFile_.addSeparator();
		menuBarFile_.add(new JMenuItem(actionOpen_));
		menuBarFile_.add(new JMenuItem(actionSaveAs_));
		menuBarFile_.addSeparator();
		menuBarFile_.add(new JMenuItem(actionOpenSegmentInfoFile_));
		menuBarFile_.add(new JMenuItem(actionSaveSegmentInfoFileAs_));
		menuBarFile_.addSeparator();
		menuBarFile_.add(new JMenuItem(actionClose_));

		// Menu Edit
		menuBarEdit_ = new JMenu("Edit");
		menuBarEdit_.setMnemonic('E');
		menuBarEdit_.addMenuListener(this);
		menuBarEdit_.add(new JMenuItem(actionUndo_));
		menuBarEdit_.addSeparator();
		menuBarEdit_.add(new JMenuItem(actionCut_));
		menuBarEdit_.add(new JMenuItem(actionCopy_));
		menuBarEdit_.add(new JMenuItem(actionPaste_));
		menuBarEdit_.addSeparator();
		menuBarEdit_.add(new JMenuItem(actionDelete_));
		menuBarEdit_.addSeparator();
		menuBarEdit_.add(new JMenuItem(actionSelectAll_));
		menuBarEdit_.addSeparator();
		menuBarEdit_.add(new JMenuItem(actionCreateSegmentInfo_));
		menuBarEdit_.add(new JMenuItem(actionDeleteSegmentInfo_));

		// The sample format submenu has no listener of its own; its radio actions are refreshed
		// when the Edit menu or the context menu opens.
		menuBarEdit_.addSeparator();
		{
			// Menu Change Sample Format
			JMenu menuChangeSampleFormat = new JMenu("Change Sample Format");
			menuChangeSampleFormat.setMnemonic('S');

			// SamplesPerSec
			menuSamplesPerSec = new JMenu("SamplesPerSec");
			menuSamplesPerSec.setMnemonic('S');
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_0_));
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_1_));
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_2_));
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_3_));
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_4_));
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_5_));
			menuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_6_));
			menuChangeSampleFormat.add(menuSamplesPerSec);

			// Channels
			menuChannels = new JMenu("Channels");
			menuChannels.setMnemonic('C');
			menuChannels.add(new JRadioButtonMenuItem(actionChannels_0_));
			menuChannels.add(new JRadioButtonMenuItem(actionChannels_1_));
			menuChangeSampleFormat.add(menuChannels);

			menuBarEdit_.add(menuChangeSampleFormat);
		}

		// Menu Zoom
		menuBarZoom_ = new JMenu("Zoom");
		menuBarZoom_.setMnemonic('Z');
		menuBarZoom_.addMenuListener(this);
		menuBarZoom_.add(new JMenuItem(actionZoom_));
		menuBarZoom_.add(new JMenuItem(actionZoomIn_));
		menuBarZoom_.add(new JMenuItem(actionZoomOut_));
		menuBarZoom_.add(new JMenuItem(actionZoomFull_));

		// Menu Vertical Zoom
		menuBarVerticalZoom_ = new JMenu("Vertical Zoom");
		menuBarVerticalZoom_.setMnemonic('V');
		menuBarVerticalZoom_.addMenuListener(this);
		menuBarVerticalZoom_.add(new JMenuItem(actionVerticalZoom_));
		menuBarVerticalZoom_.add(new JMenuItem(actionVerticalZoomIn_));
		menuBarVerticalZoom_.add(new JMenuItem(actionVerticalZoomOut_));
		menuBarVerticalZoom_.add(new JMenuItem(actionVerticalZoomFull_));

		// Menu Options
		menuBarOptions_ = new JMenu("Options");
		menuBarOptions_.setMnemonic('O');
		menuBarOptions_.addMenuListener(this);
		menuBarOptions_.add(new JRadioButtonMenuItem(actionViewMode_0_));
		menuBarOptions_.add(new JRadioButtonMenuItem(actionViewMode_1_));
		menuBarOptions_.addSeparator();
		menuBarOptions_.add(new JRadioButtonMenuItem(actionMeasureMode_0_));
		menuBarOptions_.add(new JRadioButtonMenuItem(actionMeasureMode_1_));
		menuBarOptions_.add(new JRadioButtonMenuItem(actionMeasureMode_2_));
		menuBarOptions_.addSeparator();
		menuBarOptions_.add(new JCheckBoxMenuItem(actionMeasureVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionMeterVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionCursorGuideVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionTimeSamplesGuideVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionSpectralGuideVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionSegmentGuideVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionHotSpotVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionScrollBarVisible_));
		menuBarOptions_.add(new JCheckBoxMenuItem(actionVerticalScrollBarVisible_));
		menuBarOptions_.addSeparator();
		{
			// Menu Spectral Guide Precision
			JMenu menuSpectralGuidePrecision = new JMenu(new AdcViewerAction(this, "Spectral Guide Precision", KeyEvent.VK_R));
			menuSpectralGuidePrecision.add(new JRadioButtonMenuItem(actionSpectralGuidePrecision_0_));
			menuSpectralGuidePrecision.add(new JRadioButtonMenuItem(actionSpectralGuidePrecision_1_));
			menuSpectralGuidePrecision.add(new JRadioButtonMenuItem(actionSpectralGuidePrecision_2_));
			menuBarOptions_.add(menuSpectralGuidePrecision);
		}
		menuBarOptions_.addSeparator();
		{
			// Menu Segment Guide Text Size
			JMenu menuSegmentGuideTextSizeLevel = new JMenu(new AdcViewerAction(this, "Segment Guide Text Size", KeyEvent.VK_T, 14));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_0_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_1_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_2_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_3_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_4_));
			menuBarOptions_.add(menuSegmentGuideTextSizeLevel);
		}

		//===============================================
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menuBarFile_);
		menuBar.add(menuBarEdit_);
		menuBar.add(menuBarZoom_);
		menuBar.add(menuBarVerticalZoom_);
		menuBar.add(menuBarOptions_);

		JButton buttonViewMode = new JButton(actionViewMode_);
		// The button is fixed at 78 by 22 and cannot take focus, so keys stay with the viewer.
		buttonViewMode.setPreferredSize(new Dimension(78, 22));
		buttonViewMode.setMargin(new Insets(0, 0, 0, 0));
		buttonViewMode.setFocusable(false);

		menuBar_ = new JMenuBar();
		menuBar_.setBorder(null);
		menuBar_.setLayout(new BorderLayout(0, 0));
		menuBar_.add(menuBar, BorderLayout.CENTER);
		menuBar_.add(buttonViewMode, BorderLayout.EAST);

		//===============================================
		// Context Menu(for Use)
		//===============================================

		menuZoom_ = new JMenu("Zoom");
		menuZoom_.setMnemonic('Z');
		menuZoom_.addMenuListener(this);
		menuZoom_.add(new JMenuItem(actionZoom_));
		menuZoom_.add(new JMenuItem(actionZoomIn_));
		menuZoom_.add(new JMenuItem(actionZoomOut_));
		menuZoom_.add(new JMenuItem(actionZoomFull_));

		menuVerticalZoom_ = new JMenu("Vertical Zoom");
		menuVerticalZoom_.setMnemonic('V');
		menuVerticalZoom_.addMenuListener(this);
		menuVerticalZoom_.add(new JMenuItem(actionVerticalZoom_));
		menuVerticalZoom_.add(new JMenuItem(actionVerticalZoomIn_));
		menuVerticalZoom_.add(new JMenuItem(actionVerticalZoomOut_));
		menuVerticalZoom_.add(new JMenuItem(actionVerticalZoomFull_));

		menuRecording_ = new JMenu("Recording");
		menuRecording_.setMnemonic('R');
		menuRecording_.addMenuListener(this);
		menuRecording_.add(new JMenuItem(actionRecord_));
		menuRecording_.add(new JMenuItem(actionStopRecording_));
		menuRecording_.add(new JMenuItem(actionPauseResumeRecording_));

		menuPlaying_ = new JMenu("Playing");
		menuPlaying_.setMnemonic('P');
		menuPlaying_.addMenuListener(this);
		menuPlaying_.add(new JMenuItem(actionPlay_));
		menuPlaying_.add(new JMenuItem(actionStopPlaying_));
		menuPlaying_.add(new JMenuItem(actionPauseResumePlaying_));

		menuPlaying_.addSeparator();
		menuPlaying_.add(new JCheckBoxMenuItem(actionLoopPlaying_));

		menuPlaying_.addSeparator();
		{
			// Menu Playing Volume
			JMenu menuPlayingVolume = new JMenu(new AdcViewerAction(this, "Playing Volume", KeyEvent.VK_V));
			menuPlayingVolume.add(new JMenuItem(actionPlayingVolumeUp_));
			menuPlayingVolume.add(new JMenuItem(actionPlayingVolumeDown_));
			menuPlayingVolume.addSeparator();
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_0_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_1_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_2_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_3_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_4_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_5_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_6_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_7_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_8_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_9_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_10_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_11_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_12_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_13_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_14_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_15_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_16_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_17_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_18_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_19_));
			menuPlayingVolume.add(new JRadioButtonMenuItem(actionPlayingVolume_20_));
			menuPlaying_.add(menuPlayingVolume);
		}
		menuPlaying_.addSeparator();
		{
			// Menu Playing Speed
			JMenu menuPlayingSpeed = new JMenu(new AdcViewerAction(this, "Playing Speed", KeyEvent.VK_A));
			menuPlayingSpeed.add(new JMenuItem(actionPlayingSpeedUp_));
			menuPlayingSpeed.add(new JMenuItem(actionPlayingSpeedDown_));
			menuPlayingSpeed.addSeparator();
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_0_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_1_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_2_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_3_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_4_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_5_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_6_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_7_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_8_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_9_));
			menuPlayingSpeed.add(new JRadioButtonMenuItem(actionPlayingSpeed_10_));
			menuPlaying_.add(menuPlayingSpeed);
		}
		//===============================================

		menuFile_ = new JMenu("File");
		menuFile_.setMnemonic('F');
		menuFile_.addMenuListener(this);
		menuFile_.add(new JMenuItem(actionNew_));
		menuFile_.addSeparator();
		menuFile_.add(new JMenuItem(actionOpen_));
		menuFile_.add(new JMenuItem(actionSaveAs_));
		menuFile_.addSeparator();
		menuFile_.add(new JMenuItem(actionOpenSegmentInfoFile_));
		menuFile_.add(new JMenuItem(actionSaveSegmentInfoFileAs_));
		menuFile_.addSeparator();
		menuFile_.add(new JMenuItem(actionClose_));

		menuOptions_ = new JMenu("Options");
		menuOptions_.setMnemonic('O');
		menuOptions_.addMenuListener(this);
		menuOptions_.add(new JRadioButtonMenuItem(actionViewMode_0_));
		menuOptions_.add(new JRadioButtonMenuItem(actionViewMode_1_));
		menuOptions_.addSeparator();
		menuOptions_.add(new JRadioButtonMenuItem(actionMeasureMode_0_));
		menuOptions_.add(new JRadioButtonMenuItem(actionMeasureMode_1_));
		menuOptions_.add(new JRadioButtonMenuItem(actionMeasureMode_2_));
		menuOptions_.addSeparator();
		menuOptions_.add(new JCheckBoxMenuItem(actionMeasureVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionMeterVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionCursorGuideVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionTimeSamplesGuideVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionSpectralGuideVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionSegmentGuideVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionHotSpotVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionScrollBarVisible_));
		menuOptions_.add(new JCheckBoxMenuItem(actionVerticalScrollBarVisible_));
		menuOptions_.addSeparator();
		{
			// Menu Spectral Guide Precision
			JMenu menuSpectralGuidePrecision = new JMenu(new AdcViewerAction(this, "Spectral Guide Precision", KeyEvent.VK_R));
			menuSpectralGuidePrecision.add(new JRadioButtonMenuItem(actionSpectralGuidePrecision_0_));
			menuSpectralGuidePrecision.add(new JRadioButtonMenuItem(actionSpectralGuidePrecision_1_));
			menuSpectralGuidePrecision.add(new JRadioButtonMenuItem(actionSpectralGuidePrecision_2_));
			menuOptions_.add(menuSpectralGuidePrecision);
		}
		menuOptions_.addSeparator();
		{
			// Menu Segment Guide Text Size
			JMenu menuSegmentGuideTextSizeLevel = new JMenu(new AdcViewerAction(this, "Segment Guide Text Size", KeyEvent.VK_T, 14));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_0_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_1_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_2_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_3_));
			menuSegmentGuideTextSizeLevel.add(new JRadioButtonMenuItem(actionSegmentGuideTextSizeLevel_4_));
			menuOptions_.add(menuSegmentGuideTextSizeLevel);
		}

		//===========================================================================
		// Context Menu
		//===========================================================================

		contextMenu_ = new JPopupMenu();
		contextMenu_.addPopupMenuListener(this);

		contextMenu_.add(new JMenuItem(actionUndo_));
		contextMenu_.addSeparator();
		contextMenu_.add(new JMenuItem(actionCut_));
		contextMenu_.add(new JMenuItem(actionCopy_));
		contextMenu_.add(new JMenuItem(actionPaste_));
		contextMenu_.addSeparator();
		contextMenu_.add(new JMenuItem(actionDelete_));
		contextMenu_.addSeparator();
		contextMenu_.add(new JMenuItem(actionSelectAll_));
		contextMenu_.addSeparator();
		contextMenu_.add(new JMenuItem(actionCreateSegmentInfo_));
		contextMenu_.add(new JMenuItem(actionDeleteSegmentInfo_));

		contextMenu_.addSeparator();
		{
			// Menu Change Sample Format
			JMenu contextMenuChangeSampleFormat = new JMenu("Change Sample Format");
			contextMenuChangeSampleFormat.setMnemonic('S');

			// SamplesPerSec
			contextMenuSamplesPerSec = new JMenu("SamplesPerSec");
			contextMenuSamplesPerSec.setMnemonic('S');
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_0_));
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_1_));
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_2_));
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_3_));
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_4_));
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_5_));
			contextMenuSamplesPerSec.add(new JRadioButtonMenuItem(actionSamplesPerSec_6_));
			contextMenuChangeSampleFormat.add(contextMenuSamplesPerSec);

			// Channels
			contextMenuChannels = new JMenu("Channels");
			contextMenuChannels.setMnemonic('C');
			contextMenuChannels.add(new JRadioButtonMenuItem(actionChannels_0_));
			contextMenuChannels.add(new JRadioButtonMenuItem(actionChannels_1_));
			contextMenuChangeSampleFormat.add(contextMenuChannels);

			contextMenu_.add(contextMenuChangeSampleFormat);
		}

		contextMenu_.addSeparator();
		contextMenu_.add(menuZoom_);
		contextMenu_.add(menuVerticalZoom_);
		contextMenu_.addSeparator();
		contextMenu_.add(menuRecording_);
		contextMenu_.add(menuPlaying_);
		contextMenu_.addSeparator();
		contextMenu_.add(menuFile_);
		contextMenu_.addSeparator();
		contextMenu_.add(menuOptions_);
		contextMenu_.addSeparator();
		// The version line is shown disabled, so it cannot be chosen.
		menuItemVersion = new JMenuItem(VERSION);
		menuItemVersion.setEnabled(false);
		contextMenu_.add(menuItemVersion);

		//===============================================
		// Zoom Context Menu(for Use)
		//===============================================

		contextMenuZoom_ = new JPopupMenu();
		contextMenuZoom_.addPopupMenuListener(this);

		contextMenuZoom_.add(new JMenuItem(actionZoom_));
		contextMenuZoom_.add(new JMenuItem(actionZoomIn_));
		contextMenuZoom_.add(new JMenuItem(actionZoomOut_));
		contextMenuZoom_.add(new JMenuItem(actionZoomFull_));
		contextMenuZoom_.addSeparator();
		contextMenuZoom_.add(new JRadioButtonMenuItem(actionMeasureMode_0_));
		contextMenuZoom_.add(new JRadioButtonMenuItem(actionMeasureMode_1_));
		contextMenuZoom_.add(new JRadioButtonMenuItem(actionMeasureMode_2_));
		contextMenuZoom_.addSeparator();
		contextMenuZoom_.add(new JCheckBoxMenuItem(actionMeasureVisible_));
		contextMenuZoom_.add(new JCheckBoxMenuItem(actionMeterVisible_));
		contextMenuZoom_.add(new JCheckBoxMenuItem(actionScrollBarVisible_));

		//===============================================
		// Vertical Zoom Context Menu(for Use)
		//===============================================

		contextMenuVerticalZoom_ = new JPopupMenu();
		contextMenuVerticalZoom_.addPopupMenuListener(this);

		contextMenuVerticalZoom_.add(new JMenuItem(actionVerticalZoom_));
		contextMenuVerticalZoom_.add(new JMenuItem(actionVerticalZoomIn_));
		contextMenuVerticalZoom_.add(new JMenuItem(actionVerticalZoomOut_));
		contextMenuVerticalZoom_.add(new JMenuItem(actionVerticalZoomFull_));
		contextMenuVerticalZoom_.addSeparator();
		contextMenuVerticalZoom_.add(new JCheckBoxMenuItem(actionMeasureVisible_));
		contextMenuVerticalZoom_.add(new JCheckBoxMenuItem(actionVerticalScrollBarVisible_));
	}
	
	/**
	 * Refresh the items of the menu.
	 * 
	 * @param menu the selected menu
	 */
	private void refreshMenu_( Object menu )
	{
		// Each branch refreshes only the actions in the menu given. lastMenu_ records that menu so
		// the recorder and player stop callbacks can refresh it again.
		lastMenu_ = null;
		
		if (menu == menuBarFile_ || menu == menuFile_)
		{
			// Saving needs samples, and saving segments needs at least one entry in any row.
			actionSaveAs_.setEnabled( getSamples() > 0 );
			
			actionSaveSegmentInfoFileAs_.setEnabled( getSegmentInfoCount( -1 ) > 0 );
		}
		else if (menu == menuBarEdit_ || menu == contextMenu_)
		{
			actionUndo_.setEnabled( canUndo() );
			actionCut_.setEnabled( canCut() );
			actionCopy_.setEnabled( canCopy() );
			actionPaste_.setEnabled( canPaste() );
			actionDelete_.setEnabled( canClear() );
			actionCreateSegmentInfo_.setEnabled( canAddSegmentInfo() );
			actionDeleteSegmentInfo_.setEnabled( canRemoveSegmentInfo() );
			// Each radio action gets the current rate, and likewise below for channels.
			actionSamplesPerSec_0_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_1_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_2_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_3_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_4_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_5_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_6_.setSelected( getSamplesPerSec() );
			actionChannels_0_.setSelected( getChannels() );
			actionChannels_1_.setSelected( getChannels() );
		}
		else if
		(
			menu == menuBarZoom_ ||
			menu == contextMenuZoom_ ||
			menu == menuZoom_
		)
		{
			// The same 30-sample and full-length limits that zoomIn and zoomOut use.
			boolean zoomableIn = (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_) > 30;
			boolean zoomableOut = (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_) < getSamples();
			
			actionZoom_.setEnabled( zoomableIn );
			actionZoomIn_.setEnabled( zoomableIn );
			actionZoomOut_.setEnabled( zoomableOut );
			actionZoomFull_.setEnabled( zoomableOut );
			
			if (menu == contextMenuZoom_)
			{
				actionMeasureMode_0_.setSelected( getMeasureMode() );
				actionMeasureMode_1_.setSelected( getMeasureMode() );
				actionMeasureMode_2_.setSelected( getMeasureMode() );
				actionMeasureVisible_.setSelected( isMeasureVisible() );
				actionMeterVisible_.setSelected( isMeterVisible() );
			}
		}
		else if
		(
			menu == menuBarVerticalZoom_ ||
			menu == contextMenuVerticalZoom_ ||
			menu == menuVerticalZoom_
		)
		{
			boolean verticalZoomableIn = (adcData_.viewingTop_ - adcData_.viewingBottom_) > 60;
			// Vertical zoom out stays enabled until the view spans the full logical range from
			// logicalLowestBottom_ to logicalHighestTop_.
			boolean verticalZoomableOut = (adcData_.viewingTop_ - adcData_.viewingBottom_) < (adcData_.logicalHighestTop_ - adcData_.logicalLowestBottom_);
			
			actionVerticalZoom_.setEnabled( verticalZoomableIn );
			actionVerticalZoomIn_.setEnabled( verticalZoomableIn );
			actionVerticalZoomOut_.setEnabled( verticalZoomableOut );
			actionVerticalZoomFull_.setEnabled( verticalZoomableOut );
			
			if (menu == contextMenuVerticalZoom_)
			{
				actionMeasureVisible_.setSelected( isMeasureVisible() );
			}
		}
		else if (menu == menuRecording_)
		{
			// Recording is offered only when idle; stop and pause only while recording.
			actionRecord_.setEnabled( !isRecording() && !isPlaying() );
			actionStopRecording_.setEnabled( isRecording() );
			actionPauseResumeRecording_.setEnabled( isRecording() );
		}
		else if (menu == menuPlaying_)
		{
			// Play is offered while recording is paused, or when nothing runs, and only if there
			// are samples.
			actionPlay_.setEnabled( ((isRecording() && isRecordingPausing()) || (!isRecording() && !isPlaying())) && (getSamples() > 0) );
			actionStopPlaying_.setEnabled( isPlaying() );
			actionPauseResumePlaying_.setEnabled( isPlaying() );
			actionLoopPlaying_.setSelected( isPlayingLoop() );
			actionPlayingVolume_0_.setSelected( getPlayingVolume() );
			actionPlayingVolume_1_.setSelected( getPlayingVolume() );
			actionPlayingVolume_2_.setSelected( getPlayingVolume() );
			actionPlayingVolume_3_.setSelected( getPlayingVolume() );
			actionPlayingVolume_4_.setSelected( getPlayingVolume() );
			actionPlayingVolume_5_.setSelected( getPlayingVolume() );
			actionPlayingVolume_6_.setSelected( getPlayingVolume() );
			actionPlayingVolume_7_.setSelected( getPlayingVolume() );
			actionPlayingVolume_8_.setSelected( getPlayingVolume() );
			actionPlayingVolume_9_.setSelected( getPlayingVolume() );
			actionPlayingVolume_10_.setSelected( getPlayingVolume() );
			actionPlayingVolume_11_.setSelected( getPlayingVolume() );
			actionPlayingVolume_12_.setSelected( getPlayingVolume() );
			actionPlayingVolume_13_.setSelected( getPlayingVolume() );
			actionPlayingVolume_14_.setSelected( getPlayingVolume() );
			actionPlayingVolume_15_.setSelected( getPlayingVolume() );
			actionPlayingVolume_16_.setSelected( getPlayingVolume() );
			actionPlayingVolume_17_.setSelected( getPlayingVolume() );
			actionPlayingVolume_18_.setSelected( getPlayingVolume() );
			actionPlayingVolume_19_.setSelected( getPlayingVolume() );
			actionPlayingVolume_20_.setSelected( getPlayingVolume() );
			actionPlayingSpeed_0_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_1_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_2_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_3_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_4_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_5_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_6_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_7_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_8_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_9_.setSelected( getPlayingSpeed() );
			actionPlayingSpeed_10_.setSelected( getPlayingSpeed() );
		}
		else if (menu == menuBarOptions_ || menu == menuOptions_)
		{
			actionViewMode_0_.setSelected( getViewMode() );
			actionViewMode_1_.setSelected( getViewMode() );
			actionMeasureMode_0_.setSelected( getMeasureMode() );
			actionMeasureMode_1_.setSelected( getMeasureMode() );
			actionMeasureMode_2_.setSelected( getMeasureMode() );
			actionMeasureVisible_.setSelected( isMeasureVisible() );
			actionMeterVisible_.setSelected( isMeterVisible() );
			actionCursorGuideVisible_.setSelected( isCursorGuideVisible() );
			actionTimeSamplesGuideVisible_.setSelected( isTimeSamplesGuideVisible() );
			actionSpectralGuideVisible_.setSelected( isSpectralGuideVisible() );
			// The segment guide level is shown as ticked for any non-zero value.
			actionSegmentGuideVisible_.setSelected( isSegmentGuideVisible() != 0 );
			actionHotSpotVisible_.setSelected( isHotSpotVisible() );
			actionScrollBarVisible_.setSelected( isScrollBarVisible() );
			actionVerticalScrollBarVisible_.setSelected( isVerticalScrollBarVisible() );
			actionSpectralGuidePrecision_0_.setSelected( getSpectralGuidePrecision() );
			actionSpectralGuidePrecision_1_.setSelected( getSpectralGuidePrecision() );
			actionSpectralGuidePrecision_2_.setSelected( getSpectralGuidePrecision() );
			actionSegmentGuideTextSizeLevel_0_.setSelected( getSegmentGuideTextSizeLevel() );
			actionSegmentGuideTextSizeLevel_1_.setSelected( getSegmentGuideTextSizeLevel() );
			actionSegmentGuideTextSizeLevel_2_.setSelected( getSegmentGuideTextSizeLevel() );
			actionSegmentGuideTextSizeLevel_3_.setSelected( getSegmentGuideTextSizeLevel() );
			actionSegmentGuideTextSizeLevel_4_.setSelected( getSegmentGuideTextSizeLevel() );
		}
		
		lastMenu_ = menu;
	} //refreshMenu_()
	
	/**
	 * Show popup menu.
	 * 
	 * @param mouseCursorStatus mouse cursor status
	 * @param x x-coordinate of menu
	 * @param y y-coordinate of menu
	 * @return always false
	 */
	private boolean showMenu_( int mouseCursorStatus, int x, int y )
	{
		if (contextMenu_ == null) createMenu_();
		
		JPopupMenu popupMenu = null;
		
		// Areas 0 to 4 get the main context menu, 5, 10 and 12 the zoom popup, and 6 to 8, 11 and
		// 14 the vertical zoom popup. Other areas show nothing.
		if (mouseCursorStatus >= 0 && mouseCursorStatus <= 4)
		{
			popupMenu = contextMenu_;
		}
		else if (mouseCursorStatus == 5 || mouseCursorStatus == 10 || mouseCursorStatus == 12)
		{
			popupMenu = contextMenuZoom_;
		}
		else if (
			(mouseCursorStatus >= 6 && mouseCursorStatus <= 8) ||
			mouseCursorStatus == 11 || mouseCursorStatus == 14 )
		{
			popupMenu = contextMenuVerticalZoom_;
		} //if
		
		if (popupMenu != null) {
			// Shown at the pointer, in this component's coordinates.
			popupMenu.show( this, x, y );
		}
		
		return false;
	} //showMenu_()

	/**
	 * Convert dot coordinate into data offset.
	 * 
	 * @param dot the dot coordinate to convert
	 * @param limit the flag passed to the drawer's conversion
	 * @return data offset
	 */
	private int dotToOffset_( int dot, boolean limit )
	{
		// The drawer's result is clamped to 0 through the sample count; for example, -5 becomes 0.
		int offset = adcDrawer_.dotToOffset_( dot, limit );
		
		if (offset < 0) offset = 0;
		if (offset > adcData_.getSamples()) offset = adcData_.getSamples();
		
		return offset;
	} //dotToOffset_()

	/**
	 * Convert the position for specified channel into the vertical offset.
	 * 
	 * @param position the position to convert
	 * @param selectedChannel the channel to be converted
	 * @return vertical offset
	 */
	private int positionToVerticalOffset_( int position, int selectedChannel )
	{
		// The drawer's result is clamped to the logical range for the given channel's scale.
		int verticalOffset =
			adcDrawer_.positionToVerticalOffset_( position, selectedChannel );
		
		if (verticalOffset > adcData_.logicalHighestTop_)
			verticalOffset = adcData_.logicalHighestTop_;
		
		if (verticalOffset < adcData_.logicalLowestBottom_)
			verticalOffset = adcData_.logicalLowestBottom_;
		
		return verticalOffset;
	} //positionToVerticalOffset_()

	/**
	 * Get the preferred size of the viewer.
	 * 
	 * @return preferred size of the viewer
	 */
	public Dimension getPreferredSize() { return preferredSize_; }
	
	/**
	 * Invoked when component's size changes.
	 * 
	 * @param ce component event
	 */
	public void componentResized( ComponentEvent ce )
	{
		// Passes the real size to the internal layout in setSize.
		setSize( getWidth(), getHeight() );
	} //componentResized()
	
	/**
	 * Invoked when component's position changes.
	 * 
	 * @param ce component event
	 */
	public void componentMoved( ComponentEvent ce ) { ; }
	
	/**
	 * Invoked when component is shown.
	 * 
	 * @param ce component event
	 */
	public void componentShown( ComponentEvent ce ) { ; }
	
	/**
	 * Invoked when component is hidden.
	 * 
	 * @param ce component event
	 */
	public void componentHidden( ComponentEvent ce ) { ; }
	
	/**
	 * Invoked when a key has been pressed.
	 * 
	 * @param ke key event
	 */
	public void keyPressed( KeyEvent ke )
	{
		int keyCode = ke.getKeyCode();
		// getModifiers gives the old-style masks that keyPressed(int, int) tests with ALT_MASK,
		// CTRL_MASK and SHIFT_MASK.
		int modifiers = ke.getModifiers();
		
		keyPressed( keyCode, modifiers );
	} //keyPressed()
	
	/**
	 * Invoked when a key has been released.
	 * 
	 * @param ke key event
	 */
	public void keyReleased( KeyEvent ke )
	{
		int keyCode = ke.getKeyCode();
		int modifiers = ke.getModifiers();
		
		keyReleased( keyCode, modifiers );
	} //keyReleased()
	
	/**
	 * Invoked when a key associated with character has been pressed.
	 * 
	 * @param ke key event
	 */
	public void keyTyped( KeyEvent ke ) { ; }
	
	/**
	 * Invoked when a mouse button has been clicked.
	 * 
	 * @param me mouse event
	 */
	public void mouseClicked( MouseEvent me ) { ; }
	
	/**
	 * Invoked when a mouse button has been pressed.
	 * 
	 * @param me mouse event
	 */
	public void mousePressed( MouseEvent me )
	{
		// Left presses go to the scroll bars first. A click count of 1 is a press; 2 or more is
		// handled as a double-click. Right presses go to the measure handler.
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		if ((modifiers & MouseEvent.BUTTON1_MASK) != 0)
		{
			if (scrollBar_.mouseLeftButtonPressed( modifiers, x, y )) return;
			if (verticalScrollBar_.mouseLeftButtonPressed( modifiers, x, y )) return;
			if (me.getClickCount() == 1) mouseLeftButtonPressed( modifiers, x, y ); else mouseLeftButtonDoubleClicked( modifiers, x, y );
		}
		else if ((modifiers & MouseEvent.BUTTON3_MASK) != 0)
		{
			mouseRightButtonPressed( modifiers, x, y );
		} //if
	} //mousePressed()
	
	/**
	 * Invoked when a mouse button has been released.
	 * 
	 * @param me mouse event
	 */
	public void mouseReleased( MouseEvent me )
	{
		// For a release, getModifiers reports the button that changed, so the left and right
		// branches match the released button.
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		if ((modifiers & MouseEvent.BUTTON1_MASK) != 0)
		{
			if (scrollBar_.mouseLeftButtonReleased( modifiers, x, y )) return;
			if (verticalScrollBar_.mouseLeftButtonReleased( modifiers, x, y )) return;
			mouseLeftButtonReleased( modifiers, x, y );
		}
		else if ((modifiers & MouseEvent.BUTTON3_MASK) != 0)
		{
			mouseRightButtonReleased( modifiers, x, y );
		} //if
	} //mouseReleased()
	
	/**
	 * Invoked when mouse cursor has entered the component.
	 * 
	 * @param me mouse event
	 */
	public void mouseEntered( MouseEvent me )
	{
		mouseEntered();
	} //mouseEntered()
	
	/**
	 * Invoked when mouse cursor has exited from the component.
	 * 
	 * @param me mouse event
	 */
	public void mouseExited( MouseEvent me )
	{
		mouseExited();
	} //mouseExited()
	
	/**
	 * Invoked when mouse cursor has dragged the component.
	 * 
	 * @param me mouse event
	 */
	public void mouseDragged( MouseEvent me )
	{
		// Drags go down the same path as moves; the held-button mask tells the internal handler a
		// drag is running.
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		if (scrollBar_.mouseMoved( modifiers, x, y )) return;
		if (verticalScrollBar_.mouseMoved( modifiers, x, y )) return;
		mouseMoved( modifiers, x, y );
	} //mouseDragged()
	
	/**
	 * Invoked when mouse cursor has moved the component.
	 * 
	 * @param me mouse event
	 */
	public void mouseMoved( MouseEvent me )
	{
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		if (scrollBar_.mouseMoved( modifiers, x, y )) return;
		if (verticalScrollBar_.mouseMoved( modifiers, x, y )) return;
		mouseMoved( modifiers, x, y );
	} //mouseMoved()
	
	/**
	 * Invoked when mouse cursor has moved the wheel.
	 * 
	 * @param me mouse wheel event
	 */
	public void mouseWheelMoved( MouseWheelEvent me )
	{
		int modifiers = me.getModifiers();
		// getWheelRotation is negative when the wheel turns away from the user, so the sign is
		// flipped to make that positive.
		int delta = -me.getWheelRotation();
		int x = me.getX();
		int y = me.getY();
		
		if (scrollBar_.mouseWheelRotated( modifiers, delta, x, y )) return;
		if (verticalScrollBar_.mouseWheelRotated( modifiers, delta, x, y )) return;
		mouseWheelRotated( modifiers, delta, x, y );
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		// timer ticks go to the scroll bars first, then to the viewer itself
		if (source == timer_){
			if (scrollBar_.timerFired())
				return;
			if (verticalScrollBar_.timerFired())
				return;
			timerFired();
			return;
		}
		// Every other source is a button or menu item whose action is one of the AdcViewerAction
		// fields.
		AdcViewerAction action = (AdcViewerAction)((AbstractButton)source).getAction();
		if (action == actionNew_){
			reset(false);
		}else if (action == actionOpen_){
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setDialogTitle("Open Audio File");
			// Cancel or an error loads nothing.
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
				String fileName = fileChooser.getSelectedFile().getPath();
				int fileFormat = 0;
				int samplesPerSec = 0;
				int channels = 0;
				loadFromFile(fileName, fileFormat, samplesPerSec, channels);
			}
		}else if (action == actionSaveAs_){
			JFileChooser fileChooser = new JFileChooser(".") {
				public void approveSelection()
				{
					// ask before overwriting an existing file
					if (getSelectedFile().exists()){
						int confirm = JOptionPane.showConfirmDialog(this,
							getSelectedFile().getName() + " is already existed.\nDo you overwrite?",
							"Save Audio File As", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						// Any answer but Yes returns without approving, including closing the
						// confirm box. The chooser then stays open so another name can be picked.
						if (confirm != JOptionPane.YES_OPTION)
							return;
					}
					super.approveSelection();
				}
			};
			fileChooser.setDialogTitle("Save Audio File As");
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				String fileName = fileChooser.getSelectedFile().getPath();
				int fileFormat = 0;
				boolean onlySelectedRange = false;
				boolean onlySelectedChannel = false;
				saveToFile(fileName, fileFormat, onlySelectedRange, onlySelectedChannel);
			}
		}else if (action == actionOpenSegmentInfoFile_){
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setDialogTitle("Open Segment Info File");
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
				String segmentFileName = fileChooser.getSelectedFile().getPath();
				// Segment files opened from the menu are read as MS932 into row 0.
				String encoding = "MS932";
				int rowIndex = 0;
				loadFromSegmentFile(segmentFileName, encoding, rowIndex);
			}
		}else if (action != actionSaveSegmentInfoFileAs_ && action != actionClose_){
			if (action == actionUndo_){
				undo();
			}else if (action == actionCut_){
				cut();
			}else if (action == actionCopy_){
				copy();
			}else if (action == actionPaste_){
				paste();
			}else if (action == actionDelete_){
				clear();
			}else if (action == actionSelectAll_){
				setSelectedRange(0, getSamples());
			}else if (action == actionCreateSegmentInfo_){
				addSegmentInfo();
			}else if (action == actionDeleteSegmentInfo_){
				removeSegmentInfo();
			}else if (action != actionSamplesPerSec_0_ && action != actionSamplesPerSec_1_ &&
					  action != actionSamplesPerSec_2_ && action != actionSamplesPerSec_3_ &&
					  action != actionSamplesPerSec_4_ && action != actionSamplesPerSec_5_ &&
					  action != actionSamplesPerSec_6_){
				if (action != actionChannels_0_ && action != actionChannels_1_){
					if (action == actionZoom_){
						zoom();
					}else if (action == actionZoomIn_){
						zoomIn();
					}else if (action == actionZoomOut_){
						zoomOut();
					}else if (action == actionZoomFull_){
						zoomFull();
					}else if (action == actionVerticalZoom_){
						zoomV();
					}else if (action == actionVerticalZoomIn_){
						zoomInV();
					}else if (action == actionVerticalZoomOut_){
						zoomOutV();
					}else if (action == actionVerticalZoomFull_){
						zoomFullV();
					}else if (action == actionRecord_){
						record();
					}else if (action == actionStopRecording_){
						stopRecording();
					}else if (action == actionPauseResumeRecording_){
						if (isRecording(true)){
							if (isRecordingPausing())
								resumeRecording();
							else
								pauseRecording();
						}
					}else if (action == actionPlay_){
						play();
					}else if (action == actionStopPlaying_){
						stopPlaying();
					}else if (action == actionPauseResumePlaying_){
						if (isPlaying(true)){
							if (isPlayingPausing())
								resumePlaying();
							else
								pausePlaying();
						}
					}else if (action == actionLoopPlaying_){
						// A check item flips its action's selected state before firing, so
						// isSelected gives the new value.
						setPlayingLoop(action.isSelected());
					}else if (action == actionPlayingVolumeUp_){
						changePlayingVolumeUp();
					}else if (action == actionPlayingVolumeDown_){
						changePlayingVolumeDown();
					}else if (action != actionPlayingVolume_0_  && action != actionPlayingVolume_1_  &&
							  action != actionPlayingVolume_2_  && action != actionPlayingVolume_3_  &&
							  action != actionPlayingVolume_4_  && action != actionPlayingVolume_5_  &&
							  action != actionPlayingVolume_6_  && action != actionPlayingVolume_7_  &&
							  action != actionPlayingVolume_8_  && action != actionPlayingVolume_9_  &&
							  action != actionPlayingVolume_10_ && action != actionPlayingVolume_11_ &&
							  action != actionPlayingVolume_12_ && action != actionPlayingVolume_13_ &&
							  action != actionPlayingVolume_14_ && action != actionPlayingVolume_15_ &&
							  action != actionPlayingVolume_16_ && action != actionPlayingVolume_17_ &&
							  action != actionPlayingVolume_18_ && action != actionPlayingVolume_19_ &&
							  action != actionPlayingVolume_20_){
						if (action == actionPlayingSpeedUp_){
							changePlayingSpeedUp();
						}else if (action == actionPlayingSpeedDown_){
							changePlayingSpeedDown();
						}else if (action != actionPlayingSpeed_0_ && action != actionPlayingSpeed_1_ &&
								  action != actionPlayingSpeed_2_ && action != actionPlayingSpeed_3_ &&
								  action != actionPlayingSpeed_4_ && action != actionPlayingSpeed_5_ &&
								  action != actionPlayingSpeed_6_ && action != actionPlayingSpeed_7_ &&
								  action != actionPlayingSpeed_8_ && action != actionPlayingSpeed_9_ &&
								  action != actionPlayingSpeed_10_){
							if (action != actionViewMode_ && action != actionViewMode_0_ &&
								action != actionViewMode_1_){
								if (action != actionMeasureMode_0_ && action != actionMeasureMode_1_ &&
									action != actionMeasureMode_2_){
									if (action == actionMeasureVisible_){
										setMeasureVisible(action.isSelected());
									}else if (action == actionMeterVisible_){
										setMeterVisible(action.isSelected());
									}else if (action == actionCursorGuideVisible_){
										setCursorGuideVisible(action.isSelected());
									}else if (action == actionTimeSamplesGuideVisible_){
										setTimeSamplesGuideVisible(action.isSelected());
									}else if (action == actionSpectralGuideVisible_){
										setSpectralGuideVisible(action.isSelected());
									}else if (action == actionSegmentGuideVisible_){
										// The check item maps to segment guide level 4 or 0.
										setSegmentGuideVisible(action.isSelected() ? 4 : 0);
									}else if (action == actionHotSpotVisible_){
										setHotSpotVisible(action.isSelected());
									}else if (action == actionScrollBarVisible_){
										setScrollBarVisible(action.isSelected());
									}else if (action == actionVerticalScrollBarVisible_){
										setVerticalScrollBarVisible(action.isSelected());
									}else if (action != actionSpectralGuidePrecision_0_ &&
											  action != actionSpectralGuidePrecision_1_ &&
											  action != actionSpectralGuidePrecision_2_){
										if (action == actionSegmentGuideTextSizeLevel_0_ ||
											action == actionSegmentGuideTextSizeLevel_1_ ||
											action == actionSegmentGuideTextSizeLevel_2_ ||
											action == actionSegmentGuideTextSizeLevel_3_ ||
											action == actionSegmentGuideTextSizeLevel_4_){
											// The radio groups at the end pass their action's
											// stored int or float value to the matching setter.
											setSegmentGuideTextSizeLevel(action.getSelectedValue());
										}
									}else{
										setSpectralGuidePrecision(action.getSelectedValue());
									}
								}else{
									setMeasureMode(action.getSelectedValue());
								}
							}else{
								setViewMode(action.getSelectedValue());
							}
						}else{
							setPlayingSpeed(action.getSelectedFloatValue());
						}
					}else{
						setPlayingVolume(action.getSelectedFloatValue());
					}
				}else{
					setChannels(action.getSelectedValue());
				}
			}else{
				setSamplesPerSec(action.getSelectedValue());
			}
		}
	}

	public void menuCanceled(MenuEvent me){}

	public void menuDeselected(MenuEvent me){}

	/**
	 * A menu's items are refreshed as it opens.
	 */
	public void menuSelected(MenuEvent me)
	{
		Object source = me.getSource();
		refreshMenu_(source);
	}

	public void popupMenuCanceled(PopupMenuEvent me){}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent me){}

	/**
	 * Popups are refreshed the same way just before they become visible.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent me)
	{
		Object source = me.getSource();
		refreshMenu_(source);
	}
}
