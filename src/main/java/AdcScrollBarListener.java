/**
 * Receives bar changes: state 0 with a new start, or trough states -3/-4.
 */
interface AdcScrollBarListener {
    public void scrollBarChanged(AdcScrollBar scrollBar, 
                int state, int value);
}
