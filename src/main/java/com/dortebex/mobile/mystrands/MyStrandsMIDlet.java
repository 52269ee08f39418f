package com.dortebex.mobile.mystrands;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ApplicationData;
import unnamed.FriendsDataStore;
import unnamed.Log;
import unnamed.MainController;

/**
 * Main MIDlet of the application. Creates the controller and persists the
 * application data on exit.
 */
public class MyStrandsMIDlet extends MIDlet {
    private MainController controller = null;
    
    // Default constructor
    public MyStrandsMIDlet() {
    	// The controller is created and initialised here, not in startApp, because startApp and
    	// pauseApp do nothing; a restart after a pause never builds it again.
    	controller = new MainController();
        controller.init(this);
    }

    public void exitMIDlet() {
    	Display display = MainController.display;
    	// The screen is cleared before the data is persisted and the connections closed, and only
    	// then is the application manager told that the MIDlet is gone.
    	display.setCurrent(null);
    	
    	destroyApp(true);
    	notifyDestroyed();
    }
    
    /**
     * The Java Application Manager (JAM) calls this function to run this MIDlet
     * either for the first time or after a pause/stop.
     */
    public void startApp() {
        // Ignore any request to restart the MIDlet.
        Log.logLine("MyStrandsMIDlet startApp Called");
    }

    /**
     * This function is called by the JAM before pausing the MIDlet.
     */
    public void pauseApp() {
        // Ignore any request to pause the MIDlet.
    	Log.logLine("MyStrandsMIDlet pauseApp Called");
    }

    /**
     * This function is called by the Java Application Manager before deleting
     * the MIDlet and allows this MIDlet to release any persistent resources.
     */
    public void destroyApp(boolean unconditional) {
    	// Settings are saved on every destroy, whether or not it is unconditional, and also when
    	// exitMIDlet or exitRequested calls this directly.
    	ApplicationData.persist(ApplicationData.email, ApplicationData.password, ApplicationData.volume, ApplicationData.recommendationLimit,
        		null, ApplicationData.libraryId, ApplicationData.userVisible, ApplicationData.savePassword);
        Log.logLine("Data persisted");

        FriendsDataStore.close();
        Log.logLine("Closed http requests");

        // The log is closed last so the two lines logged above are still written.
        Log.closeLog();
    }
    
    /**
     * Pauses, releases resources and exits the application.
     */
    public void exitRequested() {
    	Log.logLine("Exit Requested");
    	// Unlike exitMIDlet, this path reports a pause to the application manager before
    	// destroying.
    	notifyPaused();
    	destroyApp(false);
        notifyDestroyed();
    }

    public void HideApp() {            // Midlet goes in background
        // Setting no current Displayable asks the device to move the MIDlet to the background; it
        // is not paused or destroyed.
        Display midletDisplay = Display.getDisplay(this);
        midletDisplay.setCurrent(null);
    }
}
