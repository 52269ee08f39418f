/*
 * Validates the settings form's email, password and volume, checks the account with
 * FriendsDataStore behind a progress dialog, and on success asks whether to store the password.
 * Every failure path sets the form state to 0, shows a message and ends the thread. Input errors
 * are caught before any network work starts.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class LoginThread extends Thread {
	public SettingsForm form;
	public boolean closeAfterAction;

	
	public LoginThread(SettingsForm form, boolean closeAfterAction) {
		this.form = form;
		this.closeAfterAction = closeAfterAction;
	}
	
	
	public final void run() {
		String email = form.emailField.getString();
		String password = form.passwordField.getString();
		
		if (Util.isEmpty(email) || Util.isEmpty(password)) {
			form.setState((short) 0);
			MainController.showError(Localizer.localize("Missing_Email_or_Password._Please_re-enter."));
			return;
		}
		// Volume must parse as an integer from 0 to 10; for example, 11 gets the range message and
		// abc gets the numeric one.
		int volume = 0;
		User mainUser;
		try {
			volume = Integer.parseInt(form.volumeField.getString());
			if (volume < 0 || volume > 10) {
				form.setState((short) 0);				
				Timer t = new Timer();
				TimerTask task = new MessageTimerTask(false, Localizer.localize("Volume_level_must_be_a_value_between_0_and_10"));
				t.schedule(task, 500);
				return;
			}
		}
		catch (NumberFormatException e) {
			form.setState((short) 0);
			MainController.showError(Localizer.localize("Volume_level_must_be_a_numeric_value"));
			return;
		}
		// The dialog is dismissed on each exit path below before a message or the confirm alert is
		// shown.
		ProgressDialog pDialog = new ProgressDialog(Localizer.localize("Validating_user..."), 7);
		pDialog.showWhenFree();
		User user = null;
		try {
			user = FriendsDataStore.validateUser(email, password);
		}
		catch (Throwable t) {
			// Any Throwable from the lookup lands here. If the https permission check is not 1,
			// "Connection not allowed" is shown. Otherwise any failure but a cancellation (getStatus()
			// 3) gets the connection error.
			pDialog.dismiss();
			int perm;
			String error = null;
			// When getStatus() is 3 neither branch runs, so error is still null when it is passed
			// to showError.
			if ((perm = MainController.midlet.checkPermission("javax.microedition.io.Connector.https")) != 1) {
				error = Localizer.localize("Connection_is_not_allowed");
			}
			else if (FriendsDataStore.getStatus() != 3){
				error = Localizer.localize("Connection_Error_Validating_User");
			}

			form.setState((short) 0);
			MainController.showError(error);
			return;
		}
		// A null user means the lookup matched nothing, or (getStatus() 2) the service was not reached.
		if (user == null) {
			form.setState((short) 0);
			pDialog.dismiss();
			Timer t = new Timer();
			TimerTask task = new MessageTimerTask(false, Localizer.localize(FriendsDataStore.getStatus() == 2 ? "Connection_Error_Validating_User" : "Invalid_User_Information"));
			t.schedule(task, 500);
			return;
		}
		else {
			mainUser = user;
		}			

		pDialog.dismiss();
		ConfirmAlert alert = new ConfirmAlert(Localizer.localize("Would_you_like_to_store_password_in_device_memory?"), ConfirmAlert.STORE_PASSWORD_ACTION);
		// The alert receives closeAfterAction, the form, the credentials, the parsed volume and
		// the validated user.
		alert.configure(closeAfterAction, form, email, password, volume, 5, mainUser);
		alert.waitAndShow();
	}
}
