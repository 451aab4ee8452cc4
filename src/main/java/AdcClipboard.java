/**
 * Holds one process-wide copy of 16-bit audio bytes with their sample rate and channel count. It
 * is filled either from an AdcData range or from a caller's byte array, and read back through
 * synchronized getters. Each set clears the fields first and reuses the buffer, growing it only
 * when it is too small, so getData can return an array longer than getDataByteCount. Every getter
 * reports null or 0 while the byte count is zero.
 */
class AdcClipboard {

    private static AdcClipboard _adcClipboard = new AdcClipboard();

    static AdcClipboard getInstance() {
        return _adcClipboard;
    }

    private AdcClipboard() {
    }

    //------------------------------------------------------
    //メンバ変数

    //---- 保有データ
    private byte[] data_ = null;
    private int dataByteCount_ = 0;
    private int samplesPerSec_ = 0;
    private int channels_ = 0;

    //------------------------------------------------------
    //パブリック関数

    //---- 保有データ取得
    synchronized boolean available() {
        return dataByteCount_ > 0;
    }

    //---- コピー
    synchronized boolean set(
            AdcData adcData,
            int offsetFrom,
            int offsetTo
    ){
        // Zeroing first means that if the read below throws, available() reports false rather than
        // pairing old metadata with partial bytes.
        dataByteCount_ = 0;
        samplesPerSec_ = 0;
        channels_ = 0;

        int samplesPerSec = adcData.getSamplesPerSec();
        // A selected channel of -1 keeps all channels and any other value copies one; e.g. offsets
        // 100 to 1100 in stereo give 1000 * 2 * 2 = 4000 bytes.
        int channels = (adcData.getSelectedChannel() == -1) ? adcData.getChannels() : 1;
        int dataByteCount = (offsetTo - offsetFrom) * channels * 2;

        if (data_ == null || data_.length < dataByteCount) {
            data_ = new byte[dataByteCount];
        }

        // The stored count is whatever read returns, which may differ from the size requested.
        dataByteCount = adcData.read(offsetFrom, offsetTo, data_, 0, dataByteCount, 0, -1);

        dataByteCount_ = dataByteCount;
        samplesPerSec_ = samplesPerSec;
        channels_ = channels;
        return true;
    }

    //---- 貼り付け
    synchronized boolean set(
            byte[] data,
            int dataOffset,
            int dataByteCount,
            int samplesPerSec,
            int channels
    ){
        dataByteCount_ = 0;
        samplesPerSec_ = 0;
        channels_ = 0;

        if (data_ == null || data_.length < dataByteCount) {
            data_ = new byte[dataByteCount];
        }

        System.arraycopy(data, dataOffset, data_, 0, dataByteCount);

        dataByteCount_ = dataByteCount;
        samplesPerSec_ = samplesPerSec;
        channels_ = channels;
        return true;
    }

    //---- 保有データ取得
    synchronized byte[] getData() {
        if (dataByteCount_ == 0) {
            return null;
        }
        // Returns the internal buffer itself, so a later set overwrites what the caller holds.
        return data_;
    }

    synchronized int getDataByteCount() {
        if (dataByteCount_ == 0) {
            return 0;
        }
        return dataByteCount_;
    }

    synchronized int getSamplesPerSec() {
        if (dataByteCount_ == 0) {
            return 0;
        }
        return samplesPerSec_;
    }

    synchronized int getChannels() {
        if (dataByteCount_ == 0) {
            return 0;
        }
        return channels_;
    }
}
