package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * Id3v2Tag is a MediaTag used for creating a MediaItem from an ID3V2 tag. 
 * It parses the tag based on its version and supports ID3V2 versions
 * 2.2 and 2.3.
 */
public final class Id3v2Tag extends Id3Tag {


    private static final int[] SIZE_BITMASKS = {
        0x00000000, 0x0000007F, 0x00000693, 0x001FFFFF, 0x0FFFFFFF};
    private boolean extendedHeader = false;
    private int tagSize = 0;
    private int version = 0;

    /**
     * key identifying this type 
     */
    public final String getKey() {
        return "id3v2";
    }

    /**
     * Parse the header of the tag
     */
    private boolean readHeader(DataInputStream input) throws IOException {
        //read in the header
        byte[] headerBuffer = new byte[10];
        // A single read may return fewer than 10 bytes; the header is then treated as absent.
        int amountRead = input.read(headerBuffer);

        if (10 > amountRead) {
            return false;
        }

        InputStream headerStream =
            new ByteArrayInputStream(headerBuffer);

        byte[] flagByte = new byte[1];
        //check for the version and the id3v2 mark "ID3"
        String id3Check = readString(headerStream, 3);

        // Only a stream starting with "ID3" is accepted.
        if (!id3Check.equals("ID3")) {
            headerStream.close();
            return false;
        } else {
            //version information
            byte[] versionStuff = new byte[2];
            headerStream.read(versionStuff, 0, 2);

            // Only major versions 2 and 3 are accepted; anything else is rejected.
            if ( (versionStuff[0] > 3) || (versionStuff[0] < 2)) {
                headerStream.close();
                return false;
            } else {
                version = versionStuff[0];
            }

            // read the header flags
            headerStream.read(flagByte, 0, 1);

            // The extended header flag, bit 0x40, is honoured only for version 3.
            if (version >= 3) {
                int efh = 0;
                // extended header flag
                efh = (flagByte[0] & 0x40);
                extendedHeader = efh > 0;
            }

            // Get the size of the tag
            int sizeInt = readSize(headerStream, 4);

            // reject tags with a negative size or larger than 500000 bytes
            if ( (0 > sizeInt) || (500000 < sizeInt)) {
                headerStream.close();
                return false;
            }

            // tagSize counts the bytes after the 10-byte header; the 500000 cap bounds the buffer
            // openTag allocates for it.
            headerStream.close();

            // record the size
            tagSize = sizeInt;

            return true;
        }
    }


    /**
     * Returns null when the header is unusable or the extended header is shorter than 4 bytes.
     * Throws IOException when the body is shorter than the header says. A tag with no frames is
     * still returned, with its fields unset.
     */
    public static MediaItem openTag(FileConnection file)
        throws IOException {

        Id3v2Tag tag = new Id3v2Tag();
        DataInputStream input = null;

        //Read in the header.
        try {
            input = file.openDataInputStream();
            if (!tag.readHeader(input)) {
                input.close();
                return null;
            }
        } catch (IOException e) {
            if (input != null) {
                input.close();
            }
            return null;
        }

        // read the whole tag body
        byte[] data = new byte[tag.tagSize];
        // A single read must deliver the whole body; a short read ends with the IOException below.
        int amountRead = input.read(data);
        input.close();

        if (tag.tagSize > amountRead) {
            throw new IOException ("Data unavailable while reading ID3V2 tag");
        }

        //read in the body
        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);

        //If there is an extended header then skip it
        int msg1 = 0;

        if (tag.extendedHeader) {
            // The extended header size (6 or 10 in version 3) leaves out its own four bytes, so
            // msg1 more bytes are skipped; a value below 4 cannot be valid.
            msg1 = readSize(dataStream, 4);

            if (4 > msg1) {
                dataStream.close();
                return null;
            } else {
                dataStream.skip(msg1);
            }
        }

        //parse the frames
        TagParser frame = null;
        TagParser parser = null;
        MultiMap parsedFrames = new MultiMap();
        boolean foundAnything = false;


        // get the correct parser instance, based on the version
        if (tag.version < 3) {
            // Version 2 tags use Id3v22Frame, version 3 tags use Id3v2Frame.
            parser = new Id3v22Frame("", 0);
        } else {
            parser = new Id3v2Frame("", 0);
        }

        // get the first frame
        frame = readFrame(parser, dataStream);


        while (null != frame) {
            // MultiMap is used so frames with the same id are all kept.
            parsedFrames.put(frame.frameId, frame);

            foundAnything = true;

            // check if there are more frames to read
            if ( dataStream.available() > parser.getVersion()) {
                // Reading stops once no more than parser.getVersion() bytes remain in the body.
                frame = readFrame(parser, dataStream);
            } else {
                frame = null;
            }
        }

        dataStream.close();

        //process the frames
        if (foundAnything) {
            tag.applyFrames(parser, parsedFrames);
        }

        return tag;
    }

    private void applyFrames(TagParser parser, MultiMap frames) {
        // extract the values of the parsed frames into this tag
        TagParser item = parser.applyTitle(frames);
        if (null != item) {
            applyArtist(item);
        }

        item = parser.applyAlbum(frames);
        if (null != item) {
            applyTitle(item);
        }

        item = parser.applyArtist(frames);
        if (null != item) {
            applyAlbum(item);
        }

        item = parser.applyTrack(frames);
        if (null != item) {
            applyTrack(item);
        }

        item = parser.applyGenre(frames);
        if (null != item) {
            applyGenre(item);
        }

        item = parser.applyYear(frames);
        if (null != item) {
            applyYear(item);
        }
    }

    private void applyArtist(TagParser item) {
        album = joinValues(item.frames);
    }

    private void applyTitle(TagParser item) {
        title = joinValues(item.frames);
    }

    private void applyAlbum(TagParser item) {
		super.artist = joinValues(item.frames);
    }

    private void applyTrack(TagParser item) {
        Vector tokens = item.frames;
        // Only the last value is used and only its leading digits are kept, so "3/12" gives "3"; a
        // value with no leading digits stores nothing.
        String track = (String) tokens.lastElement();
        int offset = 0;

        // keep the leading digits only
        while (offset < track.length() &&
            Character.isDigit(track.charAt(offset))) {
            offset++;
        }
        
        
        String pos = track.substring(0, offset);
        
        if(!"".equals(pos)) {
        	super.setTrackNumber(pos);
        }
    }

    private void applyGenre(TagParser item) {
    	Vector tokens = item.frames;
        int length;
        if (null == tokens) {
            length = -1;
            super.setGenre(length);
            return;
        }

        if (0 < tokens.size()) {
            Vector genres = null;
            genres = new Vector(tokens.size());

            try {
                String sourceText = "";
                String parsedText = "";

                for (int index = 0; index < tokens.size(); ++index) {
                    sourceText = (String) tokens.elementAt(index);
                    if (null != sourceText && !"".equals(sourceText)) {
                        // Each value goes through GenreParser, so "(17)" becomes the name
                        // Id3Tag.getGenre returns for 17.
                        parsedText = GenreParser.decodeGenre(sourceText);
                        genres.addElement(parsedText);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException impossible) {
                Log.logException("Impossible in ID3V2Tag.setGenre()", impossible);
            }

            tokens = genres;
        }
        
        this.genre = joinValues(tokens);

    }


    private void applyYear(TagParser item) {
    	year = joinValues(item.frames);
    }

    /**
     * Null or empty gives ""; one value is returned as it is; several are joined with single
     * spaces, so "a", "b" gives "a b".
     */
    private static String joinValues(Vector values) {
    	if(null == values) {
    		return "";
    	}
    	
    	if(1 == values.size()) {
    		return (String) values.lastElement();
    	} else if(0 < values.size()){
    		StringBuffer buffer = new StringBuffer();
    		String tail = "";
    		String joint = "";
    		
    		for(int index = 0; index < values.size(); ++index) {
    			tail = (String) values.elementAt(index);
    			if(!"".equals(tail)) {
    				buffer.append(joint).append(tail);
    				joint = " ";
    			}
    		}
    		return buffer.toString();
    	} else {
    		return "";
    	}
    }


    /**
     * Read in the next supported frame of the stream, skipping unsupported
     * ones. Returns null when no further frame can be read.
     */
    private static TagParser readFrame(TagParser helper, InputStream input) {
        // Reads the frame id and size, then the rest of the frame header. A size of zero or less,
        // or a SEEK frame, ends the frames. Unsupported frames are skipped by their size. An
        // IOException is only logged, and parsing goes on.
        String id = helper.readText(input);
        int size = helper.readSize(input);
        TagParser parsed = null;

        if (0 >= size) {
            return null;
        }

        try {
            helper.readBody(input);

            if (size < 0) {
                return null;
            } else {
                // skip any unsupported or unknown frame types
                while (!helper.isSupported(id)) {
                    if ("SEEK".equals(id)) {
                        return null;
                    }

                    input.skip(size);
                    id = helper.readText(input);
                    size = helper.readSize(input);
                    helper.readBody(input);

                    if (0 >= size) {
                        return null;
                    }
                }
            }
        } catch (IOException e) {
            Log.logException("Problem reading frame header", e);
        }

        parsed = helper.parseFrame(input, id, size);

        return parsed;
    }



    /**
     * If every byte is below 0x80, each gives 7 bits: 00 00 02 01 decodes to 2 << 7 | 1 = 257.
     * Otherwise all bytes are read as plain big-endian: 00 00 02 81 decodes to 0x281 = 641.
     */
    private static int decodeSize(byte[] encoded, int byteCount) {
        int destValue = 0x00000000;
        int byteValue = 0x00;
        int shiftDist = 7 * (byteCount - 1);
        boolean synchSafe = true;

        // check if the frame size is synchsafe
        for (int index = 0; index < byteCount; ++index) {
            byteValue = (0x7F & encoded[index]);

            // Java bytes are signed, so any byte of 0x80 or above differs from its masked value.
            if (byteValue != encoded[index]) {
                synchSafe = false;
                break;
            } else {
                destValue |= (byteValue << shiftDist);
                shiftDist -= 7;
            }
        }

        // if it isn't synchsafe decode as just a regular int
        if (!synchSafe) {
            destValue = 0x00000000;
            shiftDist = 8 * (byteCount - 1);

            for (int index = 0; index < byteCount; ++index) {
                byteValue = (0x000000FF & encoded[index]);
                destValue |= (byteValue << shiftDist);
                shiftDist -= 8;
            }
        }

        return destValue;
    }


    /**
     * read specified number of bytes from this stream and decode them as a
     * size value; returns -1 if the bytes cannot be read
     */
    public static int readSize(InputStream input, int byteCount) {
        // Returns -1 on a short read or an IOException; callers treat a negative or zero size as
        // invalid.
        byte[] encodedValue = new byte[byteCount];

        try {
            if (byteCount != input.read(encodedValue, 0, byteCount)) {
                // if read in size is less than the number of
                // bytes requested
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }

        return decodeSize(encodedValue, byteCount);
    }
}
