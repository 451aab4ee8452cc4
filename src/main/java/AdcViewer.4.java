import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

public class AdcViewer extends JComponent
	implements AdcDataListener, AdcScrollBarListener,
	ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener,
	ActionListener, MenuListener, PopupMenuListener {
	private AdcViewerListener listener_ = null;
	private int width___ = 0;
	private int height___ = 0;
	private AdcData adcData_;
	private AdcDataSegment[] adcDataSegment_;
	private AdcDrawer adcDrawer_;
	private int selectedAdcDataSegmentRowIndex_ = -1;
	int undoTarget_ = 0;
	/**
	 * Must stay in ascending order, because every step search walks it assuming that order.
	 */
	static final float[] _playingVolumes = {0f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1f,1.2f,1.4f,1.6f,2f,2.5f,3f,4f,5f,7f,10f};
	/**
	 * Steps the volume one table entry down and moves the balanced-down side down one entry with
	 * it. For example, volume 1.0 with balance -0.5 puts that side at 0.5. The volume goes to 0.9
	 * and the side to 0.4, so the balance becomes 0.4/0.9-1 ≈ -0.556.
	 */
	public void changePlayingVolumeDown() {
		float playingVolume = getPlayingVolume();
		int i = _playingVolumes.length - 1;
		// Stops at the largest entry strictly below the current volume, or at index 0. A value
		// between entries, such as 0.45, goes to 0.4.
		for (; (i > 0) && (!(playingVolume > _playingVolumes[i])); i--) {}
		float playingVolumeBalance = getPlayingVolumeBalance();
		if (playingVolumeBalance < -0.001f) {
			float tmp = playingVolume * (1+playingVolumeBalance);
			int j = _playingVolumes.length - 1;
			// The 0.001 margin keeps a side level that is a table entry with a float rounding
			// error from matching that same entry, which would leave it where it is.
			for (; (j > 0) && (!(tmp > _playingVolumes[j]+0.001f)); j--) {}
			// The ratio uses the new table volume, not the old one. The balance has to be set
			// before the volume for the side level to land on the chosen entry.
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
			// Each playing attribute reports a distinct single bit: 1<<29 for volume, 1<<30 for
			// balance and 1<<31 for speed.
			if (listener_ != null) {listener_.attributeChanged(536870912,0,0);}
		}
	}
	public float getPlayingVolume() {
		return adcData_.getPlayingVolume();
	}

	/**
	 * Moves the balance one step in the positive direction by stepping the weaker side's level
	 * along the table. Below zero, the reduced side steps up. From zero upward, the other side
	 * steps down.
	 */
	public void changePlayingVolumeBalanceUp() {
		float playingVolume = getPlayingVolume();
		float playingVolumeBalance = getPlayingVolumeBalance();
		if (playingVolumeBalance < 0) {
			float tmp = playingVolume * (1+playingVolumeBalance);
			int j = 0;
			// Finds the smallest entry more than 0.001 above the side level, capped at the last
			// entry. With volume 1.0 and balance -0.5, the side goes from 0.5 to 0.6 and the
			// balance to -0.4.
			for (; (j < _playingVolumes.length - 1) && (!(tmp < _playingVolumes[j]-0.001f)); j++) {}
			setPlayingVolumeBalance(_playingVolumes[j] / playingVolume - 1);
		}else {
			float tmp = playingVolume * (1-playingVolumeBalance);
			int j = _playingVolumes.length - 1;
			for (; (j > 0) && (!(tmp > _playingVolumes[j]+0.001f)); j--) {}
			setPlayingVolumeBalance(1 - _playingVolumes[j] / playingVolume);
		}
	}
	/**
	 * Mirror of changePlayingVolumeBalanceUp. Above zero, the reduced side steps up. From zero
	 * downward, the other side steps down.
	 */
	public void changePlayingVolumeBalanceDown() {
		float playingVolume = getPlayingVolume();
		float playingVolumeBalance = getPlayingVolumeBalance();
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
			if (listener_ != null) {listener_.attributeChanged(1073741824,0,0);}
		}
	}
	public float getPlayingVolumeBalance() {
		return adcData_.getPlayingVolumeBalance();
	}
	static final float[] _playingSpeeds = {0.5f,0.6f,0.8f,1f,1.2f,1.4f,1.6f,1.8f,2f,2.2f,2.4f};
	public void changePlayingSpeedUp() {
		float playingSpeed = getPlayingSpeed();
		int i = 0;
		// Picks the first entry strictly above the current speed. A speed of 1.0 gives 1.2, and
		// 0.9 gives 1.0. The result is capped at 2.4.
		for (; (i < _playingSpeeds.length - 1) && (!(playingSpeed < _playingSpeeds[i])); i++) {}
		this.setPlayingSpeed(_playingSpeeds[i]);
	}
	public void changePlayingSpeedDown() {
		float playingSpeed = getPlayingSpeed();
		int i = _playingSpeeds.length - 1;
		// Picks the last entry strictly below the current speed, floored at 0.5.
		for (; (i > 0) && (!(playingSpeed > _playingSpeeds[i])); i--) {}
		this.setPlayingSpeed(_playingSpeeds[i]);
	}
	public void setPlayingSpeed(float playingSpeed) {
		// singleオーダーで比較
		if (adcData_.getPlayingSpeed() != playingSpeed) {
			adcData_.setPlayingSpeed(playingSpeed);
			this.redraw(2);
			if (listener_ != null) {listener_.attributeChanged(Integer.MIN_VALUE,0,0);}
		}
	}
	public float getPlayingSpeed() {
		return adcData_.getPlayingSpeed();
	}
	// 選択範囲を表示領域に納める。
	public boolean zoom() {
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		if (selectedSamplePosFrom == selectedSamplePosTo) {
			return this.zoomIn();		// 選択範囲なし
		}
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int viewingSamples = (int)(viewingSamplePosTo - viewingSamplePosFrom);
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
		// True while the view is still wider than the 30-sample minimum, so a caller can tell
		// whether more zoom is possible.
		return (viewingSamples > 30);
	}
	public boolean zoomIn() {
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int viewingSamples = (int)(viewingSamplePosTo - viewingSamplePosFrom);
		if (viewingSamples > 30) {
			viewingSamples = viewingSamples/2;
			if (viewingSamples < 30) {viewingSamples = 30;}
			// Centres on the selection midpoint, not on the old view. View 0..1000 with a caret at
			// 400 becomes 150..650.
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
		int viewingSamples = (int)(viewingSamplePosTo - viewingSamplePosFrom);
		if (viewingSamples < adcData_.getSamples()) {
			viewingSamples = 2*viewingSamples;
			if (viewingSamples > adcData_.getSamples()) {viewingSamples = adcData_.getSamples();}
			// The growth is split around the current centre. An odd remainder goes to the end
			// side.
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
		if (widthPerSec <= 0) {widthPerSec = 400;}
		// widthPerSec is pixels per second of audio. At 44100 samples per second, an 800-pixel
		// width and 400 pixels per second show 88200 samples, which is 2 seconds.
		int viewingSamples = adcData_.getSamplesPerSec() * (width___)/widthPerSec;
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
	public boolean zoomInV() {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		// Top is above bottom, so the height is top minus bottom. The minimum is 60.
		int viewingHeight = (int)(viewingTop - viewingBottom);
		if (viewingHeight > 60) {
			viewingHeight = viewingHeight/2;
			if (viewingHeight < 60) {viewingHeight = 60;}
			int incsize = (viewingTop-viewingBottom - viewingHeight);
			viewingTop -= incsize/2;
			viewingBottom += (incsize - incsize/2);
			if (viewingTop > adcData_.logicalHeighestTop_) {
				viewingTop = adcData_.logicalHeighestTop_;
				viewingBottom = adcData_.logicalHeighestTop_ - viewingHeight;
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
		int viewingHeight = (int)(viewingTop - viewingBottom);
		if (viewingHeight < (adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_)) {
			viewingHeight = 2*viewingHeight;
			if (viewingHeight > (adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_)) {
				viewingHeight = adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_;
			}
			int incsize = (viewingHeight - (viewingTop-viewingBottom));
			viewingTop += incsize/2;
			viewingBottom -= (incsize - incsize/2);
			if (viewingTop > adcData_.logicalHeighestTop_) {
				viewingTop = adcData_.logicalHeighestTop_;
				viewingBottom = adcData_.logicalHeighestTop_ - viewingHeight;
			}
			if (viewingBottom < adcData_.logicalLowestBottom_) {
				viewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
				viewingBottom = adcData_.logicalLowestBottom_;
			}
			this.setViewingRangeV_(viewingTop,viewingBottom);
		}
		return (viewingHeight < (adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_));
	}
	public void zoomFullV() {
		this.setViewingRangeV_(adcData_.logicalHeighestTop_,adcData_.logicalLowestBottom_);
	}
	public boolean zoomRangeV(int heightPerLogicalHeight) {
		int viewingTop = adcData_.viewingTop_;
		int viewingBottom = adcData_.viewingBottom_;
		if (heightPerLogicalHeight <= 0) {heightPerLogicalHeight = 400;}
		// heightPerLogicalHeight is the pixel height for the whole logical range. A range of 1000
		// with height___ 200 and 400 per range shows 500.
		int viewingHeight = (adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_) * (height___)/heightPerLogicalHeight;
		if (viewingHeight > (adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_)) {
			viewingHeight = adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_;
		}
		int incsize = (viewingHeight - (viewingTop-viewingBottom));
		viewingTop += incsize/2;			// vCenterに合わせて
		viewingBottom -= (incsize - incsize/2);
		if (viewingTop > adcData_.logicalHeighestTop_) {
			viewingTop = adcData_.logicalHeighestTop_;
			viewingBottom = adcData_.logicalHeighestTop_ - viewingHeight;
		}
		if (viewingBottom < adcData_.logicalLowestBottom_) {
			viewingTop = adcData_.logicalLowestBottom_ + viewingHeight;
			viewingBottom = adcData_.logicalLowestBottom_;
		}
		this.setViewingRangeV_(viewingTop,viewingBottom);
		return (viewingHeight < (adcData_.logicalHeighestTop_-adcData_.logicalLowestBottom_));
	}
	public boolean moveLeft(int forward0middle1backword2) {
		int selectedSamplePosFrom = adcData_.selectedOffsetFrom_;
		int selectedSamplePosTo = adcData_.selectedOffsetTo_;
		int viewingSamplePosFrom = adcData_.viewingOffsetFrom_;
		int viewingSamplePosTo = adcData_.viewingOffsetTo_;
		int oldViewingSamplePosFrom = viewingSamplePosFrom;
		int oldViewingSamplePosTo = viewingSamplePosTo;
		// Mode 0 moves both ends to the new offset. Mode 1 moves only the start. Mode 2 starts
		// from the end and moves only the end.
		int currentOffset = ((forward0middle1backword2 == 2) ? selectedSamplePosTo : selectedSamplePosFrom);
		// Keeps the view width. The view is only shifted and clamped to the sample range.
		if ((currentOffset < viewingSamplePosFrom) || (currentOffset > viewingSamplePosTo)) {	// 選択位置が画面内にない場合、中心に持ってくる。
			int incsize = (currentOffset - (viewingSamplePosTo+viewingSamplePosFrom)/2);
			int leng = (int)(viewingSamplePosTo - viewingSamplePosFrom);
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
		// Converts the offset to a pixel, moves one pixel left and converts back, so each step
		// moves one screen pixel.
		int newOffset = adcDrawer_.dotToOffset_(adcDrawer_.offsetToDot_(currentOffset,false)-1,false);
		// When zoomed in past one sample per pixel, the pixel to the left can map to the same
		// sample. This forces a one-sample step instead.
		if (newOffset == currentOffset) {newOffset--;}	// 左(-1)の微妙な移動
		if (newOffset < 0) {newOffset = 0;}
		if (newOffset != currentOffset) {	
			// Shifts the view left by half its width, clamped at sample 0.
			if (newOffset < viewingSamplePosFrom) {
				int incsize = (viewingSamplePosFrom-viewingSamplePosTo)/2;	// vCenter移動
				int leng = (int)(viewingSamplePosTo - viewingSamplePosFrom);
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
			if (forward0middle1backword2 != 2) {selectedSamplePosFrom = newOffset;}
			if (forward0middle1backword2 != 1) {selectedSamplePosTo = newOffset;}
			// The segment row is passed only when one end is being adjusted. Mode 0 passes -1.
			this.setSelectedRange_(selectedSamplePosFrom,selectedSamplePosTo,(forward0middle1backword2 != 0) ? selectedAdcDataSegmentRowIndex_ : -1);
			if ((this.selectedAdcDataSegmentRowIndex_ != -1) && (forward0middle1backword2 != 0)) {
				int segmentAbsSamplePosOf0 = this.getFocus(this.selectedAdcDataSegmentRowIndex_);
				// Offsets become seconds here. For example, 22050 at 44100 samples per second
				// gives 0.5.
				float startTime = (float)(selectedSamplePosFrom + 0) / adcData_.getSamplesPerSec();
				float endTime = (float)(selectedSamplePosTo + 0) / adcData_.getSamplesPerSec();
				if (adcDataSegment_[this.selectedAdcDataSegmentRowIndex_].setInfo(segmentAbsSamplePosOf0, startTime , endTime , null, false)) {
					// Stores the row plus one, so row 0 gives 1 and stays apart from the initial
					// 0.
					this.undoTarget_ = 1+this.selectedAdcDataSegmentRowIndex_;
					if (listener_ != null) {listener_.attributeChanged(8388608,0,0);}
				}
			}
		}
		// Returns true only when the view or the selection actually changed.
		if ((viewingSamplePosFrom != oldViewingSamplePosFrom) || (viewingSamplePosTo != oldViewingSamplePosTo) || (newOffset != currentOffset)) {
			this.redraw(); return true;
		}
		return false;
	}

}
