/*
 * Builds the top-level menu as an implicit list of seven entries with icons, and dispatches its
 * commands. Choosing or opening an entry routes to a screen held in MainController, often seeded
 * with the active playback track. Help, about and settings open new forms, and both exit commands
 * ask for confirmation first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Main menu of the application<br>
 * 
 */
public class MainMenu extends List implements CommandListener,
		ScreenInfo {
	/**
	 * Static commands are shared by every MainMenu, and commandAction compares them by identity.
	 */
	private static Command openCommand = new Command(Localizer.localize("Open"), Command.ITEM, 2);

	private static Command helpCommand = new Command(Localizer.localize("Help"), Command.ITEM, 2);

	private static Command aboutCommand = new Command(Localizer.localize("About"), Command.ITEM, 2);

	private static Command settingsCommand = new Command(Localizer.localize("Settings"), Command.ITEM, 2);

	private static Command exitCommand = new Command(Localizer.localize("Exit"), Command.ITEM,
			2);

	/**
	 * Same label as exitCommand but of type EXIT, so the device may place it as its exit action;
	 * both open the same confirmation.
	 */
	private static Command exitBackCommand = new Command(Localizer.localize("Exit"), Command.EXIT,
			2);

	public MainMenu() {
		// Labels and icons are parallel arrays, index i of each being entry i. The switch in
		// commandAction relies on this order, from 0 for My_Music to 6 for Messages.
		super(Localizer.localize("Social_Player"), Choice.IMPLICIT, new String[] {
				Localizer.localize("My_Music"), Localizer.localize("Now_Playing"), Localizer.localize("Discovery"),
				Localizer.localize("Artists_Recs"), Localizer.localize("Who's_Listening"),
				Localizer.localize("Friends"), Localizer.localize("Messages") }, new Image[] {
				IconCache.getMyMusicIcon(), IconCache.getNowPlayingIcon(),
				IconCache.getRecommendationsIcon(), IconCache.getArtistsRecommIcon(),
				IconCache.getWhosListeningIcon(), IconCache.getCommunityIcon(),
				IconCache.getMessagesIcon() });
		this.addCommand(openCommand);
		this.addCommand(helpCommand);
		this.addCommand(aboutCommand);
		this.addCommand(settingsCommand);
		this.addCommand(exitCommand);
		this.addCommand(exitBackCommand);
		this.setCommandListener(this);
		this.setSelectedFlags(new boolean[] { false, false, false, false,
				false, false, false });
		this.setFitPolicy(Choice.TEXT_WRAP_OFF);
		this.setTicker(MainController.getTicker());
	}

	/**
	 * Handles commands issued by the user
	 * 
	 * @param cmd
	 *            Command to be handled
	 * @param d
	 *            Object that invoked the command
	 */
	public void commandAction(Command cmd, Displayable d) {
		// An IMPLICIT list fires SELECT_COMMAND when an entry is chosen; openCommand does the same
		// from the soft-key menu.
		if (cmd == javax.microedition.lcdui.List.SELECT_COMMAND
				|| cmd == openCommand) {
			switch (this.getSelectedIndex()) {
			case 0:
			  
				MainController.changeView(MainController.myMusicMenu,
						false);
				
				break;
			case 1:
				// With no active track the player opens with null, otherwise with a one-element
				// vector holding that track.
				if (Playback.getActiveTrack() == null) {
					NowPlayingCanvas.openPlayer(null);
				} else {
					Vector tracks = new Vector(1);
					tracks.addElement(Playback.getActiveTrack());
					NowPlayingCanvas.openPlayer(tracks);
				}
				break;
			case 2:	
				Track track = Playback.getActiveTrack();
				MainController.discoveryScreen.setCurrentTrack(track, false);
				break;
			case 3:
				Track t = null;

				// The assignment inside the condition keeps the track for the toArtist call.
				if ((t = Playback.getActiveTrack()) != null) {
					ArtistInfo recommObj = t.toArtist();

					MainController.artistRecsScreen.setSelectedArtist(recommObj, false);
				} else {
					MainController.artistRecsScreen.setSelectedArtist(null, false);
				}

				break;

			case 4:
				// Reuses t declared under case 3, since all cases of a switch share one scope; t
				// may be null here.
				t = Playback.getActiveTrack();
				MainController.listenersScreen
						.show(t, false);
				break;
			case 5:	
				MainController.friendsScreen.loadIfNeeded(false, false);
				break;

			case 6:
				MainController.messagesMenu.showMenu(false);
				break;
			}
		} else if (cmd == helpCommand) {
			HelpForm helpForm;
			MainController.changeView(helpForm = new HelpForm(), false);
		} else if (cmd == aboutCommand) {
			AboutScreen aboutFrm;
			MainController.changeView(aboutFrm = new AboutScreen(), false);
		} else if (cmd == settingsCommand) {
			SettingsForm settingsFrm;
			MainController.changeView(settingsFrm = new SettingsForm(), false);
		} else if (cmd == exitCommand || cmd == exitBackCommand) {
			ConfirmAlert alrtExit = new ConfirmAlert(Localizer.localize("Exit_Social_Player?"),
					ConfirmAlert.EXIT_ACTION);

			alrtExit.waitAndShow();
		}
	}

	/**
	 * MessagesMenu checks the current view's type against its own 11, and 10 marks this menu.
	 */
	public int getScreenType() {
		return 10;
	}

	public void refresh() {
	}
}
