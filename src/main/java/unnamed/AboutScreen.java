/*
 * Builds a small form showing the localized application name, followed by the MIDlet-Version
 * property when it is present, and a centred image from IconCache. Its only command returns to the
 * previous screen through BackTrackStack.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Form that shows the name and version of the application.
 */
public final class AboutScreen extends Form implements CommandListener, ScreenInfo {
	public StringItem text = new StringItem("", "");
	public Command backCommand = new Command(Localizer.localize("Back"),
			Command.BACK, 2);

	public AboutScreen() {
		super(Localizer.localize("About"));
		String version = MainController.midlet.getAppProperty("MIDlet-Version");
		// With no MIDlet-Version property the text is just the name, with no trailing space.
		text.setText(Localizer.localize("Social_Player")
				+ (version == null ? "" : " " + version));
		text.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		this.append(text);
		this.append(new ImageItem("", IconCache.getPoweredIcon(),
				ImageItem.LAYOUT_CENTER, ""));
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(final Command comm, final Displayable disp) {
		if (comm == backCommand) {
			BackTrackStack.goBack();
		}
	}

	public final void refresh() {
	}

	public final int getScreenType() {
		return 19;
	}
}
