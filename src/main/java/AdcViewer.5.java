import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/**
 * Swing component that shows adcData_ through adcDrawer_ with a horizontal and a vertical
 * AdcScrollBar. The view and the selection are sample offsets held in adcData_.
 */
public class AdcViewer
	extends JComponent
	implements
		AdcDataListener,
		AdcScrollBarListener,
		ComponentListener,
		KeyListener,
		MouseListener,
		MouseMotionListener,
		MouseWheelListener,
		ActionListener,
		MenuListener,
		PopupMenuListener {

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

	private int slidingViewingRangeDisabledTime_ = 0;

	/**
	 * -1 means no segment row is selected.
	 */
	private int selectedAdcDataSegmentRowIndex_ = -1;

	int undoTarget_ = 0;

	private Timer timer_;

	public boolean moveRight(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		// range 0 moves both ends of the selection to one point, 1 moves only selectedOffsetFrom
		// and 2 moves only selectedOffsetTo. Only range 2 tracks selectedOffsetTo as the moving
		// end.
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		{
			// A selection outside the view is brought back first. The view is centred on it at the
			// same width and pushed back inside 0..getSamples(). Later checks use these recentred
			// local bounds.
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
		// Steps one screen dot right and maps back to a sample offset. When the round trip lands
		// on the same offset, the next line forces a one-sample step. The result never passes
		// getSamples().
		int newSelectedOffset = adcDrawer_.dotToOffset_(adcDrawer_.offsetToDot_(selectedOffset, false) + 1, false);
		if (newSelectedOffset == selectedOffset) newSelectedOffset++;
		if (newSelectedOffset > adcData_.getSamples()) newSelectedOffset = adcData_.getSamples();
		if (newSelectedOffset != selectedOffset) {
			// Reaching the right edge scrolls the view by half its width, clamped so it ends no
			// later than getSamples().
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
			// Moving both ends (range 0) passes -1 as the row index; moving one end keeps the
			// selected segment row.
			setSelectedRange_(selectedOffsetFrom, selectedOffsetTo, (range == 0) ? -1 : selectedAdcDataSegmentRowIndex_);
			if (selectedAdcDataSegmentRowIndex_ != -1 && range != 0) {
				int index = getFocus(selectedAdcDataSegmentRowIndex_);
				// Segment times are in seconds, offset / getSamplesPerSec(). For example, offset
				// 22050 at 44100 per second gives 0.5.
				float startTime = (float)(selectedOffsetFrom + 0) / adcData_.getSamplesPerSec();
				float endTime = (float)(selectedOffsetTo + 0) / adcData_.getSamplesPerSec();
				if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index, startTime, endTime, null, false)) {
					// Set to row + 1, and only when setInfo reports a change.
					undoTarget_ = 1 + selectedAdcDataSegmentRowIndex_;
					if (listener_ != null) listener_.attributeChanged(8388608, 0, 0);
				}
			}
		}
		// Returns false without redrawing only when neither the view nor the moving end changed.
		if (viewingOffsetFrom == oldViewingOffsetFrom && viewingOffsetTo == oldViewingOffsetTo && newSelectedOffset == selectedOffset) {
			return false;
		} else {
			redraw();
			return true;
		}
	}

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
			// A selection on or left of the left edge pages the view left by half its width (delta
			// is negative), stopping at 0. The selection then goes to the view's new left edge.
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
			// Paging starts at viewingOffsetTo - 1, the last visible sample that the selection is
			// set to below.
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
		// The last page puts the selection on getSamples() itself; any other page selects the last
		// visible sample. With 1000 samples, view 800..1000 selects 1000 and view 400..600 selects
		// 599.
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

	public boolean jumpToMostLeftEdge(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		int newSelectedOffset = 0;
		// Shifts the view to start at 0 without changing its width.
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

	public boolean jumpToMostRightEdge(int range) {
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		int oldViewingOffsetFrom = viewingOffsetFrom;
		int oldViewingOffsetTo = viewingOffsetTo;
		int selectedOffset = (range == 2) ? selectedOffsetTo : selectedOffsetFrom;
		int newSelectedOffset = adcData_.getSamples();
		// Shifts the view so it ends at getSamples(). If the view is wider than the data, the
		// clamp below starts it at 0 instead.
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

	private boolean scroll_(int type, int offset) {
		{
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
			int newViewingOffsetFrom = viewingOffsetFrom;
			if (type == -1) {
				int oldViewingOffsetFrom = viewingOffsetFrom;
				// Scrolls by 10 screen dots, each step at least one sample and never below 0.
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
				newViewingOffsetFrom -= viewingOffsetTo - viewingOffsetFrom;
			} else if (type == -4) {
				newViewingOffsetFrom += viewingOffsetTo - viewingOffsetFrom;
			} else if (type == -5) {
				newViewingOffsetFrom = 0;
			} else if (type == -6) {
				newViewingOffsetFrom = adcData_.getSamples() - viewingWidth;
			} else {
				newViewingOffsetFrom = offset;
			}
			// Keeps the view inside 0..getSamples() at its current width. A scroll that ends where
			// it started returns false and leaves slidingViewingRangeDisabledTime_ as it was.
			if (newViewingOffsetFrom < 0) newViewingOffsetFrom = 0;
			if (newViewingOffsetFrom > adcData_.getSamples() - viewingWidth) newViewingOffsetFrom = adcData_.getSamples() - viewingWidth;
			if (newViewingOffsetFrom != viewingOffsetFrom) {
				setViewingRange_(newViewingOffsetFrom, newViewingOffsetFrom + viewingWidth);
				slidingViewingRangeDisabledTime_ = 3000;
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

	private boolean scrollV_(int type, int verticalOffset) {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		// Vertical values grow upward: viewingTop_ lies above viewingBottom_, so the height is top
		// minus bottom.
		int viewingHeight = viewingTop - viewingBottom;
		int newViewingTop = viewingTop;
		if (type == -1) {
			// Steps by 1/64 of the view height, but never less than 10. Height 6400 steps 100;
			// height 320 steps 10.
			newViewingTop += (viewingHeight / 64 >= 10) ? (viewingHeight / 64) : 10;
		} else if (type == -2) {
			newViewingTop -= (viewingHeight / 64 >= 10) ? (viewingHeight / 64) : 10;
		} else if (type == -3) {
			newViewingTop += viewingHeight;
		} else if (type == -4) {
			newViewingTop -= viewingHeight;
		} else if (type == -5) {
			newViewingTop = adcData_.logicalHeighestTop_;
		} else if (type == -6) {
			newViewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
		} else {
			newViewingTop = verticalOffset;
		}
		// Keeps the top between logicalLowestBottom_ + height and logicalHeighestTop_. The upper
		// bound is applied last.
		if (newViewingTop < adcData_.logicalLowestBottom_ + viewingHeight) {
			newViewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
		}
		if (newViewingTop > adcData_.logicalHeighestTop_) {
			newViewingTop = adcData_.logicalHeighestTop_;
		}
		if (newViewingTop != viewingTop) {
			setViewingRangeV_(newViewingTop, newViewingTop - viewingHeight);
		} else {
			return false;
		}
		return true;
	}

	public void setSize(int width, int height) {
		if (width_ != width || height_ != height) {
			// Visibility is sampled only when the size changes. Calling with the current size does
			// nothing.
			boolean measureVisible = adcDrawer_.isMeasureVisible();
			boolean meterVisible = adcDrawer_.isMeterVisible();
			boolean scrollBarVisible = isScrollBarVisible();
			boolean verticalScrollBarVisible = isVerticalScrollBarVisible();
			width_ = width;
			height_ = height;
			// Three nested areas. width_/height_ is the whole component, width__/height__ leaves
			// out the 12-pixel scroll bar strips, and width___/height___ also leaves out the
			// measure margins (40 wide, 20 high) and the 26-pixel meter. At 800x600 with
			// everything shown this gives 788x588 and 748x542.
			width__ = width_ - (verticalScrollBarVisible ? 12 : 0);
			height__ = height_ - (scrollBarVisible ? 12 : 0);
			width___ = width__ - (measureVisible ? 40 : 0);
			height___ = height__ - (measureVisible ? 20 : 0) - (meterVisible ? 26 : 0);
			// A non-positive drawing area skips the drawer and scroll bar layout, though the
			// stored sizes are still updated.
			if (width__ > 0 && height__ > 0) {
				adcDrawer_.setSize(width__, height__, verticalScrollBarVisible ? 12 : 0, scrollBarVisible ? 12 : 0, createImage(width__, height__));
				scrollBar_.setBounds(0, height__, width___ + ((measureVisible || verticalScrollBarVisible) ? 1 : 0), scrollBarVisible ? 12 : 0);
				// One extra pixel of height when the measure is shown, or when both scroll bars
				// are shown without the meter.
				verticalScrollBar_.setBounds(width__, 0, verticalScrollBarVisible ? 12 : 0, height___ + ((measureVisible || !(meterVisible || !scrollBarVisible || !verticalScrollBarVisible)) ? 1 : 0));
			}
		}
	}

	/**
	 * The drawer paints first so both scroll bars are drawn over it.
	 */
	public void paint(Graphics g) {
		adcDrawer_.draw(g);
		scrollBar_.draw(g);
		verticalScrollBar_.draw(g);
	}

	public void redraw() {
		redraw(0);
	}

	public void redraw(int target) {
		adcDrawer_.redraw(target);
	}

	void startTimer() {
		timer_.start();
	}

	void stopTimer() {
		timer_.stop();
	}
}
