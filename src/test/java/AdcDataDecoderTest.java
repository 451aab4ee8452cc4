/*
 * Decodes WAV, RAW and Ogg Speex streams held in memory or in temporary files, and checks the
 * samples and the header fields that each decoder reports. Every decoding test goes through the
 * decode helper, which checks the construction code, decodes into a buffer of the estimated size
 * and then releases the decoder. The G.711 tables are also read directly, and a damaged header is
 * checked for its error code.
 */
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
	/**
	 * Needs construction code 0; the buffer takes the decoder's estimate, and only the count that
	 * decode returns is kept, so a shorter stream gives a shorter array.
	 */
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
		// An odd-sized chunk before the data is followed by a pad byte.
		byte[] padded = new byte[wav.length + 12];
		// The first 36 bytes are the RIFF header and the fmt chunk; a 12-byte chunk goes in after
		// them (id 4, size 4, 3 bytes of data and 1 pad byte), and the data chunk follows it.
		System.arraycopy(wav, 0, padded, 0, 36);
		System.arraycopy("junk\3\0\0\0abc\0".getBytes(), 0, padded, 36, 12);
		System.arraycopy(wav, 36, padded, 48, wav.length - 36);
		assertArrayEquals(values, decode(new AdcDataDecoder_WAV(new ByteArrayInputStream(padded), padded.length)));
	}

	@Test
	public void decodesWavULawWithTheG711Expansion() {
		byte[] wav = TestAudio.wav(7, 8000, 1, new byte[] { 0x00, (byte)0x80, (byte)0xff, 0x7f });
		AdcDataDecoder decoder = new AdcDataDecoder_WAV(new ByteArrayInputStream(wav), wav.length);
		// Code 0x00 inverts to 0xff, so t = (120 + 132) << 7 = 32256 and, with the sign bit set,
		// the value is 132 - 32256 = -32124; codes 0xff and 0x7f both give t = 132, which is 0.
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
		// Format 0 names no byte order, yet the decoder reports format 5, MSB first, along with
		// the rate it was given.
		AdcDataDecoder decoder = new AdcDataDecoder_RAW(new ByteArrayInputStream(raw), raw.length, 0, 8000, 1);
		assertArrayEquals(values, decode(decoder));
		assertEquals(5, decoder.fileFormat_);
		assertEquals(8000, decoder.samplesPerSec_);
	}

	/** An Ogg Speex file of the mono values, with that many frames in each packet. */
	private static File oggSpeex(int mode, int quality, int samplesPerSec, int framesPerPacket, boolean vbr, short[] values) throws Exception {
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(mode, quality, samplesPerSec, 1);
		encoder.getEncoder().setVbr(vbr);
		File file = File.createTempFile("tone", ".spx");
		OggSpeexWriter writer = new OggSpeexWriter(mode, samplesPerSec, 1, framesPerPacket, vbr);
		writer.open(file);
		writer.writeHeader("test");
		int frameSize = encoder.getFrameSize();
		byte[] packet = new byte[1024];
		// The frame counter only moves in the inner loop, so each packet holds exactly
		// framesPerPacket frames; the tests use 50 frames with 1 or 2 per packet.
		for (int frame = 0; frame < values.length / frameSize; ) {
			for (int i = 0; i < framesPerPacket; i++, frame++) encoder.processData(values, frame * frameSize, frameSize);
			writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
		}
		writer.close();
		return file;
	}

	private static short[] decodeSpeex(File file, int samplesPerSec) throws Exception {
		AdcDataDecoder decoder = new AdcDataDecoder_SPEEX(new FileInputStream(file), (int)file.length());
		short[] decoded = decode(decoder);
		assertEquals(13, decoder.fileFormat_);
		assertEquals(samplesPerSec, decoder.samplesPerSec_);
		return decoded;
	}

	@Test
	public void decodesOggSpeex() throws Exception {
		short[] values = TestAudio.tone(160 * 50, 1, 8000, 400, 8000);
		short[] decoded = decodeSpeex(oggSpeex(0, 8, 8000, 1, false, values), 8000);
		assertEquals(160 * 50, decoded.length);
		// The codec delays and shapes the tone, but its level stays about that of the input.
		double sum = 0;
		// The first 800 samples are skipped because of the codec's delay. The bounds are half and
		// twice 8000/√2, the RMS of a sine of peak 8000, which is about 2828 to 11314.
		for (int i = 800; i < decoded.length; i++) sum += (double)decoded[i] * decoded[i];
		double rms = Math.sqrt(sum / (decoded.length - 800));
		assertTrue("rms " + rms, rms > 8000 / Math.sqrt(2) / 2 && rms < 8000 / Math.sqrt(2) * 2);
	}

	@Test
	public void decodesOggSpeexOfLargePacketsWithSeveralFramesAndOfAVariableRate() throws Exception {
		// Two wide-band frames at the top quality make packets of over 127 bytes.
		short[] values = TestAudio.tone(320 * 50, 1, 16000, 400, 8000);
		// 50 wide-band frames of 320 samples, two in each packet, make 25 packets.
		assertEquals(320 * 50, decodeSpeex(oggSpeex(1, 10, 16000, 2, false, values), 16000).length);
		// Silence first: the first packet is the smallest of a variable rate.
		values = TestAudio.tone(160 * 50, 1, 8000, 400, 8000);
		// The first 10 narrow-band frames of 160 samples are zeroed.
		Arrays.fill(values, 0, 160 * 10, (short)0);
		assertEquals(160 * 50, decodeSpeex(oggSpeex(0, 8, 8000, 1, true, values), 8000).length);
	}

	@Test
	public void refusesAHeaderThatIsNotRiffWave() {
		byte[] wav = TestAudio.wav(1, 16000, 1, new byte[4]);
		// "RIFF" becomes "RIFX", and the constructor reports code 11.
		wav[3] = 'X';
		assertEquals(11, new AdcDataDecoder_WAV(new ByteArrayInputStream(wav), wav.length).isConstructed());
	}
}
