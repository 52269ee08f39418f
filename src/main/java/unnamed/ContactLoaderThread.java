package unnamed;

import java.util.Vector;

/**
 * Class to perform the loading of server contacts
 *
 */
public final  class ContactLoaderThread extends Thread {

	/**
	 * Offset of the first user to load; values above zero append to the users already shown.
	 */
	private int offset;
	
	public ContactLoaderThread(int offset) {
		
		this.offset = offset;
		
	}
	
	/**
	 * Get contacts from datastore.
	 */
	public final  void run() {
		
		// Short delay before loading
		try {
			
			// Waits two seconds before showing the progress dialog.
			Thread.sleep(2000);
			
		} catch (InterruptedException e) {}
		
		// Show progress dialog
		ProgressDialog loadingDialog = new ProgressDialog(Localizer.localize("Getting_Contacts..."), 6);
		loadingDialog.showWhenFree();
		
		// Set so the next history list that gets entries downloads cover images.
		MainController.downloadImages = true;
		
		Vector contacts = null;
		
		try {
			
			contacts = FriendsDataStore.getUserRelations(offset);
			
		} catch (Throwable t) {
			
			loadingDialog.dismiss();
			
			String errorMsg = null;
			
			// An error is shown only for a denied permission or a getStatus() of 2 or 3; other cases
			// return silently with the dialog dismissed.
			int connStatus = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");	
			
			if (connStatus != 1) {
				
				errorMsg = Localizer.localize("Connection_is_not_allowed");
				
				MainController.showError(errorMsg);
				
				return;
				
			} else {
				
				if (FriendsDataStore.getStatus() == 2) {
					
					errorMsg = Localizer.localize("Error_Getting_Contacts");
					
					MainController.showError(errorMsg);
					
					return;
					
				}else if (FriendsDataStore.getStatus() == 3) {
					
					errorMsg = Localizer.localize("Operation_cancelled");
					
					MainController.showError(errorMsg);
					
					return;
					
				}				
				
			}
			
			return;
			
		}
		
		// An empty page after a failed request shows its error; an empty page the service gave, like
		// a null result, reaches setUsers or appendUsers.
		if (contacts != null && contacts.size() == 0) {
			
			String errorMsg = null;
			
			int connStatus = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");	
			
			if (connStatus != 1) {
				
				errorMsg = Localizer.localize("Connection_is_not_allowed");
				
				loadingDialog.dismiss();
				MainController.showError(errorMsg);
				
				return;
				
			} else {
				
				if (FriendsDataStore.getStatus() == 2) {
					
					errorMsg = Localizer.localize("Error_Getting_Contacts");
					
					loadingDialog.dismiss();
					MainController.showError(errorMsg);
					
					return;
					
				}else if (FriendsDataStore.getStatus() == 3) {
					
					errorMsg = Localizer.localize("Operation_cancelled");
					
					loadingDialog.dismiss();
					MainController.showError(errorMsg);
					
					return;
					
				}				
				
			}
			
		}
		
		// Offsets above zero append to the shown users; zero or below replaces them.
		if (offset > 0) {
			
			MainController.friendsScreen.appendUsers(contacts);
			
		} else {
			
			MainController.friendsScreen.setUsers(contacts);
			
		}
		
		// The list changes while the dialog still covers it: MicroEmulator's event thread dies
		// when the commands of the screen it is showing change at the same time.
		loadingDialog.dismiss();
		
	}
	
}
