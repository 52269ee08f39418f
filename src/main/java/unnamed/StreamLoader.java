/*
 * A thread that checks once per second until the player screen is current, then shows a cancelable
 * streaming progress dialog and plays its track.
 */
package unnamed;

public final class StreamLoader extends Thread
{
  private Track target;

  public StreamLoader(Track paramPlaybackTarget)
  {
    this.target = paramPlaybackTarget;
    NowPlayingCanvas.showPlayButton();
    NowPlayingCanvas.startProgress();
    NowPlayingCanvas.stopProgress();
  }

  public final void run()
  {
    // A direct call to run() from another thread returns at once instead of blocking its caller in
    // the wait loop.
    if (this != Thread.currentThread()) return;
    //wait until the player screen is shown:
    while (!(MainController.display.getCurrent() instanceof NowPlayingCanvas)) {
      try {
        Thread.sleep(1000L);
      } catch (Exception e) {}
    }
    //Progress dialog:
    MainController.streamingDialog = new ProgressDialog(Localizer.localize("Streaming_clip..."), 3);
    MainController.streamingDialog.showWhenFree();
    //play the track:
    Playback.playTrack(this.target);
  }
}
