package unnamed;

import java.util.Vector;

/**
 * Waits one second, then lists messages. On an exception or an empty list, the error shown depends
 * on the https permission and FriendsDataStore.getStatus().
 */
public final class MessageLoader extends Thread {
    public final void run() {
        try {
            sleep(1000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        ProgressDialog dialog = new ProgressDialog(
            Localizer.localize("Searching_for_Messages"), 10);
        dialog.showWhenFree();
        Vector result = null;
        try {
            result = FriendsDataStore.getMessages();
        } catch (Throwable e) {
            dialog.dismiss();
            int perm = MainController.midlet.checkPermission(
                "javax.microedition.io.Connector.https");
            // checkPermission gives 1 only when allowed, so both denied (0) and unknown (-1) land
            // here.
            if (perm != 1) {
                MainController.showError(
                    Localizer.localize("Connection_is_not_allowed"));
                return;
            } else if (FriendsDataStore.getStatus() == 2) {
                MainController.showError(
                    Localizer.localize("Error_Getting_Messages"));
                return;
            } else if (FriendsDataStore.getStatus() == 3) {
                MainController.showError(Localizer.localize(
                    "Operation_cancelled"));
                return;
            }
            // Any other status closes the dialog with no message.
            return;
        }
        // A null result without an exception falls through to setMessages(null).
        if ((result != null) && (result.size() == 0)) {
            dialog.dismiss();
            int perm = MainController.midlet.checkPermission(
                "javax.microedition.io.Connector.https");
            if (perm != 1) {
                MainController.showError(
                    Localizer.localize("Connection_is_not_allowed"));
                return;
            } else if (FriendsDataStore.getStatus() == 2) {
                MainController.showError(
                    Localizer.localize("Error_Getting_Messages"));
                return;
            } else if (FriendsDataStore.getStatus() == 3) {
                MainController.showError(Localizer.localize(
                    "Operation_cancelled"));
                return;
            }
            return;
        }
        // The menu changes while the dialog still covers it: MicroEmulator's event thread dies when
        // the commands of the screen it is showing change at the same time.
        MainController.messagesMenu.setMessages(result);
        dialog.dismiss();
    }
}
