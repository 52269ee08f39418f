package stub;

import org.microemu.app.util.MIDletSystemProperties;

/**
 * Stands in for the phone's permission setting: the user has allowed the MIDlet to use the
 * network (https), which MicroEmulator otherwise reports as unknown. Then starts the emulator:
 * Launcher headless|window, followed by the emulator's own arguments.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.https", 1);
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        if ("headless".equals(args[0])) {
            org.microemu.app.Headless.main(rest);
        } else {
            org.microemu.app.Main.main(rest);
        }
    }
}
