package unnamed;

import java.util.Vector;

/**
 * Fetches artist recommendations off the UI thread and hands them to the artist recommendations
 * screen while a progress dialog is shown.
 */
public final class ArtistRecsThread extends Thread {
	private ArtistInfo artist;

    public ArtistRecsThread(ArtistInfo artist) {
   		super();
   		this.artist = artist;
    }

    public final void run() {
    	try {
    		// Waits one second before starting; an interrupt only shortens the wait.
    		sleep(1000);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	
    	ProgressDialog progress = new ProgressDialog(Localizer.localize("Getting_Artists_Recs..."), 15);
        progress.showWhenFree();

        MainController.downloadImages = true;
        Vector artists = null;

        try {
            artists = FriendsDataStore.getRecommendedArtists(artist);
        } catch (Throwable any) {
            progress.dismiss();

            // 1 means the connection permission is granted
            int riskPermission = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
            // Any result other than 1, including the unknown result -1, is reported as a
            // connection not being allowed.
            if (riskPermission != 1) {
                MainController.showError(Localizer.localize("Connection_is_not_allowed"));
            } else {
                // A getStatus() of 2 reports an error and 3 a cancellation; any other value shows no
                // message.
                if ( (FriendsDataStore.getStatus() == 2)){
                    MainController.showError(Localizer.localize("Error_getting_artist_Recs!"));
                } else if ((FriendsDataStore.getStatus() == 3)) {
                    MainController.showError(Localizer.localize("Operation_cancelled"));
                } 
            }

            return;
        }



        // This branch does not return, so an empty list, like a null one, still reaches
        // setArtists below after the message.
        if (artists != null && artists.size() == 0) {
            progress.dismiss();

            int riskPermission = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
            if (riskPermission != 1) {
                MainController.showError(Localizer.localize("Connection_is_not_allowed"));
            } else {
                if ( (FriendsDataStore.getStatus() == 2)){
                    MainController.showError(Localizer.localize("Error_getting_artist_Recs!"));
                } else if ((FriendsDataStore.getStatus() == 3)) {
                    MainController.showError(Localizer.localize("Operation_cancelled"));
                } 
            }
        }

        
        MainController.artistRecsScreen.setArtists(artists);
        Log.logLine("After ThreadGettingRecs setContets");
     
        progress.dismiss();
    }
}
