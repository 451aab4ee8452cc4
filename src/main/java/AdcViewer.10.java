import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A Swing component that is its own listener for the timer, the scroll bars, the keyboard and
 * mouse, its menu actions and its menus. The actions below are compared by identity in
 * actionPerformed, so every menu item must share these exact instances.
 */
public class AdcViewer extends JComponent
	implements	AdcDataListener, AdcScrollBarListener, ComponentListener,
				KeyListener, MouseListener, MouseMotionListener,
				MouseWheelListener, ActionListener, MenuListener,
				PopupMenuListener {

	private AdcScrollBar scrollBar_;
	private AdcScrollBar verticalScrollBar_;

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

	/**
	 * Routes timer ticks and menu or button actions. Every source other than the timer must be an
	 * AbstractButton whose action is an AdcViewerAction, or the cast below throws
	 * ClassCastException.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		// timer ticks go to the scroll bars first, then to the viewer itself
		if (source == timer_){
			// A true return means that scroll bar used the tick. The vertical bar and the viewer
			// then skip it, so at most one handler acts per tick.
			if (scrollBar_.timerFired())
				return;
			if (verticalScrollBar_.timerFired())
				return;
			timerFired();
			return;
		}
		AdcViewerAction action = (AdcViewerAction)((AbstractButton)source).getAction();
		if (action == actionNew_){
			reset(false);
		}else if (action == actionOpen_){
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setDialogTitle("Open Audio File");
			// 0 is JFileChooser.APPROVE_OPTION. Cancel or an error loads nothing.
			if (fileChooser.showOpenDialog(this) == 0){
				String fileName = fileChooser.getSelectedFile().getPath();
				// This menu always passes 0 for format, rate and channel count.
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
						// Option type 0 is YES_NO_OPTION and message type 2 is WARNING_MESSAGE.
						int confirm = JOptionPane.showConfirmDialog(this,
							new StringBuffer().append(getSelectedFile().getName())
							.append(" is already existed.\nDo you overwrite?").toString(),
							"Save Audio File As", 0, 2);
						// Any answer but Yes (0) returns without approving, including closing the
						// confirm box (-1). The chooser then stays open so another name can be
						// picked.
						if (confirm != 0)
							return;
					}
					super.approveSelection();
				}
			};
			fileChooser.setDialogTitle("Save Audio File As");
			if (fileChooser.showSaveDialog(this) == 0){
				String fileName = fileChooser.getSelectedFile().getPath();
				int fileFormat = 0;
				// Both flags are false, so this always saves the whole data on all channels.
				boolean onlySelectedRange = false;
				boolean onlySelectedChannel = false;
				saveToFile(fileName, fileFormat, onlySelectedRange, onlySelectedChannel);
			}
		}else if (action == actionOpenSegmentInfoFile_){
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setDialogTitle("Open Segment Info File");
			if (fileChooser.showOpenDialog(this) == 0){
				String segmentFileName = fileChooser.getSelectedFile().getPath();
				// The segment file encoding is fixed to MS932. This fails on a JVM that does not
				// provide that charset.
				String encoding = "MS932";
				int rowIndex = 0;
				loadFromSegmentFile(segmentFileName, encoding, rowIndex);
			}
		}else if (action != actionSaveSegmentInfoFileAs_ && action != actionClose_){
			// Plain commands are matched by equality. Each group of choice actions (rate,
			// channels, volume, speed, view, measure, precision) is matched by exclusion. The
			// nested branch runs only when the action is in none of the group's members. The
			// group's trailing else applies the action's selected value. A new action in a group
			// must be added to its exclusion list, or it falls into the branches below.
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
				// Selects from sample 0 through getSamples(). For 44100 samples the range is 0 to
				// 44100.
				setSelectedRange(0, getSamples());
			}else if (action == actionCreateSegmentInfo_){
				addSegmentInfo();
			}else if (action == actionDeleteSegmentInfo_){
				removeSegmentInfo();
			}else if (action != actionSamplesPerSec_0_ && action != actionSamplesPerSec_1_ &&
					  action != actionSamplesPerSec_2_ && action != actionSamplesPerSec_3_ &&
					  action != actionSamplesPerSec_4_ && action != actionSamplesPerSec_5_){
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
						// The toggle runs only while isRecording(true) holds. Otherwise the action
						// does nothing.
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
						// The same toggle rule as recording, for playback.
						if (isPlaying(true)){
							if (isPlayingPausing())
								resumePlaying();
							else
								pausePlaying();
						}
					}else if (action == actionLoopPlaying_){
						// Check-box actions pass their own selected state, which already reflects
						// the click.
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
										// The segment guide takes an int. Checked maps to 4 and
										// unchecked to 0.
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
										// An action that reaches here and is none of the five text
										// size levels is ignored.
										if (action == actionSegmentGuideTextSizeLevel_0_ ||
											action == actionSegmentGuideTextSizeLevel_1_ ||
											action == actionSegmentGuideTextSizeLevel_2_ ||
											action == actionSegmentGuideTextSizeLevel_3_ ||
											action == actionSegmentGuideTextSizeLevel_4_){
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
							// Speed and volume choices carry float values. The other groups use
							// int values.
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
	 * Refreshes the menu's items each time it opens, so their state matches the viewer at that
	 * moment.
	 */
	public void menuSelected(MenuEvent me)
	{
		Object source = me.getSource();
		refreshMenu_(source);
	}

	public void popupMenuCanceled(PopupMenuEvent me){}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent me){}

	/**
	 * Popup menus are refreshed the same way just before they appear.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent me)
	{
		Object source = me.getSource();
		refreshMenu_(source);
	}

}
