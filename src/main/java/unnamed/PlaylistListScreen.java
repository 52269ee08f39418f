package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

/** Shows the current list of playlists. From here the user can associate the
 *  current goTrack or create/remove playlists
 *
 */
public final class PlaylistListScreen
        extends List implements ViewSpecProvider, ScreenInfo, CommandListener {
    /**
     * All commands are static, so every instance shares these Command objects, and the remove and
     * add calls below match them by identity.
     */
    private static Command cmdOpen = new Command(Localizer.localize
            ("Open"),Command.SCREEN,2);
    private static Command cmdPlayPlaylist = new Command(Localizer.localize
            ("Play_Playlist"), Command.SCREEN, 2);
    private static Command cmdShufflePlaylist = new Command(Localizer.localize
            ("Shuffle_Playlist"),Command.SCREEN,2);
    private static Command cmdNewPlaylist = new Command(Localizer.localize
            ("New_Playlist"), Command.SCREEN, 2);
    private static Command cmdDelete = new Command(Localizer.localize
            ("Delete"), Command.SCREEN, 2);
    private static Command cmdAddToPlaylist = new Command
            (Localizer.localize("Add_to_Playlist"), Command.SCREEN, 2);
    private static Command cmdBack = new Command(Localizer.localize("Back"),
            Command.BACK, 2);
    public static Font font = Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Holds playlist ids as Long values. commandAction indexes it with the list's selected index,
     * so its order must match the rows appended in setPlaylists.
     */
    public Vector playlists = null;
    /** Optional goTrack to associate with an playlists */
    public Track owner = null;
    /**states are based on the commands that are currently showing in the UI
    1 - nothing, 2- delete(and it implicitly has nothing), 3- all
    */
    public int state = 0;

    // ------------------------------------------------------------------------

    public PlaylistListScreen()
    {
        // An IMPLICIT list sends SELECT_COMMAND to commandAction when a row is chosen.
        super(Localizer.localize("Playlists"), List.IMPLICIT);
        setFitPolicy(Choice.TEXT_WRAP_OFF);

        // At this point state is 0 and owner is null, so the screen starts with only New Playlist
        // and Back.
        showEmptyCommands();
        setCommandListener(this);

        Vector p;
        p = Playlist.loadAll();
        setPlaylists(p);
    }

    /**
     * This only acts when an owner track is set. The screen then offers just Add to Playlist and
     * Back. The show*Commands methods all skip while owner is set, so these two commands stay even
     * after setPlaylists.
     */
    private void refreshAddCommands()
    {
        /** update to initialized while showing commands for adding track
         * to an playlists/ or canceling the operation
         */
        if (owner != null)
        {
            // same commands as with delete form
            removeCommand(cmdAddToPlaylist);
            // Every command is removed before the wanted ones are added, so none appears twice.
            // Removing a command that is not present is ignored by LCDUI.
            removeCommand(cmdPlayPlaylist);
            removeCommand(cmdShufflePlaylist);
            removeCommand(cmdOpen);
            removeCommand(cmdNewPlaylist);
            removeCommand(cmdDelete);
            removeCommand(cmdBack);
            addCommand(cmdAddToPlaylist);
            addCommand(cmdBack);
    }
    }

    /**Empty commands directs the user to add a new playlists */
    private void showEmptyCommands()
    {
        // state only rises. Each show method runs only while state is below its own level (1
        // empty, 2 delete, 3 all), so a richer command set is never replaced by a poorer one until
        // setPlaylists resets state to 0.
        if(state<1 && owner==null)
        {
            state = 1;
            removeCommand(cmdAddToPlaylist);
            removeCommand(cmdPlayPlaylist);
            removeCommand(cmdShufflePlaylist);
            removeCommand(cmdOpen);
            removeCommand(cmdNewPlaylist);
            removeCommand(cmdDelete);
            removeCommand(cmdBack);
            addCommand(cmdNewPlaylist);
            addCommand(cmdBack);
        }
    }

    private void showDeleteCommands()
    {
        // Runs for any listed playlist, even one with no tracks.
        if(state<2 && owner==null)
        {
            state = 2;
            removeCommand(cmdAddToPlaylist);
            removeCommand(cmdPlayPlaylist);
            removeCommand(cmdShufflePlaylist);
            removeCommand(cmdOpen);
            removeCommand(cmdNewPlaylist);
            removeCommand(cmdDelete);
            removeCommand(cmdBack);
            addCommand(cmdNewPlaylist);
            addCommand(cmdDelete);
            addCommand(cmdBack);
        }
    }

   /**Shows all the commands if all the conditions are satified*/
    private void showTrackCommands()
    {
        // Runs once at least one playlist has a track.
        if(state<3 && owner==null)
        {
            state = 3;
            removeCommand(cmdAddToPlaylist);
            removeCommand(cmdPlayPlaylist);
            removeCommand(cmdShufflePlaylist);
            removeCommand(cmdOpen);
            removeCommand(cmdNewPlaylist);
            removeCommand(cmdDelete);
            removeCommand(cmdBack);
            addCommand(cmdOpen);
            addCommand(cmdPlayPlaylist);
            addCommand(cmdShufflePlaylist);
            addCommand(cmdNewPlaylist);
            addCommand(cmdDelete);
            addCommand(cmdBack);
        }
    }

    /**Associates a goTrack to an playlists*/
    public final void setOwner(Track t)
    {
        this.owner = t;
        // Passing null does not restore the normal commands. They come back only when setPlaylists
        // resets state with owner already null.
        refreshAddCommands();
    }

    // ------------------------------------------------------------------------

    /**List all the playlists in the device
     * @param v - list of playlists
     */
    public final void setPlaylists(Vector v)
    {
        // Old rows are cleared first, so row i and playlists.elementAt(i) refer to the same
        // playlist.
        if (this.size() > 0)
            this.deleteAll();

        playlists = v;
        // Resetting state lets the show methods pick the command set again from the new data.
        state = 0;
        if (playlists != null)
        {
            if (playlists.size() == 0)
            {
                /**there are no playlists.The user has to create one*/
                showEmptyCommands();
            }
            else
            {
                /** Shows the list of playlists the user has created*/
                for (int i = 0; i < playlists.size(); ++i)
                {
                    // Any listed row lifts the commands to at least New and Delete. A single
                    // playlist with tracks lifts them to the full set.
                    showDeleteCommands();
                    // Elements are Long ids; the cast unboxes each one to look up the playlist.
                    long id = (Long) playlists.elementAt(i);
                    Playlist p = Playlist.findById(id);
                    String name = p.name;
                    String tracks;
                    
                    int trackCount = p.getTracks().size();
                    if (trackCount > 0) {
                        showTrackCommands();
                    }
                    if (trackCount == 1) {
                        tracks = Localizer.localize("Track");
                    } else {
                        tracks = Localizer.localize("Tracks");
                    }
                    // Example: a playlist "Road" with 3 tracks shows as "Road (3 Tracks)", and
                    // with 1 track as "Road (1 Track)". Zero tracks also uses the plural form.
                    String ns = name + " (" + trackCount + " " + tracks + ")";
                    this.append(ns, IconCache.getPlaylistsIcon());
                    // Index i is the row just appended, because the list was emptied first.
                    this.setFont(i, font);
                }

                if (size() > 0)
                {
                    // Selecting the first row keeps getSelectedIndex from returning -1 when rows
                    // exist.
                    setSelectedIndex(0, true);
                }
            }
        }
        else
        {
            showEmptyCommands();
        }
    }

    /**From UI /Controller input
     * @param c - command action to perform
     * @param d - Ui displayable screen
     */
    public final void commandAction(Command c, Displayable d)
    {
        // Back and New Playlist are handled before the selection lookup because they do not use a
        // row.
        if (c == cmdBack)
        {
            BackTrackStack.goBack();
        }
        else
        {
            if (c == cmdNewPlaylist)
            {
                CreatePlaylistForm f = new CreatePlaylistForm();
                MainController.changeView(f, true);
            }
            else
            {
                int index = getSelectedIndex();
                // With no rows (-1) no playlist is chosen, and the command does nothing.
                if (index < 0)
                {
                    return;
                }
                // The id read here is a playlist id, looked up with Playlist.findById.
                long trackId = (Long) playlists.elementAt(index);
                Playlist p = Playlist.findById(trackId);

                // When no playlist has this id, every command below does nothing.
                if (p != null)
                {
                    /* Check for the following conditions in the UI\n
                        1. the playlists has atleast one track\n
                        2. The owner goTrack is not empty\n
                        3. Select the appropriate playlists to perform the operation\n
                        4. Add the track to the desired playlists\n
                    */
                    if (c == SELECT_COMMAND)
                    {
                        // With an owner set, choosing a row adds the owner to that playlist.
                        // Without one, the row opens only if the playlist has tracks.
                        if (owner != null)
                        {
                            Long handle = new Long(owner.id);
                            // Nothing checks for duplicates, so adding the same track twice stores
                            // its id twice.
                            p.trackIds.addElement(handle);
                            Playlist.save(p);
                            BackTrackStack.goBack();
                        }
                        else
                        {
                            if (p.getTracks().size() > 0)
                            {
                                MainController.strandsView.setTracks(p.getTracks(), p.name, true);
                                MainController.changeView(MainController.strandsView, true);
                            }
                        }
                    }

                    /* Lists all the tracks in the playlists*/
                    else if (c == cmdOpen)
                    {
                        // Open does nothing while an owner track is being added.
                        if (owner == null)
                        {
                            MainController.strandsView.setTracks(p.getTracks(), p.name, true);
                            MainController.changeView(MainController.strandsView, true);
                        }
                    }
                    /* Adds an owner track to the appropriate playlist*/
                    else if (c == cmdAddToPlaylist)
                    {
                        if (owner != null)
                        {
                            Long handle = new Long(owner.id);
                            p.trackIds.addElement(handle);
                            Playlist.save(p);
                            BackTrackStack.goBack();
                        }
                    }
                    /* Plays music tracks of the selected playlists*/
                    else if (c == cmdPlayPlaylist)
                    {
                        Vector v = p.getTracks();
                        if (v != null && v.size() > 0)
                        {
                            // The player is opened with the list before playback of that same list
                            // starts.
                            NowPlayingCanvas.openPlayer(v);
                            NowPlayingCanvas.getInstance(null).setPauseCommands();                          
                            Playback.playTracks(v);
                        }
                    }
                    /* Shuffles the music track of the selected playlists */
                    else if (c == cmdShufflePlaylist)
                    {
                        Vector v = p.getTracks();
                        if (v != null && v.size() > 0)
                        {
                            NowPlayingCanvas.openPlayer(v);
                            Playback.playTracks(v);
                            // shuffle is called only after playTracks has been given this list.
                            Playback.shuffle();
                        }
                    }
                    /* Deletes the selected playlists*/
                    else if (c == cmdDelete)
                    {
                        // The playlist is not removed here. It goes to the confirmation alert as
                        // deleteTarget.
                        ConfirmAlert msg2 = new ConfirmAlert(Localizer.localize ("Would_you_like_to_delete_selected_playlists?"),
                                ConfirmAlert.DELETE_PLAYLIST_ACTION);
                        msg2.deleteTarget = p;
                        msg2.waitAndShow();                        
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------

    public final void refresh()
    {
    }

    public final ViewSpec getViewSpec()
    {
        return new ViewSpec(3);
    }

    public final int getScreenType()
    {
        return 13;
    }
}
