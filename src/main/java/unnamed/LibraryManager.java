package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The music library of the phone: the music files found on its file systems, one Track each,
 * kept in a record store. Track.recordId is the track's record id. Until the service matches it, a
 * library track's id is its local id, -(record id + 1), which isSpecial tells apart.
 */
public final class LibraryManager {

	private static final String STORE_NAME = "library";

	/** The library's tracks, sorted by name; null until read from the record store. */
	private static Vector tracks = null;

	/**
	 * Reads the library from its record store, once. Later calls keep the tracks in memory, which
	 * every change made here keeps in step with the store.
	 */
	public static void loadLibrary() {
		if (null != tracks) {
			return;
		}
		tracks = new Vector();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int recordId = records.nextRecordId();
				Track track = new Track(store.getRecord(recordId), recordId);
				track.id = localId(recordId);
				ImageUtil.insertTrackSorted(tracks, track);
			}
			records.destroy();
		} catch (RecordStoreException e) {
			Log.logException("LibraryManager.loadLibrary", e);
		} finally {
			close(store);
		}
	}

	/**
	 * Scans every file system root for music files and brings the library in line with them: a
	 * file already in the library keeps its record and id, with its tags read again. Returns
	 * whether the library then holds any track.
	 */
	public static boolean isBuilt() throws IOException {
		loadLibrary();
		Vector found = new Vector();
		for (Enumeration roots = FileSystemRegistry.listRoots(); roots.hasMoreElements();) {
			findMusic("file:///" + roots.nextElement(), found);
		}
		for (int i = tracks.size() - 1; i >= 0; i--) {
			Track known = (Track) tracks.elementAt(i);
			if (!found.contains(known.fileUrl)) {
				remove(known);
			}
		}
		for (int i = 0; i < found.size(); i++) {
			String url = (String) found.elementAt(i);
			Track track = readTrack(url);
			for (int j = 0; j < tracks.size(); j++) {
				Track known = (Track) tracks.elementAt(j);
				if (url.equals(known.fileUrl)) {
					track.recordId = known.recordId;
					track.id = known.id;
					break;
				}
			}
			addTrack(track);
		}
		return tracks.size() > 0;
	}

	/** Adds the files under the folder whose names end in ".mp3" to found, as file URLs. */
	private static void findMusic(String folderUrl, Vector found) throws IOException {
		FileConnection folder = (FileConnection) Connector.open(folderUrl, Connector.READ);
		try {
			for (Enumeration names = folder.list(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				if (name.endsWith("/")) {
					findMusic(folderUrl + name, found);
				} else if (name.toLowerCase().endsWith(".mp3")) {
					found.addElement(folderUrl + name);
				}
			}
		} finally {
			folder.close();
		}
	}

	/** The track of a music file, from its tags (IdFault when they cannot be read). */
	private static Track readTrack(String url) throws IOException {
		FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
		try {
			TagSet info = new LocalFileSource(file).getInfo();
			MediaItem item = (null == info) ? IdFault.fromFile(file)
					: (MediaItem) info.elements().nextElement();
			return new Track(item, url);
		} finally {
			file.close();
		}
	}

	/** Deletes the library's record store and empties the library. */
	public static void reset() {
		tracks = new Vector();
		try {
			RecordStore.deleteRecordStore(STORE_NAME);
		} catch (RecordStoreException e) {
			Log.logException("LibraryManager.reset", e);
		}
	}

	/**
	 * Stores the track: a new record for a track not yet in the library, else its record is
	 * rewritten and it takes the place (and position) of the library's track with that record. A
	 * track without a service id gets its local id.
	 */
	public static void addTrack(Track track) {
		loadLibrary();
		byte[] data = track.toByteArray();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			if (track.recordId < 0) {
				track.recordId = store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(track.recordId, data, 0, data.length);
			}
			track.id = Util.pickBetter(localId(track.recordId), track.id);
			Track known = findByRecord(track.recordId);
			if (null == known) {
				ImageUtil.insertTrackSorted(tracks, track);
			} else {
				tracks.setElementAt(track, tracks.indexOf(known));
			}
		} catch (RecordStoreException e) {
			Log.logException("LibraryManager.addTrack", e);
		} finally {
			close(store);
		}
	}

	/** Deletes the track's record and takes it out of the library. */
	public static boolean remove(Track track) {
		loadLibrary();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, false);
			store.deleteRecord(track.recordId);
			tracks.removeElement(findByRecord(track.recordId));
			return true;
		} catch (RecordStoreException e) {
			Log.logException("LibraryManager.remove", e);
			return false;
		} finally {
			close(store);
		}
	}

	/** True for a local id: -(record id + 1), record ids starting at 1. */
	public static boolean isSpecial(long id) {
		return id < -1L;
	}

	static long localId(int recordId) {
		return -(recordId + 1L);
	}

	/** The library's track with that id, or whose local id it is; null when none. */
	public static Track getTrack(long id) {
		Vector all = getStrandsList();
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.elementAt(i);
			if (track.id == id || localId(track.recordId) == id) {
				return track;
			}
		}
		return null;
	}

	private static Track findByRecord(int recordId) {
		for (int i = 0; i < tracks.size(); i++) {
			Track track = (Track) tracks.elementAt(i);
			if (track.recordId == recordId) {
				return track;
			}
		}
		return null;
	}

	private static void close(RecordStore store) {
		if (null != store) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				Log.logException("LibraryManager: closing the record store", e);
			}
		}
	}

	/** All the library's tracks, sorted by name. This is the library's own Vector. */
	public static Vector getStrandsList() {
		loadLibrary();
		return tracks;
	}

	/**
	 * One empty Album per album (Track.albumName) for ImageUtil.groupTracks to fill, sorted:
	 * name is the album, artistName the artist, as in the groups groupTracks makes.
	 */
	public static Vector getTracks() {
		Vector albums = new Vector();
		Vector all = getStrandsList();
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.elementAt(i);
			Album album = new Album(track.albumName, track.artistName, track.albumId);
			if (-1 == ImageUtil.indexOfAlbum(album, albums)) {
				ImageUtil.insertAlbumSorted(albums, album);
			}
		}
		return albums;
	}

	/** One empty ArtistInfo per artist (Track.artistName) for ImageUtil.groupTracks to fill, sorted. */
	public static Vector getArtists() {
		Vector artists = new Vector();
		Vector all = getStrandsList();
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.elementAt(i);
			ArtistInfo artist = new ArtistInfo(track.artistName, track.artistId);
			if (-1 == ImageUtil.indexOfArtist(artist, artists)) {
				ImageUtil.insertArtistSorted(artists, artist);
			}
		}
		return artists;
	}

	/** One empty ResultList per genre (Track.genreName) for ImageUtil.groupTracks to fill, sorted. */
	public static Vector getAlbums() {
		Vector genres = new Vector();
		Vector all = getStrandsList();
		for (int i = 0; i < all.size(); i++) {
			Track track = (Track) all.elementAt(i);
			if (-1 == ImageUtil.indexOfGenre(track.genreName, genres)) {
				ImageUtil.insertGenreSorted(genres, new ResultList(track.genreName));
			}
		}
		return genres;
	}
}
