/*
 * Lets the user edit the account email, the password and the volume, all loaded from
 * ApplicationData. Save sets the state to 3 and starts a LoginThread with this form, and while the
 * state is 3 every command is ignored. Back compares the fields with the values loaded last, then
 * either asks through a ConfirmAlert whether to save or returns through BackTrackStack. Clear
 * reloads the fields and discards edits, and the other commands clear cached images or ask the
 * platform to open the registration page.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener, ScreenInfo
{
  private short state = 0;
  private boolean restored = false;
  
  //controls shown on this Form.
  public TextField emailField = new TextField(Localizer.localize("Email"), "", 128, TextField.EMAILADDR);
  public TextField passwordField = new TextField(Localizer.localize("Password"), "", 32, TextField.PASSWORD);
  /**
   * The field accepts at most 2 digits, and its initial "5" is replaced by ApplicationData.volume
   * as soon as reloadFields runs.
   */
  public TextField volumeField = new TextField(Localizer.localize("Volume_level"), "5", 2, TextField.NUMERIC);
  //buttons for performing operations on this page:
  public Command saveCommand = new Command(Localizer.localize("Save"), Command.ITEM, 2);
  public Command createAccountCommand = new Command(Localizer.localize("Create_Account"), Command.ITEM, 2);
  public Command clearTempCommand = new Command(Localizer.localize("Clear_Temp_Files"), Command.ITEM, 2);
  public Command clearCommand = new Command(Localizer.localize("Clear"), Command.ITEM, 2);
  public Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 1);
  private String savedEmail;
  private String savedPassword;

  
  /**
   * This lock is static, so every SettingsForm instance shares it for its state.
   */
  private static final Object stateLock = new Object();

  public SettingsForm()
  {
    super(Localizer.localize("Settings"));

    reloadFields();

    addCommand(this.saveCommand);
    addCommand(this.createAccountCommand);
    addCommand(clearTempCommand);
    addCommand(clearCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  public SettingsForm(short paramShort, boolean paramBoolean)
  {
    super(Localizer.localize("Settings"));

    // restored is passed on to the ConfirmAlert and to the LoginThread.
    this.restored = paramBoolean;
    reloadFields();

    addCommand(this.saveCommand);
    addCommand(this.createAccountCommand);
    addCommand(clearTempCommand);
    addCommand(clearCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
  }

  private void reloadFields()
  {
    //clear and set controls and fields:
    if (size() > 0)
    {
      // Items are removed first so that repeated reloads don't append the fields a second time.
      deleteAll();
    }
    
    this.emailField.setString(ApplicationData.email);
    append(this.emailField);

    this.passwordField.setString(ApplicationData.password);
    append(this.passwordField);
    // Back compares against these snapshots; the volume has no snapshot, so changing only the
    // volume leaves without a prompt.
    this.savedEmail = ApplicationData.email;
    this.savedPassword = ApplicationData.password;

    this.volumeField.setString(new StringBuffer().append("").append(ApplicationData.volume).toString());
    append(this.volumeField);

  }

  public final void commandAction(Command cmd, Displayable d)
  {
    // State 3, set by Save, blocks every command, so neither a second Save nor Back can act until
    // something sets the state again.
    if (getState() == 3)
    {
      return;
    }
    else if (cmd==backCommand)
    {
      String email = this.emailField.getString();
      String password = this.passwordField.getString();
      // A difference in either field is enough to ask; equal text in both skips the dialog.
      if (!email.equals(this.savedEmail) || !password.equals(this.savedPassword)) {
        ConfirmAlert saveDialog = new ConfirmAlert(Localizer.localize("Would_you_like_to_save_settings?"), ConfirmAlert.SAVE_SETTINGS_ACTION);
        saveDialog.configure(this.restored, this, email, password, 0, 0, null);
        saveDialog.waitAndShow();
      }
      else 
      {
        setState((short)1);
        BackTrackStack.goBack();
      }
    } 
    else if (cmd==saveCommand) {
      setState((short)3);
      // The new thread replaces whatever MainController.loginThread held before.
      MainController.loginThread = new LoginThread(this, this.restored);
      MainController.loginThread.start();
    } else if (cmd==clearTempCommand) {
     //clearing temp files:
      if (MainController.imageCache.clear()) MainController.showConfirmation(Localizer.localize("Temp_files_deleted"));
      else MainController.showError("You have not permissions for this operation");
    } 
    else if (cmd == createAccountCommand)
    {
      try 
      {
        MainController.midlet.platformRequest("http://m.musicservice.example/register");
      }
      catch (ConnectionNotFoundException ex)
      {
        // MIDlet.checkPermission returns 1 when allowed, 0 when denied and -1 when unknown, so
        // both 0 and -1 show the not-allowed message; only a granted permission leads to the
        // network message instead.
        int secureConnectionPermission = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
        if (secureConnectionPermission != 1)
          MainController.showError(Localizer.localize("Connection_is_not_allowed"));
        else {
          MainController.showError(Localizer.localize("Network_unavailable._Please_retry_later."));
        }
      }
    }
    else if (cmd==clearCommand) {
      reloadFields();
    }
  }

  public final short getState()
  {
    // The static lock guards reads as well as writes, so a thread other than the one that set the
    // value sees it.
    synchronized (stateLock)
    {
      return this.state;
    }
  }

  public final void setState(short paramShort)
  {
    synchronized (stateLock)
    {
      this.state = paramShort;
    }
  }

  public final int getScreenType()
  {
    // The screen type changeView compares; ViewSpec's view 14 is MessagesMenu, not this form.
    return 14;
  }

  public final void refresh() {
  }
}
