package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Base of the ID3v2 frame readers: Id3v2Frame (v2.3) and Id3v22Frame (v2.2). The instance that
 * Id3v2Tag creates reads the frame headers; each frame it parses is a new instance holding the
 * frame id, its text encoding and its text values.
 */
public abstract class TagParser {

	/** Names of the ID3v2 text encodings, indexed by a frame's encoding byte. */
	public static final String[] ENCODING_NAMES = { "ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8" };

	public String frameId;
	public int size;
	public int encodingIndex = 0;
	/** The frame's text values, as Strings. */
	public Vector frames = null;

	public TagParser(final String id, final int size) {
		frameId = id;
		this.size = size;
	}

	public static String getEncodingName(final int index) {
		return ENCODING_NAMES[index];
	}

	public final String getEncodingName() {
		return getEncodingName(encodingIndex);
	}

	/** Reads the body of frame id, of size bytes; null when the frame cannot be used. */
	public abstract TagParser parseFrame(InputStream in, String id, int size);

	public abstract boolean isSupported(String id);

	/** Reads a frame id. */
	public abstract String readText(InputStream in);

	/** Reads a frame size. */
	public abstract int readSize(InputStream in);

	/** Reads what follows the size in a frame header. */
	public abstract void readBody(InputStream in) throws IOException;

	/** Id3v2Tag reads no further frame once no more than this many bytes of the tag are left. */
	public abstract int getVersion();

	// Each returns the frame that holds its field among the parsed frames, or null.
	public abstract TagParser applyTitle(MultiMap frames);

	public abstract TagParser applyArtist(MultiMap frames);

	public abstract TagParser applyAlbum(MultiMap frames);

	public abstract TagParser applyTrack(MultiMap frames);

	public abstract TagParser applyGenre(MultiMap frames);

	public abstract TagParser applyYear(MultiMap frames);
}
