package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Track record that round-trips through toByteArray and the (byte[], int) constructor. Both must
 * handle the header, the three longs and the ten strings in exactly the same order. sourceTag,
 * comment, children, createdAt and updatedAt are not part of the byte form.
 */
public final class Track extends CatalogItem
{
    public long albumId = -1;
    public long artistId = -1;
    public String albumName = UNKNOWN;
    public String artistName = UNKNOWN;
    public String genreName = UNKNOWN;
    public String genre = "";
    public String url = "";
    public Vector children = new Vector();
    public String sourceTag = "";
    public String comment = "";
    public String clipUrl = "";
    public String fileUrl = "";
    public String coverUrl = "";
    public int recordId = -1;
    public long createdAt;
    public long updatedAt;
    /**
     * toByteArray writes these two bytes first. loadFromBytes reads two bytes at that position and
     * does not check their value.
     */
    public static final byte[] HEADER_BYTES = {
        0x00, 0x01
    };

    public Track()
    {
    }

    public Track(MediaItem r, String path){
        name = Util.orDefault(r.title);
        albumName = Util.orDefault(r.album);
        artistName = Util.orDefault(r.artist);
        genreName = Util.orDefault(r.genre);
        this.genre = r.year;
        this.url = r.path;
        this.fileUrl = path;
    }
    
    /**
     * Rebuilds a track from toByteArray output. recordId is not stored in the bytes, so the caller
     * supplies it.
     */
    public Track(byte[] trackData, int trackIndex)
    {
        loadFromBytes(trackData);
        recordId = trackIndex;
    }

    /**
     * Gets an album object representing this song.
     *
     * @return Album object with album name
     */
    public final ArtistInfo toArtist()
    {
        ArtistInfo result = new ArtistInfo();
        result.name = artistName;
        result.parentId = artistId;
        result.groupTag = groupTag;

        return result;
    }

    /**
     * Formats the song name in a human friendly manner.
     *
     * @return properly formatted representation of the song
     */
    public final String toString()
    {
        String separator = " ";
        return format(separator + "(", false) + ")";
    }

    /**
     * Short form is name, separator, artistName. toString passes " (" as the separator and appends
     * ")", giving "name (artistName)". The full form also appends albumName and a parenthesized
     * genreName.
     */
    private String format(String separator, boolean fullFormat)
    {
        StringBuffer buffer = new StringBuffer(Util.orDefault(name));
        buffer.append(separator).append(Util.orDefault(artistName));
        if (fullFormat)
        {
            buffer.append(separator).append(albumName);

            // An empty genreName leaves out the whole "(genreName)" part, not just its text.
            if (!"".equals(genreName))
            {
                buffer.append(separator).append('(').append(genreName).append(')');
            }
        }
        return buffer.toString();
    }

    private static String stripFilePrefix(String name)
    {
        if (0 == name.indexOf("file://"))
        {
            name = name.substring("file://".length());
        }
        return name;
    }

    /**
     * Read order must mirror toByteArray. On an IOException the exception is logged, and fields
     * not yet read keep the values they had before the call.
     */
    private void loadFromBytes(byte[] localizerBytes)
    {
        ByteArrayInputStream bin = new ByteArrayInputStream(localizerBytes);
        byte[] shouldBeHeader = new byte[2];
        try
        {
            try
            {
                // The return value is ignored. These two bytes are consumed only to position the
                // stream at the first long.
                bin.read(shouldBeHeader, 0, 2);
                //TODO: handle versions
                parentId = BinaryIO.readLong(bin);
                albumId = BinaryIO.readLong(bin);
                artistId = BinaryIO.readLong(bin);
                name = BinaryIO.readString(bin);
                artistName = BinaryIO.readString(bin);
                albumName = BinaryIO.readString(bin);
                genreName = BinaryIO.readString(bin);
                genre = BinaryIO.readString(bin);
                url = BinaryIO.readString(bin);
                fileUrl = "file://" + BinaryIO.readString(bin);
                groupTag = BinaryIO.readString(bin);
                clipUrl = BinaryIO.readString(bin);
                coverUrl = BinaryIO.readString(bin);
            }
            finally
            {
                if (null != bin)
                {
                    bin.close();
                }
            }
        }
        catch (IOException ex)
        {
            Log.logException("impossible in byteArrayToSelf", ex);
        }
    }

    /**
     * Returns null if any write throws. Otherwise the bytes are in the order loadFromBytes
     * expects.
     */
    public final byte[] toByteArray()
    {
        // This is only the stream's initial capacity. ByteArrayOutputStream grows as needed, so a
        // low estimate costs extra copying, not data.
        int bufferSize = name.length() + artistName.length() +
                         albumName.length() + fileUrl.length() +
                         36 - "file://".length() + 10;

        ByteArrayOutputStream bout = new ByteArrayOutputStream(bufferSize);
        try
        {
            try
            {
                bout.write(HEADER_BYTES);
                bout = BinaryIO.writeLong(bout, parentId);
                bout = BinaryIO.writeLong(bout, albumId);
                bout = BinaryIO.writeLong(bout, artistId);
                bout = BinaryIO.writeString(bout, name);
                bout = BinaryIO.writeString(bout, artistName);
                bout = BinaryIO.writeString(bout, albumName);
                bout = BinaryIO.writeString(bout, genreName);
                bout = BinaryIO.writeString(bout, genre);
                bout = BinaryIO.writeString(bout, url);
                bout = BinaryIO.writeString(bout, stripFilePrefix(fileUrl));
                bout = BinaryIO.writeString(bout, groupTag);
                bout = BinaryIO.writeString(bout, clipUrl);
                bout = BinaryIO.writeString(bout, coverUrl);
            }
            finally
            {
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still returns everything written.
                bout.close();
            }
        }
        catch (IOException ex)
        {
            Log.logException("Unlikely in MSTrack.toByteArray()", ex);
            return null;
        }
        return bout.toByteArray();
    }

    /**
     * Scores 10 for the same base file name and 10 for an equal name. Both matches gives true and
     * neither gives false. With exactly one match, both artistName and albumName must also be
     * equal (10 + 3 + 3 = 16 > 15); one of them alone gives 13, which is false.
     */
    public final boolean matchesTrack(Track otherTrack)
    {
        short trackMatchFactor = 0;

        // same file name scores 10, same name another 10
        if (!Util.isEmpty(fileUrl) &&
            (Util.baseName(fileUrl).equals(Util.baseName(otherTrack.fileUrl))))
        {
            trackMatchFactor += 10;
        }

        //first: compare the  name
        if (null != name && name.equals(otherTrack.name))
        {
            trackMatchFactor += 10;
        }

        if (trackMatchFactor > 10)
        {
            return true;
        }
        else if (trackMatchFactor < 10)
        {
            return false;
        }
        else
        {
            //we compare the other names
            if (null != artistName && artistName.equals(otherTrack.artistName))
            {
                trackMatchFactor += 3;
            }

            if (null != albumName && albumName.equals(otherTrack.albumName))
            {
                trackMatchFactor += 3;
            }
        }

        if (trackMatchFactor > 15)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * merge && update data from newTrack
     * protect against nulls
     *
     * @param newTrack Track with new data
     */
    public final void copyFrom(Track newTrack)
    {
        // Ids go through pickBetter. The three names below keep the current value when the new one
        // is empty, and fall back to UNKNOWN only when both are empty.
        id = Util.pickBetter(id, newTrack.id);
        parentId = Util.pickBetter(parentId, newTrack.parentId);
        albumId = Util.pickBetter(albumId, newTrack.albumId);
        artistId = Util.pickBetter(artistId, newTrack.artistId);

        sourceTag = newTrack.sourceTag;
        if (Util.isEmpty(newTrack.albumName))
        {
            if (Util.isEmpty(albumName))
                albumName = UNKNOWN;
        }
        else
        {
            albumName = newTrack.albumName;
        }


        if (Util.isEmpty(newTrack.artistName))
        {
            if (Util.isEmpty(artistName))
                artistName = UNKNOWN;
        }
        else
        {
            artistName = newTrack.artistName;
        }

        if (Util.isEmpty(newTrack.genreName))
        {
            if (Util.isEmpty(genreName))
                genreName = UNKNOWN;
        }
        else
        {
            genreName = newTrack.genreName;
        }

        // The remaining fields are overwritten as is, even when empty or null. children ends up
        // referring to the same Vector object as newTrack's.
        comment = newTrack.comment;
        this.groupTag = newTrack.groupTag;
        this.name = newTrack.name;
        clipUrl = newTrack.clipUrl;
        this.children = newTrack.children;
        this.coverUrl = newTrack.coverUrl;
    }

}
