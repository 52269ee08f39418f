/*
 * Downloads row images for a List one at a time. Each thread handles the first URL of a shared
 * vector and then starts a successor for the rest. A downloaded image is scaled or cropped and set
 * as the icon of the row at position, then the URL is removed and position advances, so the head
 * of the vector always belongs to the current row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ImageDownloadThread extends Thread {
    private List list = null;
    private Vector urls = null;
    private int position = 0;
    private boolean scaleToSquare = false;
    /**
     * Static, so every instance shares it and only one thread at a time updates an icon and hands
     * off to the next.
     */
    private static final Object imageLock = new Object();

    public ImageDownloadThread(List trackList, Vector trackURLs, int pos, boolean scaleToSquare) {
	list = trackList;
	position = pos;
	urls = trackURLs;
	this.scaleToSquare = scaleToSquare;
    }

    public void run() {
	Log.logLine("ThreadDownloadImages - start - aPos=" + position + " aURLssize=" + urls.size());

	String url = null;
	Image image = null;

	url = (String) urls.elementAt(0);
	image = MainController.imageCache.downloadImage(url);

	synchronized (imageLock) {
	    if (image != null) {
		// resize the cover art: scaled to a square, or cropped
		Image coverArt;
		if (scaleToSquare) {
		    coverArt = ImageUtil.scaleToBestSquare(image, 1);
		} else {
		    coverArt = ImageUtil.cropToBest(image, 1);
		}

		list.set(position, list.getString(position), coverArt);
	    }

	    urls.removeElementAt(0);
	    position++;
	    // The chain continues only while downloadImages is true.
	    if (urls.size() > 0 && MainController.downloadImages) {
		MainController.imageDownloadThread = new ImageDownloadThread(list, urls, position, scaleToSquare);
		MainController.imageDownloadThread.start();
	    }
	}
	Log.logLine("ThreadDownloadImages - end");
    }
}
