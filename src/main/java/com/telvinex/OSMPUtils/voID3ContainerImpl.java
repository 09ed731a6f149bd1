/*
 * Holds the APIC pictures found in the stream's ID3 timed tags, each as a file in a temporary
 * folder made on first use, keyed by timestamp in a TreeMap. onRequest hands timed tags to
 * parseID3, which walks the frames and passes each APIC body to keepPicture, and then forwards
 * every request to the listener. getThumbnailByTime picks the picture nearest a time. reset
 * deletes the files and the folder. The map, folder and listener are shared under the object's
 * lock.
 */
package com.telvinex.OSMPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parses the ID3v2 (2.3 and 2.4) tag of each timed tag, keeps every APIC picture as a file named
 * by the tag's timestamp in a folder under java.io.tmpdir, and hands the tag back to the listener.
 */
public class voID3ContainerImpl implements voID3Container {
	private static final String TAG = "@@@voID3ContainerImpl";
	private static final int TIMED_TAG = 33554464;

	private voCustomerTagWrap.onID3Listener mListener;
	private final TreeMap<Long, File> mPictures = new TreeMap<>();
	private File mDir;

	public voID3ContainerImpl() {
	}

	public synchronized void setID3Listener(voCustomerTagWrap.onID3Listener listener) {
		mListener = listener;
	}

	public synchronized void reset() {
		// Files go first, since File.delete removes a folder only when it is empty.
		for (File f : mPictures.values()) {
			f.delete();
		}
		mPictures.clear();
		if (mDir != null) {
			mDir.delete();
			mDir = null;
		}
	}

	public synchronized String getThumbnailByTime(int ms) {
		Map.Entry<Long, File> lo = mPictures.floorEntry((long) ms);
		Map.Entry<Long, File> hi = mPictures.ceilingEntry((long) ms);
		if (lo == null && hi == null) {
			return null;
		}
		// Picks the nearer neighbour, and the earlier one on a tie. With pictures at 1000 and
		// 3000, time 2000 gives 1000 and time 2500 gives 3000.
		if (lo == null || (hi != null && hi.getKey() - ms < ms - lo.getKey())) {
			lo = hi;
		}
		return lo.getValue().getAbsolutePath();
	}

	public void onRequest(int nID, int param1, int param2, Object obj) {
		if (nID == TIMED_TAG && obj instanceof voOSTimedTag) {
			voOSTimedTag tag = (voOSTimedTag) obj;
			byte[] data = tag.Data();
			if (data != null) {
				// A size of zero or less, or one larger than the array, is clamped so parsing
				// never reads past the data. A length of 0 then fails the header check.
				int len = tag.Size() > 0 ? Math.min(tag.Size(), data.length) : 0;
				parseID3(tag.TimeStamp(), data, len);
			}
		}
		// The listener is read under the lock but called outside it, so its callback does not hold
		// this object's monitor.
		voCustomerTagWrap.onID3Listener listener;
		synchronized (this) {
			listener = mListener;
		}
		// Every request is forwarded, whether or not it carried a timed tag.
		if (listener != null) {
			listener.onSendID3Event(nID, param1, param2, obj);
		}
	}

	private void parseID3(long time, byte[] d, int len) {
		if (len < 10 || d[0] != 'I' || d[1] != 'D' || d[2] != '3' || (d[3] != 3 && d[3] != 4)) {
			return;
		}
		int ver = d[3];
		// The header size in bytes 6 to 9 excludes the 10-byte header. For example, bytes 00 00 02
		// 01 give 257, so frames end at 267, or at len if that comes sooner.
		int end = Math.min(len, 10 + syncsafe(d, 6));
		int pos = 10;
		if ((d[5] & 0x40) != 0 && pos + 4 <= end) {
			// A 2.4 extended header size counts its own 4 bytes and a 2.3 one does not, hence the
			// added 4.
			pos += ver == 4 ? syncsafe(d, pos) : 4 + int32(d, pos);
		}
		// The walk stops at a zero byte where padding starts, at a frame header that would not
		// fit, or when pos has dropped below 10 after a negative size.
		while (pos >= 10 && pos + 10 <= end && d[pos] != 0) {
			String id = new String(d, pos, 4, StandardCharsets.ISO_8859_1);
			// Frame sizes are syncsafe in 2.4 and plain big-endian in 2.3. A 2.3 size with the top
			// bit set comes out negative and is caught below.
			int size = ver == 4 ? syncsafe(d, pos + 4) : int32(d, pos + 4);
			int body = pos + 10;
			// A negative size or a frame running past the tag end stops the walk rather than
			// skipping ahead.
			if (size < 0 || size > end - body) {
				break;
			}
			if (id.equals("APIC")) {
				keepPicture(time, d, body, body + size);
			}
			pos = body + size;
		}
	}

	/** APIC body: text encoding, MIME type, picture type, description, picture data. */
	private void keepPicture(long time, byte[] d, int p, int end) {
		if (p >= end) {
			return;
		}
		boolean wide = d[p] == 1 || d[p] == 2;
		// The MIME type is always single-byte text, and the +1 steps over the picture-type byte.
		// The description uses the frame's encoding and is two-byte terminated for encodings 1 and
		// 2.
		p = skipString(d, p + 1, end, false) + 1;
		p = skipString(d, p, end, wide);
		if (p >= end) {
			return;
		}
		synchronized (this) {
			try {
				if (mDir == null) {
					// The folder is made once and reused until reset clears mDir.
					mDir = Files.createTempDirectory(new File(System.getProperty("java.io.tmpdir")).toPath(), "voID3").toFile();
				}
				File f = new File(mDir, String.valueOf(time));
				try (FileOutputStream out = new FileOutputStream(f)) {
					out.write(d, p, end - p);
				}
				// A second picture at the same timestamp overwrites both the file and the map
				// entry.
				mPictures.put(time, f);
			} catch (IOException e) {
				// On failure the map gets no entry for this timestamp.
				voLog.e(TAG, "keep picture at %d failed: %s", time, e);
			}
		}
	}

	/** Returns the offset after the string's terminator. */
	private static int skipString(byte[] d, int p, int end, boolean wide) {
		if (wide) {
			// Steps two bytes at a time. With no terminator before end, the returned offset lands
			// past end, which keepPicture reads as no picture data.
			while (p + 1 < end && (d[p] != 0 || d[p + 1] != 0)) {
				p += 2;
			}
			return p + 2;
		}
		while (p < end && d[p] != 0) {
			p++;
		}
		return p + 1;
	}

	private static int syncsafe(byte[] d, int p) {
		// Seven bits from each byte give a 28-bit value, so the result is never negative.
		return (d[p] & 0x7f) << 21 | (d[p + 1] & 0x7f) << 14 | (d[p + 2] & 0x7f) << 7 | (d[p + 3] & 0x7f);
	}

	private static int int32(byte[] d, int p) {
		return (d[p] & 0xff) << 24 | (d[p + 1] & 0xff) << 16 | (d[p + 2] & 0xff) << 8 | (d[p + 3] & 0xff);
	}
}
