package unnamed;

/**
 * Handles the playback timer logic.
 */
public final class PlaybackTimer implements Runnable {

    /**
	 * @uml.property  name="screen"
	 * @uml.associationEnd  
	 */
    private NowPlayingScreen screen;

    /**
     * The number of seconds of audio that have elapsed
	 * @uml.property  name="elapsedSeconds"
     */
    public int elapsedSeconds = 0;

    /**
     * The elapsed seconds saved when the timer is paused.
	 * @uml.property  name="pausedElapsed"
     */
    private int pausedElapsed = 0;

    /**
     * Indicates whether the timer is paused.
     */
    private static boolean timerPaused = false;

    /**
     * Indicates whether the timer is idle and thus can be started.
     */
    private static boolean timerIdle = true;

    /**
     * The text that represents the number of elapsed seconds.
	 * @uml.property  name="elapsedText"
     */
    private String elapsedText = new String("0:00");

    /**
     * The total duration of the audio that is playing.
	 * @uml.property  name="durationSeconds"
     */
    private int durationSeconds;

    /**
     * The text that represents the total duration of audio that is playing.
	 * @uml.property  name="durationText"
     */
    private String durationText;

    /**
     * Initializes the playback timer.
     * 
     * @param screen
     *            the screen associated with the playback timer
     */
    public PlaybackTimer(NowPlayingScreen screen) {
        // The duration stays at 0:00 until setDuration is called.
        this.screen = screen;
        this.durationSeconds = 0;
        this.durationText = new String("0:00");
    }

    /**
     * Return a ScrollingLabel with the elapsed time.
     * 
     * @return  A ScrollingLabel containing the elapsed time
     */
    public final ScrollingLabel createElapsedLabel() {
    	int x = screen.layout.contentLeft;
		int y = screen.layout.timeY;
    	// The label ends at five eighths of the screen width. For example, width 240 with timeX 10
    	// gives 150 - 10 = 140.
    	int width = (5 * screen.width) / 8 - x;
    	int height = screen.resources.font.getHeight();
        return new ScrollingLabel(screen.canvas, x, y, width, height, "0:00",
        		screen.resources.font, screen.resources.borderColor, false);
    }
    
	/**
	 * Returns a right-aligned ScrollingLabel showing the specified duration.
	 * 
	 * @param durationText
	 *            the duration string to display as the total play time
	 */    
    public final ScrollingLabel createLabel(String durationText) {
    	int width = screen.resources.font.stringWidth(durationText);
    	// Right-aligned: the label starts one pixel plus the text width left of layout.right.
    	// Width then becomes text width + 1.
    	int x = screen.layout.right - width - 1;
		int y = screen.layout.timeY;
    	width = screen.layout.right - x;
    	int height = screen.resources.font.getHeight();

        return new ScrollingLabel(screen.canvas, x, y, width, height,
        		durationText, screen.resources.font, screen.resources.borderColor, false);
    }

    /**
     * Creates the progress bar that shows the song progress.
     * 
     * @return The progress bar that shows the current progress of the song.
     */
    public final ProgressBar createProgressBar() {
    	int x = screen.layout.left-1;
		int y = screen.layout.timeY - screen.resources.font.getHeight();
		int width = screen.layout.right - x;
		int height = 3;
		
        // Populate the progress bar
        screen.progressBar = new ProgressBar(screen.canvas, x, y, width, height);
        if(Playback.getActiveTrack() != null)
        {
            // A track is active, show its current progress
            int d = Playback.getDurationSeconds();
            
            // Guards against division by zero. Progress is an integer percentage; for example, 30
            // s of 240 gives 12.
            if(d > 0) {
                screen.progressBar.progress = elapsedSeconds * 100 / d;
            }
        }
        else {
            // No active track, so default to 0%.
            screen.progressBar.progress = 0;
        }

        // Return the progress bar.
        return screen.progressBar;
    }


    /**
     * Runnable class ensures that the play time updates while Playback runs
     */
    public final void run()
    {
    	// The loop ends once stopTimer or startTimer replaces MainController.timerThread. The
    	// thread still finishes its current tick first.
    	while (Thread.currentThread() == MainController.timerThread) {
			try {
				// One tick is roughly one second; elapsedSeconds rises by one per loop, not by
				// measured time.
				Thread.sleep(999);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Increments even while paused. resumeTimer later restores the saved value, so paused
			// time is discarded.
			incrementElapsed();
			refreshTimeDisplay();
	        if(NowPlayingCanvas.isShowing) {
	            screen.drawLabels(true);         
	        }
		}
    }
    
	/**
	 * Increment the variable that keeps track of elapsed play time.
	 */
	private void incrementElapsed() {
		elapsedSeconds++;
	}
    
    /**
     * Updates the total elapsed label and the progress indicator.
     */
    private void refreshTimeDisplay() {
        // Continue on and update the elapsed label
        updateElapsedText();
    }
    
    /**
     * Updates the elapsed label.
     * <p>
     * The text is formatted according to the total number of seconds of
     * elapsed run time. Below one hour it is formatted as M:SS, otherwise as
     * H:MM:SS.
     */
    private void updateElapsedText() {
        // reset sets -1 so that the next tick increments it to 0 and shows 0:00. The clamp keeps
        // any other negative value at 0:00.
        if (elapsedSeconds < 0) {
            // Establish a lower-bound for the time display
        	elapsedSeconds = 0;
        }

        // Change the text based on how many minutes we've been listening
        if (elapsedSeconds < 10) {
            // Examples: 7 gives 0:07, 75 gives 1:15, and 3725 gives 1:02:05.
            elapsedText = "0:0" + elapsedSeconds;
        } else if (elapsedSeconds < 60) {
            elapsedText = "0:" + elapsedSeconds;
        } else if (elapsedSeconds < 3600) {
            // Play time that is shorter than an hour is formatted MM:SS
        	int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            if (seconds < 10) {
                elapsedText = String.valueOf(minutes) + ":0"
                        + String.valueOf(seconds);
            } else {
                elapsedText = String.valueOf(minutes) + ":"
                        + String.valueOf(seconds);
            }
        } else {
            // Else we will show time in H:MM:SS
        	int hours = elapsedSeconds / 3600;
        	// Minutes are taken modulo 60 because whole hours are shown separately. For 3725, 62 %
        	// 60 = 2.
        	int minutes = (elapsedSeconds / 60) % 60;
            int seconds = elapsedSeconds % 60;
            String sMinutes;
            if (minutes < 10) {
                sMinutes = "0" + String.valueOf(minutes);
            } else {
                sMinutes = String.valueOf(minutes);
            }
            if (seconds < 10) {
                elapsedText = String.valueOf(hours) + ":" + sMinutes + ":0"
                        + String.valueOf(seconds);
            } else {
                elapsedText = String.valueOf(hours) + ":" + sMinutes + ":"
                        + String.valueOf(seconds);
            }
        }
        
        screen.elapsedLabel.setText(elapsedText);
        
        
        // Handle updating the progress bar
        int length = Playback.getDurationSeconds();
        // A zero or negative duration leaves the progress unchanged and avoids division by zero.
        if (length > 0) {
            // Calculate the percentage of the progress indicator to display
            screen.progressBar.progress = ((100 * elapsedSeconds) / length);
        }
    }
    
    /**
     * Updates the duration label.
     * <p>
     * The text is formatted according to the total number of seconds of
     * duration. Below one hour it is formatted as M:SS, otherwise as H:MM:SS.
     */
    private void updateDurationText() {
        if (durationSeconds < 0) {
            // Establish a lower-bound for the time display
        	durationSeconds = 0;
        }

        // Change the text based on how many minutes the track lasts
        if (durationSeconds < 10) {
            // Same formatting as the elapsed text; for example, 245 gives 4:05.
            durationText = "0:0" + durationSeconds;
        } else if (durationSeconds < 60) {
            durationText = "0:" + durationSeconds;
        } else if (durationSeconds < 3600) {
            // Play time that is shorter than an hour is formatted MM:SS
        	int minutes = durationSeconds / 60;
            int seconds = durationSeconds % 60;
            if (seconds < 10) {
                durationText = String.valueOf(minutes) + ":0"
                        + String.valueOf(seconds);
            } else {
                durationText = String.valueOf(minutes) + ":"
                        + String.valueOf(seconds);
            }
        } else {
            // Else we will show time in H:MM:SS
        	int hours = durationSeconds / 3600;
        	int minutes = (durationSeconds / 60) % 60;
            int seconds = durationSeconds % 60;
            String sMinutes;
            if (minutes < 10) {
                sMinutes = "0" + String.valueOf(minutes);
            } else {
                sMinutes = String.valueOf(minutes);
            }
            if (seconds < 10) {
                durationText = String.valueOf(hours) + ":" + sMinutes + ":0"
                        + String.valueOf(seconds);
            } else {
                durationText = String.valueOf(hours) + ":" + sMinutes + ":"
                        + String.valueOf(seconds);
            }
        }
        
        screen.durationLabel.setText(durationText);
    }

    /**
     * Stops the playback timer, but only if it is currently running.
     * <p>
     * Sets timer idle flag so timer can be started again by other methods.
     */
    public static synchronized void stopTimer() {
        // timerIdle is static, so only one timer thread runs across all instances. Stopping it
        // clears the thread reference that the run loop checks.
        if (!timerIdle) {
        	MainController.timerThread = null ;
            timerIdle = true;
        }
    }

    /**
     * Starts the playback timer thread.
     */
    public final synchronized void startTimer() {
        // Ignored while a timer is already running.
        if (timerIdle) {
            MainController.timerThread = new Thread(this);
            timerIdle = false;
            MainController.timerThread.start();
        }
    }
    
    
    /**
     * Updates the total play time label to display the duration of the playing
     * song.
     */
    public final void setDuration() {
    	this.durationSeconds = Playback.getDurationSeconds();
    	updateDurationText();
        screen.drawTimeLabel(true);
    }

	/**
	 * Resets values in preparation for a new track
	 */
	public final void reset() {
	    // -1 rather than 0, so the first tick after a new track shows 0:00.
	    elapsedSeconds = -1;
	    elapsedText = "0:00";
	    screen.elapsedLabel.setText(elapsedText);
	    screen.drawLabels(true);
	}
    
    /**
     * Marks the timer as paused.
     * <p>
     * Saves current elapsed time that will be displayed when playback is
     * resumed.
     */
    public final void pauseTimer() {
        // Repeated pause calls keep the value from the first call until resumed.
        if (!timerPaused) {
            pausedElapsed = elapsedSeconds;
            timerPaused = true;
        }
    }

    /**
     * Marks the timer as resumed.
     * <p>
     * Sets the elapsed time to the value saved in pauseTimer().
     */
    public final void resumeTimer() {
        if (timerPaused) {
            elapsedSeconds = pausedElapsed;
            timerPaused = false;
        }
    }
    
}
