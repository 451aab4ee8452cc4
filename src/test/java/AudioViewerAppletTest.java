/*
 * Tests run AudioViewerApplet through AppletPage, which serves a temporary directory holding
 * tone.wav and redirects System.out into a buffer. The tests then read the script lines the applet
 * prints from that buffer. setUp must run first to write the file and capture the output, and
 * tearDown puts the original stream back. start() opens the applet on the event thread and blocks
 * until its first load has finished, so each test begins with tone.wav loaded.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The applet as a page hosts it: parameters, a code base served over HTTP on 127.0.0.1, and the
 * page's script, whose calls the JavaScript bridge prints.
 */
public class AudioViewerAppletTest {
	/**
	 * This gathers everything printed to System.out; autoflush makes each line visible to the
	 * waits at once.
	 */
	private final ByteArrayOutputStream script_ = new ByteArrayOutputStream();
	/**
	 * The original System.out is kept so tearDown can restore it.
	 */
	private PrintStream out_;
	private File directory_;
	/**
	 * The exact bytes of tone.wav are kept for comparing saves against.
	 */
	private byte[] wav_;

	@Before
	public void setUp() throws Exception {
		// This is 32000 stereo frames of ramp, 2 s at 16000 Hz, with 128000 data bytes.
		wav_ = TestAudio.wav(1, 16000, 2, TestAudio.le(TestAudio.ramp(32000, 2)));
		directory_ = TestAudio.file("tone.wav", wav_).getParentFile();
		out_ = System.out;
		System.setOut(new PrintStream(script_, true));
	}

	@After
	public void tearDown() {
		System.setOut(out_);
	}

	private AudioViewerApplet start(String... parameters) throws Exception {
		AudioViewerApplet applet = new AudioViewerApplet();
		// The served directory is the code base, so FileName=tone.wav resolves to the file written
		// in setUp.
		applet.setStub(new AppletPage(parameters, AppletPage.serve(directory_)));
		SwingUtilities.invokeAndWait(() -> AppletPage.open(applet));
		// This waits for the same attributeChanged call that TestAudio.load waits for, so the
		// first load has ended.
		await("attributeChanged(4194320, 0, 100)");
		return applet;
	}

	private String script() {
		return script_.toString();
	}

	@Test
	public void startsWithTheFileFromItsCodeBaseAndTellsThePage() throws Exception {
		AudioViewerApplet applet = start("FileName=tone.wav", "Editable=true");
		assertTrue(script().contains("JavaScript: started()"));
		assertEquals(32000, applet.getSamples());
		assertEquals(2, applet.getChannels());
		assertTrue(applet.isEditable());
		applet.stop();
		assertTrue(script().contains("JavaScript: stopping()"));
	}

	@Test
	public void savesToItsCodeBaseWithAPost() throws Exception {
		AudioViewerApplet applet = start("FileName=tone.wav");
		// A relative name is posted to the code base, and the server writes the body to copy.wav;
		// it must match the original byte for byte.
		assertTrue(applet.saveToFile("copy.wav"));
		assertArrayEquals(wav_, Files.readAllBytes(new File(directory_, "copy.wav").toPath()));
	}

	@Test
	public void controlButtonsShowTheFormatAndLength() throws Exception {
		AudioViewerApplet applet = start("FileName=tone.wav", "WithControlButtons=true");
		assertNotNull(TestAudio.item(applet, "Play"));
		assertTrue(label(applet, "WAV (PCM)"));
		assertTrue(label(applet, "16000Hz 16bits stereo"));
		// 32000 frames times 2 channels times 2 bytes makes 128,000 bytes.
		assertTrue(label(applet, "2.000 seconds / 32,000 samples / 128,000 bytes"));
		// The frame shows after the first load; once its shown event is in, the panel titles it
		// as the next load ends. The page's own title is cleared first.
		JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(applet);
		SwingUtilities.invokeAndWait(() -> frame.setTitle(""));
		// Clearing the buffer makes the next wait see only this load's event, not the first one.
		script_.reset();
		assertTrue(applet.loadFromFile("tone.wav"));
		await("attributeChanged(4194320, 0, 100)");
		assertEquals("Audio Viewer", frame.getTitle());
	}

	@Test
	public void ctrlAFromTheKeyboardSelectsAll() throws Exception {
		AudioViewerApplet applet = start("FileName=tone.wav");
		Robot robot = new Robot();
		// The delay gives each key event time to reach the focused applet.
		robot.setAutoDelay(50);
		robot.waitForIdle();
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.waitForIdle();
		assertEquals(0, applet.getSelectedOffsetFrom());
		assertEquals(32000, applet.getSelectedOffsetTo());
	}

	@Test
	public void recordingReplacesTheSelectionAndRenewsTheLength() throws Exception {
		// This is 8000 stereo frames, or 16000 values, of a 2000 Hz tone.
		short[] microphone = TestAudio.tone(8000, 2, 16000, 2000, 10000);
		Files.write(new File("microphone.raw").toPath(), TestAudio.le(microphone));
		AudioViewerApplet applet = start("FileName=tone.wav", "WithControlButtons=true", "Editable=true");
		// Frames 4000 to 6000 are replaced, so the data grows to at least 4000 + 8000 + 26000 =
		// 38000 frames.
		applet.setSelectedRange(4000, 6000);
		assertTrue(applet.record());
		// The stand-in sound card reads the file at once; the stop waits until all of it is in.
		TestAudio.await(() -> applet.getSamples() >= 38000, this::script);
		assertTrue(applet.stopRecording());
		await("JavaScript: recorderStopped()");
		int samples = applet.getSamples();
		assertTrue(applet.saveToFile("out.raw", 4));
		// The 44-byte WAV header is skipped.
		short[] tone = TestAudio.shorts(wav_, 44, ByteOrder.LITTLE_ENDIAN);
		short[] saved = TestAudio.shorts(Files.readAllBytes(new File(directory_, "out.raw").toPath()), 0, ByteOrder.LITTLE_ENDIAN);
		assertArrayEquals(Arrays.copyOf(tone, 8000), Arrays.copyOf(saved, 8000));
		assertArrayEquals(microphone, Arrays.copyOfRange(saved, 8000, 24000));
		// The tail after the selection, values 12000 to 64000, must end the saved data. It is
		// taken from the end because recording may add extra frames.
		assertArrayEquals(Arrays.copyOfRange(tone, 12000, 64000), Arrays.copyOfRange(saved, saved.length - 52000, saved.length));
		// Bytes are samples times 4 for 16-bit stereo; Locale.ROOT gives the comma grouping the
		// label shows.
		assertTrue(label(applet, String.format(Locale.ROOT, " seconds / %,d samples / %,d bytes", samples, samples * 4)));
	}

	private void await(String call) throws InterruptedException {
		TestAudio.await(() -> script().contains(call), this::script);
	}

	private static boolean label(java.awt.Container container, String text) {
		for (java.awt.Component component : container.getComponents()) {
			// Only the end of the label is matched, since the label's text may start with other
			// parts, such as the duration.
			if (component instanceof JLabel && ((JLabel)component).getText().endsWith(text)) return true;
			if (component instanceof java.awt.Container && label((java.awt.Container)component, text)) return true;
		}
		return false;
	}
}
