/*
 * Tests that drive the Settings form through Phone the way a user would. Each test opens the form
 * from the main menu or My Music, fills the email, password and volume fields and picks commands.
 * It then checks the alerts that follow and what ApplicationData holds afterwards. The helpers
 * openSettings, save and leave hold the shared steps, and save only fills and picks Save, so every
 * caller answers the questions and alerts itself. State is shared between tests through the phone
 * and ApplicationData's fields, so the restart tests reset those fields by hand before calling
 * ApplicationData.load.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** Settings (SettingsForm): the account and volume saved through the form, and what it refuses. */
public class SettingsTest {

    /** Opens Settings from the main menu or My Music, as the user does. */
    private static SettingsForm openSettings() throws Exception {
        Phone.start();
        // Either start screen is accepted, because which one is current depends on where earlier
        // steps left the phone.
        Phone.waitUntil(() -> Phone.current() instanceof MainMenu || Phone.current() instanceof MyMusicMenu,
                "the main menu or My Music");
        Phone.choose(Phone.current(), "Settings");
        return (SettingsForm) Phone.waitFor(SettingsForm.class);
    }

    /**
     * Sets all three fields and picks Save without waiting; the caller must answer the question or
     * error alert that Save brings up.
     */
    private static void save(SettingsForm form, String email, String password, String volume) throws Exception {
        form.emailField.setString(email);
        form.passwordField.setString(password);
        form.volumeField.setString(volume);
        Phone.choose(form, "Save");
    }

    /** Leaves the form with Back, not saving changed fields if it asks. */
    private static void leave(SettingsForm form) throws Exception {
        Phone.choose(form, "Back");
        // After Back either the form closes or a ConfirmAlert asks about unsaved changes; this
        // wait covers both so the check below can see which appeared.
        Phone.waitUntil(() -> !(Phone.current() instanceof SettingsForm), "the form to close or ask");
        if (Phone.current() instanceof ConfirmAlert) {
            Phone.choose(Phone.current(), "No");
            // Neither the form nor the question may still be current, so the next test starts from
            // a closed form.
            Phone.waitUntil(() -> !(Phone.current() instanceof SettingsForm) && !(Phone.current() instanceof ConfirmAlert),
                    "the form to close");
        }
    }

    @Test
    public void settingsSavedThroughTheFormAreLoadedAfterARestart() throws Exception {
        save(openSettings(), "anna@example.com", "anna123", "7");
        // A valid save first asks about storing the password; Yes makes the password part of what
        // load must bring back below.
        Phone.choose(Phone.alert("Would you like to store password in device memory?"), "Yes");
        Phone.alert("Settings Updated");
        Phone.dismiss();
        Phone.waitUntil(() -> Phone.current() instanceof MainMenu || Phone.current() instanceof MyMusicMenu,
                "the screen Settings was opened from");

        // Restart: the program's own load path on the same record store, from the defaults.
        ApplicationData.email = "";
        ApplicationData.password = "";
        ApplicationData.volume = 5;
        // load has to restore all three values from the record store; a newly built SettingsForm
        // is then expected to show exactly what load read.
        ApplicationData.load();
        SettingsForm form = new SettingsForm();
        assertArrayEquals(new String[] { "anna@example.com", "anna123", "7" }, new String[] {
                form.emailField.getString(), form.passwordField.getString(), form.volumeField.getString() });
    }

    @Test
    public void aPasswordNotStoredIsAskedForAgainAtRestart() throws Exception {
        save(openSettings(), "ben@example.com", "ben123", "4");
        // No keeps the password out of device memory, so the restart below has to ask for it
        // again.
        Phone.choose(Phone.alert("Would you like to store password in device memory?"), "No");
        Phone.alert("Settings Updated");
        Phone.dismiss();
        Phone.waitUntil(() -> !(Phone.current() instanceof SettingsForm), "the form to close");

        ApplicationData.password = "";
        // load runs on its own thread because the test expects it to block while the Settings form
        // asks for the missing password, and to return only once the account is saved.
        Thread restart = new Thread(ApplicationData::load);
        restart.start();
        SettingsForm form = (SettingsForm) Phone.waitFor(SettingsForm.class);
        assertEquals("ben@example.com", form.emailField.getString());
        assertEquals("", form.passwordField.getString());
        form.passwordField.setString("ben123");
        Phone.choose(form, "Save");
        Phone.choose(Phone.alert("Would you like to store password in device memory?"), "Yes");
        // Waits at most 20000 ms, so a load that never returns fails the assertion below instead
        // of hanging the test.
        restart.join(20000);
        assertFalse("the start goes on once the account is given", restart.isAlive());
        assertEquals("ben123", ApplicationData.password);
        assertTrue(ApplicationData.savePassword);
        Phone.alert("Settings Updated");
        Phone.dismiss();
        // The test expects the form on screen again after this start-up path; leave closes it with
        // Back and answers No if asked.
        leave((SettingsForm) Phone.waitFor(SettingsForm.class));
    }

    @Test
    public void refusedInputsEachGiveTheirMessageAndSaveNothing() throws Exception {
        SettingsForm form = openSettings();
        // Captured before any case so the end of the test can show that no refused save changed
        // the stored email.
        String email = ApplicationData.email;
        // Each row holds email, password, volume and the expected alert. For example, volume "11"
        // is numeric but above 10, and "wrong" passes every local check but is refused by the
        // service.
        String[][] cases = {
                { "", "anna123", "5", "Missing Email or Password. Please re-enter." },
                { "anna@example.com", "anna123", "", "Volume level must be a numeric value" },
                { "anna@example.com", "anna123", "11", "Volume level must be a value between 0 and 10" },
                { "anna@example.com", "wrong", "5", "Invalid User Information" } };
        for (String[] c : cases) {
            save(form, c[0], c[1], c[2]);
            Phone.alert(c[3]);
            Phone.dismiss();
            // The same form object is reused, so it must be current again before the next row is
            // typed into it.
            Phone.waitFor(SettingsForm.class);
        }

        // A connection error: the service cannot be reached at its address.
        Field baseUrl = ApiClient.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        // The client object held in FriendsDataStore's store field has its baseUrl read by
        // reflection, so it can be put back afterwards.
        Object client = Phone.field(FriendsDataStore.class, "store");
        Object address = baseUrl.get(client);
        // Port 1 makes the connection fail. The finally block restores the address even if the
        // alert never appears, so later tests still reach the service.
        baseUrl.set(client, "https://api.music.example:1");
        try {
            save(form, "anna@example.com", "anna123", "5");
            Phone.alert("Connection Error Validating User");
        } finally {
            baseUrl.set(client, address);
        }
        Phone.dismiss();
        Phone.waitFor(SettingsForm.class);
        assertEquals(email, ApplicationData.email);
        leave(form);
    }

    @Test
    public void backAsksToSaveClearRestoresClearTempFilesAndCreateAccount() throws Exception {
        SettingsForm form = openSettings();
        form.emailField.setString("someone@example.com");
        // Clear discards the typed email and puts back the saved one.
        Phone.choose(form, "Clear");
        assertEquals(ApplicationData.email, form.emailField.getString());

        // A file is created in the emulator's temp folder under the user's home; afterwards the
        // whole folder, not only this file, must be empty.
        File cache = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/Music/SPJ2MEFiles");
        new FileOutputStream(new File(cache, "cover.png")).close();
        Phone.choose(form, "Clear Temp Files");
        Phone.alert("Temp files deleted");
        Phone.dismiss();
        assertEquals(0, cache.list().length);

        // A copy-on-write list lets the listener add entries while the wait condition streams over
        // the list.
        List<String> requests = new CopyOnWriteArrayList<>();
        org.microemu.app.ui.Message.addListener((level, title, text, t) -> requests.add(String.valueOf(text)));
        Phone.choose(Phone.waitFor(SettingsForm.class), "Create Account");
        // The sign-up page counts as requested once some reported message text ends with the
        // register address.
        Phone.waitUntil(() -> requests.stream().anyMatch(r -> r.endsWith("http://m.musicservice.example/register")),
                "the sign-up page to be requested");

        // Read before the field is changed, to show that answering No to the save question keeps
        // it.
        String email = ApplicationData.email;
        form.emailField.setString("someone@example.com");
        Phone.choose(form, "Back");
        Phone.choose(Phone.alert("Would you like to save settings?"), "No");
        Phone.waitUntil(() -> !(Phone.current() instanceof SettingsForm) && !(Phone.current() instanceof ConfirmAlert),
                "the form to close");
        assertEquals(email, ApplicationData.email);
    }
}
