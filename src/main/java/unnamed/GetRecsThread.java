/*
 * Fetches tracks recommended for a given track on a background thread and hands them to the
 * discovery screen. It waits a second, shows a progress dialog, sets
 * MainController.downloadImages, and calls FriendsDataStore.getRecommendedTracks. If that call
 * throws, it shows an error based on the https permission and the store's status, then stops.
 * Otherwise the list goes to setTracks, even when it is empty or null, and the dialog is
 * dismissed.
 */
package unnamed;

import java.util.Vector;

public final class GetRecsThread extends Thread {
    
    private Track track;
    
    public GetRecsThread (Track track) {
        this.track = track;
    }
    
    public final void run() {
        
        try {
            // The one-second pause delays the request. An interrupt only prints its stack trace,
            // and the fetch still goes ahead.
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ProgressDialog progress = new ProgressDialog(Localizer.localize("Getting_Recs..."), 1);

        progress.showWhenFree();

        MainController.downloadImages = true;
        Vector trackList = null;
        try {
            trackList = FriendsDataStore.getRecommendedTracks(track);
        } catch (Throwable t) {

            // The dialog is dismissed first here because the return below skips the dismiss at the
            // end of run.
            progress.dismiss();

            String errorMsg = null;

            int internetNeeded = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");

            // Status 2 means a load error and 3 a cancel; any other status shows no message. Every
            // failure returns before setTracks.
            if (internetNeeded != 1) {

                errorMsg = Localizer.localize("Connection_is_not_allowed");
                MainController.showError(errorMsg);
            } else if (FriendsDataStore.getStatus() == 2) {

                errorMsg = Localizer.localize("Error_getting_Recs!");
                MainController.showError(errorMsg);
            } else if (FriendsDataStore.getStatus() == 3) {

                errorMsg = Localizer.localize("Operation_cancelled");
                MainController.showError(errorMsg);

            }
            return;
        }

        //No recommendations result

        if (trackList != null) {
            // An empty result shows the error, yet still reaches setTracks with the
            // empty list; a null list is passed on as well.
            if (trackList.size() == 0) {
                // On an empty result the dialog is dismissed here and then again after setTracks.
                progress.dismiss();
                String errorMsg = null;

                int internetNeeded = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");

                if (internetNeeded != 1) {

                    errorMsg = Localizer.localize("Connection_is_not_allowed");
                    MainController.showError(errorMsg);

                } else if (FriendsDataStore.getStatus() == 2) {

                    errorMsg = Localizer.localize("Error_getting_Recs!");
                    MainController.showError(errorMsg);

                } else if (FriendsDataStore.getStatus() == 3) {

                    errorMsg = Localizer.localize("Operation_cancelled");
                    MainController.showError(errorMsg);

                }

            }
        }

        MainController.discoveryScreen.setTracks(trackList);

        Log.logLine("After ThreadGettingRecs setContets");
        // Dismissed after setTracks, so the dialog stays up while the discovery screen receives
        // the list.
        progress.dismiss();

    }
}
