/*
 * Central static hub of the MIDlet. init stores the display and midlet, shows the splash canvas,
 * builds the screens and audio player, registers this instance with Playback, and starts
 * AppStarter. startApp then opens the log and image cache and builds the library views. Screens
 * are switched through the synchronized changeView, which keeps the screen the user is on
 * (currentView) apart from the screen last put on the display (shownView). Playback reports events
 * to the instance's on... methods, which update NowPlayingCanvas and the ticker and start report
 * threads. Almost all state is public static and shared, so init must run before changeView,
 * openUrl or the alerts use display and midlet.
 */
package unnamed;

import com.dortebex.mobile.mystrands.MyStrandsMIDlet;

import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

public final class MainController {

	public static MyStrandsMIDlet midlet = null;
	public static Display display = null;
	public static AsynchronousAudioPlayer audioPlayer = null;
	public static FriendsDataStore dataStore = null;
	/**
	 * Built lazily by getFullScreenCanvas and dropped by resetFullScreenCanvas.
	 */
	private static ImageCanvas fullScreenCanvas;
	private static Ticker ticker;
	
	public static MyMusicMenu myMusicMenu = null;
	public static TrackListScreen strandsView = null;
	public static AlbumList albumListView = null;
	public static ArtistList artistListView = null;
	public static GenreList genreListView = null;
	public static PlaylistListScreen playlistListScreen = null;
	public static FriendsScreen friendsScreen = null;
	public static MessagesMenu messagesMenu = null;
	public static DiscoveryScreen discoveryScreen = null;
	public static ArtistRecsScreen artistRecsScreen = null;
	public static HistoryList historyList = null;
	public static ListenersScreen listenersScreen = null;
	public static MessageScreen messageScreen = null;
	public static ImageDownloadThread imageDownloadThread = null;
	public static ListSwitchThread listSwitchThread = null;
	public static AddContactThread addContactThread = null;
	public static ContactLoaderThread contactLoaderThread = null;
	public static DeleteUserThread deleteUserThread = null;
	public static MessageSender messageSender = null;
	public static MarkAsReadThread markAsReadThread = null;
	public static DeleteMessageThread deleteMessageThread = null;
	public static MessageLoader messageLoader = null;
	public static LoginThread loginThread = null;
	public static GetRecsThread getRecsThread = null;
	public static StreamLoader streamLoader = null;
	public static HistoryThread historyThread = null;
	public static UserLoaderThread userLoaderThread = null;
	public static ImageLoader coverLoader = null;
	public static TagsThread tagsThread = null;
	public static ReportPlayedThread reportPlayedThread = null;
	public static ReportPlayingThread reportPlayingThread = null;

	// --- Hilos de execucion ---
	public static Thread timerThread = null;
	public static Thread addToLibraryThread = null;
	public static Thread artistRecsThread = null;
	public static ShareAppThread shareAppThread = null;

	public static ProgressDialog streamingDialog = null;
	public static boolean downloadImages = true;
	public static boolean streamingAllowed = false;
	/**
	 * Screen the user is on, used by back navigation and isStreamingAllowed; screen types 26, 27
	 * and 28 are shown without replacing it.
	 */
	public static ScreenInfo currentView = null;
	// The screen changeView last put on the display: Display.getCurrent() shows it only once the
	// display has taken the change, which comes later.
	private static ScreenInfo shownView = null;

	/**
	 * Must be set before a non-streaming start reaches onPlayerStarted, which reads its
	 * pausedByEvent flag.
	 */
	public static PauseOnHideTask pauseOnHideTask = null;
	public static Timer timer = null;
	public static NewMessageChecker newMessageChecker = null;
	public static Timer refreshTimer = null;
	
	private Track trackItem;
	public static ImageCache imageCache;


	// -- la musica que debe tener la playlist a mostrar --
	public static Vector strandsList = null;
	public static Vector albumList = null;
	public static Vector artistList = null;
	public static Vector genreList = null;
	
	
	/**
	 * The splash is shown with forward false, so nothing is pushed for it, and it becomes the
	 * screen BackTrackStack falls back to.
	 */
	public final void init (final MyStrandsMIDlet midlet_)
	{
		display = Display.getDisplay(midlet_);
		MainController.midlet = midlet_;
		changeView(getFullScreenCanvas(), false);        
		BackTrackStack.setDefaultDisplayable(getFullScreenCanvas());
		
		friendsScreen = new FriendsScreen();
		messagesMenu = new MessagesMenu();
		discoveryScreen = new DiscoveryScreen();
		artistRecsScreen = new ArtistRecsScreen();
		listenersScreen = new ListenersScreen();
		historyList = new HistoryList();
		playlistListScreen = new PlaylistListScreen();
      
		// Passes this instance to Playback before the player exists.
		Playback.setPlayerView(this);
		audioPlayer = new AsynchronousAudioPlayer();
		 
        AppStarter s1;
		(s1 = new AppStarter()).start();
	}

	/**
	 *  Abrea archivoi y revisar musica disponible
	 */
	public static void startApp() 
	{			
		// Logging is disabled before the log is opened.
		Log.setEnabled(false);
		Log.openLog();

		// --- crear directorios y librerias de caché ---
		imageCache = new ImageCache();
		imageCache.createDirectory();		
	
		// -- obtenr lista de canciones --
		createViews(true);
	}
	
	/**
	 * With first true the list screens use their no-argument constructors; otherwise they receive
	 * the four vectors just grouped, so a rebuild shows the current library contents.
	 */
	public static void createViews(boolean first)
	{		
		Log.logLine("start CreateViews");
		strandsList = LibraryManager.getStrandsList();
		albumList = LibraryManager.getTracks();
		artistList = LibraryManager.getArtists();
		genreList =LibraryManager.getAlbums();
		
		Log.logLine("antes de PopulateAndOrderVectors");
		// Groups the four vectors in place before any screen is built from them.
		ImageUtil.groupTracks(strandsList, albumList, artistList, genreList);		
		Log.logLine("despues de PopulateAndOrderVectors");
		
		if(first)
		{
			strandsView = new TrackListScreen();
			albumListView = new AlbumList();
			artistListView = new ArtistList();
			genreListView = new GenreList();
		}else{
			strandsView = new TrackListScreen(strandsList);
			albumListView = new AlbumList(albumList);
			artistListView = new ArtistList(artistList);
			genreListView = new GenreList(genreList);
		}		
		
		Log.logLine("despues de crear las vistas");
	}

	// --- metodos para el manejo de vistas y intents ----
	
	public static ImageCanvas getFullScreenCanvas() {
		// Orientation is checked only when the canvas is created: a canvas wider than tall, such
		// as 320 by 240, gets the landscape splash.
		if(fullScreenCanvas==null)
		{
			fullScreenCanvas = new ImageCanvas();
			fullScreenCanvas.setFullScreenMode(true);
			fullScreenCanvas.image = IconCache.getSplashImage();
			if(fullScreenCanvas.getWidth()>fullScreenCanvas.getHeight())
			{
				fullScreenCanvas.image = IconCache.getSplashLandImage();				
			}
		}
		return fullScreenCanvas;
	}

	public static void resetFullScreenCanvas() {
		// The next getFullScreenCanvas call builds a new canvas and checks the orientation again.
		fullScreenCanvas=null;
		System.gc();
	}
	
	public static Ticker getTicker()
	{
		// One ticker is created on first use and shared; onPlayerStarted changes its text.
		if(ticker==null)
			ticker= new Ticker(Localizer.localize("Begin_by_playing_a_song"));
		return ticker;
	}

	public static void openUrl(String url) {

		try {
			midlet.platformRequest(url);
		}
		catch (ConnectionNotFoundException e) {
			// In MIDP checkPermission returns 1 only when the permission is granted, so a denied
			// or not yet known permission reports that the connection is not allowed, and only a
			// granted one points to the network.
			if (midlet.checkPermission("javax.microedition.io.Connector.https") != 1) {
				MainController.showError(Localizer.localize("Connection_is_not_allowed"));
			}
			else {
				MainController.showError(Localizer.localize("Network_unavailable._Please_retry_later."));
			}
		}
	}

	public static void showConfirmation(String conf)
	{
		// The alert waits until it can be shown instead of replacing the current screen at once.
		DeferredAlert alert = new DeferredAlert(conf,	AlertType.CONFIRMATION);
		alert.showWhenFree();
	}

	public static void showError(String err)
	{
		DeferredAlert alert = new DeferredAlert(err,	AlertType.ERROR);
		alert.showWhenFree();
	}

	/**
	 * Esto cambiara la vista que se muestra en la pantalla.
	 * La vista que este atual es reemplazada por la nueva.
	 */
	public static synchronized void changeView(
			final ScreenInfo sqticker,
			final boolean forward) 
	{
		// The type is read before anything else, so the argument must not be null.
		final int tipoVista = sqticker.getScreenType();
		Log.logLine("******ChangeView va a poner una vista de tipo "+tipoVista);

		final Displayable displayable = (Displayable)sqticker;

		// The screen being left is refreshed only when the new screen has a different type.
		if (currentView != null && currentView.getScreenType() != tipoVista) {
			currentView.refresh();
		}

		//revisar si debemos regresar
		if (currentView != null &&  sqticker != null 
				&& shownView.getScreenType()==currentView.getScreenType()
				&&currentView.getScreenType()== sqticker.getScreenType()) {
			// Nothing is done when the current screen, the shown screen and the new screen share
			// one type. shownView matters after an overlay: with currentView of type 5 and an
			// overlay of type 27 shown, a call for type 5 finds shownView of type 27 and shows the
			// type 5 screen again instead of returning.
			Log.logLine("ChangeView: Before return");
			return;
		}
		else if (sqticker.getScreenType()!=28 && 
				 sqticker.getScreenType()!=26 &&
				 sqticker.getScreenType()!=27 ) {
			// Pushed before currentView changes, so BackTrackStack returns to the screen being left.
			if(forward)
				BackTrackStack.pushCurrent();
			// Types 26, 27 and 28 skip this branch, so they are displayed without a history push
			// and without becoming currentView.
			currentView = sqticker;
		}

		switch(tipoVista)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				// Only types 0 to 29 reach the display; any other type is neither shown nor
				// recorded in shownView.
				shownView = sqticker;
				display.setCurrent(displayable);
				break;
		}

	}//changeView
	
	
	
	// --- player behaviours ---
	public final void onPlayerStarted(boolean isStreaming, Object[] data)
	{
		// A local start clears Playback.currentTrack, which the streaming callbacks use for the
		// previewed track.
		if(!isStreaming)
		{
			Log.logLine("PlayerStarted no streaming");
			Playback.currentTrack = null;				
			if(MainController.pauseOnHideTask.pausedByEvent)
			{
				// A start that resumes after a pause caused by the screen being hidden only clears
				// the flag and leaves the player screen as it is.
				MainController.pauseOnHideTask.pausedByEvent = false;				
				return;
			}
			
			// data holds the track list at index 0 and the started Track at index 1.
			Vector viewList = (Vector)data[0];
			Track currentTrack = (Track) data[1];
			
			NowPlayingCanvas.getInstance(viewList);		
			NowPlayingCanvas.refreshPlayer(false);
			
			NowPlayingCanvas.showNowPlayingTitle();
			final String by = Localizer.localize("by");
			// The ticker text takes the form name, the localized word for by, then the artist
			// name.
			MainController.getTicker().setString(currentTrack.name+" "+by+" "+currentTrack.artistName);
			NowPlayingCanvas.getInstance(null).setTicker(null);
		}else{
				Log.logLine("PlayerStarted streaming");
				NowPlayingCanvas.showPreviewTitle();
				// streamingDialog must be set before a streaming start, since it is dismissed
				// here.
				MainController.streamingDialog.dismiss();
		}
	}
	
	public final void onPlayerStopped(boolean isStreaming, Object[] data)
	{
		if(!isStreaming)
		{	
			Log.logLine("PlayerStopped no streaming");
			long currentTime = new Date().getTime();
			// data holds the Track at index 0 and its length as a Long at index 1; the report gets
			// the current time in milliseconds.
			Track currentTrack = (Track) data[0];
			Long currentLength = (Long)data[1];
			reportPlayedThread = new ReportPlayedThread(currentTrack,currentLength,currentTime);
			reportPlayedThread.start();
		}else{
			Log.logLine("PlayerStopped streaming");
		}
	}
	
	public final void onPlayerFinished(boolean isStreaming, Object[] data)
	{
		if(isStreaming)
		{
			Log.logLine("PlayerFinished streaming");
			// A finished preview reports nothing; only local tracks start a ReportPlayedThread.
			Playback.currentTrack = null;
		}else{
			Log.logLine("PlayerFinished no streaming");
			long currentTime = new Date().getTime();
			Track currentTrack = (Track) data[0];
			Long currentLength = (Long)data[1];
			reportPlayedThread = new ReportPlayedThread(currentTrack,currentLength,currentTime);
			reportPlayedThread.start();
		}
	}
	
	public final void onPlayerError(String message)
	{
		// The alert is deferred, then the current track is cleared.
		showError(message);
		Playback.currentTrack = null;				
	}
	
	public final void onLocalPlayerStarting()
	{
		NowPlayingCanvas.showPlayButton();		
		NowPlayingCanvas.stopProgress();	
	}
	
	public final void onLocalPlayerReady()
	{
		Log.logLine("PlayerObserver: LocalPlayerReady ");		
		NowPlayingCanvas.stopProgress();
		NowPlayingCanvas.showPauseButton();
		NowPlayingCanvas.refreshPlayer(true);
	}

	public final void onLocalPlayerPlaying()
	{
		Log.logLine("PlayerObserver: LocalPlayerPlaying ");
		NowPlayingCanvas.pauseProgress();
		NowPlayingCanvas.showPauseButton();
		NowPlayingCanvas.refreshPlayer(true);

		// Each local play, including a resume from pause, starts a new report thread.
		reportPlayingThread =  new ReportPlayingThread(Playback.getActiveTrack());
		reportPlayingThread.start();
		Log.logLine(" -- Currently running threads: "+Thread.activeCount());

		//necesito revisar que tenga valor de duracion y si no
		//quiero calcular la duracion
		Track t = Playback.getActiveTrack();
		// A track with no service id yet (zero or less) is added to the user's library and reported.
		// While a clip is being opened no track is active (null), and there is none to add.
		if(t != null && t.id<=0)
		{	
			addToLibraryThread = new AddToLibraryThread(t);
			addToLibraryThread.start();			
		}
	}

	public final void onLocalPlayerPaused()
	{
		Log.logLine("PlayerObserver: LocalPlayerPaused ");		
		NowPlayingCanvas.showPlayButton();
		NowPlayingCanvas.refreshPlayer(false);
	}

	public final void onLocalPlayerStopped()
	{
		Log.logLine("PlayerObserver: LocalPlayerStopped ");
		NowPlayingCanvas.showPlayButton();
		NowPlayingCanvas.stopProgress();		
		NowPlayingCanvas.refreshPlayer(false);
	}
	
	public final void onStreamingPlayerReady()
	{
		Log.logLine("PlayerObserver: StreamingPlayerReady ");
		NowPlayingCanvas.startProgress();
		NowPlayingCanvas.resetCoverArt();
		NowPlayingCanvas.refreshPlayer(true);
	}
	
	public final void onStreamingPlayerPlaying()
	{
		Log.logLine("PlayerObserver: StreamingPlayerPlaying ");
		NowPlayingCanvas.showPauseButton();
		NowPlayingCanvas.refreshPlayer(true);
		
		// Streaming reports the preview track in Playback.currentTrack rather than the active
		// local track.
		reportPlayingThread =  new ReportPlayingThread(Playback.currentTrack);
		reportPlayingThread.start();
		
	}
	
	public final void onStreamingPlayerPaused()
	{
		Log.logLine("PlayerObserver: StreamingPlayerPaused ");
		// The play button is shown only while the stream is still starting; other pauses leave the
		// buttons unchanged.
		if(Playback.isStreamStarting())
		{
			NowPlayingCanvas.showPlayButton();
		}
	}
	
	public final void onStreamingPlayerStopped()
	{
		Log.logLine("PlayerObserver: StreamingPlayerStopped ");
		NowPlayingCanvas.resumeProgress();		
	}
	
	public final void onStreamingCancelled()
	{
		Log.logLine("PlayerObserver: StreamingCancelled ");
		NowPlayingCanvas.refreshPlayer(true);
		NowPlayingCanvas.resumeProgress();	
		// Returns to the player screen with forward false, so the history stack is not pushed.
		MainController.changeView(NowPlayingCanvas.getInstance(null),false);
	}

	public static boolean isStreamingAllowed()
	{	
		// Volume is checked only while the player screen is current; on any other screen streaming
		// is allowed and the flag is set.
		if(currentView instanceof NowPlayingCanvas)
		{
			// Once set, the flag is not cleared here, so a later volume of zero does not block
			// streaming again.
			if(streamingAllowed)
				return true;
			// With the flag false and a maximum volume of 0 the answer is false; with a maximum of
			// 5 the flag is set and the answer is true.
			if(Playback.getMaxVolume()<=0)
			{					
				streamingAllowed=false;
				return false;
			}else{
				streamingAllowed = true;
				return true;
			}
		}else{
			streamingAllowed = true;
			return true;
		}
	}

}
