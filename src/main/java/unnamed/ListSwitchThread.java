/*
 * Rebuilds the music library on a background thread, then after a two-second pause opens one of
 * the My Music list views. Index 0 to 4 picks strands, albums, artists, genres or playlists, and
 * -1 skips the switch. The My Music menu is pushed onto BackTrackStack before the switch, so Back
 * returns to it.
 */
package unnamed;

import javax.microedition.lcdui.List;

public final class ListSwitchThread extends Thread {
    
    public int index;
    
    public ListSwitchThread(int index) {
        this.index = index;
    }
    
    public final void run() {

        ApplicationData.rebuildLibrary();

        try {
            // Give the rebuild time to finish
            sleep(2000);
        } catch (InterruptedException e) {
        }

        // go to new screen
        if (index != -1) {
            List pushback = null;

            // Any index other than -1 and 0 to 4 leaves pushback null, and that null is still cast
            // and passed to changeView.
            switch (index) {
                case 0:
                    pushback = MainController.strandsView;
                    break;
                case 1:
                    pushback = MainController.albumListView;
                    break;
                case 2:
                    pushback = MainController.artistListView;
                    break;
                case 3:
                    pushback = MainController.genreListView;
                    break;
                case 4:
                    pushback = MainController.playlistListScreen;
                    // Only the playlist screen has its owner cleared, set to null, before it is
                    // shown.
                    MainController.playlistListScreen.setOwner(null);
                    break;
                default:
                    break;
            }

            BackTrackStack.push(MainController.myMusicMenu);
            MainController.changeView((ScreenInfo) pushback, false);

            
        }
        
    }
    
}
