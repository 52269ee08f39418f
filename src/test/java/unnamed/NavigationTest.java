/*
 * Drives the app through the Phone helpers as a user would, by selecting rows and choosing
 * commands, and checks that Back leaves each screen for the one it came from. Each test begins
 * with mainMenu(), which starts the emulator only on the first call and then goes Back until the
 * main menu shows, so no test depends on where the previous one stopped.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Back navigation through the back history, Help and About. */
public class NavigationTest {

    private static MainMenu mainMenu() throws Exception {
        Phone.start();
        return Phone.mainMenu();
    }

    @Test
    public void backThroughThreeScreensReturnsThroughEachToMyMusic() throws Exception {
        Phone.select(mainMenu(), 0);
        Phone.select((List) Phone.waitFor(MyMusicMenu.class), 2);
        ArtistList artists = (ArtistList) Phone.waitFor(ArtistList.class);
        // The rows are kept so that Back can be checked to return to the same content, not only to
        // a screen of the same class.
        String[] artistRows = Phone.rows(artists);
        Phone.select(artists, 0);
        AlbumList albums = (AlbumList) Phone.waitFor(AlbumList.class);
        String[] albumRows = Phone.rows(albums);
        Phone.select(albums, 0);

        Phone.choose(Phone.waitFor(TrackListScreen.class), "Back");
        assertArrayEquals(albumRows, Phone.rows((List) Phone.waitFor(AlbumList.class)));
        // The album list was already waited for above, so the screen on display is that list.
        Phone.choose(Phone.current(), "Back");
        assertArrayEquals(artistRows, Phone.rows((List) Phone.waitFor(ArtistList.class)));
        Phone.choose(Phone.current(), "Back");
        Phone.waitFor(MyMusicMenu.class);
    }

    @Test
    public void aMoveChosenFromThePhonesMenuComesBackToTheScreenItLeft() throws Exception {
        Phone.select(mainMenu(), 0);
        List tracks = Phone.open(0, TrackListScreen.class);
        // While the emulator's own "Menu" list is current, Now Playing is chosen on the track
        // list. The two Backs then show that the history skips that menu and returns to the track
        // list, then to My Music.
        Phone.openPhoneMenu();
        Phone.choose(tracks, "Now Playing");
        Phone.back();
        assertTrue(Phone.current() instanceof TrackListScreen);
        Phone.back();
        assertTrue(Phone.current() instanceof MyMusicMenu);
    }

    @Test
    public void helpAndAboutShowTheirTextsAndBackReturnsToTheMainMenu() throws Exception {
        Phone.choose(mainMenu(), "Help");
        HelpForm help = (HelpForm) Phone.waitFor(HelpForm.class);
        // The help form's first item holds the text, and only its opening is compared.
        assertTrue(((StringItem) help.get(0)).getText().startsWith("My Music lists the music on your phone"));
        Phone.choose(help, "Back");
        Phone.choose(Phone.waitFor(MainMenu.class), "About");
        AboutScreen about = (AboutScreen) Phone.waitFor(AboutScreen.class);
        assertEquals("About", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Social Player"));
        Phone.choose(about, "Back");
        Phone.waitFor(MainMenu.class);
    }
}
