import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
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
	private final ByteArrayOutputStream script_ = new ByteArrayOutputStream();
	private PrintStream out_;
	private File directory_;
	private byte[] wav_;

	@Before
	public void setUp() throws Exception {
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
		applet.setStub(new AppletPage(parameters, AppletPage.serve(directory_)));
		JFrame frame = new JFrame();
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.init();
		applet.start();
		for (long end = System.currentTimeMillis() + 10000; !script().contains("attributeChanged(4194320, 0, 100)"); Thread.sleep(10))
			if (System.currentTimeMillis() > end) throw new AssertionError(script());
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
		assertTrue(applet.saveToFile("copy.wav"));
		assertArrayEquals(wav_, Files.readAllBytes(new File(directory_, "copy.wav").toPath()));
	}

	@Test
	public void controlButtonsShowTheFormatAndLength() throws Exception {
		AudioViewerApplet applet = start("FileName=tone.wav", "WithControlButtons=true");
		assertNotNull(TestAudio.item(applet, "Play"));
		assertTrue(label(applet, "WAV (PCM)"));
		assertTrue(label(applet, "16000Hz 16bits stereo"));
		assertTrue(label(applet, "2.000 seconds / 32,000 samples / 128,000 bytes"));
		assertEquals("Audio Viewer", ((JFrame)SwingUtilities.getWindowAncestor(applet)).getTitle());
	}

	private static boolean label(java.awt.Container container, String text) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof JLabel && text.equals(((JLabel)component).getText())) return true;
			if (component instanceof java.awt.Container && label((java.awt.Container)component, text)) return true;
		}
		return false;
	}
}
