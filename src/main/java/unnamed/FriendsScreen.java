package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Row i always shows users.elementAt(i), and commandAction relies on that match.
 */
public final class FriendsScreen extends List implements CommandListener, ViewSpecProvider, ScreenInfo {

	/** Command to view user profile */
	private static Command viewProfileCommand = new Command(Localizer.localize("View_User_Profile"),
			Command.SCREEN, 2);

	/** Command to load more friends */
	private static Command moreFriendsCommand = new Command(Localizer.localize("More_Friends"), Command.SCREEN, 2);

	/** Command to refresh friend list */
	private static Command refreshCommand = new Command(Localizer.localize("Refresh"), Command.SCREEN, 2);

	/** Command to show the now playing screen */
	private static Command nowPlayingCommand = new Command(Localizer.localize("Now_Playing"), Command.SCREEN, 2);

	/** Command to send message to user */
	private static Command sendMessageCommand = new Command(Localizer.localize("Send_Message_To_User"), Command.SCREEN,
			2);

	/** Command to add user to friend list */
	private static Command addFriendCommand = new Command(Localizer.localize("Add_Friend"), Command.SCREEN, 2);

	/** Command to delete friend */
	private static Command deleteFriendCommand = new Command(Localizer.localize("Delete_Friend"), Command.SCREEN, 2);

	/** Command to tell a friend about the application */
	private static Command tellFriendCommand = new Command(Localizer.localize("Tell_a_Friend"), Command.SCREEN, 2);

	/** Command to open settings */
	private static Command settingsCommand = new Command(Localizer.localize("Settings"), Command.SCREEN, 2);

	/** Command to exit application */
	private static Command exitCommand = new Command(Localizer.localize("Exit"), Command.SCREEN, 2);

	/** Command to return to previous view */
	private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

	/** Default font for list items */
	public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/** Vector holding information about friends */
	private Vector users = null;

	/**
	 * Sets properties for friends screen
	 */
	public FriendsScreen() {
		super(Localizer.localize("Friends"), List.IMPLICIT, new String[] {}, new Image[] {});

		showDefaultCommands();

		setCommandListener(this);
		setFitPolicy(List.TEXT_WRAP_OFF);

		// users stays null until setUsers runs. With no rows, getSelectedIndex returns -1, so
		// commandAction never reads it.
		users = null;
		setTicker(MainController.getTicker());
	}

	/**
	 * Shows commands on options menu that is limited functionality
	 */
	private void showLimitedCommands() {
		// first prepare by clearing menu
		removeCommand(viewProfileCommand);
		removeCommand(moreFriendsCommand);
		removeCommand(refreshCommand);
		removeCommand(nowPlayingCommand);
		removeCommand(sendMessageCommand);
		removeCommand(addFriendCommand);
		removeCommand(deleteFriendCommand);
		removeCommand(tellFriendCommand);
		removeCommand(settingsCommand);
		removeCommand(exitCommand);
		removeCommand(backCommand);

		// show commands
		addCommand(nowPlayingCommand);
		addCommand(tellFriendCommand);
		addCommand(settingsCommand);
		addCommand(exitCommand);
		addCommand(backCommand);
	}

	/**
	 * Shows default commands on options menu
	 */
	private void showDefaultCommands() {
		// clear menu
		removeCommand(viewProfileCommand);
		removeCommand(moreFriendsCommand);
		removeCommand(refreshCommand);
		removeCommand(nowPlayingCommand);
		removeCommand(sendMessageCommand);
		removeCommand(addFriendCommand);
		removeCommand(deleteFriendCommand);
		removeCommand(tellFriendCommand);
		removeCommand(settingsCommand);
		removeCommand(exitCommand);
		removeCommand(backCommand);

		// restore default commands
		addCommand(refreshCommand);
		addCommand(nowPlayingCommand);
		addCommand(tellFriendCommand);
		addCommand(settingsCommand);
		addCommand(exitCommand);
		addCommand(backCommand);
	}

	/**
	 * Shows the screen and loads friends if the list is empty or a reload is requested
	 */
	public final void loadIfNeeded(boolean previous, boolean commit) {
		if (!previous) {
			MainController.changeView(this, true);
		} else {
			MainController.changeView(this, false);
		}

		// Loads only when the list is empty or commit is set. Without an e-mail or password
		// nothing is loaded, and only commands that need no account are shown.
		if (size() <= 0 || commit) {
			// if there are no user credentials
			if (Util.isEmpty(ApplicationData.email) || Util.isEmpty(ApplicationData.password)) {
				showLimitedCommands();
			} else { // if user details exist, load them from service
				MainController.contactLoaderThread = new ContactLoaderThread(0);
				MainController.contactLoaderThread.start();
			}
		}
	}

	/**
	 * Fills the list with the given users
	 */
	public final void setUsers(Vector users) {
		// Replaces all rows. A null vector leaves the list empty and the commands unchanged.
		if (size() > 0) {
			deleteAll();
		}

		if (users != null) {
			this.users = users;

			Vector photoUrls = new Vector();

			for (int i = 0; i < this.users.size(); i++) {
				User user = (User) this.users.elementAt(i);

				// add user name to the list
				append(Util.orDefault(user.name), IconCache.getUserIcon());

				// add the photo address to the vector of photoUrls
				photoUrls.addElement(user.photoUrl);

				// set the list item font
				setFont(i, listFont);
			}

			if (this.users.size() > 0) {
				// clear menu
				removeCommand(viewProfileCommand);
				removeCommand(moreFriendsCommand);
				removeCommand(refreshCommand);
				removeCommand(nowPlayingCommand);
				removeCommand(sendMessageCommand);
				removeCommand(addFriendCommand);
				removeCommand(deleteFriendCommand);
				removeCommand(tellFriendCommand);
				removeCommand(settingsCommand);
				removeCommand(exitCommand);
				removeCommand(backCommand);

				addCommand(viewProfileCommand);

				// More than recommendationLimit entries means another page exists. The extra last
				// entry is dropped from users, photoUrls and the list together, keeping indices
				// aligned. With a limit of 10 and 11 users, 10 rows show and More Friends is
				// offered.
				if (users.size() > ApplicationData.recommendationLimit) {
					addCommand(moreFriendsCommand);

					this.users.removeElementAt(this.users.size() - 1);
					photoUrls.removeElementAt(photoUrls.size() - 1);
					delete(size() - 1);
				}

				addCommand(refreshCommand);
				addCommand(nowPlayingCommand);
				addCommand(sendMessageCommand);
				addCommand(addFriendCommand);
				addCommand(deleteFriendCommand);
				addCommand(tellFriendCommand);
				addCommand(settingsCommand);
				addCommand(exitCommand);
				addCommand(backCommand);

				if (size() > 0) {
					setSelectedIndex(0, true);
				}

				// Images are only fetched while MainController.downloadImages is set; refresh clears it.
				if (MainController.downloadImages) {
					MainController.imageDownloadThread = new ImageDownloadThread(this, photoUrls, 0, false);
					MainController.imageDownloadThread.start();
				}
			} else {
				showDefaultCommands();
			}
		}
	}

	/**
	 * Appends more users complementing setUsers.
	 */
	public final void appendUsers(Vector users) {
		// Expects setUsers to have run first, since this.users is read directly.
		if (users != null) {
			if (users.size() <= ApplicationData.recommendationLimit) {
				removeCommand(moreFriendsCommand);
			}

			// Index of the first appended row, passed along with the photoUrls of the new rows.
			int offset = this.users.size();

			// photoUrls are used to retrieve user images
			Vector photoUrls = new Vector();

			for (int i = 0; i < users.size(); i++) {
				User user = (User) users.elementAt(i);

				append(Util.orDefault(user.name), IconCache.getUserIcon());
				photoUrls.addElement(user.photoUrl);

				this.users.addElement(user);
				setFont(offset + i, listFont);
			}

			if (users.size() > 0) {
				if (size() > 0) {
					setSelectedIndex(0, true);
				}

				// Same extra-entry rule as setUsers: the last entry only signals a further page.
				if (users.size() > ApplicationData.recommendationLimit) {
					this.users.removeElementAt(this.users.size() - 1);

					photoUrls.removeElementAt(photoUrls.size() - 1);
					delete(size() - 1);
				} else {
					removeCommand(moreFriendsCommand);
				}

				if (MainController.downloadImages) {
					MainController.imageDownloadThread = new ImageDownloadThread(this, photoUrls, offset, false);
					MainController.imageDownloadThread.start();
				}
			}
		}
	}

	/**
	 * refreshes friends list
	 */
	public static void refreshFriends() {
		// Static so the timer task can call it. It always restarts from offset 0 and replaces
		// MainController.contactLoaderThread.
		MainController.contactLoaderThread = new ContactLoaderThread(0);
		MainController.contactLoaderThread.start();
	}

	/**
	 * loads more friends
	 */
	private void loadMoreFriends() {
		// The offset is the number of users kept, so with 10 shown the next load starts at 10.
		MainController.contactLoaderThread = new ContactLoaderThread(this.users.size());
		MainController.contactLoaderThread.start();
	}

	/**
	 * Handles menu commands and list selection
	 */
	public final void commandAction(Command command, Displayable screen) {
		// SELECT_COMMAND is the implicit list's selection and is handled like View Profile. Empty
		// or missing URLs are ignored.
		if (command == viewProfileCommand || command == List.SELECT_COMMAND) {
			int selected = getSelectedIndex();

			if (selected != -1) {
				User user = (User) users.elementAt(selected);

				if (user != null) {
					String url = user.url;

					if (url != null && !url.equals("")) {
						MainController.openUrl(url);
					}
				}
			}
		} else if (command == moreFriendsCommand) {
			loadMoreFriends();
		} else if (command == refreshCommand) {
			refreshFriends();
		} else if (command == nowPlayingCommand) {
			NowPlayingCanvas screen2 = NowPlayingCanvas.getInstance(null);

			MainController.changeView(screen2, true);
		} else if (command == sendMessageCommand) {
			int u = getSelectedIndex();
			User user = (u == -1) ? null : (User) users.elementAt(u);

			if (user == null) {
				MainController.showError(Localizer.localize("There_is_not_any_user_selected"));
			} else if (user != null) {
				ComposeForm sendForm = new ComposeForm(user.name);

				MainController.changeView(sendForm, true);
			}
		} else if (command == addFriendCommand) {
			AddContactForm addFriendForm = new AddContactForm();

			MainController.changeView(addFriendForm, true);
		} else if (command == deleteFriendCommand) {
			int u = getSelectedIndex();
			User user = (u == -1) ? null : (User) users.elementAt(u);

			if (user == null) {
				MainController.showError(Localizer.localize("There_is_not_any_user_selected"));
			} else {
				ConfirmAlert confirmDelete = new ConfirmAlert(Localizer
						.localize("Would_you_like_to_delete_this_contact?"), ConfirmAlert.DELETE_CONTACT_ACTION);

				// The selected user is stored on the alert for use once the deletion is confirmed.
				confirmDelete.contactToDelete = user;
				confirmDelete.waitAndShow();
			}
		} else if (command == tellFriendCommand) {
			TellFriendForm emailForm = new TellFriendForm();

			MainController.changeView(emailForm, true);
		} else if (command == settingsCommand) {
			SettingsForm settingsForm = new SettingsForm();

			MainController.changeView(settingsForm, true);
		} else if (command == exitCommand) {
			ConfirmAlert confirmExit = new ConfirmAlert(Localizer.localize("Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);

			confirmExit.waitAndShow();
		} else if (command == backCommand) {
			BackTrackStack.goBack();
		}
	}

	public final ViewSpec getViewSpec() {
		return new ViewSpec(11);
	}

	public final int getScreenType() {
		return 4;
	}

	/**
	 * Clearing downloadImages stops later setUsers and appendUsers calls from starting image downloads.
	 */
	public final void refresh() {
		MainController.downloadImages = false;
	}
}
