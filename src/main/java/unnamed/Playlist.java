package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A named list of library tracks, kept as one record of a record store: its name, then the count
 * and the ids of its tracks. id is the record id, -1 until saved.
 */
public final class Playlist {

	private static final String STORE_NAME = "playlists";

	public String name;
	public long id = -1;
	/** Ids (Long) of the playlist's tracks, in order. */
	public Vector trackIds;

	/**
	 * @param trackIds ids (Long) of the tracks, or null for none
	 * @param save whether to save the new playlist at once
	 * @param size room for that many track ids when trackIds is null
	 */
	public Playlist(String name, Vector trackIds, boolean save, int size) {
		this.name = name;
		this.trackIds = (null == trackIds) ? new Vector(size) : trackIds;
		if (save) {
			save(this);
		}
	}

	/** The library's tracks for the ids, in order; an id no library track has is left out. */
	public final Vector getTracks() {
		Vector result = new Vector(trackIds.size());
		for (int i = 0; i < trackIds.size(); i++) {
			Track track = LibraryManager.getTrack(((Long) trackIds.elementAt(i)).longValue());
			if (null != track) {
				result.addElement(track);
			}
		}
		return result;
	}

	/** The ids (Long) of all playlists, oldest first. */
	public static Vector loadAll() {
		Vector ids = new Vector();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				long recordId = records.nextRecordId();
				int at = 0;
				while (at < ids.size() && ((Long) ids.elementAt(at)).longValue() < recordId) {
					at++;
				}
				ids.insertElementAt(new Long(recordId), at);
			}
			records.destroy();
		} catch (RecordStoreException e) {
			Log.logException("Playlist.loadAll", e);
		} finally {
			close(store);
		}
		return ids;
	}

	/** The playlist with that id, or null. */
	public static Playlist findById(long id) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			ByteArrayInputStream in = new ByteArrayInputStream(store.getRecord((int) id));
			String name = BinaryIO.readString(in);
			int count = BinaryIO.readInt(in);
			Vector trackIds = new Vector(count);
			for (int i = 0; i < count; i++) {
				trackIds.addElement(new Long(BinaryIO.readLong(in)));
			}
			Playlist playlist = new Playlist(name, trackIds, false, count);
			playlist.id = id;
			return playlist;
		} catch (Exception e) {
			Log.logException("Playlist.findById " + id, e);
			return null;
		} finally {
			close(store);
		}
	}

	/** Whether a playlist has that name. */
	public static boolean exists(String name) {
		Vector ids = loadAll();
		for (int i = 0; i < ids.size(); i++) {
			Playlist playlist = findById(((Long) ids.elementAt(i)).longValue());
			if (null != playlist && playlist.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the playlist to its record, or to a new one when it has none yet. A library track's
	 * id is stored as its local id, which stays the same after a restart.
	 */
	public static void save(Playlist p) {
		RecordStore store = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BinaryIO.writeString(out, p.name);
			BinaryIO.writeInt(out, p.trackIds.size());
			for (int i = 0; i < p.trackIds.size(); i++) {
				long trackId = ((Long) p.trackIds.elementAt(i)).longValue();
				Track track = LibraryManager.getTrack(trackId);
				if (null != track) {
					trackId = LibraryManager.localId(track.recordId);
					p.trackIds.setElementAt(new Long(trackId), i);
				}
				BinaryIO.writeLong(out, trackId);
			}
			byte[] data = out.toByteArray();
			store = RecordStore.openRecordStore(STORE_NAME, true);
			if (p.id < 0) {
				p.id = store.addRecord(data, 0, data.length);
			} else {
				store.setRecord((int) p.id, data, 0, data.length);
			}
		} catch (Exception e) {
			Log.logException("Playlist.save " + p.name, e);
		} finally {
			close(store);
		}
	}

	/** Deletes the playlist with that id. */
	public static void delete(long id) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			store.deleteRecord((int) id);
		} catch (RecordStoreException e) {
			Log.logException("Playlist.delete " + id, e);
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		if (null != store) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				Log.logException("Playlist: closing the record store", e);
			}
		}
	}
}
