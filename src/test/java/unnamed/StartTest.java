package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnMyMusicBackReachesMainMenuAndExitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose(Phone.waitFor(MainMenuScreen.class), "Back");
        MainMenu menu = (MainMenu) Phone.waitFor(MainMenu.class);
        assertEquals("Social Player", menu.getTitle());
        assertEquals("My Music", menu.getString(0));

        Phone.choose(menu, "Exit");
        Phone.choose(Phone.alert("Exit Social Player?"), "Yes");
        Phone.waitUntil(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != MainController.midlet,
                "the MIDlet to end");
    }
}
