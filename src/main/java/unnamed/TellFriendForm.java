/*
 * Collects a phone number and, on Share, starts a ShareAppThread with the text as entered and
 * stores the thread in MainController. Clear empties the field, and Back returns through
 * BackTrackStack.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TellFriendForm extends Form implements CommandListener, ScreenInfo {
	
	
	public static final Command shareCommand = new Command(Localizer.localize("Share"), Command.ITEM, 2);
	public static final Command clearCommand = new Command(Localizer.localize("Clear"), Command.ITEM, 2);
	public static final Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);
	
	/**
	 * PHONENUMBER limits input to phone number characters, up to 128 of them.
	 */
	public TextField phoneField = new TextField(Localizer.localize("Phone_number"), "", 128, TextField.PHONENUMBER);
	
	public TellFriendForm() {
		super(Localizer.localize("Tell_a_friend"));
				
		clearField();		
		append(phoneField);
		
		addCommand(shareCommand);
		addCommand(clearCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	private void clearField() {
		phoneField.setString("");
	}
		
	
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			BackTrackStack.goBack();
		}
		else if (c == clearCommand) {
			this.clearField();
		}
		else if (c == shareCommand) {
			// The string is read when Share is pressed, so an empty number is still passed to the
			// thread.
			MainController.shareAppThread = new ShareAppThread(phoneField.getString());
			MainController.shareAppThread.start();
		}
	}


	public final int getScreenType() {
		return 25;
	}


	public final void refresh() {
		
	}
	
}
