/*
 * Shows a list of genres, each a ResultList that groups artists, albums and tracks under one name.
 * setGenres stores the Vector and builds one row per element, labelled with the name and its album
 * count. Open or selecting a row passes the genre's artists to the artist list view, Play and
 * Shuffle hand its tracks to the player, and Back returns through BackTrackStack. Row i stands for
 * element i of genres, and the selection lookups rely on that.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

public final class GenreList extends List
  implements ViewSpecProvider, ScreenInfo, CommandListener
{
  private static Command openCommand = new Command(Localizer.localize("Open"), Command.ITEM, 2);
  private static Command playGenreCommand = new Command(Localizer.localize("Play_Genre"), Command.ITEM, 2);
  private static Command shuffleGenreCommand = new Command(Localizer.localize("Shuffle_Genre"), Command.ITEM, 2);
  private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);
  private static String genresTitle = Localizer.localize("Genres");
  /**
   * Shared by every instance; setFont applies it to each row as the row is appended.
   */
  public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public Vector genres = null;

  public GenreList(Vector paramVector)
  {
    // Selecting a row of an IMPLICIT list sends SELECT_COMMAND.
    super(genresTitle, List.IMPLICIT);

    // TEXT_WRAP_OFF keeps long names on one line.
    setFitPolicy(List.TEXT_WRAP_OFF);
    setCommandListener(this);

    addCommands();

    setGenres(paramVector);
  }

  public GenreList()
  {
    super(genresTitle, List.IMPLICIT);

    setFitPolicy(List.TEXT_WRAP_OFF);
    setCommandListener(this);

    addCommands();

    // genres is still null here, so the list starts empty.
    setGenres(this.genres);
  }

  private void addCommands()
  {
    addCommand(openCommand);
    addCommand(playGenreCommand);
    addCommand(shuffleGenreCommand);
    addCommand(backCommand);
  }

  public final void setGenres(Vector paramVector)
  {
    // Rows are cleared before the field is replaced, so indices restart at 0 in step with the new
    // Vector.
    if (size() > 0)
      deleteAll();
    this.genres = paramVector;
    if (this.genres != null)
    {
      for (int i = 0; i < paramVector.size(); i++)
      {
        ResultList localResultList = (ResultList)paramVector.elementAt(i);
        int j = localResultList.artists.size();
        int k = localResultList.albums.size();
        int m = localResultList.tracks.size();

        String str1 = j == 1 ? Localizer.localize("Artist") : Localizer.localize("Artists");
        String str2 = k == 1 ? Localizer.localize("Album") : Localizer.localize("Albums");
        String str3 = m == 1 ? Localizer.localize("Track") : Localizer.localize("Tracks");

        // k == 1 picks the singular Album word and any other count, 0 included, picks Albums, so a
        // genre with 3 albums shows its name followed by 3 and the plural word in parentheses.
        append(new StringBuffer().append(Util.orDefault(localResultList.name)).append(" (").append(k).append(" ").append(str2).append(")").toString(), null);

        setFont(i, listFont);
      }

      if (size() > 0)
      {
        // The first row is selected so the commands have a target before the user moves.
        setSelectedIndex(0, true);
      }
    }
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if ((paramCommand == SELECT_COMMAND) || (paramCommand == openCommand))
    {
      // Open uses the genre's artists, while Play and Shuffle use its tracks; each does nothing if
      // the chosen Vector is null or empty.
      Vector localVector2 = getSelectedGenreItems();
      if ((localVector2 != null) && (localVector2.size() > 0))
      {
        ArtistList localAlbumListView2 = MainController.artistListView;
        localAlbumListView2.setArtists(localVector2);
        MainController.changeView(MainController.artistListView, true);
      }

    }
    else if (paramCommand == playGenreCommand)
    {
      Vector localVector1 = getSelectedGenreSongs();
      if ((localVector1 != null) && (localVector1.size() > 0))
      {
        NowPlayingCanvas.openPlayer(localVector1);
        // Play sets the pause commands; Shuffle below skips that step and calls shuffle only after
        // playTracks has loaded the tracks.
        NowPlayingCanvas.getInstance(null).setPauseCommands();
        Playback.playTracks(localVector1);
      }
    }
    else if (paramCommand == shuffleGenreCommand)
    {
      Vector localVector1 = getSelectedGenreSongs();
      if ((localVector1 != null) && (localVector1.size() > 0))
      {
        NowPlayingCanvas.openPlayer(localVector1);
        Playback.playTracks(localVector1);
        Playback.shuffle();
      }
    }
    else if (paramCommand == backCommand) {
      BackTrackStack.goBack();
    }
  }

  private ResultList getSelectedGenre()
  {
    ResultList localResultList = null;
    int i = getSelectedIndex();
    // -1 means no row and is returned as null, which the callers treat as a genre with no items.
    if (i >= 0)
    {
      localResultList = (ResultList)this.genres.elementAt(i);
    }
    return localResultList;
  }

  private Vector getSelectedGenreSongs()
  {
    Vector localObject = null;
    ResultList localResultList = getSelectedGenre();
    if (localResultList != null)
    {
      localObject = localResultList.tracks;
    }
    return localObject;
  }

  private Vector getSelectedGenreItems()
  {
    Vector localObject = null;
    ResultList localResultList = getSelectedGenre();
    if (localResultList != null)
    {
      localObject = localResultList.artists;
    }
    return localObject;
  }

  public final ViewSpec getViewSpec()
  {
    // Type 9 maps to the genre list in ViewSpec.createView.
    return new ViewSpec(9);
  }

  public final int getScreenType()
  {
    return 9;
  }

  public final void refresh()
  {
  }
}
