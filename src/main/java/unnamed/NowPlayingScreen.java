package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the now-playing view. drawX(true) repaints the background under that element and flushes.
 * drawX(false) only draws into the buffer for a later full flush.
 */
public final class NowPlayingScreen {

    public NowPlayingCanvas canvas;

    public ScrollingLabel[] buttons;
    public ImageWidget[] menuItems;
    public ScreenLayout layout;
    public Vector tracks;
    public Theme resources;
    private Graphics g;
    public int width;
    public int height;

    /**
     * Static, so once any instance finishes initialize, every instance counts as initialized.
     */
    public static boolean initialized = false;

    public ImageWidget background = null;
    public ImageWidget volumeBar = null;
    public ImageWidget volumeIndicator = null;
    public ImageWidget seekBar = null;

    public ScrollingLabel titleLabel = null;
    public ScrollingLabel timeLabel = null;
    public ProgressBar artistLabel = null;

    public NowPlayingStringManager controls = null;
    public PlaybackControls menu = null;
    public VolumeSlider volumeControl = null;
    public CoverArtController seekController = null;
    public PlaybackTimer timeController = null;

    public NowPlayingScreen(Vector tracks, NowPlayingCanvas canvas) {
        super();
        this.canvas = canvas;
        this.tracks = tracks;
    }

    /**
     * Graphics, layout and resources must be set before the init helpers run, because each helper
     * receives this screen.
     */
    public final void initialize(int width, int height) {
        this.width = width;
        this.height = height;
        g = canvas.getCanvasGraphics();
        layout = new ScreenLayout(this.width, this.height);
        resources = new Theme();
        initBackground();
        initMenu();
        initButtons();
        initLabels();
        // createIndicator reads volumeBar.height, so createGauge must run first inside this
        // helper.
        initVolumeControl();
        initSeekBar();
        initialized = true;
    }

    private void initBackground() {
        background = new ImageWidget(canvas, 0, 0, width, height, "background");
    }

    private void initSeekBar() {
        seekController = new CoverArtController(this);
        seekBar = seekController.buildDefaultAlbum();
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
        titleLabel = timeController.createElapsedLabel();
        timeLabel = timeController.createLabel("0:00");
        artistLabel = timeController.createProgressBar();
    }

    private void initVolumeControl() {
        volumeControl = new VolumeSlider(this);
        volumeBar = volumeControl.createGauge();
        volumeIndicator = volumeControl.createIndicator();
    }

    /**
     * The canvas is flushed even when not initialized. The background is drawn first so every
     * other element lands on top of it.
     */
    public final synchronized void draw() {
        Log.logLine("DrawNowPlaying called");
        if (initialized) {
            background.draw(g);
            drawVolume(false);
            menu.showSelected();
            drawMenu(false);
            drawButtons(false);
            drawSeekBar(false);
            // Labels come last with flush true, leaving the clip set to the label region before
            // the full flush.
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
     * Copies the same rectangle of the background image over itself to erase the old element. The
     * clip stays on that rectangle for the element drawn next.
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
                // Each element is clipped to its own rectangle, and only the last one uses
                // drawAndFlush.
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

    public final synchronized void drawSeekBar(boolean flush) {
        if (flush) {
            drawClipped(seekBar.positionX, seekBar.positionY, 
                seekBar.width, seekBar.height);
            seekBar.drawAndFlush(g);
        } else {
            seekBar.draw(g);
        }
    }

    public final synchronized void drawLabels(boolean flush) {
        if (flush) {
            // Spans from one artistLabel height above it down to one font line below titleLabel.
            // Example: artist y 200, height 10, title y 230, font 16 gives top 190 and height 56.
            // The flush below must use the same rectangle.
            drawClipped(layout.left, artistLabel.positionY - 
                artistLabel.height, layout.right - layout.left, 
                titleLabel.positionY + resources.font.getHeight() - 
                artistLabel.positionY + artistLabel.height);
        }
        artistLabel.draw(g);
        titleLabel.draw(g);
        timeLabel.draw(g);
        if (flush) {
            canvas.flushGraphics(layout.left,
                artistLabel.positionY - artistLabel.height, 
                layout.right - layout.left, 
                titleLabel.positionY + resources.font.getHeight() -
                artistLabel.positionY + artistLabel.height);
        }
    }

    public final synchronized void drawTimeLabel(boolean flush) {
        if (flush) {
            drawClipped(timeLabel.positionX, timeLabel.positionY, 
                timeLabel.width, timeLabel.height);
            timeLabel.drawAndFlush(g);
        } else {
            timeLabel.draw(g);
        }
    }

    /**
     * A square screen counts as landscape.
     */
    public final boolean isPortrait() {
        if (width < height) {
            return true;
        } else {
            return false;
        }
    }

    public final void refresh(boolean flush) {
        controls.updateStrings();
        if (flush) {
            // The cover is refreshed only on the flushing path.
            seekController.refreshCover();
        }
        drawSeekBar(flush);
    }

    public final void stepSeek() {
        seekController.reset();
    }

    public final void resetClock() {
        PlaybackTimer.stopTimer();
    }

    public final void updateTimeLabel() {
        timeController.setDuration();
        timeController.startTimer();
    }

    public final int getTimeSeconds() {
        return timeController.elapsedSeconds;
    }

}
