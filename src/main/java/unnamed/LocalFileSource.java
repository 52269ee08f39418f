/*
 * Reads tag information from a local file by trying Id3v2Tag, then Id3Tag, then IdFault, and keeps
 * the first one that opens. A success either creates info or adds to it. getInfo loads lazily and
 * returns null if nothing has been loaded and nothing could be opened.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;

/**
 * 
 * Represents a local music file
 *
 */
public final class LocalFileSource extends MediaFile {

	public LocalFileSource(final FileConnection fc) {
		super(fc);
	}

	public final boolean loadInfo() {
		MediaItem tagImpl = null;
		try {
			tagImpl = Id3v2Tag.openTag(connection);
			if (null == tagImpl) {
				tagImpl = Id3Tag.openTag(connection);
			}
			if (null == tagImpl) {
				tagImpl = IdFault.fromFile(connection);
			}
			if (null == tagImpl) {
				return false;
			}
		} catch (IOException ioe) {
			return false;
		}

		if (null == info) {
			info = new TagSet(tagImpl);
		}
		else {
			info.add(tagImpl);
		}
		
		return true;
	}

	public final TagSet getInfo() {
		if (null == info) {
			loadInfo();
		}

		return info;
	}

}
