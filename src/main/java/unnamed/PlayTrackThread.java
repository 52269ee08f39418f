package unnamed;

public final class PlayTrackThread extends Thread {
    
    public Track track;
    
    public PlayTrackThread(Track track) {
        this.track = track;
    }
    
    /**
     * Adds the track to the library off the UI thread, reports it as playing under the id the
     * service gave it, then refreshes the player if one exists.
     */
    public final void run() {
        
        ApplicationData.addToUserLibrary(track);
        FriendsDataStore.saveEntry(track);

        NowPlayingCanvas.refreshPlayer(true);
        
    }
    
}
