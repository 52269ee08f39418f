/*
 * Starts the MIDlet and expects My Music first, then goes Back and checks the main menu's title
 * and first entry. It then picks Exit twice from the phone's menu: No must return to the main
 * menu, and Yes must end the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnMyMusicBackReachesMainMenuAndExitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose(Phone.waitFor(MyMusicMenu.class), "Back");
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        assertEquals("Social Player", menu.getTitle());
        assertEquals("My Music", menu.getString(0));

        // Exit chosen from the phone's soft-key Menu: No returns to the main menu, Yes exits.
        for (String answer : new String[] { "No", "Yes" }) {
            // Each round waits for the main menu first, so the Yes round begins only after No has
            // brought the menu back.
            Phone.waitUntil(() -> Phone.current() == menu, "the main menu");
            Phone.openPhoneMenu();
            Phone.choose(menu, "Exit");
            Alert exit = Phone.alert("Exit Social Player?");
            assertEquals("Social Player", exit.getTitle());
            Phone.choose(exit, answer);
        }
        // The MIDlet counts as ended once microemu's current MIDlet is no longer
        // MainController.midlet.
        Phone.waitUntil(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != MainController.midlet,
                "the MIDlet to end");
    }
}
