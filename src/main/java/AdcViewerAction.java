import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * One action type serves plain commands, integer choices, two-name toggles and float choices;
 * every event is passed on to the owning viewer.
 */
class AdcViewerAction extends AbstractAction {
    private AdcViewer adcViewer_;
    private String names_[];
    private int value_;
    private float floatValue_;

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param name   アクションの名前(キーストロークの表示などに用いられる名前)
     */
    AdcViewerAction(AdcViewer adcViewer, String name) {
        adcViewer_ = adcViewer;
        putValue(NAME, name);
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param name        アクションの名前(キーストロークの表示などに用いられる名前)
     * @param mnemonicKey アクションのマネモニック
     */
    AdcViewerAction(AdcViewer adcViewer, String name, int mnemonicKey) {
        adcViewer_ = adcViewer;
        putValue(NAME, name);
        putValue(MNEMONIC_KEY, new Integer(mnemonicKey));
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer             アクションを保持するAdcViewerオブジェクト
     * @param name                     アクションの名前(キーストロークの表示などに用いられる名前)
     * @param mnemonicKey              アクションのマネモニック
     * @param displayedMnemonicIndex   名前の中でマネモニックとして表示する文字の位置
     */
    AdcViewerAction(AdcViewer adcViewer, String name, int mnemonicKey, 
                int displayedMnemonicIndex) {
        adcViewer_ = adcViewer;
        putValue(NAME, name);
        putValue(MNEMONIC_KEY, new Integer(mnemonicKey));
        putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY,
                        new Integer(displayedMnemonicIndex));
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param value   アクションが持つ値
     * @param name    アクションの名前(キーストロークの表示などに用いられる名前)
     */
    AdcViewerAction(AdcViewer adcViewer, int value, String name) {
        adcViewer_ = adcViewer;
        value_ = value;
        putValue(NAME, name);
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param value       アクションが持つ値
     * @param name        アクションの名前(キーストロークの表示などに用いられる名前)
     * @param mnemonicKey アクションのマネモニック
     */
    AdcViewerAction(AdcViewer adcViewer, int value, String name, 
                       int mnemonicKey) {
        adcViewer_ = adcViewer;
        value_ = value;
        putValue(NAME, name);
        putValue(MNEMONIC_KEY, new Integer(mnemonicKey));
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param value   アクションが持つ値
     * @param name0   値が偶数の時のアクションの名前
     * @param name1   値が奇数の時のアクションの名前
     */
    AdcViewerAction(AdcViewer adcViewer, int value, 
                String name0, String name1) {
        // With two names the displayed name follows the value's parity: even values show name0,
        // odd values show name1, so 3 shows name1.
        adcViewer_ = adcViewer;
        names_ = new String[2];
        names_[0] = name0;
        names_[1] = name1;
        value_ = value;
        // A negative value gives a negative remainder in Java and would index outside the array,
        // so values are expected to be zero or more.
        putValue(NAME, names_[value_ % names_.length]);
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param value       アクションが持つ値
     * @param name0       値が偶数の時のアクションの名前
     * @param name1       値が奇数の時のアクションの名前
     * @param mnemonicKey アクションのマネモニック
     */
    AdcViewerAction(AdcViewer adcViewer, int value, 
                        String name0, String name1,
                        int mnemonicKey) {
        adcViewer_ = adcViewer;
        names_ = new String[2];
        names_[0] = name0;
        names_[1] = name1;
        value_ = value;
        putValue(NAME, names_[value_ % names_.length]);
        putValue(MNEMONIC_KEY, new Integer(mnemonicKey));
    }

    /**
     * コンストラクタです。オブジェクトの初期化を行います。
     *
     * @param adcViewer アクションを保持するAdcViewerオブジェクト
     * @param floatValue アクションが持つ値
     * @param name    アクションの名前(キーストロークの表示などに用いられる名前)
     */
    AdcViewerAction(AdcViewer adcViewer, float floatValue, String name) {
        adcViewer_ = adcViewer;
        floatValue_ = floatValue;
        putValue(NAME, name);
    }

    /**
     * アクションに選択された状態を設定します。
     *
     * @param selected アクションの選択された状態
     */
    void setSelected(boolean selected) {
        // Storing SELECTED_KEY lets Swing check boxes and radio buttons bound to this action show
        // the selection.
        putValue(Action.SELECTED_KEY, new Boolean(selected));
    }

    /**
     * アクションの値に従って、選択された状態を設定します。
     *
     * @param value アクションの選択された状態を設定するのに用いられる値
     */
    void setSelected(int value) {
        // Several actions that share a setting each hold one value; passing the current setting to
        // all of them selects only the matching one.
        putValue(Action.SELECTED_KEY, new Boolean(value == value_));
    }

    /**
     * アクションの値(float)に従って、選択された状態を設定します。
     *
     * @param floatValue アクションの選択された状態を設定するのに用いられる値
     */
    void setSelected(float floatValue) {
        // Float values are compared exactly, so the setting must be the same float value the
        // action was built with.
        putValue(Action.SELECTED_KEY,
                                 new Boolean(floatValue == floatValue_));
    }

    /**
     * アクションの選択された状態を返します。
     *
     * @return アクションの選択された状態
     */
    boolean isSelected() {
        // SELECTED_KEY is only present after a setSelected call; before that getValue yields null
        // and unboxing it throws.
        return ((Boolean)getValue(Action.SELECTED_KEY)).booleanValue();
    }

    /**
     * アクションの値を設定します。
     *
     * @param SelectedValue アクションの値
     */
    void setSelectedValue(int SelectedValue) {
        // For two-name actions the displayed name is refreshed to match the new value's parity;
        // other actions keep their name.
        value_ = SelectedValue;
        if (names_ != null) {
            putValue(NAME, names_[value_ % names_.length]);
        }
    }

    /**
     * アクションの値を返します。
     *
     * @return アクションの値
     */
    int getSelectedValue() {
        return value_;
    }

    /**
     * アクションの値(float)を返します。
     *
     * @return アクションの値(float)
     */
    float getSelectedFloatValue() {
        return floatValue_;
    }

    /**
     * アクションの処理を行います。
     *
     * @param ae アクションを表すイベントオブジェクト
     */
    public void actionPerformed(ActionEvent ae) {
        // All actions are handled in one place by the viewer, which tells them apart through the
        // event.
        adcViewer_.actionPerformed(ae);
    }
}
