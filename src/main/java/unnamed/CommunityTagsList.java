package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Displays the community tags of the active track.
 */
public final class CommunityTagsList extends List implements CommandListener, ViewSpecProvider, ScreenInfo {

    /**
	 * The command to refresh the community tags list
	 * @uml.property  name="refreshCommand"
	 */
    private static Command refreshCommand = new Command(Localizer.localize("Refresh"), Command.SCREEN, 2);

    /**
	 * The command to add a community tag to the current track; it is not
	 * added to the screen
	 * @uml.property  name="addTagCommand"
	 */
    private static Command addTagCommand = new Command(Localizer.localize("Add_Tag"), Command.SCREEN, 2);

    /**
	 * Returns to the main menu
	 * @uml.property  name="backCommand"
	 */
    private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

    /**
	 * The font for list items
	 * @uml.property  name="listFont"
	 */
    public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
	 * The community tags for the current track
	 * @uml.property  name="tags"
	 */
    private Vector tags;

    /**
     * Initializes the community tags screen.
     */
    public CommunityTagsList() {
        // Starts empty; items are added only by setTags.
        super(Localizer.localize("Community_Tags"), List.IMPLICIT, new String[] {}, new Image[] {});

        // Initialize community tags list
        this.addCommand(refreshCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
        // Entries are not wrapped, so each tag takes one line.
        this.setFitPolicy(List.TEXT_WRAP_OFF);

        this.tags = null;
    }

    /**
     * Populates the tags with the specified view spec.
     *
     * @param view  The ViewSpec with which to populate the form
     */
    public CommunityTagsList(ViewSpec view) {
        this();

        // Only a ViewSpec of type 13 is accepted; any other type throws IllegalArgumentException.
        if (view.type != 13) {
            throw new IllegalArgumentException("");
        }

        // Load the tags for the current track in a background thread
        Track track = Playback.getActiveTrack();
        // With no active track, no tags are loaded and the view is not changed.
        if (track != null) {
            loadTags(track, true);
        }
    }

    /**
     * Starts a background thread to load the community tags for the specified
     * track.
     * 
     * @param track
     *            the track to load artist tags for
     * @param push
     *            whether we're pushing the screen onto the view stack
     */
    private void loadTags(Track track, boolean push) {
    	// When Util.isInRange rejects the track's id, only a message is shown. There is no view
    	// change and no thread.
    	if (!Util.isInRange(track.id)) {
    		// Display error message and exit
    		MainController.showConfirmation(Localizer.localize("None_available"));
    		return;
    	}

        // push false replaces the current stack entry; push true adds a new one.
        if (!push) {
            // Replace current entry in the stack with this one
            MainController.changeView(this, false);
        } else {
            MainController.changeView(this, true);
        }

        // Load the tags in a background thread
        MainController.tagsThread = new TagsThread(track, this);
        MainController.tagsThread.start();
    }

    /**
     * Populates the list with the specified vector of tags.
     * 
     * @param tags
     *            a vector of community tags
     */
    public final void setTags(Vector tags) {
        // Remove all entries from the list
        if (this.size() > 0) {
            // Clearing first makes each appended index equal to i, so setFont targets the matching
            // entry.
            this.deleteAll();
        }

        // Populate with new tags
        this.tags = tags;

        Vector list = new Vector();
        for (int i = 0; i < this.tags.size(); i++) {
            // Every element must be a NullResult.
            NullResult result = (NullResult) this.tags.elementAt(i);
            this.append(Util.orDefault(result.name), null);
            this.setFont(i, listFont);
        }
    }

    /**
     * Refreshes the display by reloading the list.
     */
    private void refreshTags() {
        Track track = Playback.getActiveTrack();

        // Reload tags in a background thread
        MainController.tagsThread = null;
        MainController.tagsThread = new TagsThread(track, this);
        MainController.tagsThread.start();
    }

    /**
     * Handles command actions of the community tags screen.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == refreshCommand) {
            this.refreshTags();
        } else if (c == backCommand) {
            // When the screen is being exited
        	BackTrackStack.goBack();
        }
    }

    /**
     * Get the back history's view spec for this screen.
     */
    public final ViewSpec getViewSpec() {
        return new ViewSpec(13);
    }

    /**
     * Return a value indication the type of screen for this object
     * 
     * @return The type of screen
     */
    public final int getScreenType() {
        return 4;
    }

    /*
     * @see unnamed.ScreenInfo#refresh()
     */
    public final void refresh() {
        MainController.downloadImages = false;
    }
}
