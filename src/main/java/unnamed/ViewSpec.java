/*
 * Holds a view element type between 1 and 16 and turns it into a screen. The constructor rejects
 * numbers outside that range, and createView maps each type to a screen, mostly a shared instance
 * from MainController or NowPlayingCanvas.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

public final class ViewSpec
{
  public int type = 0;

  public ViewSpec(int type)
  {
    // Example: 0 and 17 throw IllegalArgumentException, while 1 and 16 are kept.
    if ((0 < type) && (type <= 16))
      this.type = type;
    else
      throw new IllegalArgumentException(new StringBuffer().append("Invalid viewElementType [").append(type).append("]").toString());
  }

  public ViewSpec(int type, int capacity)
  {
    this(type);
    new Hashtable(capacity);
  }

  //creates the screen for a view element type:
  public static Displayable createView(ViewSpec spec)
  {
    Object view;
    switch (spec.type)
    {
    case 1:
      view = MainController.albumListView;
      break;
    case 2:
      view = MainController.artistListView;
      break;
    case 3:
      // Clears the view's track and lists the playlists again, which brings back the normal
      // commands, before the view is returned.
      MainController.playlistListScreen.setOwner(null);
      MainController.playlistListScreen.setPlaylists(Playlist.loadAll());
      view = MainController.playlistListScreen;
      break;
    case 4:
      view = MainController.strandsView;
      break;
    case 6:
      view = MainController.myMusicMenu;
      break;
    case 7:
      view = MainController.discoveryScreen;
      break;
    case 8:
      view = MainController.listenersScreen;
      break;
    case 9:
      view = MainController.genreListView;
      break;
    case 10:
      view = MainController.historyList;
      break;
    case 11:
      view = MainController.friendsScreen;
      break;
    case 12:
      view = NowPlayingCanvas.getInstance(null);
      break;
    case 13:
      // Types 13 and 16 build a new screen on every call, so nothing of the previous one carries
      // over; CommunityTagsList also receives the spec.
      view = new CommunityTagsList(spec);
      break;
    case 14:
      view = MainController.messagesMenu;
      break;
    case 15: 
      view = MainController.artistRecsScreen;
      break;
    case 16:
      view = new HelpForm();
      break;
    // Type 5 passes the constructor check but ends up here, so createView throws a
    // RuntimeException for it.
    default:
      throw new RuntimeException(new StringBuffer().append("ERROR: invalid viewElementType found [").append(spec.type).append("]").toString());
    }
    return (Displayable) view;
  }
}
