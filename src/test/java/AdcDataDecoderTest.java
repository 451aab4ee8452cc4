import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

public class AdcDataDecoderTest {
	private static short[] decode(AdcDataDecoder decoder) {
		assertEquals(0, decoder.isConstructed());
		short[] pcm = new short[decoder.estimatedPcmDataSampleCount_];
		int count = decoder.decode(pcm, 0, pcm.length);
		decoder.destruct();
		return Arrays.copyOf(pcm, count);
	}

	@Test
	public void decodesWavPcm() {
		short[] values = TestAudio.ramp(1000, 2);
		byte[] wav = TestAudio.wav(1, 44100, 2, TestAudio.le(values));
		AdcDataDecoder decoder = new AdcDataDecoder_WAV(new ByteArrayInputStream(wav), wav.length);
		assertArrayEquals(values, decode(decoder));
		assertEquals(1, decoder.fileFormat_);
		assertEquals(44100, decoder.samplesPerSec_);
		assertEquals(2, decoder.channels_);
	}

	@Test
	public void decodesWavULawWithTheG711Expansion() {
		byte[] wav = TestAudio.wav(7, 8000, 1, new byte[] { 0x00, (byte)0x80, (byte)0xff, 0x7f });
		AdcDataDecoder decoder = new AdcDataDecoder_WAV(new ByteArrayInputStream(wav), wav.length);
		assertArrayEquals(new short[] { -32124, 32124, 0, 0 }, decode(decoder));
		assertEquals(2, decoder.fileFormat_);
		// A-law, for the other table: 0xd5 is the smallest positive step, 0xaa the largest.
		assertEquals(8, AdcDataDecoder._alaw2linear[0xd5]);
		assertEquals(-8, AdcDataDecoder._alaw2linear[0x55]);
		assertEquals(32256, AdcDataDecoder._alaw2linear[0xaa]);
	}

	@Test
	public void detectsTheByteOrderOfRaw() {
		short[] values = TestAudio.tone(4000, 1, 16000, 300, 3000);
		ByteBuffer msbFirst = ByteBuffer.allocate(values.length * 2).order(ByteOrder.BIG_ENDIAN);
		msbFirst.asShortBuffer().put(values);
		byte[] raw = msbFirst.array();
		AdcDataDecoder decoder = new AdcDataDecoder_RAW(new ByteArrayInputStream(raw), raw.length, 0, 8000, 1);
		assertArrayEquals(values, decode(decoder));
		assertEquals(5, decoder.fileFormat_);
		assertEquals(8000, decoder.samplesPerSec_);
	}

	@Test
	public void decodesOggSpeex() throws Exception {
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(0, 8, 8000, 1);
		File file = File.createTempFile("tone", ".spx");
		OggSpeexWriter writer = new OggSpeexWriter(0, 8000, 1, 1, false);
		writer.open(file);
		writer.writeHeader("test");
		short[] values = TestAudio.tone(160 * 50, 1, 8000, 400, 8000);
		byte[] packet = new byte[1024];
		for (int frame = 0; frame < 50; frame++) {
			encoder.processData(values, frame * 160, 160);
			writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
		}
		writer.close();
		AdcDataDecoder decoder = new AdcDataDecoder_SPEEX(new FileInputStream(file), (int)file.length());
		short[] decoded = decode(decoder);
		assertEquals(13, decoder.fileFormat_);
		assertEquals(8000, decoder.samplesPerSec_);
		assertEquals(160 * 50, decoded.length);
		// The codec delays and shapes the tone, but its level stays about that of the input.
		double sum = 0;
		for (int i = 800; i < decoded.length; i++) sum += (double)decoded[i] * decoded[i];
		double rms = Math.sqrt(sum / (decoded.length - 800));
		assertTrue("rms " + rms, rms > 8000 / Math.sqrt(2) / 2 && rms < 8000 / Math.sqrt(2) * 2);
	}

	@Test
	public void refusesAHeaderThatIsNotRiffWave() {
		byte[] wav = TestAudio.wav(1, 16000, 1, new byte[4]);
		wav[3] = 'X';
		assertEquals(11, new AdcDataDecoder_WAV(new ByteArrayInputStream(wav), wav.length).isConstructed());
	}
}
