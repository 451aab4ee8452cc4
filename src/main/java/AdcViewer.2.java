import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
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
import javax.swing.JComponent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/**
 * Waveform view that keeps the drawer, both scroll bars and the listener in step with the sample
 * data. Each setter notifies the listener only when the value actually changes, and each change
 * sends its own attribute code.
 */
public class AdcViewer extends JComponent implements AdcDataListener, AdcScrollBarListener, ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, ActionListener, MenuListener, PopupMenuListener {
    private AdcViewerListener listener_ = null;
    private int width_ = 0;
    private int height_ = 0;
    private int width__ = 0;
    private int height__ = 0;
    private int width___ = 0;
    private int height___ = 0;
    private AdcData adcData_;
    private AdcDataSegment adcDataSegment_[];
    private AdcDrawer adcDrawer_;
    private AdcScrollBar scrollBar_;
    private AdcScrollBar verticalScrollBar_;
    private int selectedRangeOnLoaded_0_;
    private int selectedRangeOnLoaded_1_;

    public void setHotSpotVisible(boolean enabled) {
        if (adcDrawer_.isHotSpotVisible() != enabled) {
            adcDrawer_.setHotSpotVisible(enabled);
            redraw();
            if (listener_ != null) {
                listener_.attributeChanged(65536, 0, 0);
            }
        }
    }

    public boolean isHotSpotVisible() {
        return adcDrawer_.isHotSpotVisible();
    }

    public void setScrollBarVisible(boolean enabled) {
        if (adcDrawer_.isScrollBarVisible() != enabled) {
            adcDrawer_.setScrollBarVisible(enabled);
            boolean measureVisible = isMeasureVisible();
            boolean meterVisible = isMeterVisible();
            boolean verticalScrollBarVisible = isVerticalScrollBarVisible();
            // The layout is recomputed from the full size: __ is the area left after the 12-pixel
            // scroll bars, and ___ also drops the 40x20 measure margin and the 26-pixel meter
            // strip. For example, with 400x300 and everything visible, __ is 388x288 and ___ is
            // 348x242.
            width__ = width_-(verticalScrollBarVisible?12:0);
            height__ = height_-(enabled?12:0);
            width___ = width__-(measureVisible?40:0);
            height___ = height__-(measureVisible?20:0)-(meterVisible?26:0);
            // When the area left is not positive, the drawer and bars keep their old bounds, but
            // the fields above already hold the new values.
            if ((width__ > 0) && (height__> 0)) {
                adcDrawer_.setSize(width__, height__, verticalScrollBarVisible?12:0, enabled?12:0, createImage(width__, height__));
                // Each bar is stretched by one pixel unless the corner arrangement lets it end
                // flush. The vertical bar follows the same rule with its own conditions.
                scrollBar_.setBounds(0, height__, width___+(!measureVisible&&(!verticalScrollBarVisible)?0:1), enabled?12:0);
                verticalScrollBar_.setBounds(width__, 0, verticalScrollBarVisible?12:0, height___+(!measureVisible&&(meterVisible||(!enabled||!verticalScrollBarVisible))?0:1));
                redraw();
                if (listener_ != null) {
                    listener_.attributeChanged(131072, 0, 0);
                }
            }
        }
    }

    public boolean isScrollBarVisible() {
        return adcDrawer_.isScrollBarVisible();
    }

    public void setVerticalScrollBarVisible(boolean enabled) {
        if (adcDrawer_.isVerticalScrollBarVisible() != enabled) {
            adcDrawer_.setVerticalScrollBarVisible(enabled);
            boolean measureVisible = isMeasureVisible();
            boolean meterVisible = isMeterVisible();
            boolean scrollBarVisible = isScrollBarVisible();
            // This is the same layout as in setScrollBarVisible, with the roles of the two bars
            // swapped.
            width__ = width_-(enabled?12:0);
            height__ = height_-(scrollBarVisible?12:0);
            width___ = width__-(measureVisible?40:0);
            height___ = height__-(measureVisible?20:0)-(meterVisible?26:0);
            if ((width__ > 0) && (height__> 0)) {
                adcDrawer_.setSize(width__, height__, enabled?12:0, scrollBarVisible?12:0, createImage(width__, height__));
                scrollBar_.setBounds(0, height__, width___+(!measureVisible&&(!enabled)?0:1), scrollBarVisible?12:0);
                verticalScrollBar_.setBounds(width__, 0, enabled?12:0, height___+(!measureVisible&&(meterVisible||(!scrollBarVisible||!enabled))?0:1));
                redraw();
                if (listener_ != null) {
                    listener_.attributeChanged(262144, 0, 0);
                }
            }
        }
    }

    public boolean isVerticalScrollBarVisible() {
        return adcDrawer_.isVerticalScrollBarVisible();
    }

    public void setColor(int index, Color color) {
        // Nothing happens when the RGB is unchanged or the drawer rejects the index. Otherwise
        // both scroll bars are recoloured from the current palette.
        if ((adcDrawer_.getColor(index).getRGB() != color.getRGB()) && adcDrawer_.setColor(index, color)) {
            Color background = getColor(0);
            int r0, g0, b0;
            // The highlight lies halfway between the background and white. A background of (0,0,0)
            // gives (127,127,127).
            r0 = (background.getRed()+0xff)/2;
            g0 = (background.getGreen()+0xff)/2;
            b0 = (background.getBlue()+0xff)/2;
            Color scrollBarHilightBackground = new Color(r0, g0, b0);
            Color scrollBarBorder = getColor(23);
            Color scrollBarGrip0 = getColor(2);
            getColor(22);
            int r1, g1, b1;
            r1 = (scrollBarGrip0.getRed()+scrollBarGrip0.getRed())/2;
            g1 = (scrollBarGrip0.getGreen()+scrollBarGrip0.getGreen())/2;
            b1 = (scrollBarGrip0.getBlue()+scrollBarGrip0.getBlue())/2;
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
                listener_.attributeChanged(1048576, 0, 0);
            }
        }
    }

    public Color getColor(int index) {
        return adcDrawer_.getColor(index);
    }

    public void setSelectedChannel(int index) {
        if (adcData_.getSelectedChannel() != index) {
            adcData_.setSelectedChannel(index);
            redraw();
            if (listener_ != null) {
                listener_.attributeChanged(2097152, 0, 0);
            }
        }
    }

    public int getSelectedChannel() {
        return adcData_.getSelectedChannel();
    }

    /**
     * Both ends are clamped to 0..samples and ordered so from <= to. Equal ends are kept as an
     * empty selection, and the view always redraws.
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
        // This path always clears the segment row association, because it passes -1.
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
     * Both ends are clamped to 0..samples. When they end up equal, the call is ignored, so the
     * view never becomes zero samples wide.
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
     * Vertical values grow upward, so top must be greater than bottom. Both are clamped to the
     * logical range, and equal values are ignored.
     */
    public void setViewingRangeV(int top, int bottom) {
        if (top > adcData_.logicalHeighestTop_) {
            top = adcData_.logicalHeighestTop_;
        } else if (top < adcData_.logicalLowestBottom_) {
            top = adcData_.logicalLowestBottom_;
        }
        if (bottom > adcData_.logicalHeighestTop_) {
            bottom = adcData_.logicalHeighestTop_;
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

    private int selectedAdcDataSegmentRowIndex_ = -1;

    private void setSelectedRange_(int offsetFrom, int offsetTo) {
        setSelectedRange_(offsetFrom, offsetTo, -1);
    }

    /**
     * The listener always gets one event. It gets 20971520 with the new row when the associated
     * segment row changes, including a change back to -1. Otherwise it gets 4194304.
     */
    private void setSelectedRange_(int offsetFrom, int offsetTo, int adcDataSegmentRowIndex) {
        adcData_.selectedOffsetFrom_ = offsetFrom;
        adcData_.selectedOffsetTo_ = offsetTo;
        if (adcDataSegmentRowIndex != -1) {
            if (adcDataSegmentRowIndex != selectedAdcDataSegmentRowIndex_) {
                selectedAdcDataSegmentRowIndex_ = adcDataSegmentRowIndex;
                if (listener_ != null) {
                    listener_.attributeChanged(20971520, selectedAdcDataSegmentRowIndex_, 0);
                }
            }else {
                if (listener_ != null) {
                    listener_.attributeChanged(4194304, 0, 0);
                }
            }
        }else {
            if (adcDataSegmentRowIndex != selectedAdcDataSegmentRowIndex_) {
                selectedAdcDataSegmentRowIndex_ = -1;
                if (listener_ != null) {
                    listener_.attributeChanged(20971520, selectedAdcDataSegmentRowIndex_, 0);
                }
            }else {
                if (listener_ != null) {
                    listener_.attributeChanged(4194304, 0, 0);
                }
            }
        }
    }

    /**
     * This restores from <= to, and it also drops any segment row association.
     */
    private void fixSelectedRange_() {
        int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
        int selectedOffsetTo = adcData_.selectedOffsetTo_;
        if (selectedOffsetFrom > selectedOffsetTo) {
            setSelectedRange_(selectedOffsetTo, selectedOffsetFrom);
        }
    }

    /**
     * The data range must be set before the ratio is recalculated and the bar is moved, because
     * both read the new range.
     */
    private void setViewingRange_(int offsetFrom, int offsetTo) {
        adcData_.setViewingRange(offsetFrom, offsetTo);
        adcDrawer_.calculateRatio_();
        scrollBar_.setCurrentValues(offsetFrom, offsetTo);
        redraw();
        if (listener_ != null) {
            // Zoom flags are sent as 1 or -1. Zoom-in stays enabled while more than 30 samples are
            // shown, and zoom-out while less than the whole recording is shown.
            boolean zoomInEnabled = (offsetTo-offsetFrom)>30;
            boolean zoomOutEnabled = (offsetTo-offsetFrom)<adcData_.getSamples();
            listener_.viewChanged(offsetFrom, offsetTo, (zoomInEnabled?1:-1), (zoomOutEnabled?1:-1));
        }
    }

    private void setViewingRangeV_(int top, int bottom) {
        adcData_.setViewingRangeV(top, bottom);
        adcDrawer_.calculateVerticalRatio_();
        // the vertical scroll bar counts downward from the highest top
        verticalScrollBar_.setCurrentValues(adcData_.logicalHeighestTop_-top, adcData_.logicalHeighestTop_-bottom);
        redraw();
        if (listener_ != null) {
            // Zoom-in needs more than 60 logical units in view. Zoom-out needs less than the full
            // logical height.
            boolean zoomInEnabled = (top-bottom)>60;
            boolean zoomOutEnabled = (top-bottom)<adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_;
            listener_.verticalViewChanged(top, bottom, (zoomInEnabled?1:-1), (zoomOutEnabled?1:-1));
        }
    }

    /**
     * A minimal reset leaves recording and playback running. It then empties the data and all four
     * segment rows and shows everything.
     */
    public boolean reset(boolean minimal) {
        if (!minimal) {
            stopRecording();
            stopPlaying();
        }
        adcData_.reset();
        for (int i = 0; i < 4; ++i) {
            adcDataSegment_[i].reset();
        }
        // Segment rows take the sample rate only after the data reset, so they pick up its value.
        for (int i = 0; i < 4; ++i) {
            adcDataSegment_[i].setSamplesPerSec(adcData_.getSamplesPerSec());
        }
        scrollBar_.setMaxValues(0, adcData_.getSamples());
        setSelectedRange_(0, 0);
        setViewingRange_(0, adcData_.getSamples());
        setViewingRangeV_(adcData_.logicalHeighestTop_, adcData_.logicalLowestBottom_);
        if (listener_ != null) {
            // Code 31 is sent after a reset or a load.
            listener_.attributeChanged(31, 0, 0);
        }
        return true;
    }

    public boolean loadFromStream(String fileName, InputStream is, int bytesAvailable, int format, int convertSamplesPerSec, int channels) {
        stopRecording();
        stopPlaying();
        int error = adcData_.loadFromStream(fileName, is, bytesAvailable, format, convertSamplesPerSec, channels, adcDataSegment_);
        // When the load fails, it returns false and sends no events.
        if (error != 0) {
            return false;
        }
        adcDrawer_.calculateVerticalRatio_();
        scrollBar_.setMaxValues(0, adcData_.getSamples());
        setSelectedRange_(0, 0);
        // These fields hold seconds, and Integer.MAX_VALUE means unset. At 44100 samples per
        // second, a value of 2 becomes sample 88200. The public setter then clamps and orders the
        // result.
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
        int viewingOffsetFrom = 0;
        int viewingOffsetTo = adcData_.getSamples();
        // The first view shows at most 20 seconds. At 44100 samples per second, that is 882000
        // samples.
        if (viewingOffsetTo > adcData_.getSamplesPerSec()*20) {
            viewingOffsetTo = adcData_.getSamplesPerSec()*20;
        }
        setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
        setViewingRangeV_(adcData_.logicalHeighestTop_, adcData_.logicalLowestBottom_);
        if (listener_ != null) {
            listener_.attributeChanged(31, 0, 0);
        }
        return true;
    }

    public boolean loadFromFile(String fileName, int format, int convertSamplesPerSec, int channels) {
        InputStream is = null;
        int bytesAvailable = 0;
        try {
            // URL-style names are read through URLConnection. The content length is -1 when the
            // server does not send one.
            if (fileName.startsWith("http://")||fileName.startsWith("https://")||fileName.startsWith("file:/")) {
                URLConnection connection = new URL(fileName).openConnection();
                is = connection.getInputStream();
                bytesAvailable = connection.getContentLength();
            }else {
                // An empty name is rejected only for names that are not URLs.
                if ((fileName == null) || (fileName.length() == 0)) {
                    return false;
                }
                is = new FileInputStream(fileName);
                bytesAvailable = is.available();
            }
            return loadFromStream(fileName, is, bytesAvailable, format, convertSamplesPerSec, channels);
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if (is != null) {
                is = null;
            }
        }
    }

    public boolean saveToStream(String fileName, OutputStream os, int format, boolean selectedOnly, boolean selectedChannelOnly) {
        stopRecording();
        stopPlaying();
        int error = adcData_.saveToStream(fileName, os, format, selectedOnly, selectedChannelOnly);
        if (error != 0) {
            return false;
        }
        if (listener_ != null) {
            listener_.attributeChanged(1, 0, 0);
        }
        return true;
    }

    public boolean saveToFile(String fileName, int format, boolean selectedOnly, boolean selectedChannelOnly) {
        OutputStream os = null;
        try {
            // URL-style names are written with a POST request body.
            if (fileName.startsWith("http://")||fileName.startsWith("https://")||fileName.startsWith("file:/")) {
                URLConnection connection = new URL(fileName).openConnection();
                connection.setDoOutput(true);
                ((HttpURLConnection)connection).setRequestMethod("POST");
                os = connection.getOutputStream();
            }else {
                if ((fileName == null) || (fileName.length() == 0)) {
                    return false;
                }
                os = new FileOutputStream(fileName);
            }
            return saveToStream(fileName, os, format, selectedOnly, selectedChannelOnly);
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            // The stream is closed whatever the outcome, and errors on close are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
                os = null;
            }
        }
    }

    public boolean loadFromSegmentStream(String fileName, InputStream is, int bytesAvailable, String charset, int rowIndex) {
        // The row must be -1 to 3. A row of -1 picks the first empty row, or the last row (3) when
        // all rows are in use.
        if ((rowIndex < -1) || (rowIndex >= 4)) {
            return false;
        }
        if (rowIndex == -1) {
            rowIndex = 3;
            for (int i = 0; i < 4; ++i) {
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
        int selectedChannel = getSelectedChannel();
        // A preferred channel of -1 means none was set, so the row takes the channel that is
        // selected now.
        if (adcDataSegment_[rowIndex].getPreferredChannel() == -1) {
            adcDataSegment_[rowIndex].setPreferredChannel(selectedChannel);
        }
        redraw();
        if (listener_ != null) {
            // The listener gets the row that was actually loaded, not -1.
            listener_.attributeChanged(16777216, rowIndex, 0);
        }
        return true;
    }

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

    // undo target: 0 is the data, n is segment row n-1
    int undoTarget_ = 0;

    /**
     * undoTarget_ must stay within 0..4, because it indexes the four segment rows.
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

}
