package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Discovery, Artists Recs, Who's Listening with a listener's history, and community tags, for the
 * track that is playing. The first test runs before any track plays; the others play the album
 * "Paper Boats" (its one track Late Train, stand-in track 104) once, logged in as fay, whose
 * password has characters that a query must encode.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DiscoveryTest {

    private static boolean playing = false;

    /** Addresses the MIDlet asked the phone to open (MIDlet.platformRequest). */
    private static final Vector<String> opened = new Vector<String>();

    @Test
    public void a_withNoTrackPlayingTheScreensAskToPlayOne() throws Exception {
        Phone.start();
        Phone.select(Phone.mainMenu(), 2);
        DiscoveryScreen recs = (DiscoveryScreen) Phone.waitFor(DiscoveryScreen.class);
        assertEquals(0, recs.size());
        Phone.choose(recs, "Refresh");
        Phone.alert("Please play a track first");
        Phone.dismiss();

        Phone.select(Phone.mainMenu(), 3);
        Phone.choose(Phone.waitFor(ArtistRecsScreen.class), "Refresh");
        Phone.alert("Please play a track first");
        Phone.dismiss();

        Phone.select(Phone.mainMenu(), 4);
        Phone.alert("Please play a track first");
        Phone.dismiss();
    }

    @Test
    public void discoveryListsRecommendationsWithCoversAndInfo() throws Exception {
        play();
        Phone.select(Phone.mainMenu(), 2);
        final DiscoveryScreen recs = (DiscoveryScreen) Phone.waitFor(DiscoveryScreen.class);
        Phone.filled(recs);
        assertEquals("Blue Room (Nina Castell)", recs.getString(0));
        Phone.waitUntil(() -> recs.getImage(0) != IconCache.getAlbumCoverIcon(), "the first cover");

        Phone.choose(recs, "Info");
        TrackInfoForm info = (TrackInfoForm) Phone.waitFor(TrackInfoForm.class);
        assertArrayEquals(new String[] { "Blue Room", "Night Sessions", "Nina Castell" }, new String[] {
                info.trackItem.getText(), info.albumItem.getText(), info.artistItem.getText() });
    }

    @Test
    public void playClipStreamsThePreviewThroughTheClipAddress() throws Exception {
        play();
        Phone.select(Phone.mainMenu(), 2);
        final DiscoveryScreen recs = (DiscoveryScreen) Phone.waitFor(DiscoveryScreen.class);
        Phone.filled(recs);
        Phone.choose(recs, "Play clip");
        final Displayable nowPlaying = Phone.waitFor(NowPlayingCanvas.class);
        Phone.waitUntil(() -> "Preview Clip".equals(nowPlaying.getTitle()), "the Preview Clip title");
        assertEquals("rtsp://api.music.example/stream/blue_room.mp3", Playback.getCurrentUrl());
    }

    @Test
    public void playClipOfAClipTheServiceDoesNotHaveSaysStreamingFailed() throws Exception {
        play();
        Phone.select(Phone.mainMenu(), 2);
        final DiscoveryScreen recs = (DiscoveryScreen) Phone.waitFor(DiscoveryScreen.class);
        Phone.filled(recs);
        Track clip = (Track) ((Vector<?>) Phone.field(recs, "clips")).elementAt(0);
        String served = clip.clipUrl;
        clip.clipUrl = "http://api.music.example/clip/999";
        try {
            Phone.choose(recs, "Play clip");
            Phone.alert("Streaming failed!");
            Phone.dismiss();
        } finally {
            clip.clipUrl = served;
        }
    }

    @Test
    public void artistsRecsListsArtistsAndViewArtistOpensTheirPage() throws Exception {
        play();
        Phone.select(Phone.mainMenu(), 3);
        final ArtistRecsScreen artists = (ArtistRecsScreen) Phone.waitFor(ArtistRecsScreen.class);
        Phone.filled(artists);
        assertEquals("The Quiet Hours", artists.getString(0));

        Phone.choose(artists, "View Artist");
        Phone.waitUntil(() -> opened.contains("https://api.music.example/artist/11"), "the artist page");

        // A track of another artist asks again; Paper Boats then plays again for the other tests.
        playAlbum("Low Tide", 102);
        Phone.select(Phone.mainMenu(), 3);
        Phone.waitUntil(() -> Phone.current() == artists && artists.size() > 0
                && !"The Quiet Hours".equals(artists.getString(0)), "The Quiet Hours' artist recommendations");
        assertEquals("Nina Castell", artists.getString(0));
        playAlbum("Paper Boats", 104);
    }

    @Test
    public void whosListeningListsListenersAndShowsAListenersHistory() throws Exception {
        play();
        Phone.select(Phone.mainMenu(), 4);
        final ListenersScreen users = (ListenersScreen) Phone.waitFor(ListenersScreen.class);
        Phone.filled(users);
        assertArrayEquals(new String[] { "ben", "dev" }, Phone.rows(users));

        Phone.select(users, 0);
        final HistoryList history = (HistoryList) Phone.waitFor(HistoryList.class);
        Phone.filled(history);
        assertEquals("ben played history", history.getTitle());
        assertEquals("Late Train (Now playing)", history.getString(0));
        // ben played it 35 minutes before the stand-in started
        assertTrue(history.getString(1), history.getString(1).matches("Morning Light \\(3[5-9] minutes ago\\)"));
    }

    @Test
    public void nowPlayingOpensTheCommunityTagsOfTheTrack() throws Exception {
        play();
        Phone.select(Phone.mainMenu(), 1);
        Phone.choose(Phone.waitFor(NowPlayingCanvas.class), "Community Tags");
        final CommunityTagsList tags = (CommunityTagsList) Phone.waitFor(CommunityTagsList.class);
        Phone.filled(tags);
        assertArrayEquals(new String[] { "night", "travel" }, Phone.rows(tags));

        Phone.choose(tags, "Back");
        Phone.waitFor(NowPlayingCanvas.class);
    }

    /** Logs in as fay, builds the library and plays the album Paper Boats, once. */
    private static void play() throws Exception {
        Phone.start();
        if (playing) {
            // While a clip streams no track counts as playing: wait for the clip to end
            Phone.waitUntil(() -> Playback.getActiveTrack() != null, "the clip to end");
            return;
        }
        playing = true;
        org.microemu.app.ui.Message.addListener((level, title, text, t) -> {
            String prefix = "MIDlet requests that the device handle the following URL: ";
            if (text != null && text.startsWith(prefix)) {
                opened.add(text.substring(prefix.length()));
            }
        });
        Phone.logIn("fay@example.com", "fay+1&2");

        Phone.select(Phone.mainMenu(), 0);
        Phone.choose(Phone.waitFor(MyMusicMenu.class), "Refresh library");
        Phone.alert("Updated Library");
        Phone.dismiss();
        playAlbum("Paper Boats", 104);
    }

    /** Plays the album from My Music, Albums, and waits for its first track, by the service's id. */
    private static void playAlbum(String album, long firstTrackId) throws Exception {
        Phone.select(Phone.mainMenu(), 0);
        Phone.select((List) Phone.waitFor(MyMusicMenu.class), 1);
        AlbumList albums = (AlbumList) Phone.waitFor(AlbumList.class);
        albums.setSelectedIndex(java.util.Arrays.asList(Phone.rows(albums)).indexOf(album), true);
        Phone.choose(albums, "Play Album");
        // Playing a track looks it up with the service, which gives it the service's id
        // and leaving Now Playing before the player has started again stops nothing
        Phone.waitUntil(() -> Playback.getActiveTrack() != null && Playback.getActiveTrack().id == firstTrackId
                && Playback.lastPlayerEvent == javax.microedition.media.PlayerListener.STARTED, album + " to play");
    }
}
