/*
 * Shows the user's messages as an implicit list whose rows mirror a vector of Message objects, row
 * i being element i. showMenu displays the list and, when it is empty, starts a MessageLoader if
 * account credentials exist. setMessages rebuilds the rows and picks which soft-key commands
 * apply. Selecting a row opens a MessageScreen, while delete and mark-read pass the selected
 * Message to a ConfirmAlert or a MarkAsReadThread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * User Messages Menu<br>
 * 
 */
public final class MessagesMenu extends List implements CommandListener,
		ViewSpecProvider, ScreenInfo {

	/**
	 * Static commands are shared by all instances and compared by identity in commandAction.
	 */
	private static Command refreshCommand = new Command(Localizer.localize("Refresh"), Command.ITEM, 2);

	private static Command nowPlayingCommand = new Command(Localizer.localize("Now_Playing"), Command.ITEM,
			2);

	private static Command writeCommand = new Command(Localizer.localize("Write"), Command.ITEM, 2);

	private static Command deleteCommand = new Command(Localizer.localize("Delete"), Command.ITEM, 2);

	private static Command markReadCommand = new Command(Localizer.localize("Mark_As_Read"), Command.ITEM,
			2);

	private static Command settingsCommand = new Command(Localizer.localize("Settings"), Command.ITEM, 2);

	private static Command exitCommand = new Command(Localizer.localize("Exit"), Command.ITEM, 2);

	private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

	/**
	 * Small plain system font that setMessages applies to every row.
	 */
	public static Font messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/**
	 * Parallel to the list rows. setMessages builds both in the same order and removeMessage
	 * deletes from both at the same index, so an index from getSelectedIndex can look up its
	 * Message.
	 */
	private Vector messages = null;

	/**
	 * Prepares the Messages Menu<br>
	 */
	public MessagesMenu() {
		super(Localizer.localize("My_Messages"), Choice.IMPLICIT, new String[] {}, new Image[] {});

		// Base commands at start; setMessages switches to the message commands once messages
		// exist.
		this.useBaseCommands();

		this.setCommandListener(this);

		this.messages = new Vector();

		this.setFitPolicy(Choice.TEXT_WRAP_OFF);

		this.setTicker(MainController.getTicker());
	}

	/**
	 * The flag is inverted for changeView: true passes false and false passes true.
	 */
	public void showMenu(boolean dontUseBackCmd) {
		if (dontUseBackCmd) {
			MainController.changeView(this, false);
		} else {
			MainController.changeView(this, true);
		}

		// If we don't have messages, try and download data.
		if (this.size() <= 0) {
			// If we do not have an account, do not download messages...
			if (Util.isEmpty(ApplicationData.email)
					|| Util.isEmpty(ApplicationData.password)) {
				this.useNowPlayingCommands();
			} else {
				// The loader runs on its own thread and is kept in MainController.messageLoader.
				MainController.messageLoader = new MessageLoader();
				MainController.messageLoader.start();
			}
		}
	}

	/**
	 * Commands offered when messages cannot be downloaded
	 */
	private void useNowPlayingCommands() {
		// All eight are removed first, so the result does not depend on which set was active. MIDP
		// removeCommand ignores a command not on the screen. Only now playing, settings, exit and
		// back remain.
		this.removeCommand(MessagesMenu.refreshCommand);
		this.removeCommand(MessagesMenu.nowPlayingCommand);
		this.removeCommand(MessagesMenu.writeCommand);
		this.removeCommand(MessagesMenu.deleteCommand);
		this.removeCommand(MessagesMenu.markReadCommand);
		this.removeCommand(MessagesMenu.settingsCommand);
		this.removeCommand(MessagesMenu.exitCommand);
		this.removeCommand(MessagesMenu.backCommand);

		this.addCommand(MessagesMenu.nowPlayingCommand);
		this.addCommand(MessagesMenu.settingsCommand);
		this.addCommand(MessagesMenu.exitCommand);
		this.addCommand(MessagesMenu.backCommand);
	}

	/**
	 * Use base menu commands
	 */
	private void useBaseCommands() {
		// Same remove-then-add pattern, used when there are no messages: refresh and write are
		// added, but delete and mark-read are not.
		this.removeCommand(MessagesMenu.refreshCommand);
		this.removeCommand(MessagesMenu.nowPlayingCommand);
		this.removeCommand(MessagesMenu.writeCommand);
		this.removeCommand(MessagesMenu.deleteCommand);
		this.removeCommand(MessagesMenu.markReadCommand);
		this.removeCommand(MessagesMenu.settingsCommand);
		this.removeCommand(MessagesMenu.exitCommand);
		this.removeCommand(MessagesMenu.backCommand);

		this.addCommand(MessagesMenu.refreshCommand);
		this.addCommand(MessagesMenu.nowPlayingCommand);
		this.addCommand(MessagesMenu.writeCommand);
		this.addCommand(MessagesMenu.settingsCommand);
		this.addCommand(MessagesMenu.exitCommand);
		this.addCommand(MessagesMenu.backCommand);
	}

	/**
	 * Full set, used by setMessages when at least one message exists; delete and mark-read are
	 * added to the base set.
	 */
	private void useMessageCommands() {
		this.removeCommand(MessagesMenu.refreshCommand);
		this.removeCommand(MessagesMenu.nowPlayingCommand);
		this.removeCommand(MessagesMenu.writeCommand);
		this.removeCommand(MessagesMenu.deleteCommand);
		this.removeCommand(MessagesMenu.markReadCommand);
		this.removeCommand(MessagesMenu.settingsCommand);
		this.removeCommand(MessagesMenu.exitCommand);
		this.removeCommand(MessagesMenu.backCommand);

		this.addCommand(MessagesMenu.refreshCommand);
		this.addCommand(MessagesMenu.nowPlayingCommand);
		this.addCommand(MessagesMenu.writeCommand);
		this.addCommand(MessagesMenu.deleteCommand);
		this.addCommand(MessagesMenu.markReadCommand);

		this.addCommand(MessagesMenu.settingsCommand);
		this.addCommand(MessagesMenu.exitCommand);
		this.addCommand(MessagesMenu.backCommand);

	}

	/**
	 * Finds the row by message id, not by index, and deletes the Message and its row at the same
	 * index to keep both in step. The view changes to this menu only if the current screen is not
	 * already of type 11.
	 */
	public void removeMessage(int messageId) {
		Message message = null;

		for (int i = 0; i < this.messages.size(); i++) {
			message = (Message) this.messages.elementAt(i);
			if (message.id == messageId) {
				this.messages.removeElementAt(i);
				this.delete(i);

				if (MainController.currentView.getScreenType() != 11) {
					MainController.changeView(this, false);
				}
			}
		}
	}

	/**
	 * Marks the matching message read, then rebuilds every row through setMessages so its icon
	 * becomes the read icon. setMessages gets the same vector, which it keeps.
	 */
	public void markRead(int messageId) {
		Message message = null;

		for (int i = 0; i < this.messages.size(); i++) {
			message = (Message) this.messages.elementAt(i);
			if (message.id == messageId) {
				message.read = true;
				this.setMessages(this.messages);
				if (MainController.currentView.getScreenType() != 11) {
					MainController.changeView(this, false);
				}
			}
		}
	}

	/**
	 * Delete all items and set new set of messages to the message menu<br>
	 * 
	 * @param aMessages
	 *            Messages downloaded from the server
	 */
	public void setMessages(Vector aMessages) {
		// Old rows are cleared first so appended rows start at index 0, matching the vector
		// indexes that setFont uses.
		if (this.size() > 0) {
			this.deleteAll();
		}

		// A null vector leaves the list empty but keeps the old messages vector and commands.
		if (aMessages != null) {
			this.messages = aMessages;
			Message m = null;
			for (int i = 0; i < aMessages.size(); i++) {
				m = (Message) aMessages.elementAt(i);

				// Row text is sender then title; a sender "A" with title "Hi" shows as "A: Hi".
				if (m.read) {
					this.append(m.sender + ": " + m.title, IconCache.getMessageReadIcon());
				} else {
					this.append(m.sender + ": " + m.title, IconCache.getMessageUnreadIcon());
				}
				this.setFont(i, messageFont);
			}

			if (aMessages.size() > 0) {
				this.useMessageCommands();
			} else {
				this.useBaseCommands();
			}
		}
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
		if (cmd == javax.microedition.lcdui.List.SELECT_COMMAND) {
			int selectedIndex = this.getSelectedIndex();
			// Guards against no selection (-1) and against a row index past the end of the vector.
			if (selectedIndex < this.messages.size() && selectedIndex != -1) {
				Message selectedMessage = (Message) this.messages
						.elementAt(selectedIndex);
				MainController.messageScreen = new MessageScreen(selectedMessage);
				MainController.changeView(MainController.messageScreen, false);
			}
		} else if (cmd == MessagesMenu.refreshCommand) {
			// Refresh starts a new loader without the credential check that showMenu makes.
			MainController.messageLoader = new MessageLoader();
			MainController.messageLoader.start();
		} else if (cmd == MessagesMenu.nowPlayingCommand) {
			NowPlayingCanvas canvas = null;

			canvas = NowPlayingCanvas.getInstance(null);

			MainController.changeView(canvas, true);
		} else if (cmd == MessagesMenu.writeCommand) {
			ComposeForm composeMessageFrm;

			composeMessageFrm = new ComposeForm("");

			MainController.changeView(composeMessageFrm, true);
		} else if (cmd == MessagesMenu.deleteCommand) {
			int selectedIndex = this.getSelectedIndex();

			/* If no message is selected, show an error */
			if (selectedIndex >= this.messages.size() || selectedIndex == -1) {
				MainController.showError(Localizer.localize("There_is_not_any_message_selected"));

				return;
			}

			Message selectedMessage = (Message) this.messages
					.elementAt(selectedIndex);

			// The selected message goes with the alert as messageToDelete.
			ConfirmAlert alrtDelete = new ConfirmAlert(Localizer.localize("Would_you_like_to_delete_this_message?"), ConfirmAlert.DELETE_MESSAGE_ACTION);

			alrtDelete.messageToDelete = selectedMessage;

			alrtDelete.waitAndShow();

		} else if (cmd == MessagesMenu.markReadCommand) {
			int selectedIndex = this.getSelectedIndex();

			/* If no message is selected, show an error */
			if (selectedIndex >= this.messages.size() || selectedIndex == -1) {
				MainController.showError(Localizer.localize("There_is_not_any_message_selected"));

				return;
			}

			Message msg = (Message) this.messages.elementAt(selectedIndex);

			/* If message is allready read, show a message */
			if (msg.read) {
				MainController.showConfirmation(Localizer.localize("This_message_is_already_read"));

				return;
			}

			// Marking runs on a separate thread kept in MainController.markAsReadThread.
			MainController.markAsReadThread = new MarkAsReadThread(msg);
			MainController.markAsReadThread.start();
		} else if (cmd == MessagesMenu.settingsCommand) {
			SettingsForm settingsFrm = new SettingsForm();
			MainController.changeView(settingsFrm, true);
		} else if (cmd == MessagesMenu.exitCommand) {
			ConfirmAlert alrtExit = new ConfirmAlert(Localizer.localize("Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);
			alrtExit.waitAndShow();
		} else if (cmd == backCommand) {
			// Returns to the view recorded last in BackTrackStack, or to its default view when
			// that history is empty.
			BackTrackStack.goBack();
		}
	}

	/**
	 * Records this menu in the back history as view spec 14, which ViewSpec.createView rebuilds on
	 * going back.
	 */
	public ViewSpec getViewSpec() {
		return new ViewSpec(14);
	}

	public void refresh() {

	}

	/**
	 * removeMessage and markRead compare against 11 to tell whether this menu is already the
	 * current view.
	 */
	public int getScreenType() {
		return 11;
	}
}
