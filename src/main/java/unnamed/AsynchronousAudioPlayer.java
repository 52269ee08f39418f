package unnamed;

/**
 * Handles audio command requests in a separate thread so the UI remains
 * responsive.
 */
public final class AsynchronousAudioPlayer implements Runnable {

	/**
	 * The command processor thread
	 * 
	 * @uml.property name="thread"
	 */
	private static Thread thread = null;

	/**
	 * The current command to execute in the thread
	 * 
	 * @uml.property name="command"
	 */
	private static int command = -1;

	/**
	 * Initializes the asynchronous audio player.
	 */
	public AsynchronousAudioPlayer() {
		// Clears the shared static thread reference that all instances use.
		AsynchronousAudioPlayer.thread = null;
	}

	/**
	 * Instantiates and starts the command execution thread.
	 * <p>
	 * If a command is executing, it will be overwritten by the specified
	 * command.
	 * 
	 * @param commandType
	 *            the command to issue
	 */
	private synchronized void startCommand(int commandType) {
		// Starts a new thread on every call. Earlier threads are not stopped, and the command is
		// kept in a static field shared by all of them, so a call first waits until the command
		// before it has been read (run sets it back to -1).
		while (AsynchronousAudioPlayer.command != -1) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		AsynchronousAudioPlayer.thread = null;
		AsynchronousAudioPlayer.thread = new Thread(this);
		AsynchronousAudioPlayer.command = commandType;
		AsynchronousAudioPlayer.thread.start();
	}

	/**
	 * Starts a new thread that starts playback of audio.
	 */
	public final void resume() {
		startCommand(1);
	}

	/**
	 * Starts a new thread that suspends playback of audio.
	 */
	public final void pause() {
		startCommand(5);
	}

	/**
	 * Starts a new thread that stops streaming playback of audio.
	 */
	public final void stopStreaming() {
		startCommand(6);
	}

	/**
	 * Starts a new thread that plays the next audio track.
	 */
	public final void skipNext() {
		startCommand(3);
	}

	/**
	 * Starts a new thread that plays the last audio track.
	 */
	public final void skipPrevious() {
		startCommand(4);
	}

	/**
	 * Executes an audio command in a separate thread.
	 */
	public final void run() {
		Log.logLine("AsynchronousAudioPlayer: run method called ");
		// The command is read from the static field when the thread runs, and the field is
		// freed for the next one.
		int current;
		synchronized (this) {
			current = command;
			command = -1;
			notifyAll();
		}
		switch (current) {
		case 0:
			Playback.play();
			break;

		case 1:
			Playback.resume();
			break;

		case 2:
			Playback.stop();
			break;

		case 3:
			Playback.playNextTrack();
			break;

		case 4:
			Playback.playPreviousTrack();
			break;

		case 5:
			Playback.pause();
			break;

		case 6:
			Playback.onStreamFinished();
			break;

		default:
			break;
		}
	}
}
