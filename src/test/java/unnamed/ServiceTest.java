package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The web service calls through FriendsDataStore and ApiClient, answered by the stand-in. */
public class ServiceTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Phone.start();
        // as ConfirmAlert saves the settings once LoginThread has validated the account
        User anna = FriendsDataStore.findUser("anna@example.com", "anna123");
        ApplicationData.persist("anna@example.com", "anna123", 5, 5, anna, -1, true, true);
    }

    private static Track track(long id) {
        Track t = new Track();
        t.id = id;
        return t;
    }

    /** A track of the phone's own library, not yet known to the service. */
    private static Track local(String title, String artist, String album) {
        Track t = new Track();
        t.name = title;
        t.albumName = artist;
        t.artistName = album;
        return t;
    }

    private static String names(Vector items) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            s.append(i == 0 ? "" : ",").append(((MediaItem2) items.elementAt(i)).name);
        }
        return s.toString();
    }

    @Test
    public void recommendsTracksArtistsAndTagsForTheSeed() {
        Vector recs = FriendsDataStore.queryFriends(local("Morning Light", "The Quiet Hours", "Low Tide"));
        Track first = (Track) recs.elementAt(0);
        assertEquals(102, first.id);
        assertEquals("Harbour Song|The Quiet Hours|Low Tide|Rock", first.name + "|" + first.albumName + "|" + first.artistName + "|" + first.trackTitle);
        assertTrue(FriendsDataStore.translate(first.extra).startsWith("rtsp://api.music.example/stream/harbour_song.mp3\r\n"));
        assertTrue(FriendsDataStore.queryFriends(track(999)).isEmpty());

        String artists = names(FriendsDataStore.queryGroups(first.toAlbum()));
        assertTrue(artists, artists.startsWith("Iron Street,") && !artists.contains("The Quiet Hours"));
        assertEquals("guitar,sea", names(FriendsDataStore.listFriends(first)));
    }

    @Test
    public void looksUpUsersAndAddsAndRemovesFriends() {
        User anna = FriendsDataStore.findUser("anna", "anna123");
        assertEquals("1 anna https://api.music.example/profile/anna", anna.id + " " + anna.name + " " + anna.url);
        User dev = FriendsDataStore.getUser("dev@example.com");
        assertEquals("dev", dev.name);
        assertEquals(3, FriendsDataStore.getUser("carla").id);
        assertEquals("ben,carla", names(FriendsDataStore.queryPage(0)));
        assertFalse(FriendsDataStore.containsUser(dev));

        assertTrue(FriendsDataStore.addUser(dev));
        assertEquals("ben,carla,dev", names(FriendsDataStore.queryPage(0)));
        assertEquals("carla,dev", names(FriendsDataStore.queryPage(1)));
        assertTrue(FriendsDataStore.containsUser(dev));

        assertTrue(FriendsDataStore.updateUser(dev));
        assertFalse(FriendsDataStore.containsUser(dev));
        assertFalse(FriendsDataStore.updateUser(dev));
    }

    @Test
    public void wrongPasswordGivesNoUser() {
        assertNull(FriendsDataStore.findUser("anna@example.com", "ben123"));
    }

    @Test
    public void showsAUsersHistoryAndWhoListensToATrack() {
        // as HistoryThread: the plays, then the tracks looked up in place
        Vector history = FriendsDataStore.queryFriendsOf(FriendsDataStore.getUser("ben"));
        FriendsDataStore.queryUsers(history);
        assertEquals("Late Train,Morning Light,Blue Room", names(history));
        Track playing = (Track) history.elementAt(0), before = (Track) history.elementAt(1);
        assertEquals(0, playing.updatedAt);
        assertEquals(35, (before.createdAt - before.updatedAt) / 60000);
        assertEquals("Nina Castell", playing.albumName);

        assertEquals("ben,carla", names(FriendsDataStore.queryOthers(track(101))));
        assertTrue(FriendsDataStore.queryOthers(track(999)).isEmpty());
    }

    @Test
    public void reportedPlaysAndLibraryTracksShowInLaterAnswers() {
        User me = ApplicationData.getAccount();
        assertTrue(FriendsDataStore.saveEntry(track(105)));
        Track last = (Track) FriendsDataStore.queryFriendsOf(me).elementAt(0);
        assertEquals(105 + " " + 0, last.id + " " + last.updatedAt);
        assertTrue(FriendsDataStore.saveEntryRange(track(105), 0, 40000));
        last = (Track) FriendsDataStore.queryFriendsOf(me).elementAt(0);
        assertTrue(last.id == 105 && last.updatedAt > 0);

        // a library track counts for the recommendations: anna has played Harbour Song
        ApplicationData.libraryId = FriendsDataStore.getLastSync();
        assertTrue(ApplicationData.libraryId > 0);
        assertFalse(names(FriendsDataStore.queryFriends(track(108))).contains("Harbour Song"));
        Track bloom = local("Static Bloom", "Loop Theory", "Circuits");
        ApplicationData.addToUserLibrary(bloom);
        assertTrue(names(FriendsDataStore.queryFriends(bloom)).contains("Harbour Song"));
        assertTrue(FriendsDataStore.clearEntries());
        assertFalse(names(FriendsDataStore.queryFriends(track(108))).contains("Harbour Song"));
    }

    @Test
    public void sendsListsMarksReadAndDeletesMessages() {
        assertTrue(FriendsDataStore.updateField("anna", "Note", "Buy strings"));
        assertFalse(FriendsDataStore.updateField("nobody", "Note", "lost"));
        Vector inbox = FriendsDataStore.listAll();
        Message note = (Message) inbox.elementAt(0);
        assertEquals("anna Note Buy strings false", note.sender + " " + note.text + " " + note.timestamp + " " + note.read);
        assertEquals(3, inbox.size());

        Vector ids = new Vector();
        ids.addElement(new Integer(note.id));
        assertTrue(FriendsDataStore.removeEntries(ids));
        assertTrue(((Message) FriendsDataStore.listAll().elementAt(0)).read);
        assertTrue(FriendsDataStore.deleteEntries(ids));
        assertEquals(2, FriendsDataStore.listAll().size());
        assertFalse(((Message) FriendsDataStore.listAll().elementAt(0)).read);
    }
}
