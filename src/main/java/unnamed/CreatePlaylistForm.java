/*
 * Collects a playlist name and creates the playlist if the name is new, reporting each outcome
 * through a delayed MessageTimerTask on a fresh Timer. On success it reloads every playlist into
 * MainController.playlistListScreen and goes back to the previous screen before the message fires.
 * Clear empties the name, and Back leaves without creating anything.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class CreatePlaylistForm extends Form implements CommandListener, ScreenInfo {

	private TextField nameField = new TextField(Localizer.localize("Playlist_name:"), "", 32, TextField.ANY);
	
	public Command createCommand = new Command(Localizer.localize("Create"), Command.ITEM, 2);
	public Command clearCommand = new Command(Localizer.localize("Clear"), Command.ITEM, 2);
	public Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 1);
	
	public CreatePlaylistForm() {
		super(Localizer.localize("Social_Player"));
		
		rebuildForm();
		
		addCommand(createCommand);
		addCommand(clearCommand);
		addCommand(backCommand);
		this.setCommandListener(this);
	}
	
	/**
	 * Deleting first leaves the form holding exactly the prompt text and the field, whatever it
	 * held before.
	 */
	private void rebuildForm() {
		if (this.size() > 0)
			this.deleteAll();
		this.append(Localizer.localize("Please_input_the_name_of_the_playlist_to_be_created"));
		this.append(nameField);
	}

	private void clearName() {
		nameField.setString("");
	}
	
	
	public final void commandAction(Command c, Displayable d) {
		if (c == createCommand) {
			Timer t = new Timer();
			TimerTask task = null;
			String name = nameField.getString();
			// An empty name never reaches Playlist.exists, and its error appears after 1000 ms.
			if (Util.isEmpty(name)) {
				task = new MessageTimerTask(false, Localizer.localize("Please_input_a_valid_playlist_name"));
				t.schedule(task, 1000);
			}
			else {
				if (!Playlist.exists(name)) {
					task = null;
					// The new object is not kept. The playlist screen's list is then refilled from
					// Playlist.loadAll().
					new Playlist(name, null, true, 1);
					String message = Localizer.localize("Playlist_created_correctly");
					MainController.playlistListScreen.setPlaylists(Playlist.loadAll());
					BackTrackStack.goBack();
					task = new MessageTimerTask(true, message);
					// The success message is scheduled 500 ms after going back, not while this
					// form is still shown.
					t.schedule(task, 500);
					return;
				}
				else {
					// A name already in use leaves the form and field unchanged, so the user can
					// edit it and press Create again.
					task = new MessageTimerTask(false, Localizer.localize("The_playlist_name_already_exists"));
					t.schedule(task, 1000);
				}
			}
		}
		else if (c == clearCommand) {
			clearName();
		}
		else if (c == backCommand) {
			BackTrackStack.goBack();
		}
	}


	public final int getScreenType() {
		return 6;
	}


	public final void refresh() {
		
	}

	
}
