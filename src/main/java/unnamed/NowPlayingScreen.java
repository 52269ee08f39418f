/*
 * Holds the widgets of the now-playing view and paints them into the graphics of a
 * NowPlayingCanvas. initialize must run first: it sets the size, layout and theme, then builds the
 * background, menu, track strings, time labels, volume and cover art, each through a helper object
 * given this screen. draw paints everything and flushes the whole canvas. Each partial draw method
 * with flush true instead repaints the background under one widget and flushes only that area.
 * Every draw method is synchronized on this screen, so redraws from different threads do not
 * interleave.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class NowPlayingScreen {

    /**
     * Supplies the graphics object and the flushGraphics calls that put drawn areas on screen.
     */
    public NowPlayingCanvas canvas;

    /**
     * Track, artist and album labels, in that order, built in initButtons.
     */
    public ScrollingLabel[] buttons;
    public ImageWidget[] menuItems;
    public ScreenLayout layout;
    public Vector tracks;
    public Theme resources;
    /**
     * Fetched once in initialize, and every draw method paints through it.
     */
    private Graphics g;
    public int width;
    public int height;

    /**
     * Static, so every instance shares it and it stays true once any screen has been initialized.
     */
    public static boolean initialized = false;

    public ImageWidget background = null;
    public ImageWidget volumeBar = null;
    public ImageWidget volumeIndicator = null;
    public ImageWidget coverArt = null;

    public ScrollingLabel elapsedLabel = null;
    public ScrollingLabel durationLabel = null;
    public ProgressBar progressBar = null;

    public NowPlayingStringManager controls = null;
    public PlaybackControls menu = null;
    public VolumeSlider volumeControl = null;
    public CoverArtController coverArtController = null;
    public PlaybackTimer timeController = null;

    public NowPlayingScreen(Vector tracks, NowPlayingCanvas canvas) {
        super();
        this.canvas = canvas;
        this.tracks = tracks;
    }

    public final void initialize(int width, int height) {
        this.width = width;
        this.height = height;
        g = canvas.getCanvasGraphics();
        // Layout must exist before the widget helpers run; VolumeSlider, for one, places its
        // widgets from layout.right and layout.bottom.
        layout = new ScreenLayout(this.width, this.height);
        resources = new Theme();
        initBackground();
        initMenu();
        initButtons();
        initLabels();
        initVolumeControl();
        initCoverArt();
        initialized = true;
    }

    private void initBackground() {
        background = new ImageWidget(canvas, 0, 0, width, height, "background");
    }

    private void initCoverArt() {
        coverArtController = new CoverArtController(this);
        coverArt = coverArtController.buildDefaultAlbum();
    }

    private void initMenu() {
        menu = new PlaybackControls(this);
        menuItems = menu.createButtons(true);
        menu.showUnselected();
        menu.showSelected();
    }

    private void initButtons() {
        controls = new NowPlayingStringManager(this);
        buttons = new ScrollingLabel[3];
        buttons[0] = controls.createTrackItem();
        buttons[1] = controls.createArtistItem();
        buttons[2] = controls.createAlbumItem();
        controls.updateStrings();
        controls.start();
    }

    private void initLabels() {
        timeController = new PlaybackTimer(this);
        elapsedLabel = timeController.createElapsedLabel();
        durationLabel = timeController.createLabel("0:00");
        progressBar = timeController.createProgressBar();
    }

    private void initVolumeControl() {
        volumeControl = new VolumeSlider(this);
        // Assigned before createIndicator runs, because that method reads volumeBar.height to
        // place the indicator.
        volumeBar = volumeControl.createGauge();
        volumeIndicator = volumeControl.createIndicator();
    }

    public final synchronized void draw() {
        Log.logLine("DrawNowPlaying called");
        // Before initialize nothing is painted, but the canvas is still flushed.
        if (initialized) {
            background.draw(g);
            drawVolume(false);
            menu.showSelected();
            drawMenu(false);
            drawButtons(false);
            drawCoverArt(false);
            // Labels go last with flush true, so their area is cleared from the background and
            // flushed before the full flush below.
            drawLabels(true);
        }
        canvas.flushGraphics();
    }

    public final synchronized void drawVolume(boolean flush) {
        if (flush) {
            drawClipped(volumeBar.positionX, volumeBar.positionY, 
                volumeBar.width, volumeBar.height);
            drawClipped(
                volumeIndicator.positionX, volumeIndicator.positionY, 
                volumeIndicator.width, volumeIndicator.height);
            volumeBar.draw(g);
            volumeIndicator.drawAndFlush(g);
        } else {
            volumeBar.draw(g);
            volumeIndicator.draw(g);
        }
    }

    /**
     * Erases a rectangle by copying the same region of the background image onto it. The clip
     * stays set afterwards, so the widget drawn next is confined to that rectangle.
     */
    private void drawClipped(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawRegion(background.image, x, y, w, h, 0, x, y, 
            Graphics.LEFT | Graphics.TOP);
    }

    public final synchronized void drawButtons(boolean flush) {
        if (flush) {
            for (int i = 0; i < buttons.length; i++) {
                drawClipped(buttons[i].positionX, buttons[i].positionY, 
                    buttons[i].width, buttons[i].height);
                // Only the last label uses drawAndFlush; the earlier ones are drawn into the
                // buffer first.
                if (i < buttons.length - 1) {
                    buttons[i].draw(g);
                } else {
                    buttons[i].drawAndFlush(g);
                }
            }
        } else {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].draw(g);
            }
        }
    }

    public final synchronized void drawMenu(boolean flush) {
        if (flush) {
            for (int i = 0; i < menuItems.length; i++) {
                drawClipped(menuItems[i].positionX, menuItems[i].positionY, 
                    menuItems[i].width, menuItems[i].height);
                if (i < menuItems.length - 1) {
                    menuItems[i].draw(g);
                } else {
                    menuItems[i].drawAndFlush(g);
                }
            }
        } else {
            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i].draw(g);
            }
        }
    }

    public final synchronized void drawCoverArt(boolean flush) {
        if (flush) {
            drawClipped(coverArt.positionX, coverArt.positionY, 
                coverArt.width, coverArt.height);
            coverArt.drawAndFlush(g);
        } else {
            coverArt.draw(g);
        }
    }

    public final synchronized void drawLabels(boolean flush) {
        if (flush) {
            // Spans from one progressBar height above it down to one font line below elapsedLabel.
            // Example: artist y 200, height 10, title y 230, font 16 gives top 190 and height 56.
            // The flush below must use the same rectangle.
            drawClipped(layout.left, progressBar.positionY - 
                progressBar.height, layout.right - layout.left, 
                elapsedLabel.positionY + resources.font.getHeight() - 
                progressBar.positionY + progressBar.height);
        }
        progressBar.draw(g);
        elapsedLabel.draw(g);
        durationLabel.draw(g);
        if (flush) {
            canvas.flushGraphics(layout.left,
                progressBar.positionY - progressBar.height, 
                layout.right - layout.left, 
                elapsedLabel.positionY + resources.font.getHeight() -
                progressBar.positionY + progressBar.height);
        }
    }

    public final synchronized void drawTimeLabel(boolean flush) {
        if (flush) {
            drawClipped(durationLabel.positionX, durationLabel.positionY, 
                durationLabel.width, durationLabel.height);
            durationLabel.drawAndFlush(g);
        } else {
            durationLabel.draw(g);
        }
    }

    /**
     * A square screen counts as landscape, since width must be strictly smaller than height.
     */
    public final boolean isPortrait() {
        if (width < height) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates the track strings, reloads the cover art only when flushing, and redraws the cover;
     * the string labels are not redrawn here.
     */
    public final void refresh(boolean flush) {
        controls.updateStrings();
        if (flush) {
            coverArtController.refreshCover();
        }
        drawCoverArt(flush);
    }

    public final void resetCoverArt() {
        coverArtController.reset();
    }

    /**
     * stopTimer is static, so it stops the playback timer without going through this screen's
     * timeController.
     */
    public final void resetClock() {
        PlaybackTimer.stopTimer();
    }

    /**
     * The duration is set before the timer starts.
     */
    public final void updateTimeLabel() {
        timeController.setDuration();
        timeController.startTimer();
    }

    /**
     * Seconds counted by the playback timer, read straight from its field.
     */
    public final int getTimeSeconds() {
        return timeController.elapsedSeconds;
    }

}
