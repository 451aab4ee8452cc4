import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

//***************************************************************************
// The Viewer Class
//***************************************************************************

public
class AdcViewer
extends JComponent
implements AdcDataListener, AdcScrollBarListener, ComponentListener,
	KeyListener, MouseListener, MouseMotionListener, MouseWheelListener,
	ActionListener, MenuListener, PopupMenuListener
{
	//***************************************************************************
	// Variables
	//***************************************************************************

	//===========================================================================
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

	//===========================================================================
	JMenuBar menuBar_;

	//***************************************************************************
	// Create Menus and Buttons
	//***************************************************************************

	private void
	createMenu_()
	{
		//===============================================
		JMenu menuSamplesPerSec, menuChannels;
		// These locals hold submenus only until they are attached to a parent. After the method
		// returns, the menus stay reachable through that parent alone.
		JMenu contextMenuSamplesPerSec, contextMenuChannels;
		JMenuItem menuItemVersion;

		//===============================================
		// Actions
		//===============================================

		actionNew_ = new AdcViewerAction(this, "New", KeyEvent.VK_N);
		// Each action is created once and then given to every menu item that offers it, in the
		// menu bar and in all three popups. Items built from one Action follow its enabled state,
		// so changing the action updates every copy of the item together. All actions must exist
		// before any menu below is built, because the items read their label and mnemonic from the
		// action when they are created.
		actionOpen_ = new AdcViewerAction(this, "Open Audio File...", KeyEvent.VK_O);
		actionSaveAs_ = new AdcViewerAction(this, "Save Audio File...", KeyEvent.VK_S, 5);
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

		// Each sample rate action carries its rate as an int next to a label that repeats it. The
		// seven presets run from 8000 to 48000.
		actionSamplesPerSec_0_ = new AdcViewerAction(this, 8000, "8000Hz");
		actionSamplesPerSec_1_ = new AdcViewerAction(this, 11025, "11025Hz");
		actionSamplesPerSec_2_ = new AdcViewerAction(this, 16000, "16000Hz");
		actionSamplesPerSec_3_ = new AdcViewerAction(this, 22050, "22050Hz");
		actionSamplesPerSec_4_ = new AdcViewerAction(this, 32000, "32000Hz");
		actionSamplesPerSec_5_ = new AdcViewerAction(this, 44100, "44100Hz");
		actionSamplesPerSec_6_ = new AdcViewerAction(this, 48000, "48000Hz");

		// The channel count, 1 or 2, is passed as the action's value, and the labels name it.
		actionChannels_0_ = new AdcViewerAction(this, 1, "mono", KeyEvent.VK_M);
		actionChannels_1_ = new AdcViewerAction(this, 2, "stereo", KeyEvent.VK_S);
		actionZoom_ = new AdcViewerAction(this, "Zoom", KeyEvent.VK_Z);
		// In "Zoom In", "Zoom Out" and "Zoom Full" the mnemonic letter is at index 5, the first
		// character after "Zoom ".
		actionZoomIn_ = new AdcViewerAction(this, "Zoom In", KeyEvent.VK_I, 5);
		actionZoomOut_ = new AdcViewerAction(this, "Zoom Out", KeyEvent.VK_O, 5);
		actionZoomFull_ = new AdcViewerAction(this, "Zoom Full", KeyEvent.VK_F, 5);
		actionVerticalZoom_ = new AdcViewerAction(this, "Vertical Zoom", KeyEvent.VK_Z);
		// The trailing number matches the position of the mnemonic letter in the label. In
		// "Vertical Zoom In", 'I' sits at index 14, after the 'i' at index 4 in "Vertical".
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
		// In "Playing Volume Up" the 'U' sits at index 15, while an earlier 'u' appears at index
		// 11 inside "Volume".
		actionPlayingVolumeUp_ = new AdcViewerAction(this, "Playing Volume Up", KeyEvent.VK_U, 15);
		actionPlayingVolumeDown_ = new AdcViewerAction(this, "Playing Volume Down", KeyEvent.VK_D, 15);
		// There are 21 volume presets, from x0.0 to x10.0. They go up in steps of 0.1 as far as
		// x1.0 at index 10, then in wider gaps such as 1.6, 2.0, 2.5. Index and factor are not
		// linearly related, so neither can be computed from the other.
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
		actionPlayingSpeedUp_ = new AdcViewerAction(this, "Playing Speed Up", KeyEvent.VK_U, 15);
		actionPlayingSpeedDown_ = new AdcViewerAction(this, "Playing Speed Down", KeyEvent.VK_D, 15);
		// There are 11 speed presets, from x0.5 to x2.4. x1.0 is index 3, not the middle one. The
		// steps are 0.2 apart except for 0.5 to 0.6.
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
		// The view mode action takes the value 1 and two label strings. It is the action behind
		// the button placed to the right of the menu bar, not behind either menu item.
		actionViewMode_ = new AdcViewerAction(this, 1, "WAVEFORM", "SPECTRAL");

		// For the view mode, measure mode and precision choices, the value passed equals the
		// field's index suffix. The text size levels do not follow this rule.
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
		// The field indices run opposite to the level values. _0_ carries 2 (Largest) and _4_
		// carries -2 (Smallest), with Medium at 0. The items are added in index order, so the
		// submenu lists the largest size first.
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
		menuBarFile_.setMnemonic('F');
		// A menu listener is registered on every top-level menu, in the bar and in the popup.
		// Submenus such as Change Sample Format, the precision, text size, volume and speed menus
		// get none.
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

		// The sample format submenu sits below the segment commands, behind its own separator.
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
		// Because the preferred size is fixed, the BorderLayout east slot stays 78 pixels wide
		// whatever text the button shows. With the margin at zero, all of that width goes to the
		// label.
		buttonViewMode.setPreferredSize(new Dimension(78, 22));
		buttonViewMode.setMargin(new Insets(0, 0, 0, 0));
		// A focusable button would take keyboard focus when clicked. The viewer listens for keys
		// itself and would then stop receiving them until focus came back.
		buttonViewMode.setFocusable(false);

		menuBar_ = new JMenuBar();
		// The border is cleared here so that only the inner menu bar draws one, and the two nested
		// bars do not show a double edge.
		menuBar_.setBorder(null);
		// The outer bar only frames the others. The real menus go in CENTER and stretch to fill
		// the space, while the view mode button in EAST stays at the right edge however wide the
		// window is.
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
		// A popup listener is registered on all three popups, so the viewer hears each of them
		// open and close.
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
		// The item is disabled so the version line shows in the popup without acting as a command.
		menuItemVersion = new JMenuItem("Audio Viewer version 1.0.03 [Java]");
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
}
