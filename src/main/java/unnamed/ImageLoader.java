/*
 * Downloads one cover image on its own thread once streaming is allowed, then sets it on the
 * owner's cover art and refreshes the album list. The static lock makes these updates run one at a
 * time across all loaders, and a null download changes nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader extends Thread {

	private NowPlayingScreen owner;
	private String url;
	private final static Object imageLock = new Object();
	
	public ImageLoader(NowPlayingScreen owner, String imageUrl, boolean start) {
		this.owner = owner;
		this.url = imageUrl;
		if (start)
			start();
	}

	public final void run() {
		while (!MainController.isStreamingAllowed()) {
			Thread.yield();
		}
		Image icon = MainController.imageCache.downloadImage(url);
		synchronized (imageLock) {
			if (icon != null) {			
				owner.coverArt.setImage(icon);
				owner.drawCoverArt(true);
				MainController.albumListView.refreshList();
			}
		}
	}
}
