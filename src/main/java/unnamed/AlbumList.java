/*
 * Shows a list of albums, each row labelled with the album name and a cover image taken from the
 * shared image cache. setAlbums stores the Vector and rebuilds the rows, and refreshList rebuilds
 * them from that same Vector with the artist and genre added to each label. Commands act on the
 * album under the selection: Open and select pass its tracks to the track list screen, Play and
 * Shuffle hand them to the player, and Back returns through BackTrackStack. The albums Vector is
 * the state that row building and the selection lookups share.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Row i shows element i of albums, and getSelectedAlbum relies on that order. The Vector must
 * therefore hold Album objects.
 */
public final class AlbumList extends List
  implements ViewSpecProvider, ScreenInfo, CommandListener
{
  /**
   * The commands are static, so every AlbumList adds the same instances, and commandAction tells
   * them apart by identity.
   */
  private static Command openCommand = new Command(Localizer.localize("Open"), Command.ITEM, 2);
  private static Command playAlbumCommand = new Command(Localizer.localize("Play_Album"), Command.ITEM, 2);
  private static Command shuffleAlbumCommand = new Command(Localizer.localize("Shuffle_Album"), Command.ITEM, 2);
  private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);
  private static String albumsTitle = Localizer.localize("Albums");
  public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public Vector albums = null;

  public AlbumList(Vector paramVector)
  {
    // IMPLICIT makes a row selection arrive in commandAction as SELECT_COMMAND, which is handled
    // the same as Open.
    super(albumsTitle, List.IMPLICIT);

    setFitPolicy(List.TEXT_WRAP_OFF);
    setCommandListener(this);

    addCommands();

    setAlbums(paramVector);
  }

  public AlbumList()
  {
    super(albumsTitle, List.IMPLICIT);

    setFitPolicy(List.TEXT_WRAP_OFF);
    setCommandListener(this);

    addCommands();

    // this.albums is still null here, so the list starts with no rows until setAlbums is called
    // with data.
    setAlbums(this.albums);
  }

  private void addCommands()
  {
    addCommand(openCommand);
    addCommand(playAlbumCommand);
    addCommand(shuffleAlbumCommand);
    addCommand(backCommand);
  }

  // Synchronized with refreshList, which a cover's ImageLoader calls from its own thread: each
  // rebuilds the rows as a whole.
  public final synchronized void setAlbums(Vector paramVector)
  {
    // Old rows go first so the new rows start at index 0 and stay aligned with the Vector.
    if (size() > 0) {
      deleteAll();
    }
    this.albums = paramVector;
    if (this.albums != null)
    {
      Image localImage = null;
      for (int i = 0; i < paramVector.size(); i++)
      {
        String str = "";
        Album album = (Album)paramVector.elementAt(i);
        // Each album needs at least one track, because elementAt(0) throws on an empty tracks
        // Vector before the loop runs.
        Track track = (Track)album.tracks.elementAt(0);
        //use the first track that has extra data for the list image:
        for (int j = 0; j < album.tracks.size(); j++)
        {
          // If no track has a coverUrl, the last track's value is passed to getImage.
          track = (Track)album.tracks.elementAt(j);
          str = track.coverUrl;
          if (!Util.isEmpty(str))
            break;
        }
        // Example: for tracks whose coverUrl values are "", "a" and "b", the loop stops at the
        // second track and "a" is looked up.
        localImage = MainController.imageCache.getImage(str);

        append(Util.orDefault(album.name), localImage);
        // Font index i matches the row just appended, since rows are appended in order from 0.
        setFont(i, listFont);
      }

      // Selecting row 0 gives getSelectedIndex a valid row at once, so Play and Shuffle work
      // before the user moves the cursor.
      if(size() > 0)
        setSelectedIndex(0, true);
    }
  }

  /**
   * Builds the same rows as setAlbums, but each label adds the artist name and the first track's
   * genre. For example, "Album (Artist, Rock)", or "Album (Artist)" when the genre is empty. No
   * row is re-selected afterwards.
   */
  public final synchronized void refreshList()
  {
    if (size() > 0) {
      deleteAll();
    }

    if (this.albums != null)
    {
      Image localImage = null;
      for (int i = 0; i < this.albums.size(); i++)
      {
        String str1 = "";
        Album album = (Album)this.albums.elementAt(i);
        Track track = (Track)album.tracks.elementAt(0);
        // The genre comes from the first track only, while the cover comes from the first track
        // with a coverUrl, so the two can come from different tracks.
        String str2 = track.genre;

        for (int j = 0; j < album.tracks.size(); j++)
        {
          track = (Track)album.tracks.elementAt(j);
          str1 = track.coverUrl;
          if (!Util.isEmpty(str1))
            break;
        }
        localImage = MainController.imageCache.getImage(str1);
        
        if(!Util.isEmpty(str2))
          append(new StringBuffer().append(Util.orDefault(album.name)).append(" (").append(album.artistName).append(", ").append(str2).append(")").toString(), localImage);
        else
         append(new StringBuffer().append(Util.orDefault(album.name)).append(" (").append(album.artistName).append(")").toString(), localImage);
        setFont(i, listFont);
      }
    }
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    // Each branch fetches the selected tracks and does nothing when there is no selection or the
    // album has no tracks.
    if ((paramCommand == SELECT_COMMAND) || (paramCommand == openCommand))
    {
      Vector localVector2 = getSelectedAlbumTracks();
      if ((localVector2 != null) && (localVector2.size() > 0))
      {
        TrackListScreen localStrandsView = MainController.strandsView;
        
        localStrandsView.setTracks(localVector2, "", true);
        MainController.changeView(MainController.strandsView, true);
      }

    }
    else if (paramCommand == playAlbumCommand)
    {
      Vector localVector1 = getSelectedAlbumTracks();
      if ((localVector1 != null) && (localVector1.size() > 0))
      {
        NowPlayingCanvas.openPlayer(localVector1);
        NowPlayingCanvas.getInstance(null).setPauseCommands();
        Playback.playTracks(localVector1);
      }
    }
    else if (paramCommand == shuffleAlbumCommand)
    {
      Vector localVector1 = getSelectedAlbumTracks();
      if ((localVector1 != null) && (localVector1.size() > 0))
      {
        NowPlayingCanvas.openPlayer(localVector1);
        Playback.playTracks(localVector1);
        // Shuffle starts playback in album order and then reorders it, and unlike Play it does not
        // call setPauseCommands.
        Playback.shuffle();
      }
    }
    else if (paramCommand == backCommand) {
      BackTrackStack.goBack();
    }
  }

  private Album getSelectedAlbum()
  {
    Album localObject = null;
    // getSelectedIndex is -1 for an empty list, which yields null; any other index is used
    // directly on albums, relying on the row order.
    int i = getSelectedIndex();
    if (i >= 0)
    {
      localObject = (Album)this.albums.elementAt(i);
    }
    return localObject;
  }

  private Vector getSelectedAlbumTracks()
  {
    Vector localObject = null;
    Album localAlbum = getSelectedAlbum();
    if (localAlbum != null)
    {
      localObject = localAlbum.tracks;
    }
    return localObject;
  }

  public final ViewSpec getViewSpec()
  {
    // Type 1 maps to the browse view in ViewSpec.createView.
    return new ViewSpec(1);
  }

  public final int getScreenType()
  {
    return 2;
  }

  public final void refresh()
  {
  }
}
