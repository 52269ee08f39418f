/*
 * Provides the single Now Playing screen: a GameCanvas that owns one NowPlayingScreen, the static
 * player. It passes keys and commands to that screen and to playback, and switches between two
 * command sets as playback stops and starts. getInstance builds the canvas once; later calls only
 * swap in a new track list. openPlayer chooses the play or pause set from whether a track is
 * active, then shows the canvas. Static helpers let other code drive the button, progress timer,
 * cover art and title without a reference to the canvas, and showNotify and hideNotify restart or
 * stop playback that stopped without a user pause.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class NowPlayingCanvas extends GameCanvas implements CommandListener, ViewSpecProvider, ScreenInfo {

    /**
     * Shared by all the static helpers and null until the first getInstance. Only refreshPlayer
     * checks for null; resetCoverArt, showPlayButton and the progress helpers need the canvas to
     * exist first.
     */
    public static NowPlayingScreen player = null;
    private static NowPlayingCanvas instance = null;

    /**
     * The commands are static, so the same objects are added and removed every time. commandAction
     * tells them apart by identity.
     */
    private static Command playCommand = new Command(Localizer.localize("Play"), Command.ITEM, 2);
    private static Command pauseCommand = new Command(Localizer.localize("Pause"), Command.ITEM, 2);
    private static Command myMusicCommand = new Command(Localizer.localize("My_Music"), Command.ITEM, 2);
    private static Command discoveryCommand = new Command(Localizer.localize("Discovery"), Command.ITEM, 2);
    private static Command whosListeningCommand = new Command(Localizer.localize("Who's_Listening"), Command.ITEM, 2);
    private static Command artistRecsCommand = new Command(Localizer.localize("Artists_Recs"), Command.ITEM, 2);
    private static Command tagsCommand = new Command(Localizer.localize("Community_Tags"), Command.ITEM, 2);
    private static Command settingsCommand = new Command(Localizer.localize("Settings"), Command.ITEM, 2);
    private static Command exitCommand = new Command(Localizer.localize("Exit"), Command.ITEM, 2);
    private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 0);
    /**
     * True while the pause set is installed.
     */
    private boolean commandsSwapped;
    // The key whose press came to this canvas; a release of any other key was pressed elsewhere.
    private int pressedKey;
    /**
     * Set by showNotify and cleared by hideNotify.
     */
    public static boolean isShowing = false;

    /**
     * Only the first call uses trackList to build the canvas. Later non-null lists replace
     * player.tracks and refresh the view. A null list returns the canvas unchanged, which the
     * title helpers rely on.
     */
    public static NowPlayingCanvas getInstance(Vector trackList) {
        if (instance == null) {
            instance = new NowPlayingCanvas(trackList);
        } else if (trackList != null) {
            player.tracks = trackList;
            refreshPlayer(true);
        }
        return instance;
    }



    private NowPlayingCanvas(Vector trackList) {
        // Passing false keeps key events flowing to keyPressed, keyRepeated and keyReleased
        // instead of suppressing them.
        super(false);

        super.setFullScreenMode(false);

        super.setTitle(Localizer.localize("Now_Playing"));

        // set auxilliary menu buttons
        commandsSwapped = true;
        // commandsSwapped was set true on the line above, so this call passes its test and
        // installs the play set.
        setPlayCommands();
        setCommandListener(this);

        // The screen gets this canvas so it can draw into its buffer and flush through it.
        player = new NowPlayingScreen(trackList, this);
        player.initialize(getWidth(), getHeight());
        player.draw();
        
        setTicker(MainController.getTicker());
    }


    /**
     * commandsSwapped false means the play set is installed. All nine commands are removed first
     * so none appears twice when switching sets. Synchronized with setPauseCommands: the pause
     * thread and the player's listener may swap at once, and each must test and swap as a whole.
     */
    private synchronized void setPlayCommands() {
        if (commandsSwapped) {
            commandsSwapped = false;

            // clear all
            removeCommand(playCommand);
            removeCommand(pauseCommand);
            removeCommand(myMusicCommand);
            removeCommand(discoveryCommand);
            removeCommand(artistRecsCommand);
            removeCommand(whosListeningCommand);
            removeCommand(tagsCommand);
            removeCommand(settingsCommand);
            removeCommand(exitCommand);
            removeCommand(backCommand);

            // set
            addCommand(playCommand);
            addCommand(myMusicCommand);
            addCommand(settingsCommand);
            addCommand(exitCommand);
            addCommand(backCommand);
        }
    }

    /**
     * Mirror of setPlayCommands. It acts only while the play set is installed, and then adds nine
     * commands, including Discovery, Artist Recs, Who's Listening and Community Tags, which the
     * play set lacks.
     */
    public final synchronized void setPauseCommands() {
         if (!commandsSwapped) {
            commandsSwapped = true;

            // clear all
            removeCommand(playCommand);
            removeCommand(pauseCommand);
            removeCommand(myMusicCommand);
            removeCommand(discoveryCommand);
            removeCommand(artistRecsCommand);
            removeCommand(whosListeningCommand);
            removeCommand(tagsCommand);
            removeCommand(settingsCommand);
            removeCommand(exitCommand);
            removeCommand(backCommand);

            // set
            addCommand(pauseCommand);
            addCommand(myMusicCommand);
            addCommand(discoveryCommand);
            addCommand(artistRecsCommand);
            addCommand(whosListeningCommand);            
            addCommand(tagsCommand);
            addCommand(settingsCommand);
            addCommand(exitCommand);
            addCommand(backCommand);
        }
    }

    /**
     * Shows the off-screen buffer, where the screen draws through getCanvasGraphics.
     */
    public final void paint(Graphics g) {
        Log.logLine("**** Paint method called");
        super.paint(g);
    }

    /**
     * The buffer goes to the display without waiting: MicroEmulator paints a flush on its event
     * thread and waits for it, while the drawing screen holds its lock.
     */
    public final void flushGraphics() {
        repaint();
    }

    public final void flushGraphics(int x, int y, int width, int height) {
        // Same as flushGraphics(), but limited to the given region: it queues a repaint of that
        // area without waiting.
        repaint(x, y, width, height);
    }

    public static void refreshPlayer(boolean viewNeedsRefresh) {
        if (player != null) {
            player.refresh(viewNeedsRefresh);
        }
    }
    
    public static void resetCoverArt() {
        // Unlike refreshPlayer, this does not check player for null.
        player.resetCoverArt();
    }

    /** POUND and STAR are key codes, not game actions, so they are matched by their code. */
    private int action(int keyCode) {
        return (keyCode == KEY_POUND || keyCode == KEY_STAR) ? keyCode : getGameAction(keyCode);
    }

    public final void keyPressed(int keyCode) {
        int gameAction = action(keyCode);
        // Remembered so that keyReleased ignores a release whose press went to another screen.
        pressedKey = keyCode;
        
        MainController.display.getCurrent();

        switch (gameAction) {
         
            // Left and right only move the highlight on press. The skip itself happens in
            // keyReleased.
            case LEFT:

                player.menu.selectPrevious();

                break;
                
            case RIGHT:

                player.menu.selectNext();

                break;
                    
            // Volume changes at once on press, and keyRepeated keeps changing it while the key is
            // held.
            case DOWN:
                player.volumeControl.decreaseVolume();
                break;
            case UP:
                player.volumeControl.increaseVolume();
                break;
                
            case FIRE:
            case GAME_A:
            case GAME_B:
            case GAME_C:
            case GAME_D:
            case KEY_POUND:
            case KEY_STAR:
            
                // show the pressed button image; the action runs on release

                player.menu.showPressed();
                break;

            // Any other key shows the current selection and redraws the menu.
            default:
                player.menu.showSelected();
                player.drawMenu(true);
                break;
        }
    }
    
    public final void keyRepeated(int keyCode) {
        // Only up and down act on a repeat. Every other key falls through and does nothing, so
        // holding fire does not toggle play again.
        switch (getGameAction(keyCode)) {
            case DOWN:
                player.volumeControl.decreaseVolume();
            break;
            case UP:
                player.volumeControl.increaseVolume();
            break;
            case FIRE:
            case GAME_A:
            case GAME_B:
            case GAME_C:
            case GAME_D:
            case KEY_POUND:
            case KEY_STAR:
            break;
            default:
            break;
        }
    }

    /**
     * A release acts only when its press came to this canvas (a list acts on the press that opens
     * Now Playing); each such release ends by resetting the button images and redrawing the menu.
     */
    public final void keyReleased(int keyCode) {
        if (keyCode != pressedKey) {
            return;
        }
        // Cleared so that a second release of the same key, without a new press, is ignored.
        pressedKey = 0;
        switch (action(keyCode)) {
                    
            case RIGHT:
                
                player.menu.skipNext();
                player.menu.showUnselected();
                
                break;
                
            case LEFT:
                
                player.menu.skipPrevious();
                player.menu.showUnselected();
                
                break;
                
            case FIRE:
            case GAME_A:
            case GAME_B:
            case GAME_C:
            case GAME_D:
            case KEY_POUND:
            case KEY_STAR:
                
                // Play and pause toggle here on release, after showPressed drew the pressed image
                // on the press.
                PlaybackControls.togglePlayPause();
                player.menu.showSelected();                
                break;
            
            default:
        }
        
        // Runs for every release that got past the check above, including the default case.
        player.menu.showUnselected();
        player.drawMenu(true);
    }


    public final Graphics getCanvasGraphics() {
        return getGraphics();
    }
    
    public final void commandAction(Command cmd, Displayable display) {
        // The play and pause commands do the same thing: they toggle based on Playback's paused
        // state. Which label shows depends only on which command set is installed.
        if (cmd == playCommand) {
            PlaybackControls.togglePlayPause();
            player.menu.showSelected();
            return;
        }

        if (cmd == pauseCommand) {
            PlaybackControls.togglePlayPause();
            player.menu.showSelected();
            return;
        }

        if (cmd == myMusicCommand) {
            MainController.changeView(MainController.myMusicMenu, true);
            return;
        }
        
        if (cmd == settingsCommand) {
            SettingsForm settingsForm = new SettingsForm();
            MainController.changeView(settingsForm, true);
            return;
        }

        if (cmd == exitCommand) {
            // Exit asks for confirmation instead of leaving at once.
            ConfirmAlert exitConfirm = new ConfirmAlert(Localizer.localize("Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);
            exitConfirm.waitAndShow();
            return;
        }        

        if (cmd == backCommand) {
            BackTrackStack.goBack();
            return;
        }    
        

        if (cmd == discoveryCommand) {
            
            // Discovery, Who's Listening and Artist Recs all use Playback's active track as it
            // stands when the command arrives.
            Track activeTrack = Playback.getActiveTrack();
  
            MainController.discoveryScreen.setCurrentTrack(activeTrack, false);
            
            return;
        }
        
        if (cmd == whosListeningCommand) {
            
            Track activeTrack = Playback.getActiveTrack();
            
            MainController.listenersScreen.show(activeTrack, false);
        
            return;
        }
        
        if (cmd == tagsCommand) {
            ViewSpec.createView(new ViewSpec(13));
            return;
        }

        if (cmd == artistRecsCommand) {

            Track activeTrack = Playback.getActiveTrack();
            
            // Without an active track, setSelectedArtist receives null.
            if (activeTrack != null) {
                ArtistInfo activeArtist = activeTrack.toArtist();            
                MainController.artistRecsScreen.setSelectedArtist(activeArtist, false);               

            } else {
                MainController.artistRecsScreen.setSelectedArtist(null, false);                               
            }

            return;
        }
        

    }

    /**
     * Stores the result of getInstance in instance again. Whether a track is active picks the
     * command set, so with an active track the canvas opens showing Pause and the full menu.
     */
    public static void openPlayer(Vector trackList) {
        instance = NowPlayingCanvas.getInstance(trackList);
        if (Playback.getActiveTrack() != null) {
            instance.setPauseCommands();
        } else {
            instance.setPlayCommands();
        }
        MainController.changeView(instance, true);
    }

    /**
     * Needs both player and instance to exist. It rebuilds the three buttons with play in the
     * middle, redraws them, installs the play commands and resets the clock.
     */
    public static void showPlayButton() {
        player.menuItems = player.menu.createButtons(true);  //create play button
        player.drawMenu(true);  //display new play button
        
        instance.setPlayCommands();
        player.resetClock();
    }

    /**
     * Pause counterpart of showPlayButton. It updates the time label instead of resetting the
     * clock.
     */
    public static void showPauseButton() {
        player.menuItems = player.menu.createButtons(false);  //create pause button
        player.drawMenu(true);                               //display new pause button
        instance.setPauseCommands();
        player.updateTimeLabel();
    }

    public final ViewSpec getViewSpec() {
        return new ViewSpec(12);
    }

    public final int getScreenType() {
        return 20;
    }

    /**
     * Left empty; the screen is redrawn through refreshPlayer instead.
     */
    public final void refresh() {
    }

    /**
     * This helper and the three below forward to the screen's timer, so they need player to exist.
     */
    public static void startProgress() {
        player.timeController.startTimer();
    }

    public static void stopProgress() {
        player.timeController.reset();
    }

    public static void pauseProgress() {
        player.timeController.pauseTimer();
    }

    public static void resumeProgress() {
        player.timeController.resumeTimer();
    }
    
    
    /* Method to show the Now Playing title */  
    public static void showNowPlayingTitle() {                                                          
        String nowPlayingTitle = Localizer.localize("Now_Playing");
        // Passing null fetches the canvas without replacing its track list. The title is set only
        // when it differs from the current one.
        final NowPlayingCanvas instance = NowPlayingCanvas.getInstance(null);
        if (!instance.getTitle().equals(nowPlayingTitle))
            instance.setTitle (nowPlayingTitle );
     }

    /* Method to show the Preview Clip title when viewing previews */
    public static void showPreviewTitle() {
        String previewClipTitle = Localizer.localize("Preview_Clip");
        final NowPlayingCanvas instance = NowPlayingCanvas.getInstance(null);
        if (!instance.getTitle().equals(previewClipTitle))        
            instance.setTitle (previewClipTitle );
    }

    public final void showNotify() {
        Log.logLine("showNotify");
        // Resumes only a player that stopped without a user pause, so a track the user paused
        // stays paused when the screen comes back.
        if ((!Playback.isPaused()) && (Playback.lastPlayerEvent == PlayerListener.STOPPED)) {
            Log.logLine("showNotify dentro");
            Playback.resumeIfIdle();
        }
        isShowing = true;
        // Redraws the whole screen each time the canvas becomes visible.
        this.player.draw();
    }

    public final void hideNotify() {
        Log.logLine("hideNotify");
        // Stops playback in the same stopped-but-not-paused state; PauseOnHideTask makes a similar
        // check from a timer.
        if ((!Playback.isPaused()) && (Playback.lastPlayerEvent == PlayerListener.STOPPED)) {
            Log.logLine("hideNotify dentro");
            Playback.stopIfStarted();
        }
        isShowing = false;
    }
    
  
    
}
