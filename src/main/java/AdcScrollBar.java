/*
 * Draws a scroll bar inside a rectangle of an AdcViewer and turns mouse presses, drags and timer
 * ticks into calls on one AdcScrollBarListener. The setters store the bounds, the whole value
 * range and the visible range, clear calculated_ and ask the viewer to repaint. draw then
 * recomputes the grip rectangle when needed before it paints the border, the two trough parts and
 * the grip. A press on the grip starts a drag that mouseMoved turns into a new visible range. A
 * press on the trough starts the viewer's timer, and timerFired repeats that notification until
 * mouseLeftButtonReleased clears the state and stops the timer.
 */
import java.awt.Color;
import java.awt.Graphics;

class AdcScrollBar {
    /**
     * draw treats any orientation other than HORIZONTAL as vertical, while the press and timer hit
     * tests check each constant by name.
     */
    static final int VERTICAL = 0;
    static final int HORIZONTAL = 1;
    
    /**
     * At most one listener; while it is null, state changes are still tracked but nobody is told.
     */
    private AdcScrollBarListener listener_ = null;
    // スクロールバーに関係する情報
    private AdcViewer adcViewer_;
    private int orientation_;
    /**
     * True only when both sides are at least 5 pixels; otherwise draw paints nothing and sets the
     * grip fields to -1.
     */
    private boolean region_;
    private int left_;
    private int top_;
    private int width_;
    private int height_;
    /**
     * Grip rectangle in the same coordinates as left_ and top_; draw recomputes it when
     * calculated_ is false, and mouseMoved moves it directly while the grip is dragged.
     */
    private int gripLeft_;
    private int gripTop_;
    private int gripWidth_;
    private int gripHeight_;
    
    // マウスボタンのドラッグ処理に関係する情報
    private int dragging_;
    /**
     * dragging_ is 0 when idle, 1 while the grip is dragged, -3 while the trough before the grip
     * is held and -4 for the trough after it; -3 and -4 are also passed to the listener as the
     * state. draggingGap_ is the offset from the pointer to the grip's leading edge at the press,
     * so the grip keeps that offset instead of jumping to the pointer.
     */
    private int draggingGap_;
    // タイマーイベントの処理に関係する情報
    private int x_;
    /**
     * Last pointer position seen by mouseMoved; timerFired takes no coordinates and tests this
     * stored position.
     */
    private int y_;
    
    // スクロールバー表示に関係する情報
    private boolean calculated_;
    /**
     * Value ranges are plain ints with no ordering check; draw only scales the grip when
     * maxValueTo_ is greater than maxValueFrom_. calculated_ is cleared by every setter so that
     * the next draw rebuilds the grip.
     */
    private int maxValueFrom_;
    private int maxValueTo_;
    private int currentValueFrom_;
    private int currentValueTo_;
    /**
     * Defaults are a dark background, a lighter grey highlight for a held trough, a white border
     * and a grey grip; setColor replaces them by name.
     */
    private Color backgroundColor_;
    private Color hilightBackgroundColor_;
    private Color borderColor_;
    private Color gripColor_;
    
    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer   スクロールバーを保持するAdcViewerオブジェクト
     * @param orientation スクロールバーの向き
     */
    AdcScrollBar(AdcViewer adcViewer, int orientation) {
        adcViewer_ = adcViewer;
        orientation_ = orientation;
        region_ = false;
        left_ = 0;
        top_ = 0;
        width_ = 0;
        height_ = 0;
        gripLeft_ = 0;
        gripTop_ = 0;
        gripWidth_ = 0;
        gripHeight_ = 0;
        
        dragging_ = 0;
        draggingGap_ = 0;
        x_ = 0;
        y_ = 0;
        
        // Starting uncalculated makes the first draw compute the grip from the values set before
        // it.
        calculated_ = false;
        maxValueFrom_ = 0;
        maxValueTo_ = 0;
        currentValueFrom_ = 0;
        currentValueTo_ = 0;
        backgroundColor_ = new Color(0, 0, 0);
        hilightBackgroundColor_ = new Color(64, 64, 64);
        borderColor_ = new Color(255, 255, 255);
        gripColor_ = new Color(160, 160, 160);
    }
    
    /**
     * Returns the listener being replaced, so a caller can put it back later.
     */
    AdcScrollBarListener setListener(AdcScrollBarListener listener) {
        AdcScrollBarListener oldListener = listener_;
        listener_ = listener;
        return oldListener;
    }
    
    AdcScrollBarListener getListener() {
        return listener_;
    }
    
    /**
     * スクロールバーの表示領域を設定します。
     *
     * @param left   表示領域の左端
     * @param top    表示領域の上端
     * @param width  表示領域の幅
     * @param height 表示領域の高さ
     */
    void setBounds(int left, int top, int width, int height) {
        // Five pixels leaves room for the two-pixel frame on each side plus at least one pixel of
        // trough.
        region_ = (width >= 5) && (height >= 5);
        left_ = left;
        top_ = top;
        width_ = width;
        height_ = height;
        
        // Only marks the grip as stale and requests a repaint; the grip is recomputed on the next
        // draw.
        calculated_ = false;
        redraw();
    }
    
    /**
     * スクロールバーで表す値の全体の範囲を設定します。
     *
     * @param maxValueFrom 全体の範囲の最小値
     * @param maxValueTo   全体の範囲の最大値
     */
    void setMaxValues(int maxValueFrom, int maxValueTo) {
        maxValueFrom_ = maxValueFrom;
        maxValueTo_ = maxValueTo;
        
        calculated_ = false;
        redraw();
    }
    
    /**
     * スクロールバーで表す値の現在の範囲を設定します。
     *
     * @param currentValueFrom 現在の範囲の最小値
     * @param currentValueTo   現在の範囲の最大値
     */
    void setCurrentValues(int currentValueFrom, int currentValueTo) {
        currentValueFrom_ = currentValueFrom;
        currentValueTo_ = currentValueTo;
        
        calculated_ = false;
        redraw();
    }
    
    /**
     * スクロールバーの色を設定します。
     *
     * @param name 色の種類
     * @param color 色
     */
    void setColor(String name, Color color) {
        // Unknown names are silently ignored; a null name throws NullPointerException from equals.
        if (name.equals("background")) {
            backgroundColor_ = color;
        }
        else if (name.equals("hilightBackground")) {
            hilightBackgroundColor_ = color;
        }
        else if (name.equals("border")) {
            borderColor_ = color;
        }
        else if (name.equals("grip")) {
            gripColor_ = color;
        }
    }
    
    /**
     * スクロールバーの色を参照します。
     *
     * @param name 色の種類
     * @return 色
     */
    Color getColor(String name) {
        if (name.equals("background")) {
            return backgroundColor_;
        }
        else if (name.equals("hilightBackground")) {
            return hilightBackgroundColor_;
        }
        else if (name.equals("border")) {
            return borderColor_;
        }
        else if (name.equals("grip")) {
            return gripColor_;
        }
        else {
            // Unknown names give null rather than a default color.
            return null;
        }
    }
    
    /**
     * スクロールバーを描画します。
     *
     * @param graphics 描画先のグラフィックオブジェクト
     */
    void draw(Graphics graphics) {
        // スクロールバー要素の再計算を行う
        if (!calculated_) {
            // Set first so that later draws reuse the grip until a setter clears the flag again.
            calculated_ = true;
            
            if (region_) {
                if (orientation_ == HORIZONTAL) {
                    int gripWidth;
                    int gripLeft;
                    if (maxValueTo_ - maxValueFrom_ > 0) {
                        // Grip length is the trough length, which is the width minus two pixels
                        // per side, scaled by the visible share of the whole range. The long cast
                        // keeps the product from overflowing int. Example: width_ 104 gives a
                        // trough of 100; with a range of 0..1000 and a visible range of 200..300
                        // the grip is 100*100/1000 = 10 pixels wide, and the 8-pixel minimum keeps
                        // a tiny visible range clickable.
                        gripWidth = (int)((long)(width_ - 2 - 2) 
                                * (currentValueTo_ - currentValueFrom_) 
                                / (maxValueTo_ - maxValueFrom_));
                        if (gripWidth < 8) gripWidth = 8;
                        else if (gripWidth > width_ - 2 - 2) 
                                gripWidth = width_ - 2 - 2;
                        // Same example: gripLeft is left_ + 2 + 100*200/1000 = left_ + 22.
                        gripLeft = (int)(left_ + 2 + (long)(width_ - 2 - 2) 
                                * (currentValueFrom_ - maxValueFrom_) 
                                / (maxValueTo_ - maxValueFrom_));
                        // Clamps the grip into the trough, which matters when the 8-pixel minimum
                        // or an out-of-range current value would push it past either end.
                        if (gripLeft < left_ + 2) gripLeft = left_ + 2;
                        else if (gripLeft > left_ + width_ - 2 - gripWidth)
                        gripLeft = left_ + width_ - 2 - gripWidth;
                    }
                    else {
                        // With an empty or inverted whole range the grip has zero length at the
                        // trough start, so the whole trough paints as background.
                        gripWidth = 0;
                        gripLeft = left_ + 2;
                    }
                    
                    gripLeft_ = gripLeft;
                    // Across the bar, the grip fills the trough between the two-pixel frames.
                    gripTop_ = top_ + 2;
                    gripWidth_ = gripWidth;
                    gripHeight_ = height_ - 2 - 2;
                }
                else {
                    int gripHeight;
                    int gripTop;
                    if (maxValueTo_ - maxValueFrom_ > 0) {
                        // Vertical version of the same scaling, clamped to at least 8 pixels and
                        // at most the trough height.
                        gripHeight = (int)((long)(height_ - 2 - 2) 
                                * (currentValueTo_ - currentValueFrom_) 
                                / (maxValueTo_ - maxValueFrom_));
                        if (gripHeight < 8) gripHeight = 8;
                        else if (gripHeight > height_ - 2 - 2) 
                                gripHeight = height_ - 2 - 2;
                        gripTop = (int)(top_ + 2 + (long)(height_ - 2 - 2) 
                                * (currentValueFrom_ - maxValueFrom_) 
                                / (maxValueTo_ - maxValueFrom_));
                        // Keeps the grip inside the vertical trough.
                        if (gripTop < top_ + 2) gripTop = top_ + 2;
                        else if (gripTop > top_ + height_ - 2 - gripHeight)
                        gripTop = top_ + height_ - 2 - gripHeight;
                    }
                    else {
                        gripHeight = 0;
                        gripTop = top_ + 2;
                    }
                    
                    gripLeft_ = left_ + 2;
                    gripTop_ = gripTop;
                    gripWidth_ = width_ - 2 - 2;
                    gripHeight_ = gripHeight;
                }
            }
            else {
                // -1 marks that no grip exists because the region is too small; draw skips
                // painting in that case.
                gripLeft_ = -1;
                gripTop_ = -1;
                gripWidth_ = -1;
                gripHeight_ = -1;
            }
        }
        
        // スクロールバーを描画する
        if (region_) {
            graphics.setColor(borderColor_);
            // AWT drawRect covers width+1 by height+1 pixels, so the minus one keeps the outline
            // inside the bounds.
            graphics.drawRect(left_, top_, width_ - 1, height_ - 1);
            graphics.setColor(backgroundColor_);
            // Second ring, in the background color, forms the inner edge of the two-pixel frame.
            graphics.drawRect(left_ + 1, top_ + 1, 
                    width_ - 2 - 1, height_ - 2 - 1);
            if (orientation_ == HORIZONTAL) {
                // The trough is split at the grip: the part before it runs from the frame to
                // gripLeft_ and is highlighted while dragging_ is -3.
                int left = left_ + 2;
                int right = gripLeft_;
                
                graphics.setColor(dragging_ == -3 ? hilightBackgroundColor_ : backgroundColor_);
                graphics.fillRect(left, top_ + 2, right - left, height_ - 2 - 2);
                
                // The part after the grip runs to the inner frame edge and is highlighted while
                // dragging_ is -4.
                left = gripLeft_ + gripWidth_;
                right = left_ + (width_ - 2);
                
                graphics.setColor(dragging_ == -4 ? hilightBackgroundColor_
                        : backgroundColor_);
                graphics.fillRect(left, top_ + 2, right - left, height_ - 2 - 2);
            }
            else {
                // Vertical split: above the grip is highlighted for -3, below it for -4.
                int top = top_ + 2;
                int bottom = gripTop_;
                
                graphics.setColor(dragging_ == -3 ? hilightBackgroundColor_ 
                        : backgroundColor_);
                graphics.fillRect(left_ + 2, top, width_ - 2 - 2, bottom - top);
                
                top = gripTop_ + gripHeight_;
                bottom = top_ + (height_ - 2);
                
                graphics.setColor(dragging_ == -4 ? hilightBackgroundColor_ 
                        : backgroundColor_);
                graphics.fillRect(left_ + 2, top, width_ - 2 - 2, bottom - top);
            }
            // Grip painted last, over the trough.
            graphics.setColor(gripColor_);
            graphics.fillRect(gripLeft_, gripTop_, gripWidth_, gripHeight_);
        }
    }
    
    /**
     * スクロールバーを再描画します。
     */
    void redraw() {
        // Only asks the owning viewer to repaint; no painting happens here.
        adcViewer_.repaint();
    }
    
    /**
     * マウスホイールの回転を処理します。
     *
     * @param modifiers 修飾キーの状態
     * @param delta     回転した分の表現
     * @param x         マウス座標X
     * @param y         マウス座標Y
     *
     * @return true ならマウスホイールの処理が行われたことを表します
     */
    boolean mouseWheelRotated(int modifiers, int delta, int x, int y) {
        // Wheel input is never consumed by the bar.
        return false;
    }
    
    /**
     * マウスの左ボタンが押された処理を行います。
     *
     * @param modifiers 修飾キーの状態
     * @param x         マウス座標X
     * @param y         マウス座標Y
     *
     * @return true ならマウスボタンの処理が行われたことを表します
     */
    boolean mouseLeftButtonPressed(int modifiers, int x, int y) {
        // マウスがスクロールバー内に無ければ、他のコントロールの処理を行う。
        if ((x >= left_) && (x < left_ +  width_) && (y >= top_) 
                && (y < top_ +  height_)) {

            // グリップのドラッグ処理を行う
            if ((x >= gripLeft_) && (x < gripLeft_ + gripWidth_) 
                    && (y >= gripTop_) && (y < gripTop_ + gripHeight_)) {
                // Example: gripLeft_ 50 and a press at x 55 give a gap of -5, so a later move to x
                // 80 puts the grip at 75.
                dragging_ = 1;
                if (orientation_ == HORIZONTAL)
                    draggingGap_ = gripLeft_ - x;
                else
                    draggingGap_ = gripTop_ - y;
            }
            // グリップ以外をクリックした時の処理を行う
            else if (((orientation_ == HORIZONTAL)
                            && (x < gripLeft_)) || ((orientation_ == VERTICAL)
                            && (y < gripTop_))) {
                // Press before the grip: highlights that part, starts the repeat timer and reports
                // -3 once at once; timerFired sends the repeats.
                dragging_ = -3;
                redraw();
                adcViewer_.startTimer();
                if (listener_ != null) {
                    listener_.scrollBarChanged(this, dragging_, 0);
                }
            } else if (((orientation_ == HORIZONTAL)
                            && (x >= gripLeft_ + gripWidth_)) || ((orientation_ == VERTICAL)
                            && (y >= gripTop_ + gripHeight_))) {
                // Press after the grip: the same path with state -4.
                dragging_ = -4;
                redraw();
                adcViewer_.startTimer();
                if (listener_ != null) {
                    listener_.scrollBarChanged(this, dragging_, 0);
                }
            }
            // Any press inside the bar is consumed, even one that starts nothing.
            return true;
        }
        return false;
    }
    
    /**
     * マウスが移動された処理を行います。
     *
     * @param modifiers 修飾キーの状態
     * @param x         マウス座標X
     * @param y         マウス座標Y
     *
     * @return true ならマウスボタンの処理が行われたことを表します
     */
    boolean mouseMoved(int modifiers, int x, int y) {
        // Stored on every move, whether or not a drag is active, so timerFired sees the current
        // pointer.
        x_ = x;
        y_ = y;
        
        if (dragging_ == 1) {
            // マウスの移動量に基づいて表示範囲に対応するグリップの座標を求める
            if (orientation_ == HORIZONTAL) {
                int gripWidth = gripWidth_;
                // The grip keeps its length; only its start follows the pointer plus the gap,
                // clamped to the trough.
                int gripLeft = x + draggingGap_;
                
                if (gripLeft < left_ + 2) gripLeft = left_ + 2;
                else if (gripLeft > left_ + width_ - 2 - gripWidth)
                        gripLeft = left_ + width_ - 2 - gripWidth;
                
                gripLeft_ = gripLeft;
                gripWidth_ = gripWidth;
            }
            else {
                int gripHeight = gripHeight_;
                int gripTop = y + draggingGap_;
                
                if (gripTop < top_ + 2) gripTop = top_ + 2;
                else if (gripTop > top_ + height_ - 2 - gripHeight)
                        gripTop = top_ + height_ - 2 - gripHeight;
                
                gripTop_ = gripTop;
                gripHeight_ = gripHeight;
            }
            
            // グリップの位置に従って、新しい表示範囲の最小値を計算する
            if (orientation_ == HORIZONTAL) {
                // The visible span stays fixed while the start is derived from the grip position.
                // A grip at the far end snaps the start to maxValueTo_ minus the span, so the last
                // data is shown despite integer truncation or the 8-pixel minimum.
                int currentValueRange = currentValueTo_ - currentValueFrom_;
                
                // グリップが右端にある時には、
                // 表示範囲の最小値を最後のデータに合わせる
                if (gripLeft_ + gripWidth_ == left_ + width_ - 2) {
                    currentValueFrom_ 
                            = maxValueTo_ - currentValueRange;
                }
                // グリップがそれ以外の位置にある時には、
                // 表示範囲の最小値をセットされたデータの範囲内に収まるようにする
                else {
                    // Example: with a trough of 100, a range of 0..1000 and a grip 37 pixels into
                    // the trough, the start becomes 1000*37/100 = 370. A trough of zero or
                    // negative length falls back to maxValueFrom_.
                    if (width_ - 2 - 2 > 0)
                        currentValueFrom_ = (int)(maxValueFrom_
                                + (long)(maxValueTo_ - maxValueFrom_)
                                        * (gripLeft_ - (left_ + 2))
                                / (width_ - 2 - 2));
                    else 
                        currentValueFrom_ = maxValueFrom_;
                }
                currentValueTo_ = currentValueFrom_ + currentValueRange;
            }
            else {
                int currentValueRange = currentValueTo_ - currentValueFrom_;
                
                // グリップが下端にある時には、
                // 表示範囲の最小値を最後のデータに合わせる
                if (gripTop_ + gripHeight_ == top_ + height_ - 2) {
                    // Vertical version: a grip at the bottom snaps the start to maxValueTo_ minus
                    // the span.
                    currentValueFrom_ = maxValueTo_ - currentValueRange;
                }
                // グリップがそれ以外の位置にある時には、
                // 表示範囲の最小値をセットされたデータの範囲内に収まるようにする
                else {
                    // Same proportional mapping as the horizontal case, done in long.
                    if (height_ - 2 - 2 > 0)
                        currentValueFrom_ = (int)(maxValueFrom_
                                + (long)(maxValueTo_ - maxValueFrom_)
                                * ((long)(gripTop_ - (top_ + 2)))
                                / (height_ - 2 - 2));
                    else
                        currentValueFrom_ = maxValueFrom_;
                }
                currentValueTo_ = currentValueFrom_ + currentValueRange;
            }
            
            // The listener gets state 0 with the new start value; the end is the start plus the
            // unchanged span.
            redraw();
            if (listener_ != null) {
                listener_.scrollBarChanged(this, 0, currentValueFrom_);
            }
            return true;
        }
        else if (dragging_ < 0) {
        }
        // Moves while idle or while a trough is held are not consumed.
        return false;
    }
    
     /**
      * 左ボタンが離された時の処理を行います。
     *
     * @param modifiers 修飾キーの状態
     * @param x         マウス座標X
     * @param y         マウス座標Y
      *
      * @return true ならマウスボタンの処理が行われたことを表します
      */
    boolean mouseLeftButtonReleased(int modifiers, int x, int y) {
        // Ending a grip drag sends no notification, because each move already reported its
        // position.
        if (dragging_ == 1) {
            dragging_ = 0;
            return true;
        }
        else if (dragging_ < 0) {
            // Ending a trough press clears the highlight and stops the timer that drives the
            // repeats.
            dragging_ = 0;
            redraw();
            adcViewer_.stopTimer();
            return true;
        }
        return false;
    }
    
     /**
      * タイマーイベントの処理を行います。
      *
      * @return true ならタイマーイベントの処理が行われたことを示します。
      */
    boolean timerFired() {
        // Uses the last position stored by mouseMoved, so the repeats follow the pointer while the
        // button is held.
        int x = x_;
        int y = y_;
                
        // A repeat is sent only while the pointer is inside the bar and still on the held side of
        // the grip as last computed, so repeats stop once the grip reaches the pointer.
        if (dragging_ < 0) {
            if ((x >= left_) && (x < left_ + width_) 
                    && (y >= top_) && (y < top_ + height_)) {
                if ((dragging_ == -3)
                        && (((orientation_ == HORIZONTAL)
                                && (x < gripLeft_))
                                || ((orientation_ == VERTICAL)
                                && (y < gripTop_)))) {
                    if (listener_ != null) {
                        listener_.scrollBarChanged(this, dragging_, 0);
                    }
                }
                else if ((dragging_ == -4)
                        && (((orientation_ == HORIZONTAL)
                                && (x >= gripLeft_ + gripWidth_))
                                || ((orientation_ == VERTICAL)
                                && (y >= gripTop_ + gripHeight_)))) {
                    if (listener_ != null) {
                        listener_.scrollBarChanged(this, dragging_, 0);
                    }
                }
            }
            // Every tick during a trough press counts as handled, even when no repeat was sent.
            return true;
        }
        
        return false;
    }
}
