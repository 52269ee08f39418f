/*
 * Runs the Friends screen against one logged-in account. Each test opens the screen from the main
 * menu through friends(), which waits for the contact loader to finish before it returns. All
 * tests share the account's friend list on the service, so a test that adds a friend also deletes
 * it again. A test that switches accounts logs the first account back in.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Friends (main menu row 5) of the stand-in's account anna, whose friends are ben and carla. */
public class FriendsTest {

    /**
     * Runs once for the whole class; every test expects this account to be logged in.
     */
    @BeforeClass
    public static void startAndLogIn() throws Exception {
        Phone.start();
        Phone.logIn("anna@example.com", "anna123");
    }

    /** Opens Friends, row 5 of the main menu. */
    private static FriendsScreen friends() throws Exception {
        Phone.select(Phone.mainMenu(), 5);
        FriendsScreen screen = (FriendsScreen) Phone.waitFor(FriendsScreen.class);
        loaded(screen);
        return screen;
    }

    /** Waits for the friends loader to end and the list to be back on screen. */
    private static void loaded(FriendsScreen screen) {
        // Both conditions are needed: the loader thread can finish before the list is back on
        // screen, and a null thread means no load was started.
        Phone.waitUntil(() -> (MainController.contactLoaderThread == null || !MainController.contactLoaderThread.isAlive())
                && Phone.current() == screen, "the friends loaded");
    }

    @Test
    public void friendsAreListedAPageAtATime() throws Exception {
        // The stored page size is saved here and restored in finally, so later tests see the real
        // value even if an assertion fails.
        int limit = ApplicationData.recommendationLimit;
        ApplicationData.recommendationLimit = 1; // the stored page size; anna has two friends
        try {
            FriendsScreen screen = friends();
            Phone.choose(screen, "Refresh");
            loaded(screen);
            assertArrayEquals(new String[] { "ben" }, Phone.rows(screen));
            // Rows first show the default user icon; the photo replaces it later, so the test
            // waits for the image to change.
            Phone.waitUntil(() -> screen.getImage(0) != IconCache.getUserIcon(), "ben's photo");
            Vector<String> opened = new Vector<String>();
            // Every message text is collected, and the profile request is found by suffix because
            // the text carries a prefix before the address.
            org.microemu.app.ui.Message.addListener((level, title, text, t) -> opened.add(String.valueOf(text)));
            Phone.choose(screen, "View User Profile");
            Phone.waitUntil(() -> opened.stream().anyMatch(r -> r.endsWith("https://api.music.example/profile/ben")),
                    "ben's profile page");
            // More Friends appends the next page to the rows already shown: one row becomes two.
            Phone.choose(screen, "More Friends");
            loaded(screen);
            assertArrayEquals(new String[] { "ben", "carla" }, Phone.rows(screen));
        } finally {
            ApplicationData.recommendationLimit = limit;
        }
    }

    @Test
    public void aFriendIsAddedByEmailAndDeleted() throws Exception {
        FriendsScreen screen = friends();
        Phone.choose(screen, "Add Friend");
        AddContactForm form = (AddContactForm) Phone.waitFor(AddContactForm.class);
        form.aliasField.setString("dev@example.com");
        Phone.choose(form, "Add");
        Phone.alert("Friend added correctly");
        Phone.dismiss();
        // Waits for both the new row count and the list being current, because the alert is still
        // showing first.
        Phone.waitUntil(() -> screen.size() == 3 && Phone.current() == screen, "the list with dev");
        assertArrayEquals(new String[] { "ben", "carla", "dev" }, Phone.rows(screen));

        // Row 2 is the friend just added, the last of three rows.
        screen.setSelectedIndex(2, true);
        Phone.choose(screen, "Delete Friend");
        // Phone.alert returns the alert it waited for, so Yes is chosen on that same alert.
        Phone.choose(Phone.alert("Would you like to delete this contact?"), "Yes");
        Phone.alert("Friend deteted correctly");
        Phone.dismiss();
        Phone.waitUntil(() -> screen.size() == 2 && Phone.current() == screen, "the list without dev");
        assertArrayEquals(new String[] { "ben", "carla" }, Phone.rows(screen));

        // carla's one friend is dev: once the last friend is deleted the list is empty.
        Phone.logIn("carla@example.com", "carla123");
        // The finally logs the first account back in, because the other tests in this class assume
        // it.
        try {
            Phone.choose(friends(), "Refresh");
            // The screen object from the first login is waited on again, so this relies on Friends
            // returning the same screen instance.
            loaded(screen);
            assertArrayEquals(new String[] { "dev" }, Phone.rows(screen));
            Phone.choose(screen, "Delete Friend");
            Phone.choose(Phone.alert("Would you like to delete this contact?"), "Yes");
            Phone.alert("Friend deteted correctly");
            Phone.dismiss();
            Phone.waitUntil(() -> screen.size() == 0 && Phone.current() == screen, "an empty list");
            // With no rows left, no friend row commands remain, only the screen's general
            // commands, with Back last.
            assertArrayEquals(new String[] { "Refresh", "Now Playing", "Tell a Friend", "Settings", "Exit", "Back" },
                    Phone.labels(screen));
        } finally {
            Phone.logIn("anna@example.com", "anna123");
        }
    }

    @Test
    public void aBlankAnUnknownAndAnAlreadyAddedFriendAreRefused() throws Exception {
        // The three refusals run in order on one form, which stays open after each alert.
        FriendsScreen screen = friends();
        Phone.choose(screen, "Add Friend");
        AddContactForm form = (AddContactForm) Phone.waitFor(AddContactForm.class);
        Phone.choose(form, "Add");
        Phone.alert("Blank Alias/Email. Please re-enter.");
        Phone.dismiss();
        form.aliasField.setString("nobody");
        Phone.choose(form, "Add");
        Phone.alert("Invalid Alias/Email. Please re-enter");
        Phone.dismiss();
        form.aliasField.setString("ben");
        Phone.choose(form, "Add");
        Phone.alert("The user is already an influence");
        Phone.dismiss();
        Phone.waitFor(AddContactForm.class);
        // After the last refusal the alias field is cleared.
        assertEquals("", form.aliasField.getString());
        Phone.choose(form, "Back");
    }
}
