package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The application preferences
 * 
 */
public final class ApplicationData {

	/**
	 * @uml.property  name="recordStoreName"
	 */
	private static final String recordStoreName = Localizer.localize("prefs");

	/**
	 * The email address used when accessing the web services
	 * 
	 * @uml.property  name="email"
	 */
	public static String email = "";

	/**
	 * The password used when accessing the web services
	 * 
	 * @uml.property  name="password"
	 */
	public static String password = "";

	/**
	 * The volume level of the player
	 * 
	 * @uml.property  name="volume"
	 */
	public static int volume = 5;

	/**
	 * The maximum number of recommendations to return
	 * 
	 * @uml.property  name="recommendationLimit"
	 */
	public static int recommendationLimit = 5;

	/**
	 * Indicates whether the user's library data is visible to other users
	 * 
	 * @uml.property  name="userVisible"
	 */
	public static boolean userVisible = true;

	/**
	 * Indicates whether password should be saved
	 * 
	 * @uml.property  name="savePassword"
	 */
	public static boolean savePassword = true;

	/**
	 * The last known version of the library on the server
	 * 
	 * @uml.property  name="libraryId"
	 */
	public static long libraryId = -1;

	/**
	 * The account information of the user
	 * 
	 * @uml.property  name="account"
	 * @uml.associationEnd  
	 */
	private static User account = null;

	/**
	 * Holds only static state, so instances are never needed.
	 */
	private ApplicationData() {
	}

	/**
	 * Loads the user's preferences from persistent storage
	 * <p>
	 * 
	 */
	public static void load() {
		// Record layout read and written by load and persist, by record ID: 1 email, 2 password, 3
		// volume, 4 recommendationLimit, 5 userVisible flag byte, 6 libraryId, 7 savePassword
		// flag byte.
		RecordStore recordStore = null;
		String errorMessage = null;
		Exception storedException = null;

		try {
			try {
				// open record store, create if doesn't exist
				recordStore = RecordStore.openRecordStore(
						ApplicationData.recordStoreName, true);

				// See if we have settings stored from a previous run, if
				// so get them, otherwise we'll use our defaults
				int storageCount = recordStore.getNumRecords();
				byte[] bytes;

				// Any count other than 7 is treated as no saved settings. This covers a first run,
				// because the store was just created empty above. The user is sent to the settings
				// form instead of reading records.
				if (storageCount != 7) {
					// Show delayed message
					try {
						// Waits a second before the confirmation appears.
						Thread.sleep(1000);
					} catch (InterruptedException ex1) {
					}

					MainController
							.showConfirmation(Localizer
									.localize("Please_Enter_DorteBex_Account_Information._No_Account?_No_Problem!_See_Menu."));
					// Blocks until the confirmation alert is no longer the current screen, so the
					// settings form does not replace it.
					waitForAlertDismissal();

					// Display the settings
					SettingsForm settingsForm = new SettingsForm((short) 1, 
							true);
					MainController.changeView(settingsForm, false);

					// Pause until the settings form is dismissed
					try {
						// Blocks the calling thread for at least five seconds, then until the form
						// leaves states 0 and 3.
						Thread.sleep(5000);
						while (settingsForm.getState() == 0
								|| settingsForm.getState() == 3)
						{
							Thread.sleep(500);
						}
					} catch (InterruptedException ex) {
					}
				} else {
					// Load settings
					Log
							.logLine("ApplicationData.load(): Loading Preferences from RecordStore");

					// Numeric records are stored as decimal text. The catches below handle only
					// RecordStoreException types, so a NumberFormatException from a damaged record
					// propagates out of load.
					bytes = recordStore.getRecord(1);
					email = new String(bytes);
					bytes = recordStore.getRecord(2);
					password = new String(bytes);
					bytes = recordStore.getRecord(3);
					volume = Integer.parseInt(new String(bytes));
					bytes = recordStore.getRecord(4);
					recommendationLimit = Integer.parseInt(new String(bytes));
					bytes = recordStore.getRecord(5);
					// A flag is true only when its first byte is exactly 1.
					userVisible = bytes[0] == 1 ? true : false;
					bytes = recordStore.getRecord(6);
					libraryId = Long.parseLong(new String(bytes));
					bytes = recordStore.getRecord(7);
					savePassword = bytes[0] == 1 ? true : false;

					// When the password is not saved, record 2 holds a one-byte placeholder rather
					// than the password. It is blanked here, and the user must re-enter it on the
					// settings form. The library is loaded only in the else branch.
					if(!savePassword) {
						// Clear password
						password = "";
						
						SettingsForm settingsForm = new SettingsForm((short) 1, 
								true);
						MainController.changeView(settingsForm, false);

						// Pause until the settings form is dismissed
						try {
							Thread.sleep(5000);
							while (settingsForm.getState() == 0
									|| settingsForm.getState() == 3)
							{
								Thread.sleep(500);
							}
						} catch (InterruptedException ex) {
						}
					}
					else {
						// Load the library
						LibraryManager.loadLibrary();
					}
				}
			} finally {
				// Closing also runs when a read fails. A close failure is caught by the handlers
				// below.
				if (recordStore != null) {
					recordStore.closeRecordStore();
				}
			}
		} catch (RecordStoreFullException rsfe) {
			errorMessage = "load: RSFE [" + rsfe.getMessage() + "]";
			storedException = rsfe;
		} catch (RecordStoreNotFoundException rsnfe) {
			errorMessage = "load: RSNFE [" + rsnfe.getMessage() + "]";
			storedException = rsnfe;
		} catch (RecordStoreNotOpenException rsnoe) {
			errorMessage = "load: RSNOE [" + rsnoe.getMessage() + "]";
			storedException = rsnoe;
		} catch (RecordStoreException rse) {
			errorMessage = "load: RSE [" + rse.getMessage() + "]";
			storedException = rse;
		}

		// Load errors are only logged and never shown. Fields keep their defaults, or whatever was
		// read before the failure.
		if (errorMessage != null) {
			Log.logException(errorMessage, storedException);
		}

		Log.logLine("ApplicationData.load(): Done Initializing Application");
		Log.logLine("emailAddr [" + email + "]");
		// The password is masked, so the log shows only whether one is set.
		Log.logLine("password [" + (Util.isEmpty(password) ? "" : "****") + "]");
		Log.logLine("recommendationLimit [" + recommendationLimit + "]");
		Log.logLine("userIsVisible [" + userVisible + "]");
		Log.logLine("libraryId [" + libraryId + "]");
	}

	/**
	 * Waits for the current alert dialog to be dismissed before returning.
	 */
	private static void waitForAlertDismissal() {
		try {
			Thread.sleep(1000);
			// Polls every 100 ms after an initial one-second wait. This returns at once if no
			// alert is current by then.
			while (MainController.display.getCurrent() instanceof Alert) {
				Thread.sleep(100);
			}
		} catch (InterruptedException ignore) {
		}
	}

	/**
	 * Gets information on the user whose email and password is in application
	 * data.
	 * 
	 * @return information on the user or null if no account exists
	 */
	public static User getAccount() {
		// Without both email and password there is no account
		if (Util.isEmpty(ApplicationData.email)
				|| Util.isEmpty(ApplicationData.password)) {
			// Clearing the cache here forces a fresh lookup once both credentials are set again.
			account = null;
		} else {
			// The lookup result is cached until a credential becomes empty or persist replaces it.
			// A non-empty credential change alone does not refresh it.
			if (account == null) {
				// Initialize using data store
				account = FriendsDataStore
						.validateUser(ApplicationData.email, ApplicationData.password);
			}
		}

		return account;
	}

	/**
	 * Saves the user's preferences to persistent storage
	 * <p>
	 * 
	 * @param emailAddress
	 *            the email address of the user
	 * @param password
	 *            the password of the user
	 * @param volume
	 *            the volume level
	 * @param recommendationLimit
	 *            the maximum number of recommendations to return
	 * @param account
	 *            the user information of the account
	 * @param libraryId
	 *            the last known version of the user's library on the server
	 * @param userVisible
	 *            a value indicating whether the user's library data is visible
	 *            to other users
	 * @param savePassword
	 *            a value indicating whether the password is stored
	 */
	public static void persist(String emailAddress, String password,
			int volume, int recommendationLimit, User account,
			long libraryId, boolean userVisible, boolean savePassword) {
		// Update static data from incoming parameters
		Log.logLine("ApplicationData.persist: Entry");
		// With an empty email, neither memory nor storage is updated.
		if (Util.isEmpty(emailAddress)) {
			return;
		}

		// Memory is updated before storage, so after a storage failure the in-memory values are
		// still the new ones.
		ApplicationData.email = emailAddress;
		ApplicationData.password = password;
		ApplicationData.volume = volume;
		ApplicationData.recommendationLimit = recommendationLimit;
		ApplicationData.account = account;
		ApplicationData.libraryId = libraryId;
		ApplicationData.userVisible = userVisible;
		ApplicationData.savePassword = savePassword;

		RecordStore recordStore = null;
		String errorMessage = null;
		Exception storedException = null;
		byte[] bytes;

		try {
			try {
				// open record store, don't create if doesn't exist
				recordStore = RecordStore.openRecordStore(
						ApplicationData.recordStoreName, false);

				// The store is opened without creating it, so load must have run first. Otherwise
				// RecordStoreNotFoundException is raised and shown to the user.
				if (recordStore.getNumRecords() != 7) {
					// store doesn't exist
					Log
							.logLine("ApplicationData.persist: Creating record store for first time");
					// On a freshly created, empty store these adds receive IDs 1 to 7 in this
					// order, which is the layout load reads.
					bytes = emailAddress.getBytes();
					recordStore.addRecord(bytes, 0, bytes.length);
					
					if(savePassword) {
						bytes = password.getBytes();
						recordStore.addRecord(bytes, 0, bytes.length);
					}
					else {
						// A one-byte placeholder keeps record 2 present, so the count stays at 7
						// and the next load takes the loading branch.
						bytes = new byte[1];
						recordStore.addRecord(bytes, 0, bytes.length);
					}
					
					bytes = Integer.toString(volume).getBytes();
					recordStore.addRecord(bytes, 0, bytes.length);
					bytes = Integer.toString(recommendationLimit).getBytes();
					recordStore.addRecord(bytes, 0, bytes.length);
					bytes = new byte[1];
					// Booleans are stored as a single byte, 1 or 0.
					bytes[0] = (byte) (userVisible ? 1 : 0);
					recordStore.addRecord(bytes, 0, bytes.length);
					// Stored as decimal text; for example, -1 is stored as "-1".
					bytes = Long.toString(libraryId).getBytes();
					recordStore.addRecord(bytes, 0, bytes.length);
					bytes = new byte[1];
					bytes[0] = (byte) (savePassword ? 1 : 0);
					recordStore.addRecord(bytes, 0, bytes.length);
				} else {
					Log
							.logLine("ApplicationData.persist: Updating record store");

					bytes = emailAddress.getBytes();
					recordStore.setRecord(1, bytes, 0, bytes.length);
					
					if(savePassword) {
						bytes = password.getBytes();
						recordStore.setRecord(2, bytes, 0, bytes.length);
					}
					else{
						bytes = new byte[1];
						recordStore.setRecord(2, bytes, 0, bytes.length);
					}
					
					bytes = Integer.toString(volume).getBytes();
					recordStore.setRecord(3, bytes, 0, bytes.length);
					bytes = Integer.toString(recommendationLimit).getBytes();
					recordStore.setRecord(4, bytes, 0, bytes.length);
					bytes = new byte[1];
					bytes[0] = (byte) (userVisible ? 1 : 0);
					recordStore.setRecord(5, bytes, 0, bytes.length);
					bytes = Long.toString(libraryId).getBytes();
					recordStore.setRecord(6, bytes, 0, bytes.length);
					bytes = new byte[1];
					bytes[0] = (byte) (savePassword ? 1 : 0);
					recordStore.setRecord(7, bytes, 0, bytes.length);
				}
			} finally {
				if (recordStore != null) {
					recordStore.closeRecordStore();
				}
			}
		} catch (RecordStoreFullException rsfe) {
			// Unlike load, persist also shows the error to the user.
			errorMessage = "[ " + rsfe.toString() + " ]";
			storedException = rsfe;
			Log.logException(errorMessage, storedException);
			MainController.showError(errorMessage);
		} catch (RecordStoreNotFoundException rsnfe) {
			errorMessage = "[ " + rsnfe.toString() + " ]";
			storedException = rsnfe;
			Log.logException(errorMessage, storedException);
			MainController.showError(errorMessage);
		} catch (RecordStoreNotOpenException rsnoe) {
			errorMessage = "[ " + rsnoe.toString() + " ]";
			storedException = rsnoe;
			Log.logException(errorMessage, storedException);
			MainController.showError(errorMessage);
		} catch (RecordStoreException rse) {
			errorMessage = "[ " + rse.toString() + " ]";
			storedException = rse;
			Log.logException(errorMessage, storedException);
			MainController.showError(errorMessage);
		}
		Log.logLine("ApplicationData.persist: Exit");
	}

	/**
	 * Rebuilds the music library and synchronizes it with the server.
	 */
	public static void rebuildLibrary() {
		// Display the dialog that we are creating the library
		ProgressDialog dialog = new ProgressDialog(Localizer.localize("Building_library..."),
                                                   0);
        dialog.showWhenFree();
        
        // Check if we can access the file system
        try {
        	// Used only as a probe: any exception here is taken to mean file access is not
        	// allowed.
        	FileSystemRegistry.listRoots();
        }
        catch(Exception ex) {
        	dialog.dismiss();
            MainController.showError(Localizer.localize("Read_user_data_not_allowed"));
            return;
        }
        
        // Build the library
        boolean built;
        try {
    		// An exception here resets the library and rebuilds the views before the error message
    		// is chosen.
    		built = LibraryManager.isBuilt();
		} catch (Exception e) {
			//error when accessing the file system.
			LibraryManager.reset();
			MainController.createViews(false);
        	dialog.dismiss();
        	
        	String errorMessage = null;
        	// In MIDP, checkPermission returns 1 only when the permission is granted. Denied (0)
        	// and unknown (-1) both select the connection message.
        	int permissionState = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
        	if (permissionState != 1) {
        		//connection permission not granted
        		errorMessage = Localizer.localize("Error_building_library._Connection_is_not_allowed");
        	}
        	else 
        	{
        		//connection permission granted
        		errorMessage = Localizer.localize("Error_building_library");
        	}
            MainController.showError(errorMessage);        	
        	return;
		}

        if (!built) {
			//error building library
			dialog.dismiss();
			MainController.showError(Localizer.localize("Unable_to_build_library._You_may_need_to_select_Rebuild_Library."));
            // Returns only after the error alert is dismissed.
            waitForAlertDismissal();
            return;          
		}

        // Synchronize the library with the server
		syncUserLibrary();        		

		// Recreate the views and update the display
		Log.logLine("antes de createviews");
        // Views are rebuilt after syncing so they show the synchronized library.
        MainController.createViews(false);
        
        dialog.dismiss();
        Log.logLine("Despues de createviews");
        
        // Show delayed confirmation
		new Timer().schedule(new MessageTimerTask(true, Localizer.localize("Updated_Library")), 1000);      
	}

	/**
	 * Synchronizes the user's library data store with the server.
	 */
	private static void syncUserLibrary() {
		// We don't know what the user's latest library version number is
		// so we must delete everything and add
		long serverLibraryId;

		// -1 means no library version is known locally. Otherwise the server copy is cleared
		// instead.
		if (ApplicationData.libraryId == -1) {
			// Nothing stored locally, so store latest server ID
			serverLibraryId = FriendsDataStore.generateLibraryId();
			// When the server also reports -1, this returns without storing anything and skips the
			// pause.
			if (serverLibraryId == -1) {
				return;
			}

			RecordStore recordStore = null;
			try {
				try {
					// Opened without creating. A failure here is only logged, and libraryId is
					// still updated in memory below.
					recordStore = RecordStore.openRecordStore(
							ApplicationData.recordStoreName, false);
					if (recordStore == null) {
						return;
					}

					byte[] bytes = Long.toString(serverLibraryId).getBytes();
					recordStore.setRecord(6, bytes, 0, bytes.length);
				} finally {
					if (recordStore != null) {
						recordStore.closeRecordStore();
					}
				}
			} catch (Throwable e) {
				Log.logException("Whoa! got an error [" + e.toString() + "]", e);
			}

			ApplicationData.libraryId = serverLibraryId;
		} else {
			// Clear the user's library on the server
			Log
					.logLine("syncUserLibraryWithServer(): Begin clearUserLibrary");
			FriendsDataStore.clearLibrary();
			Log
					.logLine("syncUserLibraryWithServer(): Success clearUserLibrary");
		}

		// Pause for two seconds
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ignore) {
		}
	}

	/**
	 * Adds the specified local track to the user's library, both locally and on
	 * the server.
	 * 
	 * @param track
	 *            the track to add to your library
	 */
	public static void addToUserLibrary(Track track) {
		// The callees take vectors, so the single track is wrapped in one.
		Vector tracks = new Vector();
		tracks.addElement(track);

		// Match the track with the service, which gives it its ids
		MainController.dataStore.resolveTracks(tracks);

		// Add the track to the server
		FriendsDataStore.addTracksToLibrary(tracks);
		// Add the track in memory
		LibraryManager.addTrack(track);
	}
}
