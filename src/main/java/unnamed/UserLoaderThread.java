package unnamed;

import java.util.Vector;

/**
 * Loads information on other users related to the currently playing track.
 */
public final class UserLoaderThread extends Thread {

    /**
     * The track which is currently playing
     */
    private Track item;

    /**
     * Constructor
     * @param item  The track which is currently playing
     */
    public UserLoaderThread(Track item) {
        this.item = item;
    }

    /**
     * Method to execute in thread
     */
    public final void run() {
        try {
            // Waits a second before the progress dialog is shown.
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Display the status of the download
        ProgressDialog dialog = new ProgressDialog(Localizer
				.localize("Getting_Users..."), 2);
        dialog.showWhenFree();
        MainController.downloadImages = true;

        Vector users = null;
        try {
            users = FriendsDataStore.getWhosListening(this.item);
        } catch (Throwable e) {
            // On failure, the dialog is dismissed and setUsers is never called.
            dialog.dismiss();

            // Check if a connection is allowed
            String message = null;
            int security = MainController.midlet
                    .checkPermission("javax.microedition.io.Connector.https");
            // The connection message is shown whenever the https permission is not granted,
            // whatever getStatus() returns.
            if (security != 1) {
                // Display error and return
                message = Localizer.localize("Connection_is_not_allowed");
                MainController.showError(message);
                return;
            } else if (FriendsDataStore.getStatus() != 3) {
                // Any failure but a cancellation: display error and return
                message = Localizer.localize("Error_getting_Users!");
                MainController.showError(message);
                return;
            } else {
                // Display error and return
                message = Localizer.localize("Operation_cancelled");
                MainController.showError(message);
            }

            return;
        }

        // Check if an error occured
        if (users != null) {
        	// An empty result still reaches setUsers below, so the user list is replaced by the
        	// empty vector.
        	if(users.size() == 0) {
                dialog.dismiss();
                
        		// Check if a connection is allowed
        		String message = null;
        		int security = MainController.midlet
        		.checkPermission("javax.microedition.io.Connector.https");
        		if (security != 1) {
        			// Display error
        			message = Localizer.localize("Connection_is_not_allowed");
        			MainController.showError(message);
        		} else if (FriendsDataStore.getStatus() == 2) {
        			// Display error
        			message = Localizer.localize("Error_getting_Users!");
        			MainController.showError(message);
        		} else if (FriendsDataStore.getStatus() == 3) {
        			// Display error
        			message = Localizer.localize("Operation_cancelled");
        			MainController.showError(message);
        		} 
        	}
        }     

        // Set the list of users
        MainController.listenersScreen.setUsers(users);

        // Dismiss the progress dialog
        dialog.dismiss();
    }
}
