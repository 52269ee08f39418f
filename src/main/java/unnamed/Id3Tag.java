/*
 * Reads an ID3v1 tag from the last 128 bytes of a file through a JSR-75 FileConnection and holds
 * it as a MediaItem with the key "id3". openTag checks the file length and the "TAG" marker. It
 * then reads title, artist, album and year as zero-terminated strings through readString and
 * readCString, takes an ID3v1.1 track number from the comment field, and passes the genre byte to
 * setGenre. The reads must keep the tag's field order, because each one advances the same stream.
 * The GENRES table maps genre numbers to names for getGenre, which returns "Unknown" outside its
 * range.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

/**
 * Media item with the key "id3": the ID3v1 tag in the last 128 bytes of a file. openTag returns
 * null for a file without one, so callers must treat null as "no tag".
 */
public class Id3Tag
        extends MediaItem
{
    /** Holder for the name of an ID3v1 genre. */
    public static class Genre
    {
        /**
         * Set once by the instance initializer of each anonymous subclass in GENRES. getGenre
         * returns it unchanged.
         */
        public String name;
    }

    /** ID3v1 genre names, indexed by genre number. */
    private static final Genre[] GENRES = new Genre[]
            {
        new Genre()
        {
            { name = "Blues"; }
        },
        new Genre()
        {
            { name = "Classic Rock"; }
        },
        new Genre()
        {
            { name = "Country"; }
        },
        new Genre()
        {
            { name = "Dance"; }
        },
        new Genre()
        {
            { name = "Disco"; }
        },
        new Genre()
        {
            { name = "Funk"; }
        },
        new Genre()
        {
            { name = "Grunge"; }
        },
        new Genre()
        {
            { name = "Hip-Hop"; }
        },
        new Genre()
        {
            { name = "Jazz"; }
        },
        new Genre()
        {
            { name = "Metal"; }
        },
        new Genre()
        {
            { name = "New Age"; }
        },
        new Genre()
        {
            { name = "Oldies"; }
        },
        new Genre()
        {
            { name = "Other"; }
        },
        new Genre()
        {
            { name = "Pop"; }
        },
        new Genre()
        {
            { name = "R&B"; }
        },
        new Genre()
        {
            { name = "Rap"; }
        },
        new Genre()
        {
            { name = "Reggae"; }
        },
        new Genre()
        {
            { name = "Rock"; }
        },
        new Genre()
        {
            { name = "Techno"; }
        },
        new Genre()
        {
            { name = "Industrial"; }
        },
        new Genre()
        {
            { name = "Alternative"; }
        },
        new Genre()
        {
            { name = "Ska"; }
        },
        new Genre()
        {
            { name = "Death metal"; }
        },
        new Genre()
        {
            { name = "Pranks"; }
        },
        new Genre()
        {
            { name = "Soundtrack"; }
        },
        new Genre()
        {
            { name = "Euro-Techno"; }
        },
        new Genre()
        {
            { name = "Ambient"; }
        },
        new Genre()
        {
            { name = "Trip-hop"; }
        },
        new Genre()
        {
            { name = "Vocal"; }
        },
        new Genre()
        {
            { name = "Jazz+Funk"; }
        },
        new Genre()
        {
            { name = "Fusion"; }
        },
        new Genre()
        {
            { name = "Trance"; }
        },
        new Genre()
        {
            { name = "Classical"; }
        },
        new Genre()
        {
            { name = "Instrumental"; }
        },
        new Genre()
        {
            { name = "Acid"; }
        },
        new Genre()
        {
            { name = "House"; }
        },
        new Genre()
        {
            { name = "Game"; }
        },
        new Genre()
        {
            { name = "Sound Clip"; }
        },
        new Genre()
        {
            { name = "Gospel"; }
        },
        new Genre()
        {
            { name = "Noise"; }
        },
        new Genre()
        {
            { name = "Alt. Rock"; }
        },
        new Genre()
        {
            { name = "Bass"; }
        },
        new Genre()
        {
            { name = "Soul"; }
        },
        new Genre()
        {
            { name = "Punk"; }
        },
        new Genre()
        {
            { name = "Space"; }
        },
        new Genre()
        {
            { name = "Meditative"; }
        },
        new Genre()
        {
            { name = "Instrumental pop"; }
        },
        new Genre()
        {
            { name = "Instrumental rock"; }
        },
        new Genre()
        {
            { name = "Ethnic"; }
        },
        new Genre()
        {
            { name = "Gothic"; }
        },
        new Genre()
        {
            { name = "Darkwave"; }
        },
        new Genre()
        {
            { name = "Techno-Industrial"; }
        },
        new Genre()
        {
            { name = "Electronic"; }
        },
        new Genre()
        {
            { name = "Pop-Folk"; }
        },
        new Genre()
        {
            { name = "Eurodance"; }
        },
        new Genre()
        {
            { name = "Dream"; }
        },
        new Genre()
        {
            { name = "Southern Rock"; }
        },
        new Genre()
        {
            { name = "Comedy"; }
        },
        new Genre()
        {
            { name = "Cult"; }
        },
        new Genre()
        {
            { name = "Gangsta"; }
        },
        new Genre()
        {
            { name = "Top 40"; }
        },
        new Genre()
        {
            { name = "Christian Rap"; }
        },
        new Genre()
        {
            { name = "Pop/Funk"; }
        },
        new Genre()
        {
            { name = "Jungle"; }
        },
        new Genre()
        {
            { name = "Native American"; }
        },
        new Genre()
        {
            { name = "Cabaret"; }
        },
        new Genre()
        {
            { name = "New Wave"; }
        },
        new Genre()
        {
            { name = "Psychedelic"; }
        },
        new Genre()
        {
            { name = "Rave"; }
        },
        new Genre()
        {
            { name = "Showtunes"; }
        },
        new Genre()
        {
            { name = "Trailer"; }
        },
        new Genre()
        {
            { name = "Lo-Fi"; }
        },
        new Genre()
        {
            { name = "Tribal"; }
        },
        new Genre()
        {
            { name = "Acid Punk"; }
        },
        new Genre()
        {
            { name = "Acid Jazz"; }
        },
        new Genre()
        {
            { name = "Polka"; }
        },
        new Genre()
        {
            { name = "Retro"; }
        },
        new Genre()
        {
            { name = "Musical"; }
        },
        new Genre()
        {
            { name = "Rock & Roll"; }
        },
        new Genre()
        {
            { name = "Hard Rock"; }
        },
        new Genre()
        {
            { name = "Folk"; }
        },
        new Genre()
        {
            { name = "Folk-Rock"; }
        },
        new Genre()
        {
            { name = "National Folk"; }
        },
        new Genre()
        {
            { name = "Swing"; }
        },
        new Genre()
        {
            { name = "Fast Fusion"; }
        },
        new Genre()
        {
            { name = "Bebop"; }
        },
        new Genre()
        {
            { name = "Latin"; }
        },
        new Genre()
        {
            { name = "Revival"; }
        },
        new Genre()
        {
            { name = "Celtic"; }
        },
        new Genre()
        {
            { name = "Bluegrass"; }
        },
        new Genre()
        {
            { name = "Avantgarde"; }
        },
        new Genre()
        {
            { name = "Gothic Rock"; }
        },
        new Genre()
        {
            { name = "Progressive Rock"; }
        },
        new Genre()
        {
            { name = "Psychedelic Rock"; }
        },
        new Genre()
        {
            { name = "Symphonic Rock"; }
        },
        new Genre()
        {
            { name = "Slow Rock"; }
        },
        new Genre()
        {
            { name = "Big Band"; }
        },
        new Genre()
        {
            { name = "Chorus"; }
        },
        new Genre()
        {
            { name = "Easy Listening"; }
        },
        new Genre()
        {
            { name = "Acoustic"; }
        },
        new Genre()
        {
            { name = "Humour"; }
        },
        new Genre()
        {
            { name = "Speech"; }
        },
        new Genre()
        {
            { name = "Chanson"; }
        },
        new Genre()
        {
            { name = "Opera"; }
        },
        new Genre()
        {
            { name = "Chamber music"; }
        },
        new Genre()
        {
            { name = "Sonata"; }
        },
        new Genre()
        {
            { name = "Symphony"; }
        },
        new Genre()
        {
            { name = "Booty Bass"; }
        },
        new Genre()
        {
            { name = "Primus"; }
        },
        new Genre()
        {
            { name = "Porn groove"; }
        },
        new Genre()
        {
            { name = "Satire"; }
        },
        new Genre()
        {
            { name = "Slow Jam"; }
        },
        new Genre()
        {
            { name = "Club"; }
        },
        new Genre()
        {
            { name = "Tango"; }
        },
        new Genre()
        {
            { name = "Samba"; }
        },
        new Genre()
        {
            { name = "Folklore"; }
        },
        new Genre()
        {
            { name = "Ballad"; }
        },
        new Genre()
        {
            { name = "Power ballad"; }
        },
        new Genre()
        {
            { name = "Rhythmic soul"; }
        },
        new Genre()
        {
            { name = "Freestyle"; }
        },
        new Genre()
        {
            { name = "Duet"; }
        },
        new Genre()
        {
            { name = "Punk rock"; }
        },
        new Genre()
        {
            { name = "Drum Solo"; }
        },
        new Genre()
        {
            { name = "A cappella"; }
        },
        new Genre()
        {
            { name = "Euro-house"; }
        },
        new Genre()
        {
            { name = "Dance hall"; }
        },
        new Genre()
        {
            { name = "Goa"; }
        },
        new Genre()
        {
            { name = "Drum & Bass"; }
        },
        new Genre()
        {
            { name = "Club-House"; }
        },
        new Genre()
        {
            { name = "Hardcore"; }
        },
        new Genre()
        {
            { name = "Terror"; }
        },
        new Genre()
        {
            { name = "Indie"; }
        },
        new Genre()
        {
            { name = "BritPop"; }
        },
        new Genre()
        {
            { name = "Negerpunk"; }
        },
        new Genre()
        {
            { name = "Polsk Punk"; }
        },
        new Genre()
        {
            { name = "Beat"; }
        },
        new Genre()
        {
            { name = "Christian gangsta rap"; }
        },
        new Genre()
        {
            { name = "Heavy metal"; }
        },
        new Genre()
        {
            { name = "Black metal"; }
        },
        new Genre()
        {
            { name = "Crossover"; }
        },
        new Genre()
        {
            { name = "Contemporary Christian"; }
        },
        new Genre()
        {
            { name = "Christian Rock"; }
        },
        new Genre()
        {
            { name = "Merengue"; }
        },
        new Genre()
        {
            { name = "Salsa"; }
        },
        new Genre()
        {
            { name = "Thrash metal"; }
        },
        new Genre()
        {
            { name = "Anime"; }
        },
        new Genre()
        {
            { name = "JPop"; }
        },
        new Genre()
        {
            { name = "Synthpop"; }
        } };

    /**
     * The key is a constant, so it is the same for every instance whatever the tag holds.
     */
    public String getKey()
    {
        return "id3";
    }

    /**
     * Any Id3Tag, subclasses included, counts as the same kind of item. Title, artist and the
     * other fields are not compared. Because the method is final, subclasses cannot change this.
     */
    public final boolean isSameAs(MediaItem v)
    {
        return v instanceof Id3Tag;
    }

    public static MediaItem openTag(FileConnection file)
            throws IOException
    {
        // JSR-75 returns -1 here for a missing or unreadable file, so that case also fails the
        // size check below and yields null.
        long size = file.fileSize();
        // An ID3v1 tag is exactly 128 bytes: 3 marker, 30 title, 30 artist, 30 album, 4 year, 30
        // comment, 1 genre. A shorter file cannot hold one.
        if (size < 128)
        {
            return null;
        }
        // The stream is opened only after the size check, so the finally block closes it on every
        // path that opened it, including both null returns.
        InputStream in = file.openInputStream();
        try
        {
            // Moves the stream to the start of the tag. For a 4000-byte file this skips 3872
            // bytes.
            in.skip(size - 128);
            // readString returns an empty string when fewer than three bytes are reported
            // available. That also fails this comparison, so such a file is treated as untagged.
            if (!"TAG".equals(readString(in, 3)))
            {
                return null;
            }
            // The fields land where Id3v2Tag puts the same frames.
            Id3Tag tag = new Id3Tag();
            // Each field is cut at its first zero byte, but space padding is kept. A 5-letter
            // title padded with 25 spaces therefore comes back as 30 characters.
            tag.title = readString(in, 30);
            tag.artist = readString(in, 30);
            tag.album = readString(in, 30);
            // The year is four raw characters, with no check that they are digits.
            tag.year = readString(in, 4);
            // The comment is read raw rather than through readString because its last two bytes
            // must be inspected as numbers. Its text is not stored on the tag.
            byte[] comment = new byte[30];
            in.read(comment, 0, 30);
            // ID3v1.1: a zero byte before the last comment byte makes that byte the track number;
            // one above 127 does not fit the track number byte and is left out.
            if (comment[28] == 0 && comment[29] > 0)
            {
                // The byte is widened to int before conversion; a track byte of 9 gives the string
                // "9".
                tag.setTrackNumber(Integer.toString(comment[29]));
            }
            // This is the last of the 128 bytes. read() returns it as 0 to 255, or -1 at end of
            // stream, and setGenre receives that int as is.
            tag.setGenre(in.read());
            return tag;
        }
        finally
        {
            // Runs after both early null returns and after a successful parse.
            in.close();
        }
    }

    /**
     * Returns an empty string instead of throwing, both when the stream reports too few available
     * bytes and when the read fails. In the first case nothing is consumed, so the stream position
     * stays where it was.
     */
    public static String readString(InputStream in, int length)
    {
        /** Reads the specified length of input stream data and returns the
         * C string represented by it
         */
        try
        {
            // available() is the stream's own estimate; this method takes it as the count of bytes
            // left.
            if (in.available() < length)
            {
                return "";
            }

            byte[] b = new byte[length];
            in.read(b, 0, length);
            // Passing length as max keeps the zero-byte scan inside the freshly read buffer.
            return readCString(b, length);
        }
        catch (IOException e)
        {
            // The failure is only logged, so the caller sees the same empty string as for a short
            // stream.
            Log.logAppend("While reading a string: " + e.getMessage());
        }

        return "";
    }

    /**
     * Decodes buf[0..max) up to the first zero byte, using the platform default charset. max must
     * not exceed buf.length, or the scan throws ArrayIndexOutOfBoundsException. Example: bytes
     * 'A','B',0,'C' with max 4 stop at i = 2 and give "AB". With no zero byte all max bytes are
     * used, and a leading zero gives "".
     */
    public static String readCString(byte[] buf, int max)
    {
        /**
         * length of the string up to the first zero byte
         */
        int i;

        for (i = 0; i < max; ++i)
        {
            if (buf[i] == 0)
            {
                break;
            }
        }

        return new String(buf, 0, i);
    }

    /**
     * Maps an ID3v1 genre number to its name in GENRES, where entry 0 is "Blues". Negative
     * numbers, such as the -1 an exhausted stream yields, and numbers past the last entry give
     * "Unknown".
     */
    public static String getGenre(int indx)
    {
        if (indx < 0 || indx >= GENRES.length)
        {
            return "Unknown";
        }

        return GENRES[indx].name;
    }
}
