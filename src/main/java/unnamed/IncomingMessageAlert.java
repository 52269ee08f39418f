package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Stores an alert to notify user about new messages
 * 
 *
 */
public final  class IncomingMessageAlert extends Alert implements CommandListener, ScreenInfo {

	/**
	 * Yes command
	 */
	public Command yesCommand = null;
	
	/**
	 * No command
	 */
	public Command noCommand = null;
	
	/**
	 * Screen previously being shown by the UI
	 */
	private Displayable previousScreen;	
	
	private int unreadCount;
	
	public IncomingMessageAlert(int unreadCount) {
		
		// The title is only an initial value; showMessage replaces it with the title of the screen
		// it interrupts.
		super(((Displayable)MainController.currentView).getTitle(), "", IconCache.getQuestionIcon(), null);
		
		yesCommand = new Command(Localizer.localize("Yes"), Command.OK, 2);
		noCommand = new Command(Localizer.localize("No"), Command.CANCEL, 2);
		
		this.unreadCount = unreadCount;
		
		addCommand(yesCommand);
		addCommand(noCommand);
		setCommandListener(this);
		setTimeout(Alert.FOREVER);
		
	}
	
	/**
	 * Display an incoming message inline alert, will restore previous screen after key press
	 */
	public final  void showMessage() {

		// Wait while other alerts are shown
		while(MainController.display.getCurrent() instanceof Alert) {
			
			try {
				
				Thread.sleep(1000);
				
			} catch (InterruptedException ex) {}
			
		}
		
		// The program's own screen, not the display's current, which may be the phone's soft-key
		// Menu; restoreScreen returns to it.
		previousScreen = (Displayable) MainController.currentView;
		
		if (previousScreen != null) {
			
			setTitle(previousScreen.getTitle());
			
		}

		String message = Localizer.localize("Incoming_Message_One") + " ";
		
		// The count is written into the text, and exactly 1 picks the second text, any other value
		// the third.
		message += unreadCount + " ";
		
		if (unreadCount == 1) {
			
			message += Localizer.localize("Incoming_Message_Two");
			
		} else {

			message += Localizer.localize("Incoming_Message_Three");
			
		}
		
		setString(message);
		
		MainController.changeView(this, false);
				
	}
	
	private void restoreScreen() {

		// previousScreen must implement ScreenInfo or this cast fails.
		MainController.changeView((ScreenInfo) previousScreen, false);
				
	}	
	
	/**
	 * Restores the previous screen and opens the messages menu on yes
	 */
	public final  void commandAction(Command c, Displayable d) {
		
		// The previous screen is restored first, so a Yes ends on the messages menu.
		restoreScreen();
		
		if (c == yesCommand) {
			
			// Open messages menu
			MainController.changeView(MainController.messagesMenu, false);
			
		}
		
	}

    public final int getScreenType() {
        return 29;
    }
    
    public final void refresh(){
    	return;
    }
	
}
