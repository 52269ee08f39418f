package unnamed;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Asks the service for the account's messages; when more are unread than at the last check, the
 * messages screen gets them and the user is told how many are unread.
 */
public final class NewMessageChecker extends TimerTask {
    private int unreadBefore = 0;

    public final void run() {
        Vector messages = null;
        try {
            messages = FriendsDataStore.getMessages();
        } catch (Throwable t) {
            Log.logException("NewMessageChecker", t);
            return;
        }
        if (messages == null) {
            return;
        }
        int unread = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (!((Message) messages.elementAt(i)).read) {
                unread++;
            }
        }
        if (unread > unreadBefore) {
            MainController.messagesMenu.setMessages(messages);
            new IncomingMessageAlert(unread).showMessage();
        }
        unreadBefore = unread;
    }
}
