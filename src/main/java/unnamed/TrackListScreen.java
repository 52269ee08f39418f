/*
 * Shows a list of tracks whose row i is always element i of the tracks Vector, so commandAction
 * can turn the selected row index straight into a track. setTracks rebuilds both the rows and the
 * command set whenever the content changes, and commandAction sends each command on to playback,
 * the playlist screen or a confirm alert. The six commands are static, so every instance shares
 * them and commandAction tells them apart by identity.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

/**
 * Lists tracks: the whole library, an album's or a playlist's. Row i always shows
 * tracks.elementAt(i).
 */
public final class TrackListScreen extends List
  implements ViewSpecProvider, ScreenInfo, CommandListener
{
  /**
   * Created once per class and compared with == in commandAction, so a new Command with the same
   * label would not match.
   */
  private static Command playCommand = new Command(Localizer.localize("Play"), Command.ITEM, 2);
  private static Command shuffleCommand = new Command(Localizer.localize("Shuffle"), Command.ITEM, 2);
  private static Command addToPlaylistCommand = new Command(Localizer.localize("Add_to_Playlist"), Command.ITEM, 2);
  private static Command removeCommand = new Command(Localizer.localize("Remove_from_Library"), Command.ITEM, 2);
  private static Command nowPlayingCommand = new Command(Localizer.localize("Now_Playing"), Command.ITEM, 2);
  private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);
  private static String tracksTitle = Localizer.localize("Tracks");
  public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Null until setTracks runs; commandAction indexes it with the selected row, so rows and
   * elements must stay in step.
   */
  public Vector tracks = null;

  public TrackListScreen()
  {
    // IMPLICIT makes choosing a row fire SELECT_COMMAND, which commandAction handles the same way
    // as Play.
    super(tracksTitle, Choice.IMPLICIT);
    setFitPolicy(Choice.TEXT_WRAP_OFF);
    setCommandListener(this);
  }

  public TrackListScreen(Vector tracks)
  {
    this();
    // An empty title falls back to the Tracks title, and false means Remove is offered.
    setTracks(tracks, "", false);
  }

  /**
   * An empty title shows "Tracks". A part of the library (an album, a playlist) is not removed
   * from here: only the library's own list offers Remove.
   */
  public final void setTracks(Vector tracks, String title, boolean partOfLibrary)
  {
    // Rows are cleared before the new Vector is stored, so no old row can sit at an index of the
    // new tracks.
    if (size() > 0) {
      deleteAll();
    }
    this.tracks = tracks;
    setTitle(Util.isEmpty(title) ? tracksTitle : title);
    // All six commands are taken off and added back, so content shown earlier leaves no stale
    // command and the menu order stays fixed.
    removeCommand(playCommand);
    removeCommand(shuffleCommand);
    removeCommand(addToPlaylistCommand);
    removeCommand(removeCommand);
    removeCommand(nowPlayingCommand);
    removeCommand(backCommand);
    if (tracks != null && tracks.size() > 0)
    {
      for (int i = 0; i < tracks.size(); i++)
      {
        Track track = (Track) tracks.elementAt(i);
        append(Util.orDefault(track.name), IconCache.getSongIcon());
        setFont(i, listFont);
      }
      // Selecting row 0 means getSelectedIndex is not -1 while the list has rows; an empty or null
      // list gets only Now Playing and Back.
      setSelectedIndex(0, true);
      addCommand(playCommand);
      addCommand(shuffleCommand);
      addCommand(addToPlaylistCommand);
      if (!partOfLibrary) {
        addCommand(removeCommand);
      }
    }
    addCommand(nowPlayingCommand);
    addCommand(backCommand);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // Back and Now Playing need no row, which is why they are tested before the guard for selected
    // < 0.
    int selected = getSelectedIndex();
    if (command == backCommand) {
      BackTrackStack.goBack();
    } else if (command == nowPlayingCommand) {
      MainController.changeView(NowPlayingCanvas.getInstance(null), true);
    } else if (selected < 0) {
      return;
    } else if (command == SELECT_COMMAND || command == playCommand) {
      // The list plays from the chosen track on, then wraps round to the tracks before it.
      Vector queue = new Vector(tracks.size());
      // Example: 5 tracks with row 3 selected give the queue 3, 4, 0, 1, 2.
      for (int i = 0; i < tracks.size(); i++) {
        queue.addElement(tracks.elementAt((selected + i) % tracks.size()));
      }
      NowPlayingCanvas.openPlayer(queue);
      Playback.playTracks(queue);
    } else if (command == shuffleCommand) {
      NowPlayingCanvas.openPlayer(tracks);
      Playback.playTracks(tracks);
      Playback.shuffle();
    } else if (command == addToPlaylistCommand) {
      // The owner is set before setPlaylists, the same order ViewSpec.createView uses when it
      // clears the owner.
      MainController.playlistListScreen.setOwner((Track) tracks.elementAt(selected));
      MainController.playlistListScreen.setPlaylists(Playlist.loadAll());
      MainController.changeView(MainController.playlistListScreen, true);
    } else if (command == removeCommand) {
      ConfirmAlert confirm = new ConfirmAlert(Localizer.localize("Would_you_like_to_remove_this_track_from_the_library?"), ConfirmAlert.REMOVE_TRACK_ACTION);
      // The alert is given the track together with its row index.
      confirm.setPlayback((Track) tracks.elementAt(selected), selected);
      confirm.waitAndShow();
    }
  }

  public final ViewSpec getViewSpec()
  {
    // Type 4 makes ViewSpec.createView return MainController.strandsView, not this instance.
    return new ViewSpec(4);
  }

  public final int getScreenType()
  {
    return 7;
  }

  public final void refresh()
  {
  }
}
