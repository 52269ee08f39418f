package unnamed;

import javax.microedition.io.file.FileConnection;

/**
 * A media file on the phone: its open connection and the tags read from it.
 */
public abstract class MediaFile {

	protected FileConnection connection;
	/** Tags read from the file; null until read. */
	protected TagSet info = null;

	public MediaFile(final FileConnection connection) {
		this.connection = connection;
	}
}
