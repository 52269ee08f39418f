/*
 * Makes, fills, opens and deletes playlists through the screens, and checks the commands each
 * screen offers in each of its modes. It also checks that playlists come back after the library
 * and playlists are read again from their record stores. The helpers create and add return to My
 * Music, so the next step can open Tracks or Playlists from there. The tests share one emulator
 * and each other's playlists, so rows are found by their text rather than by position.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Playlists of My Music, made and used through the program's screens. */
public class PlaylistTest {

    /**
     * The library is refreshed once so that Tracks has rows to add.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.choose(Phone.waitFor(MyMusicMenu.class), "Refresh library");
        Phone.alert("Updated Library");
        Phone.dismiss();
    }

    @Test
    public void createAddATrackOpenAndDelete() throws Exception {
        create("Road");
        // A new playlist's row shows its name and its track count.
        assertEquals("Road (0 Tracks)", row(playlists(), "Road"));
        Phone.back();
        add("Late Train", "Road");
        add("Blue Room", "Road");

        final PlaylistListScreen list = playlists();
        // These commands appear while playlists exist. Opened for Add to Playlist, the screen
        // offers only Add to Playlist and Back.
        String[] normal = { "Open", "Play Playlist", "Shuffle Playlist", "New Playlist", "Delete", "Back" };
        assertArrayEquals(normal, Phone.labels(list));
        list.setSelectedIndex(indexOf(list, "Road (2 Tracks)"), true);
        Phone.choose(list, "Open");
        TrackListScreen tracks = (TrackListScreen) Phone.waitFor(TrackListScreen.class);
        assertEquals("Road", tracks.getTitle());
        assertArrayEquals(new String[] { "Late Train", "Blue Room" }, Phone.rows(tracks));
        assertArrayEquals(new String[] { "Play", "Shuffle", "Add to Playlist", "Now Playing", "Back" }, Phone.labels(tracks));

        // Adding a track from here, then Back: Playlists as before, with the new count.
        Phone.choose(tracks, "Add to Playlist");
        // The same Playlists screen object is shown again, now in its adding mode.
        Phone.waitUntil(() -> Phone.current() == list, "Playlists to add to");
        // The track selected in Road goes into Road again, which makes three tracks.
        list.setSelectedIndex(indexOf(list, "Road (2 Tracks)"), true);
        Phone.choose(list, "Add to Playlist");
        Phone.choose(Phone.waitFor(TrackListScreen.class), "Back");
        Phone.waitFor(PlaylistListScreen.class);
        // After Back, the screen is in its normal mode again.
        assertArrayEquals(normal, Phone.labels(list));

        // The user deletes Road, then any other playlist, down to an empty list.
        list.setSelectedIndex(indexOf(list, "Road (3 Tracks)"), true);
        // Each round deletes the selected row. The list may also hold playlists from other tests,
        // and the loop runs until it is empty. Road must not reappear after any round.
        while (list.size() > 0) {
            final int rows = list.size();
            Phone.choose(list, "Delete");
            Phone.choose(Phone.alert("Would you like to delete selected playlists?"), "Yes");
            Phone.alert("Playlist deleted correctly");
            Phone.dismiss();
            // Exactly one row must go per delete.
            Phone.waitUntil(() -> list.size() == rows - 1, "a row to go");
            assertEquals(-1, indexOf(list, "Road (3 Tracks)"));
        }
        // With no rows, only New Playlist and Back remain.
        assertArrayEquals(new String[] { "New Playlist", "Back" }, Phone.labels(Phone.waitFor(PlaylistListScreen.class)));
        Phone.back();

        // With no playlist, Add to Playlist from Tracks has no row to add to and stays.
        Phone.choose(Phone.open(0, TrackListScreen.class), "Add to Playlist");
        PlaylistListScreen none = (PlaylistListScreen) Phone.waitFor(PlaylistListScreen.class);
        // With no rows to add to, the command leaves the same screen shown.
        Phone.choose(none, "Add to Playlist");
        assertSame(none, Phone.current());
        Phone.back();
        Phone.back();
    }

    @Test
    public void anEmptyNameAndANameInUseAreRefused() throws Exception {
        create("Gym");
        Phone.choose(playlists(), "New Playlist");
        CreatePlaylistForm form = (CreatePlaylistForm) Phone.waitFor(CreatePlaylistForm.class);
        // The name field is left empty, so Create is refused.
        Phone.choose(form, "Create");
        Phone.alert("Please input a valid playlist name");
        Phone.dismiss();
        ((TextField) form.get(1)).setString("Gym");
        Phone.choose(Phone.waitFor(CreatePlaylistForm.class), "Create");
        Phone.alert("The playlist name already exists");
        Phone.dismiss();
        Phone.choose(Phone.waitFor(CreatePlaylistForm.class), "Back");
        // A single Gym row shows that the refused name added nothing.
        assertEquals(1, count(Phone.rows((List) Phone.waitFor(PlaylistListScreen.class)), "Gym (0 Tracks)"));
        Phone.back();
    }

    @Test
    public void playlistsAreReadAgainAfterARestart() throws Exception {
        create("Night");
        add("Small Hours", "Night");

        // A restart: the library and the playlists are read again from their record stores.
        Field tracks = LibraryManager.class.getDeclaredField("tracks");
        tracks.setAccessible(true);
        // The static track cache is cleared and the views are built again, so the library and
        // playlists must be read from their record stores as after a restart.
        tracks.set(null, null);
        MainController.createViews(true);
        PlaylistListScreen list = playlists();
        // A single track is shown as "1 Track".
        list.setSelectedIndex(indexOf(list, "Night (1 Track)"), true);
        Phone.choose(list, "Open");
        assertArrayEquals(new String[] { "Small Hours" }, Phone.rows((List) Phone.waitFor(TrackListScreen.class)));
        Phone.back();
        Phone.back();
    }

    /** My Music, Playlists, New Playlist: creates the playlist and goes back to My Music. */
    private static void create(String name) throws Exception {
        // The name goes into the form's field, and the success alert is dismissed before going
        // Back to My Music.
        Phone.choose(playlists(), "New Playlist");
        CreatePlaylistForm form = (CreatePlaylistForm) Phone.waitFor(CreatePlaylistForm.class);
        ((TextField) form.get(1)).setString(name);
        Phone.choose(form, "Create");
        Phone.alert("Playlist created correctly");
        Phone.dismiss();
        Phone.waitFor(PlaylistListScreen.class);
        Phone.back();
    }

    /** From My Music's Tracks, adds the track to the playlist, and goes back to My Music. */
    private static void add(String track, String playlist) throws Exception {
        TrackListScreen tracks = (TrackListScreen) Phone.open(0, TrackListScreen.class);
        // indexOf needs the exact row text and gives -1 when no row matches.
        tracks.setSelectedIndex(indexOf(tracks, track), true);
        Phone.choose(tracks, "Add to Playlist");
        PlaylistListScreen list = (PlaylistListScreen) Phone.waitFor(PlaylistListScreen.class);
        assertArrayEquals(new String[] { "Add to Playlist", "Back" }, Phone.labels(list));
        // Matching "name (" keeps a name from matching a longer one that begins with it. There is
        // no break, so the last matching row stays selected.
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(playlist + " (")) {
                list.setSelectedIndex(i, true);
            }
        }
        Phone.choose(list, "Add to Playlist");
        Phone.waitFor(TrackListScreen.class);
        Phone.back();
    }

    /** Chooses Playlists on My Music and returns that screen. */
    private static PlaylistListScreen playlists() throws Exception {
        // Row 4 of My Music opens Playlists.
        return (PlaylistListScreen) Phone.open(4, PlaylistListScreen.class);
    }

    /**
     * Returns the first row for the playlist, or null when it has none.
     */
    private static String row(List list, String prefix) {
        for (String r : Phone.rows(list)) {
            if (r.startsWith(prefix + " (")) {
                return r;
            }
        }
        return null;
    }

    private static int indexOf(List list, String text) {
        return java.util.Arrays.asList(Phone.rows(list)).indexOf(text);
    }

    private static int count(String[] rows, String text) {
        int n = 0;
        for (String r : rows) {
            n += r.equals(text) ? 1 : 0;
        }
        return n;
    }
}
