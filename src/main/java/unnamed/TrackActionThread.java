package unnamed;

/**
 * Used to save track entry ranges when playing a track.
 */
public final class TrackActionThread extends Thread {

    public Track track = null;
    public long startPosition = 0;
    public long endPosition = 0;

    public TrackActionThread(Track recommendTrack, long startedPlayingAtPosition, long stoppedPlayingAtPosition) {
	track = recommendTrack;
	startPosition = startedPlayingAtPosition;
	endPosition = stoppedPlayingAtPosition;
    }

    /**
     * Saves the played range on this thread. Any exception from the save is caught and discarded.
     */
    public void run() {
        try {
           FriendsDataStore.saveEntryRange(track, startPosition, endPosition);
        } catch (Exception e) { }
    }
}
