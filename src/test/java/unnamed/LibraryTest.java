/*
 * Checks the My Music library built from the sample music folder: browsing its lists, rebuilding
 * it after a restart, removing a track, and reading ID3 tags straight from files. Before any test,
 * an extra file is written by copying a sample MP3 and rewriting its ID3v1 title and track number,
 * and it is deleted after the class. restart() clears the in-memory library by reflection and
 * rebuilds the views, so a test can check what the record store kept. The tests change the same
 * library, and one test resets it itself before it starts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** My Music: the library built from the sample music of stubs/music, browsed and changed. */
public class LibraryTest {

    /**
     * Rows are sorted by name; the last one is shown by its file name because that file's tag
     * cannot be read.
     */
    private static final String[] TRACKS = { "Blue Room", "Harbour Song", "Late Train", "Morning Light",
            "Paper Lantern", "Small Hours", "track05.mp3" };

    /** Late Train's file as "Paper Lantern", its ID3v1.1 track number 200 (more than a byte's 127). */
    private static final File LANTERN = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/Music/paper_lantern.mp3");

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        byte[] mp3 = Files.readAllBytes(new File("stubs/music/late_train.mp3").toPath());
        // An ID3v1 tag is the last 128 bytes of the file: "TAG", then a 30-byte title at offset 3,
        // and in v1.1 a track number at offset 126.
        int tag = mp3.length - 128;
        // The whole title field is zeroed first, so the 13-byte name is followed by zero padding
        // rather than the end of the old title.
        Arrays.fill(mp3, tag + 3, tag + 33, (byte) 0);
        System.arraycopy("Paper Lantern".getBytes("ISO-8859-1"), 0, mp3, tag + 3, 13);
        // (byte) 200 is stored as -56, so a reader has to mask with 0xFF to get 200 back.
        mp3[tag + 126] = (byte) 200;
        Files.write(LANTERN.toPath(), mp3);
    }

    @AfterClass
    public static void removeLantern() {
        // Removing the file keeps later test classes to the sample set only.
        LANTERN.delete();
    }

    @Test
    public void refreshBuildsTheListsOfMyMusicAndTheNextStartLoadsThem() throws Exception {
        Phone.choose(Phone.waitFor(MyMusicMenu.class), "Refresh library");
        Phone.alert("Updated Library");
        Phone.dismiss();

        assertArrayEquals(TRACKS, Phone.rows(Phone.open(0, TrackListScreen.class)));
        Phone.back();
        List albums = Phone.open(1, AlbumList.class);
        // The file with the unreadable tag lands under the album Unknown.
        assertArrayEquals(new String[] { "Low Tide", "Night Sessions", "Paper Boats", "Unknown" }, Phone.rows(albums));
        Phone.select(albums, 0);
        assertArrayEquals(new String[] { "Harbour Song", "Morning Light" },
                Phone.rows((List) Phone.waitFor(TrackListScreen.class)));
        Phone.back();
        Phone.back();
        List artists = Phone.open(2, ArtistList.class);
        assertArrayEquals(new String[] { "Nina Castell", "The Quiet Hours", "Unknown" }, Phone.rows(artists));
        Phone.select(artists, 0);
        assertArrayEquals(new String[] { "Night Sessions", "Paper Boats" },
                Phone.rows((List) Phone.waitFor(AlbumList.class)));
        Phone.back();
        Phone.back();
        List genres = Phone.open(3, GenreList.class);
        // Each genre row shows its album count.
        assertArrayEquals(new String[] { "Jazz (1 Album)", "Pop (1 Album)", "Rock (1 Album)", "Unknown (1 Album)" },
                Phone.rows(genres));
        // Row 2 is Rock.
        Phone.select(genres, 2);
        assertArrayEquals(new String[] { "The Quiet Hours" }, Phone.rows((List) Phone.waitFor(ArtistList.class)));
        Phone.back();
        Phone.back();

        // The next start reads the library from its record store, as the program's start does.
        Vector before = LibraryManager.getStrandsList();
        restart();
        // The reloaded tracks are compared with the ones from before, in the same order, by name,
        // id and file URL.
        assertEquals(TRACKS.length, MainController.strandsList.size());
        for (int i = 0; i < TRACKS.length; i++) {
            Track was = (Track) before.elementAt(i), is = (Track) MainController.strandsList.elementAt(i);
            assertEquals(TRACKS[i], is.name);
            assertEquals(was.id, is.id);
            assertEquals(was.fileUrl, is.fileUrl);
        }
    }

    @Test
    public void aRowOfAnEmptyLibraryBuildsItAndATrackIsRemovedFromTheTrackList() throws Exception {
        // An empty library, as the program leaves it when a rebuild fails.
        LibraryManager.reset();
        // Rebuilds the views over the reset library, so My Music starts empty.
        MainController.createViews(false);
        // Choosing row 0 of an empty library builds the library first, then shows its track list.
        Phone.select((List) Phone.waitFor(MyMusicMenu.class), 0);
        Phone.alert("Updated Library");
        Phone.dismiss();
        TrackListScreen list = (TrackListScreen) Phone.waitFor(TrackListScreen.class);
        assertArrayEquals(TRACKS, Phone.rows(list));

        // Row 6 is the last row, the file with the unreadable tag.
        list.setSelectedIndex(6, true);
        Phone.choose(list, "Remove from Library");
        Phone.choose(Phone.alert("Would you like to remove this track from the library?"), "Yes");
        Phone.alert("Track removed successfuly");
        Phone.dismiss();
        list = (TrackListScreen) Phone.waitFor(TrackListScreen.class);
        // The first six rows remain, in the same order.
        assertArrayEquals(Arrays.copyOf(TRACKS, 6), Phone.rows(list));
        Phone.back();
        // Unknown goes away because its only track was removed.
        assertArrayEquals(new String[] { "Low Tide", "Night Sessions", "Paper Boats" }, Phone.rows(Phone.open(1, AlbumList.class)));
        Phone.back();
        restart();
        // After a reload there is one track fewer, so the removal reached the record store.
        assertEquals(TRACKS.length - 1, MainController.strandsList.size());
    }

    @Test
    public void tagsAreReadFromId3v1V23V22AndABadTagGivesAnIdFault() throws Exception {
        MediaItem v1 = tag("late_train.mp3");
        assertEquals("Late Train|Nina Castell|Paper Boats|Pop|2008", fields(v1));
        MediaItem v23 = tag("morning_light.mp3");
        assertEquals("Morning Light|The Quiet Hours|Low Tide|Rock|2007", fields(v23));
        assertEquals("Small Hours|Nina Castell|Night Sessions|Jazz|2005", fields(tag("small_hours.mp3")));
        MediaItem v22 = tag("blue_room.mp3");
        assertEquals("Blue Room|Nina Castell|Night Sessions|Jazz|2005", fields(v22));
        MediaItem bad = tag("track05.mp3");
        // An unreadable tag gives an IdFault whose title is the file name and whose other fields
        // are empty strings, not null.
        assertTrue(bad instanceof IdFault);
        assertEquals("track05.mp3||||", fields(bad));
    }

    @Test
    public void anExtendedHeaderLatin1AndUtf8TextAndAGenreEndingInAParenthesisAreRead() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // ID3v2.3 extended header: a 4-byte size of 6, which does not count itself, then 6 bytes
        // of flags and padding size.
        body.write(new byte[] { 0, 0, 0, 6, 0, 0, 0, 0, 0, 0 }); // extended header of 6 bytes after its size
        frame(body, "TIT2", 0, "Caf\u00e9".getBytes("ISO-8859-1"));
        frame(body, "TPE1", 0, "Ada Lind".getBytes("ISO-8859-1"));
        // Encoding byte 3; the expected output shows these bytes read as UTF-8.
        frame(body, "TALB", 3, "\u00c9t\u00e9".getBytes("UTF-8"));
        frame(body, "TCON", 0, "Jazz(".getBytes("ISO-8859-1"));
        // 16 zero bytes of padding after the frames, counted in the tag size.
        body.write(new byte[16]);
        int n = body.size();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Flag 0x40 marks the extended header, and the size is synchsafe, 7 bits per byte;
        // example: n = 200 gives 0, 0, 1, 72.
        file.write(new byte[] { 'I', 'D', '3', 3, 0, 0x40, (byte) (n >> 21), (byte) (n >> 14 & 0x7F), (byte) (n >> 7 & 0x7F), (byte) (n & 0x7F) });
        body.writeTo(file);
        // Bytes after the tag stand for audio data.
        file.write(new byte[256]);
        File cafe = new File(LANTERN.getParentFile(), "cafe.mp3");
        Files.write(cafe.toPath(), file.toByteArray());
        try {
            // The year is empty because no year frame was written.
            assertEquals("Caf\u00e9|Ada Lind|\u00c9t\u00e9|Jazz(|", fields(tag("cafe.mp3")));
        } finally {
            cafe.delete();
        }
    }

    /** An ID3v2.3 text frame: id, size, no flags, the encoding byte and the text. */
    private static void frame(ByteArrayOutputStream out, String id, int encoding, byte[] text) throws Exception {
        out.write(id.getBytes("ISO-8859-1"));
        // The frame size is big-endian, but only its low byte is set, so text plus encoding byte
        // must fit in 255 bytes.
        out.write(new byte[] { 0, 0, 0, (byte) (text.length + 1), 0, 0, (byte) encoding });
        out.write(text);
    }

    private static MediaItem tag(String file) throws Exception {
        // Opened read-only and closed in finally, even when reading the tag throws.
        FileConnection fc = (FileConnection) Connector.open("file:///c/Music/" + file, Connector.READ);
        try {
            return (MediaItem) new LocalFileSource(fc).getInfo().elements().nextElement();
        } finally {
            fc.close();
        }
    }

    private static String fields(MediaItem m) {
        return m.title + "|" + m.artist + "|" + m.album + "|" + m.genre + "|" + m.year;
    }

    /** What the next start does with the library: reads it from its record store and builds the views. */
    private static void restart() throws Exception {
        // The private static library field is set to null so the next createViews(true) loads it
        // from the record store.
        Field tracks = LibraryManager.class.getDeclaredField("tracks");
        tracks.setAccessible(true);
        tracks.set(null, null);
        MainController.createViews(true);
    }
}
