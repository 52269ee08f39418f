package unnamed;

public abstract class MediaItem
{
  public String title = "";
  public String artist = "";
  public String album = "";
  public String genre = "";
  public String path = "";
  public String durationText = "";
  private byte rating = 0;


  /**
   * Returns "0" until setRating is called.
   */
  public final String getRatingText()
  {
    return Integer.toString(this.rating);
  }

  public final void setDuration(int paramInt) {
    this.durationText = Id3Tag.getGenre(paramInt);
  }
  public final void setRating(String paramString) {
    // Throws NumberFormatException unless the text is an integer from -128 to 127.
    this.rating = Byte.parseByte(paramString);
  }
  public abstract boolean isSameAs(MediaItem paramMediaItem);

  public abstract String getKey();
}
