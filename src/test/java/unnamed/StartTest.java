package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnMyMusicBackReachesMainMenuAndExitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose(Phone.waitFor(MainMenuScreen.class), "Back");
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        assertEquals("Social Player", menu.getTitle());
        assertEquals("My Music", menu.getString(0));

        // In the emulator's window a command chosen from the soft-key Menu runs while the
        // emulator's own List titled "Menu" is current: No returns to the main menu, Yes exits.
        for (String answer : new String[] { "No", "Yes" }) {
            Phone.waitUntil(() -> Phone.current() == menu, "the main menu");
            MainController.display.setCurrent(new List("Menu", List.IMPLICIT));
            Phone.waitUntil(() -> "Menu".equals(Phone.current().getTitle()), "the emulator's Menu");
            Phone.choose(menu, "Exit");
            Alert exit = Phone.alert("Exit Social Player?");
            assertEquals("Social Player", exit.getTitle());
            Phone.choose(exit, answer);
        }
        Phone.waitUntil(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != MainController.midlet,
                "the MIDlet to end");
    }
}
