/*
 * JUnit tests drive an AdcViewer through loading WAV files, saving in several formats, cut, copy,
 * paste and undo together with segment times, spectrum analysis, painting, control-panel menu
 * items, zooming, segment rows, recording and playback. Most tests build their input with
 * TestAudio.load, which waits for the viewer's attributeChanged event. They read the result back
 * through TestAudio.values, which saves the data as RAW 16-bit LSB first. Recording and playback
 * exchange samples through microphone.raw and playback.raw in the working directory, and the tests
 * poll the listener calls that TestAudio.listen records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.swing.JFrame;

import org.junit.Test;

public class AdcViewerTest {
	@Test
	public void opensWav() throws Exception {
		// The ramp makes frame i of channel c hold i * 2 + c, so a reordered frame or a swapped
		// channel shows up in the array comparison.
		short[] values = TestAudio.ramp(1000, 2);
		AdcViewer viewer = TestAudio.load(22050, 2, values);
		assertEquals(1000, viewer.getSamples());
		assertEquals(22050, viewer.getSamplesPerSec());
		assertEquals(2, viewer.getChannels());
		// The WAV written by TestAudio.load has tag 1, and the viewer must report file format 1
		// for it.
		assertEquals(1, viewer.getFileFormat());
		assertArrayEquals(values, TestAudio.values(viewer));
	}

	@Test
	public void savesWavRawAndTheSelectedRangeOfOneChannel() throws Exception {
		short[] values = TestAudio.ramp(100, 2);
		// The input file is built directly, not through TestAudio.load, so that its exact bytes
		// can be compared with the saved copy.
		File wav = TestAudio.file("in.wav", TestAudio.wav(1, 16000, 2, TestAudio.le(values)));
		AdcViewer viewer = TestAudio.load(wav);
		File out = new File(wav.getParent(), "out.wav");
		// Format 1 with both flags false must write back the whole file, header included, byte for
		// byte.
		assertTrue(viewer.saveToFile(out.getPath(), 1, false, false));
		assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(out.toPath()));

		// A file: URL takes no POST: the save fails, and throws nothing.
		assertFalse(viewer.saveToFile(out.toURI().toString(), 1, false, false));

		File raw = new File(wav.getParent(), "out.raw");
		// Format 5 writes headerless samples in big-endian order, with both channels still
		// interleaved.
		assertTrue(viewer.saveToFile(raw.getPath(), 5, false, false));
		assertArrayEquals(values, TestAudio.shorts(Files.readAllBytes(raw.toPath()), 0, ByteOrder.BIG_ENDIAN));

		viewer.setSelectedRange(10, 20);
		viewer.setSelectedChannel(1);
		// With both flags true, only frames 10 to 19 of channel 1 are written, LSB first; for
		// example, frame 10 is values[21], which holds 21.
		assertTrue(viewer.saveToFile(raw.getPath(), 4, true, true));
		short[] expected = new short[10];
		for (int i = 0; i < 10; i++) expected[i] = values[(10 + i) * 2 + 1];
		assertArrayEquals(expected, TestAudio.shorts(Files.readAllBytes(raw.toPath()), 0, ByteOrder.LITTLE_ENDIAN));
	}

	@Test
	public void savesULawAndALawThatLoadBackWithinOneStep() throws Exception {
		// This is 2000 mono samples of a 250 Hz tone at amplitude 30000, which nearly fills the
		// 16-bit range and so reaches the coarsest companding steps.
		short[] values = TestAudio.tone(2000, 1, 8000, 250, 30000);
		AdcViewer viewer = TestAudio.load(8000, 1, values);
		for (int format : new int[] { 2, 3 }) {
			File file = new File(Files.createTempDirectory("law").toFile(), "law.wav");
			assertTrue(viewer.saveToFile(file.getPath(), format, false, false));
			// Each 8-bit code takes one byte, so 2000 samples follow the 44-byte header.
			assertEquals(44 + 2000, file.length());
			short[] loaded = TestAudio.values(TestAudio.load(file));
			// The allowed error grows with magnitude, because companding steps do too: it is 16
			// near zero and 30000 / 16 + 16 = 1891 at the peak.
			for (int i = 0; i < values.length; i++)
				assertTrue(i + ": " + values[i] + " " + loaded[i], Math.abs(values[i] - loaded[i]) <= Math.abs(values[i]) / 16 + 16);
		}
	}

	@Test
	public void cutPasteElsewhereAndUndoMoveDataAndSegmentsTogether() throws Exception {
		// This is 32000 mono samples at 16000 Hz, two seconds in all.
		short[] values = TestAudio.ramp(32000, 1);
		AdcViewer viewer = TestAudio.load(16000, 1, values);
		viewer.setEditable(true);
		// The segment spans 1.0 to 1.5 s, which is samples 16000 to 24000, in slot 0.
		assertTrue(viewer.loadFromSegmentFileData("1.0 1.5 word", 0));
		viewer.setSelectedRange(0, 8000);
		// Cutting 8000 samples (0.5 s) from the start must pull the segment back from 1.0 to 0.5
		// s.
		assertTrue(viewer.cut());
		assertEquals(24000, viewer.getSamples());
		assertEquals(0.5f, viewer.getSegmentInfo_startTime(0, 0), 1e-4);
		short[] cut = TestAudio.values(viewer);
		assertArrayEquals(Arrays.copyOfRange(values, 8000, 32000), cut);

		// An empty selection at 4000 marks where the paste inserts.
		viewer.setSelectedRange(4000, 4000);
		assertTrue(viewer.paste());
		short[] pasted = TestAudio.values(viewer);
		assertEquals(32000, pasted.length);
		assertArrayEquals(Arrays.copyOfRange(values, 0, 8000), Arrays.copyOfRange(pasted, 4000, 12000));
		// The segment, now at sample 8000, lies after the insertion point 4000, so the 8000 pasted
		// samples push it forward again by 0.5 s.
		assertEquals(1.0f, viewer.getSegmentInfo_startTime(0, 0), 1e-4);

		// Undo reverts only the last edit, the paste, and leaves the cut in place.
		assertTrue(viewer.undo());
		assertArrayEquals(cut, TestAudio.values(viewer));
		assertEquals(0.5f, viewer.getSegmentInfo_startTime(0, 0), 1e-4);
	}

	@Test
	public void cuttingSeveralWholeSegmentsRemovesThemAllAndMovesTheNextBack() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.ramp(16000, 1));
		viewer.setEditable(true);
		// The selection runs from sample 800 to 15200, that is 0.05 to 0.95 s. It wholly covers
		// the first three segments, and "four" starts after it ends.
		assertTrue(viewer.loadFromSegmentFileData("0.10 0.30 one\n0.40 0.60 two\n0.70 0.90 three\n0.96 0.99 four", 0));
		viewer.setSelectedRange(800, 15200);
		assertTrue(viewer.cut());
		assertEquals(1, viewer.getSegmentInfoCount(0));
		assertEquals("four", viewer.getSegmentInfo_text(0, 0));
		// The cut removes 14400 samples, or 0.9 s, so "four" moves from 0.96 to 0.06 s.
		assertEquals(0.06f, viewer.getSegmentInfo_startTime(0, 0), 1e-4);
	}

	@Test
	public void copiesOneChannelOfStereoAndPastesItAsNewData() throws Exception {
		short[] values = TestAudio.ramp(100, 2);
		AdcViewer viewer = TestAudio.load(11025, 2, values);
		viewer.setEditable(true);
		// With channel 1 selected, copy takes only that channel of frames 0 to 99.
		viewer.setSelectedChannel(1);
		viewer.setSelectedRange(0, 100);
		assertTrue(viewer.copy());
		// reset(false) empties the viewer, so paste must build new data from the clip: mono, at
		// the clip's 11025 Hz.
		viewer.reset(false);
		assertTrue(viewer.paste());
		assertEquals(1, viewer.getChannels());
		assertEquals(11025, viewer.getSamplesPerSec());
		short[] expected = new short[100];
		// Channel 1 holds the odd ramp values 1, 3, 5 and so on.
		for (int i = 0; i < 100; i++) expected[i] = values[i * 2 + 1];
		assertArrayEquals(expected, TestAudio.values(viewer));
	}

	@Test
	public void pastesAMonoClipIntoBothChannelsOfStereo() throws Exception {
		AdcViewer mono = TestAudio.load(16000, 1, TestAudio.ramp(10, 1));
		mono.setSelectedRange(0, 10);
		assertTrue(mono.copy());
		// This is 10 stereo frames of silence; no selection is set before the paste.
		AdcViewer stereo = TestAudio.load(16000, 2, new short[20]);
		stereo.setEditable(true);
		assertTrue(stereo.paste());
		short[] pasted = TestAudio.values(stereo);
		// The 10 pasted frames are inserted before the 10 silent ones, giving 20 frames, or 40
		// values. Each mono sample is copied into both channels.
		assertEquals(40, pasted.length);
		for (int i = 0; i < 10; i++) {
			assertEquals(i, pasted[i * 2]);
			assertEquals(i, pasted[i * 2 + 1]);
		}
	}

	@Test
	public void spectrogramOfATonePeaksAtItsLevel() throws Exception {
		// This is one second of a 1000 Hz tone at amplitude 16000, about half of full scale.
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.tone(16000, 1, 16000, 1000, 16000));
		AdcData data = TestAudio.data(viewer);
		assertTrue(data.makeFftData(AdcDrawer._fftColors));
		// 129 levels cover 0 Hz through 8000 Hz in 128 steps, both ends included.
		assertEquals(129, data.getLevelsPerFrame());
		// A frame from the middle keeps the window away from the edges of the data.
		int frame = data.getFrames() / 2;
		int peak = 0;
		for (int level = 0; level < 129; level++)
			if (data.getFftData(frame, level, 0) > data.getFftData(frame, peak, 0)) peak = level;
		// 1000 Hz of 8000 Hz over 128 steps; a half-scale tone is -6 dB, the byte 110.
		assertEquals(16, peak);
		assertEquals(110, data.getFftData(frame, peak, 0), 2);
		// Level 60 is 3750 Hz, far from the tone, so it must stay dim.
		assertTrue(data.getFftData(frame, 60, 0) < 40);
	}

	@Test
	public void showsWaveformAndSpectrogram() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.tone(16000, 1, 16000, 1000, 16000));
		// The viewer sits in a packed frame, so it has a displayable parent before it is sized and
		// painted.
		JFrame frame = new JFrame();
		frame.add(viewer);
		frame.pack();
		viewer.setSize(400, 300);
		BufferedImage waveform = paint(viewer);
		// View mode 1 switches to the spectrogram, and the meter adds its own pixels.
		viewer.setViewMode(1);
		viewer.setMeterVisible(true);
		BufferedImage spectrogram = paint(viewer);
		int differing = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 300; y++)
				if (waveform.getRGB(x, y) != spectrogram.getRGB(x, y)) differing++;
		// More than 10000 of the 120000 pixels must change between the two views.
		assertTrue(differing > 10000);
		frame.dispose();
	}

	/**
	 * The viewer is painted into an off-screen image of its own size, so the two views can be
	 * compared pixel by pixel.
	 */
	private static BufferedImage paint(AdcViewer viewer) {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		viewer.paint(image.getGraphics());
		return image;
	}

	@Test
	public void aFailedLoadKeepsTheData() throws Exception {
		short[] values = TestAudio.ramp(100, 1);
		AdcViewer viewer = TestAudio.load(16000, 1, values);
		// The header carries RIFF and WAVE, but no format or data chunk follows, so the load must
		// fail.
		byte[] bad = "RIFF\0\0\0\0WAVEjunk".getBytes();
		assertFalse(viewer.loadFromStream("bad.wav", new ByteArrayInputStream(bad), bad.length, 0, 0, 0));
		assertEquals(100, viewer.getSamples());
		assertArrayEquals(values, TestAudio.values(viewer));
	}

	@Test
	public void editsAreRefusedWhenNotEditable() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.ramp(100, 1));
		// Selecting samples 10 to 20 means clear removes 10 samples once editing is allowed.
		viewer.setSelectedRange(10, 20);
		assertFalse(viewer.canCut());
		assertFalse(viewer.cut());
		assertFalse(viewer.clear());
		assertEquals(100, viewer.getSamples());
		viewer.setEditable(true);
		assertTrue(viewer.clear());
		assertEquals(90, viewer.getSamples());
	}

	@Test
	public void the48000HzItemSetsTheRate() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.ramp(100, 1));
		// The control panel's menu item is found by its text and clicked, as a user would.
		TestAudio.item(new AdcViewerWithControlButtons(viewer), "48000Hz").doClick();
		assertEquals(48000, viewer.getSamplesPerSec());
	}

	@Test
	public void newEmptiesAndStereoRereadsTheData() throws Exception {
		AdcViewer viewer = TestAudio.load(44100, 1, TestAudio.ramp(1000, 1));
		AdcViewerWithControlButtons panel = new AdcViewerWithControlButtons(viewer);
		// "stereo" reads the same 1000 values as 500 two-channel frames.
		TestAudio.item(panel, "stereo").doClick();
		assertEquals(2, viewer.getChannels());
		assertEquals(500, viewer.getSamples());
		// "New" leaves empty data at 16000 Hz mono.
		TestAudio.item(panel, "New").doClick();
		assertEquals(0, viewer.getSamples());
		assertEquals(16000, viewer.getSamplesPerSec());
		assertEquals(1, viewer.getChannels());
	}

	@Test
	public void zoomsAndReportsTheView() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.ramp(32000, 1));
		List<String> calls = TestAudio.listen(viewer);
		// An empty selection at the middle, sample 8000, centres the zoom; zooming in halves the
		// 32000-sample view to 0 to 16000.
		viewer.setSelectedRange(8000, 8000);
		assertTrue(viewer.zoomIn());
		assertEquals(0, viewer.getViewingOffsetFrom());
		assertEquals(16000, viewer.getViewingOffsetTo());
		assertTrue(calls.contains("viewChanged(0, 16000, 1, 1)"));
		// zoomFull shows all 32000 samples again.
		viewer.zoomFull();
		assertEquals(32000, viewer.getViewingOffsetTo());
	}

	@Test
	public void selectsAllFromTheMenu() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 2, TestAudio.ramp(500, 2));
		TestAudio.item(new AdcViewerWithControlButtons(viewer), "Select All").doClick();
		assertEquals(0, viewer.getSelectedOffsetFrom());
		// Selected offsets count frames, not values, so the end is 500, not 1000.
		assertEquals(500, viewer.getSelectedOffsetTo());
	}

	@Test
	public void segmentRowsLoadFocusAddAndRemove() throws Exception {
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.ramp(48000, 1));
		// The two segments are 0.5 to 1.0 s and 1.5 to 2.0 s, loaded into slot 0.
		assertTrue(viewer.loadFromSegmentFileData("0.5 1.0 one\n1.5 2.0 two", 0));
		assertEquals(2, viewer.getSegmentInfoCount(0));
		assertEquals("two", viewer.getSegmentInfo_text(1, 0));
		assertTrue(viewer.setFocus(0, 0));
		// The focused segment's 0.5 to 1.0 s at 16000 Hz becomes the selection from 8000 to 16000.
		assertEquals(8000, viewer.getSelectedOffsetFrom());
		assertEquals(16000, viewer.getSelectedOffsetTo());
		// Moving the focus by one selects the next segment, which starts at 1.5 s, or sample
		// 24000.
		assertTrue(viewer.moveFocus(1));
		assertEquals(1, viewer.getFocus(0));
		assertEquals(24000, viewer.getSelectedOffsetFrom());
		assertEquals(1, viewer.removeSegmentInfo());
		assertEquals(1, viewer.getSegmentInfoCount(0));
		// Samples 40000 to 44000 are 2.5 to 2.75 s. The new row lands at index 1, after the row
		// left at index 0.
		viewer.setSelectedRange(40000, 44000);
		assertEquals(1, viewer.addSegmentInfo());
		assertEquals(2.5f, viewer.getSegmentInfo_startTime(1, 0), 1e-4);
		// A style A file whose ResultData is empty holds one rejected segment.
		assertTrue(viewer.loadFromSegmentFileData("SessionId=1\nResultData=", 2));
		assertEquals("(rejected)", viewer.getSegmentInfo_text(0, 2));
	}

	@Test
	public void recordsFromTheSoundCard() throws Exception {
		short[] microphone = TestAudio.tone(4000, 1, 16000, 500, 10000);
		// These 4000 samples are written LSB first to microphone.raw in the working directory; the
		// recording is expected to hold them.
		Files.write(new File("microphone.raw").toPath(), TestAudio.le(microphone));
		// A fresh viewer starts empty; it must be editable for a recording to insert data.
		AdcViewer viewer = new AdcViewer();
		List<String> calls = TestAudio.listen(viewer);
		viewer.setEditable(true);
		assertTrue(viewer.record());
		// The stand-in sound card reads the file at once; the stop waits until all of it is in.
		TestAudio.await(() -> viewer.getSamples() >= 4000, calls::toString);
		assertTrue(viewer.stopRecording());
		TestAudio.await(calls, "recorderStopped()");
		assertTrue(viewer.getSamples() >= 4000);
		// Recording may take in more than the file holds, so only the first 4000 samples are
		// compared.
		assertArrayEquals(microphone, Arrays.copyOf(TestAudio.values(viewer), 4000));
		// Undo removes the whole recording and returns to the empty start.
		assertTrue(viewer.undo());
		assertEquals(0, viewer.getSamples());
		// Recording again while recording stops and then starts anew.
		calls.clear();
		assertTrue(viewer.record());
		TestAudio.await(calls, "recorderStarted()");
		calls.clear();
		// record() during a recording must report another recorderStarted once it has stopped and
		// restarted.
		assertTrue(viewer.record());
		TestAudio.await(calls, "recorderStarted()");
		calls.clear();
		assertTrue(viewer.stopRecording());
		TestAudio.await(calls, "recorderStopped()");
	}

	@Test
	public void playsTheSelectionAndMetersIt() throws Exception {
		// This is 16000 stereo frames of a 500 Hz tone at amplitude 16384, exactly half of full
		// scale.
		short[] values = TestAudio.tone(16000, 2, 16000, 500, 16384);
		AdcViewer viewer = TestAudio.load(16000, 2, values);
		List<String> calls = TestAudio.listen(viewer);
		// Frames 4000 to 12000 are values 8000 to 24000 of the interleaved stereo array.
		viewer.setSelectedRange(4000, 12000);
		assertTrue(viewer.play());
		TestAudio.await(calls, "playerStopped()");
		// The played bytes are collected in playback.raw in the working directory.
		byte[] played = Files.readAllBytes(new File("playback.raw").toPath());
		assertArrayEquals(TestAudio.le(Arrays.copyOfRange(values, 8000, 24000)), played);
		// A half-scale tone peaks at -6 dB of full scale.
		assertEquals(-6.0, TestAudio.data(viewer).getLogPower(0), 0.5);
		// The delayed meter for channel 1 must have left its floor of -100.
		assertNotEquals(-100f, TestAudio.data(viewer).getLogPowerDelayed(1), 0.5f);
	}

	@Test
	public void volumeAndBalanceStepsAtVolumeZeroKeepTheBalance() {
		AdcViewer viewer = new AdcViewer();
		// At 0.1, one step down brings the volume to zero. The balance of -0.5 must survive both
		// that and a balance step up followed by a step down.
		viewer.setPlayingVolume(0.1f);
		viewer.setPlayingVolumeBalance(-0.5f);
		viewer.changePlayingVolumeDown();
		assertEquals(0f, viewer.getPlayingVolume(), 0);
		assertEquals(-0.5f, viewer.getPlayingVolumeBalance(), 0);
		viewer.changePlayingVolumeBalanceUp();
		viewer.changePlayingVolumeBalanceDown();
		assertEquals(-0.5f, viewer.getPlayingVolumeBalance(), 0);
	}

	@Test
	public void playsAtDoubleSpeedToTheEnd() throws Exception {
		// This is one second of mono tone, 16000 samples.
		AdcViewer viewer = TestAudio.load(16000, 1, TestAudio.tone(16000, 1, 16000, 500, 8000));
		viewer.setPlayingSpeed(2.0f);
		assertTrue(viewer.play());
		// The stand-in sound card takes the samples at once, so a second is ample.
		for (long end = System.currentTimeMillis() + 1000; viewer.isPlaying() && System.currentTimeMillis() < end; )
			Thread.sleep(10);
		// isPlaying is read before stopPlaying, so the stop itself cannot make the check pass.
		boolean ended = !viewer.isPlaying();
		viewer.stopPlaying();
		assertTrue(ended);
		long played = new File("playback.raw").length();
		// At double speed, half of the 16000 samples, or about 16000 bytes, are expected to reach
		// playback.raw.
		assertTrue(played + " bytes", played > 14000 && played < 18000);
	}
}
