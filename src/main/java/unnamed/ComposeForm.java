package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * ComposeForm is a box for drafting a message to send as a message or email.
 */
public final class ComposeForm extends Form implements CommandListener, ScreenInfo {
    /**
     * To and Subject hold at most 64 characters, Body at most 256; a longer string passed to
     * setString makes TextField throw IllegalArgumentException.
     */
    public TextField toField =
        new TextField(Localizer.localize("To:"), "", 64, TextField.ANY);
    public TextField subjectField =
        new TextField(Localizer.localize("Subject:"), "",  64, TextField.ANY);
    public TextField bodyField =
        new TextField(Localizer.localize("Body:"), "", 256, TextField.ANY);
    public Command sendCommand =
        new Command(Localizer.localize("Send"),  Command.ITEM,   2);
    public Command clearCommand =
        new Command(Localizer.localize("Clear"), Command.ITEM, 2);
    public Command backCommand =
        new Command(Localizer.localize("Back"), Command.BACK, 2);

    /**
     * creates a new ComposeForm, adds command buttons and sets itself as their
     * listener
     */
    public ComposeForm(String to) {
        super(Localizer.localize("Compose"));
        // To is prefilled only with non-empty text; text longer than 64 characters throws here.
        if(!Util.isEmpty(to))
            toField.setString(to);
            
        if (size() > 0) {
            deleteAll();
        }

        append(toField);
        append(subjectField);
        append(bodyField);
        this.addCommand(sendCommand);
        this.addCommand(clearCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * nothing to refresh
     */
    public final void refresh() { }

    public final void clearFields() {
        toField.setString("");
        subjectField.setString("");
        bodyField.setString("");
    }

    /**
     * The form is its own listener for all three commands; other commands are ignored.
     */
    public final void commandAction(Command command, Displayable screen) {
        if (command == backCommand) {
            BackTrackStack.goBack();
        } else if (command == clearCommand) {
            clearFields();
        } else if (command == sendCommand) {
            // Each Send creates a new MessageSender from this form and replaces the one held in
            // MainController.messageSender before starting it.
            MainController.messageSender = new MessageSender(this);
        	MainController.messageSender.start();
        }
    }

    public final int getScreenType() {
        return 5;
    }
}
