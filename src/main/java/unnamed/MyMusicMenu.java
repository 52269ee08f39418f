/*
 * Implicit LCDUI list that is the entry to the music library. Its five rows open the track, album,
 * artist and genre views and the playlist screen; each view is filled from MainController's shared
 * lists before changeView switches to it. While MainController.strandsList is empty, choosing a
 * row schedules a ListSwitchTask instead of opening a view. The other commands start a library
 * rescan on a new ListSwitchThread, open a new SettingsForm, ask for exit confirmation, or step
 * back through BackTrackStack.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * My Music menu: the library's lists and the playlists.
 * <p>
 */
public final class MyMusicMenu
        extends List
        implements ViewSpecProvider, ScreenInfo, CommandListener
{
    /* commands */
    private static Command cmdOpen = new Command(Localizer.localize("Open"), 
            Command.SCREEN,2);
    /**
     * The commands are static, so every MyMusicMenu instance shares the same Command objects,
     * whose labels are localized once when the class loads.
     */
    private static Command cmdRefreshLibrary = new Command
            (Localizer.localize("Refresh_library"), Command.SCREEN,
            2);
    private static Command cmdSettings = new Command
            (Localizer.localize("Settings"), Command.SCREEN, 2);
    private static Command cmdExit = new Command(Localizer.localize("Exit"), 
            Command.SCREEN, 2);
    private static Command cmdBack = new Command(Localizer.localize("Back"), 
            Command.BACK, 2);

    // ------------------------------------------------------------------------
    /**
     * Constructor.<br>
     * Initialize List UI elements.
     */
    public MyMusicMenu()
    {
        // Row order here fixes the indices the switch in commandAction relies on: 0 Tracks, 1
        // Albums, 2 Artists, 3 Genres, 4 Playlists. Inserting a row means renumbering those cases.
        super(Localizer.localize("My_Music"), List.IMPLICIT, new
                String[] {
                    Localizer.localize("Tracks"),
                    Localizer.localize("Albums"),
                    Localizer.localize("Artists"),
                    Localizer.localize("Genres"),
                    Localizer.localize("Playlists")
                },
                new Image[] {
                    IconCache.getSongIcon(),
                    IconCache.getAlbumIcon(),
                    IconCache.getArtistIcon(),
                    IconCache.getGenresIcon(),
                    IconCache.getPlaylistsIcon()
                });

        /* commands */
        super.addCommand(cmdOpen);
        super.addCommand(cmdRefreshLibrary);
        super.addCommand(cmdSettings);
        super.addCommand(cmdExit);
        super.addCommand(cmdBack);
        // The list handles its own commands, including the implicit SELECT_COMMAND fired when a
        // row is chosen.
        this.setCommandListener(this);

        // initial state
        this.setSelectedFlags(new boolean[]
                    {
                        false, false, false, false, false, false
                    });

        // Long labels are cut to one line instead of wrapping.
        this.setFitPolicy(Choice.TEXT_WRAP_OFF);

        // Uses the ticker held by MainController rather than creating one.
        this.setTicker(MainController.getTicker());
    }

    // ========================================================================
    /**
     * Item selected.<br>
     * Open corresponding screen.
     * <p>
     * @param c CommandAction
     * @param d Displayable
     */
    public final void commandAction(Command c, Displayable d)
    {
        // SELECT_COMMAND, inherited from List, and the Open command take the same path, so
        // choosing a row and pressing Open behave alike.
        if (c == SELECT_COMMAND || c == cmdOpen)
        {
            /* open screen */
            if (MainController.strandsList.size() == 0)
             {
                // While the library list is empty, no view opens here. The chosen row index goes
                // to ListSwitchTask after 500 ms.
                new Timer().schedule(new ListSwitchTask(this.getSelectedIndex()), 500L);
             }
            else
            {

            switch (this.getSelectedIndex())
            {
                case 0:
                {
                    // The Tracks row shows the whole library list straight from MainController.
                    MainController.strandsView.setTracks
                            (MainController.strandsList, "", false);
                    MainController.changeView
                            (MainController.strandsView, true);
                    break;
                }
                case 1:
                {
                    // album list
                    MainController.albumListView.setAlbums
                            (MainController.albumList);
                    MainController.changeView
                            (MainController.albumListView, true);
                    break;
                }
                
                case 2:
                {
                    // artist list
                    MainController.artistListView.setArtists
                            (MainController.artistList);
                    MainController.changeView
                            (MainController.artistListView, true);
                    break;
                }
                
                case 3:
                {
                    // genre list
                    MainController.genreListView.setGenres
                            (MainController.genreList);
                    MainController.changeView
                            (MainController.genreListView, true);
                    break;
                }

                // Row 4 (Playlists) opens MainController.playlistListScreen.
                case 4:
                {
                    // Clearing the owner puts the playlist screen in browse mode. With owner null,
                    // selecting a playlist opens its tracks instead of adding a track to it.
                    MainController.playlistListScreen.setOwner(null);
                    // Playlists are reloaded each time the row is opened, so changes saved
                    // elsewhere show up.
                    Vector v = Playlist.loadAll();
                    MainController.playlistListScreen.setPlaylists(v);
                    MainController.changeView(MainController.playlistListScreen, true);
                    break;
                }     
            }
            }
            }

        else if (c == cmdRefreshLibrary)
        {
            // open scanning screen (list switcher to display screen)
            MainController.listSwitchThread = new ListSwitchThread(-1);
            // The rescan runs on its own thread, so this handler returns at once. The thread
            // object is kept in MainController.listSwitchThread.
            MainController.listSwitchThread.start();
            return;  
        }

        else if (c == cmdSettings)
        {
            // open settings
            SettingsForm f = new SettingsForm();
            // A fresh SettingsForm is built each time the command is chosen.
            MainController.changeView(f, true);
        }

        else if (c == cmdExit)
        {
            // confirm exit
            ConfirmAlert msg2 = new ConfirmAlert(Localizer.localize
                    ("Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);
            // The exit happens only if the user confirms the alert.
            msg2.waitAndShow();
        }
        
        else if(c==cmdBack){
            /** send command to go back one screen*/
            BackTrackStack.goBack();
        }
    }

    // ========================================================================
    public final void refresh()
    {
    }
    public final ViewSpec getViewSpec()
    {
        return new ViewSpec(6);
    }
    public final int getScreenType()
    {
        // This screen's type code. PlaylistListScreen reports 13, so this value tells the two
        // screens apart.
        return 12;
    }
}
