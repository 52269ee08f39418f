package unnamed;

/**
 * Worker that saves a clip in the background
 *
 */
public final class ClipWorkerThread extends Thread {
	
	/**
	 * Clip to be saved
	 */
	public Track clip = null;
	
	/**
	 * Constructor, just store clip
	 * @param clip 
	 */
	public ClipWorkerThread(Track clip) {
		this.clip = clip;
	}
	
	/**
	 * Save the clip
	 * Errors are ignored, no user notification needed
	 */
	public final void run() {
		try {
			
			// Any exception while saving ends the thread silently, so the caller never learns
			// whether the clip was stored.
			FriendsDataStore.saveEntry(this.clip);
			
		} catch (Exception ex) {
			// No need to alert user, just be silent
		}
	}
	
}
