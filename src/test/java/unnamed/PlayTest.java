package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Playing music from My Music on the Now Playing canvas, with the media player and web service
 * stand-ins. The sample tracks last 2 to 3.5 s (stubs/music/README).
 */
public class PlayTest {

    /**
     * Runs once for the class: it logs in, so plays are reported for an account, and refreshes the
     * library before any album or artist list is used.
     */
    @BeforeClass
    public static void logInAndBuildTheLibrary() throws Exception {
        Phone.start();
        Phone.logIn("anna@example.com", "anna123");
        Phone.select(Phone.mainMenu(), 0);
        Phone.choose(Phone.waitFor(MyMusicMenu.class), "Refresh library");
        Phone.alert("Updated Library");
        Phone.dismiss();
        Phone.waitFor(MyMusicMenu.class);
    }

    /** Each test ends with the player paused, so the next one starts without a pending report. */
    @After
    public void pause() {
        // Each round asks the player to pause if it is not yet paused, then gives the player's
        // thread 200 ms. The round passes only when the flag says paused and a player exists that
        // is not STARTED, so every test must have started a player.
        Phone.waitUntil(() -> {
            if (!Playback.isPaused()) {
                MainController.audioPlayer.pause();
            }
            Phone.sleep(200);
            return Playback.isPaused() && player() != null && player().getState() != Player.STARTED;
        }, "the player to pause");
    }

    /** Only this test plays Low Tide, so the service first learns its tracks here. */
    @Test
    public void playingAnAlbumShowsItOnNowPlayingAndReportsEachPlayToTheService() throws Exception {
        // Plays reported as played carry an updatedAt of at least this time, which tells them
        // apart from reports left by earlier runs or tests.
        long start = System.currentTimeMillis();
        NowPlayingCanvas canvas = playAlbum("Low Tide", "Play Album");
        Phone.waitUntil(() -> "Harbour Song".equals(label(0)), "the first track");
        assertEquals("The Quiet Hours", label(1));
        assertEquals("Low Tide", label(2));
        Track first = (Track) Playback.getPlaylist().elementAt(0);
        Track second = (Track) Playback.getPlaylist().elementAt(1);
        // The track's id changes only once the service has answered, so the test waits for the id
        // the service gives Harbour Song.
        Phone.waitUntil(() -> first.id == 102, "the service's id for Harbour Song");
        boolean[] playingReported = { false };
        // The wait ends either on the report or when the 2 s track has moved on. The flag records
        // which happened, so the assert fails when the track ended before the report was seen.
        Phone.waitUntil(() -> (playingReported[0] = reported(102, 0)) || !"Harbour Song".equals(label(0)),
                "Harbour Song reported as playing");
        assertTrue("reported as playing while it played", playingReported[0]);
        Phone.waitUntil(() -> !"0:00".equals(elapsed()), "the elapsed time to run");
        // Harbour Song lasts 2 s, so its duration shows as 0:02.
        assertEquals("0:02", duration());

        // At its end the next track starts, its clock from 0:00.
        Phone.waitUntil(() -> "Morning Light".equals(label(0)) && "0:00".equals(elapsed()), "the next track from 0:00");
        Phone.waitUntil(() -> "0:03".equals(duration()), "the next track's duration");
        // The old player's stopped view comes before the next one's started view, so its clock runs.
        Phone.waitUntil(() -> !"0:00".equals(elapsed()) || !"Morning Light".equals(label(0)), "the next track's clock");
        assertEquals("Morning Light", label(0));
        assertTrue("Pause offered", commands(canvas).contains("Pause"));
        // Both tracks have now ended, so each must have a report with updatedAt at or after start.
        Phone.waitUntil(() -> reported(102, start), "Harbour Song reported as played");
        Phone.waitUntil(() -> second.id == 101, "the service's id for Morning Light");
        Phone.waitUntil(() -> reported(101, start), "Morning Light reported as played");
        assertEquals(canvas, Phone.current());
    }

    @Test
    public void leftAndRightSkipAndWrapAround() throws Exception {
        openMyMusic();
        Phone.select((List) Phone.current(), 2);
        ArtistList artists = (ArtistList) Phone.waitFor(ArtistList.class);
        selectRow(artists, "Nina Castell");
        Phone.choose(artists, "Play Artist");
        NowPlayingCanvas canvas = (NowPlayingCanvas) Phone.waitFor(NowPlayingCanvas.class);
        // Nina Castell has three tracks, so the last index is 2.
        int last = Playback.getPlaylist().size() - 1;
        assertEquals(2, last);
        playing(0);
        // LEFT from index 0 wraps to 2, RIGHT from 2 wraps to 0, and a further RIGHT goes to 1.
        key(canvas, Canvas.LEFT);
        playing(last);
        key(canvas, Canvas.RIGHT);
        playing(0);
        key(canvas, Canvas.RIGHT);
        playing(1);
    }

    @Test
    public void fireAndThePlayAndPauseCommandsPauseAndResume() throws Exception {
        NowPlayingCanvas canvas = playAlbum("Night Sessions", "Play Album");
        playing(0);
        key(canvas, Canvas.FIRE);
        // FIRE toggles pause. Both the paused flag and the player's state are checked, since one
        // can change before the other.
        Phone.waitUntil(() -> Playback.isPaused() && player().getState() != Player.STARTED, "a pause");
        Phone.waitUntil(() -> commands(canvas).contains("Play") && !commands(canvas).contains("Pause"), "the Play command");
        // The 1100 ms sleep lets a clock tick that was already due land first. The 1500 ms that
        // follow must leave the text unchanged.
        Phone.sleep(1100); // the clock's last tick
        String pausedAt = elapsed();
        Phone.sleep(1500);
        assertEquals(pausedAt, elapsed());

        Phone.choose(canvas, "Play");
        playing(0);
        Phone.waitUntil(() -> commands(canvas).contains("Pause"), "the Pause command");
        Phone.choose(canvas, "Pause");
        Phone.waitUntil(() -> Playback.isPaused() && player().getState() != Player.STARTED, "a pause");
        // FIRE while paused resumes the same track.
        key(canvas, Canvas.FIRE);
        playing(0);
    }

    /** The select key chooses a track on the list; its release alone then comes to Now Playing. */
    @Test
    public void theSelectKeysReleaseAfterChoosingATrackLeavesItPlaying() throws Exception {
        openMyMusic();
        Phone.select((List) Phone.current(), 0);
        List tracks = (List) Phone.waitFor(TrackListScreen.class);
        selectRow(tracks, "Morning Light");
        Phone.select(tracks, tracks.getSelectedIndex());
        NowPlayingCanvas canvas = (NowPlayingCanvas) Phone.waitFor(NowPlayingCanvas.class);
        playing(0);
        // Only the release of the select key reaches the canvas here, and it must not toggle
        // pause.
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        Phone.sleep(300); // a pause runs on the player's own thread
        playing(0);
        assertEquals("Morning Light", label(0));
        Phone.waitUntil(() -> commands(canvas).contains("Pause"), "the Pause command");
        key(canvas, Canvas.FIRE);
        Phone.waitUntil(() -> Playback.isPaused() && player().getState() != Player.STARTED, "a pause");
    }

    /**
     * The phone stops the player (a call, say): the stop is reported as played, playing goes on;
     * a resume is reported as playing again.
     */
    @Test
    public void aStopByThePhoneIsReportedAndPlayingResumes() throws Exception {
        long start = System.currentTimeMillis();
        openMyMusic();
        Phone.select((List) Phone.current(), 1);
        AlbumList albums = (AlbumList) Phone.waitFor(AlbumList.class);
        selectRow(albums, "Night Sessions");
        Phone.choose(albums, "Open");
        Phone.choose(Phone.waitFor(TrackListScreen.class), "Play");
        NowPlayingCanvas canvas = (NowPlayingCanvas) Phone.waitFor(NowPlayingCanvas.class);
        playing(0);
        Track track = (Track) Playback.getPlaylist().elementAt(0);
        // Ids above 0 come from the service, and the report check needs that id.
        Phone.waitUntil(() -> track.id > 0, "the service's id");
        player().stop();
        Phone.waitUntil(() -> reported(track.id, start), "the stopped track reported as played");
        playing(0);
        key(canvas, Canvas.FIRE);
        Phone.waitUntil(() -> Playback.isPaused(), "a pause");
        key(canvas, Canvas.FIRE);
        playing(0);
        // An endedAfter of 0 looks for an entry with updatedAt 0, meaning the track is playing.
        Phone.waitUntil(() -> reported(track.id, 0), "the track reported as playing again");
    }

    @Test
    public void shuffleKeepsTheCurrentTrackFirstAndReshufflesAtTheEnd() throws Exception {
        openMyMusic();
        Phone.select((List) Phone.current(), 2);
        ArtistList artists = (ArtistList) Phone.waitFor(ArtistList.class);
        selectRow(artists, "Nina Castell");
        Phone.choose(artists, "Shuffle Artist");
        NowPlayingCanvas canvas = (NowPlayingCanvas) Phone.waitFor(NowPlayingCanvas.class);
        Vector shuffled = Playback.getPlaylist();
        // originalPlaylist is static, so the class itself is passed as the owner.
        Vector artistTracks = (Vector) Phone.field(Playback.class, "originalPlaylist");
        assertTrue(Playback.isShuffled());
        assertEquals(3, shuffled.size());
        // Shuffling keeps the current track, the artist list's first, in first place.
        assertEquals(artistTracks.elementAt(0), shuffled.elementAt(0));
        playing(0);

        // From the last track of the shuffled list the end starts a new shuffle of the same tracks.
        key(canvas, Canvas.LEFT);
        // LEFT from index 0 wraps to the last shuffled track. When that track ends, a new Vector
        // replaces the playlist and play starts again from index 0.
        playing(2);
        Phone.waitUntil(() -> Playback.getPlaylist() != shuffled, "a new shuffle");
        playing(0);
        assertEquals(3, Playback.getPlaylist().size());
        // The new shuffle holds the same three tracks, checked one by one.
        for (int i = 0; i < 3; i++) {
            assertTrue(Playback.getPlaylist().contains(artistTracks.elementAt(i)));
        }
    }

    @Test
    public void upAndDownKeepTheVolumeFrom0To10() throws Exception {
        NowPlayingCanvas canvas = playAlbum("Paper Boats", "Play Album");
        playing(0);
        // Twelve presses go past the ten steps. Volume stops at 10, and the player's level is ten
        // times that: 10 gives 100 and 0 gives 0.
        for (int i = 0; i < 12; i++) {
            key(canvas, Canvas.UP);
        }
        assertEquals(10, Playback.getVolume());
        assertEquals(100, ((VolumeControl) player().getControl("VolumeControl")).getLevel());
        for (int i = 0; i < 12; i++) {
            key(canvas, Canvas.DOWN);
        }
        assertEquals(0, Playback.getVolume());
        assertEquals(0, ((VolumeControl) player().getControl("VolumeControl")).getLevel());
    }

    // ---- helpers ----

    private static void openMyMusic() throws Exception {
        // A previous test may leave Now Playing on screen. In that case the test leaves it by its
        // My Music command; otherwise My Music is expected to be shown already.
        Displayable shown = Phone.current();
        if (shown instanceof NowPlayingCanvas) {
            NowPlayingCanvas canvas = (NowPlayingCanvas) shown;
            // the canvas's commands are laid anew as the player's state changes
            Phone.waitUntil(() -> commands(canvas).contains("My Music"), "the My Music command");
            Phone.choose(canvas, "My Music");
        }
        Phone.waitFor(MyMusicMenu.class);
    }

    /** My Music, Albums, the album's row, then the command. */
    private static NowPlayingCanvas playAlbum(String album, String command) throws Exception {
        openMyMusic();
        // Row 1 of My Music opens the album list.
        Phone.select((List) Phone.current(), 1);
        AlbumList albums = (AlbumList) Phone.waitFor(AlbumList.class);
        selectRow(albums, album);
        Phone.choose(albums, command);
        return (NowPlayingCanvas) Phone.waitFor(NowPlayingCanvas.class);
    }

    /**
     * Picks the first row that begins with the given text, so rows with text after the name still
     * match. Throws with all rows listed when none match.
     */
    private static void selectRow(List list, String start) {
        String[] rows = Phone.rows(list);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].startsWith(start)) {
                list.setSelectedIndex(i, true);
                return;
            }
        }
        throw new AssertionError("no row " + start + " in " + java.util.Arrays.toString(rows));
    }

    /** Waits briefly (shorter than a track) for track i of the playlist to play and be shown. */
    private static void playing(int i) {
        // The 1500 ms limit is shorter than the shortest 2 s track, so a later track cannot pass
        // in place of track i. The check needs the index, an unpaused state, a STARTED player and
        // the shown name to all agree.
        within(1500, () -> Playback.getCurrentIndex() == i && !Playback.isPaused()
                && player() != null && player().getState() == Player.STARTED
                && ((Track) Playback.getPlaylist().elementAt(i)).name.equals(label(0)), "track " + i + " playing");
    }

    /**
     * Works like Phone.waitUntil but with its own limit and 20 ms polling. On failure the message
     * adds the index, the playlist and the shown track label.
     */
    private static void within(long ms, BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " within " + ms + " ms, index " + Playback.getCurrentIndex()
                        + " " + Playback.getPlaylist() + ", showing " + label(0));
            }
            Phone.sleep(20);
        }
    }

    /**
     * The game action is turned into the canvas's key code, then pressed and released as one tap.
     */
    private static void key(NowPlayingCanvas canvas, int gameAction) {
        int code = canvas.getKeyCode(gameAction);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /** Text of the canvas's track (0), artist (1) or album (2) label. */
    private static String label(int i) {
        // The canvas's player field is static, and its buttons hold the three labels.
        return text(NowPlayingCanvas.player.buttons[i]);
    }

    private static String elapsed() {
        return text(NowPlayingCanvas.player.elapsedLabel);
    }

    private static String duration() {
        return text(NowPlayingCanvas.player.durationLabel);
    }

    /**
     * Checked exceptions from reflection become AssertionErrors, so this can be called inside a
     * BooleanSupplier lambda.
     */
    private static String text(ScrollingLabel label) {
        try {
            return (String) Phone.field(label, "text");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static java.util.List<String> commands(NowPlayingCanvas canvas) {
        try {
            return java.util.Arrays.asList(Phone.labels(canvas));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The local player the program plays through (the media player stand-in). */
    private static Player player() {
        try {
            // localPlayer is a static field of the nested thread class, read with the class as
            // owner. It may be null before anything has played.
            return (Player) Phone.field(Class.forName("unnamed.Playback$LocalPlayerThread"), "localPlayer");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True when the account's listening history, as the service answers it, has the track
     * playing (endedAfter 0) or ended after the given time.
     */
    private static boolean reported(long trackId, long endedAfter) {
        // The service is asked afresh on every call, so polling this sees new reports.
        Vector plays = FriendsDataStore.getListeningHistory(ApplicationData.getAccount());
        for (int i = 0; i < plays.size(); i++) {
            Track play = (Track) plays.elementAt(i);
            // With endedAfter 0 only entries with updatedAt 0 match. Otherwise an entry matches
            // when it ended at or after endedAfter, for example the time a test began.
            if (play.id == trackId && (endedAfter == 0 ? play.updatedAt == 0 : play.updatedAt >= endedAfter)) {
                return true;
            }
        }
        return false;
    }
}
