/*
 * Renders audio sample data and its annotations into a viewer component. The costly layers go into
 * the off-screen image handed to setSize: the waveform or spectral picture, segment bands, the
 * time and value scales and the meter frame. draw rebuilds that image only when the data, a
 * segment set or this drawer reports invalidation. It then copies the image to the target Graphics
 * and paints the changing overlays on top each time: selection, playing position, cursor guide,
 * zoom rectangle, hot spot and meter bars. Every sample-to-pixel conversion reads ratio_ and
 * verticalRatio_, so calculateRatio_ and calculateVerticalRatio_ must be rerun whenever the layout
 * or viewing range changes.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Implements ImageObserver only so that it can be passed as the observer when the FFT image is
 * scaled into the view in drawFftData_.
 */
class AdcDrawer implements ImageObserver {

	/**
	 * Divisor that maps an FFT byte value onto the strip height in the spectral guides. For a
	 * strip height of 101, a value of 64 lands at 100 - 100*64/128 = 50.
	 */
	static final int MAX_FFT_LEVEL = 128;
	/**
	 * Number of segment sets that are scanned. Several setters index adcDataSegment_[0] to [3]
	 * directly, so the array must have at least four entries.
	 */
	static final int MAX_SEGMENT_COUNT = 4;

	/**
	 * Color type codes accepted by setColor and getColor. The numbered SEGMENT, SEGMENTHILIGHT and
	 * SEGMENTBORDER variants map to the same field as their base type in getColor. setColor has no
	 * case for them, nor for the two _X_W types, and still returns true.
	 */
	static final int COLOR_BKGROUND = 0;
	static final int COLOR_CENTERLINE = 1;
	static final int COLOR_WAVEFORM = 2;
	static final int COLOR_SELECTEDRANGE_W = 3;
	static final int COLOR_SELECTEDRANGE_S = 4;
	static final int COLOR_SELECTEDOFFSET = 5;
	static final int COLOR_SELECTEDSPECTRAL = 6;
	static final int COLOR_PLAYINGOFFSET = 7;
	static final int COLOR_PLAYINGSPECTRAL = 8;
	static final int COLOR_CURSOROFFSET = 9;
	static final int COLOR_CURSORSPECTRAL = 10;
	static final int COLOR_SEGMENT = 11;
	static final int COLOR_SEGMENT2 = 12;
	static final int COLOR_SEGMENT3 = 13;
	static final int COLOR_SEGMENTHILIGHT = 14;
	static final int COLOR_SEGMENTHILIGHT2 = 15;
	static final int COLOR_SEGMENTHILIGHT3 = 16;
	static final int COLOR_SEGMENTBORDER = 17;
	static final int COLOR_SEGMENTBORDER2 = 18;
	static final int COLOR_SEGMENTBORDER3 = 19;
	static final int COLOR_SEGMENTTEXT = 20;
	static final int COLOR_SEGMENTHILIGHTTEXT = 21;
	static final int COLOR_MEASURES = 22;
	static final int COLOR_MEASURESBORDER = 23;
	static final int COLOR_GRADUATIONS = 24;
	static final int COLOR_NEWVIEWINGRANGE = 25;
	static final int COLOR_TEXT = 26;
	static final int COLOR_METERBAR = 27;
	static final int COLOR_METERBAR_W = 28;
	static final int COLOR_SEGMENT_X_W = 29;
	static final int COLOR_SEGMENT_X_S = 30;
	static final int COLOR_SEGMENTHILIGHT_X_W = 31;
	static final int COLOR_SEGMENTHILIGHT_X_S = 32;

	/**
	 * One past the last color code; both setColor and getColor reject types at or above it.
	 */
	static final int COLOR_COUNT = COLOR_SEGMENTHILIGHT_X_S + 1;

	/**
	 * Static table handed unchanged to adcData_.makeFftData every time spectral data is needed
	 * (drawFftData_, drawSpectralGuide_, drawSpectralValueGuide_). It is shared by every drawer
	 * instance.
	 */
	static int[] _fftColors = {
		0, 2048, 4096, 6148, 8200, 8208, 9241, 10273, 11305, 11313, 11321, 10297, 10306, 9282,
		8258, 8266, 7242, 6226, 5202, 5210, 4186, 3162, 2147, 1123, 99, 107, 524395, 524403, 1048691, 1572987,
		2162811, 2687108, 3211396, 3735692, 4325516, 4849812, 5374100, 5898396, 6488220, 7012508, 7012517, 7536805,
		8061093, 8650925, 9175213, 9699509, 10223797, 10813621, 11337909, 11337917, 11862205, 12386493, 12976317,
		13500597, 13500589, 14024877, 14024869, 14549157, 14549148, 15138964, 15663244, 15663236, 16187524,
		16187515, 16187507, 16711795, 16711787, 16711779, 16712794, 16713818, 16714834, 16715850, 16716874,
		16717890, 16718914, 16718905, 16719929, 16720953, 16721969, 16722993, 16725041, 16727089, 16729401,
		16731449, 16733497, 16735554, 16737602, 16739658, 16741706, 16742730, 16745042, 16747090, 16749146,
		16750170, 16752227, 16753251, 16755299, 16756331, 16758379, 16759411, 16760435, 16761459, 16762747,
		16763771, 16764795, 16765828, 16766852, 16767884, 16768908, 16769940, 16770964, 16771996, 16773020,
		16774044, 16774053, 16775077, 16775085, 16776109, 16776117, 16777141, 16777149, 16777157, 16777165,
		16777173, 16777181, 16777190, 16777199, 16777215};

	/**
	 * Viewer that redraw asks to repaint.
	 */
	private AdcViewer adcViewer_;
	private AdcData adcData_;
	/**
	 * Segment sets, indexed 0 to MAX_SEGMENT_COUNT - 1. A set whose preferred channel is -1 is
	 * drawn on channel 0.
	 */
	private AdcDataSegment[] adcDataSegment_;

	/**
	 * Off-screen buffer for the costly layers, supplied by setSize. firstGraphics_ is taken from
	 * it once there and used for every buffered drawing step.
	 */
	private Image firstImage_;
	private Graphics firstGraphics_;
	private BufferedImage spectralImage_;

	/**
	 * width_ and height_ are the full view. The extra sizes are a margin to the right and below
	 * that draw fills with measuresColor_.
	 */
	private int width_, height_;
	private int extraWidth_, extraHeight_;
	/**
	 * dataWidth_ and dataHeight_ are the plotting area left after the scales and meter. meterTop_
	 * is the y where the meter band starts, or height_ when the meter is hidden.
	 */
	private int dataWidth_, dataHeight_, meterTop_;

	private int viewMode_;	// 0: waveform, 1: spectral
	private int measureMode_;	// 0: HMS, 1: SEC, 2: SPL
	/**
	 * Measure mode used at the last draw. When only the mode has changed, draw repaints just the
	 * scales instead of the whole buffer.
	 */
	private int oldMeasureMode_;
	private boolean measureVisible_, meterVisible_, cursorGuideVisible_, timeSamplesGuideVisible_, spectralGuideVisible_;
	/**
	 * segmentGuideVisible_ selects one of five layer plans (0 to 4) in draw. For the guide top and
	 * bottom, a negative value is a percentage of the strip height and a non-negative value is a
	 * pixel offset from the strip top. The default bottom of -100 therefore means the full strip.
	 */
	private int segmentGuideVisible_, segmentGuideTop_, segmentGuideBottom_, segmentGuideTextSizeLevel_;
	private boolean hotSpotVisible_, scrollBarVisible_, verticalScrollBarVisible_;

	/**
	 * x_ and y_ hold the last cursor position and cursorArea_ the area code derived from it.
	 * xForCursorOffset_ changes only while the cursor is inside the data area, so the cursor guide
	 * stays at the last x seen there.
	 */
	private int x_, y_;
	private int cursorArea_;
	private int xForCursorOffset_;

	/**
	 * Channel that the playing guide is drawn on; -1 means all channels. The initial -2 matches no
	 * channel, so the guide stays hidden until this is set.
	 */
	int playingChannel_;
	/**
	 * Sample offset being played; -1 means not playing, which hides the playing guide and the
	 * segment highlighting.
	 */
	private int playingOffset_;
	/**
	 * Last item index returned by check() for each segment set. When one changes, the buffer is
	 * invalidated so that the highlight is redrawn.
	 */
	private int[] playingOffsetIndexes_;
	/**
	 * Zoom rectangle being dragged, read by drawNewViewingRange_. Offsets are samples and
	 * top/bottom are value units; -1 disables each pair.
	 */
	int newViewingOffsetFrom_, newViewingOffsetTo_;
	int newViewingTop_, newViewingBottom_;

	/**
	 * darkWaveformColor_ is derived from waveformColor_ in setColor. The _XW colors are derived
	 * from the segment colors and the background; the _XS colors are set directly.
	 */
	private Color backgroundColor_, centerLineColor_, waveformColor_, darkWaveformColor_;
	private Color waveformSelectedRangeColor_, spectralSelectedRangeColor_;
	private Color selectedOffsetColor_, selectedSpectralColor_;
	private Color playingOffsetColor_, playingSpectralColor_;
	private Color cursorOffsetColor_, cursorSpectralColor_;
	private Color segmentColor_, segmentColorXW_, segmentColorXS_;
	private Color segmentHilightColor_, segmentHilightColorXW_, segmentHilightColorXS_;
	private Color segmentBorderColor_, segmentTextColor_, segmentHilightTextColor_;
	private Color measuresColor_, measuresBorderColor_, graduationsColor_, newViewingRangeColor_, textColor_;
	private Color meterBarColor_, meterBarWarningColor_;

	private Font graduationsFont_, messageFont_;

	/**
	 * Drawer-level dirty flag, set by invalidate() and read-and-cleared by invalidated().
	 */
	private boolean invalidated_;
	/**
	 * ratio_ is horizontal pixels per sample and verticalRatio_ is vertical pixels per value unit.
	 * Both start at 0 until the first layout change recomputes them.
	 */
	private double ratio_, verticalRatio_;

	/**
	 * Sizes start at zero, so draw returns at once until setSize provides a positive data area and
	 * the buffer image.
	 */
	AdcDrawer(AdcViewer adcViewer, AdcData adcData, AdcDataSegment[] adcDataSegment) {
		adcViewer_ = adcViewer;
		adcData_ = adcData;
		adcDataSegment_ = adcDataSegment;

		firstImage_ = null;
		firstGraphics_ = null;
		spectralImage_ = null;

		width_ = 0; height_ = 0;
		extraWidth_ = 0; extraHeight_ = 0;
		dataWidth_ = 0; dataHeight_ = 0; meterTop_ = 0;

		viewMode_ = 0;
		measureMode_ = 0;
		oldMeasureMode_ = -1;
		measureVisible_ = false;
		meterVisible_ = false;
		cursorGuideVisible_ = false;
		timeSamplesGuideVisible_ = false;
		spectralGuideVisible_ = false;
		segmentGuideVisible_ = 0;
		segmentGuideTop_ = 0;
		// -100 is read as 100% of the strip height, so segment bands fill the whole strip by
		// default.
		segmentGuideBottom_ = -100;
		segmentGuideTextSizeLevel_ = 0;
		hotSpotVisible_ = false;
		scrollBarVisible_ = false;
		verticalScrollBarVisible_ = false;

		x_ = -1; y_ = -1;
		cursorArea_ = -1;
		xForCursorOffset_ = -1;

		// -2 rather than -1, because -1 would show the playing guide on every channel.
		playingChannel_ = -2;
		playingOffset_ = -1;
		playingOffsetIndexes_ = new int[MAX_SEGMENT_COUNT];
		for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
			playingOffsetIndexes_[i] = -1;
		}
		newViewingOffsetFrom_ = -1; newViewingOffsetTo_ = -1;
		newViewingTop_ = -1; newViewingBottom_ = -1;

		// 0xaa in darkWaveformColor_ is 2/3 of 0xff (255*2/3 = 170), matching what setColor
		// derives for a waveform color.
		backgroundColor_ = new Color(0x00, 0x00, 0x00);
		centerLineColor_ = new Color(0xff, 0x00, 0x00);
		waveformColor_ = new Color(0x00, 0xff, 0x00);
		darkWaveformColor_ = new Color(0x00, 0xaa, 0x00);
		waveformSelectedRangeColor_ = new Color(0x38, 0xff, 0xff);
		spectralSelectedRangeColor_ = new Color(0xff, 0xff, 0xff);
		selectedOffsetColor_ = new Color(0xff, 0xff, 0x00);
		selectedSpectralColor_ = new Color(0xa0, 0xa0, 0x00);
		playingOffsetColor_ = new Color(0xff, 0xff, 0xff);
		playingSpectralColor_ = new Color(0xa0, 0xa0, 0xa0);
		cursorOffsetColor_ = new Color(0xff, 0xbe, 0x73);
		cursorSpectralColor_ = new Color(0xff, 0xbe, 0x73);
		segmentColor_ = new Color(0xc0, 0x40, 0xc0);
		// On the default black background, the XOR-derived value of each _XW color equals its base
		// color, so these literals match what setColor would compute.
		segmentColorXW_ = new Color(0xc0, 0x40, 0xc0);
		segmentColorXS_ = new Color(0x00, 0xc4, 0x00);
		segmentHilightColor_ = new Color(0xff, 0x44, 0xff);
		segmentHilightColorXW_ = new Color(0xff, 0x44, 0xff);
		segmentHilightColorXS_ = new Color(0x00, 0xff, 0x00);
		segmentBorderColor_ = new Color(0xff, 0x00, 0xff);
		segmentTextColor_ = new Color(0xff, 0xff, 0xff);
		segmentHilightTextColor_ = new Color(0xff, 0xff, 0x00);
		measuresColor_ = new Color(0xa0, 0xa0, 0xa0);
		measuresBorderColor_ = new Color(0xff, 0xff, 0xff);
		graduationsColor_ = new Color(0xff, 0xff, 0xff);
		newViewingRangeColor_ = new Color(0x40, 0x40, 0x40);
		textColor_ = new Color(0xff, 0xff, 0xff);
		meterBarColor_ = new Color(0xa0, 0x00, 0x00);
		meterBarWarningColor_ = new Color(0xff, 0x00, 0x00);

		graduationsFont_ = new Font("Tahoma", Font.PLAIN, 9);
		messageFont_ = new Font("MS UI Gothic", Font.PLAIN, 12);

		invalidated_ = false;
		ratio_ = 0.0;
		verticalRatio_ = 0.0;
	}

	/**
	 * Only 0 and 1 are accepted. The buffer holds either the waveform or the FFT picture, so a
	 * change must invalidate it.
	 */
	void setViewMode(int viewMode) {
		if (viewMode != 0 && viewMode != 1) return;
		viewMode_ = viewMode;
		invalidate();
	}
	int getViewMode() { return viewMode_; }
	/**
	 * Does not invalidate. draw notices the change through oldMeasureMode_ and redraws only the
	 * scales.
	 */
	void setMeasureMode(int measureMode) {
		if (measureMode != 0 && measureMode != 1 &&
			measureMode != 2) return;
		measureMode_ = measureMode;
	}
	int getMeasureMode() { return measureMode_; }
	void setMeasureVisible(boolean measureVisible) {
		measureVisible_ = measureVisible;
		// The horizontal scale takes 40 pixels on the right and 20 at the bottom, and the meter
		// takes 26 below that. meterTop_ is the top of the meter.
		dataWidth_ = width_ - (measureVisible_ ? 40 : 0);
		// Example: width 640, height 480, both scale and meter shown gives dataWidth_ 600,
		// dataHeight_ 480-20-26 = 434 and meterTop_ 454.
		dataHeight_ = height_ - (measureVisible_ ? 20 : 0) - (meterVisible_ ? 26 : 0);
		meterTop_ = height_ - (meterVisible_ ? 26 : 0);
		// Both ratios depend on dataWidth_ and dataHeight_, so they are recomputed before the
		// buffer is marked dirty.
		calculateRatio_(); calculateVerticalRatio_(); invalidate();
	}
	boolean isMeasureVisible() { return measureVisible_; }
	/**
	 * Shares the layout formula of setMeasureVisible; the meter takes 26 pixels at the bottom.
	 */
	void setMeterVisible(boolean meterVisible) {
		meterVisible_ = meterVisible;
		dataWidth_ = width_ - (measureVisible_ ? 40 : 0);
		dataHeight_ = height_ - (measureVisible_ ? 20 : 0) - (meterVisible_ ? 26 : 0);
		meterTop_ = height_ - (meterVisible_ ? 26 : 0);
		calculateRatio_(); calculateVerticalRatio_(); invalidate();
	}
	boolean isMeterVisible() { return meterVisible_; }
	/**
	 * These guide flags affect only overlays that draw paints on every call, so they need no
	 * invalidation.
	 */
	void setCursorGuideVisible(boolean cursorGuideVisible) { cursorGuideVisible_ = cursorGuideVisible; }
	boolean isCursorGuideVisible() { return cursorGuideVisible_; }
	void setTimeSamplesGuideVisible(boolean timeSamplesGuideVisible) { timeSamplesGuideVisible_ = timeSamplesGuideVisible; }
	boolean isTimeSamplesGuideVisible() { return timeSamplesGuideVisible_; }
	void setSpectralGuideVisible(boolean spectralGuideVisible) { spectralGuideVisible_ = spectralGuideVisible; }
	boolean isSpectralGuideVisible() { return spectralGuideVisible_; }
	/**
	 * Accepts 0 to 4. It invalidates only when at least one segment set has items, since otherwise
	 * the buffer would not change.
	 */
	void setSegmentGuideVisible(int segmentGuideVisible) {
		if (segmentGuideVisible < 0 || segmentGuideVisible > 4) return;
		segmentGuideVisible_ = segmentGuideVisible;
		if (adcDataSegment_[0].getCount() > 0 || adcDataSegment_[1].getCount() > 0 ||
			adcDataSegment_[2].getCount() > 0 || adcDataSegment_[3].getCount() > 0) {
			invalidate();
		}
	}
	int isSegmentGuideVisible() { return segmentGuideVisible_; }
	/**
	 * Each bound must lie in -100..9999; for example -50 means half the strip height and 30 means
	 * 30 pixels below the strip top.
	 */
	void setSegmentGuideRange(int segmentGuideTop, int segmentGuideBottom) {
		if (segmentGuideTop < -100 || segmentGuideTop > 9999) return;
		if (segmentGuideBottom < -100 || segmentGuideBottom > 9999) return;
		segmentGuideTop_ = segmentGuideTop;
		segmentGuideBottom_ = segmentGuideBottom;
		if (adcDataSegment_[0].getCount() > 0 || adcDataSegment_[1].getCount() > 0 ||
			adcDataSegment_[2].getCount() > 0 || adcDataSegment_[3].getCount() > 0) {
			invalidate();
		}
	}
	int getSegmentGuideTop() { return segmentGuideTop_; }
	int getSegmentGuideBottom() { return segmentGuideBottom_; }
	/**
	 * Accepts -2 to 2. Each step grows or shrinks segment text by 2 or 4 points in
	 * drawDataSegment_.
	 */
	void setSegmentGuideTextSizeLevel(int segmentGuideTextSizeLevel) {
		if (segmentGuideTextSizeLevel < -2 || segmentGuideTextSizeLevel > 2) return;
		segmentGuideTextSizeLevel_ = segmentGuideTextSizeLevel;
		if (adcDataSegment_[0].getCount() > 0 || adcDataSegment_[1].getCount() > 0 ||
			adcDataSegment_[2].getCount() > 0 || adcDataSegment_[3].getCount() > 0) {
			invalidate();
		}
	}
	int getSegmentGuideTextSizeLevel() { return segmentGuideTextSizeLevel_; }
	/**
	 * Hot spot and scroll-bar flags are read by draw and setCursorPosition; changing them does not
	 * invalidate the buffer.
	 */
	void setHotSpotVisible(boolean hotSpotVisible) { hotSpotVisible_ = hotSpotVisible; }
	boolean isHotSpotVisible() { return hotSpotVisible_; }
	void setScrollBarVisible(boolean scrollBarVisible) { scrollBarVisible_ = scrollBarVisible; }
	boolean isScrollBarVisible() { return scrollBarVisible_; }
	void setVerticalScrollBarVisible(boolean verticalScrollBarVisible) { verticalScrollBarVisible_ = verticalScrollBarVisible; }
	boolean isVerticalScrollBarVisible() { return verticalScrollBarVisible_; }

	/**
	 * Returns false for an out-of-range type or a null color, and true otherwise, even for types
	 * without a case below. None of the cases invalidates, so new colors reach the buffer only at
	 * the next invalidation.
	 */
	boolean setColor(int type, Color color) {
		if (type < 0 || type >= COLOR_COUNT) return false;
		if (color == null) return false;
		switch (type) {
		case COLOR_BKGROUND:
			backgroundColor_ = color;
			// In XOR mode with BLACK as the paint color, a pixel p becomes p ^ x, so the
			// background bg turns into bg ^ (seg ^ bg) = seg. For example, with background
			// 0x202020 and segment 0xc040c0, the stored value is 0xe060e0 and the band appears as
			// 0xc040c0.
			segmentColorXW_ = new Color(segmentColor_.getRGB() ^ backgroundColor_.getRGB());
			segmentHilightColorXW_ = new Color(segmentHilightColor_.getRGB() ^ backgroundColor_.getRGB());
			break;
		case COLOR_CENTERLINE:
			centerLineColor_ = color;
			break;
		case COLOR_WAVEFORM:
			waveformColor_ = color;
			// Each component is scaled to 2/3, so 0x00ff00 becomes 0x00aa00. This darker color
			// draws the lines between samples in drawPcmData_.
			int r = waveformColor_.getRed() * 2 / 3;
			int g = waveformColor_.getGreen() * 2 / 3;
			int b = waveformColor_.getBlue() * 2 / 3;
			darkWaveformColor_ = new Color(r, g, b);
			break;
		case COLOR_SELECTEDRANGE_W:
			waveformSelectedRangeColor_ = color;
			break;
		case COLOR_SELECTEDRANGE_S:
			spectralSelectedRangeColor_ = color;
			break;
		case COLOR_SELECTEDOFFSET:
			selectedOffsetColor_ = color;
			break;
		case COLOR_SELECTEDSPECTRAL:
			selectedSpectralColor_ = color;
			break;
		case COLOR_PLAYINGOFFSET:
			playingOffsetColor_ = color;
			break;
		case COLOR_PLAYINGSPECTRAL:
			playingSpectralColor_ = color;
			break;
		case COLOR_CURSOROFFSET:
			cursorOffsetColor_ = color;
			break;
		case COLOR_CURSORSPECTRAL:
			cursorSpectralColor_ = color;
			break;
		case COLOR_SEGMENT:
			segmentColor_ = color;
			// Recomputed here as well because the XOR value depends on both the segment color and
			// the background.
			segmentColorXW_ = new Color(color.getRGB() ^ backgroundColor_.getRGB());
			break;
		case COLOR_SEGMENTHILIGHT:
			segmentHilightColor_ = color;
			segmentHilightColorXW_ = new Color(color.getRGB() ^ backgroundColor_.getRGB());
			break;
		case COLOR_SEGMENTBORDER:
			segmentBorderColor_ = color;
			break;
		case COLOR_SEGMENTTEXT:
			segmentTextColor_ = color;
			break;
		case COLOR_SEGMENTHILIGHTTEXT:
			segmentHilightTextColor_ = color;
			break;
		case COLOR_MEASURES:
			measuresColor_ = color;
			break;
		case COLOR_MEASURESBORDER:
			measuresBorderColor_ = color;
			break;
		case COLOR_GRADUATIONS:
			graduationsColor_ = color;
			break;
		case COLOR_NEWVIEWINGRANGE:
			newViewingRangeColor_ = color;
			break;
		case COLOR_TEXT:
			textColor_ = color;
			break;
		case COLOR_METERBAR:
			meterBarColor_ = color;
			break;
		case COLOR_METERBAR_W:
			meterBarWarningColor_ = color;
			break;
		// The spectral XOR colors are taken as given, since the FFT picture has no single
		// background color to cancel out.
		case COLOR_SEGMENT_X_S:
			segmentColorXS_ = color;
			break;
		case COLOR_SEGMENTHILIGHT_X_S:
			segmentHilightColorXS_ = color;
			break;
		}
		return true;
	}
	/**
	 * Returns null for an out-of-range type. The numbered variants return the shared base field,
	 * and the _X_W types return the derived XOR colors.
	 */
	Color getColor(int type) {
		if (type < 0 || type >= COLOR_COUNT) return null;
		switch (type) {
		case COLOR_BKGROUND:
			return backgroundColor_;
		case COLOR_CENTERLINE:
			return centerLineColor_;
		case COLOR_WAVEFORM:
			return waveformColor_;
		case COLOR_SELECTEDRANGE_W:
			return waveformSelectedRangeColor_;
		case COLOR_SELECTEDRANGE_S:
			return spectralSelectedRangeColor_;
		case COLOR_SELECTEDOFFSET:
			return selectedOffsetColor_;
		case COLOR_SELECTEDSPECTRAL:
			return selectedSpectralColor_;
		case COLOR_PLAYINGOFFSET:
			return playingOffsetColor_;
		case COLOR_PLAYINGSPECTRAL:
			return playingSpectralColor_;
		case COLOR_CURSOROFFSET:
			return cursorOffsetColor_;
		case COLOR_CURSORSPECTRAL:
			return cursorSpectralColor_;
		case COLOR_SEGMENT:
		case COLOR_SEGMENT2:
		case COLOR_SEGMENT3:
			return segmentColor_;
		case COLOR_SEGMENT_X_W:
			return segmentColorXW_;
		case COLOR_SEGMENT_X_S:
			return segmentColorXS_;
		case COLOR_SEGMENTHILIGHT:
		case COLOR_SEGMENTHILIGHT2:
		case COLOR_SEGMENTHILIGHT3:
			return segmentHilightColor_;
		case COLOR_SEGMENTHILIGHT_X_W:
			return segmentHilightColorXW_;
		case COLOR_SEGMENTHILIGHT_X_S:
			return segmentHilightColorXS_;
		case COLOR_SEGMENTBORDER:
		case COLOR_SEGMENTBORDER2:
		case COLOR_SEGMENTBORDER3:
			return segmentBorderColor_;
		case COLOR_SEGMENTTEXT:
			return segmentTextColor_;
		case COLOR_SEGMENTHILIGHTTEXT:
			return segmentHilightTextColor_;
		case COLOR_MEASURES:
			return measuresColor_;
		case COLOR_MEASURESBORDER:
			return measuresBorderColor_;
		case COLOR_GRADUATIONS:
			return graduationsColor_;
		case COLOR_NEWVIEWINGRANGE:
			return newViewingRangeColor_;
		case COLOR_TEXT:
			return textColor_;
		case COLOR_METERBAR:
			return meterBarColor_;
		case COLOR_METERBAR_W:
			return meterBarWarningColor_;
		}
		return null;
	}
	/**
	 * firstImage must not be null, since its Graphics is taken at once. It should cover width_ by
	 * height_, because the meter and scales are drawn up to width_ and height_ into it.
	 */
	void setSize(int width, int height, int extraWidth, int extraHeight, Image firstImage) {
		width_ = width; height_ = height;
		extraWidth_ = extraWidth;
		extraHeight_ = extraHeight;
		dataWidth_ = width_ - (measureVisible_ ? 40 : 0);
		dataHeight_ = height_ - (measureVisible_ ? 20 : 0) - (meterVisible_ ? 26 : 0);
		meterTop_ = height_ - (meterVisible_ ? 26 : 0);
		calculateRatio_(); calculateVerticalRatio_(); invalidate();
		firstImage_ = firstImage;
		firstGraphics_ = firstImage_.getGraphics();
	}

	void draw(Graphics graphics) {
		// Nothing is drawn until the layout leaves a positive data area, which also guarantees
		// that setSize has supplied the buffer.
		if (dataWidth_ <= 0 || dataHeight_ <= 0) return;	// Invalid!

		boolean invalidatedData = adcData_.invalidated();
		boolean invalidatedDataSegment = false;
		// Uses |= so that invalidated() is called on every segment set, with no short-circuit
		// after the first dirty one.
		for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
			invalidatedDataSegment |= adcDataSegment_[i].invalidated();
		}
		// invalidated() clears the drawer flag, so the next draw reuses the buffer unless
		// something invalidates again.
		boolean invalidatedDrawer = invalidated();
		if (invalidatedData || invalidatedDataSegment || invalidatedDrawer) {
			// Only the data area is cleared; the scales and meter below are repainted by their own
			// calls when visible.
			firstGraphics_.setColor(backgroundColor_);
			firstGraphics_.fillRect(0, 0, dataWidth_, dataHeight_);

			// The layers argument of drawDataSegments_ is a bit set: 0x01 fills the band
			// backgrounds, 0x02 draws the borders and text, 0x04 fills the backgrounds in XOR
			// mode. In waveform mode, guide mode 1 and the backgrounds of mode 2 go under the
			// waveform. Mode 2 borders, mode 3 and XOR mode 4 go on top of it.
			if (viewMode_ == 0) {
				// Segment backgrounds below the waveform
				if (segmentGuideVisible_ == 1) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x03);
					}
					else {
						// Channel 1 gets dataHeight_ - dataHeight_ / 2 so an odd height is fully
						// covered. For example, 101 splits into 50 and 51.
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x03);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x03);
					}
				}
				else if (segmentGuideVisible_ == 2) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x01);
					}
					else {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x01);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x01);
					}
				}
				if (adcData_.getChannels() == 1) {
					drawPcmData_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0);
				}
				else {
					drawPcmData_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0);
					drawPcmData_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1);
				}
				// Segment borders and texts over the waveform
				if (segmentGuideVisible_ == 2) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x02);
					}
					else {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x02);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x02);
					}
				}
				else if (segmentGuideVisible_ == 3) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x03);
					}
					else {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x03);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x03);
					}
				} 
				else if (segmentGuideVisible_ == 4) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x07);
					}
					else {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x07);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x07);
					}
				}
			}
			else {
				// The FFT image covers the whole strip, so every spectral segment layer has to be
				// drawn after it. Modes 1 to 3 draw opaque bands and mode 4 draws XOR bands.
				if (adcData_.getChannels() == 1) {
					drawFftData_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0);
				}
				else {
					drawFftData_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0);
					drawFftData_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1);
				}
				if (segmentGuideVisible_ == 1 ||
					segmentGuideVisible_ == 2 ||
					segmentGuideVisible_ == 3) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x03);
					}
					else {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x03);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x03);
					}
				}
				else if (segmentGuideVisible_ == 4) {
					if (adcData_.getChannels() == 1) {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_, 0, 0x07);
					}
					else {
						drawDataSegments_(firstGraphics_, 0, 0, dataWidth_, dataHeight_ / 2, 0, 0x07);
						drawDataSegments_(firstGraphics_, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, 0x07);
					}
				}
			}

			if (measureVisible_) {
				// The time scale sits in the 20 pixels under the data area. The value scale takes
				// a 40-pixel column per channel strip.
				drawGraduations_(firstGraphics_, 0, dataHeight_, dataWidth_, 20);
				if (adcData_.getChannels() == 1) {
					drawGraduationsV_(firstGraphics_, dataWidth_, 0, 40, dataHeight_);
				}
				else {
					drawGraduationsV_(firstGraphics_, dataWidth_, 0, 40, dataHeight_ / 2);
					drawGraduationsV_(firstGraphics_, dataWidth_, dataHeight_ / 2, 40, dataHeight_ - dataHeight_ / 2);
				}
			}

			if (meterVisible_) {
				// Only the meter frame and dB ticks go into the buffer; the moving bars are
				// painted by drawMeter2_ on every call.
				drawMeter1_(firstGraphics_, 0, meterTop_, width_, height_ - meterTop_);
			}
		}
		else {
			// Nothing is dirty, but the labels depend on the measure mode, so only the scales are
			// repainted into the buffer.
			if (oldMeasureMode_ != measureMode_) {
				if (measureVisible_) {
					drawGraduations_(firstGraphics_, 0, dataHeight_, dataWidth_, 20);
					if (adcData_.getChannels() == 1) {
						drawGraduationsV_(firstGraphics_, dataWidth_, 0, 40, dataHeight_);
					}
					else {
						drawGraduationsV_(firstGraphics_, dataWidth_, 0, 40, dataHeight_ / 2);
						drawGraduationsV_(firstGraphics_, dataWidth_, dataHeight_ / 2, 40, dataHeight_ - dataHeight_ / 2);
					}
				}
			}
		}
		oldMeasureMode_ = measureMode_;

		// Everything after this copy is painted straight onto graphics, so the moving overlays
		// never force the buffer to be rebuilt.
		graphics.drawImage(firstImage_, 0, 0, null);

		if (adcData_.getChannels() == 1) {
			drawSelectedRange_(graphics, 0, 0, dataWidth_, dataHeight_, 0, spectralGuideVisible_);
		}
		else {
			drawSelectedRange_(graphics, 0, 0, dataWidth_, dataHeight_ / 2, 0, spectralGuideVisible_);
			drawSelectedRange_(graphics, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, spectralGuideVisible_);
		}

		if (playingOffset_ != -1) {
			if (adcData_.getChannels() == 1) {
				drawPlayingOffsetGuide_(graphics, 0, 0, dataWidth_, dataHeight_, 0, spectralGuideVisible_);
			}
			else {
				drawPlayingOffsetGuide_(graphics, 0, 0, dataWidth_, dataHeight_ / 2, 0, spectralGuideVisible_);
				drawPlayingOffsetGuide_(graphics, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, spectralGuideVisible_);
			}
		}

		if (cursorGuideVisible_) {
			if (adcData_.getChannels() == 1) {
				drawCursorGuide_(graphics, 0, 0, dataWidth_, dataHeight_, 0, spectralGuideVisible_);
			}
			else {
				drawCursorGuide_(graphics, 0, 0, dataWidth_, dataHeight_ / 2, 0, spectralGuideVisible_);
				drawCursorGuide_(graphics, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2, 1, spectralGuideVisible_);
			}
		}

		if (adcData_.getChannels() == 1) {
			drawNewViewingRange_(graphics, 0, 0, dataWidth_, dataHeight_);
		}
		else {
			drawNewViewingRange_(graphics, 0, 0, dataWidth_, dataHeight_ / 2);
			drawNewViewingRange_(graphics, 0, dataHeight_ / 2, dataWidth_, dataHeight_ - dataHeight_ / 2);
		}

		// The hot spot is the 40x20 corner where the scales meet, just above the meter. Area codes
		// 10 and 11 outline the lower-left and upper-right triangle of that corner.
		if (hotSpotVisible_) {
			if (cursorArea_ == 10) {
				graphics.setColor(measuresBorderColor_);
				graphics.drawLine(width_ - 40 + 2, meterTop_ - 20 + 8, width_ - 40 + 2, meterTop_ - 20 + 3);
				graphics.drawLine(width_ - 40 + 2, meterTop_ - 20 + 3, width_ - 40 + 2 + 35, meterTop_ - 20 + 3 + 15);
				graphics.drawLine(width_ - 40 + 2 + 35, meterTop_ - 20 + 3 + 15, width_ - 40 + 2 + 35 - 35, meterTop_ - 20 + 3 + 15);
				graphics.drawLine(width_ - 40 + 2 + 35 - 35, meterTop_ - 20 + 3 + 15, width_ - 40 + 2 + 35 - 35, meterTop_ - 20 + 3 + 15 - 10);
			}
			else if (cursorArea_ == 11) {
				graphics.setColor(measuresBorderColor_);
				graphics.drawLine(width_ - 40 + 3 + 35, meterTop_ - 20 + 1, width_ - 40 + 3, meterTop_ - 20 + 1);
				graphics.drawLine(width_ - 40 + 3, meterTop_ - 20 + 1, width_ - 40 + 3 + 35, meterTop_ - 20 + 1 + 15);
				graphics.drawLine(width_ - 40 + 3 + 35, meterTop_ - 20 + 1 + 15, width_ - 40 + 3 + 35, meterTop_ - 20 + 1 + 15 - 15);
			}

			// Finds the highest table index, stopping at 0, whose entry the current volume
			// reaches.
			float playingVolume = adcData_.getPlayingVolume();
			int playingVolumeIndex;
			for (playingVolumeIndex = AdcViewer._playingVolumes.length - 1; playingVolumeIndex > 0; playingVolumeIndex--) {
				if (playingVolume >= AdcViewer._playingVolumes[playingVolumeIndex]) break;
			}
			float playingVolumeBalance = adcData_.getPlayingVolumeBalance();
			float playingSpeed = adcData_.getPlayingSpeed();

			// When rescaling is possible, the 20x11 box shows the playing speed; otherwise it
			// shows the volume index. While the cursor is over the box (area 9), its fill and text
			// colors swap.
			if (adcData_.canRescale()) {
				graphics.setColor(measuresBorderColor_);
				graphics.drawRect(width_ - 40 + 12, meterTop_ - 20 + 3, 19, 10);
				graphics.setColor(cursorArea_ == 9 ? graduationsColor_ : backgroundColor_);
				graphics.fillRect(width_ - 40 + 12 + 1, meterTop_ - 20 + 3 + 1, 18, 9);

				// Keeps only the units digit and the first decimal, so 1.5 shows as "x1.5" and
				// 12.3 as "x2.3".
				char[] playingSpeedString = new char[4];	// playing speed such as "x1.0"
				playingSpeedString[0] = 'x';
				playingSpeedString[1] = (char)('0' + (int)playingSpeed % 10);
				playingSpeedString[2] = '.';
				playingSpeedString[3] = (char)('0' + (int)(playingSpeed * 10) % 10);
				if (cursorArea_ == 9) {
					graphics.setColor(backgroundColor_);
				} else {
					graphics.setColor(graduationsColor_);
				}
				graphics.setFont(graduationsFont_);
				graphics.drawChars(playingSpeedString, 0, 4, width_ - 40 + 12 + 2, meterTop_ - 20 + 3 + 9);
			} else {
				graphics.setColor(measuresBorderColor_);
				graphics.drawRect(width_ - 40 + 12, meterTop_ - 20 + 3, 19, 10);
				graphics.setColor(cursorArea_ == 9 ? graduationsColor_ : backgroundColor_);
				graphics.fillRect(width_ - 40 + 12 + 1, meterTop_ - 20 + 3 + 1, 18, 9);
				// Index 7 shows as " 7" and 15 as "15"; only the last two digits are kept.
				char[] playingVolumeString = new char[2];	// playing volume index, two digits
				playingVolumeString[0] = (playingVolumeIndex < 10) ? ' ' : (char)('0' + playingVolumeIndex / 10 % 10);
				playingVolumeString[1] = (char)('0' + playingVolumeIndex % 10);
				if (cursorArea_ == 9) {
					graphics.setColor(backgroundColor_);
				} else {
					graphics.setColor(graduationsColor_);
				}
				graphics.setFont(graduationsFont_);
				graphics.drawChars(playingVolumeString, 0, 2, width_ - 40 + 12 + 2, meterTop_ - 20 + 3 + 9);
			}

			// Volume bars of the left and right channels
			graphics.setColor(backgroundColor_);
			// The 20x2 bar is cleared first, because the overlay is painted on the copied buffer
			// and the previous frame's bar is not in it.
			graphics.fillRect(width_ - 40 + 12, meterTop_ - 20 + 15, 20, 2);
			graphics.setColor(graduationsColor_);
			// Bars grow from pixel 10 of the box: index 14 draws 4 pixels right of it, index 6
			// fills pixels 6 to 9, and index 10 draws nothing.
			if (adcData_.getChannels() == 1) {
				if (playingVolumeIndex > 10) {
					graphics.fillRect(width_ - 40 + 12 + 10, meterTop_ - 20 + 15, playingVolumeIndex - 10, 2);
				} else if (playingVolumeIndex < 10) {
					graphics.fillRect(width_ - 40 + 12 + playingVolumeIndex, meterTop_ - 20 + 15, 10 - playingVolumeIndex, 2);
				}
			} else {
				// A negative balance lowers the second channel to volume*(1+balance), for example
				// half at -0.5. The upper row shows the full volume and the lower row the reduced
				// one; a positive balance puts the reduced value in the upper row.
				if (playingVolumeBalance < 0) {
					float theOtherPlayingVolume = playingVolume * (1.0f + playingVolumeBalance);
					int theOtherPlayingVolumeIndex;
					for (theOtherPlayingVolumeIndex = AdcViewer._playingVolumes.length - 1; theOtherPlayingVolumeIndex > 0; theOtherPlayingVolumeIndex--) {
						// The 0.001 tolerance lets a product that float rounding leaves just under
						// a table entry still match that entry.
						if (theOtherPlayingVolume >= AdcViewer._playingVolumes[theOtherPlayingVolumeIndex] - 0.001f) break;
					}

					if (playingVolumeIndex > 10) {
						graphics.fillRect(width_ - 40 + 12 + 10, meterTop_ - 20 + 15, playingVolumeIndex - 10, 1);
					} else if (playingVolumeIndex < 10) {
						graphics.fillRect(width_ - 40 + 12 + playingVolumeIndex, meterTop_ - 20 + 15, 10 - playingVolumeIndex, 1);
					}

					if (theOtherPlayingVolumeIndex > 10) {
						graphics.fillRect(width_ - 40 + 12 + 10, meterTop_ - 20 + 15 + 1, theOtherPlayingVolumeIndex - 10, 1);
					} else if (theOtherPlayingVolumeIndex < 10) {
						graphics.fillRect(width_ - 40 + 12 + theOtherPlayingVolumeIndex, meterTop_ - 20 + 15 + 1, 10 - theOtherPlayingVolumeIndex, 1);
					}
				} else {
					float theOtherPlayingVolume = playingVolume * (1.0f - playingVolumeBalance);
					int theOtherPlayingVolumeIndex;
					for (theOtherPlayingVolumeIndex = AdcViewer._playingVolumes.length - 1; theOtherPlayingVolumeIndex > 0; theOtherPlayingVolumeIndex--) {
						if (theOtherPlayingVolume >= AdcViewer._playingVolumes[theOtherPlayingVolumeIndex] - 0.001f) break;
					}

					if (theOtherPlayingVolumeIndex > 10) {
						graphics.fillRect(width_ - 40 + 12 + 10, meterTop_ - 20 + 15, theOtherPlayingVolumeIndex - 10, 1);
					} else if (theOtherPlayingVolumeIndex < 10) {
						graphics.fillRect(width_ - 40 + 12 + theOtherPlayingVolumeIndex, meterTop_ - 20 + 15, 10 - theOtherPlayingVolumeIndex, 1);
					}

					if (playingVolumeIndex > 10) {
						graphics.fillRect(width_ - 40 + 12 + 10, meterTop_ - 20 + 15 + 1, playingVolumeIndex - 10, 1);
					} else if (playingVolumeIndex < 10) {
						graphics.fillRect(width_ - 40 + 12 + playingVolumeIndex, meterTop_ - 20 + 15 + 1, 10 - playingVolumeIndex, 1);
					}
				}
			}
		}

		if (meterVisible_) {
			drawMeter2_(graphics, 0, meterTop_, width_, height_ - meterTop_);
		}

		// When the scales are hidden, single border lines close the data area at the bottom
		// (unless a horizontal scroll bar is shown without the meter) and on the right (unless a
		// vertical scroll bar is shown).
		if (!measureVisible_ && (meterVisible_ || !scrollBarVisible_)) {
			graphics.setColor(measuresBorderColor_);
			graphics.drawLine(0, dataHeight_ - 1, dataWidth_, dataHeight_ - 1);
		}
		if (!measureVisible_ && !verticalScrollBarVisible_) {
			graphics.setColor(measuresBorderColor_);
			graphics.drawLine(dataWidth_ - 1, 0, dataWidth_ - 1, dataHeight_);
		}

		// The margins beyond width_ and height_ are filled with the scale background color.
		if (extraWidth_ > 0) {
			graphics.setColor(measuresColor_);
			graphics.fillRect(width_, dataHeight_, extraWidth_, height_ - dataHeight_);
		}
		if (extraHeight_ > 0) {
			graphics.setColor(measuresColor_);
			graphics.fillRect(dataWidth_, height_, width_ - dataWidth_ + extraWidth_, extraHeight_);
		}
	}

	/**
	 * Asks the viewer for a repaint whatever target is passed.
	 */
	void redraw(int target) {
		adcViewer_.repaint();
	}
	void invalidate() { invalidated_ = true; }
	/**
	 * Read-and-clear: a second call right after one that returned true returns false.
	 */
	boolean	invalidated() { boolean invalidated = invalidated_; invalidated_ = false; return invalidated; }

	/**
	 * Returns true for every notification and never triggers a repaint itself.
	 */
	public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
		return true;
	}

	/**
	 * Area codes: 0 is mono data. 1 and 2 are the upper strip, 3 and 4 the lower strip. 5 to 8 are
	 * the scales, 9 to 11 the hot spot, 12 the meter. 13 to 16 are the margins and the slack
	 * beyond them, and -1 is outside.
	 */
	void setCursorPosition(int x, int y) {
		x_ = x; y_ = y;
		// Outside the view, or more than 16 pixels past its bottom right, the area is -1.
		if (x_ >= 0 && (y_ >= 0 && x_ < width_ + extraWidth_ + 0x10 && y_ < height_ + extraHeight_ + 0x10)) {
			if (hotSpotVisible_) {
				if (x_ >= width_ - 40 && y_ >= meterTop_ - 20 && x < width_ && y_ <meterTop_) {
					// Area 9 is the speed box and exists only while rescaling is possible;
					// otherwise the whole corner splits into 10 and 11.
					if (adcData_.canRescale() && x_ >= width_ - 40 + 13 && y_ >= meterTop_ - 20 + 3 && x_ < width_ - 40 + 32 && y_ < meterTop_ - 20 + 17) {
						cursorArea_ = 9;
					} else if ((x - (width_ - 40)) * 20 < (y - (meterTop_ - 20)) * 40) {
						cursorArea_ = 10;
					} else {
						cursorArea_ = 11;
					}
					// Returns early so that xForCursorOffset_ keeps its last data-area value.
					return;
				}
			}

			if (x_ < dataWidth_ && y_ < dataHeight_) {
				xForCursorOffset_ = x_;
				if (adcData_.getChannels() == 1) {
					cursorArea_ = 0;
				}
				else {
					if (y_ < dataHeight_ / 2) {
						// The outer 12 pixels of each stereo strip (the top of the upper strip,
						// the bottom of the lower one) get their own codes, 2 and 4.
						if (y_ < 12) {
							cursorArea_ = 2;
						} else {
							cursorArea_ = 1;
						}
					}
					else {
						if (y_ >= dataHeight_ - 12) {
							cursorArea_ = 4;
						} else {
							cursorArea_ = 3;
						}
					}
				}
			}
			else if (measureVisible_ && x_ < width_ && y_ < meterTop_) {
				// Below the data area on the time scale: area 5.
				if (x_ < dataWidth_) {
					cursorArea_ = 5;
				}
				else if (y_ < dataHeight_) {
					if (adcData_.getChannels() == 1) {
						cursorArea_ = 6;
					}
					else {
						if (y_ < dataHeight_ / 2) {
							cursorArea_ = 7;
						}
						else {
							cursorArea_ = 8;
						}
					}
				}
				else {
					// In the corner where the scales meet, the same diagonal rule splits it: the
					// lower-left half goes to the time scale (5) and the upper-right half to the
					// value scale (6).
					if ((x - dataWidth_) * 20 < (y - dataHeight_) * 40) {
						cursorArea_ = 5;
					}
					else {
						cursorArea_ = 6;
					}
				}
			}
			else if (meterVisible_ && x_ < width_ && y_ < height_) {
				// Anywhere in the meter band below the scales.
				cursorArea_ = 12;
			}
			else if (x_ < width_ + extraWidth_ && y_ < height_ + extraHeight_) {
				// Inside the margins: 13 under the data area and 14 beside it when scroll bars are
				// shown, otherwise 15.
				if (scrollBarVisible_ && x_ < dataWidth_) {
					cursorArea_ = 13;
				}
				else if (scrollBarVisible_ && y_ < dataHeight_) {
					cursorArea_ = 14;
				}
				else {
					cursorArea_ = 15;
				}
			}
			else {
				// Up to 16 pixels past the margins: 13 while x is still within the view width, 14
				// while y is within its height, and 16 at the outer corner.
				if (x < width_ + extraWidth_) {
					cursorArea_ = 13;
				}
				else if (y < height_ + extraHeight_) {
					cursorArea_ = 14;
				}
				else {
					cursorArea_ = 16;
				}
			}
		}
		else {
			cursorArea_ = -1;
		}
	}
	int getCursorPositionX() { return x_; }
	int getCursorPositionY() { return y_; }

	void setPlayingChannel(int playingChannel) { playingChannel_ = playingChannel; }
	/**
	 * Item indexes are tracked only while segment guides are shown. A change of the playing item
	 * invalidates the buffer, because the highlighted band is drawn into it.
	 */
	void setPlayingOffset(int playingOffset) {
		playingOffset_ = playingOffset;
		if (segmentGuideVisible_ != 0) {
			for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
				int playingOffsetIndex = adcDataSegment_[i].check(playingOffset_);
				if (playingOffsetIndex != playingOffsetIndexes_[i]) {
					invalidate();
					playingOffsetIndexes_[i] = playingOffsetIndex;
				}
			}
		}
	}

	/**
	 * Without strict, returns the raw area code. With strict, a data-area code (0 to 4) whose y
	 * falls in a segment band, while guides are visible, gets the 1-based set number in bits 8 and
	 * up. For example, area 1 over set index 2 returns 1 | 3<<8 = 769.
	 */
	int getCursorArea(boolean strict) {
		if (!strict) return cursorArea_;
		if (cursorArea_ < 0 || cursorArea_ > 4) return cursorArea_;
		if (segmentGuideVisible_ == 0) return cursorArea_;

		int top, height;
		int channel;
		if (cursorArea_ == 0) {
			top = 0; height = dataHeight_;
			channel = 0;
		}
		else if (cursorArea_ == 1 || cursorArea_ == 2) {
			top = 0; height = dataHeight_ / 2;
			channel = 0;
		}
		else {
			top = dataHeight_ / 2; height = dataHeight_ - dataHeight_ / 2;
			channel = 1;
		}
		// Uses the same rule as drawDataSegments_: with a strip height of 200, a top of -10 gives
		// 20 and a bottom of -100 gives 200.
		int segmentGuideTop = (segmentGuideTop_ < 0) ? height * (-segmentGuideTop_) / 100 : segmentGuideTop_;
		int segmentGuideBottom = (segmentGuideBottom_ < 0) ? height * (-segmentGuideBottom_) / 100 : segmentGuideBottom_;
		if (y_ >= top + segmentGuideTop && y_ < top + segmentGuideBottom) {
			int count = 0;
			for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
				if (adcDataSegment_[i].getCount() > 0) {
					// A set with no preferred channel (-1) counts toward channel 0.
					int targetChannel = (adcDataSegment_[i].getPreferredChannel() == -1) ? 0 : adcDataSegment_[i].getPreferredChannel();
					if (targetChannel == channel) count++;
				}
			}
			if (count > 0) {
				// Bands share the span with 2-pixel gaps. For 20..200 and two sets, the height is
				// (180+2)/2-2 = 89: the first band covers 20 to 108 and the second starts at 111.
				int currentSegmentGuideHeight = (segmentGuideBottom - segmentGuideTop + 2) / count - 2;
				int currentSegmentGuideTop = top + segmentGuideTop;
				for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
					if (adcDataSegment_[i].getCount() > 0) {
						int targetChannel = (adcDataSegment_[i].getPreferredChannel() == -1) ? 0 : adcDataSegment_[i].getPreferredChannel();
						if (targetChannel == channel) {
							if (y_ >= currentSegmentGuideTop && y_ < currentSegmentGuideTop + currentSegmentGuideHeight) {
								// segment number (1-based) in the upper bits
								return cursorArea_ | ((i + 1) << 8);
							}
							currentSegmentGuideTop += currentSegmentGuideHeight + 2;
						}
					}
				}
			}
		}
		return cursorArea_;
	}

	/**
	 * Draws one channel strip. When the view holds more samples than pixels, each column gets a
	 * min/max bar. Otherwise each sample is joined to the previous one by a line and marked with a
	 * dot sized by zoom.
	 */
	private void drawPcmData_(Graphics graphics, int left, int top, int width, int height, int channel) {
		// Center line
		int zeroPosition = verticalOffsetToPosition_(0);
		if (zeroPosition >= 0 && zeroPosition < height) {
			graphics.setColor(centerLineColor_);
			graphics.drawLine(left, top + zeroPosition, left + width, top + zeroPosition);
		}
		// Border of top and left
		graphics.setColor(measuresBorderColor_);
		graphics.drawLine(left, top, left + width, top);
		graphics.setColor(measuresBorderColor_);
		graphics.drawLine(left, top, left, top + height);

		// The borders and center line are drawn even for empty data.
		if (adcData_.getSamples() == 0) return;

		// The clip keeps the waveform off the top and left border lines; it is released at the
		// end.
		graphics.setClip(left + 1, top + 1, width - 1, height - 1);
		if (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_> width) {
			graphics.setColor(waveformColor_);
			int oldMaxPosition = Integer.MIN_VALUE;
			int oldMinPosition = Integer.MAX_VALUE;
			for (int dot = 0; dot < width; dot++) {
				int startOffset = dotToOffset_(dot, false);
				int endOffset = dotToOffset_(dot + 1, false);

				// Caps reads per column at about 256. For 1000 samples per column, the step is
				// 1000/256+1 = 4, so 250 samples are read.
				int stepOffset = (endOffset - startOffset) / 256 + 1;
				int max = Integer.MIN_VALUE;
				int min = Integer.MAX_VALUE;
				for (int offset = startOffset; offset < endOffset; offset += stepOffset) {
					int pcm = adcData_.getPcmData(offset, channel);
					if (max < pcm) {
						max = pcm;
					}
					if (min > pcm) {
						min = pcm;
					}
				}
				int maxPosition = verticalOffsetToPosition_(max);
				int minPosition = verticalOffsetToPosition_(min);

				// Positions grow downward. If the previous column's top lies below this column's
				// bottom, or its bottom above this column's top, a joining line closes the gap.
				// The initial MIN_VALUE and MAX_VALUE keep the first column from joining anything.
				if (oldMaxPosition > minPosition) {
					graphics.drawLine(left + dot - 1, top + oldMaxPosition, left + dot, top + minPosition);
				}
				if (oldMinPosition < maxPosition) {
					graphics.drawLine(left + dot - 1, top + oldMinPosition, left + dot, top + maxPosition);
				}
				// The +1 makes a flat column (max == min) two pixels tall.
				graphics.drawLine(left + dot, top + maxPosition, left + dot, top + minPosition + 1);

				oldMaxPosition = maxPosition;
				oldMinPosition = minPosition;
			}
		}
		else {
			int oldDot = -1, oldPosition = -1;
			// Starts from the sample just before the view, so the first line enters from the left
			// edge instead of starting at the first visible sample.
			if (adcData_.viewingOffsetFrom_ > 0) {
				int dot = offsetToDot_(adcData_.viewingOffsetFrom_ - 1, true);
				int position = verticalOffsetToPosition_(adcData_.getPcmData(adcData_.viewingOffsetFrom_ - 1, channel));
				oldDot = dot; oldPosition = position;
			}
			// The loop includes viewingOffsetTo_, so the last line reaches the right edge. The
			// line is skipped for an offset at or past the sample count.
			for (int offset = adcData_.viewingOffsetFrom_; offset <= adcData_.viewingOffsetTo_; offset++) {
				int dot = offsetToDot_(offset, true);
				int position = verticalOffsetToPosition_(adcData_.getPcmData(offset, channel));
				if (oldDot != -1) {
					if (offset < adcData_.getSamples()) {
						graphics.setColor(darkWaveformColor_);
						graphics.drawLine(left + oldDot, top + oldPosition, left + dot, top + position);
					}
					// The marker for the previous sample grows with pixels per sample: 1 pixel up
					// to 2, 2x2 up to 4, 3x3 up to 8, and 5x5 beyond.
					if (ratio_ > 2) {
						if (ratio_ > 4) {
							if (ratio_ > 8) {
								graphics.setColor(waveformColor_);
								graphics.fillRect(left + oldDot - 2, top + oldPosition - 2, 5, 5);
							}
							else {
								graphics.setColor(waveformColor_);
								graphics.fillRect(left + oldDot - 1, top + oldPosition - 1, 3, 3);
							}
						}
						else {
							graphics.setColor(waveformColor_);
							graphics.fillRect(left + oldDot - 1, top + oldPosition - 1, 2, 2);
						}
					}
					else {
						graphics.setColor(waveformColor_);
						graphics.fillRect(left + oldDot, top + oldPosition, 1, 1);
					}
				}
				oldDot = dot; oldPosition = position;
			}
		}
		graphics.setClip(null);
	}

	/**
	 * Scales part of the FFT image into the strip. Image columns are frames, and each channel
	 * takes getLevelsPerFrame() rows stacked by channel index. Vertically the image spans
	 * logicalHighestTop_ to logicalLowestBottom_, so vertical zoom stretches it.
	 */
	private void drawFftData_(Graphics graphics, int left, int top, int width, int height, int channel) {
		// Border of top and left
		graphics.setColor(measuresBorderColor_);
		graphics.drawLine(left, top, left + width, top);
		graphics.setColor(measuresBorderColor_);
		graphics.drawLine(left, top, left, top + height);

		if (adcData_.getSamples() == 0) return;
		// Nothing but the border is drawn when the FFT data cannot be made.
		if (!adcData_.makeFftData(_fftColors)) return;

		graphics.setClip(left + 1, top + 1, width - 1, height - 1);

		// Rounds the view outward to whole frames, clamped to the frame count. With 512 samples
		// per frame and a view of 1000 to 5000, frames 1 to 10 cover offsets 512 to 5120, and the
		// part left of the view is clipped.
		int startFrame = adcData_.viewingOffsetFrom_ / adcData_.getSamplesPerFrame();
		if (startFrame > adcData_.getFrames()) {
			startFrame = adcData_.getFrames();
		}
		int endFrame = adcData_.viewingOffsetTo_ / adcData_.getSamplesPerFrame() + 1;
		if (endFrame > adcData_.getFrames()) {
			endFrame = adcData_.getFrames();
		}
		int startOffset = startFrame * adcData_.getSamplesPerFrame();
		int endOffset = endFrame * adcData_.getSamplesPerFrame();

		int startDot = offsetToDot_(startOffset, false);
		int endDot = offsetToDot_(endOffset, false);
		
		int topLocal = verticalOffsetToPosition_(adcData_.logicalHighestTop_);
		int bottomLocal = verticalOffsetToPosition_(adcData_.logicalLowestBottom_);
		// The source rectangle selects frames startFrame..endFrame and this channel's block of
		// level rows.
		graphics.drawImage(adcData_.getFftImage(), left + startDot, top + topLocal, left + endDot, top + bottomLocal,
			startFrame, channel * adcData_.getLevelsPerFrame(), endFrame, channel * adcData_.getLevelsPerFrame() + adcData_.getLevelsPerFrame(), this);
		graphics.setClip(null);
	}

	/**
	 * Splits the guide span of one strip into equal bands for the sets on this channel and draws
	 * each set in its own band. Colors for layers that are not requested stay null.
	 */
	private void drawDataSegments_(Graphics graphics, int left, int top, int width, int height, int channel, int layers) {
		int segmentGuideTop = (segmentGuideTop_ < 0) ? height * (-segmentGuideTop_) / 100 : segmentGuideTop_;
		int segmentGuideBottom = (segmentGuideBottom_ < 0) ? height * (-segmentGuideBottom_) / 100 : segmentGuideBottom_;
		// The bounds are clamped to 1..height, so a band never starts on the strip's top border or
		// runs past the strip.
		if (segmentGuideTop < 1) segmentGuideTop = 1;
		else if (segmentGuideTop > height) segmentGuideTop = height;
		if (segmentGuideBottom < 1) segmentGuideBottom = 1;
		else if (segmentGuideBottom > height) segmentGuideBottom = height;
		
		int count = 0;
		for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
			if (adcDataSegment_[i].getCount() > 0) {
				int targetChannel = (adcDataSegment_[i].getPreferredChannel() == -1) ? 0 : adcDataSegment_[i].getPreferredChannel();
				if (targetChannel == channel) count++;
			}
		}
		if (count > 0) {
			// Same band layout as getCursorArea, so hit-testing there matches what is drawn here.
			int currentSegmentGuideHeight = (segmentGuideBottom - segmentGuideTop + 2) / count - 2;
			int currentSegmentGuideTop = top + segmentGuideTop;

			for (int i = 0; i < MAX_SEGMENT_COUNT; i++) {
				if (adcDataSegment_[i].getCount() > 0) {
					int targetChannel = (adcDataSegment_[i].getPreferredChannel() == -1) ? 0 : adcDataSegment_[i].getPreferredChannel();
					if (targetChannel == channel) {
						Color segmentColor = null, segmentHilightColor = null, segmentBorderColor = null;
						if ((layers & 0x01) != 0) {
							// In waveform mode the XOR color is the background-derived one; in
							// spectral mode it is the directly set _XS color.
							if ((layers & 0x04) != 0) {	// XOR mode
								if (viewMode_ == 0) {
									segmentColor = segmentColorXW_;
									segmentHilightColor = segmentHilightColorXW_;
								}
								else {
									segmentColor = segmentColorXS_;
									segmentHilightColor = segmentHilightColorXS_;
								}
							} else {
								segmentColor = segmentColor_;
								segmentHilightColor = segmentHilightColor_;
							}
						}
						if ((layers & 0x02) != 0) {	// borders and texts
							segmentBorderColor = segmentBorderColor_;
						}
						drawDataSegment_(graphics, left, currentSegmentGuideTop, width, currentSegmentGuideHeight, adcDataSegment_[i], segmentColor, segmentHilightColor, segmentBorderColor, layers);
						currentSegmentGuideTop += currentSegmentGuideHeight + 2;
					}
				}
			}
		}
	}
	private static int[] _textSizeTable = { 8, 10, 12, 16, 20, 24, 28, 32, 36, 40, 44, 48 };
	/**
	 * The text size comes from the set's font size. A positive size is used as points, clamped to
	 * 10..44. Otherwise it scales with zoom: pixels per second times 100 over the negated size,
	 * rounded down to a multiple of 4 and clamped to 12..40. At 441 pixels per second and size
	 * -1000, this gives 44, clamped to 40.
	 */
	private void drawDataSegment_(Graphics graphics, int left, int top, int width, int height, AdcDataSegment adcDataSegment, Color segmentColor, Color segmentHilightColor, Color segmentBorderColor, int layers) {
		int count = adcDataSegment.getCount();
		if (count == 0) return;

		int textSize;
		int fontSize = adcDataSegment.getFontSize();
		if (fontSize > 0) {
			textSize = fontSize;
			if (textSize < 10) textSize = 10;
			else if (textSize > 44) textSize = 44;
		}
		else {
			int calculatedTextSize = (int)(ratio_ * adcData_.getSamplesPerSec() * 100 / (-fontSize));
			textSize = (calculatedTextSize / 4) * 4;
			if (textSize < 12) textSize = 12;
			else if (textSize > 40) textSize = 40;
		}
		// Level steps add 2 below 12 points and 4 otherwise, and subtract 4 above 12 and 2
		// otherwise. For example, 12 at level -2 becomes 10, then 8.
		if (segmentGuideTextSizeLevel_ > 0) {
			for (int i = segmentGuideTextSizeLevel_; i > 0; i--) {
				if (textSize < 12) {
					textSize += 2;
				} else {
					textSize += 4;
				}
			}
		} else if(segmentGuideTextSizeLevel_ < 0) {
			for (int i = segmentGuideTextSizeLevel_; i < 0; i++) {
				if (textSize > 12) {
					textSize -= 4;
				} else {
					textSize -= 2;
				}
			}
		}
		Font segmentFont = new Font("MS UI Gothic", Font.PLAIN, textSize);
		graphics.setFont(segmentFont);

		// The focused item is drawn last so that its borders and text lie over its neighbours; -1
		// means no focus.
		int index = adcDataSegment.getFocus();
		for (int i = 0; i < count; i++) {
			if (i != index) {
				drawDataSegmentInfo_(graphics, left, top, width, height, adcDataSegment, textSize, i, false, segmentColor, segmentHilightColor, segmentBorderColor, layers);
			}
		}
		if (index != -1) {
			drawDataSegmentInfo_(graphics, left, top, width, height, adcDataSegment, textSize, index, true, segmentColor, segmentHilightColor, segmentBorderColor, layers);
		}
	}
	/**
	 * Draws one item in its band when it overlaps the view: background, a tab for short text,
	 * borders, text, and the set name. The item is highlighted while the playing offset lies in
	 * [start, end).
	 */
	private void drawDataSegmentInfo_(Graphics graphics, int left, int top, int width, int height, AdcDataSegment adcDataSegment, int textSize, int index, boolean focus, Color segmentColor, Color segmentHilightColor, Color segmentBorderColor, int layers) {
		float startTime, endTime;
		startTime = adcDataSegment.getInfo_startTime(index);
		endTime = adcDataSegment.getInfo_endTime(index);
		String text = adcDataSegment.getInfo_text(index);
		int align = adcDataSegment.getInfo_align(index);

		int startOffset, endOffset;
		// Seconds become sample offsets rounded to nearest: 1.5 s at 44100 samples per second is
		// 66150. The end is clamped to the sample count.
		startOffset = (int)(startTime * adcData_.getSamplesPerSec() + 0.5f);
		endOffset = (int)(endTime * adcData_.getSamplesPerSec() + 0.5f);
		if (endOffset > adcData_.getSamples()) {
			endOffset = adcData_.getSamples();
		}
		Color segmentTextColor = null, segmentHilightTextColor = null;
		if ((layers & 0x02) != 0) {
			segmentTextColor = segmentTextColor_;
			segmentHilightTextColor = segmentHilightTextColor_;
		}

		if (startOffset < adcData_.viewingOffsetTo_ && endOffset > adcData_.viewingOffsetFrom_) {
			int startDot = offsetToDot_(startOffset, false);
			int endDot = offsetToDot_(endOffset, false);
			// widthDot is taken from the item length, not from endDot - startDot, so the two can
			// differ by a pixel through rounding.
			int widthDot = (int)(ratio_ * (endOffset - startOffset) + 0.5);

			boolean hilight = (playingOffset_ != -1 && startOffset <= playingOffset_ && endOffset > playingOffset_);
			
			// Background
			if ((layers & 0x01) != 0) {
				// XOR mode stays on through the tab fill below and is turned off at the
				// setPaintMode calls after it.
				if ((layers & 0x04) != 0) {	// XOR mode
					graphics.setColor(Color.BLACK);
					graphics.setXORMode(hilight ? segmentHilightColor : segmentColor);
				} else {
					graphics.setColor(hilight ? segmentHilightColor : segmentColor);
				}

				// The fill is clamped to the strip and stays between the two border columns,
				// startDot and endDot.
				int startDotForRectangle = startDot;
				if (startDotForRectangle < 0) startDotForRectangle = 0;
				int endDotForRectangle = endDot;
				if (endDotForRectangle > width - 1) endDotForRectangle = width - 1;
				if ((layers & 0x04) != 0) {	// XOR mode
					graphics.fillRect(left + startDotForRectangle + 1, top, endDotForRectangle - startDotForRectangle - 1, height);
				} else {
					graphics.fillRect(left + startDotForRectangle + 1, top, endDotForRectangle - startDotForRectangle - 1, height);
				}
			}

			// TEXT
			if (text != null && text.length() > 0) {
				int textLength = text.length();

				int rectLeft = left + startDot + 1;
				int rectRight = left + startDot + 1 + (widthDot - 1);
				if (rectRight <= rectLeft) rectRight = rectLeft + 1;
				int gapWidth = 0;	// extra width needed by a short text
				int gapHeight = 0;	// height of that extra area
				// Text of at most six characters that is wider than its item gets a tab beyond the
				// item: gapWidth = text width - (widthDot - 1). The tab is extended right for
				// align > 0 and left for align < 0, and with align 0 the text is clipped instead.
				// Text 30 pixels wide on an 11-pixel item gives a 20-pixel tab.
				if (textLength <= 6) {
					int calculatedWidth = graphics.getFontMetrics().stringWidth(text);
					int calculatedHeight = textSize;
					if (calculatedHeight > height - 1 - 6) calculatedHeight = height - 1 - 6;
					// The tab height is textSize + 1, capped so that 6 pixels of the band remain;
					// if the cap leaves nothing, no tab is made.
					gapWidth = (calculatedHeight > 0) ? calculatedWidth - (widthDot - 1) : 0;
					gapHeight = (calculatedHeight > 0) ? calculatedHeight + 1 : 0;
					if (gapWidth > 0) {
						if (align > 0) {	// extend to the right
							rectRight += gapWidth;
						}
						else if (align < 0) {	// extend to the left
							rectLeft -= gapWidth;
						}
					}
				}

				// Background of the extra area
				if ((layers & 0x01) != 0) {
					if (gapWidth > 0) {
						if (align > 0) {
							if ((layers & 0x04) != 0) {	// XOR mode
								graphics.fillRect(left + endDot, top, gapWidth, gapHeight);
							} else {
								graphics.fillRect(left + endDot, top, gapWidth, gapHeight);
							}
						}
						else if (align < 0) {
							if ((layers & 0x04) != 0) {	// XOR mode
								graphics.fillRect(left + startDot - gapWidth + 1, top, gapWidth, gapHeight);
							} else {
								graphics.fillRect(left + startDot - gapWidth + 1, top, gapWidth, gapHeight);
							}
						}
					}
					// Paint mode is restored before the borders and text, which must not be XORed.
					graphics.setPaintMode();
				}

				// Borders
				if ((layers & 0x02) != 0) {
					// The border follows the outline of item plus tab, with a step down at the
					// tab's bottom. A focused item also gets top and bottom lines.
					graphics.setColor(segmentBorderColor);
					if (gapWidth > 0) {
						if (align > 0) {
							graphics.drawLine(left + startDot, top, left + startDot, top + height);
							graphics.drawLine(left + endDot + gapWidth, top, left + endDot + gapWidth, top + gapHeight);
							graphics.drawLine(left + endDot + gapWidth, top + gapHeight, left + endDot, top + gapHeight);
							graphics.drawLine(left + endDot, top + gapHeight, left + endDot, top + height);
							if (focus) {
								graphics.drawLine(left + startDot + 1, top, left + endDot + gapWidth, top);
								graphics.drawLine(left + startDot + 1, top + height - 1, left + endDot, top + height - 1);
							}
						}
						else if (align < 0) {
							graphics.drawLine(left + startDot - gapWidth, top, left + startDot - gapWidth, top + gapHeight);
							graphics.drawLine(left + startDot - gapWidth, top + gapHeight, left + startDot, top + gapHeight);
							graphics.drawLine(left + startDot, top + gapHeight, left + startDot, top + height);
							graphics.drawLine(left + endDot, top, left + endDot, top + height);
							if (focus) {
								graphics.drawLine(left + startDot - gapWidth + 1, top, left + endDot, top);
								graphics.drawLine(left + startDot + 1, top + height - 1, left + endDot, top + height - 1);
							}
						}
					} else {
						graphics.drawLine(left + startDot, top, left + startDot, top + height);
						graphics.drawLine(left + endDot, top, left + endDot, top + height);
						if (focus) {
							graphics.drawLine(left + startDot + 1, top, left + endDot, top);
							graphics.drawLine(left + startDot + 1, top + height - 1, left + endDot, top + height - 1);
						}
					}
				}

				// Text
				if ((layers & 0x02) != 0) {
					// The clip keeps the text inside the item (plus its tab); the baseline is
					// textSize below the band top.
					graphics.setClip(rectLeft, top, rectRight - rectLeft, height);

					graphics.setColor(hilight ? segmentHilightTextColor : segmentTextColor);
					graphics.drawString(text, rectLeft, top + textSize);
					graphics.setClip(null);
				}
			}
			else {
				if ((layers & 0x01) != 0) {
					graphics.setPaintMode();
				}
				if ((layers & 0x02) != 0) {
					graphics.setColor(segmentBorderColor);
					graphics.drawLine(left + startDot, top, left + startDot, top + height);
					graphics.drawLine(left + endDot, top, left + endDot, top + height);
					if (focus) {
						graphics.drawLine(left + startDot + 1, top, left + endDot, top);
						graphics.drawLine(left + startDot + 1, top + height - 1, left + endDot, top + height - 1);
					}
				}
			}
		}

		// name
		if ((layers & 0x02) != 0) {
			// The set name goes at the band's top-left in the small font. It is drawn for every
			// item, overlap or not, so it shows even when no item is visible.
			String name = adcDataSegment.getName();
			if (name != null) {
				// The segment font is restored for the next item, which drawDataSegment_ set only
				// once.
				Font oldFont = graphics.getFont();
				graphics.setFont(graduationsFont_);
				int rect_left = left + 2;
				int rect_top = top;
				graphics.setColor(segmentHilightTextColor);
				graphics.drawString(name, rect_left, rect_top + graduationsFont_.getSize());
				graphics.setFont(oldFont);
			}
		}
	}

	/**
	 * Candidate spacings in seconds for the h:m:s scale, from large to small. _graduationDecimals,
	 * indexed by i/3, gives the label's decimal places: entry 12 (0.5 s) uses decimals[4] = 1.
	 */
	private static final double[] _graduationUnits0 = { 
 		      1800.0, 1200.0,  600.0,  300.0,
		       120.0,   60.0,   30.0,   20.0,
		        10.0,    5.0,    2.0,    1.0,
		         0.5,  0.2,    0.1,   0.05,
		         0.02,  0.01,  0.005, 0.002,
		         0.001, 0.0005, 0.0002,0.0001,
		         5e-5,  2e-5,   1e-5         };
	private static final double[] _graduationUnits1 = {
		     5000.0, 2000.0, 1000.0,  500.0,
		      200.0,  100.0,   50.0,   20.0,
		       10.0,    5.0,    2.0,    1.0,
		        0.5,  0.2,    0.1,   0.05,
		        0.02,  0.01,  0.005, 0.002,
		        0.001, 0.0005, 0.0002, 0.0001,
		        5e-5, 2e-5,   1e-5         };
	/**
	 * Candidate spacings in samples for the sample-count scale.
	 */
	private static final int[] _graduationUnits2 = { 500000, 200000, 100000, 50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2, 1 };
	private static final int[] _graduationDecimals = { 0, 0, 0, 1, 1, 2, 3, 4, 5 };
	/**
	 * Draws the horizontal scale in one of three modes. The background fill is 40 pixels wider
	 * than the data area so that it also covers the corner under the value scale.
	 */
	private void drawGraduations_(Graphics graphics, int left, int top, int width, int height) {
		// Fill background
		graphics.setColor(measuresColor_);
		graphics.fillRect(left, top, width + 40, height);
		// Horizontal line
		graphics.setColor(measuresBorderColor_);
		graphics.drawLine(left, top, left + width, top);

		graphics.setFont(graduationsFont_);
		graphics.setColor(graduationsColor_);

		if (measureMode_ == 0) {
			double[] graduationUnits = _graduationUnits0;
			int[] graduationDecimals = _graduationDecimals;
			
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;

			// target unit seconds for one block of 40 pixels.
			double graduationUnit = (double)(viewingOffsetTo - viewingOffsetFrom) / adcData_.getSamplesPerSec() * 40 / width;
			int graduationDecimal = 0, subGraduationCount = 0;
			// Beyond the largest entry, the unit is rounded up to whole hours: 5000 s becomes
			// 7200.
			if(graduationUnit >= graduationUnits[0]){	// round up to whole hours
				graduationUnit = (int)(graduationUnit / 3600) + 1;
				graduationUnit *= 3600;
				graduationDecimal = graduationDecimals[0];
				subGraduationCount = 2;
			}else{
				for (int i = 0; i < graduationUnits.length; i++) {
					if (i + 1 == graduationUnits.length || graduationUnit >= graduationUnits[i + 1]) {
						graduationUnit = graduationUnits[i];
						graduationDecimal = graduationDecimals[i / 3];
						if(i < 3){
							// Entries at i%3 == 0 (1800, 300, 30, 5, 0.5 and so on) get 3 or 5
							// sub-ticks so that sub-ticks fall on round values: 1800/3 = 600 and
							// 300/5 = 60. The other entries get 2.
							subGraduationCount = (i % 3 == 0) ? 3 : 2;
						}else if(i < 6){
							subGraduationCount = (i % 3 == 0) ? 5 : 2;
						}else if(i < 9){
							subGraduationCount = (i % 3 == 0) ? 3 : 2;
						}else{
							subGraduationCount = (i % 3 == 0) ? 5 : 2;
						}
						break;
					}
				}
			}
			// Tick indexes run from the unit containing the view start to one unit past its end.
			// timeGraduationTo is passed to time2hms_ so that every label uses the h:m:s layout of
			// the largest value.
			int graduationFrom = (int)((double)viewingOffsetFrom / adcData_.getSamplesPerSec() / graduationUnit);
			int graduationTo = (int)((double)viewingOffsetTo / adcData_.getSamplesPerSec() / graduationUnit) + 1;
			double timeGraduationTo = graduationTo * graduationUnit;
			
			for (int graduation = graduationFrom * subGraduationCount; graduation <= graduationTo * subGraduationCount; graduation++) {
				double timeGraduation = graduation * graduationUnit / subGraduationCount;
				int dotGraduation = (int)(ratio_ * (timeGraduation * adcData_.getSamplesPerSec() - viewingOffsetFrom) + 0.5);
				if (dotGraduation >= 0 && dotGraduation <= width) {
					if (graduation % subGraduationCount == 0) {
						graphics.drawLine(left + dotGraduation, top, left + dotGraduation, top + 7);

						String graduationString = time2hms_(timeGraduation, graduationDecimal, timeGraduationTo);
						int graduationStringLength = graduationString.length();
						// Shifts the label left by about five pixels per integer character, so
						// that "1:05.0" (6 characters, 1 decimal) starts 21 pixels left of its
						// tick.
						dotGraduation -= ((graduationStringLength - graduationDecimal) * 5 - 4);
						if (dotGraduation > 20) {	// keep clear of the mode label
							graphics.drawString(graduationString, left + dotGraduation, top + 7 + 9);
						}
					}
					else {
						graphics.drawLine(left + dotGraduation, top, left + dotGraduation, top + 4);
					}
				}
			}

		}
		else if (measureMode_ == 1) {
			double[] graduationUnits = _graduationUnits1;
			int[] graduationDecimals = _graduationDecimals;

			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;

			// target unit seconds for one block of 40 pixels.
			double graduationUnit = (double)(viewingOffsetTo - viewingOffsetFrom) / adcData_.getSamplesPerSec() * 40 / width;
			int graduationDecimal = 0, subGraduationCount = 0;
			if(graduationUnit >= graduationUnits[0]){	// round up to whole hours
				graduationUnit = (int)(graduationUnit / 3600) + 1;
				graduationUnit *= 3600;
				graduationDecimal = graduationDecimals[0];
				subGraduationCount = 2;
			}else{
				for (int i = 0; i < graduationUnits.length; i++) {
					if (i + 1 == graduationUnits.length || graduationUnit >= graduationUnits[i + 1]) {
						graduationUnit = graduationUnits[i];
						graduationDecimal = graduationDecimals[i / 3];
						// In seconds mode, entries at i%3 == 0 (5000, 500, 50, 5, 0.5 and so on)
						// get 5 sub-ticks and the others 2.
						subGraduationCount = (i % 3 == 0) ? 5 : 2;
						break;
					}
				}
			}
			int graduationFrom = (int)((double)viewingOffsetFrom / adcData_.getSamplesPerSec() / graduationUnit);
			int graduationTo = (int)((double)viewingOffsetTo / adcData_.getSamplesPerSec() / graduationUnit) + 1;
			double timeGraduationTo = graduationTo * graduationUnit;
			
			for (int graduation = graduationFrom * subGraduationCount; graduation <= graduationTo * subGraduationCount; graduation++) {
				double timeGraduation = graduation * graduationUnit / subGraduationCount;
				int dotGraduation = (int)(ratio_ * (timeGraduation * adcData_.getSamplesPerSec() - viewingOffsetFrom) + 0.5);
				if (dotGraduation >= 0 && dotGraduation <= width) {
					if (graduation % subGraduationCount == 0) {
						graphics.drawLine(left + dotGraduation, top, left + dotGraduation, top + 7);

						String graduationString = time2sec_(timeGraduation, graduationDecimal);
						int graduationStringLength = graduationString.length();
						dotGraduation -= ((graduationStringLength - graduationDecimal) * 5 - 4);
						if (dotGraduation > 20) {	// keep clear of the mode label
							graphics.drawString(graduationString, left + dotGraduation, top + 7 + 9);
						}
					}
					else {
						graphics.drawLine(left + dotGraduation, top, left + dotGraduation, top + 4);
					}
				}
			}

		}
		else if (measureMode_ == 2) {
			int[] graduationUnits = _graduationUnits2;

			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;

			// target unit samples for one block of 40 pixels.
			int graduationUnit = (int)(((double)viewingOffsetTo - viewingOffsetFrom) * 40 / width);
			int subGraduationCount = 0;
			if(graduationUnit < graduationUnits[0]){
				for (int i = 0; i < graduationUnits.length; i++) {
					if (i + 1 == graduationUnits.length || graduationUnit >= graduationUnits[i + 1]) {
						graduationUnit = graduationUnits[i];
						subGraduationCount = (i % 3 == 0) ? 5 : 2;
						break;
					}
				}
			}else{
				// Beyond the largest entry, the unit is rounded up to whole millions.
				graduationUnit = graduationUnit / 1000000 + 1;
				graduationUnit *= 1000000;
				subGraduationCount = 2;
			}
			int graduationFrom = (int)(((double)viewingOffsetFrom) / graduationUnit);
			int graduationTo = (int)(((double)viewingOffsetTo) / graduationUnit) + 1;
			int mini_unit; String mini_char;
			// The label suffix depends on the view end: from 1,000,000 labels are in thousands
			// (2500000 shows as "2500K"), and from 1,000,000,000 in millions.
			if(viewingOffsetTo >= 1000000000){
				mini_unit = 1000000;
				mini_char = "M";
			}else if(viewingOffsetTo >= 1000000){
				mini_unit = 1000;
				mini_char = "K";
			}else{
				mini_unit = 1;
				mini_char = "";
			}
			
			
			for (int graduation = graduationFrom * subGraduationCount; graduation <= graduationTo * subGraduationCount; graduation++) {
				int offsetGraduation = graduation * graduationUnit / subGraduationCount;
				int dotGraduation = (int)(ratio_ * (offsetGraduation - viewingOffsetFrom) + 0.5);
				if (dotGraduation >= 0 && dotGraduation <= width) {
					if (graduation % subGraduationCount == 0) {
						graphics.drawLine(left + dotGraduation, top, left + dotGraduation, top + 7);

						String graduationString = (offsetGraduation / mini_unit)+mini_char;
						int graduationStringLength = graduationString.length();
						// Centers the label on its tick at about five pixels per character.
						dotGraduation -= (graduationStringLength * 5 / 2);
						if (dotGraduation > 20) {	// keep clear of the mode label
							graphics.drawString(graduationString, left + dotGraduation, top + 7 + 9);
						}
					}
					else {
						graphics.drawLine(left + dotGraduation, top, left + dotGraduation, top + 4);
					}
				}
			}
		}

		// The mode label is drawn last at the left edge; tick labels that would start within 20
		// pixels of it were skipped above.
		if (measureMode_ == 0) {
			graphics.drawString("HMS", left + 1, top + 7 + 9);
		}
		else if(measureMode_ == 1) {
			graphics.drawString("SEC", left + 1, top + 7 + 9);
		}
		else if (measureMode_ == 2) {
			graphics.drawString("SPL", left + 1, top + 7 + 9);
		}
	}
	/**
	 * Candidate spacings in sample-value units for the waveform value scale.
	 */
	private static final int[] _graduationUnitsV_viewMode0 = { 
		5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2, 1
	};
	/**
	 * Candidate spacings for the spectral scale, in the units of the "vertical units per Hz"
	 * conversion below.
	 */
	private static final int[] _graduationUnitsV_viewMode1 = {
		5000, 2000, 1000, 500, 200, 100, 50, 20, 10
	};
	/**
	 * Draws the vertical scale for one strip. The waveform aims at one major tick per 21 pixels of
	 * value units. The spectral view aims at one per 30 pixels of frequency, with the logical
	 * range mapped onto 0 to half the sample rate.
	 */
	private void drawGraduationsV_(Graphics graphics, int left, int top, int width, int height) {
		// Fill background
		graphics.setColor(measuresColor_);
		graphics.fillRect(left, top, width, height);
		// Vertical line
		graphics.setColor(measuresBorderColor_);
		graphics.drawLine(left, top, left, top + height - 1);

		graphics.setFont(graduationsFont_);
		graphics.setColor(graduationsColor_);

		if (viewMode_ == 0) {
			int[] graduationUnitsV = _graduationUnitsV_viewMode0;

			// target unit for one block of 21 pixels.
			int graduationUnitV = (adcData_.viewingTop_ - adcData_.viewingBottom_) * 21 / height;
			int subGraduationCount = 0;
			if (graduationUnitV < graduationUnitsV[0]) {
				for (int i = 0; i < graduationUnitsV.length; i++) {
					if (i + 1 == graduationUnitsV.length || graduationUnitV >= graduationUnitsV[i + 1]) {
						graduationUnitV = graduationUnitsV[i];
						subGraduationCount = (i % 3 == 0) ? 5 : 2;
						break;
					}
				}

			} else {
				graduationUnitV = graduationUnitV / 10000000 + 1;
				graduationUnitV *= 10000000;
				subGraduationCount = 2;
			}
			// The tick range reaches one unit beyond each end of the view; positions outside the
			// strip are skipped below.
			int graduationTop = adcData_.viewingTop_ / graduationUnitV + 1;
			int graduationBottom = adcData_.viewingBottom_ / graduationUnitV - 1;

			int mini_unit; String mini_char;
			// The suffix depends on the larger magnitude in view: 100000 and up gives K, 100000000
			// and up gives M.
			if(adcData_.viewingTop_ >= 100000000 || adcData_.viewingBottom_ <= -100000000){
				mini_unit = 1000000; mini_char = "M";
			}else if(adcData_.viewingTop_ >= 100000 || adcData_.viewingBottom_ <= -100000){
				mini_unit = 1000; mini_char = "K";
			}else{
				mini_unit = 1; mini_char = "";
			}

			for (int graduation = graduationTop * subGraduationCount; graduation >= graduationBottom * subGraduationCount; graduation--) {
				int offsetGraduation = graduation * graduationUnitV / subGraduationCount;
				int dotGraduation = verticalOffsetToPosition_(offsetGraduation);
				if (dotGraduation >= 0 && dotGraduation < height) {
					if (graduation % subGraduationCount == 0) {
						graphics.drawLine(left, top + dotGraduation, left + 5, top + dotGraduation);

						String graduationString = (offsetGraduation / mini_unit) + mini_char;
						// The label is raised 6 pixels to center it on its tick, and kept within
						// the strip.
						dotGraduation -= 6;
						if (dotGraduation < 0) dotGraduation = 0;
						if (dotGraduation > height - 10) dotGraduation = height - 10;
						graphics.drawString(graduationString, left + 8, top + dotGraduation + 9);
					}
					else {
						graphics.drawLine(left, top + dotGraduation, left + 2, top + dotGraduation);
					}
				}
			}

		}
		else {
			int[] graduationUnitsV = _graduationUnitsV_viewMode1;

			// vertical units per Hz
			double ratioVF = (double)(adcData_.logicalHighestTop_ - adcData_.logicalLowestBottom_) / (adcData_.getSamplesPerSec() / 2);

			// target unit for one block of 30 pixels.
			int graduationUnitV = (int)((adcData_.viewingTop_ - adcData_.viewingBottom_) / ratioVF * 30 / height);
			int subGraduationCount = 0;
			if (graduationUnitV < graduationUnitsV[0]) {
				for (int i = 0; i < graduationUnitsV.length; i++) {
					if (i + 1 == graduationUnitsV.length || graduationUnitV >= graduationUnitsV[i + 1]) {
						graduationUnitV = graduationUnitsV[i];
						subGraduationCount = (i % 3 == 0) ? 5 : 2;
						break;
					}
				}
			} else {
				graduationUnitV = graduationUnitV / 10000 + 1;
				graduationUnitV *= 10000;
				subGraduationCount = 2;
			}
			// Value units are converted to frequency before dividing by the unit, so the ticks
			// fall on round frequencies and are mapped back through ratioVF for drawing.
			int graduationTop = (int)((adcData_.viewingTop_ - adcData_.logicalLowestBottom_) / ratioVF) / graduationUnitV + 1;
			int graduationBottom = (int)((adcData_.viewingBottom_ - adcData_.logicalLowestBottom_) / ratioVF) / graduationUnitV;

			for (int graduation = graduationTop * subGraduationCount; graduation >= graduationBottom * subGraduationCount; graduation--) {
				int offsetGraduation = graduation * graduationUnitV / subGraduationCount;
				int dotGraduation = verticalOffsetToPosition_((int)(ratioVF * offsetGraduation + adcData_.logicalLowestBottom_));
				if (dotGraduation >= 0 && dotGraduation < height) {
					if (graduation % subGraduationCount == 0) {
						graphics.drawLine(left, top + dotGraduation, left + 5, top + dotGraduation);

						String graduationString = String.valueOf(offsetGraduation);
						dotGraduation -= 6;
						if (dotGraduation < 0) dotGraduation = 0;
						if (dotGraduation > height - 10) dotGraduation = height - 10;
						graphics.drawString(graduationString, left + 8, top + dotGraduation);
					}
					else {
						graphics.drawLine(left, top + dotGraduation, left + 2, top + dotGraduation);
					}
				}
			}
		}
	}

	/**
	 * Draws the static meter parts: a bar frame width-40 pixels wide, a 20-pixel box at width-28,
	 * and dB ticks from -60 to 0. At width 640 there are 10 pixels per dB, so -30 sits at 300.
	 * Every third dB gets a longer tick and a label.
	 */
	private void drawMeter1_(Graphics graphics, int left, int top, int width, int height) {
		graphics.setColor(measuresColor_);
		graphics.fillRect(left, top, width, height);

		// Border
		graphics.setColor(measuresBorderColor_);
		graphics.drawRect(left, top + 1, 1 + (width - 40 - 1) + 1 - 1, 9);
		graphics.drawRect(width - 28, top + 1, 19, 9);
		// Clear background
		graphics.setColor(backgroundColor_);
		graphics.fillRect(left + 1, top + 1 + 1, width - 40 - 1, 8);
		graphics.fillRect(width - 28 + 1, top + 1 + 1, 18, 8);
		// Graduation
		graphics.setFont(graduationsFont_);
		graphics.setColor(graduationsColor_);
		for (int i = -60; i <= 0; i++) {	// -60dB to 0dB
			int dot = (width - 40) * (60 + i) / 60;
			if (i % 3 == 0) {
				graphics.drawLine(left + dot, top + 1 + 10, left + dot, top + 1 + 10 + 2 + 1);
				if (i == -60) {
					graphics.drawString("dB", left + dot + 1, top + 1 + 10 + 3 + 9);
				} else {
					// Label offsets right-align by digit count: two digits with a sign shift 6,
					// one digit with a sign shift 3, and 0 shifts 2.
					graphics.drawString(String.valueOf(i), left + dot - (i <= -10 ? 6 : (i < 0 ? 3 : 2)), top + 1 + 9 + 1 + 3 + 9);	// right-aligned
				}
			} else {
				graphics.drawLine(left + dot, top + 1 + 10, left + dot, top + 1 + 10 + 1 + 1);
			}
		}
	}
	/**
	 * Paints the live bars for each shown channel over the frame from drawMeter1_. The 8-pixel bar
	 * height is shared among the channels: 4 each in stereo.
	 */
	private void drawMeter2_(Graphics graphics, int left, int top, int width, int height) {
		int channels = adcData_.getChannels();
		int selectedChannel = adcData_.getSelectedChannel();	// -1 for all channels
		int maxLogPower = -100;
		for (int channel = 0; channel < channels; channel++) {
			if (selectedChannel != -1 && channel != selectedChannel) continue;
			float logPower = adcData_.getLogPower(channel);
			float logPowerDelayed = adcData_.getLogPowerDelayed(channel);
			// Stores the loudest level rounded down by subtracting 0.5 and truncating: -3.2
			// becomes -3. It stays -100 when no channel is drawn.
			if (maxLogPower < (int)(logPower - 0.5f)) {
				maxLogPower = (int)(logPower - 0.5f);
			}
			// Maps -60..0 dB onto 1..width-41 pixels: -30 dB at width 640 gives 0.5*599+0.5, which
			// is 300.
			int dot = (int)((logPower + 60f) / 60f * (width - 41) + 0.5f);
			if (dot < 1) dot = 1;
			else if (dot > width - 41) dot = width - 41;
			int dotDelayed = (int)((logPowerDelayed + 60f) / 60f * (width - 41) + 0.5f);
			if (dotDelayed < 1) dotDelayed = 1;
			else if (dotDelayed > width - 41) dotDelayed = width - 41;
			// Level
			graphics.setColor(meterBarColor_);
			graphics.fillRect(left + 1, top + 1 + 8/channels * channel + 1, dot, 8/channels);
			// Peak
			graphics.setColor(meterBarWarningColor_);
			graphics.fillRect(left + dotDelayed, top + 1 + 8/channels * channel + 1, 1, 8/channels);
			// OVER
			if (logPowerDelayed > -0.1f) {
				graphics.fillRect(width - 28 + 1, top + 1 + 8/channels * channel + 1, 18, 8/channels);
			}
		}
		// DecibelValue (graduationsFont)
		graphics.setFont(graduationsFont_);
		graphics.setColor(graduationsColor_);
		graphics.drawString(String.valueOf(maxLogPower), width - 28 + 15 - (maxLogPower <= -100 ? 14 : (maxLogPower <= -10 ? 9 : (maxLogPower < 0 ? 4 : 0))), top + 1 + 9);	// right-aligned
	}
	/**
	 * Skips channels other than the selected one, unless all are selected (-1). A range is
	 * normalized so that from <= to and XOR-filled, while an empty range is drawn as a caret line.
	 * The spectral guide uses the selection end either way.
	 */
	private void drawSelectedRange_(Graphics graphics, int left, int top, int width, int height, int channel, boolean spectralGuideVisible) {
		if (adcData_.getSamples() == 0) return;
		int selectedChannel = adcData_.getSelectedChannel();	// -1 for all channels
		if (selectedChannel != -1 && channel != selectedChannel) return;

		if (adcData_.selectedOffsetFrom_ != adcData_.selectedOffsetTo_) {
			int temporarySelectedOffsetFrom = adcData_.selectedOffsetFrom_;
			int temporarySelectedOffsetTo = adcData_.selectedOffsetTo_;
			if (temporarySelectedOffsetFrom > temporarySelectedOffsetTo) {
				temporarySelectedOffsetFrom = adcData_.selectedOffsetTo_;
				temporarySelectedOffsetTo = adcData_.selectedOffsetFrom_;
			}
			if (temporarySelectedOffsetFrom < adcData_.viewingOffsetTo_ && temporarySelectedOffsetTo >= adcData_.viewingOffsetFrom_) {
				int startDot = offsetToDot_(temporarySelectedOffsetFrom, false);
				if (startDot < 0) startDot = 0;
				int endDot = offsetToDot_(temporarySelectedOffsetTo, false);
				if (endDot > width) endDot = width;
				// Keeps at least one pixel visible: it grows leftward at the right edge and
				// rightward elsewhere.
				if (endDot == startDot) {
					if (endDot == width) {
						startDot--;
					} else {
						endDot++;
					}
				}
				int widthDot = (int)(ratio_ * (temporarySelectedOffsetTo - temporarySelectedOffsetFrom) + 0.5);
				graphics.setColor(Color.BLACK);
				graphics.setXORMode(viewMode_ == 0 ? waveformSelectedRangeColor_ : spectralSelectedRangeColor_);
				graphics.fillRect(left + startDot, top + 1, endDot - startDot, height - 1);
				graphics.setPaintMode();
				if (timeSamplesGuideVisible_) {
					// In ranges narrower than 60 pixels, the start label is placed on the left
					// (opposite) so that it does not cover the end label.
					drawTimeSamplesGuide_(graphics, left, top, width, height, channel, temporarySelectedOffsetFrom, null, widthDot < 60);
					drawTimeSamplesGuide_(graphics, left, top, width, height, channel, temporarySelectedOffsetTo, null, false);
				}
			}
		}
		else {
			if (adcData_.selectedOffsetTo_ >= adcData_.viewingOffsetFrom_ && adcData_.selectedOffsetTo_ <= adcData_.viewingOffsetTo_) {
				int dot = offsetToDot_(adcData_.selectedOffsetTo_, false);
				// A caret exactly at the view end is pulled one pixel in so that it stays inside
				// the strip.
				if (dot == width) dot--;
				graphics.setColor(selectedOffsetColor_);
				graphics.drawLine(left + dot, top + 1, left + dot, top + (height - 1) + 1);
				if (timeSamplesGuideVisible_) {
					drawTimeSamplesGuide_(graphics, left, top, width, height, channel, adcData_.selectedOffsetTo_, null, false);
				}
			}
		}
		if (spectralGuideVisible) {
			drawSpectralGuide_(graphics, left, top, width, height, channel, adcData_.selectedOffsetTo_, selectedSpectralColor_);
		}
	}
	/**
	 * The line is XOR-drawn and shown only for offsets in [viewingOffsetFrom_, viewingOffsetTo_).
	 * It is skipped on channels other than playingChannel_ unless that is -1.
	 */
	private void drawPlayingOffsetGuide_(Graphics graphics, int left, int top, int width, int height, int channel, boolean spectralGuideVisible) {
		if (adcData_.getSamples() == 0) return;
		if (playingChannel_ != -1 && channel != playingChannel_) return;
		if (playingOffset_ >= adcData_.viewingOffsetFrom_ && playingOffset_ < adcData_.viewingOffsetTo_) {
			int dot = offsetToDot_(playingOffset_, false);
			graphics.setColor(Color.BLACK);
			graphics.setXORMode(playingOffsetColor_);
			graphics.fillRect(left + dot, top + 1, 1, height - 1);
			graphics.setPaintMode();
			if (timeSamplesGuideVisible_) {
				drawTimeSamplesGuide_(graphics, left, top, width, height, channel, playingOffset_, null, false);
			}
		}
		if (spectralGuideVisible) {
			drawSpectralGuide_(graphics, left, top, width, height, channel, playingOffset_, playingSpectralColor_);
		}
	}
	/**
	 * xForCursorOffset_ is an absolute x compared with left, so it lines up while strips start at
	 * left 0. The spectral value guide reads the frame at the selection end, and the cursor x
	 * picks the frequency bin.
	 */
	private void drawCursorGuide_(Graphics graphics, int left, int top, int width, int height, int channel, boolean spectralGuideVisible) {
		if (adcData_.getSamples() == 0) return;
		graphics.setClip(left + 1, top + 1, width - 1, height - 1);
		if (xForCursorOffset_ >= left && xForCursorOffset_ < left + width) {	// Line
			graphics.setColor(viewMode_ == 0 ? cursorOffsetColor_ : cursorSpectralColor_);
			graphics.fillRect(xForCursorOffset_, top + 1, 1, height);
			// center rounding picks the sample whose center is nearest the cursor column.
			int cursorOffset = dotToOffset_(xForCursorOffset_, true);
			if (timeSamplesGuideVisible_) {
				drawTimeSamplesGuide_(graphics, left, top, width, height, channel, cursorOffset, viewMode_ == 0 ? cursorOffsetColor_ : cursorSpectralColor_, false);
			}
			if (spectralGuideVisible) {
				drawSpectralValueGuide_(graphics, left, top, width, height, channel, adcData_.selectedOffsetTo_);
			}
		}
		graphics.setClip(null);
	}
	/**
	 * Both spans are clamped into the strip and put in order before the XOR fill. The vertical
	 * band is drawn when either of its bounds is set.
	 */
	private void drawNewViewingRange_(Graphics graphics, int left, int top, int width, int height) {
		if (newViewingOffsetFrom_ != -1 && newViewingOffsetTo_ != -1) {
			int startDot = offsetToDot_(newViewingOffsetFrom_, false);
			if (startDot < 1) startDot = 1;
			else if (startDot > width) startDot = width;
			int endDot = offsetToDot_(newViewingOffsetTo_, false);
			if (endDot < 1) endDot = 1;
			else if (endDot > width) endDot = width;
			if (startDot > endDot) {
				int dot = startDot;
				startDot = endDot;
				endDot = dot;
			}
			graphics.setColor(Color.BLACK);
			graphics.setXORMode(newViewingRangeColor_);
			graphics.fillRect(left + startDot, top + 1, endDot - startDot, height - 1);
			graphics.setPaintMode();
		}
		if (newViewingTop_ != -1 || newViewingBottom_ != -1) {
			int startPosition = verticalOffsetToPosition_(newViewingTop_);
			if (startPosition < 1) startPosition = 1;
			else if (startPosition > height) startPosition = height;
			int endPosition = verticalOffsetToPosition_(newViewingBottom_);
			if (endPosition < 1) endPosition = 1;
			else if (endPosition > height) endPosition = height;
			if (startPosition > endPosition) {
				int position = startPosition;
				startPosition = endPosition;
				endPosition = position;
			}
			graphics.setColor(Color.BLACK);
			graphics.setXORMode(newViewingRangeColor_);
			graphics.fillRect(left + 1, top + startPosition, width - 1, endPosition - startPosition);
			graphics.setPaintMode();
		}
	}
	/**
	 * Draws the label for one offset. When the waveform is zoomed past one pixel per sample, it
	 * marks the sample (if a color is given) and appends its value in brackets. Past the last
	 * sample it labels the zero line without a value. Otherwise the label goes on the strip's top
	 * row.
	 */
	private void drawTimeSamplesGuide_(Graphics graphics, int left, int top, int width, int height, int channel, int offset, Color color, boolean opposite) {
		if (viewMode_ == 0 && ratio_ > 1) {
			if (offset < adcData_.getSamples()) {
				int pcm = adcData_.getPcmData(offset, channel);
				int dot = offsetToDot_(offset, true);
				int position = verticalOffsetToPosition_(pcm);
				if (color != null) {
					graphics.setColor(color);
					if (ratio_ > 2) {
						if (ratio_ > 4) {
							if (ratio_ > 8) {
								graphics.fillRect(left + dot - 2, top + position - 2, 5, 5);
							}
							else {
								graphics.fillRect(left + dot - 1, top + position - 1, 3, 3);
							}
						}
						else {
							graphics.fillRect(left + dot - 1, top + position - 1, 2, 2);
						}
					}
					else {
						graphics.fillRect(left + dot, top + position, 1, 1);
					}
				}
				String valueString;
				if (measureMode_ == 0) {
					valueString = time2hms_((double)offset / adcData_.getSamplesPerSec(), 3, 0) + " [" + pcm + "]";
				}
				else if (measureMode_ == 1) {
					valueString = time2sec_((double)offset / adcData_.getSamplesPerSec(), 3) + " [" + pcm + "]";
				}
				else {
					valueString = offset + " [" + pcm + "]";
				}
				graphics.setFont(graduationsFont_);
				int valueStringDot = graphics.getFontMetrics().stringWidth(valueString);
				int valueStringPosition = 10;
				// Labels go 2 pixels right of the dot unless that would cross width-2, in which
				// case they go left. With opposite set, left is preferred unless the label would
				// pass x=2.
				if (opposite) {
					if (dot - (2 + valueStringDot) > 2) {
						dot -= 2 + valueStringDot;
					}
					else {
						dot += 2;
					}
				}
				else {
					if (dot + (2 + valueStringDot) > width - 2) {
						dot -= 2 + valueStringDot;
					}
					else {
						dot += 2;
					}
				}
				// A point below the strip puts the label 12 pixels above the bottom, and a point
				// above the strip puts it at 1. Otherwise the label goes 14 pixels above the
				// point, or 4 below it when there is no room.
				if (position - 4 - valueStringPosition > height - 2 - valueStringPosition) {
					position = height - 2 - valueStringPosition;
				}
				else {
					if (position + 4 < 1) {
						position = 1;
					}
					else {
						if (position - (4 + valueStringPosition) > 1) {
							position -= 4 + valueStringPosition;
						}
						else {
							position += 4;
						}
					}
				}
				graphics.setColor(viewMode_ == 0 ? textColor_ : Color.WHITE);
				graphics.drawString(valueString, left + dot, top + position + 9);
			}
			else {
				int dot = offsetToDot_(offset, false);
				int position = verticalOffsetToPosition_(0);
				String valueString;
				if (measureMode_ == 0) {
					valueString = time2hms_((double)offset / adcData_.getSamplesPerSec(), 3, 0);
				}
				else if (measureMode_ == 1) {
					valueString = time2sec_((double)offset /  adcData_.getSamplesPerSec(), 3);
				}
				else {
					valueString = String.valueOf(offset);
				}
				graphics.setFont(graduationsFont_);
				int valueStringDot = graphics.getFontMetrics().stringWidth(valueString);
				int valueStringPosition = 10;
				if (opposite) {
					if (dot - (2 + valueStringDot) > 2) {
						dot -= 2 + valueStringDot;
					}
					else {
						dot += 2;
					}
				}
				else {
					if (dot + (2 + valueStringDot) > width - 2) {
						dot -= 2 + valueStringDot;
					}
					else {
						dot += 2;
					}
				}
				if (position - 4 - valueStringPosition > height - 2 - valueStringPosition) {
					position = height - 2 - valueStringPosition;
				}
				else {
					if (position + 4 < 1) {
						position = 1;
					}
					else {
						if (position - (4 + valueStringPosition) > 1) {
							position -= 4 + valueStringPosition;
						}
						else {
							position += 4;
						}
					}
				}
				graphics.setColor(viewMode_ == 0 ? textColor_ : Color.WHITE);
				graphics.drawString(valueString, left + dot, top + position + 9);
			}
		}
		else {
			int dot = offsetToDot_(offset, false);
			int position = 1;
			String valueString;
			if (measureMode_ == 0) {
				valueString = time2hms_((double)offset / adcData_.getSamplesPerSec(), 3, 0);
			}
			else if (measureMode_ == 1) {
				valueString = time2sec_((double)offset / adcData_.getSamplesPerSec(), 3);
			}
			else {
				valueString = String.valueOf(offset);
			}
			graphics.setFont(graduationsFont_);
			int valueStringDot = graphics.getFontMetrics().stringWidth(valueString);
			if (opposite) {
				if (dot - (2 + valueStringDot) > 2) {
					dot -= 2 + valueStringDot;
				}
				else {
					dot += 2;
				}
			}
			else {
				if (dot + (2 + valueStringDot) > width - 2) {
					dot -= 2 + valueStringDot;
				}
				else {
					dot += 2;
				}
			}
			graphics.setColor(viewMode_ == 0 ? textColor_ : Color.WHITE);
			graphics.drawString(valueString, left + dot, top + position + 9);
		}
	}
	/**
	 * Draws the spectrum of the frame holding offset across the strip: level index maps to x over
	 * width-2 pixels and the byte value to y. Negative bytes are gaps: the curve drops to the
	 * bottom there and rises again at the next valid level.
	 */
	private void drawSpectralGuide_(Graphics graphics, int left, int top, int width, int height, int channel, int offset, Color color) {
		if (!adcData_.makeFftData(_fftColors)) return;
		int frame = offset / adcData_.getSamplesPerFrame();
		if (frame < 0 || frame >= adcData_.getFrames()) return;

		int levelsPerFrame = adcData_.getLevelsPerFrame();
		graphics.setColor(color);
		int dot = -1, position = -1, oldDot = -1, oldPosition = -1;
		for (int level = 0; level < levelsPerFrame; level++) {
			byte fft = adcData_.getFftData(frame, level, channel);
			if (fft >= 0) {
				if (position == -1) {
					if (dot == -1) {
						// With width 600 and 257 levels, level 128 lands at 598*128/256+1 = 300.
						dot = (width - 2) * level / (levelsPerFrame - 1) + 1;
						position = (height - 1) - (height - 1) * fft / MAX_FFT_LEVEL;
						oldDot = dot; oldPosition = position;
					}
					else {
						graphics.drawLine(left + oldDot, top + oldPosition, left + dot, top + height);
						dot = (width - 2) * level / (levelsPerFrame - 1) + 1;
						position = (height - 1) - (height - 1) * fft / MAX_FFT_LEVEL;
						graphics.drawLine(left + dot, top + (height - 1), left + dot, top + position);
						oldDot = dot; oldPosition = position;
					}
				}
				else {
					dot = (width - 2) * level / (levelsPerFrame - 1) + 1;
					position = (height - 1) - (height - 1) * fft / MAX_FFT_LEVEL;
					graphics.drawLine(left + oldDot, top + oldPosition, left + dot, top + position);
					oldDot = dot; oldPosition = position;
				}
			}
			else {
				position = -1;
			}
		}
		if (position != -1) {
			// The last segment runs out to x = width.
			graphics.drawLine(left + oldDot, top + oldPosition, width, top + position);
		}
	}
	/**
	 * Marks the spectrum value under the cursor column and labels it with its level and frequency.
	 * Levels span 0 to half the sample rate, so at 44100 samples per second with 513 levels, level
	 * 256 is 44100*256/512/2 = 11025.0 Hz.
	 */
	private void drawSpectralValueGuide_(Graphics graphics, int left, int top, int width, int height, int channel, int offset) {
		int selectedChannel = adcData_.getSelectedChannel();	// -1 for all channels
		if (selectedChannel != -1 && channel != selectedChannel) return;

		if (!adcData_.makeFftData(_fftColors)) return;

		int samplesPerFrame = adcData_.getSamplesPerFrame();
		int levelsPerFrame = adcData_.getLevelsPerFrame();
		int frames = adcData_.getFrames();
		int frame = offset / samplesPerFrame;
		if (frame >= frames) return;

		// The cursor x is rounded to the nearest level index.
		int level = (int)((double)xForCursorOffset_ * (levelsPerFrame - 1) / width + 0.5);
		byte fft = adcData_.getFftData(frame, level, channel);
		int dot = (width - 2) * level / (levelsPerFrame - 1) + 1;
		int position = (height - 1) - (height - 1) * fft / MAX_FFT_LEVEL;
		graphics.setColor(viewMode_ == 0 ? cursorOffsetColor_ : cursorSpectralColor_);
		graphics.fillRect(left + dot - 2, top + position - 2, 5, 5);

		double frequency = (double)adcData_.getSamplesPerSec() * level / (levelsPerFrame - 1) / 2;
		// The frequency is printed with one truncated decimal, so 11025.06 shows as "11025.0Hz".
		String valueString = (fft - 116) + "dB @" + (int)frequency + "." + (int)(frequency * 10) % 10 + "Hz";
		graphics.setFont(graduationsFont_);
		int valueStringDot = graphics.getFontMetrics().stringWidth(valueString);
		int valueStringPosition = 10;
		if (dot + (2 + valueStringDot) > width - 2) {
			dot -= 2 + valueStringDot;
		} else {
			dot += 2;
		}
		if (position - 4 - valueStringPosition > height - 2 - valueStringPosition) {
			position = height - 2 - valueStringPosition;
		} else if (position + 4 < 1) {
			position = 1;
		} else if (position - (4 + valueStringPosition) > 1) {
			position -= 4 + valueStringPosition;
		} else {
			position += 4;
		}
		graphics.setColor(viewMode_ == 0 ? textColor_ : Color.WHITE);
		graphics.drawString(valueString, left + dot, top + position + 9);
	}

	/**
	 * Shared by both formatters. It is cleared at the start of each call and turned into a new
	 * String at the end, so the returned text does not change on later calls.
	 */
	private static StringBuffer _buffer = new StringBuffer(32);
	/**
	 * 10 to the power of the decimal count, for 0 to 5 decimals.
	 */
	private static int[] _decimal2factor = { 1, 10, 100, 1000, 10000, 100000 };
	/**
	 * Whole seconds of the last nonzero maxTime, which decide the h:m:s layout. Calls with maxTime
	 * 0, such as the guide labels, reuse what the last scale set. If it is still 0, the time's own
	 * seconds are stored and kept.
	 */
	private static int maxTime_sec_integral = 0;
	/**
	 * Rounds to the given decimals by truncating time*10^d + 0.5. For 75.456 s with d=1 this gives
	 * 755, that is 75 s and 5 tenths, which prints as "1:15.5" once the layout value is at least
	 * 60. 3725 s with an hour-sized layout prints "1:02:05".
	 */
	private static String time2hms_(double time, int decimal, double maxTime) {
		if (decimal > 5) decimal = 5;
		int time_sec_integral_decimal = (int)(time * _decimal2factor[decimal] + 0.5);
		int time_sec_integral = time_sec_integral_decimal / _decimal2factor[decimal];
		int time_sec_decimal = time_sec_integral_decimal % _decimal2factor[decimal];

		if (maxTime != 0) maxTime_sec_integral = (int)(maxTime);
		if (maxTime_sec_integral == 0) {
			maxTime_sec_integral = time_sec_integral;
		}

		_buffer.setLength(0);
		if (maxTime_sec_integral >= 3600) {	// h:m:s.xxx
			_buffer.append(time_sec_integral / 3600);
			_buffer.append(':');
			if (time_sec_integral % 3600 / 60 < 10) _buffer.append('0');
			_buffer.append(time_sec_integral % 3600 / 60);
			_buffer.append(':');
			if (time_sec_integral % 60 < 10) _buffer.append('0');
			_buffer.append(time_sec_integral % 60);
		}
		else if (maxTime_sec_integral >= 60) {	// m:s.xxx
			_buffer.append(time_sec_integral / 60);
			_buffer.append(':');
			if (time_sec_integral % 60 < 10) _buffer.append('0');
			_buffer.append(time_sec_integral % 60);
		}
		else {
			_buffer.append(time_sec_integral);
		}
		if (decimal != 0) {
			// A single decimal digit needs no padding; for more digits, leading zeros are added up
			// to the decimal count.
			if (decimal == 1) {
				_buffer.append('.');
				_buffer.append(time_sec_decimal);
			}
			else if (decimal == 2) {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
			else if (decimal == 3) {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append("00");
				else if (time_sec_decimal < 100) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
			else if (decimal == 4) {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append("000");
				else if (time_sec_decimal < 100) _buffer.append("00");
				else if (time_sec_decimal < 1000) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			} 
			else {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append("0000");
				else if (time_sec_decimal < 100) _buffer.append("000");
				else if (time_sec_decimal < 1000) _buffer.append("00");
				else if (time_sec_decimal < 10000) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
		}
		return _buffer.toString();
	}
	/**
	 * Same rounding as time2hms_, but always plain seconds: 2.05 with 2 decimals gives 205 and
	 * prints "2.05".
	 */
	private String time2sec_(double time, int decimal) {
		if (decimal > 5) decimal = 5;
		int time_sec_integral_decimal = (int)(time * _decimal2factor[decimal] + 0.5);
		int time_sec_integral = time_sec_integral_decimal / _decimal2factor[decimal];
		int time_sec_decimal = time_sec_integral_decimal % _decimal2factor[decimal];

		// s.xxx
		_buffer.setLength(0);
		_buffer.append(time_sec_integral);
		if (decimal != 0) {
			if (decimal == 1) {
				_buffer.append('.');
				_buffer.append(time_sec_decimal);
			}
			else if (decimal == 2) {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
			else if (decimal == 3) {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append("00");
				else if (time_sec_decimal < 100) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
			else if (decimal == 4) {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append("000");
				else if (time_sec_decimal < 100) _buffer.append("00");
				else if (time_sec_decimal < 1000) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
			else {
				_buffer.append('.');
				if (time_sec_decimal < 10) _buffer.append("0000");
				else if (time_sec_decimal < 100) _buffer.append("000");
				else if (time_sec_decimal < 1000) _buffer.append("00");
				else if (time_sec_decimal < 10000) _buffer.append('0');
				_buffer.append(time_sec_decimal);
			}
		}
		return _buffer.toString();
	}

	/**
	 * Horizontal pixels per sample over the drawing area dataWidth_. It must be recomputed
	 * whenever dataWidth_ or the viewing range changes, because every offset/dot conversion reads
	 * it. An empty range gives a huge ratio instead of a division by zero.
	 */
	void calculateRatio_() {
		if (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_> 0) {
			// A 600-pixel data width over a 48000-sample view gives 0.0125 pixels per sample.
			ratio_ = (double)dataWidth_ / (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_);
		}
		else {
			ratio_ = 1E16;
		}
	}
	/**
	 * Vertical pixels per value unit. With two channels only half of dataHeight_ is used, since each
	 * channel gets its own strip; verticalOffsetToPosition_ therefore yields a position inside one
	 * strip.
	 */
	void calculateVerticalRatio_() {
		if ((adcData_.viewingTop_ - adcData_.viewingBottom_) > 0) {
			if (adcData_.getChannels() == 1) {
				// Example: 434 pixels over a range of 65535 gives about 0.0066 pixels per unit; in
				// stereo each 217-pixel strip uses half of that.
				verticalRatio_ = (double)dataHeight_ / (adcData_.viewingTop_ - adcData_.viewingBottom_);
			}
			else {
				verticalRatio_ = (double)(dataHeight_ / 2) / (adcData_.viewingTop_ - adcData_.viewingBottom_);
			}
		}
		else {
			verticalRatio_ = 1E16;
		}
	}
	/**
	 * Inverse of offsetToDot_. With 0.0125 pixels per sample, dot 10 maps to 800 samples after the
	 * view start. center rounds to the nearest sample instead of flooring.
	 */
	int dotToOffset_(int dot, boolean center) {
		if (center)	 // round to the nearest offset
		{
			return adcData_.viewingOffsetFrom_ + (int)Math.floor(dot / ratio_ + 0.5);
		}
		else // dot is left side of segment
		{
			return adcData_.viewingOffsetFrom_ + (int)Math.floor(dot / ratio_);
		}
	}
	/**
	 * With 10 pixels per sample, the third sample after the view start is at 30 for its left edge
	 * and at floor(10*3.5+0.5) = 35 for its center.
	 */
	int offsetToDot_(int offset, boolean center) {
		if (center)	// Gives the dot of the center of the offset
		{
			return (int)Math.floor(ratio_ * (offset - adcData_.viewingOffsetFrom_ + 0.5) + 0.5);
		}
		else // Gives the dot of the offset 
		{
			return (int)Math.floor(ratio_ * (offset - adcData_.viewingOffsetFrom_) + 0.5);
		}

	}
	/**
	 * In stereo the position is first made relative to the strip it falls in. With selectedChannel
	 * -1, the strip is chosen from the upper or lower half of dataHeight_.
	 */
	int positionToVerticalOffset_(int position, int selectedChannel) {
		if (adcData_.getChannels() != 1) {
			if (selectedChannel == -1) {
				if (position < dataHeight_ / 2) {
					selectedChannel = 0;
				} else {
					selectedChannel = 1;
				}
			}
			if (selectedChannel != 0) {
				position -= dataHeight_ / 2;
			}
		}
		// Adds half a pixel to sample the middle of the row. With verticalRatio_ 0.01 and
		// viewingTop_ 10000, row 100 maps to 10000 - floor(100.5/0.01) = -50.
		return adcData_.viewingTop_ - (int)Math.floor((position + 0.5) / verticalRatio_);
	}
	int verticalOffsetToPosition_(int verticalOffset) {
		// The view top maps to 0 and positions grow downward: with ratio 0.01 and top 10000, value
		// 0 lands at 100, a position within one strip.
		return (int)Math.floor(verticalRatio_ * (adcData_.viewingTop_ - verticalOffset) + 0.5);
	}
}
