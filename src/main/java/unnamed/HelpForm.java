package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Forma que muestra una ayuda con respecto a la aplicacion.
 * 
 */
public final class HelpForm extends Form implements CommandListener, ScreenInfo {
	public Font font = null;
	public StringItem text = new StringItem("", "");
	public Command backCommand = new Command(Localizer.localize("Back"),
			Command.BACK, 2);

	/**
	 * Carga los strings de la aplicacion y los agrega a la interfaz.
	 */
	public HelpForm() {
		super(Localizer.localize("Help"));
		if (size() > 0)
			deleteAll();
		String info = Localizer.localize("Help_Text");
		// A small plain system font is applied to the single item that holds all the help text.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		text.setText(info);
		text.setFont(font);
		this.append(text);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Listener para los comandos click en la pantalla de ayuda.
	 */
	public final void commandAction(final Command comm, final Displayable disp) {
		// Back returns through the navigator stack.
		if (comm == backCommand) {
			BackTrackStack.goBack();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void refresh() {

	}

	/**
	 * {@inheritDoc}
	 */
	public final int getScreenType() {
		// Type 22 is in the 0 to 29 range changeView shows, and is not 26 to 28, so it becomes
		// currentView.
		return 22;
	}
}
