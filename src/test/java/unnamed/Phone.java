package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Test helper: the phone a test runs on. Lays the sample music out where the emulator's
 * FileConnection finds it (user.home is target/phone, see pom.xml), starts the web service
 * stand-in and starts the MIDlet in MicroEmulator headless, as run.sh does.
 */
public final class Phone {
    private static boolean started = false;

    /**
     * Starts the MIDlet through the launcher that allows it the network, as run.sh does, and
     * leaves the first start's Settings without an account.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        File music = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/Music");
        music.mkdirs();
        new File(System.getProperty("user.home"), ".microemulator/filesystem/e").mkdirs();
        for (File f : new File("stubs/music").listFiles()) {
            if (f.getName().endsWith(".mp3")) {
                Files.copy(f.toPath(), new File(music, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        stub.MusicService.start(443);
        stub.Launcher.main(new String[] { "headless", "--rms", "memory", "--appclassloader", "system",
                "com.dortebex.mobile.mystrands.MyStrandsMIDlet" });
        dismiss();
        choose(waitFor(SettingsForm.class), "Back");
        waitFor(MyMusicMenu.class);
    }

    /** Goes Back until the main menu shows, as the user does. */
    public static MainMenu mainMenu() throws Exception {
        waitUntil(() -> !(current() instanceof Alert), "no alert");
        Displayable shown;
        while (!((shown = current()) instanceof MainMenu)) {
            back();
        }
        return (MainMenu) shown;
    }

    /** Chooses Back on the screen shown and waits for the screen before it. */
    public static void back() throws Exception {
        final Displayable from = current();
        choose(from, "Back");
        waitUntil(() -> current() != from, "the screen before " + from);
    }

    /** Chooses row i of My Music and returns the list it opens. */
    public static List open(int row, Class<?> screen) throws Exception {
        select((List) waitFor(MyMusicMenu.class), row);
        return (List) waitFor(screen);
    }

    /** Saves the account in Settings, as the user does, and stores the password. */
    public static void logIn(String email, String password) throws Exception {
        choose(mainMenu(), "Settings");
        SettingsForm form = (SettingsForm) waitFor(SettingsForm.class);
        form.emailField.setString(email);
        form.passwordField.setString(password);
        choose(form, "Save");
        choose(alert("Would you like to store password in device memory?"), "Yes");
        alert("Settings Updated");
        dismiss();
    }

    /**
     * The screen on the display, as the user sees it: the screen changes asked for so far (they
     * wait in the display's event queue) are made first.
     */
    public static Displayable current() {
        if (MainController.display == null) {
            return null;
        }
        CountDownLatch made = new CountDownLatch(1);
        MainController.display.callSerially(made::countDown);
        try {
            made.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return MainController.display.getCurrent();
    }

    /** Waits until a loader has filled the list and the list is on the display, its dialog gone. */
    public static void filled(final List list) {
        waitUntil(() -> list.size() > 0 && current() == list, "rows on " + list.getTitle() + ", showing " + current());
    }

    /** Waits up to 20 s for the screen of the given class, and returns it. */
    public static Displayable waitFor(final Class<?> screen) {
        final Displayable[] shown = new Displayable[1];
        waitUntil(() -> screen.isInstance(shown[0] = current()), "screen " + screen.getSimpleName() + ", showing " + current());
        return shown[0];
    }

    public static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(50);
        }
    }

    /** Waits for an alert and returns its text. */
    public static String alertText() {
        return ((Alert) waitFor(Alert.class)).getString();
    }

    /** Waits for the alert with the given text (an Alert of the program, or a DeferredAlert). */
    public static Alert alert(final String text) {
        final Displayable[] shown = new Displayable[1];
        waitUntil(() -> (shown[0] = current()) instanceof Alert && text.equals(((Alert) shown[0]).getString()),
                "alert \"" + text + "\", showing " + describe(current()));
        return (Alert) shown[0];
    }

    /** Chooses the command with the given label on the screen, as the user does. */
    public static void choose(Displayable screen, String label) throws Exception {
        for (Object c : commands(screen)) {
            if (label.equals(((Command) c).getLabel())) {
                listener(screen).commandAction((Command) c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + describe(screen));
    }

    /** The labels of the screen's commands, in the order they were added. */
    public static String[] labels(Displayable screen) throws Exception {
        Vector<?> all = commands(screen);
        String[] labels = new String[all.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((Command) all.elementAt(i)).getLabel();
        }
        return labels;
    }

    private static Vector<?> commands(Displayable screen) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<?>) commands.invoke(screen);
    }

    /**
     * Opens the phone's soft-key Menu over the screen: in the emulator's window a command chosen
     * there runs while the emulator's own List titled "Menu" is current.
     */
    public static void openPhoneMenu() {
        MainController.display.setCurrent(new List("Menu", List.IMPLICIT));
        waitUntil(() -> "Menu".equals(current().getTitle()), "the emulator's Menu");
    }

    /** Dismisses the alert on screen, as the user pressing its Done key. */
    public static void dismiss() throws Exception {
        Alert alert = (Alert) waitFor(Alert.class);
        listener(alert).commandAction(Alert.DISMISS_COMMAND, alert);
    }

    private static CommandListener listener(Displayable screen) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (CommandListener) listener.invoke(screen);
    }

    /** Chooses row i of a list, as the user selecting it. */
    public static void select(List list, int row) {
        list.setSelectedIndex(row, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    public static String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return rows;
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = findField(owner instanceof Class ? (Class<?>) owner : owner.getClass(), name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static String describe(Displayable d) {
        return d instanceof Alert ? "alert \"" + ((Alert) d).getString() + "\"" : String.valueOf(d);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
