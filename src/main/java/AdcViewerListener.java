/**
 * AdcViewerオブジェクトの各種状態の変化をアプレットやアプリケーション
 * のプログラムに通知するリスナーです。
 */
public interface AdcViewerListener {
    // データの表現形式
    public final static int ATTRIBUTE_FILEFORMAT = 0x00000001;
    // 音声データに関する情報
    public final static int ATTRIBUTE_SAMPLESPERSEC = 0x00000002;
    /**
     * Each attribute is a separate bit so several changes can be reported together in one
     * attributeChanged call by OR-ing them.
     */
    public final static int ATTRIBUTE_BITSPERSAMPLE = 0x00000004;
    public final static int ATTRIBUTE_CHANNELS = 0x00000008;
    public final static int ATTRIBUTE_SAMPLES = 0x00000010;
    // 表示モード
    public final static int ATTRIBUTE_VIEWMODE = 0x00000020;
    public final static int ATTRIBUTE_MEASUREMODE = 0x00000040;
    // 測定カーソルの位置
    public final static int ATTRIBUTE_MEASURE = 0x00000080;
    // メータの値
    public final static int ATTRIBUTE_METER = 0x00000100;
    // 表示領域に関する情報
    public final static int ATTRIBUTE_CURSORGUIDE = 0x00000200;
    public final static int ATTRIBUTE_TIMESAMPLESGUIDE = 0x00000400;
    public final static int ATTRIBUTE_SPECTRALGUIDE = 0x00000800;
    public final static int ATTRIBUTE_OUTLINEGUIDE = 0x00001000;
    public final static int ATTRIBUTE_SEGMENTGUIDE = 0x00002000;
    public final static int ATTRIBUTE_SEGMENTGUIDERANGE = 0x00004000;
    public final static int ATTRIBUTE_SEGMENTGUIDETEXTSIZELEVEL = 0x00008000;
    // 表示位置
    public final static int ATTRIBUTE_HOTSPOT = 0x00010000;
    // スクロールバーの状態
    public final static int ATTRIBUTE_SCROLLBAR = 0x00020000;
    /**
     * The vertical bar has its own flag, separate from the horizontal one, so a listener can tell
     * which bar changed.
     */
    public final static int ATTRIBUTE_VERTICALSCROLLBAR = 0x00040000;
    // 色のテーマとその詳細
    public final static int ATTRIBUTE_COLORTHEME = 0x00080000;
    public final static int ATTRIBUTE_COLOR = 0x00100000;
    // 選択されたチャネルと区間
    public final static int ATTRIBUTE_SELECTEDCHANNEL = 0x00200000;
    public final static int ATTRIBUTE_SELECTEDRANGE = 0x00400000;
    // セグメントの情報の変化
    public final static int ATTRIBUTE_SEGMENTINFO = 0x00800000;
    /**
     * Focus change is reported apart from segment contents so a listener can react to selection
     * alone.
     */
    public final static int ATTRIBUTE_SEGMENTFOCUS = 0x01000000;
    // 録音に関する情報の変化
    public final static int ATTRIBUTE_RECORDINGDEVICE = 0x02000000;
    public final static int ATTRIBUTE_RECORDINGGAINCONTROL = 0x04000000;
    // 再生に関する情報の変化
    public final static int ATTRIBUTE_PLAYINGDEVICE = 0x08000000;
    public final static int ATTRIBUTE_PLAYINGLOOP = 0x10000000;
    public final static int ATTRIBUTE_PLAYINGVOLUME = 0x20000000;
    public final static int ATTRIBUTE_PLAYINGVOLUMEBALANCE = 0x40000000;
    /**
     * This constant uses the sign bit, so it is negative as an int; test it with a bit mask rather
     * than a comparison with zero.
     */
    public final static int ATTRIBUTE_PLAYINGSPEED = 0x80000000;

    /**
     * AdcViewerオブジェクトの各種状態の変化をリスナーに通知します。
     *
     * @param viewerAttributes 変更されたAdcViewerのアトリビュート
     * @param value 変更に関する値
     * @param state アトリビュートの変更された詳細
     */
    public void attributeChanged(int viewerAttributes, int value, int state);
    /*
     * viewerAttributes の内容
     *
     *     ATTRIBUTE_FILEFORMAT                 データの表現形式
     *     ATTRIBUTE_SAMPLESPERSEC                 １秒間のサンプリング数
     *     ATTRIBUTE_BITSPERSAMPLE                 １サンプルあたりのビット数
     *     ATTRIBUTE_CHANNELS                         チャネル数(ステレオは2)
     *     ATTRIBUTE_SAMPLES                         サンプル数
     *     ATTRIBUTE_VIEWMODE                         現在の表示モード
     *     ATTRIBUTE_MEASUREMODE                 現在の測定モード
     *     ATTRIBUTE_MEASURE                         測定カーソルの現在値
     *     ATTRIBUTE_METER                         メータの値
     *     ATTRIBUTE_CURSORGUIDE                 カーソル表示ガイドの状態
     *     ATTRIBUTE_TIMESAMPLESGUIDE         時間軸ガイドの状態
     *     ATTRIBUTE_SPECTRALGUIDE                 周波数軸ガイドの状態
     *     ATTRIBUTE_OUTLINEGUIDE                 波形概形ガイドの状態
     *     ATTRIBUTE_SEGMENTGUIDE                 セグメントガイドの状態
     *     ATTRIBUTE_SEGMENTGUIDERANGE         セグメントガイドの表示範囲
     *     ATTRIBUTE_SEGMENTGUIDETEXTSIZELEVEL セグメントガイドのテキストサイズのレベル
     *     ATTRIBUTE_HOTSPOT                         表示位置
     *     ATTRIBUTE_SCROLLBAR                         水平スクロールバーの状態
     *     ATTRIBUTE_VERTICALSCROLLBAR         垂直スクロールバーの状態
     *     ATTRIBUTE_COLORTHEME                 配色のテーマ
     *     ATTRIBUTE_COLOR                         配色の内容
     *     ATTRIBUTE_SELECTEDCHANNEL                 選択されたチャネル
     *     ATTRIBUTE_SELECTEDRANGE                 選択された区間
     *     ATTRIBUTE_SEGMENTINFO                 セグメントの状態
     *     ATTRIBUTE_SEGMENTFOCUS                 選択セグメントの変化
     *     ATTRIBUTE_RECORDINGDEVICE                 録音デバイスの状態
     *     ATTRIBUTE_RECORDINGGAINCONTROL 録音ゲインコントロールの状態
     *     ATTRIBUTE_PLAYINGDEVICE                 再生デバイスの状態
     *     ATTRIBUTE_PLAYINGLOOP                 演奏のループ状態
     *     ATTRIBUTE_PLAYINGVOLUME                 演奏時の再生ゲイン
     *     ATTRIBUTE_PLAYINGVOLUMEBALANCE 演奏時のゲインバランス
     *     ATTRIBUTE_PLAYINGSPEED                 演奏時の再生速度
     */

    /**
     * AdcViewerオブジェクトの現在表示されている記録データ範囲が変更された
     * ことをリスナーに通知します。
     *
     * @param fromSample 表示範囲の開始サンプル
     * @param toSample 表示範囲の終了サンプル
     * @param zoomInEnabled 1 if the view can be zoomed in further, -1 if not
     * @param zoomOutEnabled 1 if the view can be zoomed out further, -1 if not
     */
    public void viewChanged(int fromSample, int toSample, 
            int zoomInEnabled, int zoomOutEnabled);

    /**
     * AdcViewerオブジェクトの現在表示されている垂直方向の範囲が変更された
     * ことをリスナーに通知します。
     *
     * @param fromValue 表示範囲の開始値
     * @param toValue 表示範囲の終了値
     * @param zoomInEnabled 1 if the view can be zoomed in further, -1 if not
     * @param zoomOutEnabled 1 if the view can be zoomed out further, -1 if not
     */
     public void verticalViewChanged(int fromValue, int toValue, 
               int zoomInEnabled, int zoomOutEnabled);

    /**
     * AdcViewerオブジェクトで録音処理が開始されたことをリスナーに通知します。
     */
    public void recorderStarted();

    /**
     * AdcViewerオブジェクトで録音処理が進行したことをリスナーに通知します。
     */
    public void recorderProcessing();

    /**
     * AdcViewerオブジェクトで録音処理が停止されたことをリスナーに通知します。
     */
    public void recorderStopped();

    /**
     * AdcViewerオブジェクトで録音処理が一時停止されたことをリスナーに通知します。
     */
    public void recorderPaused();

    /**
     * AdcViewerオブジェクトで録音処理が再開されたことをリスナーに通知します。
     */
    public void recorderResumed();

    /**
     * AdcViewerオブジェクトで再生処理が開始されたことをリスナーに通知します。
     */
    public void playerStarted();

    /**
     * AdcViewerオブジェクトで再生処理が進行したことをリスナーに通知します。
     */
    public void playerProcessing();

    /**
     * AdcViewerオブジェクトで再生処理が停止されたことをリスナーに通知します。
     */
    public void playerStopped();

    /**
     * AdcViewerオブジェクトで再生処理が一時停止されたことをリスナーに通知します。
     */
    public void playerPaused();

    /**
     * AdcViewerオブジェクトで再生処理が再開されたことをリスナーに通知します。
     */
    public void playerResumed();
}
