package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

public final class MenuModel
{
  public int type = 0;

  /**
   * Accepts types 1 to 16 only. Zero, negative values and anything above 16 throw at once.
   */
  public MenuModel(int paramInt)
  {
    if ((0 < paramInt) && (paramInt <= 16))
      this.type = paramInt;
    else
      throw new IllegalArgumentException(new StringBuffer().append("Invalid viewElementType [").append(paramInt).append("]").toString());
  }

  public MenuModel(int paramInt1, int paramInt2)
  {
    this(paramInt1);
    new Hashtable(paramInt2);
  }

  //creates the screen for a view element type:
  public static Displayable createView(MenuModel paramMenuModel)
  {
    Object localObject = null;
    Object view;
    switch (paramMenuModel.type)
    {
    case 1:
      view = MainController.browseView;
      break;
    case 2:
      view = MainController.artistListView;
      break;
    case 3:
      // Clears the view's track before the view is returned.
      MainController.trackView.setTrack((Track) null);
      view = MainController.trackView;
      break;
    case 4:
      view = MainController.strandsView;
      break;
    case 6:
      view = MainController.playlistView;
      break;
    case 7:
      view = MainController.searchView;
      break;
    case 8:
      view = MainController.friendsView;
      break;
    case 9:
      view = MainController.genreList;
      break;
    case 10:
      view = MainController.messagesView;
      break;
    case 11:
      view = MainController.recommendationsView;
      break;
    case 12:
      view = NowPlayingCanvas.getInstance(null);
      break;
    case 13:
      view = new CommunityTagsList(paramMenuModel);
      break;
    case 14:
      view = MainController.settingsForm;
      break;
    case 15: 
      view = MainController.menuScreen;
      break;
    case 16:
      view = MainController.helpView;
      break;
    default:
      throw new RuntimeException(new StringBuffer().append("ERROR: invalid viewElementType found [").append(paramMenuModel.type).append("]").toString());
    }
    return (Displayable) view;
  }
}
