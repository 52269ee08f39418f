/*
 * Fetches a track's community tags on a background thread and passes them to the owning
 * CommunityTagsList while a progress dialog is shown. After a one-second pause it shows the dialog
 * and calls FriendsDataStore.getTrackTags. If that throws, or returns an empty list, it dismisses
 * the dialog and picks a message from the https permission and FriendsDataStore.getStatus(). It
 * then stops without calling setTags.
 */
package unnamed;

import java.util.Vector;

public final class TagsThread extends Thread {
	private CommunityTagsList owner;
    private Track track;

    public TagsThread(Track track,  CommunityTagsList owner) {
        this.track = track;
        this.owner = owner;
        // The track's id is read here, so a null track fails at construction rather than in run.
        Log.logLine("  ___  ___ ThreadGettingTags constructor, track.msId = " + track.id);
    }

    public final void run() {
    	try {
    		// An interrupt only cuts this pause short; the fetch still runs.
    		sleep(1000);
    	} catch (InterruptedException e) {}

    	ProgressDialog progress = new ProgressDialog(Localizer.localize("Getting_Tags"), 13);	      
        progress.showWhenFree();

        Vector tagList = null;

        try {
            // Catching Throwable means any failure, runtime errors included, ends the thread below
            // without touching owner.
            tagList = FriendsDataStore.getTrackTags(track);
        } catch (Throwable any) {
        	progress.dismiss();

            // 1 means the connection permission is granted
            int riskPermission = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
            if (riskPermission != 1) {
                MainController.showError(Localizer.localize("Connection_is_not_allowed"));
            } else {
                // A getStatus() of 2 reports an error and 3 a cancellation; any other value shows no
                // message.
                if ( (FriendsDataStore.getStatus() == 2)){
                    MainController.showError(Localizer.localize("Error_getting_Tags!"));
                } else if ((FriendsDataStore.getStatus() == 3)) {
                    MainController.showError(Localizer.localize("Operation_cancelled"));
                } 
            }
          
            return;
        }

        // An empty list returns here, so setTags receives either a non-empty list or null.
        if (tagList != null && tagList.size() == 0) {
        	progress.dismiss();

            // Same message choice as the failure branch above.
            int riskPermission = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
            if (riskPermission != 1) {
                MainController.showError(Localizer.localize("Connection_is_not_allowed"));
            } else {
                if ( (FriendsDataStore.getStatus() == 2)){
                    MainController.showError(Localizer.localize("Error_getting_Tags!"));
                } else if ((FriendsDataStore.getStatus() == 3)) {
                    MainController.showError(Localizer.localize("Operation_cancelled"));
                } 
            }

            return;
        }

        owner.setTags(tagList);
        // The dialog stays up until owner has received the tags.
        progress.dismiss();
    }
}
