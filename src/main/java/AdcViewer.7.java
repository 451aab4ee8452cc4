import java.awt.Cursor;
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
 * Waveform view component. It receives data-loading, scroll bar, recorder and player callbacks,
 * and mouse, key, menu and timer events. All positions are sample offsets into adcData_.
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
				MenuListener, PopupMenuListener {
	/**
	 * AdcViewer のリスナです．
	 */
	private AdcViewerListener listener_ = null;
	/**
	 * AdcViewer の幅です．
	 */
	private int width___ = 0;
	/**
	 * 表示や編集操作の対象となる波形データです．
	 */
	private AdcData adcData_;
	/**
	 * 表示や編集操作の対象となる区間データの配列です．
	 */
	private AdcDataSegment[] adcDataSegment_;
	/**
	 * 波形データを描画するためのクラスです．
	 */
	private AdcDrawer adcDrawer_;
	/**
	 * 波形データを録音するためのクラスです．
	 */
	private AdcRecorder adcRecorder_;
	/**
	 * 波形データ再生するためのクラスです．
	 */
	private AdcPlayer adcPlayer_;
	/**
	 * スクロールバーです．時間方向に操作します．
	 */
	private AdcScrollBar scrollBar_;
	/**
	 * スクロールバーです．振幅に垂直な方向に操作します．
	 */
	private AdcScrollBar verticalScrollBar_;
	/**
	 * ドラッグ操作の状態です．
	 */
	private int dragging_ = 0;
	/**
	 * ドラッグ操作時の修飾キーの状態です．
	 */
	private int draggingModifiers_ = 0;
	/**
	 * ドラッグ操作時にセグメントを編集の対象にしたことを表します．
	 * 最上位ビットがオンの場合：セグメントの終点を，
	 * そうでない場合：セグメントの始点を，
	 * それぞれ対象にしていることを表します．
	 * 0 の場合：セグメントを対象にしていないことを表します．
	 */
	private int draggingOnSegment_ = 0;
	/**
	 * ドラッグ操作時に計測対象にしたことを表します．
	 */
	private int draggingOnMeasure_ = 0;
	/**
	 * ドラッグ操作時に垂直計測対象にしたことを表します．
	 */
	private int draggingOnVerticalMeasure_ = 0;
	/**
	 * ドラッグ操作時に垂直計測対象にしたチャンネルを表します．
	 */
	private int draggingOnVerticalMeasureChannel_ = -1;
	/**
	 * スクロールバーの移動による時間軸方向の変更中であることを表します．
	 */
	private boolean scrollingByScrollBar_ = false;
	/**
	 * 表示範囲の自動追従を無効にする残り時間です．
	 */
	private int slidingViewingRangeDisabledTime_ = 0;
	/**
	 * 選択中の区間データの行番号です．
	 */
	private int selectedAdcDataSegmentRowIndex_ = -1;
	/**
	 * アノテーション用のアンドゥの対象を表わします．
	 */
	int undoTarget_ = 0;
	/**
	 * <p>カーソルの形状です．</p>
	 * <table border="1" cellspacing="0" cellpadding="4" width="101">
	 *     <tr>
	 *         <td width="27" valign="top">値</td>
	 *         <td width="326" valign="top">形状</td>
	 *     </tr>
	 *     <tr>
	 *         <td width="27" valign="top">0</td>
	 *         <td width="326" valign="top">矢印</td>
	 *     </tr>
	 *     <tr>
	 *         <td width="27" valign="top">1</td>
	 *         <td width="326" valign="top">左右矢印</td>
	 *     </tr>
	 *     <tr>
	 *         <td width="27" valign="top">2</td>
	 *         <td width="326" valign="top">左中括弧</td>
	 *     </tr>
	 *     <tr>
	 *         <td width="27" valign="top">3</td>
	 *         <td width="326" valign="top">右中括弧</td>
	 *     </tr>
	 * </table>
	 *
	 * @see #setCursorPointer_(int)
	 */
	private int cursorPointer_ = 0;
	/**
	 * <p>カーソルの形状のうち WestEastArrow です．</p>
	 */
	private Cursor cursorPointerWestEastArrow_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * <p>カーソルの形状のうち 左中括弧 です．</p>
	 */
	private Cursor cursorPointerL_;
	/**
	 * カーソルの形状のうち右中括弧です．
	 */
	private Cursor cursorPointerR_;
	/**
	 * 最後に呼び出されたメニューの参照です．
	 */
	private Object lastMenu_;
	/**
	 * 録音中に一時的に表示モードを変更する場合の復旧モードです．
	 */
	private int savedViewMode_;
	/**
	 * 録音中に周波数スペクトル強度を非表示にする場合の復旧モードです．
	 */
	private boolean savedSpectralGuideVisible_;
	/**
	 * マウス左ボタンの操作を無効にします．
	 */
	private boolean disableMouseLeftButtonOperation_;
	/**
	 * コンテキストメニューを無効にします．
	 */
	private boolean disableContextMenu_;
	/**
	 * ロード後にデータの全体を表示します．
	 */
	private boolean zoomFullOnLoaded_;
	/**
	 * ロード後に左端の位置を設定します．
	 */
	private int viewingRangeOnLoaded_0_;
	/**
	 * ロード後に右端の位置を設定します．
	 */
	private int viewingRangeOnLoaded_1_;
	/**
	 * 各種タイミングの制御を行います．
	 */
	private Timer timer_;
	/**
	 * マウス右ボタンリリース時の処理です．
	 *
	 * @param modifiers 修飾キーの状態です．
	 * @param x         マウスの x 座標です．
	 * @param y         マウスの y 座標です．
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseRightButtonReleased(int modifiers, int x, int y) {
		// Only a measure drag above 3 changes the viewing range. Values 1 to 3 just clear the drag
		// state and fall through to the vertical check and the context menu.
		if (draggingOnMeasure_ > 0) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			boolean changingViewingRange = draggingOnMeasure_ > 3;
			if (changingViewingRange) {
				// The release position becomes the new end. The two ends are swapped below so that
				// From is never greater than To.
				int offset = dotToOffset_(x, true);
				int newViewingOffsetFrom = adcDrawer_.newViewingOffsetFrom_;
				int newViewingOffsetTo = adcDrawer_.newViewingOffsetTo_;
				newViewingOffsetTo = offset;
				if (newViewingOffsetFrom > newViewingOffsetTo) {
					newViewingOffsetTo = newViewingOffsetFrom;
					newViewingOffsetFrom = offset;
				}
				int newViewingWidth = newViewingOffsetTo - newViewingOffsetFrom;
				// Enforces a minimum width of 30 samples. The shortfall is split, with the left
				// end taking the rounded-down half. Width 11: shortfall 19, From -= 9, To += 10.
				// Clamping to 0 or getSamples() can still leave the range narrower than 30.
				if (newViewingWidth < 30) {
					newViewingOffsetFrom -= (30 - newViewingWidth) / 2;
					if (newViewingOffsetFrom < 0) newViewingOffsetFrom = 0;
					newViewingOffsetTo += 30 - newViewingWidth - (30 - newViewingWidth) / 2;
					if (newViewingOffsetTo > adcData_.getSamples())
						newViewingOffsetTo = adcData_.getSamples();
				}
				setViewingRange_(newViewingOffsetFrom, newViewingOffsetTo);
			}
			// The preview range in the drawer is reset to -1 whether or not the range changed.
			adcDrawer_.newViewingOffsetFrom_ = -1;
			adcDrawer_.newViewingOffsetTo_ = -1;
			draggingOnMeasure_ = 0;
			// When no range change happened, the event is not consumed, so the vertical measure
			// and the context menu still get a chance.
			if (changingViewingRange) return true;
		}
		if (draggingOnVerticalMeasure_ > 0) {
			int viewingTop = adcData_.viewingTop_;
			int viewingBottom = adcData_.viewingBottom_;
			boolean changingViewingRangeV = draggingOnVerticalMeasure_ > 3;
			if (changingViewingRangeV) {
				int verticalOffset = positionToVerticalOffset_(y, draggingOnVerticalMeasureChannel_);
				int newViewingTop = adcDrawer_.newViewingTop_;
				int newViewingBottom = adcDrawer_.newViewingBottom_;
				newViewingBottom = verticalOffset;
				// Vertically, top holds the larger value, so the ends are swapped when top is
				// below bottom.
				if (newViewingTop < newViewingBottom) {
					newViewingBottom = newViewingTop;
					newViewingTop = verticalOffset;
				}
				int newViewingHeight = newViewingTop - newViewingBottom;
				// Enforces a minimum height of 60. Top takes the rounded-down half of the
				// shortfall and bottom takes the rest. Height 20: shortfall 40, top += 20, bottom
				// -= 20. Both ends are then clamped to the logical limits.
				if (newViewingHeight < 60) {
					newViewingTop += (60 - newViewingHeight) / 2;
					if (newViewingTop > adcData_.logicalHeighestTop_)
						newViewingTop = adcData_.logicalHeighestTop_;
					newViewingBottom -= 60 - newViewingHeight - (60 - newViewingHeight) / 2;
					if (newViewingBottom < adcData_.logicalLowestBottom_)
						newViewingBottom = adcData_.logicalLowestBottom_;
				}
				setViewingRangeV_(newViewingTop, newViewingBottom);
			}
			adcDrawer_.newViewingTop_ = -1;
			adcDrawer_.newViewingBottom_ = -1;
			draggingOnVerticalMeasure_ = 0;
			draggingOnVerticalMeasureChannel_ = -1;
			if (changingViewingRangeV) return true;
		}
		// Reached only when neither measure drag consumed the release.
		if (disableContextMenu_) return false;
		int cursorArea = adcDrawer_.getCursorArea(false);
		if (showMenu_(cursorArea, x, y)) return true;
		return false;
	}

	/**
	 * マウス左ボタンダブルクリック時の処理です．
	 *
	 * @param modifiers 修飾キーの状態です．
	 * @param x         マウスの x 座標です．
	 * @param y         マウスの y 座標です．
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseLeftButtonDoubleClicked(int modifiers, int x, int y) {
		if (disableMouseLeftButtonOperation_) return false;
		int cursorArea = adcDrawer_.getCursorArea(false);
		if (cursorArea >= 0 && cursorArea <= 4) {
			int strictCursorArea = adcDrawer_.getCursorArea(true);
			// 上位ビットは区間データの行番号 + 1
			if ((strictCursorArea >> 8) - 1 != -1) {
				int rowIndex = (strictCursorArea >> 8) - 1;
				int offset = dotToOffset_(x, true);
				// check returns -1 when no segment lies under the offset. In that case this falls
				// through to an ordinary drag.
				int index = adcDataSegment_[rowIndex].check(offset + 0);
				if (index != -1) {
					// Mode 3 marks a double-click on a segment, and mode 2 marks one elsewhere.
					// Only mode 2 records the modifiers. Restarting the timer drives timerFired
					// auto-scroll while dragging.
					dragging_ = 3;
					timer_.restart();
					return true;
				}
			}
			dragging_ = 2;
			draggingModifiers_ = modifiers;
			timer_.restart();
			return true;
		} else if (cursorArea == 5) {
			// Cycles the measure mode 0, 1, 2, 0.
			setMeasureMode((getMeasureMode() + 1) % 3);
			return true;
		}
		return false;
	}

	/**
	 * マウスが AdcViewer に入った時点の処理です．
	 *
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseEntered() {
		// Consumed with no action.
		return true;
	}

	/**
	 * マウスが AdcViewer から出た時点の処理です．
	 *
	 * @return イベントを処理した場合は true です．
	 */
	private boolean mouseExited() {
		// A position of -1, -1 marks the mouse as outside the component.
		adcDrawer_.setCursorPosition(-1, -1);
		redraw(2);
		return true;
	}

	/**
	 * タイマー発火時の処理です．
	 * カーソルが表示範囲外にある場合，表示範囲をスクロールして選択範囲を更新します．
	 *
	 * @return イベントを処理した場合は true です．
	 */
	private boolean timerFired() {
		int x = adcDrawer_.getCursorPositionX();
		// Acts only while the cursor is left of or right of the component. The view is shifted so
		// the edge follows the cursor, and the drag continues.
		if (x < 0 || x > width___) {
			int offset = dotToOffset_(x, true);
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			if (x < 0) {
				// Shifts the view by the gap between the cursor offset and the left edge, keeping
				// the width. Example: view 1000..2000 with cursor offset 900 gives delta -100, so
				// the view becomes 900..1900. The result is clamped to 0..getSamples().
				int delta = offset - viewingOffsetFrom;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				// The selection follows the new visible edge, not the offset beyond it.
				offset = viewingOffsetFrom;
			} else {
				int delta = offset - viewingOffsetTo;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
				offset = viewingOffsetTo;
			}
			if (dragging_ == 1 || dragging_ == 2) {
				int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
				int selectedOffsetTo = adcData_.selectedOffsetTo_;
				// Bit 8 of the modifiers saved at drag start selects which end moves. When it is
				// set, the start moves; otherwise the end moves.
				if ((draggingModifiers_ & 8) != 0) {
					setSelectedRange_(offset, selectedOffsetTo);
				} else {
					setSelectedRange_(selectedOffsetFrom, offset);
				}
			}
			if (draggingOnSegment_ != 0) {
				int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
				int selectedOffsetTo = adcData_.selectedOffsetTo_;
				// Clear high bit means the segment start is dragged. Set high bit means the
				// segment end is dragged.
				if ((draggingOnSegment_ & 0x80000000) == 0)
					selectedOffsetFrom = offset;
				else
					selectedOffsetTo = offset;
				setSelectedRange_(selectedOffsetFrom, selectedOffsetTo, selectedAdcDataSegmentRowIndex_);
				int index = getFocus(selectedAdcDataSegmentRowIndex_);
				// Offsets are converted to seconds. Example: offset 88200 at 44100 samples/s gives
				// 2.0.
				float startTime = (float) (selectedOffsetFrom + 0) / adcData_.getSamplesPerSec();
				float endTime = (float) (selectedOffsetTo + 0) / adcData_.getSamplesPerSec();
				if (adcDataSegment_[selectedAdcDataSegmentRowIndex_].setInfo(index, startTime, endTime, null, false)) {
					// Stores row + 1 so that 0 can mean no annotation undo target.
					undoTarget_ = 1 + selectedAdcDataSegmentRowIndex_;
					// The listener is told only when bit 0x2 of draggingOnSegment_ is clear.
					if ((draggingOnSegment_ & 0x2) == 0 && listener_ != null)
						listener_.attributeChanged(8388608, 0, 0);
				}
			}
			redraw();
		}
		return true;
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音開始時の処理です．
	 */
	public void recorderStarted() {

		// In recording mode 1, view mode 1 and the spectral guide are turned off for the
		// recording. recorderStopped restores them from the saved fields.
		if (getRecordingMode() == 1) {
			savedViewMode_ = getViewMode();
			if (savedViewMode_ == 1)
				setViewMode(0);
			savedSpectralGuideVisible_ = isSpectralGuideVisible();
			if (savedSpectralGuideVisible_)
				setSpectralGuideVisible(false);
		}
		slidingViewingRangeDisabledTime_ = 0;
		int selectedOffsetFrom = adcData_.selectedOffsetFrom_;
		int selectedOffsetTo = adcData_.selectedOffsetTo_;
		// clear runs with editing enabled, and the data is left non-editable while recording.
		adcData_.setEditable(true);
		adcData_.clear(adcDataSegment_);
		adcData_.setEditable(false);
		redraw();
		if (listener_ != null)
			listener_.recorderStarted();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音中の処理です．
	 */
	public void recorderProcessing() {
		int recordingOffsetFrom = adcRecorder_.getRecordingOffsetFrom();
		int recordingOffsetTo = adcRecorder_.getRecordingOffsetTo();
		// Nothing has been recorded yet, so nothing is updated.
		if (recordingOffsetTo == 0) return;
		if (isRecordingPausing()) {
			redraw();
			return;
		}
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		setSelectedRange_(recordingOffsetTo, recordingOffsetTo);
		if (!scrollingByScrollBar_ && slidingViewingRangeDisabledTime_ == 0) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			viewingOffsetFrom = recordingOffsetFrom;
			viewingOffsetTo = recordingOffsetTo;
			int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
			// The view follows at most the last 2 seconds of the recording. Example: at 48000
			// samples/s the width is capped at 96000, and From is floored at 0.
			if (viewingWidth > adcData_.getSamplesPerSec() * 2)
				viewingWidth = adcData_.getSamplesPerSec() * 2;
			viewingOffsetFrom = recordingOffsetTo - viewingWidth;
			viewingOffsetTo = recordingOffsetTo;
			if (viewingOffsetFrom < 0) viewingOffsetFrom = 0;
			setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
		}
		// The hold-off shrinks by 50 per callback and stops at 0. Auto-follow resumes when it
		// reaches 0.
		if (slidingViewingRangeDisabledTime_ > 0) {
			slidingViewingRangeDisabledTime_ -= 50;
			if (slidingViewingRangeDisabledTime_ < 0)
				slidingViewingRangeDisabledTime_ = 0;
		}
		if (listener_ != null)
			listener_.recorderProcessing();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音終了時の処理です．
	 */
	public void recorderStopped() {
		int recordingOffsetFrom = adcRecorder_.getRecordingOffsetFrom();
		int recordingOffsetTo = adcRecorder_.getRecordingOffsetTo();
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		setSelectedRange_(recordingOffsetFrom, recordingOffsetTo);
		int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
		int viewingOffsetTo = adcData_.viewingOffsetTo_;
		// Reapplies the current range after the sample count has grown.
		setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
		slidingViewingRangeDisabledTime_ = 0;
		// savedViewMode_ is reset so that a later stop does not switch the mode again.
		if (savedViewMode_ == 1) {
			setViewMode(savedViewMode_);
			savedViewMode_ = 0;
		}
		if (savedSpectralGuideVisible_) {
			setSpectralGuideVisible(savedSpectralGuideVisible_);
			savedSpectralGuideVisible_ = false;
		}
		// Shifts the first four segment rows by the recorded length. adcDataSegment_ must hold at
		// least four rows.
		for (int i = 0; i < 4; i++) {
			adcDataSegment_[i].insert(recordingOffsetFrom, recordingOffsetTo - recordingOffsetFrom);
		}
		redraw();
		refreshMenu_(lastMenu_);
		if (listener_ != null)
			listener_.recorderStopped();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音一時停止時の処理です．
	 */
	public void recorderPaused() {
		if (listener_ != null)
			listener_.recorderPaused();
	}

	/**
	 * {@link AdcRecorder}のリスナです．
	 * 録音再開時の処理です．
	 */
	public void recorderResumed() {
		if (listener_ != null)
			listener_.recorderResumed();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生開始時の処理です．
	 */
	public void playerStarted() {
		int playingOffsetFrom = adcPlayer_.getPlayingOffsetFrom();
		int playingOffsetTo = adcPlayer_.getPlayingOffsetTo();
		int playingOffset = adcPlayer_.getPlayingOffset();
		adcDrawer_.setPlayingOffset(playingOffset);
		int playingChannel = adcPlayer_.getPlayingChannel();
		adcDrawer_.setPlayingChannel(playingChannel);
		if (!scrollingByScrollBar_) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			// Recentres on the playing offset only when the playing range is not fully visible.
			// Example: view 1000..3000 has centre 2000, so playing at 5000 gives delta 3000 and a
			// view of 4000..6000, clamped to the data.
			if (playingOffsetFrom < viewingOffsetFrom || playingOffsetTo > viewingOffsetTo) {
				int delta = playingOffset - (viewingOffsetTo + viewingOffsetFrom) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		slidingViewingRangeDisabledTime_ = 0;
		redraw();
		if (listener_ != null)
			listener_.playerStarted();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生中の処理です．
	 */
	public void playerProcessing() {
		int playingOffsetFrom = adcPlayer_.getPlayingOffsetFrom();
		int playingOffsetTo = adcPlayer_.getPlayingOffsetTo();
		int playingOffset = adcPlayer_.getPlayingOffset();
		adcDrawer_.setPlayingOffset(playingOffset);
		// Unlike playerStarted, this also respects the auto-follow hold-off.
		if (!scrollingByScrollBar_ && slidingViewingRangeDisabledTime_ == 0) {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			if (playingOffsetFrom < viewingOffsetFrom || playingOffsetTo > viewingOffsetTo) {
				int delta = playingOffset - (viewingOffsetTo + viewingOffsetFrom) / 2;
				int viewingWidth = viewingOffsetTo - viewingOffsetFrom;
				if (delta > 0) {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetTo > adcData_.getSamples()) {
						viewingOffsetFrom = adcData_.getSamples() - viewingWidth;
						viewingOffsetTo = adcData_.getSamples();
					}
				} else {
					viewingOffsetFrom += delta;
					viewingOffsetTo += delta;
					if (viewingOffsetFrom < 0) {
						viewingOffsetFrom = 0;
						viewingOffsetTo = viewingWidth;
					}
				}
				setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		if (slidingViewingRangeDisabledTime_ > 0) {
			slidingViewingRangeDisabledTime_ -= 50;
			if (slidingViewingRangeDisabledTime_ < 0)
				slidingViewingRangeDisabledTime_ = 0;
		}
		redraw();
		if (listener_ != null)
			listener_.playerProcessing();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生停止時の処理です．
	 */
	public void playerStopped() {
		adcPlayer_.getPlayingOffsetFrom();
		adcPlayer_.getPlayingOffsetTo();
		int playingOffset = adcPlayer_.getPlayingOffset();
		adcDrawer_.setPlayingOffset(playingOffset);
		slidingViewingRangeDisabledTime_ = 0;
		redraw();
		refreshMenu_(lastMenu_);
		if (listener_ != null)
			listener_.playerStopped();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生中断時の処理です．
	 */
	public void playerPaused() {
		if (listener_ != null)
			listener_.playerPaused();
	}

	/**
	 * {@link AdcPlayer}のリスナです．
	 * 再生再開時の処理です．
	 */
	public void playerResumed() {
		if (listener_ != null)
			listener_.playerResumed();
	}

	/**
	 * {@link AdcData}のリスナです．
	 * 読み込み中の処理です．
	 */
	public void loading(int samples, int percentage, int state) {
		adcData_.setLoadedSamples(samples);
		if (listener_ != null)
			listener_.attributeChanged(16, state, percentage);
	}

	/**
	 * {@link AdcData}のリスナです．
	 * 読み込み終了時の処理です．
	 */
	public void loaded(int samples, int percentage, int state) {
		adcData_.setSamples(samples);
		// Integer.MAX_VALUE marks every sample as loaded.
		adcData_.setLoadedSamples(Integer.MAX_VALUE);
		scrollBar_.setMaxValues(0, adcData_.getSamples());
		if (zoomFullOnLoaded_) {
			setViewingRange_(0, adcData_.getSamples());
		} else {
			int viewingOffsetFrom = adcData_.viewingOffsetFrom_;
			int viewingOffsetTo = adcData_.viewingOffsetTo_;
			setViewingRange_(viewingOffsetFrom, viewingOffsetTo);
			// Integer.MAX_VALUE means the end was not set. Values are in seconds. Example: 2 at
			// 44100 samples/s gives offset 88200.
			if (viewingRangeOnLoaded_0_ != Integer.MAX_VALUE
					|| viewingRangeOnLoaded_1_ != Integer.MAX_VALUE) {
				if (viewingRangeOnLoaded_0_ != Integer.MAX_VALUE)
					viewingOffsetFrom = adcData_.getSamplesPerSec() * viewingRangeOnLoaded_0_;
				if (viewingRangeOnLoaded_1_ != Integer.MAX_VALUE)
					viewingOffsetTo = adcData_.getSamplesPerSec() * viewingRangeOnLoaded_1_;
				setViewingRange(viewingOffsetFrom, viewingOffsetTo);
			}
		}
		if (listener_ != null)
			listener_.attributeChanged(4194320, state, percentage);
	}

	/**
	 * {@link AdcScrollBar}のリスナです．
	 * スクロールバーの値が変更された場合の処理です．
	 */
	public void scrollBarChanged(AdcScrollBar scrollBar, int type, int position) {
		if (scrollBar == scrollBar_) {
			// Types -1 to -4 are passed on as step codes. Any other type scrolls to the absolute
			// position.
			if (type == -1)
				scroll_(-1);
			else if (type == -2)
				scroll_(-2);
			else if (type == -3)
				scroll_(-3);
			else if (type == -4)
				scroll_(-4);
			else
				scroll_(0, position);
		} else if (scrollBar == verticalScrollBar_) {
			if (type == -1)
				scrollV_(-1);
			else if (type == -2)
				scrollV_(-2);
			else if (type == -3)
				scrollV_(-3);
			else if (type == -4)
				scrollV_(-4);
			else
				scrollV_(0, adcData_.logicalHeighestTop_ - position);
		}
	}

	/**
	 * カーソルの形状を変更します．
	 *
	 * @param cursorPointer カーソルの形状です．
	 */
	private void setCursorPointer_(int cursorPointer) {
		// Nothing happens when the shape is unchanged. 0 passes null, which makes the component
		// use its parent's cursor. An unknown value is stored but leaves the cursor as it was.
		if (cursorPointer_ != cursorPointer) {
			cursorPointer_ = cursorPointer;
			switch (cursorPointer_) {
				case 0:
					setCursor(null);
					break;
				case 1:
					setCursor(cursorPointerWestEastArrow_);
					break;
				case 2:
					setCursor(cursorPointerL_);
					break;
				case 3:
					setCursor(cursorPointerR_);
					break;
				default:
					break;
			}
		}
	}
}
