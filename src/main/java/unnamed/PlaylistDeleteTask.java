/*
 * Deletes a playlist by its id when a Timer fires, then shows a confirmation and reloads all
 * playlists into the playlist list screen.
 */
package unnamed;

import java.util.TimerTask;

public final class PlaylistDeleteTask extends TimerTask {

    private Playlist playlist;

    public PlaylistDeleteTask(Playlist playlist) {
        this.playlist = playlist;
    }

    public final void run() {
        Playlist.delete(playlist.id);
        MainController.showConfirmation(Localizer.localize("Playlist_deleted_correctly"));
        MainController.playlistListScreen.setPlaylists(Playlist.loadAll());
    }
}
