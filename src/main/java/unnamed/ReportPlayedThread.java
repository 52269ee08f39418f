package unnamed;

/**
 * Reports a played track to the service, with the times its play started and stopped.
 */
public final class ReportPlayedThread extends Thread {

    public Track track = null;
    public long startTime = 0;
    public long endTime = 0;

    public ReportPlayedThread(Track playedTrack, long startedPlayingAt, long stoppedPlayingAt) {
	track = playedTrack;
	startTime = startedPlayingAt;
	endTime = stoppedPlayingAt;
    }

    /**
     * Sends the report on this thread. Any exception from it is caught and discarded.
     */
    public void run() {
        try {
           FriendsDataStore.reportTrackPlayed(track, startTime, endTime);
        } catch (Exception e) { }
    }
}
