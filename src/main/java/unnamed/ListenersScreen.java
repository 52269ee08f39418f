/*
 * Shows the users listening to a track in an implicit list whose commands depend on whether any
 * users are loaded. show switches to this screen and starts a UserLoaderThread only for a new
 * track. setUsers rebuilds the rows and commands together. commandAction reads the selected index
 * once, then dispatches on the command, and history and profile act only on a real selection.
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
 * Who is listening to the playing track. Row i always shows users.elementAt(i); choosing a row
 * shows that user's played history.
 */
public final class ListenersScreen extends List implements CommandListener, ViewSpecProvider, ScreenInfo {

	private static Command historyCommand = new Command(Localizer.localize("User_History"), Command.SCREEN, 2);

	private static Command viewProfileCommand = new Command(Localizer.localize("View_User_Profile"),
			Command.SCREEN, 2);

	private static Command refreshCommand = new Command(Localizer.localize("Refresh"), Command.SCREEN, 2);

	private static Command nowPlayingCommand = new Command(Localizer.localize("Now_Playing"), Command.SCREEN, 2);

	private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

	public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	private Vector users = null;

	/** The track whose listeners are shown */
	private Track track = null;

	public ListenersScreen() {
		super(Localizer.localize("Who's_Listening"), List.IMPLICIT, new String[] {}, new Image[] {});
		// Until setUsers runs, only now playing and back are offered; refresh and the per-user
		// commands appear later.
		addCommand(nowPlayingCommand);
		addCommand(backCommand);
		setCommandListener(this);
		setFitPolicy(List.TEXT_WRAP_OFF);
		setTicker(MainController.getTicker());
	}

	/**
	 * Shows the screen and loads the listeners of the track when it is another track than the one
	 * shown.
	 */
	public final void show(Track track, boolean previous) {
		// The view changes before the null check, so the screen is shown even when only an error
		// follows.
		MainController.changeView(this, !previous);
		if (track == null) {
			MainController.showError(Localizer.localize("Please_play_a_track_first"));
		} else if (this.track == null || !this.track.fileUrl.equals(track.fileUrl)) {
			this.track = track;
			MainController.userLoaderThread = new UserLoaderThread(track);
			MainController.userLoaderThread.start();
		}
	}

	/**
	 * Fills the list with the given users. A null vector leaves the list empty.
	 */
	public final void setUsers(Vector users) {
		if (size() > 0) {
			deleteAll();
		}
		this.users = users;
		// Every command is removed and re-added, so history and profile exist only while rows
		// exist, and refresh, now playing and back always come last.
		removeCommand(historyCommand);
		removeCommand(viewProfileCommand);
		removeCommand(refreshCommand);
		removeCommand(nowPlayingCommand);
		removeCommand(backCommand);
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				User user = (User) users.elementAt(i);
				append(Util.orDefault(user.name), IconCache.getUserIcon());
				setFont(i, listFont);
			}
			// Preselecting row 0 keeps getSelectedIndex from returning -1 while users are shown.
			setSelectedIndex(0, true);
			addCommand(historyCommand);
			addCommand(viewProfileCommand);
		}
		addCommand(refreshCommand);
		addCommand(nowPlayingCommand);
		addCommand(backCommand);
	}

	public final void commandAction(Command command, Displayable screen) {
		int selected = getSelectedIndex();
		if (command == backCommand) {
			BackTrackStack.goBack();
		} else if (command == nowPlayingCommand) {
			MainController.changeView(NowPlayingCanvas.getInstance(null), true);
		} else if (command == refreshCommand) {
			// Refresh reloads the stored track, not the currently playing one; with no stored
			// track it does nothing.
			if (track != null) {
				MainController.userLoaderThread = new UserLoaderThread(track);
				MainController.userLoaderThread.start();
			}
		} else if (selected != -1 && (command == historyCommand || command == List.SELECT_COMMAND)) {
			MainController.historyList.showHistory((User) users.elementAt(selected), false);
		} else if (selected != -1 && command == viewProfileCommand) {
			String url = ((User) users.elementAt(selected)).url;
			// A url that Util.isEmpty rejects opens nothing.
			if (!Util.isEmpty(url)) {
				MainController.openUrl(url);
			}
		}
	}

	public final ViewSpec getViewSpec() {
		return new ViewSpec(8);
	}

	public final int getScreenType() {
		return 16;
	}

	public final void refresh() {
	}
}
