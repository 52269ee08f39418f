/*
 * Runs on a Timer to stop and restart playback as the app is hidden and shown. Playback is stopped
 * once and pausedByEvent is set when three things hold: the current display is not shown, Now
 * Playing is not the current view, and the player stopped without a user pause. In every other
 * case it asks Playback to resume if idle.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.PlayerListener;

public final class PauseOnHideTask extends TimerTask {
    
    public Displayable current;
    public boolean pausedByEvent = false;
    
    public final void run() {
        
        current = MainController.display.getCurrent();
        
        if (!current.isShown() &&
            !(MainController.currentView instanceof NowPlayingCanvas) &&
             !Playback.isPaused() && 
             (Playback.lastPlayerEvent == PlayerListener.STOPPED)) {
                Log.logLine("Va a pausar el player con external event");
            // pausedByEvent makes the stop happen only once, and nothing in this class sets it
            // back to false.
            if (!pausedByEvent) {
                Log.logLine("Entra a pausar el player con external event");
                Playback.stopIfStarted();
                pausedByEvent = true;
            }            
            
        } else {
            // Called on every run where the condition above fails, including while the app is
            // visible.
            Playback.resumeIfIdle();
        }
        
    }
    
}
