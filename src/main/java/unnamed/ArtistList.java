/*
 * Shows a list of artists, one row per ArtistInfo in the given Vector, and turns the chosen row
 * into an action: opening the artist's albums in the album view, playing the artist's tracks,
 * playing them shuffled, or going back. Row positions match Vector positions because setArtists
 * appends rows in Vector order. The selection helpers rely on that to map the selected index back
 * to an ArtistInfo. The commands are static objects shared by every instance and added by each
 * constructor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

public final class ArtistList extends List implements ViewSpecProvider, ScreenInfo, CommandListener {

    private static Command openCommand = new Command(Localizer.localize("Open"), Command.ITEM, 2);
    private static Command playArtistCommand = new Command(Localizer.localize("Play_Artist"), Command.ITEM, 2);
    private static Command shuffleArtistCommand = new Command(Localizer.localize("Shuffle_Artist"), Command.ITEM, 2);
    private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

    private static String artistsTitle = Localizer.localize("Artists");

    /**
     * Small plain system font applied to each row by setArtists; public and static, so every
     * ArtistList uses the same one.
     */
    public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Backing data for the rows: the element at index i is the ArtistInfo shown at row i. Null
     * means there are no rows.
     */
    public Vector artists = null;

    /**
     * Creates a new instance of the class <code>ArtistList</code>.
     */
    public ArtistList(Vector artists) {
        super(artistsTitle, Choice.IMPLICIT);
        setFitPolicy(Choice.TEXT_WRAP_OFF);
        setCommandListener(this);
        addCommands();
        setArtists(artists);
    }

    /**
     * The artists field is still null when setArtists runs here, so this list starts empty until
     * setArtists is called again with data.
     */
    public ArtistList() {
        super(artistsTitle, Choice.IMPLICIT);
        setFitPolicy(Choice.TEXT_WRAP_OFF);
        setCommandListener(this);
        addCommands();
        setArtists(artists);
    }

    private void addCommands() {
        addCommand(openCommand);
        addCommand(playArtistCommand);
        addCommand(shuffleArtistCommand);
        addCommand(backCommand);
    }

    /**
     * Sets the <code>Vector</code> of <code>ArtistInfo</code> to be
     * displayed on this <code>Screen</code>.
     *
     * @param artists
     */
    public final void setArtists(Vector artists) {
    	// Clears earlier rows so that a repeated call replaces the shown artists instead of adding
    	// to them.
    	if (size() > 0) {
    		deleteAll();
    	}
        // Stores the Vector before filling rows. A null Vector leaves the list empty and the field
        // null, which getSelectedArtist copes with because the selected index is then -1.
        if ((this.artists = artists) != null) {
            for (int i = 0; i < artists.size(); i++) {
                ArtistInfo artist = (ArtistInfo) artists.elementAt(i);

                int songCount = artist.albums.size();
                int albCount = artist.tracks.size();

                String songsText = songCount == 1 ? Localizer.localize("Album") : Localizer.localize("Albums");
                String albsText = albCount == 1 ? Localizer.localize("Track") : Localizer.localize("Tracks");

                // Appends in Vector order with no image, so row i always shows element i's name as
                // returned by Util.orDefault.
                append(Util.orDefault(artist.name), null);
                setFont(i, listFont);
            }
            // Selects the first row when any were added, so Open or Play works without moving the
            // cursor; an empty list keeps no selection.
            if (size() > 0 )
                setSelectedIndex(0, true);
        }
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // SELECT_COMMAND is the implicit list's own select action, so pressing a row acts like
        // Open. Nothing happens for an artist with no albums.
        if (command == SELECT_COMMAND || command == openCommand) {
            Vector albums = getSelectedAlbums();
            if ((albums != null) && (albums.size() > 0)) {
                MainController.albumListView.setAlbums(albums);
                MainController.changeView(MainController.albumListView, true);
            }
        } else if (command == playArtistCommand) {
            // Opens the player on the selected artist's tracks, sets its pause commands, then
            // plays them in Vector order; an artist with no tracks is ignored.
            Vector tracks = getSelectedTracks();
            if ((tracks != null) && (tracks.size() > 0)) {
                NowPlayingCanvas.openPlayer(tracks);
                NowPlayingCanvas.getInstance(null).setPauseCommands();
                Playback.playTracks(tracks);
            }
        } else if (command == shuffleArtistCommand) {
            Vector tracks = getSelectedTracks();
            if ((tracks != null) && (tracks.size() > 0)) {
                NowPlayingCanvas.openPlayer(tracks);
                Playback.playTracks(tracks);
                // Shuffle is requested only after playTracks has been given the tracks.
                Playback.shuffle();
            }
        } else if (command == backCommand) {
            BackTrackStack.goBack();
        }
    }

    private ArtistInfo getSelectedArtist() {
        ArtistInfo ai = null;
        // getSelectedIndex returns -1 for an empty list, which yields null here; both callers
        // treat null as nothing to do.
        int index = getSelectedIndex();
        if (index >= 0)
            ai = (ArtistInfo) artists.elementAt(index);
        return ai;
    }

    private Vector getSelectedTracks() {
        Vector selected = null;
        ArtistInfo artist = getSelectedArtist();
        if (artist != null) {
            selected = artist.tracks;
        }
        return selected;
    }

    private Vector getSelectedAlbums() {
        Vector albs = null;
        ArtistInfo artist = getSelectedArtist();
        if (artist != null) {
            albs = artist.albums;
        }
        return albs;
    }

    public final ViewSpec getViewSpec() {
        return new ViewSpec(2);
    }

    public final int getScreenType() {
        return 3;
    }

    public final void refresh() {
    }
}
