package unnamed;

public final class AddToLibraryThread extends Thread {
    
    public Track track;
    
    public AddToLibraryThread(Track track) {
        this.track = track;
    }
    
    /**
     * Adds the track to the library off the UI thread, reports it as playing under the id the
     * service gave it, then refreshes the player if one exists.
     */
    public final void run() {
        
        ApplicationData.addToUserLibrary(track);
        FriendsDataStore.reportTrackPlaying(track);

        NowPlayingCanvas.refreshPlayer(true);
        
    }
    
}
