/*
 * Parses ID3v2 text frames from a stream and picks which parsed frame supplies each tag field.
 * parseFrame reads one encoding byte and the rest of the frame body, then splits the body into
 * strings at null terminators. Each apply method takes a MultiMap of parsed frames keyed by frame
 * id. It returns the last frame for the first id in its fallback list that has any frames, or
 * null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class Id3v2Frame extends TagParser {


	public Id3v2Frame(final String id, final int size) {
		super(id, size);
	}
	
	public final TagParser parseFrame(final InputStream is, final String id, final int size) {
		return parseFrame2(is, id, size);
	}
	
	private static TagParser parseFrame2(final InputStream is, final String id, final int size) {
		Id3v2Frame frame = new Id3v2Frame(id, size);
		
		// Frames whose id starts with anything but T, or starts with TX, are not read at all: the
		// empty frame is returned and the stream is left where it was.
		if (('T' == id.charAt(0)) && ('X' != id.charAt(1))) {			// only accept string frames, except TXXX.
			if (size < 1) {
				return null;
			}
			try {
				byte[] enc = new byte[1];
				is.read(enc, 0, 1);
				// Only encoding bytes 0 to 3 are accepted, and for any other value the remaining
				// size - 1 bytes of the body are skipped.
				if ((enc[0] < 0) || (enc[0] > 3)) {
					// invalid encoding.
					// skip it.
					is.skip(size - 1);
					return null;
				}
				frame.encodingIndex = enc[0];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The buffer is capped at 4096 bytes, and a body of size 1 gives a zero-length
				// buffer and no reads.
				byte[] chunk = new byte[Math.min(size - 1, 4096)];
				int remaining = size - 1;
				while (remaining > 0) {
					int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
					// If the stream ends early, the loop stops and only the bytes read so far are
					// split into strings.
					if (n < 0) {
						break;
					}
					out.write(chunk, 0, n);
					remaining -= n;
				}
				byte[] frameData = out.toByteArray();
				frame.frames = parseStrings(frameData, (int)enc[0]);
				
				return frame;
			} catch (IOException ioe) {
				Log.logException("Problem reading ID3V2_3 frame: ", ioe);
			}
		}
		return frame;
	}
	
	public final boolean isSupported(final String id) {
		return isTextFrameId(id);
	}

	
	private static boolean isTextFrameId(final String id) {
		if (id.length() < 4) {
			return false;
		}
		else switch (id.charAt(0)) {
			case 'T':
				if ("".equals(id))
					return false;
				if ("TALB".equals(id))
					return true;
				if ("TOAL".equals(id))
					return true;
				if ("TCOM".equals(id))
					return true;
				if ("TCON".equals(id))
					return true;
				if ("TIT2".equals(id))
					return true;
				if ("TIT3".equals(id))
					return true;
				if ("TSOT".equals(id))
					return true;
				if ("TPE1".equals(id))
					return true;
				if ("TPE2".equals(id))
					return true;
				if ("TPE3".equals(id))
					return true;
				if ("TPE4".equals(id))
					return true;
				if ("TRCK".equals(id))
					return true;
				if ("TRDA".equals(id))
					return true;
				if ("TYER".equals(id))
					return true;
				return false;
			default: return false;
		}
	}						

	
	private static Vector parseStrings(final byte[] data, final int frameEncoding) {
		Vector strings = new Vector(1);
		// UTF-16 encodings (1 and 2) use a two-byte null terminator
		int nullWidth = ((frameEncoding == 1) || (frameEncoding == 2)) ? 1 : 0;
		int segBegin = 0, segEnd;
		// Steps by one byte, or by two for UTF-16, and each inner scan stops at a terminator or at
		// the end. For encoding 0 and bytes a b 0 c d, the first scan stops at index 2 and gives
		// ab, the outer step moves to 3, and the second scan runs to 5 and gives cd. Two
		// terminators in a row yield an empty string.
		for (int i = 0; i < data.length - nullWidth; i += 1 + nullWidth) {
			segBegin = i;
			for (; i < data.length - nullWidth; i += 1 + nullWidth) {
				if (0 == data[i]) {
					if ((0 == nullWidth) || (0 == data[i + nullWidth])) {
						break;
					}
				}
			}
			segEnd = i;
			// Each encoding is decoded with its own charset: ISO-8859-1, UTF-16, UTF-16BE or UTF-8.
			try {
				strings.addElement(new String(data, segBegin, segEnd - segBegin,
						getEncodingName(frameEncoding)));
			} catch (UnsupportedEncodingException uee) {
				// When the platform lacks a charset, that string is dropped, but the loop goes on
				// with the next one.
				Log.logAppend(
						"Unable to parse String with encoding "
						+ ENCODING_NAMES[frameEncoding]+ ": "
						+ uee.getMessage());
			}
		}

		return strings;
	}

	public final String readText(final InputStream is) {
		return Id3Tag.readString(is, 4);
	}
	
	public final int readSize(final InputStream is) {
		return Id3v2Tag.readSize(is, 4);
	}
	
	public final void readBody(final InputStream is) throws IOException {
		is.skip(2L);
	}

	/**
	 * Falls back from TALB to TOAL, and lastElement means a later duplicate frame wins over an
	 * earlier one.
	 */
	public final TagParser applyTitle(final MultiMap frames) {
		Vector values;
		Id3v2Frame f = null;
		if ((null != (values = frames.get("TALB")) ) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		else if ((null != (values = frames.get("TOAL"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		return f;
	}
	
	/**
	 * The first id with any frames decides, and a later id is looked at only when every earlier
	 * one is absent or empty.
	 */
	public final TagParser applyArtist(final MultiMap frames) {
		Vector values;
		Id3v2Frame f = null;
		if ((null != (values = frames.get("TPE1"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		else if ((null != (values = frames.get("TPE2"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		else if ((null != (values = frames.get("TPE3"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		else if ((null != (values = frames.get("TCOM"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		return f;
	}
	
	public final TagParser applyAlbum(final MultiMap frames) {
		Vector values;
		Id3v2Frame f = null;
		if ((null != (values = frames.get("TIT2"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		else if ((null != (values = frames.get("TSOT"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		return f;
	}
	
	public final TagParser applyTrack(final MultiMap frames) {
		Vector values;
		Id3v2Frame f = null;
		if ((null != (values = frames.get("TRCK"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		return f;
	}
	
	public final TagParser applyGenre(final MultiMap frames) {
		Vector values;
		Id3v2Frame f = null;
		if ((null != (values = frames.get("TCON"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}

		return f;
	}
	
	public final TagParser applyYear(final MultiMap frames) {
		Vector values;
		Id3v2Frame f = null;
		if ((null != (values = frames.get("TYER"))) && (values.size() > 0)) {
			f = (Id3v2Frame) values.lastElement();
		}
		return f;
	}
	
	public final int getVersion() {
		return 6;
	}

}
