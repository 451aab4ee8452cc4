import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JComponent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/**
 * Joins the sample data, four segment rows, drawer, recorder, player and scroll bar. undoTarget_
 * names what undo() acts on: 0 means adcData_ together with all segments, and n means segment row
 * n - 1 alone. Each edit sets it to the thing it changed.
 */
public class AdcViewer
extends JComponent
implements AdcDataListener,
AdcScrollBarListener,
ComponentListener,
KeyListener,
MouseListener,
MouseMotionListener,
MouseWheelListener,
ActionListener,
MenuListener,
PopupMenuListener
{
	// 音量
	static final float [] _playingVolumes = new float [] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.2f, 1.4f, 1.6f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 7.0f, 10.0f };
	// ViewerListener
	private AdcViewerListener listener_ = null;
	// 各コンポーネント
	private AdcData           adcData_;
	/**
	 * Exactly four rows are assumed; every row check below uses the literal 4.
	 */
	private AdcDataSegment [] adcDataSegment_;
	private AdcDrawer         adcDrawer_;
	private AdcRecorder       adcRecorder_;
	private AdcPlayer         adcPlayer_;
	private AdcScrollBar      scrollBar_;
	// 区間
	private int selectedAdcDataSegmentRowIndex_ = -1;
	// --- Undo の状態 (0: adcData_, 1〜: 区間の Row + 1) ---
	int  undoTarget_ = 0;
	public boolean canClear() {
		// クリアできるか？
		return adcData_.canClear();
	}
	/**
	 * Only the target of the last edit is undone. The segment branch redraws and notifies, but
	 * still returns false.
	 */
	public boolean undo() {
		// Undo
		if (this.undoTarget_ == 0) {
			// adcData_ (Segment は同時)
			if (this.adcData_.undo(this.adcDataSegment_)) {
				// scrollBar_, adcDrawer_
				this.scrollBar_.setMaxValues(0, this.adcData_.getSamples());
				// After an edit, the scroll bar takes the new sample count. Then the selection and
				// view ranges that adcData_ now holds are pushed to the view.
				int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
				int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
				this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
				int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
				int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
				this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				// ViewerListener
				if (this.listener_ != null) {
					// データのアタッチ・サイズ (サックリ)
					this.listener_.attributeChanged(16, 0, 0);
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
					this.listener_.attributeChanged(8388608, 0, 0);
				}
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
			int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
			int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
			this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
			int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
			this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// ViewerListener
			if (this.listener_ != null) {
				// データのアタッチ・サイズ (サックリ)
				this.listener_.attributeChanged(16, 0, 0);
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
			int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
			int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
			this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
			int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
			this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// ViewerListener
			if (this.listener_ != null) {
				// データのアタッチ・サイズ (サックリ)
				this.listener_.attributeChanged(28, 0, 0);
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
			int selectedOffsetFrom = this.adcData_.selectedOffsetFrom_;
			int selectedOffsetTo   = this.adcData_.selectedOffsetTo_;
			this.setSelectedRange_(selectedOffsetFrom, selectedOffsetTo);
			int viewingOffsetFrom = this.adcData_.viewingOffsetFrom_;
			int viewingOffsetTo   = this.adcData_.viewingOffsetTo_;
			this.setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// ViewerListener
			if (this.listener_ != null) {
				// データのアタッチ・サイズ (サックリ)
				this.listener_.attributeChanged(16, 0, 0);
			}
			// OK
			return true;
		}
		// NG
		return false;
	}
	// 区間の編集可/否
	public void setSegmentEditable(boolean isEditable, int row) {
		// Rows outside 0–3 are ignored: setters do nothing, and getters return false, 0, 0.0f or
		// null.
		if (0 <= row && row < 4) {
			this.adcDataSegment_[row].setEditable(isEditable);
		}
	}
	public boolean isSegmentEditable(int row) {
		if (0 <= row && row < 4) {
			return this.adcDataSegment_[row].isEditable();
		}
		return false; 
	}
	// 区間のマークの有/無
	public void setSegmentModified(boolean isModified, int row) {
		if (0 <= row && row < 4) {
			this.adcDataSegment_[row].setModified(isModified);
		}
	}
	public boolean isSegmentModified(int row) {
		if (0 <= row && row < 4) {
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
		// Row 3 is the fallback when no row is empty and none has the selected channel as its
		// preferred channel. In that case row 3 keeps its own preferred channel.
		int selectedAdcDataSegmentRow = 4 - 1;
		for (int row = 0; row < 4; row += 1) {
			// A qualifying row that holds the focus wins at once, and later rows are not checked.
			// Otherwise the lowest qualifying row is used.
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
			for (int row = 0; row < 4; row += 1) {
				// Focus is cleared in all four rows so that only one segment is focused overall.
				this.adcDataSegment_[row].setFocus(-1);
			}
			if (this.adcDataSegment_[selectedAdcDataSegmentRow].setFocus(index)) {
				// 区間の選択
				this.selectedAdcDataSegmentRowIndex_ = selectedAdcDataSegmentRow;
				// Channel
				int channel = this.adcDataSegment_[selectedAdcDataSegmentRow].getPreferredChannel();
				this.setSelectedChannel(channel);
				// 再描画
				this.redraw();
				// ViewerListener (サックリ)
				if (this.listener_ != null) {
					this.listener_.attributeChanged(25165824, this.selectedAdcDataSegmentRowIndex_, 0);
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
		// The focus index is read for the selected row only, because getFocus returns -1 for every
		// other row.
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
				this.listener_.attributeChanged(25165824, this.selectedAdcDataSegmentRowIndex_, 1);
			}
			// 削除された区間の index
			return index;
		}
		return -1;
	}
	// 区間の情報の設定
	public boolean setSegmentInfo(int index, float start, float end, String text, int row) {
		if (0 <= row && row < 4) {
			if (this.adcDataSegment_[row].setInfo(index, start, end, text, false)) {
				// Undo
				this.undoTarget_ = 1 + row;
				// 再描画
				this.redraw();
				// ViewerListener (サックリ)
				if (this.listener_ != null) {
					this.listener_.attributeChanged(8388608, 0, 0);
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
		if (0 <= row && row < 4) {
			return this.adcDataSegment_[row].getInfo_startTime(index);
		}
		return 0.0f;
	}
	public float getSegmentInfo_endTime(int index, int row) {
		if (0 <= row && row < 4) {
			return this.adcDataSegment_[row].getInfo_endTime(index);
		}
		return 0.0f;
	}
	public String getSegmentInfo_text(int index, int row) {
		if (0 <= row && row < 4) {
			return this.adcDataSegment_[row].getInfo_text(index);
		}
		return null;
	}
	public int getSegmentInfo_align(int index, int row) {
		if (0 <= row && row < 4) {
			return this.adcDataSegment_[row].getInfo_align(index);
		}
		return 0;
	}
	// 区間の個数 (row == -1 なら全 Row の合計)
	public int getSegmentInfoCount(int row) {
		// -1 sums all four rows; any other row outside 0–3 returns -1.
		if (row == -1) {
			int segmentInfoCount = 0;
			for (int r = 0; r < 4; r += 1) {
				segmentInfoCount += this.adcDataSegment_[r].getCount();
			}
			return segmentInfoCount;
		}
		else if (0 <= row && row < 4) {
			return this.adcDataSegment_[row].getCount();
		}
		//Error
		return -1;
	}
	// 区間を選択する
	// ViewingOffsetFromTo の変更、再描画
	public boolean setFocus(int index, int row) {
		if (0 <= row && row < 4) {
			// 選択状態を解除・追加
			for (int r = 0; r < 4; r += 1) {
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
				// The view moves only when the segment is not fully visible. It is shifted so the
				// two centres match, keeping the frame size so the zoom is unchanged. Example:
				// view 1000–2000 and segment 5000–5400 give diff = 5200 - 1500 = 3700, so the view
				// becomes 4700–5700.
				if (selectFrom < viewingOffsetFrom || selectTo > viewingOffsetTo) {
					// これでセグメントの中央 − 表示の中央の距離
					int diff = (selectFrom + selectTo) / 2 - (viewingOffsetFrom + viewingOffsetTo) / 2;
					// 動かす
					int viewingOffsetFrameSize = viewingOffsetTo - viewingOffsetFrom;
					viewingOffsetFrom += diff;
					viewingOffsetTo   += diff;
					// A shifted view that passes either end is pinned to that end with the same
					// width. A segment wider than the frame is centred, and both of its ends may
					// stay outside.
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
	public int getFocus(int row) {
		if (0 <= row && row < 4) {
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
		int foccussedAdcDataSegmentCount = 0;
		// With no focused segment anywhere, the search starts from row 0, index 0.
		int rowWas                       = 0;
		int indexWas                     = 0;
		for (int row = 0; row < 4; row += 1) {
			foccussedAdcDataSegmentCount += this.adcDataSegment_[row].getCount();
			int index                     = this.adcDataSegment_[row].getFocus();
			if (index != -1) {
				rowWas   = row;
				indexWas = index;
				break;
			}
		}
		// areAllAdcDataSegmentEmpty
		if (foccussedAdcDataSegmentCount == 0) {
			// NG
			return false;
		}
		// 選択状態を解除
		for (int row = 0; row < 4; row += 1) {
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
		// Each pass steps one segment forward or backward and wraps across rows. The loop ends on
		// returning to the starting row and index, so at most one full circle is tried. If no
		// candidate can be selected, every focus stays cleared and false is returned.
		do {
			// 次/前へ
			if (forwardOrBackward > 0) {
				++ index;
			} else {
				-- index;
			}
			// Row の間をまたがって
			if (forwardOrBackward > 0) {
				// An index past the end moves to index 0 of the next row, wrapping from row 3 to
				// row 0. An empty row has count - 1 = -1, so it is skipped too. For example, with
				// 3 segments in row 1, index 3 goes to row 2, index 0, and on to row 3 if row 2 is
				// empty. This only ends because the zero-count check above guarantees some row is
				// non-empty.
				for (; index > this.adcDataSegment_[row].getCount() - 1; index = 0) {
					if (++ row > 4 - 1) {
						row -= 4;
					}
				}
			} else {
				// The update runs after the row changes, so the index becomes the last segment of
				// the new row. An empty row yields -1 and is skipped.
				for (; index < 0; index = this.adcDataSegment_[row].getCount() - 1) {
					if (-- row < 0) {
						row += 4;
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
		if (this.adcData_.isPlayingLoop() != isPlayingLoop) {
			this.adcData_.setPlayingLoop(isPlayingLoop);
			if (this.listener_ != null) {
				this.listener_.attributeChanged(268435456, 0, 0);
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
		int   index0        = 0;
		// Picks the first step strictly above the current volume, so 1.0 moves to 1.2 and 0.95 to
		// 1.0. At or above 10.0 it stays on the last step. For a non-negative volume the index is
		// at least 1, so the divisor below is never the 0.0 step.
		for (; index0 < _playingVolumes.length - 1 && !(playingVolume < _playingVolumes[index0]); ++ index0) {}
		// Playing Balance
		float balance = this.getPlayingVolumeBalance();
		// A balance within ±0.001 counts as centred and is left unchanged. Otherwise the quieter
		// side is moved up to the next step, and the balance is recomputed against the new volume.
		// Example: volume 1.0 with balance -0.5 gives side 0.5, which becomes 0.6, so the balance
		// is 0.6 / 1.2 - 1 = -0.5.
		if (balance < - 0.001f) {
			float volume = playingVolume * (1.0f + balance);
			int   index1 = 0;
			// The 0.001 margin keeps a side already on a step from matching that same step through
			// float error.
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
}
