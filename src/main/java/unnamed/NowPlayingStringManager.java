/*
 * Keeps the three scrolling labels of the Now Playing screen up to date. It builds the track,
 * artist and album labels and fills them from the playing track, or from the first entry of the
 * screen's track list when nothing is active. A background loop runs about three times a second,
 * animates any label whose text overflows, and redraws the buttons. The loop keeps going only
 * while its thread is the one stored in the static field. All three labels are placed to the right
 * of the cover area, which takes a third of the screen width.
 */
package unnamed;

public final class NowPlayingStringManager implements Runnable {
    
    private NowPlayingScreen player;
    /**
     * Static and shared, so calling start again replaces the thread, and the older loop ends at
     * its next check.
     */
    private static Thread thread = null;
    
    

    public NowPlayingStringManager(NowPlayingScreen parent) {
        player = parent;
    }    

    // this will either enroll buffered active track or if not set then use the elementAt(0) of the current list
    public final void updateStrings() {
        // Read before this monitor is taken: Playback's lock comes first, and the player's
        // listener holds it while it refreshes these labels.
        Track playing = Playback.getActiveTrack();
        synchronized (this) {
        // Set strings from the arriving track
        if (player.tracks != null) {
            Track activeTrack = null;
            activeTrack = playing;
            if (activeTrack == null) {
                // trimToSize leaves the contents as they are. The size check stops an empty list
                // from throwing on elementAt(0).
                player.tracks.trimToSize();
                if (player.tracks.size() > 0) {
                    activeTrack = (Track)player.tracks.elementAt(0);
                }
            }
            // title goes to buttons[0], artistName to buttons[1] and albumName to buttons[2].
            if (activeTrack != null) {
                setTrackText(activeTrack.name);
                setAlbumText(activeTrack.albumName);
                setArtistText(activeTrack.artistName);
               
            }
        }
        }
    } 
    
    private void setTrackText(String str) {
        player.buttons[0].setText(str);
    }
    
    private void setAlbumText(String str) {
        player.buttons[2].setText(str);
    }
    
    private void setArtistText(String str) {
        player.buttons[1].setText(str);
    }

    
    public final ScrollingLabel createTrackItem() {
        
        // x starts past the cover, at a third of the width plus one space of the styled font, and
        // the label reaches to layout.right. y sits three track-font heights plus 6 pixels above
        // top + width/3. With top 20, width 240 and a 16-pixel font: 20 + 80 - 48 - 6 = 46.
        int x = player.layout.contentLeft + player.resources.styledFont.stringWidth(" ") + (player.width / 3);
        int y = player.layout.top + (player.width / 3) - 
                (6 * player.resources.trackFont.getHeight() / 2) - 6 ;

        int width = player.layout.right - x;
        int height = player.resources.trackFont.getHeight();
        
        return new ScrollingLabel(player.canvas, x, y, width, height, "Track", player.resources.trackFont, player.resources.backgroundColor, true);

    }
        
    public final ScrollingLabel createAlbumItem() {
        
        int x = player.layout.contentLeft + player.resources.styledFont.stringWidth(" ") + (player.width / 3);
        // Placed two subtitle heights plus 3 pixels above top + width/3. With top 20, width 240
        // and a 14-pixel font: 20 + 80 - 28 - 3 = 69, which is below the track label.
        int y = player.layout.top + (player.width / 3) - 
                (4 * player.resources.subtitleFont.getHeight() / 2) - 3 ;


        int width = player.layout.right - x;
        int height = player.resources.subtitleFont.getHeight();
        
        return new ScrollingLabel(player.canvas, x, y, width, height, "Album", player.resources.subtitleFont, player.resources.panelColor, true);

    }    
    
    public final ScrollingLabel createArtistItem() {
        
        int x = player.layout.contentLeft + player.resources.styledFont.stringWidth(" ") + (player.width / 3);
        // Placed one subtitle height above top + width/3, which puts the artist label lowest: 20 +
        // 80 - 14 = 86 with the same numbers.
        int y = player.layout.top + (player.width / 3) 
                - (1 * player.resources.subtitleFont.getHeight() / 1);

        int width = player.layout.right - x;
        int height = player.resources.subtitleFont.getHeight();
        
        return new ScrollingLabel(player.canvas, x, y, width, height, "Artist", player.resources.subtitleFont, player.resources.panelColor, true);

    }       


    public final void run() {

        // Stops as soon as the static field no longer refers to the running thread.
        while (Thread.currentThread() == thread) {
            try {
                Thread.sleep(333);  
                updateItems();
                player.drawButtons(true);
        
            } catch (InterruptedException ex) {        
                // An interrupt is only logged, and the loop carries on.
                Log.logLine("MSNowPlayingStringManager.run() exception:" + ex.toString());  
            }
            
        }
        
    }    
 
    // Starts the scrolling thread
    public final void start () {
      
        thread = new Thread(this);
        thread.start();
      
    }

    // Animates the labels whose text overflows
    private void updateItems() {

        // Goes through every entry in player.buttons. Labels whose text fits stay still.
        for (int i = 0; i < player.buttons.length; i++) {

            if (player.buttons[i].overflows())
                player.buttons[i].animate();

        }  
                              
    }
    
}
