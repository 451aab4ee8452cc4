import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

public class AdcViewer
	extends JComponent
	implements AdcDataListener, AdcScrollBarListener,
	ComponentListener, KeyListener,
	MouseListener, MouseMotionListener, MouseWheelListener,
	ActionListener, MenuListener, PopupMenuListener {
	// Statics
	private static final String VERSION = "Audio Viewer version 1.0.03 [Java]";

	private static final int SLIDING_VIEWING_RANGE_DISABLED_TIME = 3000;

	/**
	 * Twenty-one levels, index 0 to 20, matching actionPlayingVolume_0_ to _20_. Index 10 is 1.0.
	 */
	static final float[] _playingVolumes = {
		0.0f,
		0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
		1.2f, 1.4f, 1.6f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 7.0f, 10.0f
	};
	/**
	 * Twenty-one steps from full left (-1.0) to full right (1.0). Index 10 is centre.
	 */
	static final float[] _playingVolumeBalances = {
		-1.0f,
		-0.9f, -0.8f, -0.7f, -0.6f, -0.5f, -0.4f, -0.3f, -0.2f, -0.1f, 0.0f,
		0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f
	};
	/**
	 * Eleven speeds, index 0 to 10, matching actionPlayingSpeed_0_ to _10_. Index 3 is 1.0.
	 */
	static final float[] _playingSpeeds = {
		0.5f,
		0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f, 2.2f, 2.4f
	};

	// Components
	private AdcViewerListener listener_ = null;

	private int width_ = 0;
	private int height_ = 0;

	private int width__ = 0;
	private int height__ = 0;

	private int width___ = 0;
	private int height___ = 0;

	private AdcData adcData_;
	private AdcDataSegment [] adcDataSegment_;

	private AdcDrawer adcDrawer_;

	private AdcRecorder adcRecorder_;

	private AdcPlayer adcPlayer_;

	private AdcScrollBar scrollBar_;
	private AdcScrollBar verticalScrollBar_;

	private int dragging_ = 0;	// set when mouse cursor is being dragged
	private int draggingModifiers_ = 0;
	private int draggingOnSegment_ = 0;	// set when dragging on segment
	private int draggingOnMeasure_ = 0;	// set when dragging along measure
	private int draggingOnVerticalMeasure_ = 0;	// set when dragging along vertical measure
	/**
	 * -1 means no channel is being dragged.
	 */
	private int draggingOnVerticalMeasureChannel_ = -1;	// channel of dragging vertical measure

	private boolean scrollingByScrollBar_ = false;	// set while moving scroll by dragging scrollbars
	private boolean scrollingByVerticalScrollBar_ = false;	// set while moving scroll by dragging scrollbars

	private int slidingViewingRangeDisabledTime_ = 0;	// counter that disables sliding of the viewing range

	/**
	 * -1 means no row is selected.
	 */
	private int selectedAdcDataSegmentRowIndex_ = -1;	// index of row of selected adcDataSegment

	// Undo target
	int undoTarget_ = 0;

	// Pointer
	private int cursorPointer_ = 0;
	private Cursor cursorPointerWestEastArrow_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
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

	private AdcViewerAction actionSamplesPerSec_0_;
	private AdcViewerAction actionSamplesPerSec_1_;
	private AdcViewerAction actionSamplesPerSec_2_;
	private AdcViewerAction actionSamplesPerSec_3_;
	private AdcViewerAction actionSamplesPerSec_4_;
	private AdcViewerAction actionSamplesPerSec_5_;
	private AdcViewerAction actionSamplesPerSec_6_;
	private AdcViewerAction actionChannels_0_;
	private AdcViewerAction actionChannels_1_;

	private AdcViewerAction actionZoom_;
	private AdcViewerAction actionZoomIn_;
	private AdcViewerAction actionZoomOut_;
	private AdcViewerAction actionZoomFull_;

	private AdcViewerAction actionVerticalZoom_;
	private AdcViewerAction actionVerticalZoomIn_;
	private AdcViewerAction actionVerticalZoomOut_;
	private AdcViewerAction actionVerticalZoomFull_;

	private AdcViewerAction actionRecord_;
	private AdcViewerAction actionStopRecording_;
	private AdcViewerAction actionPauseResumeRecording_;

	private AdcViewerAction actionPlay_;
	private AdcViewerAction actionStopPlaying_;
	private AdcViewerAction actionPauseResumePlaying_;
	private AdcViewerAction actionLoopPlaying_;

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

	private AdcViewerAction actionViewMode_;
	private AdcViewerAction actionViewMode_0_;
	private AdcViewerAction actionViewMode_1_;

	private AdcViewerAction actionMeasureMode_0_;
	private AdcViewerAction actionMeasureMode_1_;
	private AdcViewerAction actionMeasureMode_2_;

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

	private JMenu menuRecording_;
	private JMenu menuPlaying_;
	private JMenu menuFile_;
	private JMenu menuOptions_;

	private JPopupMenu contextMenuZoom_;

	private JPopupMenu contextMenuVerticalZoom_;

	// Last opened menu
	private Object lastMenu_ = null;

	// For menu operation
	private int savedViewMode_ = 0;
	private boolean savedSpectralGuideVisible_ = false;

	private boolean disableMouseLeftButtonOperation_ = false;
	private boolean disableMouseRightButtonOperation_ = false;
	private boolean disableMouseWheelButtonOperation_ = false;
	private boolean disableContextMenu_ = false;

	private boolean zoomFullOnLoaded_ = false;
	/**
	 * Integer.MAX_VALUE marks a range end that has not been given.
	 */
	private int selectedRangeOnLoaded_0_ = Integer.MAX_VALUE;
	private int selectedRangeOnLoaded_1_ = Integer.MAX_VALUE;
	private int viewingRangeOnLoaded_0_ = Integer.MAX_VALUE;
	private int viewingRangeOnLoaded_1_ = Integer.MAX_VALUE;

	private Timer timer_ = null;

	private Dimension preferredSize_;

	// Constructors
	public AdcViewer() {
		try {
			// Any failure to load or build the image leaves the cursor null, so every use must
			// allow for null. The hotspot is the image's top-left corner.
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

		adcData_ = new AdcData();
		adcData_.setListener(this);

		// Four segment rows. The count 4 is repeated in every loop over adcDataSegment_, so all of
		// them must change together.
		adcDataSegment_ = new AdcDataSegment[4];
		for (int i = 0; i < 4; i++)
			adcDataSegment_[i] = new AdcDataSegment();

		for (int i = 0; i < 4; i++)
			adcDataSegment_[i].setEditable(true);

		adcDrawer_ = new AdcDrawer(this, adcData_, adcDataSegment_);

		adcRecorder_ = new AdcRecorder(this, adcData_);

		adcPlayer_ = new AdcPlayer(this, adcData_);

		scrollBar_ = new AdcScrollBar(this, 1);
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		scrollBar_.setCurrentValues(viewingOffsetFrom, viewingOffsetTo);
		verticalScrollBar_ = new AdcScrollBar(this, 0);
		// The vertical range spans the full logical height, from lowest bottom to highest top.
		verticalScrollBar_.setMaxValues(0, adcData_.logicalHeighestTop_ - adcData_.logicalLowestBottom_);
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		// The vertical scroll bar runs top-down while data values run bottom-up, so both ends are
		// mirrored against logicalHeighestTop_. For example, with top 100 and bottom -100 the
		// maximum is 200, and a viewing top of 50 becomes scroll value 50.
		verticalScrollBar_.setCurrentValues(adcData_.logicalHeighestTop_ - viewingTop, adcData_.logicalHeighestTop_ - viewingBottom);
		scrollBar_.setListener(this);
		verticalScrollBar_.setListener(this);

		// This runs before timer_ and the menu actions are created, so at this point they are
		// still null.
		reset(false);

		// Ticks every 100 ms into this object's actionPerformed. It is created here but not
		// started.
		timer_ = new Timer(100, this);

		createMenu_();

		// With no layout manager, the scroll bars keep only the bounds set by setBounds.
		setLayout(null);
		addComponentListener(this);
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

	public void setFileFormat(int fileFormat) {
		adcData_.setFileFormat(fileFormat);

		if (listener_ != null)
			listener_.attributeChanged(1, 0, 0);
	}

	public int getFileFormat() {
		return adcData_.getFileFormat();
	}

	public String getFileFormatString(int fileFormat) {
		return adcData_.getFileFormatString(fileFormat);
	}

	public void setSamplesPerSec(int samplesPerSec) {
		// Every attribute setter does nothing, including no redraw and no listener call, when the
		// value is unchanged.
		if (adcData_.getSamplesPerSec() != samplesPerSec) {
			adcData_.setSamplesPerSec(samplesPerSec);
			// Each segment takes the rate adcData_ reports after the set, not the argument.
			for (int i = 0; i < 4; i++)
				adcDataSegment_[i].setSamplesPerSec(adcData_.getSamplesPerSec());
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(2, 0, 0);
		}
	}

	public int getSamplesPerSec() {
		return adcData_.getSamplesPerSec();
	}

	public void setChannels(int channels) {
		if (adcData_.getChannels() != channels) {
			// getSamples() is read after the channel count changes, so the scroll bar maximum
			// follows the new count. The current selected and viewing ranges are then pushed back
			// through their setters.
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
				listener_.attributeChanged(8, 0, 0);
		}
	}

	public int getChannels() {
		return adcData_.getChannels();
	}

	public int getSamples() {
		return adcData_.getSamples();
	}

	public void setViewMode(int viewMode) {
		// The call returns silently and the listener is not told.
		if (getRecordingMode() == 1 && viewMode == 1)	// view mode 1 is refused in recording mode 1
			return;

		if (adcDrawer_.getViewMode() != viewMode) {
			adcDrawer_.setViewMode(viewMode);
			redraw();

			// The action's selected value is the inverse of the view mode: mode 0 selects 1 and
			// mode 1 selects 0. This assumes the mode is only ever 0 or 1.
			actionViewMode_.setSelectedValue(1 - viewMode);

			if (listener_ != null)
				listener_.attributeChanged(32, 0, 0);
		}
	}

	public int getViewMode() {
		return adcDrawer_.getViewMode();
	}

	public void setMeasureMode(int measureMode) {
		if (adcDrawer_.getMeasureMode() != measureMode) {
			adcDrawer_.setMeasureMode(measureMode);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(64, 0, 0);
		}
	}

	public int getMeasureMode() {
		return adcDrawer_.getMeasureMode();
	}

	public void setMeasureVisible(boolean measureVisible) {
		if (adcDrawer_.isMeasureVisible() != measureVisible) {
			adcDrawer_.setMeasureVisible(measureVisible);
			boolean meterVisible = isMeterVisible();	// read after the change above
			int scrollBarVisibleHeight = (adcDrawer_.isScrollBarVisible())? 12: 0;
			int verticalScrollBarVisibleWidth = (adcDrawer_.isVerticalScrollBarVisible())? 12: 0;

			// width__ and height__ are the area left beside the scroll bars, which are placed just
			// past them. width___ and height___ also take off 40 px for the measure column, 20 px
			// for the measure row and 26 px for the meter. For example, 300x400 with measure and
			// meter shown gives 260x354.
			width___ = width__ - ((measureVisible)? 40: 0);
			height___ = height__ - ((measureVisible)? 20: 0) - ((meterVisible)? 26: 0);
			scrollBar_.setBounds(0, height__, width___ + ((measureVisible || verticalScrollBarVisibleWidth > 0)? 1: 0), scrollBarVisibleHeight);
			// The measure and meter setters must keep these bounds identical, because each
			// recomputes the whole layout from the other's current state.
			verticalScrollBar_.setBounds(width__, 0, verticalScrollBarVisibleWidth, height___ + ((measureVisible || (!meterVisible && scrollBarVisibleHeight > 0 && verticalScrollBarVisibleWidth > 0))? 1: 0));
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(128, 0, 0);
		}
	}

	public boolean isMeasureVisible() {
		return adcDrawer_.isMeasureVisible();
	}

	public void setMeterVisible(boolean meterVisible) {
		if (adcDrawer_.isMeterVisible() != meterVisible) {
			adcDrawer_.setMeterVisible(meterVisible);
			boolean measureVisible = isMeasureVisible();	// read after the change above
			int scrollBarVisibleHeight = (adcDrawer_.isScrollBarVisible())? 12: 0;
			int verticalScrollBarVisibleWidth = (adcDrawer_.isVerticalScrollBarVisible())? 12: 0;

			width___ = width__ - ((measureVisible)? 40: 0);
			height___ = height__ - ((measureVisible)? 20: 0) - ((meterVisible)? 26: 0);
			scrollBar_.setBounds(0, height__, width___ + ((measureVisible || verticalScrollBarVisibleWidth > 0)? 1: 0), scrollBarVisibleHeight);
			verticalScrollBar_.setBounds(width__, 0, verticalScrollBarVisibleWidth, height___ + ((measureVisible || (!meterVisible && scrollBarVisibleHeight > 0 && verticalScrollBarVisibleWidth > 0))? 1: 0));
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(256, 0, 0);
		}
	}

	public boolean isMeterVisible() {
		return adcDrawer_.isMeterVisible();
	}

	public void setCursorGuideVisible(boolean cursorGuideVisible) {
		if (adcDrawer_.isCursorGuideVisible() != cursorGuideVisible) {
			adcDrawer_.setCursorGuideVisible(cursorGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(512, 0, 0);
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
				listener_.attributeChanged(1024, 0, 0);
		}
	}

	public boolean isTimeSamplesGuideVisible() {
		return adcDrawer_.isTimeSamplesGuideVisible();
	}

	public void setSpectralGuideVisible(boolean spectralGuideVisible) {
		if (getRecordingMode() == 1 && spectralGuideVisible)	// cannot be shown in recording mode 1
			return;

		if (adcDrawer_.isSpectralGuideVisible() != spectralGuideVisible) {
			adcDrawer_.setSpectralGuideVisible(spectralGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(2048, 0, 0);
		}
	}

	public boolean isSpectralGuideVisible() {
		return adcDrawer_.isSpectralGuideVisible();
	}

	public void setSpectralGuidePrecision(int spectralGuidePrecision) {
		// Unlike the other setters, this one sends no listener notification.
		if (adcData_.getSpectralGuidePrecision() != spectralGuidePrecision) {
			adcData_.setSpectralGuidePrecision(spectralGuidePrecision);
			redraw();
		}
	}

	public int getSpectralGuidePrecision() {
		return adcData_.getSpectralGuidePrecision();
	}

	public void setSegmentGuideVisible(int segmentGuideVisible) {
		if (adcDrawer_.isSegmentGuideVisible() != segmentGuideVisible) {
			adcDrawer_.setSegmentGuideVisible(segmentGuideVisible);
			redraw();

			if (listener_ != null)
				listener_.attributeChanged(8192, 0, 0);
		}
	}

	public int isSegmentGuideVisible() {
		return adcDrawer_.isSegmentGuideVisible();
	}

	/**
	 * There is no change check here, so every call redraws and notifies.
	 */
	public void setSegmentGuideRange(int segmentGuideTop, int segmentGuideBottom) {
		adcDrawer_.setSegmentGuideRange(segmentGuideTop, segmentGuideBottom);
		redraw();

		if (listener_ != null)
			listener_.attributeChanged(16384, 0, 0);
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
				listener_.attributeChanged(32768, 0, 0);
		}
	}

	public int getSegmentGuideTextSizeLevel() {
		return adcDrawer_.getSegmentGuideTextSizeLevel();
	}

}
