/*
 * Implicit list of artists recommended for a chosen artist or for the currently playing one, with
 * rows filled by setArtists from ArtistInfo entries. Choosing an artist through setSelectedArtist
 * or the refresh command starts an ArtistRecsThread, which is kept in MainController. The artists
 * vector backs the visible rows by index. The commands switch between a base set and one that adds
 * View Artist whenever rows exist. Commands open the artist's URL, the now-playing view, settings
 * or an exit confirmation, or go back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

public final class ArtistRecsScreen extends List 
    implements CommandListener, ViewSpecProvider, ScreenInfo {

    /**
     * Commands are static, so every instance shares the same Command objects and commandAction can
     * compare them by identity.
     */
    private static Command viewArtistCommand = new Command(
        Localizer.localize("View_Artist"), Command.ITEM, 2);
    private static Command refreshCommand = new Command(
        Localizer.localize("Refresh"), Command.ITEM, 2);
    private static Command nowPlayingCommand = new Command(
        Localizer.localize("Now_Playing"), Command.ITEM, 2);
    private static Command settingsCommand = new Command(
        Localizer.localize("Settings"), Command.ITEM, 2);
    private static Command exitCommand = new Command(Localizer.localize("Exit"), 
        Command.ITEM, 2);
    private static Command backCommand = new Command(Localizer.localize("Back"), 
        Command.BACK, 2);

    public static Font listFont = Font.getFont(Font.FACE_SYSTEM, 
        Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Vector of ArtistInfo whose indexes match the list rows; commandAction reads it with the
     * selected row index.
     */
    private Vector artists;
    /**
     * Last artist passed in, used to avoid starting a new lookup for the same artist.
     */
    private ArtistInfo selectedArtist;

    public ArtistRecsScreen() {
        super(Localizer.localize("Artists_Recs"), List.IMPLICIT, new String[]
            {}, new Image[]
            {});

        setBaseCommands();
        setCommandListener(this);
        setFitPolicy(TEXT_WRAP_OFF);
        this.artists = null;
        selectedArtist = null;
        Ticker ticker = MainController.getTicker();
        setTicker(ticker);

    }

    /**
     * Removing every command before adding keeps each one present once and in a fixed order;
     * removing a command that is not present is ignored.
     */
    private void setBaseCommands() {
        removeCommand(viewArtistCommand);
        removeCommand(refreshCommand);
        removeCommand(nowPlayingCommand);
        removeCommand(settingsCommand);
        removeCommand(exitCommand);
        removeCommand(backCommand);

        addCommand(refreshCommand);
        addCommand(nowPlayingCommand);
        addCommand(settingsCommand);
        addCommand(exitCommand);
        addCommand(backCommand);
    }

    /**
     * Same as setBaseCommands with View Artist added first, used only when the list has at least
     * one row.
     */
    private void setArtistCommands() {
        removeCommand(viewArtistCommand);
        removeCommand(refreshCommand);
        removeCommand(nowPlayingCommand);
        removeCommand(settingsCommand);
        removeCommand(exitCommand);
        removeCommand(backCommand);

        addCommand(viewArtistCommand);
        addCommand(refreshCommand);
        addCommand(nowPlayingCommand);
        addCommand(settingsCommand);
        addCommand(exitCommand);
        addCommand(backCommand);
    }

    /**
     * switchScreen false passes true to changeView, and the reverse. A new ArtistRecsThread starts
     * only for a non-null artist whose id differs from the previous selection.
     */
    public final void setSelectedArtist(ArtistInfo artist, 
        boolean switchScreen) {
        if (!switchScreen) {
            MainController.changeView(this, true);
        } else {
            MainController.changeView(this, false);
        }

        if (artist != null) {
            // first time
            if (selectedArtist == null) {
                MainController.artistRecsThread = new ArtistRecsThread(artist);
                MainController.artistRecsThread.start();
            } else {
                // not the same as the current one
                if (selectedArtist.id != artist.id || !selectedArtist.name.equals(artist.name)) {
                    MainController.artistRecsThread = new ArtistRecsThread(artist);
                    MainController.artistRecsThread.start();
                }
            }
        } else {
            // A null artist restores base commands but keeps the current entries.
            setBaseCommands();
        }
        // Stored even when null, so the next non-null artist is treated as a first selection and
        // always starts a thread.
        selectedArtist = artist;
    }

    public final void setArtists(Vector items) {
        // Rows are cleared first, so a null or empty items leaves the list empty with the base
        // commands.
        deleteAll();
        if (items != null) {
            this.artists = items;
            for (int i = 0; i < items.size(); ++i) {
                ArtistInfo item = (ArtistInfo) items.elementAt(i);
                String s = Util.orDefault(item.name);
                append(s, IconCache.getArtistsRecommIcon());
                // Font index i matches the row just appended because the rows start from empty.
                setFont(i, listFont);
            }
            if (items.size() <= 0) {
                setBaseCommands();
            } else {
                // Row 0 is selected so View Artist has a target.
                setSelectedIndex(0, true);
                setArtistCommands();
            }
        } else {
            setBaseCommands();
        }
    }

    /**
     * Refresh action. It builds an artist from the active track and starts a lookup for it
     * whatever the stored selection is. With no track playing it clears the list and the selection
     * and shows an error.
     */
    private void playCurrentTrack() {
        Track track;
        if ((track = Playback.getActiveTrack()) != null) {
            ArtistInfo item = track.toArtist();
            MainController.artistRecsThread = new ArtistRecsThread(item);
            MainController.artistRecsThread.start();
            selectedArtist = item;
        } else {
            selectedArtist = null;
            deleteAll();
            MainController.showError(Localizer.localize("Please_play_a_track_first"));
        }
    }

    public final void commandAction(Command c, Displayable s) {
        // SELECT_COMMAND arrives when the user picks a row of this implicit list, so it acts like
        // View Artist.
        if (c == viewArtistCommand || c == List.SELECT_COMMAND) {
            int selectedIndex = getSelectedIndex();
            // -1 means the list is empty. Otherwise the index goes straight to artists, which
            // setArtists filled in row order.
            if (selectedIndex != -1) {
                ArtistInfo item = (ArtistInfo) artists.elementAt(
                    selectedIndex);
                if (item != null) {
                    String url = item.url;
                    // An artist with a null or empty URL does nothing.
                    if (url != null && ! url.equals("")) {
                        MainController.openUrl(url);
                    }
                }
            }
        } else if (c == refreshCommand) {
            playCurrentTrack();
        } else if (c == nowPlayingCommand) {
            NowPlayingCanvas nowPlaying = NowPlayingCanvas.getInstance(null);
            MainController.changeView(nowPlaying, true);
        } else if (c == settingsCommand) {
            SettingsForm screen = new SettingsForm();
            MainController.changeView(screen, true);
        } else if (c == exitCommand) {
            ConfirmAlert confirmExit = new ConfirmAlert(Localizer.localize(
                "Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);
            confirmExit.waitAndShow();
        } else if (c == backCommand) {
            BackTrackStack.goBack();
        }
    }

    public final ViewSpec getViewSpec() {
        ViewSpec spec = new ViewSpec(15);
        return spec;
    }

    public final int getScreenType() {
        return 24;
    }

    /**
     * Only clears MainController.downloadImages; the list itself is not reloaded.
     */
    public final void refresh() {
        MainController.downloadImages = false;
    }
}
