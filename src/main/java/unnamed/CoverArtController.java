package unnamed;

/**
 * Keeps the album cover art of the now playing screen in step with the
 * active track.
 * 
 */
public final class CoverArtController {
	private NowPlayingScreen model;

	private String previousUrl = new String(" ");

	private String currentUrl = new String("1");

	private int coverSize;

	public CoverArtController(NowPlayingScreen model) {
		this.model = model;

		// The cover edge is a third of the width in portrait and a third of the height otherwise,
		// e.g. 240 gives 80.
		if (this.model.isPortrait()) {
			coverSize = this.model.width / 3;
		} else {
			coverSize = this.model.height / 3;
		}
	}

	public ImageWidget buildDefaultAlbum() {
		return new ImageWidget(model.canvas, model.layout.top, model.layout.top,
				coverSize, coverSize, "defaultAlbum");

	}

	public void reset() {
		previousUrl = " ";
		// "*" differs from any http URL, so the following refresh reloads the cover.
		currentUrl = "*";
		refreshCover();
	}

	public void refreshCover() {
		previousUrl = currentUrl;
		String urlForArt = null;
		Track topRec = Playback.getActiveTrack();

		// Falls back to the first of model.tracks. That list must then be non-empty, and coverUrl
		// must be non-null.
		if (topRec == null) {
			topRec = (Track) model.tracks.elementAt(0);
		}

		urlForArt = topRec.coverUrl;

		currentUrl = urlForArt;
		// The comparison ignores case. On a change the art is reset to the default, and only http
		// URLs start a download.
		if (!previousUrl.equalsIgnoreCase(currentUrl)) {
			model.coverArt = new ImageWidget(model.canvas, model.coverArt.positionX,
					model.coverArt.positionY, model.coverArt.width, model.coverArt.height, "defaultAlbum");            

			if (topRec.coverUrl.startsWith("http")) {
				loadCover(topRec.coverUrl);
			}
		}

	}

	private void loadCover(String coverArt) {
		MainController.coverLoader = new ImageLoader(model, coverArt, false);
		MainController.coverLoader.start();
	}

}
