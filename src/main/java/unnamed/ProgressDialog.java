package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

/**
 *
 * Modal progress dialog used throughout the UI to inform the user of ongoing
 * processing.
 *
 */
public final class ProgressDialog extends Alert
  implements CommandListener, ScreenInfo
{
  /**
   * Activity gauge shown in this dialog.
   */
  public Gauge progressGauge = null;
  /**
   * Command for canceling a modal dialog that can be canceled by the user.
   */
  public Command cancelCommand = null;

  private int dialogType;
  private boolean hasCancel;
  public Displayable previousScreen;
  private boolean dismissed;

  /**
   * Constructor. Sets up the modal dialog.
   *
   * @param titleString
   *          A string describing the action behind the dialog.
   * @param dlgType
   *          The kind of modal dialog.
   */
  public ProgressDialog(String titleString, int dlgType)
  {
    // MainController.currentView must be a Displayable. Its title is used until showWhenFree takes the
    // title of the screen behind.
    super(((Displayable) MainController.currentView).getTitle(), titleString, null, null);

    //set up activity gauge:
    this.progressGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
    // Only dialogs without Cancel get a finite timeout below.
    setTimeout(Alert.FOREVER);
    try {
      setIndicator(this.progressGauge);
    } catch (IllegalArgumentException hostRefusesIndicators) {
      // MicroEmulator 2.0.4 refuses every gauge as an alert indicator; the dialog goes without.
    }

    //add command to cancel this dialog:
    this.cancelCommand = new Command(Localizer.localize("Cancel"), Command.CANCEL, 2);
    setCommandListener(this);

    //decide whether this dialog should be cancelable and how long it should be shown:
    int showTime = 0;
    // Type 3 falls through into the Cancel group. Types 0 and 4 close after 600000 ms (10
    // minutes), and the last group closes after 60000 ms (1 minute). A type that is not listed
    // leaves showTime at 0, which setTimeout rejects with IllegalArgumentException.
    switch (dlgType)
    {
    case 3:
      showTime = 250000;
    case 1:
    case 2:
    case 5:
    case 6:
    case 10:
    case 13:
    case 15:
      this.hasCancel = true;
      break;
    case 0:
    case 4:
      showTime = 600000;
      this.hasCancel = false;
      break;
    case 7:
    case 8:
    case 16:
    case 9:
    case 11:
    case 12:
    case 14:
      showTime = 60000;
      this.hasCancel = false;
    }

    if (this.hasCancel)
    {
      addCommand(this.cancelCommand);
    }
    else {
      setTimeout(showTime);
    }

    this.dialogType = dlgType;
    this.dismissed = false;
  }

  /**
   * Show this dialog to the user once there are no dialogs in front of it.
   */
  public final void showWhenFree()
  {
    //while a dialog is still being displayed, sleep once per second until screen is free:
    while ((MainController.display.getCurrent() instanceof Alert))
    {
      // Blocks the calling thread, one second at a time, while any Alert is showing. Waiting first
      // keeps previousScreen from being another Alert.
      try
      {
        Thread.sleep(1000L);
      } catch (InterruptedException localInterruptedException) {
      }
    }
    this.previousScreen = MainController.display.getCurrent();
    if(this.previousScreen != null) this.setTitle(previousScreen.getTitle());
    this.dismissed = false;
    MainController.changeView(this, false);
  }
  /**
   * Removes this dialog and goes back to the original screen.
   */
  public final void dismiss() {
    // Guards against a second call changing the view again.
    if (!this.dismissed) {
      this.dismissed = true;
      // Set directly: a dialog dismissed before the display shows it (setCurrent is deferred)
      // still has previousScreen as getCurrent, and changeView would skip that screen.
      MainController.display.setCurrent(previousScreen);
    }
  }

  public final void commandAction(Command cmd, Displayable d)
  {
    Log.logLine(new StringBuffer().append("commandAction: ").append(d.toString()).toString());
    if (cmd == cancelCommand)
    {
      // Cancelable types close the data store and return to the previous screen. Type 3 only stops
      // streaming, and the remaining types do nothing.
      switch (this.dialogType)
      {
      case 1:
      case 2:
      case 5:
      case 6:
       case 10:
      case 13:
      case 15:
        FriendsDataStore.close();
        MainController.changeView((ScreenInfo)previousScreen, false);
        break;
      case 3:
        Log.logLine("Cancel in ModalDialog: STREAMINGCLIP_DIALOG ");
        MainController.audioPlayer.stopStreaming();
        break;
      case 0:
      case 4:
      case 7:
      case 8:
      case 9:
      case 11:
      case 12:
      case 14:
      }
    }
    
  }

  public final int getScreenType()
  {
    return 26;
  }

  public final void refresh() {
  }
}
