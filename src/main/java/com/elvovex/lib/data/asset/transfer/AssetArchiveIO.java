/*
 * Serializes an AssetArchive as its id, a byte length and the payload. The payload moves in 2 KiB
 * packets so that a transfer can be throttled and can report progress. read and write add a
 * leading presence flag so a null archive round-trips, while readObject and writeObject handle the
 * body of an existing object. The shorter overloads fill in no monitor, a 0 to 1 progress range,
 * and Integer.MAX_VALUE, which turns throttling off. A monitor is polled before the first packet,
 * after each packet and at the end, and a false answer aborts with an IOException.
 */
package com.elvovex.lib.data.asset.transfer;

import com.elvovex.lib.base.io.IOMonitor;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.asset.model.AssetArchive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The AssetArchive IO utility.
 */
public final class AssetArchiveIO {
	
	/**
	 * 2048 bytes per packet; a 5000-byte payload moves as 2048, 2048 and 904 bytes.
	 */
	private static final int PACKET_SIZE = 2 * 1024;
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private AssetArchiveIO() {
	}
	
	/** Reads the object. No monitor, no reporting. */
	public static AssetArchive read(Input input) throws IOException {
		return read(input, null, 0.0D, 1.0D);
	}

	/** Writes the object. No monitor, no reporting. */
	public static void write(Output output, AssetArchive object) throws IOException {
		write(output, object, null, 0.0D, 1.0D);
	}

	/** Reads the object. No monitor, no reporting. */
	public static void readObject(Input input, AssetArchive object) throws IOException {
		readObject(input, object, null, 0.0D, 1.0D);
	}

	/** Writes the object. No monitor, no reporting. */
	public static void writeObject(Output output, AssetArchive object) throws IOException {
		writeObject(output, object, null, 0.0D, 1.0D);
	}

	/** Reads the object. No throttling. */
	public static AssetArchive read(Input input, IOMonitor monitor, double progressStart, double progressLimit) throws IOException {
		// Integer.MAX_VALUE is the sentinel value the throttle loops test for, so passing it skips
		// all waiting.
		return read(input, monitor, progressStart, progressLimit, Integer.MAX_VALUE);
	}

	/** Writes the object. No throttling. */
	public static void write(Output output, AssetArchive object, IOMonitor monitor, double progressStart, double progressLimit) throws IOException {
		write(output, object, monitor, progressStart, progressLimit, Integer.MAX_VALUE);
	}

	/** Reads the object. No throttling. */
	public static void readObject(Input input, AssetArchive object, IOMonitor monitor, double progressStart, double progressLimit) throws IOException {
		readObject(input, object, monitor, progressStart, progressLimit, Integer.MAX_VALUE);
	}

	/** Writes the object. No throttling. */
	public static void writeObject(Output output, AssetArchive object, IOMonitor monitor, double progressStart, double progressLimit) throws IOException {
		writeObject(output, object, monitor, progressStart, progressLimit, Integer.MAX_VALUE);
	}

	/** Reads the object. No monitor, no reporting. */
	public static AssetArchive read(Input input, int throttle) throws IOException {
		return read(input, null, 0.0D, 1.0D, throttle);
	}

	/** Writes the object. No monitor, no reporting. */
	public static void write(Output output, AssetArchive object, int throttle) throws IOException {
		write(output, object, null, 0.0D, 1.0D, throttle);
	}

	/** Reads the object. No monitor, no reporting. */
	public static void readObject(Input input, AssetArchive object, int throttle) throws IOException {
		readObject(input, object, null, 0.0D, 1.0D, throttle);
	}

	/** Writes the object. No monitor, no reporting. */
	public static void writeObject(Output output, AssetArchive object, int throttle) throws IOException {
		writeObject(output, object, null, 0.0D, 1.0D, throttle);
	}

	public static AssetArchive read(Input input, IOMonitor monitor, double progressStart, double progressLimit, int throttle) throws IOException {
		AssetArchive object;
		if (input.readBool()) {
			object = new AssetArchive();
			readObject(input, object, monitor, progressStart, progressLimit, throttle);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, AssetArchive object, IOMonitor monitor, double progressStart, double progressLimit, int throttle) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object, monitor, progressStart, progressLimit, throttle);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * object must not be null; fields are read in the order writeObject emits them: id, then
	 * length, then payload bytes.
	 */
	public static void readObject(Input input, AssetArchive object, IOMonitor monitor, double progressStart, double progressLimit, int throttle) throws IOException {
		// Polled before any byte is consumed, so a cancel at this point leaves the input
		// untouched.
		if ((monitor != null) && (monitor.handle(progressStart) == false)) {
			throw new IOException("error.TransferCanceled[i18n]: Transfer canceled.");
		}
		object.setId(input.readLong());
		int length = input.readInt();
		// A negative length is rejected before any buffer is made.
		if (length < 0) {
			throw new IOException("error.InvalidPayloadLength[i18n]: Invalid payload length.");
		}
		// The initial capacity is capped at one packet, so a large declared length does not
		// allocate that much up front; the buffer grows only as bytes actually arrive.
		ByteArrayOutputStream payload = new ByteArrayOutputStream(Math.min(length, PACKET_SIZE));
		byte[] packet = new byte[PACKET_SIZE];
		long start = System.currentTimeMillis();

		for (int i = 0; i < length; i += PACKET_SIZE) {
			int len = PACKET_SIZE;
			if (i + PACKET_SIZE > length) len = length - i;
			input.readBytes(packet, 0, len);
			payload.write(packet, 0, len);

			// handle throttling
			while (throttle != Integer.MAX_VALUE && i > throttle * ((System.currentTimeMillis() - start) / 1000L)) {
				// throttle is in bytes per second, and elapsed time counts whole seconds. Example
				// with throttle 4096: at i = 4096 during the first second, 4096 > 4096 * 0 holds,
				// so the loop sleeps in half-second steps until one second has passed. The product
				// is computed as a long. An interrupt is logged and the wait goes on.
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "Error during sleep.", e);
				}
			}

			// provide progress status
			if (monitor != null) {
				// progressLimit is a span added to progressStart, not an end point. Example:
				// length 5000, start 0.2 and span 0.5 give 0.2, about 0.405 and about 0.610 for
				// the three packets, then exactly 0.7 from the final call. i is the offset before
				// the packet just moved.
				double progress = (double) i * progressLimit / (length + 1) + progressStart;
				if (monitor.handle(progress) == false) {
					throw new IOException("error.TransferCanceled[i18n]: Transfer canceled.");
				}
			}
		}
		// An empty payload skips the loop and still stores a zero-length array, never null.
		object.setPayload(payload.toByteArray());

		if ((monitor != null) && (monitor.handle(progressStart + progressLimit) == false)) {
			throw new IOException("error.TransferCanceled[i18n]: Transfer canceled.");
		}
	}

	public static void writeObject(Output output, AssetArchive object, IOMonitor monitor, double progressStart, double progressLimit, int throttle) throws IOException {
		if ((monitor != null) && (monitor.handle(progressStart) == false)) {
			throw new IOException("error.TransferCanceled[i18n]: Transfer canceled.");
		}

		// write content in packets
		output.writeLong(object.getId());
		// The payload must not be null, since its length is read directly.
		byte[] payload = object.getPayload();
		int length = payload.length;
		long start = System.currentTimeMillis();

		// The length goes after the id, which matches the order readObject expects.
		output.writeInt(length);
		for (int i = 0; i < length; i += PACKET_SIZE) {
			int len = PACKET_SIZE;
			if (i + PACKET_SIZE > length) len = length - i;
			output.writeBytes(payload, i, len);
			// Flushing each packet pushes it out before the throttle wait, so pacing applies to
			// data actually sent.
			output.flush();

			// handle throttling
			while (throttle != Integer.MAX_VALUE && i > throttle * ((System.currentTimeMillis() - start) / 1000L)) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "Error during sleep.", e);
				}
			}

			// provide progress status
			if (monitor != null) {
				double progress = (double) i * progressLimit / (length + 1) + progressStart;
				if (monitor.handle(progress) == false) {
					throw new IOException("error.TransferCanceled[i18n]: Transfer canceled.");
				}
			}
		}

		if ((monitor != null) && (monitor.handle(progressStart + progressLimit) == false)) {
			throw new IOException("error.TransferCanceled[i18n]: Transfer canceled.");
		}
		
	}

}
