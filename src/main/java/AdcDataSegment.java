/*
 * Holds a list of timed text segments in parallel arrays, loads them from one of two text formats,
 * edits them with a one-step undo, and answers hit tests for a display. loadFromStream resets the
 * state, then parses either a header-style recognition result (a SessionId= first line and a
 * ResultData field of per-word fields) or a file with one segment per line and '#' option lines.
 * Each entry gets times in seconds, sample offsets, a text and an alignment value. addInfo,
 * removeInfo and setInfo keep the arrays, running totals, focused index and neighbouring
 * alignments in step, and record what undo needs to reverse the last change. Sample offsets are
 * derived from seconds through samplesPerSec_, while clear and insert shift offsets and derive the
 * seconds back from them.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Entries 0 to count_-1 of the seven parallel arrays each describe one segment; slots from count_
 * up to capacity_ are spare. addInfo keeps entries ordered by start time when it inserts, while
 * the line-per-segment loader stores them in file order.
 */
class AdcDataSegment {
    /**
     * capacity_ is the length of every per-entry array and count_ the number in use; addInfo grows
     * the arrays when count_ would pass capacity_.
     */
    private int capacity_ = 0;
    private int count_ = 0;
    /**
     * Start and end of each entry in seconds, the values the sample offsets below are derived
     * from.
     */
    private float startTimes_[] = null;
    private float endTimes_[] = null;
    /**
     * Start and end positions in samples, computed as seconds times samplesPerSec_ rounded to
     * nearest; clear and insert change these first and derive the seconds back from them.
     */
    private int startOffsets_[] = null;
    private int endOffsets_[] = null;
    /**
     * Text of each entry and, in textLengths_, its length, kept separately so the running text
     * total can be adjusted when an entry's text is replaced or removed.
     */
    private String texts_[] = null;
    private int textLengths_[] = null;
    /**
     * Alignment value of each entry, +1 or -1, set by calculateAlign_ from the entry's own width
     * and its gaps to the neighbouring entries.
     */
    private int aligns_[] = null;
    /**
     * Focused entry, or -1 for none; addInfo and removeInfo shift it to follow entries that move.
     */
    private int index_ = -1;
    private String encoding_ = null;
    /**
     * Sum of all entry durations in seconds and of all text lengths; each edit subtracts the old
     * share and adds the new one, and getFontSize derives its suggested value from their ratio.
     */
    private float totalTimeLength_ = 0;
    private int totalTextLength_ = 0;
    /**
     * Font size from a fontSize= option or setFontSize; 0 or less counts as unset.
     */
    private int fontSize_ = 0;
    /**
     * When true, the segment-line parser keeps backslashes as plain characters instead of reading
     * escape pairs.
     */
    private boolean disableBackslashSequence_ = false;
    private String name_ = null;
    private String description_ = null;
    /**
     * -1 unless a preferredChannel= option line or setPreferredChannel gives a value.
     */
    private int preferredChannel_ = -1;
    /**
     * Option lines with unknown keys, each kept whole with a trailing newline; null while there
     * are none.
     */
    private StringBuffer comments_ = null;
    /**
     * Sample rate used to turn seconds into offsets; it starts at 0, which makes every offset 0
     * until setSamplesPerSec is called with another value.
     */
    private int samplesPerSec_ = 0;
    /**
     * editable_ is set from outside and currentEditable_ by loading; edits that keep undo need
     * both true. Loading a header-style result clears currentEditable_.
     */
    private boolean editable_ = false;
    private boolean currentEditable_ = false;
    private boolean modified_ = false;
    /**
     * Last change undo can reverse: 0 none, 1 an entry was removed, 2 one was added, 4 one was
     * modified; only one of these values is stored at a time. The undo fields below hold the
     * index, times, text and earlier modified flag that undo needs.
     */
    private int undoable_ = 0;
    private int undoIndex_= -1;
    private float undoStartTime_ = -1;
    private float undoEndTime_ = -1;
    private String undoText_ = null;
    private boolean undoModified_ = false;
    /**
     * Redraw flag, raised by loading, edits and focus changes, and cleared when invalidated()
     * reads it.
     */
    private boolean invalidated_ = false;

    /**
     * Drops all entries and file options and raises the redraw flag; editable_, samplesPerSec_ and
     * the undo fields are left as they are, and currentEditable_ is set back to true.
     */
    void reset() {
        startTimes_ = null;
        endTimes_ = null;
        startOffsets_ = null;
        endOffsets_ = null;
        texts_ = null;
        textLengths_ = null;
        aligns_ = null;
        index_ = -1;
        capacity_ = 0;
        count_ = 0;
        index_ = -1;
        encoding_ = null;
        totalTimeLength_ = 0;
        totalTextLength_ = 0;
        fontSize_ = 0;
        disableBackslashSequence_ = false;
        name_ = null;
        description_ = null;
        preferredChannel_ = -1;
        comments_ = null;
        currentEditable_ = true;
        modified_ = false;
        invalidated_ = true;
    }

    /**
     *	@param	segmentFileName	セグメントファイル名
     */
    int loadFromStream(String segmentFileName, InputStream segmentFileStream,
                       int segmentFileDataByteCount, String encoding) {
        // リソースハンドルのチェック.
        reset();
        // Return codes: 0 loaded, 1 no stream or a read error, 3 a line-per-segment file with no
        // data lines. A null stream leaves the object in its reset, empty state.
        if (segmentFileStream == null) {
            return 1; // 1:なんらかのエラー.
        }

        // Any IOException from reading, including UnsupportedEncodingException for an unknown
        // encoding name, ends the load with 1.
        try {
            // ストリームのオープン.
            BufferedReader reader = null;
            // A null or empty encoding name reads with the platform default charset.
            if (encoding != null && encoding.length() > 0) {
                reader = new BufferedReader(new InputStreamReader(segmentFileStream,
                        encoding));
            } else {
                reader = new BufferedReader(new InputStreamReader(segmentFileStream));
            }

            // ストリームのパース.

            // (1行目を取得してみる.)
            String line = null;
            // The first line chooses the format: a line starting SessionId= marks a header-style
            // recognition result, anything else a line-per-segment file; an empty stream, where
            // readLine gives null, goes the second way and ends with 3.
            line = reader.readLine();
            // (1行目がファイルヘッダかどうかのチェック)
            if (line != null && line.startsWith("SessionId=")) {
                // ファイルヘッダがあれば、スタイルAのファイル.

                // ファイルヘッダ. : SessionId=..、ResultData=..、Mode=..
                String resultData = null;
                int mode = 0;
                // Reads every remaining line, the SessionId line included; a later ResultData= or
                // Mode= line overwrites an earlier one, and other lines are ignored.
                for (; line != null; line = reader.readLine()) {
                    if (line.startsWith("ResultData=")) {
                        // 11 and 5 below are the lengths of the ResultData= and Mode= prefixes.
                        String value = line.substring(11);
                        resultData = value;
                    } else if (line.startsWith("Mode=")) {
                        String value = line.substring(5);
                        try {
                            // A Mode value that is not an integer leaves mode at 0, which turns
                            // off the time text and the offset correction below.
                            mode = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // nop.
                        }
                    }
                }
                encoding_ = encoding;

                // ResultData : (0)^A(1)<結果1行目>(1)^A(1)<分析文+読み+時刻1行目>(1)^A(1)<開始時刻・終了時刻1行目>
                String writtenText = null;
                String spokenText = null;
                String timeText = null;
                // Only a ResultData value whose first character is 'A' is parsed. A missing or
                // empty value, or any other value, leaves writtenText null, which takes the
                // rejected branch below. The fields are separated by the character with code 1,
                // and the first two characters are skipped.
                if (resultData != null && resultData.startsWith("A")) {
                    // 認識結果(書き起こし文).
                    int delimiterIndex1 = resultData.indexOf((char) 1);
                    if (delimiterIndex1 != -1) {
                        writtenText = resultData.substring(2, delimiterIndex1);

                        // 読み(|区切り).
                        int delimiterIndex2 = resultData.indexOf((char) 1, delimiterIndex1 + 1);
                        if (delimiterIndex2 != -1) {
                            spokenText = resultData.substring(delimiterIndex1 + 1, delimiterIndex2);

                            // 開始時刻・終了時刻(あれば設定する.そうでなければ、後で設定する.).
                            // : mode&0x40.
                            int delimiterIndex3 = resultData.indexOf((char) 1, delimiterIndex2 + 1);
                            if (delimiterIndex3 != -1) {
                                timeText = resultData.substring(delimiterIndex2 + 1, delimiterIndex3);
                            } else {
                                // Without a third delimiter the time field runs to the end of
                                // ResultData.
                                timeText = resultData.substring(delimiterIndex2 + 1);
                            }
                        } else {
                            // With only one delimiter the spoken field runs to the end and
                            // timeText stays null.
                            spokenText = resultData.substring(delimiterIndex1 + 1);
                        }
                    } else {
                        // With no delimiter the whole rest is the written text, and spokenText and
                        // timeText stay null.
                        writtenText = resultData.substring(2);
                    }
                }

                // 認識結果(書き起こし文)、文字列集合(各単語情報、|区切り).
                int writtenFormsCount = 0;
                // Per-word parallel arrays filled from the written text; a field the word does not
                // carry stays -1 for numbers or null for the spoken form.
                String writtenForms[] = null;
                float confidencesInWrittenText[] = null;
                int startTimesInWrittenText[] = null;
                int endTimesInWrittenText[] = null;
                String spokenFormsInWrittenText[] = null;
                if (writtenText != null) {
                    // (1.1.再解析、カウント.)writtenFormsTexts.
                    {
                        // First pass counts words as the number of '|' plus one, so a|b|c gives 3
                        // and a text with no bar gives 1, then sizes the arrays.
                        int verticalBarIndex = writtenText.indexOf('|');
                        while (verticalBarIndex != -1) {
                            writtenFormsCount++;
                            verticalBarIndex = writtenText.indexOf('|', verticalBarIndex + 1);
                        }
                        writtenFormsCount++;
                        writtenForms = new String[writtenFormsCount];
                        confidencesInWrittenText = new float[writtenFormsCount];
                        startTimesInWrittenText = new int[writtenFormsCount];
                        endTimesInWrittenText = new int[writtenFormsCount];
                        spokenFormsInWrittenText = new String[writtenFormsCount];
                    }

                    // (1.2.再解析.)writtenFormsTexts.
                    {
                        writtenFormsCount = 0;

                        int colonCount = 0;

                        int previousVerticalBarIndex = -1;
                        int verticalBarIndex = writtenText.indexOf('|');
                        while (verticalBarIndex != -1) {
                            // A word's field ends at the first space after the previous bar if
                            // that space comes before the next bar, otherwise at the bar; for
                            // x:0.5 junk|y the first field is x:0.5.
                            int spaceIndex = writtenText.indexOf(' ', previousVerticalBarIndex + 1);
                            String writtenForm;
                            if (spaceIndex != -1 && spaceIndex < verticalBarIndex) {
                                // 空白までを単語情報とする.
                                writtenForm = writtenText.substring(
                                        previousVerticalBarIndex + 1, spaceIndex);
                            } else {
                                // 区切り文字までを単語情報とする.
                                writtenForm = writtenText.substring(
                                        previousVerticalBarIndex + 1, verticalBarIndex);
                            }

                            // Defaults for this word, overwritten below by whatever fields are
                            // present.
                            writtenForms[writtenFormsCount] = null;
                            confidencesInWrittenText[writtenFormsCount] = -1;
                            startTimesInWrittenText[writtenFormsCount] = -1;
                            endTimesInWrittenText[writtenFormsCount] = -1;
                            spokenFormsInWrittenText[writtenFormsCount] = null;

                            // Fields are split at ':' as written:confidence:start:end:spoken, each
                            // later field optional and text after a fifth colon dropped.
                            // hello:0.9:100:400:helo gives hello, 0.9, 100, 400 and helo;
                            // world:0.8:400:900 gives world, 0.8, 400, 900 and no spoken form. A
                            // number that fails to parse stays -1.
                            int colonIndex1 = writtenForm.indexOf(':');
                            if (colonIndex1 != -1) {
                                // 書き起こし文.
                                writtenForms[writtenFormsCount] = writtenForm.substring(
                                        0, colonIndex1);

                                int colonIndex2 = writtenForm.indexOf(':', colonIndex1 + 1);
                                if (colonIndex2 != -1) {
                                    // 認識確度.
                                    try {
                                        confidencesInWrittenText[writtenFormsCount] =
                                                Float.parseFloat(writtenForm.substring(
                                                        colonIndex1 + 1, colonIndex2));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }

                                    int colonIndex3 = writtenForm.indexOf(':', colonIndex2 + 1);
                                    if (colonIndex3 != -1) {
                                        // 開始時刻.
                                        try {
                                            startTimesInWrittenText[writtenFormsCount] =
                                                    Integer.parseInt(writtenForm.substring(
                                                            colonIndex2 + 1, colonIndex3));
                                        } catch (NumberFormatException e) {
                                            // ignore.
                                        }

                                        int colonIndex4 = writtenForm.indexOf(':', colonIndex3 + 1);
                                        if (colonIndex4 != -1) {
                                            // 終了時刻.
                                            try {
                                                endTimesInWrittenText[writtenFormsCount] =
                                                        Integer.parseInt(writtenForm.substring(
                                                                colonIndex3 + 1, colonIndex4));
                                            } catch (NumberFormatException e) {
                                                // ignore.
                                            }

                                            int colonIndex5 = writtenForm.indexOf(
                                                    ':', colonIndex4 + 1);
                                            if (colonIndex5 != -1) {
                                                // 読み.
                                                spokenFormsInWrittenText[writtenFormsCount] =
                                                        writtenForm.substring(
                                                                colonIndex4 + 1, colonIndex5);
                                            } else {
                                                // 読み(末尾).
                                                spokenFormsInWrittenText[writtenFormsCount] =
                                                        writtenForm.substring(colonIndex4 + 1);
                                            }
                                        } else {
                                            // 終了時刻(末尾).
                                            try {
                                                endTimesInWrittenText[writtenFormsCount] =
                                                        Integer.parseInt(writtenForm.substring(
                                                                colonIndex3 + 1));
                                            } catch (NumberFormatException e) {
                                                // ignore.
                                            }
                                        }
                                    } else {
                                        // 開始時刻(末尾).
                                        try {
                                            startTimesInWrittenText[writtenFormsCount] =
                                                    Integer.parseInt(writtenForm.substring(
                                                            colonIndex2 + 1));
                                        } catch (NumberFormatException e) {
                                            // ignore.
                                        }
                                    }
                                } else {
                                    // 認識確度(末尾).
                                    try {
                                        confidencesInWrittenText[writtenFormsCount] =
                                                Float.parseFloat(writtenForm.substring(
                                                        colonIndex1 + 1));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                }
                            } else {
                                // 書き起こし文のみ.
                                writtenForms[writtenFormsCount] = writtenForm;
                            }

                            writtenFormsCount++;

                            // Advances to the next bar; the field after the last bar is handled in
                            // the block below.
                            previousVerticalBarIndex = verticalBarIndex;
                            verticalBarIndex = writtenText.indexOf('|', verticalBarIndex + 1);
                        }
                        {
                            // The last word has no closing bar, so it ends at the first space
                            // after the previous bar or at the end of the text; its fields are
                            // then split exactly as in the loop above.
                            int spaceIndex = writtenText.indexOf(' ', previousVerticalBarIndex + 1);
                            String writtenForm;
                            if (spaceIndex != -1) {
                                // 空白までを単語情報とする.
                                writtenForm = writtenText.substring(
                                        previousVerticalBarIndex + 1, spaceIndex);
                            } else {
                                // 末尾までを単語情報とする.
                                writtenForm = writtenText.substring(previousVerticalBarIndex + 1);
                            }

                            writtenForms[writtenFormsCount] = null;
                            confidencesInWrittenText[writtenFormsCount] = -1;
                            startTimesInWrittenText[writtenFormsCount] = -1;
                            endTimesInWrittenText[writtenFormsCount] = -1;
                            spokenFormsInWrittenText[writtenFormsCount] = null;

                            int colonIndex1 = writtenForm.indexOf(':');
                            if (colonIndex1 != -1) {
                                // 書き起こし文.
                                writtenForms[writtenFormsCount] = writtenForm.substring(
                                        0, colonIndex1);

                                int colonIndex2 = writtenForm.indexOf(':', colonIndex1 + 1);
                                if (colonIndex2 != -1) {
                                    // 認識確度.
                                    try {
                                        confidencesInWrittenText[writtenFormsCount] =
                                                Float.parseFloat(writtenForm.substring(
                                                        colonIndex1 + 1, colonIndex2));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }

                                    int colonIndex3 = writtenForm.indexOf(':', colonIndex2 + 1);
                                    if (colonIndex3 != -1) {
                                        // 開始時刻.
                                        try {
                                            startTimesInWrittenText[writtenFormsCount] =
                                                    Integer.parseInt(writtenForm.substring(
                                                            colonIndex2 + 1, colonIndex3));
                                        } catch (NumberFormatException e) {
                                            // ignore.
                                        }

                                        int colonIndex4 = writtenForm.indexOf(':', colonIndex3 + 1);
                                        if (colonIndex4 != -1) {
                                            // 終了時刻.
                                            try {
                                                endTimesInWrittenText[writtenFormsCount] =
                                                        Integer.parseInt(writtenForm.substring(
                                                                colonIndex3 + 1, colonIndex4));
                                            } catch (NumberFormatException e) {
                                                // ignore.
                                            }

                                            int colonIndex5 = writtenForm.indexOf(
                                                    ':', colonIndex4 + 1);
                                            if (colonIndex5 != -1) {
                                                // 読み.
                                                spokenFormsInWrittenText[writtenFormsCount] =
                                                        writtenForm.substring(
                                                                colonIndex4 + 1, colonIndex5);
                                            } else {
                                                // 読み(末尾).
                                                spokenFormsInWrittenText[writtenFormsCount] =
                                                        writtenForm.substring(colonIndex4 + 1);
                                            }
                                        } else {
                                            // 終了時刻(末尾).
                                            try {
                                                endTimesInWrittenText[writtenFormsCount] =
                                                        Integer.parseInt(writtenForm.substring(
                                                                colonIndex3 + 1));
                                            } catch (NumberFormatException e) {
                                                // ignore.
                                            }
                                        }
                                    } else {
                                        // 開始時刻(末尾).
                                        try {
                                            startTimesInWrittenText[writtenFormsCount] =
                                                    Integer.parseInt(writtenForm.substring(
                                                            colonIndex2 + 1));
                                        } catch (NumberFormatException e) {
                                            // ignore.
                                        }
                                    }
                                } else {
                                    // 認識確度(末尾).
                                    try {
                                        confidencesInWrittenText[writtenFormsCount] =
                                                Float.parseFloat(writtenForm.substring(
                                                        colonIndex1 + 1));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                }
                            } else {
                                // 書き起こし文のみ.
                                writtenForms[writtenFormsCount] = writtenForm;
                            }

                            writtenFormsCount++;
                        }
                    }
                } else {
                    // <拒否>.
                    writtenFormsCount++;
                    // No usable ResultData: a single word (rejected) with no times, which later
                    // produces the one whole-range fallback entry.
                    writtenForms = new String[writtenFormsCount];
                    confidencesInWrittenText = new float[writtenFormsCount];
                    startTimesInWrittenText = new int[writtenFormsCount];
                    endTimesInWrittenText = new int[writtenFormsCount];
                    spokenFormsInWrittenText = new String[writtenFormsCount];

                    writtenForms[0] = "(rejected)";
                    confidencesInWrittenText[0] = -1;
                    startTimesInWrittenText[0] = -1;
                    endTimesInWrittenText[0] = -1;
                    spokenFormsInWrittenText[0] = null;
                }

                // (1.補助カウント(無効語を除外.))writtenFormsTexts.
                int meaningfulWrittenFormsCount = 0;
                // Words equal to <-> are left out of this count, which pairs the spoken list and
                // the time list with the remaining words; in the rejected case it stays 0.
                if (writtenText != null) {
                    for (int i = 0; i < writtenFormsCount; i++) {
                        if (!writtenForms[i].equals("<->")) {
                            meaningfulWrittenFormsCount++;
                        }
                    }
                }

                // 認識結果(分析文)、文字列集合(各単語読み、|区切り).
                int spokenFormsCount = 0;
                String spokenForms[] = null;
                if (spokenText != null) {
                    // (2.1.再解析、カウント.)spokenFormsTexts.
                    {
                        // Spoken forms are split on '|' alone with the same count rule as the
                        // written words; empty pieces between two bars are kept as empty strings.
                        int verticalBarIndex = spokenText.indexOf('|');
                        while (verticalBarIndex != -1) {
                            spokenFormsCount++;
                            verticalBarIndex = spokenText.indexOf('|', verticalBarIndex + 1);
                        }
                        spokenFormsCount++;
                        spokenForms = new String[spokenFormsCount];
                    }

                    // (2.2.再解析.)spokenFormsTexts.
                    {
                        spokenFormsCount = 0;

                        int previousVerticalBarIndex = -1;
                        int verticalBarIndex = spokenText.indexOf('|');
                        while (verticalBarIndex != -1) {
                            String spokenForm = spokenText.substring(
                                    previousVerticalBarIndex + 1, verticalBarIndex);
                            spokenForms[spokenFormsCount] = spokenForm;

                            spokenFormsCount++;

                            previousVerticalBarIndex = verticalBarIndex;
                            verticalBarIndex = spokenText.indexOf('|', verticalBarIndex + 1);
                        }
                        {
                            String spokenForm = spokenText.substring(previousVerticalBarIndex + 1);
                            spokenForms[spokenFormsCount] = spokenForm;

                            spokenFormsCount++;
                        }
                    }
                }

                // 文字列集合(各単語開始時刻・終了時刻、|区切り).
                // : mode&0x40.
                int timesCount = 0;
                // Both stay -1 when the time text has no offset pair.
                int offsetTime = -1;
                int lastOffsetTime = -1;
                int startTimes[] = null;
                int endTimes[] = null;
                // The time text is used only when mode has bit 0x40 set; otherwise timesCount
                // stays 0 and the words keep only the times from their own fields.
                if (timeText != null && (mode & 0x40) != 0) {
                    // (3.1.再解析、カウント.)timesTexts.
                    {
                        // Counting starts at -1 because the first '|' field is the offset pair
                        // rather than a word, so a|b|c sizes the arrays for 2 words.
                        timesCount--;

                        int verticalBarIndex = timeText.indexOf('|');
                        while (verticalBarIndex != -1) {
                            timesCount++;
                            verticalBarIndex = timeText.indexOf('|', verticalBarIndex + 1);
                        }
                        timesCount++;
                        startTimes = new int[timesCount];
                        endTimes = new int[timesCount];
                    }

                    // (3.2.再解析.)timesTexts.
                    {
                        timesCount = 0;
                        // timesCount runs from -1: at -1 an x-y field sets offsetTime and
                        // lastOffsetTime, after that each field fills the next word slot.
                        // 100-5000|0-300|300-700 gives offset 100, last offset 5000, starts 0 and
                        // 300, ends 300 and 700, and a final timesCount of 2.
                        timesCount--;

                        int previousVerticalBarIndex = -1;
                        int verticalBarIndex = timeText.indexOf('|');
                        while (verticalBarIndex != -1) {
                            String timesString = timeText.substring(
                                    previousVerticalBarIndex + 1, verticalBarIndex);
                            int minusIndex = timesString.indexOf('-');
                            if (minusIndex != -1) {
                                // 開始時刻・終了時刻.
                                if (timesCount >= 0) {
                                    try {
                                        startTimes[timesCount] =
                                                Integer.parseInt(timesString.substring(0, minusIndex));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                    try {
                                        endTimes[timesCount] =
                                                Integer.parseInt(timesString.substring(minusIndex + 1));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                } else {
                                    // オフセット時刻・最終オフセット時刻.
                                    try {
                                        offsetTime =
                                                Integer.parseInt(timesString.substring(0, minusIndex));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                    try {
                                        lastOffsetTime =
                                                Integer.parseInt(timesString.substring(minusIndex + 1));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                }
                            } else {
                                // 開始時刻.
                                if (timesCount >= 0) {
                                    // A field without '-' sets only the start and leaves the end
                                    // at 0; at index -1 such a field is ignored.
                                    try {
                                        startTimes[timesCount] = Integer.parseInt(timesString);
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                }
                            }

                            timesCount++;

                            previousVerticalBarIndex = verticalBarIndex;
                            verticalBarIndex = timeText.indexOf('|', verticalBarIndex + 1);
                        }
                        {
                            String timesString = timeText.substring(
                                    previousVerticalBarIndex + 1);
                            int minusIndex = timesString.indexOf('-');
                            if (minusIndex != -1) {
                                // 開始時刻・終了時刻.
                                if (timesCount >= 0) {
                                    try {
                                        startTimes[timesCount] =
                                                Integer.parseInt(timesString.substring(0, minusIndex));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                    try {
                                        endTimes[timesCount] =
                                                Integer.parseInt(timesString.substring(minusIndex + 1));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                } else {
                                    // オフセット時刻・最終オフセット時刻.
                                    try {
                                        offsetTime =
                                                Integer.parseInt(timesString.substring(0, minusIndex));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                    try {
                                        lastOffsetTime =
                                                Integer.parseInt(timesString.substring(minusIndex + 1));
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                }
                            } else {
                                // 開始時刻.
                                if (timesCount >= 0) {
                                    try {
                                        startTimes[timesCount] = Integer.parseInt(timesString);
                                    } catch (NumberFormatException e) {
                                        // ignore.
                                    }
                                }
                            }

                            timesCount++;
                        }
                    }
                }

                // 単語の時刻をオフセット時刻で補正する.
                if ((mode & 0x40) != 0 && (mode & ~0xFFF) == 0 && writtenFormsCount > 0 &&
                        endTimesInWrittenText[writtenFormsCount - 1] + offsetTime < lastOffsetTime) {
                    // Reached only when bit 0x40 is set, mode has no bits above 0xFFF and the last
                    // word's end plus offsetTime is still before lastOffsetTime. With offset 100,
                    // last offset 5000 and last end 900, 1000 < 5000, so every word time that is
                    // not -1 gets 100 added; the conversion to seconds below subtracts offsetTime
                    // again.
                    for (int i = 0; i < writtenFormsCount; i++) {
                        if (startTimesInWrittenText[i] != -1) {
                            startTimesInWrittenText[i] = startTimesInWrittenText[i] + offsetTime;
                        }
                        if (endTimesInWrittenText[i] != -1) {
                            endTimesInWrittenText[i] = endTimesInWrittenText[i] + offsetTime;
                        }
                    }
                }

                // 内部仕掛け(情報の補充(writtenFormsTexts <--> spokenFormsTexts, datas), (チャンク).)
                // writtenFormsTexts,spokenFormsTexts,timesTexts
                if ((mode & 0x800) == 0) {
                    // 単語情報.
                    if (writtenFormsCount > 0 && spokenFormsCount > 0) {
                        // Unless mode bit 0x800 is set, missing spoken forms are filled from the
                        // spoken list. If its length matches the count of non-<-> words, the j-th
                        // entry goes to the j-th such word; failing that, if it matches the total
                        // word count, entries pair by position; other counts fill nothing. A
                        // spoken form already taken from the word's own field is kept.
                        if (meaningfulWrittenFormsCount == spokenFormsCount) {
                            // (3.無効語を考慮しない.)
                            int j = 0;
                            // j advances only on words other than <->, so those words take nothing
                            // from the list.
                            for (int i = 0; i < writtenFormsCount; i++) {
                                if (!writtenForms[i].equals("<->")) {
                                    if (spokenFormsInWrittenText[i] == null) {
                                        spokenFormsInWrittenText[i] = spokenForms[j];
                                    }
                                    j++;
                                }
                            }
                        } else if (writtenFormsCount == spokenFormsCount) {
                            // (1,2.)
                            for (int i = 0; i < writtenFormsCount; i++) {
                                if (spokenFormsInWrittenText[i] == null) {
                                    spokenFormsInWrittenText[i] = spokenForms[i];
                                }
                            }
                        }
                    }
                    if (writtenFormsCount > 0 && timesCount > 0) {
                        // Times are filled by the same two pairing rules, and only where the
                        // word's own field left -1.
                        if (meaningfulWrittenFormsCount == timesCount) {
                            // (3.無効語を考慮しない.)
                            int j = 0;
                            for (int i = 0; i < writtenFormsCount; i++) {
                                if (!writtenForms[i].equals("<->")) {
                                    if (startTimesInWrittenText[i] == -1) {
                                        startTimesInWrittenText[i] = startTimes[j];
                                    }
                                    if (endTimesInWrittenText[i] == -1) {
                                        endTimesInWrittenText[i] = endTimes[j];
                                    }
                                    j++;
                                }
                            }
                        } else if (writtenFormsCount == timesCount) {
                            // (1,2.)
                            for (int i = 0; i < writtenFormsCount; i++) {
                                if (startTimesInWrittenText[i] == -1) {
                                    startTimesInWrittenText[i] = startTimes[i];
                                }
                                if (endTimesInWrittenText[i] == -1) {
                                    endTimesInWrittenText[i] = endTimes[i];
                                }
                            }
                        }
                    }
                }

                // 内部プロパティ(情報のセット(writtenFormsTexts --> datas).)
                // writtenForms,confidencesInWrittenText,startTimesInWrittenText,endTimesInWrittenText,spokenFormsInWrittenText.
                capacity_ = writtenFormsCount > 0 ? writtenFormsCount : 1;
                // There is room for at least one entry, which the whole-range fallback below needs
                // when no word carries times.
                count_ = 0;
                startTimes_ = new float[capacity_];
                endTimes_ = new float[capacity_];
                startOffsets_ = new int[capacity_];
                endOffsets_ = new int[capacity_];
                texts_ = new String[capacity_];
                textLengths_ = new int[capacity_];
                aligns_ = new int[capacity_];

                // ResultFileuration情報.
                index_ = -1;
                encoding_ = encoding;
                totalTimeLength_ = 0;
                totalTextLength_ = 0;
                fontSize_ = 0;
                disableBackslashSequence_ = false;
                comments_ = null;
                preferredChannel_ = -1;

                // 情報.
                for (int i = 0; i < writtenFormsCount; i++) {
                    // A word missing either time gives no entry of its own; such words appear only
                    // if no word at all has both times.
                    if (startTimesInWrittenText[i] == -1 ||
                            endTimesInWrittenText[i] == -1) {
                        // 時刻のない単語は登録しない.
                        continue;
                    }
                    // Word times are milliseconds counted from offsetTime: with offset 100, a
                    // start of 400 becomes (400 - 100) / 1000 = 0.3 s.
                    float startTime = (float) (startTimesInWrittenText[i] - offsetTime) / 1000;
                    float endTime = (float) (endTimesInWrittenText[i] - offsetTime) / 1000;

                    // Capacity hint for the buffer: written text and newline, brackets and spoken
                    // form, newline, and 16 characters plus parentheses for the confidence; the
                    // buffer grows if the number prints longer.
                    int textLength = 0;
                    {
                        textLength += writtenForms[i].length();
                        textLength += 1;
                        if (spokenFormsInWrittenText[i] != null) {
                            textLength += 1;
                            textLength += spokenFormsInWrittenText[i].length();
                            textLength += 1;
                        }
                        textLength += 1;
                        if (confidencesInWrittenText[i] != -1) {
                            textLength += 16;
                            textLength += 2;
                        }
                    }
                    // The entry text is three lines: the written form, the spoken form in
                    // brackets, and the confidence in parentheses, the last two empty when absent.
                    // hello with spoken helo and confidence 0.9 gives hello, newline, [helo],
                    // newline, (0.9).
                    StringBuffer text = new StringBuffer(textLength);
                    {
                        text.append(writtenForms[i]);
                        text.append('\n');
                        if (spokenFormsInWrittenText[i] != null) {
                            text.append('[');
                            text.append(spokenFormsInWrittenText[i]);
                            text.append(']');
                        }
                        text.append('\n');
                        if (confidencesInWrittenText[i] != -1) {
                            text.append('(');
                            text.append(confidencesInWrittenText[i]);
                            text.append(')');
                        }
                    }

                    startTimes_[count_] = startTime;
                    endTimes_[count_] = endTime;
                    // Offsets round seconds times samplesPerSec_ to the nearest sample: 1.23456 s
                    // at 16000 gives 19752.96 + 0.5, truncated to 19753.
                    startOffsets_[count_] = (int) (startTime * samplesPerSec_ + 0.5F);
                    endOffsets_[count_] = (int) (endTime * samplesPerSec_ + 0.5F);
                    texts_[count_] = text.toString();
                    textLengths_[count_] = text.length();
                    aligns_[count_] = 0;

                    count_++;

                    totalTimeLength_ += (endTime - startTime);
                    totalTextLength_ += text.length();
                }

                // 情報なし.
                if (count_ == 0) {
                    // When no word has both times, one entry spanning 0 to the fixed end 22369.6 s
                    // holds all words; addInfo recognises the same end value when it adds to an
                    // empty list and then clears currentEditable_.
                    float startTime = 0;
                    float endTime = 22369.6F;
                    int textLength = 0;
                    {
                        // Capacity hint: one separator per word after the first, plus each non-<->
                        // word with its bracketed spoken form and parenthesised confidence.
                        for (int i = 0; i < writtenFormsCount; i++) {
                            if (textLength > 0) {
                                textLength += 1;
                            }
                            if (!writtenForms[i].equals("<->")) {
                                textLength += writtenForms[i].length();
                                if (spokenFormsInWrittenText[i] != null) {
                                    textLength += 1;
                                    textLength += spokenFormsInWrittenText[i].length();
                                    textLength += 1;
                                }
                                if (confidencesInWrittenText[i] != -1) {
                                    textLength += 16;
                                    textLength += 2;
                                }
                            }
                        }
                    }
                    StringBuffer text = new StringBuffer(textLength);
                    {
                        // Words are joined by single spaces on one line, each as
                        // written[spoken](confidence); a <-> word adds only the separator. The
                        // rejected case gives just (rejected).
                        for (int i = 0; i < writtenFormsCount; i++) {
                            if (text.length() > 0) {
                                text.append(' ');
                            }
                            if (!writtenForms[i].equals("<->")) {
                                text.append(writtenForms[i]);
                                if (spokenFormsInWrittenText[i] != null) {
                                    text.append('[');
                                    text.append(spokenFormsInWrittenText[i]);
                                    text.append(']');
                                }
                                if (confidencesInWrittenText[i] != -1) {
                                    text.append('(');
                                    text.append(confidencesInWrittenText[i]);
                                    text.append(')');
                                }
                            }
                        }
                    }

                    startTimes_[count_] = startTime;
                    endTimes_[count_] = endTime;
                    startOffsets_[count_] = (int) (startTime * samplesPerSec_ + 0.5F);
                    endOffsets_[count_] = (int) (endTime * samplesPerSec_ + 0.5F);
                    texts_[count_] = text.toString();
                    textLengths_[count_] = text.length();
                    aligns_[count_] = 0;

                    count_++;

                    totalTimeLength_ += (endTime - startTime);
                    totalTextLength_ += text.length();
                }
                // Alignment reads each entry's next neighbour, so it is computed only after all
                // entries are stored.
                for (int i = 0; i < count_; i++) {
                    calculateAlign_(i);
                }
                // A header-style result is not editable after loading, whatever editable_ says.
                currentEditable_ = false;
                invalidated_ = true;
            } else {
                // ファイルヘッダがなければ、スタイルBかスタイルCのセグメントファイル.

                // 全ての文字列を取得する.
                int count = 0; // コメント行を除く情報の数.
                // All non-empty trimmed lines are collected first, the array growing by 32 at a
                // time, so the entry arrays can be sized from the data-line count before parsing.
                String lines[] = new String[32];
                int linesCount = 0;
                for (; line != null; line = reader.readLine()) {
                    line = line.trim();
                    if (line.length() > 0) {
                        if (linesCount == lines.length) {
                            String newLines[] = new String[lines.length +
                                    32];
                            System.arraycopy(
                                    lines, 0, newLines, 0, lines.length);
                            lines = newLines;
                        }
                        lines[linesCount++] = line;
                        // Lines starting '#' are options or comments; every other line counts as a
                        // data line even if it later fails to parse.
                        if (!line.startsWith("#")) {
                            count++;
                        }
                    }
                }

                // Only option lines, only blank lines or an empty stream: the load ends with 3 and
                // no entry arrays are allocated.
                if (count == 0) {
                    return 3; // ファイルが不正.
                }

                // 記憶場所を確保.
                capacity_ = count;
                count_ = 0;
                // Sized for every data line; lines skipped for bad times leave spare slots, so
                // count_ can end below capacity_.
                startTimes_ = new float[capacity_];
                endTimes_ = new float[capacity_];
                startOffsets_ = new int[capacity_];
                endOffsets_ = new int[capacity_];
                texts_ = new String[capacity_];
                textLengths_ = new int[capacity_];
                aligns_ = new int[capacity_];

                // ResultFileuration情報.
                index_ = -1;
                totalTimeLength_ = 0;
                totalTextLength_ = 0;
                encoding_ = encoding;
                fontSize_ = 0;
                disableBackslashSequence_ = false;
                comments_ = null;
                preferredChannel_ = -1;

                // 分析する.
                for (int i = 0; i < linesCount; i++) {
                    // Lines are handled in file order, so an option line such as
                    // disableBackslashSequence affects only the data lines after it.
                    line = lines[i];

                    int lineIndex = 0;
                    // Stored lines are non-empty, so reading the first character is in range.
                    if (line.charAt(lineIndex) == '#') {
                        // SET-OPT:
                        lineIndex++;
                        while (lineIndex < line.length()) {
                            if (line.charAt(lineIndex) == ' ' || line.charAt(lineIndex) == '\t') {
                                lineIndex++;
                                continue;
                            }
                            break;
                        }
                        // Keys are matched without regard to case after the blanks following '#',
                        // each check first making sure the line is long enough for the key. #
                        // FontSize= 24 sets fontSize_ to 24; a value that is not an integer is
                        // ignored.
                        if (lineIndex + 9 <= line.length() &&
                                line.substring(lineIndex, lineIndex + 9).equalsIgnoreCase("fontSize=")) {
                            String value = line.substring(lineIndex + 9).trim();
                            try {
                                fontSize_ = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                // IGNORE.
                            }
                        } else if (lineIndex + 24 <= line.length() &&
                                line.substring(lineIndex, lineIndex + 24).equalsIgnoreCase("disableBackslashSequence")) {
                            // A key that starts with disableBackslashSequence turns the option on;
                            // no value is read.
                            disableBackslashSequence_ = true;
                        } else if (lineIndex + 5 <= line.length() &&
                                line.substring(lineIndex, lineIndex + 5).equalsIgnoreCase("name=")) {
                            String value = line.substring(lineIndex + 5).trim();
                            name_ = value;
                        } else if (lineIndex + 12 <= line.length() &&
                                line.substring(lineIndex, lineIndex + 12).equalsIgnoreCase("description=")) {
                            String value = line.substring(lineIndex + 12).trim();
                            description_ = value;
                        } else if (lineIndex + 17 <= line.length() &&
                                line.substring(lineIndex, lineIndex + 17).equalsIgnoreCase("preferredChannel=")) {
                            String value = line.substring(lineIndex + 17).trim();
                            try {
                                preferredChannel_ = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                // IGNORE.
                            }
                        } else {
                            // 他の属性は、コメントとして登録される.
                            if (comments_ == null) {
                                // Unmatched '#' lines, the '#' included, are collected as comments
                                // in file order.
                                comments_ = new StringBuffer();
                            }
                            comments_.append(line);
                            comments_.append('\n');
                        }
                    } else {
                        // SEGMENT:
                        for (; lineIndex < line.length(); lineIndex++) {
                            if (line.charAt(lineIndex) == ' ' || line.charAt(lineIndex) == '\t') {
                            } else {
                                break;
                            }
                        }
                        if (lineIndex == line.length()) {
                            continue;
                        }
                        // The start token runs to the next space or tab.
                        int startTime_startIndex = lineIndex;
                        for (; lineIndex < line.length(); lineIndex++) {
                            if (line.charAt(lineIndex) == ' ' || line.charAt(lineIndex) == '\t') {
                                break;
                            }
                        }
                        int startTime_endIndex = lineIndex;
                        float startTime;
                        try {
                            // Times are seconds as decimal numbers; a token that does not parse or
                            // is negative drops the whole line, as does a line with no end token.
                            startTime = Float.parseFloat(line.substring(startTime_startIndex, startTime_endIndex));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (startTime < 0) {
                            continue;
                        }

                        for (; lineIndex < line.length(); lineIndex++) {
                            if (line.charAt(lineIndex) == ' ' || line.charAt(lineIndex) == '\t') {
                            } else {
                                break;
                            }
                        }
                        if (lineIndex == line.length()) {
                            continue;
                        }
                        // The end token is delimited and checked the same way as the start token.
                        int endTime_startIndex = lineIndex;
                        for (; lineIndex < line.length(); lineIndex++) {
                            if (line.charAt(lineIndex) == ' ' || line.charAt(lineIndex) == '\t') {
                                break;
                            }
                        }
                        int endTime_endIndex = lineIndex;
                        float endTime;
                        try {
                            endTime = Float.parseFloat(line.substring(endTime_startIndex, endTime_endIndex));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (endTime < 0) {
                            continue;
                        }

                        for (; lineIndex < line.length(); lineIndex++) {
                            if (line.charAt(lineIndex) == ' ' || line.charAt(lineIndex) == '\t') {
                            } else {
                                break;
                            }
                        }
                        // Everything after the blanks following the end token is the text, which
                        // may be empty.
                        int text_startIndex = lineIndex;
                        // Walks the end back past trailing space characters; a tab stops the walk.
                        for (lineIndex = line.length(); lineIndex > text_startIndex; lineIndex--) {
                            if (line.charAt(lineIndex - 1) == ' ' && line.charAt(lineIndex - 1) != '\t') {
                            } else {
                                break;
                            }
                        }
                        int text_endIndex = lineIndex;
                        char textChecker = 0; // 閉じていない引用符で文字列を打ち切るための文字.
                        // A leading quote is dropped. If the text also ends with a quote, that one
                        // is dropped too and everything between is taken; otherwise textChecker
                        // stops the text at the first unescaped quote, so "ab"cd gives ab while
                        // "a"b" gives a"b.
                        if (text_startIndex < text_endIndex && line.charAt(text_startIndex) == '"') {
                            if (text_endIndex > ++text_startIndex &&
                                    line.charAt(text_endIndex - 1) == '"') {
                                text_endIndex--;
                            } else {
                                textChecker = '"';
                            }
                        }
                        int textLength = text_endIndex - text_startIndex;
                        StringBuffer text = new StringBuffer(textLength);
                        {
                            // With textChecker 0 the loop stops only at a NUL character; an
                            // escaped quote is consumed as a pair, so it never ends the text.
                            while (text_startIndex < text_endIndex &&
                                    line.charAt(text_startIndex) != textChecker) {
                                char textCursor = line.charAt(text_startIndex);
                                if (textCursor == '\t') {
                                    text.append(textCursor);
                                    text_startIndex++;
                                } else if (textCursor == '\r') {
                                    // Carriage returns are dropped; tabs and newlines are kept as
                                    // they are.
                                    text_startIndex++;
                                } else if (textCursor == '\n') {
                                    text.append(textCursor);
                                    text_startIndex++;
                                } else if (textCursor == '\\') {
                                    // With disableBackslashSequence_ set, a backslash is plain
                                    // text.
                                    if (disableBackslashSequence_) {
                                        text.append(textCursor);
                                        text_startIndex++;
                                    } else {
                                        // A backslash as the last character is kept as is.
                                        if (text_startIndex + 1 >= text_endIndex) {
                                            text.append(textCursor);
                                            text_startIndex++;
                                            break;
                                        }
                                        // Escape pairs: two backslashes give one, backslash then n
                                        // gives a newline, backslash then quote gives a quote, and
                                        // any other pair is kept as both characters. The four
                                        // characters a, backslash, n, b give a, newline, b.
                                        char textCursor2 = line.charAt(text_startIndex + 1);
                                        if (textCursor2 == '\\') {
                                            text.append('\\');
                                            text_startIndex++;
                                            text_startIndex++;
                                        } else if (textCursor2 == 'n') {
                                            text.append('\n');
                                            text_startIndex++;
                                            text_startIndex++;
                                        } else if (textCursor2 == '"') {
                                            text.append('"');
                                            text_startIndex++;
                                            text_startIndex++;
                                        } else {
                                            text.append(textCursor);
                                            text.append(textCursor2);
                                            text_startIndex++;
                                            text_startIndex++;
                                        }
                                    }
                                } else {
                                    text.append(textCursor);
                                    text_startIndex++;
                                }
                            }
                        }

                        // Entries are stored in the order their lines appear; no sorting happens
                        // here.
                        startTimes_[count_] = startTime;
                        endTimes_[count_] = endTime;
                        startOffsets_[count_] = (int) (startTime * samplesPerSec_ + 0.5F);
                        endOffsets_[count_] = (int) (endTime * samplesPerSec_ + 0.5F);
                        texts_[count_] = text.toString();
                        textLengths_[count_] = text.length();
                        aligns_[count_] = 0;

                        count_++;

                        totalTimeLength_ += (endTime - startTime);
                        totalTextLength_ += text.length();
                    }
                }
                // Alignment is computed after all entries exist, since it reads the next entry's
                // start.
                for (int i = 0; i < count_; i++) {
                    calculateAlign_(i);
                }
                invalidated_ = true;
            }
        } catch (IOException e) {
            // nop.
            return 1; // 1:なんらかのエラー.
        }

        return 0; // 0:読み込み成功.
    }

    /**
     * 更新可能かどうかを設定する.
     */
    void setEditable(boolean editable) {
        editable_ = editable;
    }

    /**
     * 更新可能かどうかを得る.
     */
    boolean isEditable() {
        // True only when editing is allowed from outside and the loaded data allows it; a
        // header-style load makes it false until the next load.
        return editable_ && currentEditable_;
    }

    /**
     * セグメントの更新を明示的に設定する.
     */
    void setModified(boolean modified) {
        modified_ = modified;
    }

    /**
     * セグメントが今まで更新されているかどうかを判定する.
     */
    boolean isModified() {
        return modified_;
    }

    /**
     * undo可能かどうかを得る.
     */
    boolean canUndo() {
        return undoable_ != 0;
    }

    /**
     * Undoする.
     */
    boolean undo() {
        // Reverses the last recorded change by calling setInfo, removeInfo or addInfo with
        // undoDisabled true, which passes the edit permission check and records nothing new;
        // modified_ is then put back to its value before that change. Only one branch runs, since
        // undoable_ holds a single value.
        if (undoable_ == 0) {
            return false;
        }

        // 修正された情報(startTime,endTime,text).
        if ((undoable_ & 4) != 0) {
            // undoStartTime_ and undoEndTime_ are -1 when only the text changed, and undoText_ is
            // null when only the times changed, so setInfo restores just the part that changed.
            setInfo(undoIndex_, undoStartTime_, undoEndTime_, undoText_, true);
            modified_ = undoModified_;
        }

        // 追加された情報.
        if ((undoable_ & 2) != 0) {
            // An added entry is removed from the index it was inserted at.
            removeInfo(undoIndex_, true);
            modified_ = undoModified_;
        }

        // 削除された情報(startTime,endTime,text).
        if ((undoable_ & 1) != 0) {
            // A removed entry is added back by start time, so it lands where its start time places
            // it among the current entries.
            addInfo(undoStartTime_, undoEndTime_, undoText_, true);
            modified_ = undoModified_;
        }

        // 可能情報のクリア.
        undoable_ = 0;
        undoIndex_ = -1;
        undoStartTime_ = -1;
        undoEndTime_ = -1;
        undoText_ = null;
        undoModified_ = false;

        return true;
    }

    /**
     *	(情報を追加する.)位置を決め、その位置にそこに適する情報を挿入する.
     *	@param	startTime	セグメント開始時刻.
     *	@param	endTime		セグメント終了時刻.
     *	@param	text		セグメント文字列.
     *	@param	undoDisabled	The undo feature disabled.
     *	@return	(めっけ)設定先のインデックス値.(どえらー)-1.
     */
    int addInfo(float startTime, float endTime, String text, boolean undoDisabled) {
        // Without edit permission the call is refused unless undoDisabled is true; undo passes
        // true and so is not refused.
        if (!editable_ || !currentEditable_) {
            if (!undoDisabled) {
                return -1;
            }
        }

        // 終端.
        if (count_ == 0 && endTime == 22369.6F) {
            // Adding the whole-range end 22369.6 to an empty list marks the data as not editable,
            // the same state a header-style load leaves.
            currentEditable_ = false;
        }

        // undoable.
        if (!undoDisabled) {
            // The previous undo record is dropped before this change, and the current modified_
            // saved so undo can restore it.
            undoable_ = 0;
            undoIndex_ = -1;
            undoStartTime_ = -1;
            undoEndTime_ = -1;
            undoText_ = null;
            undoModified_ = modified_;
        }

        // 確認.
        if (startTime > endTime) {
            // Times given in reverse order are swapped so the start is not after the end.
            float time = startTime;
            startTime = endTime;
            endTime = time;
        }

        // 記憶場所を確認.
        if (count_ + 1 > capacity_) {
            // Grows to the needed size plus 16 spare slots; copying uses the old capacity_, and
            // arrays still null after reset are replaced without copying.
            int newCapacity = (count_ + 1) + 16;
            {
                float newStartTimes[] = new float[newCapacity];
                if (startTimes_ != null) {
                    System.arraycopy(startTimes_, 0, newStartTimes, 0, capacity_);
                }
                startTimes_ = newStartTimes;
            }
            {
                float newEndTimes[] = new float[newCapacity];
                if (endTimes_ != null) {
                    System.arraycopy(endTimes_, 0, newEndTimes, 0, capacity_);
                }
                endTimes_ = newEndTimes;
            }
            {
                int newStartOffsets[] = new int[newCapacity];
                if (startOffsets_ != null) {
                    System.arraycopy(startOffsets_, 0, newStartOffsets, 0, capacity_);
                }
                startOffsets_ = newStartOffsets;
            }
            {
                int newEndOffsets[] = new int[newCapacity];
                if (endOffsets_ != null) {
                    System.arraycopy(endOffsets_, 0, newEndOffsets, 0, capacity_);
                }
                endOffsets_ = newEndOffsets;
            }
            {
                String newTexts[] = new String[newCapacity];
                if (texts_ != null) {
                    System.arraycopy(texts_, 0, newTexts, 0, capacity_);
                }
                texts_ = newTexts;
            }
            {
                int newTextLengths[] = new int[newCapacity];
                if (textLengths_ != null) {
                    System.arraycopy(textLengths_, 0, newTextLengths, 0, capacity_);
                }
                textLengths_ = newTextLengths;
            }
            {
                int newAligns[] = new int[newCapacity];
                if (aligns_ != null) {
                    System.arraycopy(aligns_, 0, newAligns, 0, capacity_);
                }
                aligns_ = newAligns;
            }
            capacity_ = newCapacity;
        }

        // 挿入する位置を確認する.
        int index = count_;
        // The insertion point is the first entry starting later than the new one, so equal start
        // times go after existing ones: starts 1, 2, 2, 5 with a new start of 2 give index 3. A
        // start later than all goes at the end.
        for (int i = 0; i < count_; i++) {
            if (startTime < startTimes_[i]) {
                index = i;
                break;
            }
        }

        // 挿入する(possibly,コピーするバイト数はゼロ.).
        if (index < count_) {
            // Moves entries from the end backwards so none is overwritten before it is copied,
            // then clears the opened slot.
            for (int i = count_ - 1; i >= index; i--) {
                startTimes_[i + 1] = startTimes_[i];
                endTimes_[i + 1] = endTimes_[i];
                startOffsets_[i + 1] = startOffsets_[i];
                endOffsets_[i + 1] = endOffsets_[i];
                texts_[i + 1] = texts_[i];
                textLengths_[i + 1] = textLengths_[i];
                aligns_[i + 1] = aligns_[i];
            }
            startTimes_[index] = 0;
            endTimes_[index] = 0;
            startOffsets_[index] = 0;
            endOffsets_[index] = 0;
            texts_[index] = null;
            textLengths_[index] = 0;
            aligns_[index] = 0;
        }

        // セットする.
        {
            // A null text is stored as an empty string.
            if (text == null) {
                text = "";
            }

            startTimes_[index] = startTime;
            endTimes_[index] = endTime;
            startOffsets_[index] = (int) (startTime * samplesPerSec_ + 0.5F);
            endOffsets_[index] = (int) (endTime * samplesPerSec_ + 0.5F);
            texts_[index] = text;
            textLengths_[index] = text.length();
            aligns_[index] = 0;

            totalTimeLength_ += (endTime - startTime);
            totalTextLength_ += text.length();

            count_++;

            // undoable.
            if (!undoDisabled) {
                // Undo of this change is removing the entry at index.
                undoable_ = 2; // 追加された情報.
                undoIndex_ = index;
            }

            // The focused entry keeps its identity: if it was at or after index, it has moved one
            // place up.
            if (index_ >= index) {
                index_++;
            }
            // A focus that no longer falls inside the list is cleared.
            if (index < 0 || index_ >= count_) {
                index_ = -1;
            }

            // 修復.
            for (int i = index - 1; i <= index + 1; i++) {
                // The new entry and both neighbours are realigned, since each alignment depends on
                // the entries before and after; out-of-range indexes are ignored by
                // calculateAlign_.
                calculateAlign_(i);
            }

            // フラグ.
            invalidated_ = true;

            // MODIFIED.
            modified_ = true;

            return index;
        }
    }

    /**
     *	(情報を削除する.)位置を決め、その位置にある情報を削除する.
     *	@param	index		The position of information.
     *	@param	undoDisabled	The undo feature disabled.
     *	@return	(めっけ)適正なインデックス値.(どえらー)-1.
     */
    int removeInfo(int index, boolean undoDisabled) {
        // Refused without edit permission unless undoDisabled is true, as in addInfo; clear also
        // removes entries this way, with no undo record.
        if (!editable_ || !currentEditable_) {
            if (!undoDisabled) {
                return -1;
            }
        }

        // 確認.
        if (index < 0 || index >= count_) {
            // An index outside 0 to count_-1 returns -1 and changes nothing.
            return -1;
        }

        // undoable.
        if (!undoDisabled) {
            undoable_ = 0;
            undoIndex_ = -1;
            undoStartTime_ = -1;
            undoEndTime_ = -1;
            undoText_ = null;
            undoModified_ = modified_;
        }

        // undo記憶.
        if (!undoDisabled) {
            // Undo of this removal is adding back its start, end and text.
            undoable_ = 1; // 削除された情報(startTime,endTime,text).
            undoStartTime_ = startTimes_[index];
            undoEndTime_ = endTimes_[index];
            if (texts_[index] != null) {
                undoText_ = texts_[index];
                texts_[index] = null;
            }
        }

        // 削除する.
        {
            // 情報を消す.
            totalTimeLength_ -= (endTimes_[index] - startTimes_[index]);
            // The totals lose this entry's duration and text length before the later entries move
            // down.
            texts_[index] = null;
            totalTextLength_ -= textLengths_[index];

            // 後の情報を繰り上げる(possibly,コピーするバイト数はゼロになる.)
            if (index + 1 < count_) {
                // Later entries move down one place and the vacated last slot is zeroed; removing
                // the last entry moves nothing.
                for (int i = index + 1; i < count_; i++) {
                    startTimes_[i - 1] = startTimes_[i];
                    endTimes_[i - 1] = endTimes_[i];
                    startOffsets_[i - 1] = startOffsets_[i];
                    endOffsets_[i - 1] = endOffsets_[i];
                    texts_[i - 1] = texts_[i];
                    textLengths_[i - 1] = textLengths_[i];
                    aligns_[i - 1] = aligns_[i];
                }
                startTimes_[count_ - 1] = 0;
                endTimes_[count_ - 1] = 0;
                startOffsets_[count_ - 1] = 0;
                endOffsets_[count_ - 1] = 0;
                texts_[count_ - 1] = null;
                textLengths_[count_ - 1] = 0;
                aligns_[count_ - 1] = 0;
            }

            count_--;

            // A focus after the removed entry moves down one place. If the focused entry itself
            // was removed, the focus keeps its index and so passes to the entry that followed, or
            // is cleared when there is none.
            if (index_ > index) {
                index_--;
            }
            if (index < 0 || index_ >= count_) {
                index_ = -1;
            }

            // 修復.
            for (int i = index - 1; i <= index + 1; i++) {
                // Realigns around the gap; the entry now at index is the one that followed the
                // removed entry.
                calculateAlign_(i);
            }

            invalidated_ = true;

            // MODIFIED.
            modified_ = true;

            return index;
        }
    }

    /**
     *	(情報を修正する.)位置を決め、その位置にある情報の値をセットする.
     *	@param	index		The position of information.
     *	@param	startTime	セグメント開始時刻.
     *	@param	endTime		セグメント終了時刻.
     *	@param	text		セグメント文字列.
     *	@param	undoDisabled	The undo feature disabled.
     *	@return	(修正した)true.
     */
    boolean setInfo(int index, float startTime, float endTime, String text, boolean undoDisabled) {
        // Refused without edit permission unless undoDisabled is true; index -1 adds a new entry
        // instead of changing one.
        if (!editable_ || !currentEditable_) {
            if (!undoDisabled) {
                return false;
            }
        }

        // 設定するインデックスを確認する.
        if (index == -1) {
            return addInfo(startTime, endTime, text, undoDisabled) != -1;
        }
        // 設定するインデックスを確認する.
        if (index < 0 || index >= count_) {
            return false;
        }
        // 確認.
        if (startTime > endTime) {
            float time = startTime;
            startTime = endTime;
            endTime = time;
        }

        // undoable.
        float oldStartTime = -1;
        // -1 here, and null for the text, mark a part that did not change, which is what undo
        // later reads.
        float oldEndTime = -1;
        String oldText = null;
        // The modified flag.
        boolean modified = false;

        // 設定する.
        if (startTime != -1 && endTime != -1 &&
                (startTime != startTimes_[index] || endTime != endTimes_[index])) {
            // Times change only when neither given value is -1 and at least one differs, so
            // passing -1 and -1 updates just the text; the duration total and sample offsets are
            // updated with them.
            modified = true;
            oldStartTime = startTimes_[index];
            oldEndTime = endTimes_[index];
            totalTimeLength_ -= (endTimes_[index] - startTimes_[index]);
            startTimes_[index] = startTime;
            endTimes_[index] = endTime;
            totalTimeLength_ += (endTimes_[index] - startTimes_[index]);
            startOffsets_[index] = (int) (startTime * samplesPerSec_ + 0.5F);
            endOffsets_[index] = (int) (endTime * samplesPerSec_ + 0.5F);
        }
        if (text != null) {
            // A null text keeps the current one, and a text equal to the current one is not a
            // change.
            if (texts_[index] == null || !text.equals(texts_[index])) {
                modified = true;
                oldText = texts_[index];
                texts_[index] = text;
            }
            // The stored length and the text total are refreshed even when the text is unchanged.
            totalTextLength_ -= textLengths_[index];
            textLengths_[index] = text.length();
            totalTextLength_ += textLengths_[index];
        }

        // 修復.
        if (modified) {
            // Nothing below runs unless something changed: no realignment, no undo record and no
            // redraw flag.
            for (int i = index - 1; i <= index + 1; i++) {
                calculateAlign_(i);
            }

            // undoable.
            if (!undoDisabled) {
                // A times-only change to the same entry whose old times share an end point with
                // the saved ones keeps the existing record. With a record of 1.0 to 2.0, moving
                // the end to 2.5 and then to 3.0 keeps it, since the old start is 1.0 both times,
                // so one undo returns to 1.0 to 2.0. Any other change replaces the record.
                if ((undoable_ & 4) != 0 &&
                        undoIndex_ == index &&
                        undoStartTime_ != -1 && oldStartTime != -1 &&
                        undoEndTime_ != -1 && oldEndTime != -1 &&
                        undoText_ == null && oldText == null &&
                        (oldStartTime == undoStartTime_ || oldStartTime == undoEndTime_ ||
                                oldEndTime == undoStartTime_ || oldEndTime == undoEndTime_)) {
                } else {
                    undoable_ = 0;
                    undoIndex_ = -1;
                    undoStartTime_ = -1;
                    undoEndTime_ = -1;
                    undoText_ = null;
                    // undoModified_ takes modified_ before it is set true below, so undo can
                    // restore an unmodified state.
                    undoModified_ = modified_;

                    // undo記憶.
                    undoable_ = 4; // 修正された情報(startTime,endTime,text).
                    undoIndex_ = index;
                    undoStartTime_ = oldStartTime;
                    undoEndTime_ = oldEndTime;
                    if (oldText != null) {
                        undoText_ = oldText;
                        oldText = null;
                    }
                }
            }
            invalidated_ = true;

            // MODIFIED.
            modified_ = true;
        }
        // Returns whether anything changed.
        return modified;
    }

    /**
     *	情報のstartTime値を得る.
     *	@param	index	The position of information.
     *	@return	(めっけ)startTime.(どえらー)0.
     */
    float getInfo_startTime(int index) {
        // Out-of-range indexes give 0 rather than failing; getInfo_endTime and getInfo_align do
        // the same.
        if (index >= 0 && index < count_) {
            return startTimes_[index];
        } else {
            return 0;
        }
    }

    /**
     *	情報のendTime値を得る.
     *	@param	index	The position of information.
     *	@return	(めっけ)endTime.(どえらー)0.
     */
    float getInfo_endTime(int index) {
        if (index >= 0 && index < count_) {
            return endTimes_[index];
        } else {
            return 0;
        }
    }

    /**
     *	情報のtext値を得る.
     *	@param	index	The position of information.
     *	@return	(めっけ)text.(どえらー)null.
     */
    String getInfo_text(int index) {
        if (index >= 0 && index < count_) {
            // An empty slot reads as an empty string; only an out-of-range index gives null.
            return texts_[index] != null ? texts_[index] : "";
        } else {
            return null;
        }
    }

    /**
     *	情報のalign値を得る.
     *	@param	index	The position of information.
     *	@return	(めっけ)align.(どえらー)0.
     */
    int getInfo_align(int index) {
        if (index >= 0 && index < count_) {
            return aligns_[index];
        } else {
            return 0;
        }
    }

    /**
     *	セグメントの情報数を得る.
     *	@return	セグメントの情報数.
     */
    int getCount() {
        return count_;
    }

    /**
     *	セグメントファイルのエンコード種(Java Encoding)を設定する.
     *	@param	encoding	エンコード種.
     *	@return	(設定できた)true.
     */
    boolean setEncoding(String encoding) {
        encoding_ = encoding;
        return true;
    }

    /**
     *	セグメントファイルのエンコード種(Java Encoding)を得る.
     *	@return	(めっけ)エンコード種.(どえらー)null.
     */
    String getEncoding() {
        return encoding_;
    }

    /**
     *	セグメントファイルのフォントサイズ値を設定する.
     *	@param	fontSize	フォントサイズ値.
     *	@return	(設定できた)true.
     */
    boolean setFontSize(int fontSize) {
        fontSize_ = fontSize;
        return true;
    }

    /**
     *	セグメントファイルのフォントサイズ値を得る.
     *	@return	セグメントファイルのフォントサイズ値.(未設定)おすすめ値(負値).
     */
    int getFontSize() {
        // A set size above 0 is returned as is; otherwise a negative suggestion of -100 times
        // characters per second, so 500 characters over 50 seconds give -1000.
        return fontSize_ > 0 ? fontSize_ : (int) (-100.0F * totalTextLength_ / totalTimeLength_);
    }

    /**
     *	セグメントファイルの<SET-OPT disableBackslashSequence>ステータスを設定する.
     *	@param	disableBackslashSequence	<SET-OPT disableBackslashSequence>ステータス値.
     *	@return	(設定できた)true.
     */
    boolean setDisableBackslashSequence(boolean disableBackslashSequence) {
        disableBackslashSequence_ = disableBackslashSequence;
        return true;
    }

    /**
     *	セグメントファイルの<SET-OPT disableBackslashSequence>ステータスを得る.
     *	@return	セグメントファイルの<SET-OPT disableBackslashSequence>ステータス値.
     */
    boolean getDisableBackslashSequence() {
        return disableBackslashSequence_;
    }

    /**
     *	セグメントファイルの<SET-OPT name>ステータスを設定する.
     *	@param	name	<SET-OPT name>ステータス値.
     *	@return	(設定できた)true.
     */
    boolean setName(String name) {
        name_ = name;
        return true;
    }

    /**
     *	セグメントファイルの<SET-OPT name>ステータスを得る.
     *	@return	セグメントファイルの<SET-OPT name>ステータス値.
     */
    String getName() {
        return name_;
    }

    /**
     *	セグメントファイルの<SET-OPT description>ステータスを設定する.
     *	@param	description	<SET-OPT description>ステータス値.
     *	@return	(設定できた)true.
     */
    boolean setDescription(String description) {
        description_ = description;
        return true;
    }

    /**
     *	セグメントファイルの<SET-OPT description>ステータスを得る.
     *	@return	セグメントファイルの<SET-OPT description>ステータス値.
     */
    String getDescription() {
        return description_;
    }

    /**
     *	セグメントファイルの<SET-OPT preferredChannel>ステータスを設定する.
     *	@param	preferredChannel	<SET-OPT preferredChannel>ステータス値.
     *	@return	(設定できた)true.
     */
    boolean setPreferredChannel(int preferredChannel) {
        preferredChannel_ = preferredChannel;
        return true;
    }

    /**
     *	セグメントファイルの<SET-OPT preferredChannel>ステータスを得る.
     *	@return	セグメントファイルの<SET-OPT preferredChannel>ステータス値.
     */
    int getPreferredChannel() {
        return preferredChannel_;
    }

    /**
     *	セグメントファイルの<comments>ステータスを設定する.
     *	@param	comments	<comments>ステータス値.
     *	@return	(設定できた)true.
     */
    boolean setComments(String comments) {
        comments_ = null;
        // Replaces any collected comments; null clears them.
        if (comments != null) {
            comments_ = new StringBuffer();
            comments_.append(comments);
        }
        return true;
    }

    /**
     *	セグメントファイルの<comments>ステータスを得る.
     *	@return	セグメントファイルの<comments>ステータス値.
     */
    String getComments() {
        return comments_ != null ? comments_.toString() : null;
    }

    /**
     *	情報にフォーカスを設定する.
     *	@param	index	The position of information.
     *	@return	(めっけ)true.
     */
    boolean setFocus(int index) {
        // Any index outside the list clears the focus and returns false; either way the redraw
        // flag is raised.
        if (index >= 0 && index < count_) {
            index_ = index;
            invalidated_ = true;
            return true;
        } else {
            index_ = -1;
            invalidated_ = true;
            return false;
        }
    }

    /**
     *	フォーカスのある情報を得る.
     *	@return	(めっけ)id.(どえらー)-1.
     */
    int getFocus() {
        return index_;
    }

    /**
     *	時間軸の区間を削除し、情報の位置を詰める.
     *	@param	offset	時間軸の変更位置.
     *	@param	width	時間軸の変更量.
     */
    void clear(int offset, int width) {
        // Removes the sample range from offset to offset+width: offsets inside it move to offset
        // and later ones move back by width. With offset 1000 and width 500, 800..1200 becomes
        // 800..1000, 1600..2000 becomes 1100..1500, and 1100..1400 collapses to 1000..1000.
        for (int i = 0; i < count_; i++) {
            int startOffset = startOffsets_[i];
            int endOffset = endOffsets_[i];
            boolean modified = false;
            // Only offsets strictly after offset change; an end exactly at offset stays where it
            // is.
            if (startOffset > offset) {
                if (startOffset <= offset + width) {
                    startOffset = offset;
                    modified = true;
                } else {
                    startOffset -= width;
                    modified = true;
                }
            }
            if (endOffset > offset) {
                if (endOffset <= offset + width) {
                    endOffset = offset;
                    modified = true;
                } else {
                    endOffset -= width;
                    modified = true;
                }
            }
            if (modified) {
                // A collapsed entry is removed without an undo record, passing the edit permission
                // check.
                if (startOffset == endOffset) {
                    removeInfo(i, true);
                    // The next entry has moved into place i, so place i is looked at again.
                    i--;
                } else {
                    totalTimeLength_ -= (endTimes_[i] - startTimes_[i]);
                    // Seconds are derived back from the new offsets, so at 1000 samples per second
                    // 1100..1500 becomes 1.1 to 1.5 s, and the duration total is adjusted.
                    startTimes_[i] = (float) startOffset / (float) samplesPerSec_;
                    endTimes_[i] = (float) endOffset / (float) samplesPerSec_;
                    totalTimeLength_ += (endTimes_[i] - startTimes_[i]);
                    startOffsets_[i] = startOffset;
                    endOffsets_[i] = endOffset;
                    // Neighbours are realigned because this entry's width and gaps changed.
                    calculateAlign_(i - 1);
                    calculateAlign_(i);
                    calculateAlign_(i + 1);
                    invalidated_ = true;

                    // MODIFIED.
                    modified_ = true;
                }
            }
        }
    }

    /**
     *	時間軸に区間を挿入し、情報の位置をずらす.
     *	@param	offset	時間軸の変更位置.
     *	@param	width	時間軸の変更量.
     */
    void insert(int offset, int width) {
        // Opens a gap of width samples after offset: offsets strictly after it move forward by
        // width. With offset 1000 and width 500, 800..1200 becomes 800..1700 and 1600..2000
        // becomes 2100..2500.
        for (int i = 0; i < count_; i++) {
            int startOffset = startOffsets_[i];
            int endOffset = endOffsets_[i];
            boolean modified = false;
            if (startOffset > offset) {
                startOffset += width;
                modified = true;
            }
            if (endOffset > offset) {
                endOffset += width;
                modified = true;
            }
            if (modified) {
                // A zero-length result is removed without an undo record.
                if (startOffset == endOffset) {
                    removeInfo(i, true);
                } else {
                    totalTimeLength_ -= (endTimes_[i] - startTimes_[i]);
                    startTimes_[i] = (float) startOffset / (float) samplesPerSec_;
                    endTimes_[i] = (float) endOffset / (float) samplesPerSec_;
                    totalTimeLength_ += (endTimes_[i] - startTimes_[i]);
                    startOffsets_[i] = startOffset;
                    endOffsets_[i] = endOffset;
                    calculateAlign_(i - 1);
                    calculateAlign_(i);
                    calculateAlign_(i + 1);
                    invalidated_ = true;

                    // MODIFIED.
                    modified_ = true;
                }
            }
        }
    }

    /**
     *	情報のサンプリング周波数値を設定する.
     *	@param	samplesPerSec	サンプリング周波数.(192000=0x2EE00).
     */
    void setSamplesPerSec(int samplesPerSec) {
        // Recomputes every offset from the stored seconds at the new rate; the same rate returns
        // at once. Loads and edits use the rate current at that time, so it can be set before or
        // after loading.
        if (samplesPerSec == samplesPerSec_) {
            return;
        }
        samplesPerSec_ = samplesPerSec;
        for (int i = 0; i < count_; i++) {
            startOffsets_[i] = (int) (startTimes_[i] * samplesPerSec_ + 0.5F);
            endOffsets_[i] = (int) (endTimes_[i] * samplesPerSec_ + 0.5F);
        }
    }

    /**
     *	情報のサンプリング周波数値を得る.
     *	@return	サンプリング周波数値.(192000=0x2EE00).
     */
    int getSamplesPerSec() {
        return samplesPerSec_;
    }

    /**
     *	再描画が必要であることを設定する.
     */
    void invalidate() {
        invalidated_ = true;
    }

    /**
     *	再描画が必要かどうかを得て、フラグをクリアする.
     *	@return	(再描画が必要)true.
     */
    boolean invalidated() {
        // Reports the flag and clears it, so a second call right after returns false until
        // something raises it again.
        boolean invalidated = invalidated_;
        invalidated_ = false;
        return invalidated;
    }

    /**
     *	情報のインデックスを得る.
     *	@param	offset	サンプル位置.
     *	@return	(True hit)id,(False hit)-1.
     */
    int check(int offset) {
        // Returns the entry containing the sample, start included and end excluded; the focused
        // entry is tried first, so where entries overlap it wins, and otherwise the lowest index
        // does.
        if (index_ != -1) {
            if (offset >= startOffsets_[index_] &&
                offset < endOffsets_[index_]) {
                return index_;
            }
        }
        for (int i = 0; i < count_; i++) {
            if (offset >= startOffsets_[i] &&
                offset < endOffsets_[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     *	情報の端点のインデックスを得る.
     *	@param	dot		表示上の座標.
     *	@param	width	表示幅.
     *	@return	(開始端)id,(終了端)id|0x80000000,(False hit)-1.
     */
    int check(int dot, int width, int viewingOffsetFrom, int viewingOffsetTo) {
        // Pixels per sample for the visible range; an offset maps to floor(ratio * (offset -
        // viewingOffsetFrom) + 0.5). With width 800 over samples 0 to 16000 the ratio is 0.05, so
        // a start at 4000 lands on pixel 200.
        double ratio = (double) width / (viewingOffsetTo - viewingOffsetFrom);
        if (index_ != -1) {
            int startDot = (int) Math.floor(
                ratio * (startOffsets_[index_] - viewingOffsetFrom) + 0.5);
            // The focused entry gets a 4-pixel tolerance on each side of both edges and is checked
            // first.
            if (dot >= startDot - 4 && dot <= startDot + 4) {
                return index_;
            }
            int endDot = (int) Math.floor(
                ratio * (endOffsets_[index_] - viewingOffsetFrom) + 0.5);
            if (dot >= endDot - 4 && dot <= endDot + 4) {
                // An end-edge hit sets the top bit over the index; since -1 is also negative, a
                // caller tests for -1 first and then masks with Integer.MAX_VALUE to get the
                // index.
                return (int) Integer.MIN_VALUE | index_;
            }
        }
        // Other entries first match within 2 pixels on the inner side of each edge, start to
        // start+2 and end-2 to end, in index order; in the example above, pixel 201 hits the start
        // at 200.
        for (int i = 0; i < count_; i++) {
            int startDot = (int) Math.floor(
                ratio * (startOffsets_[i] - viewingOffsetFrom) + 0.5);
            if (dot >= startDot && dot <= startDot + 2) {
                return i;
            }
            int endDot = (int) Math.floor(
                ratio * (endOffsets_[i] - viewingOffsetFrom) + 0.5);
            if (dot >= endDot - 2 && dot <= endDot) {
                return (int) Integer.MIN_VALUE | i;
            }
        }
        // Only when no inner-side match exists are 2 pixels outside each edge tried, so an edge
        // inside its own entry wins over a neighbour's outer margin.
        for (int i = 0; i < count_; i++) {
            int startDot = (int) Math.floor(
                ratio * (startOffsets_[i] - viewingOffsetFrom) + 0.5);
            if (dot >= startDot - 2 && dot < startDot) {
                return i;
            }
            int endDot = (int) Math.floor(
                ratio * (endOffsets_[i] - viewingOffsetFrom) + 0.5);
            if (dot > endDot && dot <= endDot + 2) {
                return (int) Integer.MIN_VALUE | i;
            }
        }
        return -1;
    }

    /**
     *	表示の揃え方を算出する.
     *	@param	index	情報の座標.
     */
    private void calculateAlign_(int index) {
        // Out-of-range indexes are ignored, so callers may pass index-1 and index+1 freely.
        if (index < 0 || index >= count_) {
            return;
        }

        // The last entry, and so a sole entry, always gets +1.
        if (index == count_ - 1) {
            aligns_[index] =  +1;
        } else if (index == 0) {
            // For the first entry the left gap is measured from time 0.
            float width = endTimes_[index] - startTimes_[index];
            float leftGap = startTimes_[index];
            float rightGap = startTimes_[index + 1] - endTimes_[index];
            if (width > leftGap && width > rightGap) {
                aligns_[index] =  +1;
            } else {
                if (leftGap > width + rightGap) {
                    aligns_[index] = -1;
                } else {
                    aligns_[index] = +1;
                }
            }
        } else {
            float width = endTimes_[index] - startTimes_[index];
            // For other entries the left gap runs from the previous entry's start, not its end.
            float leftGap = startTimes_[index] - startTimes_[index - 1];
            float rightGap = startTimes_[index + 1] - endTimes_[index];

            // +1 when the entry is wider than both gaps, -1 when the left gap exceeds width plus
            // right gap, else +1. Start 5, end 6, previous start 1, next start 6.5: width 1, left
            // gap 4, right gap 0.5, and 4 > 1.5 gives -1.
            if (width > leftGap && width > rightGap) {
                aligns_[index] =  +1;
            } else {
                if (leftGap > width + rightGap) {
                    aligns_[index] = -1;
                } else {
                    aligns_[index] = +1;
                }
            }
        }
    }
}
