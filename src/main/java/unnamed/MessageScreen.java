/*
 * Shows one message as its sender, title and body, separated by thin spacers, with Back returning
 * to the shared messages menu through MainController.changeView. The text is copied into the items
 * once, in the constructor. refresh does nothing, so the screen never updates after that.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Read-only view of one message: its sender, title and body, with only a Back command.
 */
public final class MessageScreen extends Form implements CommandListener, ScreenInfo {

    public StringItem senderItem = new StringItem(Localizer.localize("From:"), "");
    public StringItem titleItem = new StringItem(Localizer.localize("Subject:"), "");
    public StringItem bodyItem = new StringItem("", "");
    public Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

    public MessageScreen(Message message) {
        super(Localizer.localize("Message"));

        // Only the sender goes through Util.orDefault. The title and body are set exactly as they
        // are.
        senderItem.setText(Util.orDefault(message.sender));
        titleItem.setText(message.title);
        bodyItem.setText(message.body);

        append(senderItem);
        // Each spacer is as wide as the form and 3 pixels high.
        append(new Spacer(getWidth(), 3));
        append(titleItem);
        append(new Spacer(getWidth(), 3));
        append(bodyItem);

        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable display) {
        if (cmd == backCommand) {
            // Back goes directly to MainController.messagesMenu instead of through BackTrackStack.
            MainController.changeView(MainController.messagesMenu, false);
        }
    }

    public final int getScreenType() {
        return 17;
    }

    public final void refresh() {
    }
}
