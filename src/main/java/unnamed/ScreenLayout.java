package unnamed;

public final class ScreenLayout {
    public int left, right, top, bottom, height, contentLeft, timeY;
    public int scalePercent;

    public ScreenLayout(int w, int h) {
	// Margins are one sixteenth of each dimension, e.g. w=240 gives left 15 and right 225.
	this.left = (w / 16);
	this.top = (h / 16);
	this.bottom = (h - (h / 16));
	this.right = (w - (w / 16));
	// adjust usable content based on physical size
	this.height = ((8 * h) / 10);
	this.contentLeft = this.left;
	this.timeY = h / 2 + 10;

	// update the scale percent bases on physical size
	this.scalePercent = 100;
	// Integer scale against a 240 px height or a 320 px width, e.g. landscape h=480 gives 200.
	if (w > h) {
	    /* landscape, so use the height */
	    this.scalePercent = (100 * h) / 240;
	} else {
	    /* otherwise portrait, so use the width */
	    this.scalePercent = (100 * w) / 320;
	}
    }


}
