package unnamed;

/**
 * Worker that reports a track as playing in the background
 *
 */
public final class ReportPlayingThread extends Thread {
	
	/**
	 * Track to be reported
	 */
	public Track track = null;
	
	/**
	 * Constructor, just store track
	 * @param track 
	 */
	public ReportPlayingThread(Track track) {
		this.track = track;
	}
	
	/**
	 * Report the track
	 * Errors are ignored, no user notification needed
	 */
	public final void run() {
		try {
			
			// Any exception while reporting ends the thread silently, so the caller never learns
			// whether the track was reported.
			FriendsDataStore.reportTrackPlaying(this.track);
			
		} catch (Exception ex) {
			// No need to alert user, just be silent
		}
	}
	
}
