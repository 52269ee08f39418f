package unnamed;

public final class PlayTrackThread extends Thread {
    
    public Track track;
    
    public PlayTrackThread(Track track) {
        this.track = track;
    }
    
    /**
     * Adds the track to the library off the UI thread, then refreshes the player if one exists.
     */
    public final void run() {
        
        ApplicationData.addToUserLibrary(track);

        NowPlayingCanvas.refreshPlayer(true);
        
    }
    
}
