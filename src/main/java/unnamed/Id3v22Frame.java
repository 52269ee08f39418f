package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * ID3v2.2 frame
 *
 */
public final  class Id3v22Frame extends TagParser {

	/**
	 * Constructor
	 * @param id
	 * @param size
	 */
	public Id3v22Frame(String id, int size) {
		super(id, size);
	}

	/**
	 * Returns true if we will handle this frame ID
	 */
	public final boolean isSupported(String frameId) {
		
		// IDs shorter than three characters are rejected before charAt is used.
		if (frameId.length() < 3) {
			
			return false;
		}
		
		boolean res = false;
		
		// Only the listed T frames are supported; C frames and every other first letter return
		// false.
		switch (frameId.charAt(0)) {
			case 'T':
				                    
				/**
				 * Composer
				 */
				if ("TCM".equals(frameId) || "TCO".equals(frameId)) {
	
					res = true;
					
				}				
				
				/**
				 * Original Artist
				 */
				if ("TOA".equals(frameId)) {
	
					res = true;
					
				}
				
				/**
				 * Original filename
				 */
				if ("TOF".equals(frameId)) {
	
					res = true;
					
				}	
				
				/**
				 * Original Lyricist
				 */
				if ("TOL".equals(frameId)) {
	
					res = true;
					
				}				
				
				/**
				 * Original Year
				 */
				if ("TOR".equals(frameId)) {
	
					res = true;
					
				}				
				
				/**
				 * Original Album
				 */
				if ("TOT".equals(frameId)) {
	
					res = true;
					
				}
				
				/**
				 * Modified by (remixer)
				 */
				if ("TP4".equals(frameId)) {
	
					res = true;
					
				}					
				
				/**
				 * Publisher
				 */
				if ("TPB".equals(frameId)) {
	
					res = true;
					
				}					
				
				/**
				 * Recording Dates
				 */
				if ("TRD".equals(frameId)) {
	
					res = true;
					
				}					
				
				/**
				 * Content group description
				 */
				if ("TT1".equals(frameId)) {
	
					res = true;
					
				}	
				
				/**
				 * Track title
				 */
				if ("TT2".equals(frameId)) {
	
					res = true;
					
				}			
				
				/**
				 * Subtitle
				 */
				if ("TT3".equals(frameId)) {
	
					res = true;
					
				}				
				
				/**
				 * Album
				 */
				if ("TAL".equals(frameId)) {
	
					res = true;
					
				}		
				
				/**
				 * Lyricist
				 */
				if ("TXT".equals(frameId)) {
	
					res = true;
					
				}

				/**
				 * Track
				 */
				if ("TRK".equals(frameId)) {
	
					res = true;
					
				}					
				
				/**
				 * Year
				 */
				if ("TYE".equals(frameId)) {
	
					res = true;
					
				}					
				
				/**
				 * Lead performer
				 */
				if ("TP1".equals(frameId)) {
	
					res = true;
					
				}					
				
			    /*
				 * Band or orchestra
				 */
				if ("TP2".equals(frameId)) {
	
					res = true;
					
				}					
				
				/**
				 * Date
				 */
				if ("TDA".equals(frameId)) {
	
					res = true;
					
				}
				
				/**
				 * Conductor
				 */			
				if ("TP3".equals(frameId)) {
	
					res = true;
					
				}			
				break;
				
			case 'C':
				
				// Comments are not handled
				break;
		}
		
		return res;
	}

		
	/**
	 * Returns the last TAL frame, or the last TOT frame if there is no TAL frame.
	 * @return the tag parser that contains it
	 */
	public final  TagParser applyTitle(MultiMap frames) {
		
		TagParser result = null;
		
		Vector title = frames.get("TAL");
		
		if ((null != title) && (title.size() > 0)) {
			// When an ID repeats, the last frame read wins; TOT is used only if no TAL frame
			// exists.
			result = (Id3v22Frame)title.lastElement();
		} else { // Couldn't get album title from usual frame, let's find it if possible
		
			title = frames.get("TOT");
			if ((null != title) && (title.size() > 0)) {
				result = (Id3v22Frame)title.lastElement();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the last TP1 frame, or the last TOA frame if there is no TP1 frame.
	 * @return the tag parser that contains it
	 */
	public final  TagParser applyArtist(MultiMap frames) {

		TagParser result = null;
		Vector artist = frames.get("TP1");
		
		// Standard code
		if ((null != artist) && (artist.size() > 0)) {
			result = (Id3v22Frame)artist.lastElement();
		} else { // Couldn't get artist from spec frame, let's find a better one if possible
			artist = frames.get("TOA");
			if ((null != artist) && (artist.size() > 0)) {
				result = (Id3v22Frame)artist.lastElement();
			}
		}
		
		return result;
	}

	/**
	 * Returns the last TT2 frame, falling back to TT3 and then TT1.
	 * @return the tag parser that contains it
	 */
	public final  TagParser applyAlbum(MultiMap frames) {
		
		TagParser result = null;
		Vector albm = frames.get("TT2");
		
		if ((null != albm) && (albm.size() > 0)) {
			result = (Id3v22Frame)albm.lastElement();
		} else { // Couldn't get it from spec tag, let's find it if possible
			
			albm = frames.get("TT3");
			if ((null != albm) && (albm.size() > 0)) {
				result = (Id3v22Frame)albm.lastElement();
			} else { // Try to get it from TT1
				albm = frames.get("TT1");
				if ((null != albm) && (albm.size() > 0)) {
					result = (Id3v22Frame)albm.lastElement();
				}				
			}
			
		}
		return result;
	}

	/**
	 * Get the track, from the TRK.
	 * @return the tag parser that contains it
	 */
	public final  TagParser applyTrack(MultiMap frames) {

		TagParser result = null;
		Vector trck = frames.get("TRK");
		
		if ((null != trck) && (trck.size() > 0)) {
			result = (Id3v22Frame)trck.lastElement();
		}
		
		return result;
	}
	
	/**
	 * Get the genre from the TCO
	 * @return the tag parser that contains it
	 */
	public final  TagParser applyGenre(MultiMap frames) {

		TagParser result = null;
		
		Vector genre = frames.get("TCO");
		
		if ((null != genre) && (genre.size() > 0)) {
			result = (Id3v22Frame)genre.lastElement();
		}
		
		return result;
	}
	
	/**
	 * Get the year from the TYER
	 * @return the tag parser that contains it
	 */
	public final  TagParser applyYear(MultiMap frames) {
		
		TagParser result = null;

		Vector yer = frames.get("TYE");
		
		if ((null != yer) && (yer.size() > 0)) {
			result = (Id3v22Frame)yer.lastElement();
		}
		return result;
	}
	
	public final  TagParser parseFrame(InputStream in, String id, int size) {
		
		TagParser frame = new Id3v22Frame(id, size);

		String id3Value = null;
		
		// Only text frames other than TXX are read
		if (('T' == id.charAt(0)) && ('X' != id.charAt(1))) {
			if (size < 1) {
				// A frame with no body cannot hold the encoding byte, so no frame is returned.
				return null;
			}
			try {
				// Read encoding byte (1 byte, < 2)
				byte[] buf = new byte[1];
				in.read(buf, 0, 1);
				// Only encoding bytes 0 and 1 are accepted. Otherwise the rest of the body is
				// skipped so the stream stays at the next frame.
				if ((buf[0] < 0) || (buf[0] > 1)) {
					in.skip(size - 1);
					return null;
				}
				frame.encodingIndex = buf[0];
				
				int i;
				// Read frame tag body
				buf = new byte[size - 1];
				// A read may return fewer bytes than asked, so it is repeated until the body is in.
				int got = 0, n;
				while (got < buf.length && (n = in.read(buf, got, buf.length - got)) > 0) {
					got += n;
				}
				int offset = 0;
				
				boolean isUnicode = false;
				if (frame.encodingIndex == 1) {
					isUnicode = true;
				}
				// Unicode text steps by two bytes and needs a zero pair. end stops one byte short
				// so buf[i + 1] stays in range.
				int inc = isUnicode ? 2 : 1;
				int end = buf.length - (inc - 1);
				// Find the terminating null character
				for (i = offset; i < end; i = i + inc) {
					if ((buf[i] == 0) && (buf[i + inc - 1] == 0)) {
						break;
					}
				}
				if (2 == inc) {
					byte[] wtfBuf = new byte[i - offset];
					System.arraycopy(buf, offset, wtfBuf, 0, i - offset);
					
					try{
						id3Value = new String(wtfBuf, frame.getEncodingName());
					} catch (UnsupportedEncodingException ue) {
						Log.logException("Unable to parse String with encoding " + frame.getEncodingName(), ue);
					}
				} else {
					// Single-byte text is ISO-8859-1. Without a terminator the whole body is used.
					id3Value = new String(buf, offset, i - offset, frame.getEncodingName());
				}
				Vector v = new Vector(1);
				v.addElement(id3Value);
				// Holds exactly one value, which is null if the Unicode decode failed.
				frame.frames = v;
			} catch (IOException e) {
				Log.logException("Problem reading ID3V2_2 frame: ", e);
				}
			}
		return frame;
		}
	
	public final  String readText (InputStream in) {
		
		// ID3v2.2 frame IDs and sizes are three bytes long, hence the 3 here and in readSize.
		return Id3Tag.readString(in, 3);
	}

	public final  int readSize (InputStream in) {
		
		return Id3v2Tag.readSize(in, 3);
	}
	
	public final  void readBody (InputStream in) throws IOException {
		
		// Not needed, but has to be here
	}
	
	public final  int getVersion() {
		
		return 5;
		
	}
	
}
