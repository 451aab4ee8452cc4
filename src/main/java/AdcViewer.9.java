import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/**
 * The viewer of waveform data.
 * 
 */
public class AdcViewer extends JComponent implements
	AdcDataListener, AdcScrollBarListener, ComponentListener, KeyListener,
	MouseListener, MouseMotionListener, MouseWheelListener, ActionListener,
	MenuListener, PopupMenuListener
{
	/**
	 * The waveform data to view.
	 */
	private AdcData adcData_ = null;
	
	/**
	 * "Save As" menu action.
	 */
	private AdcViewerAction actionSaveAs_;
	
	/**
	 * "Save Segment Info File As" menu action.
	 */
	private AdcViewerAction actionSaveSegmentInfoFileAs_;
	
	/**
	 * "Undo" menu action.
	 */
	private AdcViewerAction actionUndo_;
	
	/**
	 * "Cut" menu action.
	 */
	private AdcViewerAction actionCut_;
	
	/**
	 * "Copy" menu action.
	 */
	private AdcViewerAction actionCopy_;
	
	/**
	 * "Paste" menu action.
	 */
	private AdcViewerAction actionPaste_;
	
	/**
	 * "Delete" menu action.
	 */
	private AdcViewerAction actionDelete_;
	
	/**
	 * "Create Segment Info" menu action.
	 */
	private AdcViewerAction actionCreateSegmentInfo_;
	
	/**
	 * "Delete Segment Info" menu action.
	 */
	private AdcViewerAction actionDeleteSegmentInfo_;
	
	/**
	 * Sampling rate menu actions.
	 */
	private AdcViewerAction actionSamplesPerSec_0_;
	private AdcViewerAction actionSamplesPerSec_1_;
	private AdcViewerAction actionSamplesPerSec_2_;
	private AdcViewerAction actionSamplesPerSec_3_;
	private AdcViewerAction actionSamplesPerSec_4_;
	private AdcViewerAction actionSamplesPerSec_5_;
	private AdcViewerAction actionSamplesPerSec_6_;
	
	/**
	 * Channels menu actions.
	 */
	private AdcViewerAction actionChannels_0_;
	private AdcViewerAction actionChannels_1_;
	
	/**
	 * Zoom menu actions.
	 */
	private AdcViewerAction actionZoom_;
	private AdcViewerAction actionZoomIn_;
	private AdcViewerAction actionZoomOut_;
	private AdcViewerAction actionZoomFull_;
	
	/**
	 * Vertical zoom menu actions.
	 */
	private AdcViewerAction actionVerticalZoom_;
	private AdcViewerAction actionVerticalZoomIn_;
	private AdcViewerAction actionVerticalZoomOut_;
	private AdcViewerAction actionVerticalZoomFull_;
	
	/**
	 * Recording menu actions.
	 */
	private AdcViewerAction actionRecord_;
	private AdcViewerAction actionStopRecording_;
	private AdcViewerAction actionPauseResumeRecording_;
	
	/**
	 * Playing menu actions.
	 */
	private AdcViewerAction actionPlay_;
	private AdcViewerAction actionStopPlaying_;
	private AdcViewerAction actionPauseResumePlaying_;
	private AdcViewerAction actionLoopPlaying_;
	
	/**
	 * Playing volume menu actions.
	 */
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
	 * Playing speed menu actions.
	 */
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
	 * View mode menu actions.
	 */
	private AdcViewerAction actionViewMode_0_;
	private AdcViewerAction actionViewMode_1_;
	
	/**
	 * Measure mode menu actions.
	 */
	private AdcViewerAction actionMeasureMode_0_;
	private AdcViewerAction actionMeasureMode_1_;
	private AdcViewerAction actionMeasureMode_2_;
	
	/**
	 * Visibility option menu actions.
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
	
	/**
	 * Spectral guide precision menu actions.
	 */
	private AdcViewerAction actionSpectralGuidePrecision_0_;
	private AdcViewerAction actionSpectralGuidePrecision_1_;
	private AdcViewerAction actionSpectralGuidePrecision_2_;
	
	/**
	 * Segment guide text size menu actions.
	 */
	private AdcViewerAction actionSegmentGuideTextSizeLevel_0_;
	private AdcViewerAction actionSegmentGuideTextSizeLevel_1_;
	
	/**
	 * Refresh the items of the menu.
	 * 
	 * @param menu the selected menu
	 */
	private void refreshMenu_( Object menu )
	{
		// lastMenu_ stays null while the items are refreshed and names the menu only after every
		// branch has finished. If a step throws, it stays null.
		lastMenu_ = null;
		
		if (menu == menuBarFile_ || menu == menuFile_)
		{
			// Save As needs at least one sample.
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
			// Every sampling-rate item is handed the same current rate, rather than a boolean.
			actionSamplesPerSec_0_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_1_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_2_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_3_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_4_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_5_.setSelected( getSamplesPerSec() );
			actionSamplesPerSec_6_.setSelected( getSamplesPerSec() );
			// Both channel items receive the same current channel count.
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
			// Zooming in is allowed only while more than 30 samples are in view. For example, a
			// view of 100..130 spans exactly 30, so zoom in is disabled.
			boolean zoomableIn = (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_) > 30;
			// Zooming out is allowed only while the view covers less than the whole data. A view
			// of 0..1000 over 1000 samples disables Zoom Out and Zoom Full.
			boolean zoomableOut = (adcData_.viewingOffsetTo_ - adcData_.viewingOffsetFrom_) < getSamples();
			
			actionZoom_.setEnabled( zoomableIn );
			actionZoomIn_.setEnabled( zoomableIn );
			actionZoomOut_.setEnabled( zoomableOut );
			actionZoomFull_.setEnabled( zoomableOut );
			
			// Only the zoom context menu carries the measure items, so only it refreshes them
			// here.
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
			// The vertical counterpart of the zoom limits, with a floor of more than 60 units
			// between viewingTop_ and viewingBottom_.
			boolean verticalZoomableIn = (adcData_.viewingTop_ - adcData_.viewingBottom_) > 60;
			// Vertical zoom out stays enabled until the view spans the full logical range from
			// logicalLowestBottom_ to logicalHeighestTop_.
			boolean verticalZoomableOut = (adcData_.viewingTop_ - adcData_.viewingBottom_) < (adcData_.logicalHeighestTop_ - adcData_.logicalLowestBottom_);
			
			actionVerticalZoom_.setEnabled( verticalZoomableIn );
			actionVerticalZoomIn_.setEnabled( verticalZoomableIn );
			actionVerticalZoomOut_.setEnabled( verticalZoomableOut );
			actionVerticalZoomFull_.setEnabled( verticalZoomableOut );
			
			// The vertical zoom context menu carries the measure visibility item but not the
			// measure mode or meter items.
			if (menu == contextMenuVerticalZoom_)
			{
				actionMeasureVisible_.setSelected( isMeasureVisible() );
			}
		}
		else if (menu == menuRecording_)
		{
			// Recording cannot start while playing, so the two never run at the same time from
			// this menu.
			actionRecord_.setEnabled( !isRecording() && !isPlaying() );
			actionStopRecording_.setEnabled( isRecording() );
			actionPauseResumeRecording_.setEnabled( isRecording() );
		}
		else if (menu == menuPlaying_)
		{
			// Playing is allowed while recording is paused or while nothing is recording or
			// playing. In both cases at least one sample must exist.
			actionPlay_.setEnabled( ((isRecording() && isRecordingPausing()) || (!isRecording() && !isPlaying())) && (getSamples() > 0) );
			actionStopPlaying_.setEnabled( isPlaying() );
			actionPauseResumePlaying_.setEnabled( isPlaying() );
			actionLoopPlaying_.setSelected( isPlayingLoop() );
			// All volume items receive the same current volume value.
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
			// All speed items receive the same current speed value.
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
			// isSegmentGuideVisible returns an int. Any nonzero value shows the item as checked.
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
		// The popup menus are built lazily on the first request and then reused.
		if (contextMenu_ == null) createMenu_();
		
		JPopupMenu popupMenu = null;
		
		// The cursor status picks the popup. Any status not listed here (below 0, 9, 13, or above
		// 14) shows no menu at all.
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
			popupMenu.show( this, x, y );
		}
		
		// The result is always false, whether or not a menu was shown.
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
		int offset = adcDrawer_.dotToOffset_( dot, limit );
		
		// The drawer's result is clamped to 0..getSamples(). The upper end is inclusive, so an
		// offset one past the last sample is allowed. With 1000 samples, -5 becomes 0 and 1200
		// becomes 1000.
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
		int verticalOffset =
			adcDrawer_.positionToVerticalOffset_( position, selectedChannel );
		
		// The result is clamped to the logical vertical range. The bottom check runs last, so if
		// the range were inverted, logicalLowestBottom_ would win.
		if (verticalOffset > adcData_.logicalHeighestTop_)
			verticalOffset = adcData_.logicalHeighestTop_;
		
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
		// These are the older modifier masks from getModifiers, passed on unchanged to the key
		// handler.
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
		// getModifiers is used so the BUTTON1_MASK and BUTTON3_MASK tests below match the button
		// that changed state.
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		// The left button is tested first, so a press reporting both buttons goes down the
		// left-button path.
		if ((modifiers & MouseEvent.BUTTON1_MASK) != 0)
		{
			// Each scroll bar gets the event first. A true result means it consumed the press, and
			// the viewer does nothing more.
			if (scrollBar_.mouseLeftButtonPressed( modifiers, x, y )) return;
			if (verticalScrollBar_.mouseLeftButtonPressed( modifiers, x, y )) return;
			// A click count of exactly 1 is a plain press. Any higher count, including triple
			// clicks, goes to the double-click handler.
			if (me.getClickCount() == 1) mouseLeftButtonPressed( modifiers, x, y ); else mouseLeftButtonDoubleClicked( modifiers, x, y );
		}
		else if ((modifiers & MouseEvent.BUTTON3_MASK) != 0)
		{
			// Right presses skip the scroll bars and go straight to the viewer's own handler.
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
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		if ((modifiers & MouseEvent.BUTTON1_MASK) != 0)
		{
			// Releases follow the same order as presses, so a scroll bar that captured a press
			// also sees its release first.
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
		int modifiers = me.getModifiers();
		int x = me.getX();
		int y = me.getY();
		
		// Drags and plain moves share one path, so a scroll bar can track a drag through
		// mouseMoved. The modifiers tell the handlers which buttons are held.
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
		// Java reports a negative rotation when the wheel turns away from the user. Negating it
		// makes that direction a positive delta.
		int delta = -me.getWheelRotation();
		int x = me.getX();
		int y = me.getY();
		
		// The wheel goes to the scroll bars before the viewer, matching the order used for the
		// mouse buttons.
		if (scrollBar_.mouseWheelRotated( modifiers, delta, x, y )) return;
		if (verticalScrollBar_.mouseWheelRotated( modifiers, delta, x, y )) return;
		mouseWheelRotated( modifiers, delta, x, y );
	} //mouseWheelMoved()

}
