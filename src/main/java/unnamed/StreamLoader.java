package unnamed;

public final class StreamLoader extends Thread
{
  private PlaybackTarget target;

  public StreamLoader(PlaybackTarget paramPlaybackTarget)
  {
    this.target = paramPlaybackTarget;
    PlayerState.showPlayingScreen();
    PlayerState.startProgress();
    PlayerState.stopProgress();
  }

  public final void run()
  {
    // The work runs only on this thread. A direct run() call from another thread does nothing.
    if (this != Thread.currentThread()) return;
    //wait until the player screen is shown:
    while (!(MidletApp.display.getCurrent() instanceof PlayerState)) {
      try {
        Thread.sleep(1000L);
      } catch (Exception e) {}
    }
    //Progress dialog:
    MidletApp.streamingService = new ProgressDialog(Strings.localize("Streaming_clip..."), 3);
    MidletApp.streamingService.showWhenFree();
    //play the track:
    Playback.playTrack(this.target);
  }
}
