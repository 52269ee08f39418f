/*
 * Runs application startup on its own thread. It starts the app, builds the shared data store,
 * loads saved settings and volume, and shows the music menu. It then starts the repeating timer
 * tasks.
 */
package unnamed;

import com.dortebex.mobile.mystrands.MyStrandsMIDlet;

import java.util.Timer;

public final class AppStarter extends Thread {

	private MyStrandsMIDlet midlet;
		
	public AppStarter() {
		midlet = MainController.midlet;
	}

	public final void run() {
		MainController.startApp();
		
		try {
			// A failure here only shows an error, and startup still continues.
			MainController.dataStore = new FriendsDataStore( "https://api.music.example", "YOUR_APP_ID" );
		} catch( Throwable t ) {
			MainController.showError( "Network Currently Unavailable" );
		}
			
		ApplicationData.load();
		Playback.setVolume(ApplicationData.volume);
		BackTrackStack.setDefaultDisplayable(new MainMenu());
		MainController.myMusicMenu = new MyMusicMenu();
		MainController.changeView(MainController.myMusicMenu,false);

		// Runs the pause-on-hide task at once and then every 1000 ms.
		MainController.timer = new Timer();
		MainController.pauseOnHideTask = new PauseOnHideTask();
		MainController.timer.schedule(MainController.pauseOnHideTask, 
	            0, 1000);
		
		// if credentials exist, start the new message watcher
		if(!Util.isEmpty(ApplicationData.email) 
				&& !Util.isEmpty( ApplicationData.password ) ) {
			// The message checker gets its own timer, which first runs after 4000 ms and then
			// every 30000 ms.
			MainController.refreshTimer = new Timer();
    		MainController.newMessageChecker = new NewMessageChecker();
        	MainController.refreshTimer.schedule(MainController.newMessageChecker, 
                    4000, 
                    30000);
		}
		
	}

}
