package unnamed;

import java.util.Vector;

public final class HistoryThread extends Thread {
	
	private User user;
	
	public HistoryThread(User user) {
		this.user = user;
	}

	public final void run() {
		try {
			// Waits one second before the dialog appears. An interrupt is only printed, and the
			// thread continues.
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ProgressDialog pDialog = new ProgressDialog(Localizer.localize("Searching_for_user_history"), 1);
		pDialog.showWhenFree();
		// downloadImages is set before the query, so the populate call at the end sees it set.
		MainController.downloadImages = true;
		
		Vector tracks = null;
		try {
			tracks = FriendsDataStore.getListeningHistory(user);
			// lookupTracks is skipped when getStatus() is 3.
			if (FriendsDataStore.getStatus() != 3) {
				FriendsDataStore.lookupTracks(tracks);
			}
		}
		catch (Throwable t) {
			pDialog.dismiss();
			String err = null;
			int perm;
			if ((perm = MainController.midlet.checkPermission("javax.microedition.io.Connector.https")) != 1) {
				err = Localizer.localize("Connection_is_not_allowed");
				MainController.showError(err);
				return;
			}
			else if (FriendsDataStore.getStatus() == 2){
				err = Localizer.localize("Error_getting_user_history");
				MainController.showError(err);
			}
			else if (FriendsDataStore.getStatus() == 3){
				err = Localizer.localize("Operation_cancelled");
				MainController.showError(err);
			}

			// After an exception, populate is never called. An error is shown only for the
			// permission case or a getStatus() of 2 or 3.
			return;
		}
		
		// An empty result shows an error but still falls through to populate with the empty
		// vector. A null result skips the error, and populate receives null.
		if (tracks != null &&  tracks.size() == 0) {
			pDialog.dismiss();
			String err = null;
			int perm;
			if ((perm = MainController.midlet.checkPermission("javax.microedition.io.Connector.https")) != 1) {
				err = Localizer.localize("Connection_is_not_allowed");
				MainController.showError(err);
			}
			else if (FriendsDataStore.getStatus() == 2){
				err = Localizer.localize("Error_getting_user_history");
				MainController.showError(err);
			}
			else if (FriendsDataStore.getStatus() == 3){
				err = Localizer.localize("Operation_cancelled");
				MainController.showError(err);
			}

		}
		MainController.historyList.populate(tracks);
		pDialog.dismiss();
			
	}
}
