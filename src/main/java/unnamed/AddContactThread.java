package unnamed;

import java.util.Timer;

/**
 * Class to perform the adding of a contact
 *
 */
public final  class AddContactThread extends Thread {
	
	/**
	 * Form to add a friend
	 */
	public AddContactForm addForm;
	
	/**
	 * User to add
	 */
	public User user;
	
	/**
	 * Constructor, adds the alias typed in the given form
	 * @param addForm
	 */
	public AddContactThread(AddContactForm addForm) {
		// Exactly one of addForm and user is set; run takes the alias from whichever is non-null.
		this.addForm = addForm;
		this.user = null;
	}
	
	/**
	 * Constructor, adds the given user
	 * @param user
	 */
	public AddContactThread(User user) {
		this.addForm = null;
		this.user = user;
	}
	
	/**
	 * Performs the actual contact adding as a background thread so the user can still do certain operations
	 */
	public final  void run() {
		
		String alias = null;
		
		if (user != null) {
			
			alias = user.name;
			
		} else {
			
			alias = addForm.aliasField.getString();
			
		}
		
		// A blank alias is rejected before any progress dialog is shown.
		if (Util.isEmpty(alias)) {
			
			MainController.showError(Localizer.localize("Blank_Alias/Email._Please_re-enter."));
			
			return;
			
		}
		
		// Show progress dialog
		ProgressDialog loadingDialog = new ProgressDialog(Localizer.localize("Adding_Contact..."), 8);
		loadingDialog.showWhenFree();
		
		try {
			
			// Get user info from server
			User usr = null;
			
			usr = FriendsDataStore.lookupUser(alias);
			
			// A null user and a userId of -1 are both reported as an invalid alias, and the form
			// is cleared if present.
			if (usr == null) { // Could not get the user
				
				if (addForm != null) {
					
					addForm.clearField();
					
				}
				
				loadingDialog.dismiss();
				
				MainController.showError(Localizer.localize("Invalid_Alias/Email._Please_re-enter"));
				
				return;
			}
			
			if (usr.id == -1) { // Invalid user
				
				if (addForm != null) {
					
					addForm.clearField();
					
				}
				
				loadingDialog.dismiss();
				
				MainController.showError(Localizer.localize("Invalid_Alias/Email._Please_re-enter"));
				
				return;
			}
			
			// Verify user is not contact already
			if (FriendsDataStore.containsUser(usr)) { // Contact is already in list
				
				loadingDialog.dismiss();
				
				Timer infoTimer = new Timer();
				
				// The dialog is dismissed first and the message follows 1000 ms later.
				MessageTimerTask infoTask = new MessageTimerTask(false, Localizer.localize("The_user_is_already_an_influence"));
				
				// Message will be shown after the given delay
				infoTimer.schedule(infoTask, 1000);
				
				if (addForm != null) {
					
					addForm.clearField();
					
				}
				
				return;
			}
			
			// Add friend
			boolean res = FriendsDataStore.addInfluence(usr);
			
			loadingDialog.dismiss();
			
			if (res) { // Friend correctly added
	
				
				Timer infoTimer = new Timer();
				
				MessageTimerTask infoTask = new MessageTimerTask(true, Localizer.localize("Friend_added_correctly"));
				
				// Message will be shown after the given delay
				infoTimer.schedule(infoTask, 1000);
				
			} else { // Could not add
				
				Timer infoTimer = new Timer();
				
				MessageTimerTask infoTask = new MessageTimerTask(false, Localizer.localize("User_not_added_correctly"));
				
				// Message will be shown after the given delay
				infoTimer.schedule(infoTask, 1000);
				
			}
			
		} catch (Throwable t) {
			
			String errorMsg = null;
			
			// checkPermission returns 1 only when allowed. Denied (0) and unknown (-1) both report
			// that the connection is not allowed.
			int connStatus = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");	
			
			if (connStatus != 1) {
				
				errorMsg = Localizer.localize("Connection_is_not_allowed");
				
			} else {
				
				// Any failure but a cancellation (getStatus() 3) gets the message.
				if (FriendsDataStore.getStatus() != 3) {
					
					errorMsg = Localizer.localize("Connection_Error_Adding_Contact");
					
				}

			}
			
			loadingDialog.dismiss();
			
			MainController.showError(errorMsg);
			
			return;
			
		}
		
		// Only the form path leaves the form by going back.
		if (user == null) {

			BackTrackStack.goBack();
			
		}
		
		// Reached after addInfluence returns either true or false; the early returns skip this refresh.
		Timer refreshTimer = new Timer();
		
		FriendsRefreshTask fst = new FriendsRefreshTask();
		  
		// Refreshes the friends list
		refreshTimer.schedule(fst, 2500);
		
	}
	
}
