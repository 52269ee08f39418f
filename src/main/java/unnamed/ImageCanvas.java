/*
 * Draws the public image field at the canvas's top-left corner, and its refresh has MainController
 * reset the full-screen canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final  class ImageCanvas extends Canvas implements ScreenInfo {
	public Image image;

	public ImageCanvas() {
        new Command("Dimiss", Command.EXIT, 1);
	}

	public final  void paint (Graphics g) {
        // Set image before the canvas is painted, because MIDP's drawImage throws
        // NullPointerException for a null image.
        g.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

    public final int getScreenType() {
        return 0;
    }

	public final void refresh(){
    	
    	MainController.resetFullScreenCanvas();
    	
    }
	
}
