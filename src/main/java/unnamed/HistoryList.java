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
 * List containing user's history.
 *
 */
public final class HistoryList extends List implements CommandListener, ViewSpecProvider, ScreenInfo {

	/**
	 * Command to play selected indy
	 */
	private static Command playCommand = new Command(Localizer.localize("Play_clip"), Command.ITEM, 2);
	
	/**
	 * Command to retrieve selected indy info
	 */
	private static Command infoCommand = new Command(Localizer.localize("Info"), Command.ITEM, 2);
	
	/**
	 * Settings screen access command
	 */
	private static Command settingsCommand = new Command(Localizer.localize("Settings"), Command.ITEM, 2);
	
	/**
	 * Exit application command
	 */
	private static Command exitCommand = new Command(Localizer.localize("Exit"), Command.ITEM, 2);
	
	/**
	 * Back command
	 */
	private static Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);		
	
	/**
	 * List font for all entries
	 */
	public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );	
	
	/**
	 * List of indies displayed in this list
	 */
	private Vector clips;
	
	/**
	 * User that we are fetching feeds from
	 */
	private User currentUser;
	
	/**
	 * Constructor, list is initialized but empty
	 */
	public HistoryList() {
		// The list starts empty and is IMPLICIT, so choosing a row fires SELECT_COMMAND, which
		// commandAction treats like Play.
		super(Localizer.localize("User_History"), List.IMPLICIT, new String[] {}, new Image[] {});

		// Play and Info are added only once populate receives at least one entry.
		addCommand(settingsCommand);
		addCommand(exitCommand);
		addCommand(backCommand);
		
		
		this.setCommandListener(this);
		this.setFitPolicy(Choice.TEXT_WRAP_ON);
		
		// Stays null until populate gets a non-null vector. Play and Info need a selected row, and
		// rows exist only after populate.
		clips = null;
		
		// A null user makes the first showHistory call always start a fetch.
		currentUser = null;
	}
	
	/**
	 * Generate a String which represents when the indy was created 
	 * @param indy
	 * @return represents how long before the given indy was created until now
	 */
	private static String timeAgo(Track indy) {
		String timeAgo = "";
		
		// createdAt is treated as the later time. Example: a difference of 90,000,000 ms gives
		// 90,000 s, 1,500 min, 25 h and 1 day, so the text reads "1 day ago".
		long elapsedTime = indy.createdAt - indy.updatedAt;
		
		// An updatedAt of zero marks the entry now playing; it gets no number and no "ago" suffix.
		if (indy.updatedAt == 0) { // Now playing indy
			
			timeAgo = Localizer.localize("Now_playing");
			
		} else {
			
			// Each unit is integer-divided from the one before. A month counts as 30 days and a
			// year as 12 such months. Only the largest nonzero unit is shown.
			int elapsedTimeSecs = (int)(elapsedTime / 1000);
			int elapsedTimeMins = (elapsedTimeSecs / 60);
			int elapsedTimeHours = (elapsedTimeMins / 60);
			int elapsedTimeDays = (elapsedTimeHours / 24);
			int elapsedTimeMonths = (elapsedTimeDays / 30);
			int elapsedTimeYears = (elapsedTimeMonths / 12);
	
			if (elapsedTimeYears > 0) {
				
				timeAgo += elapsedTimeYears;
				
				if (elapsedTimeYears > 1) {

					timeAgo = timeAgo + " " + Localizer.localize("years");
					
				} else {
					
					timeAgo = timeAgo + " " + Localizer.localize("year");
					
				}
				
			} else if (elapsedTimeMonths > 0) {
				
				timeAgo += elapsedTimeMonths;
				
				if (elapsedTimeMonths > 1) {

					timeAgo = timeAgo + " " + Localizer.localize("months");
					
				} else {
					
					timeAgo = timeAgo + " " + Localizer.localize("month");
					
				}
				
			} else if (elapsedTimeDays > 0) {
				
				timeAgo += elapsedTimeDays;
				
				if (elapsedTimeDays > 1) {

					timeAgo = timeAgo + " " + Localizer.localize("days");
					
				} else {
					
					timeAgo = timeAgo + " " + Localizer.localize("day");
					
				}
				
			} else if (elapsedTimeHours > 0) {
				
				timeAgo += elapsedTimeHours;
				
				if (elapsedTimeHours > 1) {

					timeAgo = timeAgo + " " + Localizer.localize("hours");
					
				} else {
					
					timeAgo = timeAgo + " " + Localizer.localize("hour");
					
				}
				
			} else if (elapsedTimeMins > 0) {
				
				timeAgo += elapsedTimeMins;
				
				if (elapsedTimeMins > 1) {

					timeAgo = timeAgo + " " + Localizer.localize("minutes");
					
				} else {
					
					timeAgo = timeAgo + " " + Localizer.localize("minute");
					
				}
				
			} else if (elapsedTimeSecs > 0) {
				
				timeAgo += elapsedTimeSecs;
				
				if (elapsedTimeSecs > 1) {

					timeAgo = timeAgo + " " + Localizer.localize("seconds");
					
				} else {
					
					timeAgo = timeAgo + " " + Localizer.localize("second");
					
				}
				
			}
			
			// Under one second no branch matches, so the result is just the "ago" text with a
			// leading space.
			timeAgo += " " + Localizer.localize("ago");
			
		}
		
		return timeAgo;
	}
	
	/**
	 * Display user's history
	 * @param usr user whose history is shown
	 * @param refresh whether the screen is only being refreshed
	 */
	public final void showHistory(User usr, boolean refresh) {

		// Set the list title
		this.setTitle(usr.name + " played history");
		
		if (refresh == false) {
			
			MainController.changeView(this, true);
			
		} else {

			MainController.changeView(this, false);
			
		}
		
		// A fetch starts only for a new user or one whose name differs from the last shown; the
		// same name keeps the current entries.
		if (currentUser == null) { // First time in history: fetch items

			// Retrieve selected user's history
			MainController.historyThread = new HistoryThread(usr);
			MainController.historyThread.start();

		} else if (!currentUser.name.equals(usr.name)) {
			
			// Retrieve selected user's history
			MainController.historyThread = new HistoryThread(usr);
			MainController.historyThread.start();
			
		} else {
			
			// Do nothing, we already have the entries for this friend
			
		}
		
		// Updated whether or not a fetch was started, so the next call compares against this user.
		currentUser = usr;
		
	}
	
	/**
	 * Populates the list with user playlist entries
	 * @param newEntries
	 */
	public final void populate(Vector newEntries) {
		
		// Clear current list
		this.deleteAll();
		
		// A null vector leaves the list empty and keeps the previous clips.
		if (newEntries != null) {
			
			clips = newEntries;
			
			Vector trackUrls = new Vector();
			
			// Add new element to list
			for (int i = 0; i < newEntries.size(); i++) {
				
				Track indy = (Track)newEntries.elementAt(i);
				
				// Add details as an element
				String metaData = Util.orDefault(indy.name);
				
				String timeAgo = timeAgo(indy);
				
				this.append(metaData + " (" + timeAgo + ")", IconCache.getAlbumCoverIcon());
				
				// URLs are collected in row order, so the download thread's index lines up with
				// the list index.
				trackUrls.addElement(indy.coverUrl);
				
				// Set specified font for current index
				this.setFont(i, listFont);
				
			}
			
			if (newEntries.size() > 0) { // There are entries
				
				// Removing all commands and re-adding them puts Play and Info ahead of Settings,
				// Exit and Back each time entries arrive.
				removeCommand(playCommand);
				removeCommand(infoCommand);
				removeCommand(settingsCommand);
				removeCommand(exitCommand);
				removeCommand(backCommand);
				
				addCommand(playCommand);
				addCommand(infoCommand);
				addCommand(settingsCommand);
				addCommand(exitCommand);
				addCommand(backCommand);
				
				// Covers are fetched only while downloadImages is true. refresh() clears it and
				// ContactLoaderThread sets it.
				if (MainController.downloadImages == true) {
					
					// Fetch track images
					MainController.imageDownloadThread = new ImageDownloadThread(this, trackUrls, 0, true);
					MainController.imageDownloadThread.start();
					
				}
				
			}
			
		}

	}
	
	/**
	 * Intercepts list commands
	 */
	public final void commandAction(Command c, Displayable d) {
		
		if (c == playCommand || c == SELECT_COMMAND) {

			int selectedIndex = this.getSelectedIndex();
			
			if (selectedIndex != -1) { // There is an entry selected
				
				// Retrieve current indy
				Track indy = (Track)clips.elementAt(selectedIndex);
				
				if (indy != null) {
					
					String clipUrl = indy.clipUrl;
					
					if (clipUrl != null && !clipUrl.equals("")) {
						
						// Any non-empty clip URL not ending in ".mp3" is streamed; ".mp3" clip URLs are
						// refused with a message.
						if (!clipUrl.endsWith(".mp3")) {
							
							// There is no stream already playing
							if (!Playback.isStreamStarting()) {
								
								// Store current track
								Playback.currentTrack = indy;
								
								// Set up refresh parameters for music player canvas
								Vector tracks = new Vector(1);
								tracks.addElement(Playback.currentTrack);
								
								// Open player
								NowPlayingCanvas.getInstance(tracks);
								NowPlayingCanvas.refreshPlayer(true);
								NowPlayingCanvas.openPlayer(tracks);
								
								// Open stream loader screen
								MainController.streamLoader = new StreamLoader(indy);
								MainController.streamLoader.start();
								
							} else { // There is a stream already playing, abort
								
								MainController.showError(Localizer.localize("There_is_already_a_clip_in_streaming"));	
								
							}
							
						} else {
							
							MainController.showError(Localizer.localize("Streaming_Indy_Recs._isn't_supported_at_this_moment"));
							
						}
						
					} else {
						
						MainController.showError(Localizer.localize("Selected_track_has_not_streaming_available"));							
						
					}
					
				} else { // No track with that index
					
					MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));							
					
				}
				
			} else { // No entry selected
				
				MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));						
				
			}
			
		} else if (c == infoCommand) {
			
			int selectedIndex = this.getSelectedIndex();
			
			if (selectedIndex != -1) { // There is an entry selected
				
				// Retrieve current indy
				Track indy = (Track)clips.elementAt(selectedIndex);
				
				if (indy != null) {
					
					// Display track info screen
					TrackInfoForm infoForm = new TrackInfoForm(indy.name, indy.albumName, indy.artistName);
					
					MainController.changeView(infoForm, true);
					
				} else { // No track with that index
					
					MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));							
					
				}
				
			} else { // No entry selected
				
				MainController.showError(Localizer.localize("There_is_not_any_clip_selected"));							
				
			}	

		} else if (c == settingsCommand) {
			
			SettingsForm settingsForm = new SettingsForm();
			MainController.changeView(settingsForm, true);
			
		} else if (c == exitCommand) {
			
			// Confirm exit
			ConfirmAlert exitAlert = new ConfirmAlert(Localizer.localize("Exit_Social_Player?"), ConfirmAlert.EXIT_ACTION);
			exitAlert.waitAndShow();
			
		} else if (c == backCommand) {
			
			BackTrackStack.goBack();
			
		}
		
	}

	/**
	 * Provides the back history's view spec for this screen.
	 */
	public final ViewSpec getViewSpec() {
		
		ViewSpec result = new ViewSpec(10);
		
		return result;
		
	}

    public final int getScreenType() {
        return 18;
    }
	
    public final void refresh(){
    	
    	// Clearing downloadImages stops the next populate from downloading cover images again.
    	MainController.downloadImages = false;
    	
    }
}
