/*
 * Lists recommended clips for the track being played and lets the user stream one, read its
 * details or move to other screens. A new current track starts a GetRecsThread. setTracks fills
 * the list with one row per Track and keeps the vector for index lookups; when
 * MainController.downloadImages is set, it also starts an ImageDownloadThread for the cover
 * images. The command set follows the list: with rows it offers all seven commands, and with none
 * it leaves out Play clip and Info. All command objects are static and shared by every instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Represents the discovery screen
 *
 */
public final class DiscoveryScreen extends List implements CommandListener, ViewSpecProvider, ScreenInfo {

	private static Command playClipCommand = new Command(Localizer.localize("Play_clip"), Command.ITEM, 2);
	private static Command infoCommand = new Command(Localizer.localize("Info"), Command.ITEM, 2);
	private static Command refreshCommand = new Command(Localizer.localize("Refresh"), Command.ITEM, 2);
	private static Command nowPlayingCommand = new Command(Localizer.localize("Now_Playing"), Command.ITEM, 2);
	private static Command settingsCommand = new Command(Localizer.localize("Settings"), Command.ITEM, 2);
	private static Command exitCommand = new Command(Localizer.localize("Exit"), Command.ITEM, 2);
	private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);

	/**
	 * Applied to every row that setTracks appends.
	 */
	public static Font font = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	


	/**
	 * Holds the vector last given to setTracks, and row i of the list is clips.elementAt(i), which
	 * commandAction relies on.
	 */
	private Vector clips;
	private Track currentTrack;

	public DiscoveryScreen() {
		super(Localizer.localize("Discovery"), List.IMPLICIT, new String[0], new Image[0]);
		setDefaultCommands();
		this.setCommandListener(this);
		this.setFitPolicy(Choice.TEXT_WRAP_ON);
		clips = null;
		currentTrack = null;
		setTicker(MainController.getTicker());
	}
	
	/**
	 * Removing all seven first means the list ends up with exactly these commands in this order,
	 * whatever was attached before.
	 */
	private void resetCommands() {
		this.removeCommand(playClipCommand);
		this.removeCommand(infoCommand);
		this.removeCommand(refreshCommand);
		this.removeCommand(nowPlayingCommand);
		this.removeCommand(settingsCommand);
		this.removeCommand(exitCommand);
		this.removeCommand(backCommand);
		
		this.addCommand(playClipCommand);
		this.addCommand(infoCommand);
		this.addCommand(refreshCommand);
		this.addCommand(nowPlayingCommand);
		this.addCommand(settingsCommand);
		this.addCommand(exitCommand);
		this.addCommand(backCommand);
		
	}
	
	/**
	 * Used when there are no clips, and it leaves off Play clip and Info, the two commands that
	 * act on a selected row.
	 */
	private void setDefaultCommands() {
		this.removeCommand(playClipCommand);
		this.removeCommand(infoCommand);
		this.removeCommand(refreshCommand);
		this.removeCommand(nowPlayingCommand);
		this.removeCommand(settingsCommand);
		this.removeCommand(exitCommand);
		this.removeCommand(backCommand);
		
		this.addCommand(refreshCommand);
		this.addCommand(nowPlayingCommand);
		this.addCommand(settingsCommand);
		this.addCommand(exitCommand);
		this.addCommand(backCommand);
		
	}

	/**
	 * backtrack sets the second argument of changeView: false when coming back, true otherwise.
	 * Recommendations are fetched only for a different track; for example, a track with the same
	 * fileUrl as the current one shows the screen but starts no thread. A null track restores the
	 * default commands.
	 */
	public final void setCurrentTrack(Track currentTrack, boolean backtrack) {
		if (!backtrack) {
			MainController.changeView(this, true);
		} else {
			MainController.changeView(this, false);
		}
		if (currentTrack != null) {		
			if (this.currentTrack == null) {
				MainController.getRecsThread = new GetRecsThread(currentTrack);
				MainController.getRecsThread.start();
			}
			else {
				if (!this.currentTrack.fileUrl.equals(currentTrack.fileUrl)) {
					MainController.getRecsThread = new GetRecsThread(currentTrack);
					MainController.getRecsThread.start();
				}
			}
		}
		else
			setDefaultCommands();
		this.currentTrack = currentTrack;
	}

	/**
	 * A null or empty vector leaves the list empty with the default commands, and a null vector
	 * also leaves clips as it was.
	 */
	public final void setTracks(Vector tracks) {
		deleteAll();
		if (tracks != null) {
			clips = tracks;
			Track x;
			Vector imageName = new Vector();
			for (int i = 0; i < tracks.size(); ++i) {
				x = ((Track)tracks.elementAt(i));
				
				append(Util.orDefault(x.name) + " ("
						+ Util.orDefault(x.artistName) + ")",
						IconCache.getAlbumCoverIcon());
				// Image names are collected in row order for the download thread. That thread
				// starts only while MainController.downloadImages is set; refresh() clears the flag.
				imageName.addElement(x.coverUrl);
				this.setFont(i, font);
			}
			if (tracks.size() <= 0)
				setDefaultCommands();
			else {
				// Selecting row 0 gives commandAction a valid index right after the list is
				// filled.
				setSelectedIndex(0, true);
				if (MainController.downloadImages) {
					MainController.imageDownloadThread = new ImageDownloadThread(
							this, imageName, 0,	true);
					MainController.imageDownloadThread.start();
				}
				resetCommands();
			}
		}
		else
			setDefaultCommands();
	}
	
	/**
	 * Takes the track from Playback rather than the one last passed to setCurrentTrack, and always
	 * starts a new fetch, even when the track is unchanged.
	 */
	private void playCurrentTrack() {
		currentTrack = Playback.getActiveTrack();
		if (currentTrack != null) {
			MainController.getRecsThread = new GetRecsThread(currentTrack);
			MainController.getRecsThread.start();			
		}
		else {
			this.deleteAll();
			MainController.showError(Localizer.localize("Please_play_a_track_first"));
		}
	}

	public final void commandAction(Command c, Displayable d) {

		// SELECT_COMMAND is what an IMPLICIT List sends when a row is chosen, so choosing a row
		// and pressing Play clip behave the same.
		if (c == playClipCommand || c == SELECT_COMMAND) {
			int index = getSelectedIndex();
			if (index == -1) {
				MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));
				return;
			}
			Track t = (Track)clips.elementAt(index);
			if (t != null) {
				String streamUrl = t.clipUrl;
				if (streamUrl != null && !streamUrl.equals("")) {
					// Only clip URLs that do not end in .mp3 are streamed, and an .mp3 clip gets
					// the not-supported message instead.
					if (!streamUrl.endsWith(".mp3")) {
						if (!Playback.isStreamStarting()) {	
							// The chosen track becomes the only entry in the player's list before
							// StreamLoader starts fetching it.
							Playback.currentTrack = t;
							Vector tracks = new Vector(1);
							tracks.addElement(Playback.currentTrack);
							NowPlayingCanvas nowPlaying = NowPlayingCanvas.getInstance(tracks);
							NowPlayingCanvas.refreshPlayer(true);
							NowPlayingCanvas.openPlayer(tracks);
							MainController.streamLoader = new StreamLoader(t);
							MainController.streamLoader.start();
						}
						else {
							MainController.showError(Localizer.localize("There_is_already_a_clip_in_streaming"));
						}
					}
					else {
						MainController.showError(Localizer.localize("Streaming_Indy_Recs._isn't_supported_at_this_moment"));						
					}
				}
				else {
					MainController.showError(Localizer.localize("Selected_track_has_not_streaming_available"));
				}
			}
			else {
				MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));				
			}
		}
		else if (c == infoCommand) {
			int index = getSelectedIndex();
			Track t = null;
			if (index == -1 || ((t = (Track)clips.elementAt(index)) == null)) {
				MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));
			}
			else {
				TrackInfoForm infoForm = new TrackInfoForm(t.name, t.albumName, t.artistName);
				MainController.changeView(infoForm, true);
			}
		}
		else if (c == refreshCommand) {
			playCurrentTrack();
		}
		else if (c == nowPlayingCommand) {
			NowPlayingCanvas nowPlaying = NowPlayingCanvas.getInstance(null);
			MainController.changeView(nowPlaying, true);
		}
		else if (c == settingsCommand) {
			SettingsForm settingsForm = new SettingsForm();
			MainController.changeView(settingsForm, true);
		}
		else if (c == exitCommand) {
			ConfirmAlert alert = new ConfirmAlert(Localizer.localize("Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);
			alert.waitAndShow();			
		}
		else if (c == backCommand) {
			BackTrackStack.goBack();			
		}
	}

	public final ViewSpec getViewSpec() {
		return new ViewSpec(7);
	}

	public final int getScreenType() {
		return 15;
	}

	/**
	 * Clearing downloadImages stops later setTracks calls from restarting image downloads.
	 */
	public final void refresh() {
		MainController.downloadImages = false;
	}

}
