/*
 * Shows a one-field form for entering an alias or email address and starts a contact lookup on a
 * background thread. Back returns through BackTrackStack, Clear empties the field, and Add passes
 * the whole form to a new AddContactThread, which is stored in MainController.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AddContactForm extends Form implements CommandListener, ScreenInfo {

	/**
	 * The commands are static, so every instance of this form shares the same three Command
	 * objects.
	 */
	public static final Command addCommand = new Command(Localizer.localize("Add"), Command.ITEM, 2);
	public static final Command clearCommand = new Command(Localizer.localize("Clear"), Command.ITEM, 2);
	public static final Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);
	
	public TextField aliasField = new TextField(Localizer.localize("Alias/Email"), "", 128, TextField.ANY);
	
	public AddContactForm() {
		super(Localizer.localize("Add_Contact"));
				
		clearField();		
		append(aliasField);
		
		addCommand(addCommand);
		addCommand(clearCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public final void clearField() {
		aliasField.setString("");
	}
		
	
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			BackTrackStack.goBack();
		}
		else if (c == clearCommand) {
			this.clearField();
		}
		else if (c == addCommand) {
			// Each press replaces MainController.addContactThread with a new thread, and an
			// earlier thread is not stopped here.
			MainController.addContactThread = new AddContactThread(this);
			MainController.addContactThread.start();
		}
	}


	public final int getScreenType() {
		return 1;
	}


	public final void refresh() {
		
	}
	
}
