/*
 * Draws a horizontal bar whose filled part is progress percent of its length, placed and sized
 * from the now-playing player's layout and font.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Simple horizontal ProgressBar.<br>
 * It draw a progress bar according to a value from 0 to 100.
 */
public final class ProgressBar extends CanvasWidget
{
    public int progress;
    private NowPlayingScreen player;
    // ------------------------------------------------------------------------
    /**
     * Constructor
     */
    public ProgressBar(NowPlayingCanvas player, int x, int y, int width, int height)
    {
        super(player, x, y, width, height);
        progress=0;
        // Geometry comes from the static NowPlayingCanvas.player, not from the canvas passed in,
        // which only goes to the superclass.
        this.player=NowPlayingCanvas.player;
    }

    // ------------------------------------------------------------------------
    /**
     * Draw.
     */
    public final void drawContent(Graphics g)
    {
        g.setColor(0, 0, 255);
        g.fillRect(player.layout.left, player.height /2 - player.resources.font.getHeight() / 2 , player.layout.right - player.layout.left,7);
        if (progress > 0)
        {
        	g.setColor(180, 237, 249);
            int width = (player.layout.right - player.layout.left)-2;
            // Multiplying before dividing keeps integer precision. A 102-pixel span gives width
            // 100, so progress 40 fills 40 pixels.
            g.fillRect(player.layout.left, player.height /2 - player.resources.font.getHeight() / 2, progress*width/100, 7);
        }
        
    }
}
