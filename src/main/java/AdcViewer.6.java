import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/**
 * A single component that turns keyboard, wheel and mouse input into selection, measuring, zoom,
 * scroll, playback and segment edits on the shown audio data.
 */
public class AdcViewer extends JComponent
 implements AdcDataListener,AdcScrollBarListener,ComponentListener
  ,KeyListener,MouseListener,MouseMotionListener,MouseWheelListener,ActionListener,MenuListener,PopupMenuListener {

    private AdcViewerListener listener_ = null;
    private int width___ = 0;
    private AdcData adcData_;
    private AdcDataSegment[] adcDataSegment_;
    private AdcDrawer adcDrawer_;
    /**
     * 0 means no range drag. The release handler extends the range for 1 and 2, and starts
     * playback for 2 and 3.
     */
    private int dragging_ = 0;
    private int draggingModifiers_ = 0;
    /**
     * Holds flag bits rather than a count. 0 means no segment drag is in progress.
     */
    private int draggingOnSegment_ = 0;
    /**
     * Counts the pointer moves of a right-button horizontal measure. 0 means no measure is in
     * progress.
     */
    private int draggingOnMeasure_ = 0;
    private int draggingOnVerticalMeasure_ = 0;
    /**
     * 0 and 1 name a channel; -1 means none.
     */
    private int draggingOnVerticalMeasureChannel_ = -1;
    /**
     * -1 means no segment row is being edited.
     */
    private int selectedAdcDataSegmentRowIndex_ = -1;
    int undoTarget_ = 0;
    private boolean disableMouseLeftButtonOperation_;
    private boolean disableMouseRightButtonOperation_;
    private boolean disableMouseWheelButtonOperation_;
    private Timer timer_;


    // KeyListener
    // -------------------------------
    private boolean keyPressed(int keyCode,int modifiers) {
        setToolTipText(null);
        switch (keyCode) {
          case KeyEvent.VK_ESCAPE:
            if (isPlaying()) {
                stopPlaying();
            }
            else if (isRecording()) {
                stopRecording();
            }
            return (true);
          case KeyEvent.VK_SPACE:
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
            if ((modifiers&KeyEvent.ALT_MASK) != 0) {
                // SHIFT takes priority over ALT: the mode is 2 whenever SHIFT is held, 1 for ALT
                // alone, and 0 otherwise.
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
            if ((modifiers&KeyEvent.CTRL_MASK) != 0) {
                if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
                    zoomInV();
                }
                else {
                    zoomIn();
                }
                return (true);
            }
            // Without CTRL the key is not consumed, so the event can be handled elsewhere.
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
                // The selection covers every sample, from offset 0 up to the sample count.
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
                JFileChooser fileChooser = new JFileChooser(".");
                fileChooser.setDialogTitle("Open Audio File");
                int selected = fileChooser.showOpenDialog(this);
                if (selected == JFileChooser.APPROVE_OPTION) {
                    String fileName = fileChooser.getSelectedFile().getName();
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
                JFileChooser fileChooser = new JFileChooser(".") {
                    // Asks before overwriting an existing file. Returning without calling super
                    // keeps the dialog open.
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
                    String fileName = fileChooser.getSelectedFile().getName();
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
                clear();
                return (true);
            }
        }
        return (false);
    }

    private boolean keyReleased(int keyCode,int modifiers) {
        // Releasing any key while SHIFT is still held settles the range, which keyboard moves may
        // have extended.
        if ((modifiers&KeyEvent.SHIFT_MASK) != 0) {
            fixSelectedRange_();
            return (true);
        }
        else if (keyCode == 525) { // context menu key
            // open the menu at the mouse position, or near the top left corner
            int x = 5;
            // getMousePosition gives null when the pointer is not over this component, so the
            // fallback point is used then.
            int y = 5;
            Point location = getMousePosition();
            if (location != null) {
                x = location.x;
                y = location.y;
            }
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

        // && binds tighter than ||, so this is 0..4, 5, 12 or 13. Areas that match none of the
        // branches, including negative ones, keep both flags false and act like these.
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
            // Over area 9 the wheel changes only the playback speed, whatever modifiers are held.
            if (rotation > 0) {
                changePlayingSpeedUp(); // up the playing speed
            }
            else {
                changePlayingSpeedDown(); // down the playing speed
            }
            return (true);
        }

        // Each area has a default axis and a default action. SHIFT swaps the axis between
        // horizontal and vertical, and CTRL swaps the action between scrolling and zooming. A
        // positive rotation scrolls left or up, or zooms in.
        if ((!changingVertical && (modifiers&KeyEvent.SHIFT_MASK) == 0) ||
            (changingVertical && (modifiers&KeyEvent.SHIFT_MASK) != 0)) {
            if ((!changingSpecial && (modifiers&KeyEvent.CTRL_MASK) == 0) ||
                (changingSpecial && (modifiers&KeyEvent.CTRL_MASK) != 0)) {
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
            // Tool tips are shown only while no button is held; any other state clears them.
            if (modifiers == 0) { // no button pressed
                if (cursorArea >= 0 &&
                    cursorArea <= 4) {
                    int waveInfoArea = adcDrawer_.getCursorArea(true);
                    int state = 0;
                    // The row is held in the bits above the low 8, stored as row plus one, so a
                    // value of 0 there gives -1, meaning no segment row.
                    int adcDataSegmentRowIndex = (waveInfoArea>>8)-1;
                    if (adcDataSegmentRowIndex != -1) { // the cursor is on a data segment row
                        int verticalOffset = dotToOffset_(x,true);

                        // The sample offset under the pointer is tested against the row. The
                        // masked index picks which entry's text is shown.
                        int index = adcDataSegment_[adcDataSegmentRowIndex].check(verticalOffset+0);
                        if (index != -1) {
                            // show the text of the data segment as the tool tip
                            state = 1;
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

        if (cursorArea >= 0 &&
            cursorArea <= 4) {
            redraw(1);
        }
        else {
            redraw(2);
        }

        // BUTTON1 drags update either the range or the focused segment, and BUTTON3 drags update a
        // measure. Only the no-button branch changes the cursor shape for hover.
        if ((modifiers&InputEvent.BUTTON1_MASK) != 0) {
            if (dragging_ == 1 || dragging_ == 2) {
                // extending the selected range
                int offsetTo = dotToOffset_(x,true);
                int selectedFrom = adcData_.selectedOffsetFrom_;
                int selectedTo = adcData_.selectedOffsetTo_;
                // ALT held at the press moves the start of the range, matching how the press
                // anchored it. Otherwise the end follows the pointer.
                if ((draggingModifiers_&InputEvent.ALT_MASK) != 0) {
                    setSelectedRange_(offsetTo,selectedTo);
                }
                else {
                    setSelectedRange_(selectedFrom,offsetTo);
                }
                redraw();
                int selectedChannel = adcData_.getSelectedChannel();
                // Channel 0 and channel 1 selections get their own cursor shapes; any other value,
                // including -1, gets the default.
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
                if ((draggingOnSegment_&(1<<31)) == 0) {
                    selectedFrom = offsetTo;
                }
                else {
                    selectedTo = offsetTo;
                }
                setSelectedRange_(selectedFrom,selectedTo,selectedAdcDataSegmentRowIndex_);
                int index = getFocus(selectedAdcDataSegmentRowIndex_);
                // This is the reverse of the press conversion: sample offsets go back to seconds,
                // e.g. 66150 at 44100 samples/s gives 1.5 s.
                float startTime = (float)(selectedFrom+0)/adcData_.getSamplesPerSec();
                float endTime = (float)(selectedTo+0)/adcData_.getSamplesPerSec();
                if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index,
                                                                             startTime,
                                                                             endTime,
                                                                             null,
                                                                             false)) {
                    // Stored as row plus one, so the initial value 0 stays distinct from row 0.
                    undoTarget_ = 1+selectedAdcDataSegmentRowIndex_;
                    // Listener calls are skipped when listener_ is null.
                    if (((draggingOnSegment_&(1<<1)) == 0) && (listener_ != null)) {
                        listener_.attributeChanged(0x00800000,0,0);
                    }
                }

                setCursorPointer_(1);
                // Bit 1 records that the pointer has moved since the press. The listener is then
                // notified only on the first change of a drag, and the release handler rewrites
                // the segment only when a move really happened.
                draggingOnSegment_ |= (1<<1);

                return (true);
            }
        }
        else if ((modifiers&InputEvent.BUTTON3_MASK) != 0) {
            if (draggingOnMeasure_ > 0) {
                // changing measuring right position
                int offsetTo = dotToOffset_(x,true);
                // The measured end follows the pointer. The press set it to -1, meaning no end
                // yet.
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
            // Only hover feedback is turned off here; drag updates above run regardless of this
            // flag.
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
                    dotToOffset_(x,true);

                    if (adcDataSegment_[adcDataSegmentRowIndex].isEditable()) {
                        int left = adcData_.viewingOffsetFrom_;
                        int right = adcData_.viewingOffsetTo_;
                        int index = adcDataSegment_[adcDataSegmentRowIndex].check(x,width___,left+0,right+0);
                        if (index != -1) {
                            state = 1;
                        }
                    }
                }
                if (state == 1) {
                    setCursorPointer_(1);
                    // Returns false even though the cursor changed, so the event is not reported
                    // as consumed.
                    return (false);
                }
            }

            // Areas 2 and 4 are the per-channel areas, matching channels 0 and 1 chosen on a
            // press.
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
                
                int offsetTo = dotToOffset_(x,false);

                if (adcDataSegment_[adcDataSegmentRowIndex].isEditable()) {
                    int left = adcData_.viewingOffsetFrom_;
                    int right = adcData_.viewingOffsetTo_;
                    int index = adcDataSegment_[adcDataSegmentRowIndex].check(x,width___,left+0,right+0);
                    if (index != -1) {
                        // The hit index may carry a flag in bit 31, which is masked off before the
                        // index is used to read the segment.
                        float startTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_startTime(index&0x7fffffff);
                        float endTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_endTime(index&0x7fffffff);
                        // Seconds are rounded to the nearest sample, e.g. 1.25 s at 44100
                        // samples/s gives 55125. Only the start is clamped at 0 and only the end
                        // is clamped at the sample count.
                        int left2 = (int)(startTime*adcData_.getSamplesPerSec()+0.5f)-0;
                        int right2 = (int)(endTime*adcData_.getSamplesPerSec()+0.5f)-0;
                        if (left2 < 0) {
                            left2 = 0;
                        }
                        // The clamp keeps the segment's end within the data even if the stored
                        // time runs past the last sample.
                        if (right2 > adcData_.getSamples()) {
                            right2 = adcData_.getSamples();
                        }
            
                        // clear the focus of all data segments
                        for (int i = 0;i < 4;i++) {
                            adcDataSegment_[i].setFocus(-1);
                        }
                        if (adcDataSegment_[adcDataSegmentRowIndex].setFocus(index&0x7fffffff)) {
                            // The move and release handlers index adcDataSegment_ with this field,
                            // so it must name a valid row before a segment drag continues.
                            selectedAdcDataSegmentRowIndex_ = -1; // initialize entry no
                            setSelectedRange_(left2,right2,adcDataSegmentRowIndex);
                            int selectedChannel = adcDataSegment_[adcDataSegmentRowIndex].getPreferredChannel();
                            setSelectedChannel(selectedChannel);
                            redraw();
                            
                            // Bit 0 marks a segment drag as started, and bit 31 is copied from the
                            // hit index returned by check(x,...). With bit 31 clear, the move and
                            // release handlers drag the segment's start offset; with it set, they
                            // drag the end offset.
                            draggingOnSegment_ = 1|((index&(1<<31)) == 0 ? 0 : (1<<31)); // offset-from=0, offset-to=1
                            // The timer runs only while a drag is held; both release branches stop
                            // it.
                            timer_.start();
                            
                            setCursorPointer_(1);

                            return (true);
                        }
                    }
                }
                // The pointer did not hit an editable edge, so the sample offset is tested
                // instead. A hit focuses and selects the whole segment without starting a drag.
                int index = adcDataSegment_[adcDataSegmentRowIndex].check(offsetTo+0);
                if (index != -1) {
                    float startTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_startTime(index&0x7fffffff);
                    float endTime = adcDataSegment_[adcDataSegmentRowIndex].getInfo_endTime(index&0x7fffffff);
                    int left = (int)(startTime*adcData_.getSamplesPerSec()+0.5f)-0;
                    int right = (int)(endTime*adcData_.getSamplesPerSec()+0.5f)-0;
                    if (left < 0) {
                        left = 0;
                    }
                    if (right > adcData_.getSamples()) {
                        right = adcData_.getSamples();
                    }

                    // clear the focus of all data segments
                    for (int i = 0;i < 4;i++) {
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

            // The press area picks the channel: area 2 gives channel 0, area 4 gives channel 1,
            // and anywhere else gives -1.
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
            // ALT moves the start, SHIFT moves the end, and a plain click collapses the range to
            // one point.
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

            dragging_ = 1;
            // The modifiers are kept so that later moves keep extending the same edge even if keys
            // change mid-drag.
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
            // -1 marks that no end has been chosen yet, which is what the move handler fills in.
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
            // The channel is taken from the area: area 7 gives 0, area 8 gives 1, and area 6 gives
            // -1.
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
                // The range is settled only at release; during the drag it is kept raw.
                fixSelectedRange_();

                redraw();
            }

            if (dragging_ == 2 || dragging_ == 3) {
                play();
            }

            timer_.stop();
            
            // All drag state is cleared so the next move is treated as hover.
            dragging_ = 0;
            draggingModifiers_ = 0;

            return (true);
        }
        else if (draggingOnSegment_ != 0) {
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
                float startTime = (float)(selectedFrom+0)/adcData_.getSamplesPerSec();
                float endTime = (float)(selectedTo+0)/adcData_.getSamplesPerSec();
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


}
