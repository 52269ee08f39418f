/*
 * Removes a track from the library on a timer thread while a progress dialog shows. On success it
 * deletes row trackIndex from strandsView and rebuilds the views before confirming; otherwise it
 * dismisses the dialog and reports an error.
 */
package unnamed;

import java.util.TimerTask;

public final class RemoveTrackTask extends TimerTask {
    private Track track;
    private int trackIndex;

    public RemoveTrackTask(Track track, int trackIndex) {
	this.track = track;
	this.trackIndex = trackIndex;
    }

    public void run() {
	ProgressDialog dlgProgress = new ProgressDialog(Localizer.localize("Removing_track_from_library..."), 16);

	dlgProgress.showWhenFree();

	boolean succeeded = LibraryManager.remove(track);

	if (succeeded) {
	    MainController.strandsView.delete(trackIndex);
	    MainController.createViews(false);
	    dlgProgress.dismiss();
	    MainController.showConfirmation(Localizer.localize("Track_removed_successfuly"));
	} else {
	    dlgProgress.dismiss();
	    MainController.showError(Localizer.localize("Error_removing_track"));
	}
    }
}
