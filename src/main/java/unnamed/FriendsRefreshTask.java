package unnamed;

import java.util.TimerTask;

/**
 * Sends refresh notification to FriendsScreen. when this class run method is executed friends refresh is performed to
 * get up to date information about friends.
 */
public final class FriendsRefreshTask extends TimerTask {

	/**
	 * takes refreshFriends method from FriendsScreen and executes it
	 */
	public final void run() {
		// Static call, so no FriendsScreen instance is needed when the timer fires.
		FriendsScreen.refreshFriends();
	}
}
