import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * Test data and probes: tones, WAV bytes, a viewer listener that records its calls, and waits.
 */
class TestAudio {
	/** A sine of the given frequency and amplitude, the same on every channel. */
	static short[] tone(int samples, int channels, int samplesPerSec, double frequency, double amplitude) {
		short[] values = new short[samples * channels];
		for (int i = 0; i < values.length; i++)
			values[i] = (short)Math.round(amplitude * Math.sin(2 * Math.PI * frequency * (i / channels) / samplesPerSec));
		return values;
	}

	/** Frame i of channel c is i * channels + c, so every value tells where it came from. */
	static short[] ramp(int samples, int channels) {
		short[] values = new short[samples * channels];
		// Past 32767 the cast wraps to negative values, which stay distinct for up to 65536
		// values.
		for (int i = 0; i < values.length; i++) values[i] = (short)i;
		return values;
	}

	static byte[] le(short[] values) {
		// A heap buffer, so array() returns the bytes the short view wrote.
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		buffer.asShortBuffer().put(values);
		return buffer.array();
	}

	static short[] shorts(byte[] bytes, int offset, ByteOrder order) {
		// An odd trailing byte is dropped; an offset of 44 skips a WAV header.
		short[] values = new short[(bytes.length - offset) / 2];
		ByteBuffer.wrap(bytes, offset, values.length * 2).order(order).asShortBuffer().get(values);
		return values;
	}

	/** A WAV file: tag 1 (PCM, 16 bits) with values, or tag 7 (u-law, 8 bits) with codes. */
	static byte[] wav(int tag, int samplesPerSec, int channels, byte[] data) {
		// Any tag but 1 is written as 8 bits.
		int bits = (tag == 1) ? 16 : 8;
		ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts all after its own 8 bytes: 36 header bytes plus the data.
		b.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16);
		b.putShort((short)tag).putShort((short)channels).putInt(samplesPerSec);
		// Byte rate and block align; for 16000 Hz stereo PCM, 64000 and 4.
		b.putInt(samplesPerSec * channels * bits / 8).putShort((short)(channels * bits / 8)).putShort((short)bits);
		b.put("data".getBytes()).putInt(data.length).put(data);
		return b.array();
	}

	static File file(String name, byte[] bytes) throws Exception {
		File file = new File(Files.createTempDirectory("audio").toFile(), name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** Records every call to the viewer's listener as "name(arg, ...)". */
	static List<String> listen(AdcViewer viewer) {
		// The viewer may call the listener from other threads while a test reads the list.
		final List<String> calls = new CopyOnWriteArrayList<String>();
		viewer.setListener((AdcViewerListener)Proxy.newProxyInstance(TestAudio.class.getClassLoader(),
			new Class<?>[] { AdcViewerListener.class }, (proxy, method, args) -> {
				StringBuilder call = new StringBuilder(method.getName()).append('(');
				// args is null for a call with no arguments, which gives "name()".
				for (int i = 0; args != null && i < args.length; i++) call.append(i > 0 ? ", " : "").append(args[i]);
				calls.add(call.append(')').toString());
				return null;
			}));
		return calls;
	}

	/** Waits up to 10 s for done, else fails with what was seen. */
	static void await(BooleanSupplier done, Supplier<String> seen) throws InterruptedException {
		// The condition is checked before each 10 ms sleep, so one already met returns at once.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10))
			if (System.currentTimeMillis() > end) throw new AssertionError(seen.get());
	}

	static void await(List<String> calls, String call) throws InterruptedException {
		await(() -> calls.contains(call), () -> "no " + call + " in " + calls);
	}

	/** A viewer with the file loaded through loadFromFile, after its loaded event. */
	static AdcViewer load(File file) throws Exception {
		AdcViewer viewer = new AdcViewer();
		// The listener is set before loading so the loaded event cannot be missed.
		List<String> calls = listen(viewer);
		if (!viewer.loadFromFile(file.getPath(), 0, 0, 0)) throw new AssertionError("not loaded");
		await(calls, "attributeChanged(4194320, 0, 100)");
		return viewer;
	}

	static AdcViewer load(int samplesPerSec, int channels, short[] values) throws Exception {
		return load(file("data.wav", wav(1, samplesPerSec, channels, le(values))));
	}

	/** The viewer's data as it saves it, RAW 16-bit LSB first. */
	static short[] values(AdcViewer viewer) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (!viewer.saveToStream("data.raw", os, 4, false, false)) throw new AssertionError("not saved");
		return shorts(os.toByteArray(), 0, ByteOrder.LITTLE_ENDIAN);
	}

	static AdcData data(AdcViewer viewer) throws Exception {
		// Read by reflection: renaming adcData_ fails at run time, not at compile time.
		Field field = AdcViewer.class.getDeclaredField("adcData_");
		field.setAccessible(true);
		return (AdcData)field.get(viewer);
	}

	/** The menu item or button of that text, anywhere under the component. */
	static AbstractButton item(Component component, String text) {
		if (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText()))
			return (AbstractButton)component;
		// A JMenu keeps its items in its popup, not among its components. The search is depth
		// first and the first match wins.
		Component[] children = (component instanceof JMenu) ? ((JMenu)component).getMenuComponents()
			: (component instanceof Container) ? ((Container)component).getComponents() : new Component[0];
		for (Component child : children) {
			AbstractButton found = item(child, text);
			if (found != null) return found;
		}
		return null;
	}
}
