package unnamed;

/**
 * 
 * User deletion thread
 *
 */
public final  class DeleteUserThread extends Thread {
	
	/**
	 * User to be deleted
	 */
	public User user;
	
	
	public DeleteUserThread(User user) {
		this.user = user;
	}
	
	/**
	 * Do the actual deletion of the user
	 */
	public final  void run() {
		
		// Show loading dialog
		ProgressDialog loadingDialog = new ProgressDialog(Localizer.localize("Deleting_user..."), 9);
		loadingDialog.showWhenFree();
		
		boolean res = false;
		
		try {
			
				// Deletion is carried out through removeInfluence; its boolean result decides which
				// message is shown.
				res = FriendsDataStore.removeInfluence(user);
			
		} catch (Throwable t) {
			
			// Error text depends on the permission check; any failure but a cancellation (getStatus()
			// 3) gets the connection error.
			loadingDialog.dismiss();
			
			String errorMsg = null;
			
			int connStatus = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");	
			
			if (connStatus != 1) {
				
				errorMsg = Localizer.localize("Connection_is_not_allowed");
				
			} else {
				
				if (FriendsDataStore.getStatus() != 3) {
					
					errorMsg = Localizer.localize("Connection_Error_Deleting_Contact");
					
				}
				
			}
			
			MainController.showError(errorMsg);
			
			return;
			
		}
		
		loadingDialog.dismiss();

		// Let's let the user know what happened
		if (res) {

			MainController.showConfirmation(Localizer.localize("Friend_deteted_correctly"));
		
		} else {
			
			MainController.showError(Localizer.localize("User_not_deleted_correctly"));
		
		}
		
		// Refresh user's friend list
		FriendsScreen.refreshFriends();
		
	}
	
}
