/*
 * Asks the user a yes/no question and, on Yes, performs the action picked by the code passed to
 * the constructor: exiting, deleting a message, contact or playlist, removing a track, or storing
 * settings. Callers first set the data that action needs, through the public target fields,
 * setPlayback or configure, and then call waitAndShow. That method waits until no other Alert is
 * on the display and remembers the screen to return to. Either answer first returns to that
 * screen, and then the action runs, several of them on new threads or Timer tasks.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ConfirmAlert extends Alert implements CommandListener, ScreenInfo {

    public Command yesCommand = null;
    public Command noCommand = null;

    /**
     * Recorded by waitAndShow and restored by each answer; null until waitAndShow has run.
     */
    private Displayable previousScreen;

    static final int EXIT_ACTION = 2;
    static final int DELETE_MESSAGE_ACTION = 3;
    static final int DELETE_CONTACT_ACTION = 4;
    static final int DELETE_PLAYLIST_ACTION = 5;
    static final int REMOVE_TRACK_ACTION = 6;
    static final int STORE_PASSWORD_ACTION = 7;
    static final int SAVE_SETTINGS_ACTION = 8;
    /**
     * One of the action codes above; it picks the branch taken on Yes and decides whether No does
     * anything.
     */
    private int actionType;

    public Message messageToDelete;
    public User contactToDelete;

    public Playlist deleteTarget = null;

    /**
     * Track and index given by setPlayback and handed to RemoveTrackTask for REMOVE_TRACK_ACTION.
     */
    private Track playbackTarget;
    private int playbackIndex;

    /**
     * This and the settings fields below are filled by configure. configure must run before either
     * answer for STORE_PASSWORD_ACTION or SAVE_SETTINGS_ACTION, since playerListener is
     * dereferenced on both paths.
     */
    private boolean closeAfterAction = false;
    private SettingsForm playerListener;
    private String settingKey;
    private String settingValue;
    private int settingMin, settingMax;
    private User settingsCallback;
    
    public ConfirmAlert(final String text, final int actionType) {
    	// The title starts as the current view's title and is set again in waitAndShow from the
    	// screen recorded there.
    	super(((Displayable) MainController.currentView).getTitle(), text, IconCache.getQuestionIcon(), null);
        yesCommand = new Command(Localizer.localize("Yes"), Command.OK, 2);
        noCommand = new Command(Localizer.localize("No"), Command.CANCEL, 2);
        addCommand(yesCommand);
        addCommand(noCommand);

        this.setCommandListener(this);
        // FOREVER keeps the alert up until Yes or No is chosen, so it closes only through
        // commandAction.
        setTimeout(Alert.FOREVER);
        this.actionType = actionType;
    }

    public final void waitAndShow() {
        // Polls once a second while another Alert is showing so that this one does not replace it.
        // The calling thread blocks meanwhile, and an interrupt only cuts short one sleep.
        while (MainController.display.getCurrent() instanceof Alert) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        // The program's own screen last shown, not the display's current: that may be the phone's
        // soft-key Menu the command was chosen from.
        previousScreen = (Displayable) MainController.currentView;
        if (previousScreen != null) {
            setTitle(previousScreen.getTitle());
        }
        MainController.changeView(this, false);
    }

    private void restoreScreen() {
        MainController.changeView((ScreenInfo) previousScreen, false);
    }

    public final void setPlayback(final Track track, final int index) {
        playbackTarget = track;
        playbackIndex = index;
    }

    public final void configure(final boolean closeAfterAction, final SettingsForm listener, final String settingKey, final String settingValue, final int actionMin, final int actionMax, final User callback) {
        this.closeAfterAction = closeAfterAction;
        playerListener = listener;

        this.settingKey = settingKey;
        this.settingValue = settingValue;
        settingMin = actionMin;
        settingMax = actionMax;
        settingsCallback = callback;
    }

    public final void commandAction(final Command c, final Displayable d) {
        // Restoring first lets actions that switch view, such as the messages menu, end up on
        // top.
        restoreScreen();
        if (c == yesCommand) {
            switch (actionType) {
                case EXIT_ACTION: {
                    MainController.midlet.exitMIDlet();
                    break;
                }
                case DELETE_MESSAGE_ACTION: {
                    // Switches to the messages menu before starting the delete thread, so the
                    // deletion runs with that menu showing.
                    MainController.changeView(MainController.messagesMenu, false);
                    MainController.deleteMessageThread = new DeleteMessageThread(messageToDelete);
                    MainController.deleteMessageThread.start();
                    break;
                }
                case DELETE_CONTACT_ACTION: {
                    MainController.deleteUserThread = new DeleteUserThread(contactToDelete);
                    MainController.deleteUserThread.start();
                    break;
                }
                case DELETE_PLAYLIST_ACTION: {
                    restoreScreen();
                    // Deletion runs on a new Timer thread after 5 ms; PlaylistDeleteTask then
                    // confirms and reloads the playlist screen.
                    new Timer().schedule(new PlaylistDeleteTask(deleteTarget), 5);
                    break;
                }
                case REMOVE_TRACK_ACTION: {
                    // Removal waits one second on its own Timer thread and uses the track and
                    // index from setPlayback.
                    new Timer().schedule(new RemoveTrackTask(playbackTarget, playbackIndex), 1000);
                    break;
                }
                case STORE_PASSWORD_ACTION: {
                    finish(true);
                    break;
                }
                case SAVE_SETTINGS_ACTION: {
                	// The listener's state is set before the LoginThread starts, so the form
                	// already holds it while the thread runs with the closeAfterAction flag.
                	playerListener.setState((short) 3);
                	MainController.loginThread = new LoginThread(playerListener, closeAfterAction);
                	MainController.loginThread.start();
                }
                
                default: {
                    break;
                }
            }
        } else if (c == noCommand) {
            // For every other action, No does nothing beyond the restore above.
            if (actionType == STORE_PASSWORD_ACTION) {
                finish(false);
            } else if (actionType == SAVE_SETTINGS_ACTION) {
                // Declining settings sets the listener's state to 1 and leaves through the back
                // stack without saving.
                playerListener.setState((short) 1);
                BackTrackStack.goBack();
            }
        }
    }

    private void finish(final boolean success) {
        // Persists the configured setting together with the current library id; success records
        // whether the user answered Yes.
        ApplicationData.persist(
                settingKey, settingValue,
                settingMin, settingMax,
                settingsCallback,
                ApplicationData.libraryId,
                true,
                success);
        // When closeAfterAction is true the restored screen stays in place; otherwise the back
        // stack is popped.
        if (!closeAfterAction) {
        	BackTrackStack.goBack();
        } 
        
        Object icon = null;
        String text = Localizer.localize("Settings_Updated");
        // The settings-updated message appears from a Timer task 1.5 seconds later, while the
        // listener's state changes right away.
        new Timer().schedule(new MessageTimerTask(true, text), 1500);
        playerListener.setState((short) 2);

    }
    
    public final int getScreenType() {
        return 27;
    }

    public final void refresh() {
    }
}
