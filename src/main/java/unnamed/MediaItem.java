/*
 * Abstract media item holding tag text fields that default to empty strings, plus a byte track
 * number; subclasses define identity through isSameAs and getKey.
 */
package unnamed;

public abstract class MediaItem
{
  public String title = "";
  public String artist = "";
  public String album = "";
  public String year = "";
  public String path = "";
  public String genre = "";
  private byte trackNumber = 0;


  /**
   * Returns "0" until setTrackNumber is called.
   */
  public final String getTrackNumberText()
  {
    return Integer.toString(this.trackNumber);
  }

  public final void setGenre(int genreNumber) {
    this.genre = Id3Tag.getGenre(genreNumber);
  }
  public final void setTrackNumber(String number) {
    // Byte.parseByte throws NumberFormatException for text such as "abc" or for values above 127,
    // such as "200".
    this.trackNumber = Byte.parseByte(number);
  }
  public abstract boolean isSameAs(MediaItem paramMediaItem);

  public abstract String getKey();
}
