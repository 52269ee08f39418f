package unnamed;

import javax.microedition.io.file.FileConnection;

/**
 * Entry in indy list that tells the user that the ID3v2 tag is messed up for a file.
 *
 */
public final  class IdFault extends MediaItem {

	/**
	 * @see unnamed.MediaItem#getKey()
	 */
	public final  String getKey() {
		return "idFault";
	}

	/*
	 * @see unnamed.MediaItem#isSameAs(unnamed.MediaItem)
	 */
	public final  boolean isSameAs(MediaItem another) {
		// Every IdFault matches any other IdFault, whatever its title.
		return (another instanceof IdFault);
	}
	
	/**
	 * Create an ID3 Fault MediaItem from the given File Connection.
	 * @param fc File Connection to use
	 * @return ID3 Fault item
	 */
	public static MediaItem fromFile(FileConnection fc) {
		// The file name becomes the title. Other text fields are empty and the track number is "0", so
		// the entry only reports the bad tag.
		String name = fc.getName();
		IdFault item = new IdFault();
		item.title = name;
		item.artist = "";
		item.album = "";
		item.genre = "";
		item.setTrackNumber("0");
		return item;
	}	
	
}
