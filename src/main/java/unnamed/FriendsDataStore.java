package unnamed;

import java.util.Vector;

/**
 * Static access point to the API client
 */
public final class FriendsDataStore {
	/**
	 * Shared by every static method and set only by the constructor. An instance must exist before
	 * any static call, and a new instance replaces the client for all callers.
	 */
	private static ApiClient store = null;

	/**
	 * Creates the API client for the given service
	 * 
	 * @param baseUrl address of the service
	 * @param subscriberId id of the application at the service
	 */
	public FriendsDataStore(String baseUrl, String subscriberId) {
		store = ApiClient.getInstance(baseUrl, subscriberId);
	}

	public static String fetchString(String url) {
		return store.fetchString(url);
	}

	/** Closes the streams of the API client.
	*/
	public static void close() {
		store.closeStreams();
	}

	/**
	 * Retrieves tracks recommended for the given track, up to the recommendation limit
	 * 
	 * @param track track to query for
	 * @return a vector of tracks
	 */
	public static Vector getRecommendedTracks(Track track) {
		return store.getRecommendedTracks(track, ApplicationData.recommendationLimit);
	}

	/**
	 * Retrieves the tags of the given track
	 * 
	 * @param track track to query for
	 * @return a vector of tags
	 */
	public static Vector getTrackTags(Track track) {
		return store.getTrackTags(track);
	}

	/**
	 * Retrieves artists recommended for the given artist, up to the recommendation limit
	 * 
	 * @param artist artist to query for
	 * @return a vector of artists
	 */
	public static Vector getRecommendedArtists(ArtistInfo artist) {
		return store.getRecommendedArtists(artist, ApplicationData.recommendationLimit);
	}

	/**
	 * Validates the given credentials
	 * 
	 * @param email account e-mail
	 * @param password account password
	 * @return the user returned by the API
	 */
	public static User validateUser(String email, String password) {
		User user = null;

		user = store.validateUser(email, password);

		return user;
	}

	/**
	 * Retrieves one page of the account's relations, one more than the recommendation limit
	 * 
	 * @param page page number
	 * @return a vector of users
	 */
	public static Vector getUserRelations(int page) {
		// Asks for one more entry than the limit: a limit of 10 requests 11. A result longer than
		// the limit shows another page exists, as FriendsScreen.setUsers expects.
		return store.getUserRelations(ApplicationData.email, ApplicationData.password, ApplicationData.recommendationLimit + 1, page);
	}

	/**
	 * Checks whether a user with the same name is among the account's first 200 relations
	 * 
	 * @param user to check for
	 * @return true if the user was found
	 */
	public static boolean containsUser(User user) {
		// Matches by name only and looks no further than the first 200 relations of page 0.
		// Returns false without an account.
		boolean contains = false;
		Vector relations = null;
		User account = null;

		account = ApplicationData.getAccount();

		if (account != null) {
			relations = store.getUserRelations(ApplicationData.email, ApplicationData.password,
					200, 0);

			if (relations != null) {
				User compUser = null;

				for (int i = 0; i < relations.size(); i++) {
					compUser = (User) relations.elementAt(i);

					if (compUser.name.equals(user.name)) {
						return true;
					}
				}
			}
		}

		return contains;
	}

	/**
	 * Looks up a user by name
	 * 
	 * @param name of the user
	 * @return a user object
	 */
	public static User lookupUser(String name) {
		return store.lookupUser(name);
	}

	/**
	 * Adds the user as an influence of the account
	 * 
	 * @param user to add
	 * @return the API result, false without an account
	 */
	public static boolean addInfluence(User user) {
		boolean add = false;
		User account = null;

		account = ApplicationData.getAccount();

		// Without an account the API is not called and false is returned. The methods below follow
		// the same rule.
		if (account != null) {
			add = store.addInfluence(ApplicationData.email, ApplicationData.password, user);
		}

		return add;
	}

	/**
	 * Removes the user as an influence of the account
	 * 
	 * @param user to remove
	 * @return the API result, false without an account
	 */
	public static boolean removeInfluence(User user) {
		boolean update = false;
		User account = null;

		account = ApplicationData.getAccount();

		if (account != null) {
			update = store.removeInfluence(ApplicationData.email, ApplicationData.password, user);
		}

		return update;
	}

	/**
	 * Retrieves the listening history of the user
	 * 
	 * @param user to query for
	 * @return a vector of history entries
	 */
	public static Vector getListeningHistory(User user) {
		return store.getListeningHistory(user);
	}

	/**
	 * Looks up the given tracks
	 * 
	 * @param tracks tracks to look up
	 * @return a vector of results
	 */
	public static Vector lookupTracks(Vector tracks) {
		return store.lookupTracks(tracks);
	}

	/**
	 * Resolves the given tracks for the account after normalizing their names
	 * 
	 * @param tracks tracks to resolve
	 * @return the API result, false without an account
	 */
	public final boolean resolveTracks(Vector tracks) {
		// An instance method, unlike the rest, though it still goes through the shared static
		// client.
		boolean add = false;
		User user = null;

		// Runs before the account check, so the caller's tracks are altered even when nothing is
		// sent.
		normalizeNames(tracks);

		user = ApplicationData.getAccount();

		if (user != null) {
			add = store.resolveTracks(ApplicationData.email, ApplicationData.password, tracks);
		}

		return add;
	}

	// replaces '|' with '.' in track, album and artist names
	private static void normalizeNames(Vector tracks) {
		Track track = null;

		// Edits the Track objects in place, so "A|B" becomes "A.B". name, artistName and albumName
		// must be non-null.
		for (int i = 0; i < tracks.size(); i++) {
			track = ((Track) tracks.elementAt(i));

			if (track.name.indexOf("|") != -1) {
				track.name = track.name.replace('|', '.');
			}

			if (track.artistName.indexOf("|") != -1) {
				track.artistName = track.artistName.replace('|', '.');
			}

			if (track.albumName.indexOf("|") != -1) {
				track.albumName = track.albumName.replace('|', '.');
			}

			// Stores the same reference back. The edits above already apply to the caller's
			// objects.
			tracks.setElementAt(track, i);
		}
	}

	/**
	 * Retrieves who is listening to the given track, up to the recommendation limit
	 * 
	 * @param track to query for
	 * @return a vector of results
	 */
	public static Vector getWhosListening(Track track) {
		return store.getWhosListening(track, ApplicationData.recommendationLimit);
	}

	/**
	 * Reports the track as playing
	 * 
	 * @param track track being played
	 * @return the API result, false without an account
	 */
	public static boolean reportTrackPlaying(Track track) {
		boolean save = false;
		User user = null;

		user = ApplicationData.getAccount();

		if (user != null) {
			// ApplicationData.userVisible is passed through with each report.
			save = store.reportTrackPlaying(ApplicationData.email, ApplicationData.password, track,
					ApplicationData.userVisible);
		}

		return save;
	}

	/**
	 * Reports the track as played between startTime and endTime
	 * 
	 * @param track track that was played
	 * @return the API result, false without an account
	 */
	public static boolean reportTrackPlayed(Track track, long startTime, long endTime) {
		boolean result = false;
		User user = null;

		user = ApplicationData.getAccount();

		if (user != null) {
			result = store.reportTrackPlayed(ApplicationData.email, ApplicationData.password, track,
					startTime, endTime, ApplicationData.userVisible);
		}

		return result;
	}

	/**
	 * Requests the library id for the account
	 * 
	 * @return the API result, -1 without an account
	 */
	public static long generateLibraryId() {
		// -1 is returned without contacting the API when no account exists.
		long libraryId = -1;
		User user = null;

		user = ApplicationData.getAccount();

		if (user != null) {
			libraryId = store.generateLibraryId(ApplicationData.email, ApplicationData.password);
		}

		return libraryId;
	}

	/**
	 * Adds the tracks to the account's library
	 * 
	 * @param tracks tracks to add
	 * @return the API result, false without an account
	 */
	public static boolean addTracksToLibrary(Vector tracks) {
		boolean result = false;
		User user = null;

		user = ApplicationData.getAccount();

		if (user != null) {
			// Uses ApplicationData.libraryId as currently stored.
			result = store.addTracksToLibrary(ApplicationData.email, ApplicationData.password,
					ApplicationData.libraryId, tracks);
		}

		return result;
	}

	/**
	 * Clears the account's library
	 * 
	 * @return the API result, false without an account
	 */
	public static boolean clearLibrary() {
		boolean result = false;
		User user = null;

		user = ApplicationData.getAccount();

		if (user != null) {
			result = store.clearLibrary(ApplicationData.email, ApplicationData.password, ApplicationData.libraryId);
		}

		return result;
	}

	/**
	 * Retrieves the account's messages
	 * 
	 * @return a vector of messages
	 */
	public static Vector getMessages() {
		// The message calls pass the stored credentials without the account check used above.
		return store.getMessages(ApplicationData.email, ApplicationData.password);
	}

	/**
	 * Deletes the messages with the given ids
	 * 
	 * @param ids a vector of message ids
	 * @return true or false if messages are deleted
	 */
	public static boolean deleteMessages(Vector ids) {
		return store.deleteMessages(ApplicationData.email, ApplicationData.password, ids);
	}

	/**
	 * Sends a message to the given recipient
	 * 
	 * @return true or false if the message is sent
	 */
	public static boolean sendMessage(String to, String subject, String body) {
		return store.sendMessage(ApplicationData.email, ApplicationData.password, to, subject, body);
	}

	/**
	 * Marks messages read using the list of ids specified
	 * 
	 * @param ids a vector of message ids
	 * @return true or false if messages are marked as read
	 */
	public static boolean markMessagesRead(Vector ids) {
		return store.markMessagesRead(ApplicationData.email, ApplicationData.password, ids);
	}

	/**
	 * Returns the status reported by the API
	 * 
	 * @return the status value
	 */
	public static int getStatus() {
		return store.getStatus();
	}
}
