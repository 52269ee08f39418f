package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Read-only view of one message: its sender, when it was sent and its text, with only a Back
 * command.
 */
public final class MessageScreen extends Form implements CommandListener, ScreenInfo {

    public StringItem senderItem = new StringItem(Localizer.localize("From:"), "");
    public StringItem timeItem = new StringItem(Localizer.localize("Sent:"), "");
    public StringItem textItem = new StringItem("", "");
    public Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

    public MessageScreen(Message message) {
        super(Localizer.localize("Message"));

        senderItem.setText(Util.orDefault(message.sender));
        timeItem.setText(message.timestamp);
        textItem.setText(message.text);

        append(senderItem);
        append(new Spacer(getWidth(), 3));
        append(timeItem);
        append(new Spacer(getWidth(), 3));
        append(textItem);

        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable display) {
        if (cmd == backCommand) {
            MainController.changeView(MainController.settingsScreen, false);
        }
    }

    public final int getScreenType() {
        return 17;
    }

    public final void refresh() {
    }
}
