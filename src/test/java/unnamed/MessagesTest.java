/*
 * Checks the Messages screen across several accounts that share one message store on the service.
 * messagesOf logs in only when the account changes, opens the menu, waits for any load, presses
 * Refresh and waits again, so each test starts from the service's current messages. One test runs
 * the message parser alone on an XML string, without the phone.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;

/** Messages (main menu row 6) of the stand-in's accounts. */
public class MessagesTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /** Sets the account, opens Messages and loads the account's messages. */
    private static MessagesMenu messagesOf(String email, String password) throws Exception {
        // ApplicationData.email holds the logged-in account, so logging in again is skipped when
        // it already matches.
        if (!email.equals(ApplicationData.email)) {
            Phone.logIn(email, password);
        }
        Phone.select(Phone.mainMenu(), 6);
        MessagesMenu menu = (MessagesMenu) Phone.waitFor(MessagesMenu.class);
        // Waiting before Refresh lets any load started by opening the menu finish, so two loaders
        // never run at once.
        loaded(menu);
        Phone.choose(menu, "Refresh");
        loaded(menu);
        return menu;
    }

    /** Waits for the message loader to end and the menu to be back on screen. */
    private static void loaded(MessagesMenu menu) {
        Phone.waitUntil(() -> (MainController.messageLoader == null || !MainController.messageLoader.isAlive())
                && Phone.current() == menu, "the messages loaded");
    }

    @Test
    public void aMessageIsSentAndListedAndOpened() throws Exception {
        MessagesMenu menu = messagesOf("anna@example.com", "anna123");
        Phone.choose(menu, "Write");
        ComposeForm form = (ComposeForm) Phone.waitFor(ComposeForm.class);
        form.toField.setString("carla");
        form.subjectField.setString("Gig");
        // The requests are ISO-8859-1, which has no byte for the note: it goes as '?'
        form.bodyField.setString("Friday at eight \u266a");
        Phone.choose(form, "Send");
        Phone.alert("Message sent");
        Phone.dismiss();

        menu = messagesOf("carla@example.com", "carla123");
        // Each row shows the sender and the subject, joined by ": ".
        assertArrayEquals(new String[] { "anna: Gig" }, Phone.rows(menu));
        Phone.select(menu, 0);
        MessageScreen message = (MessageScreen) Phone.waitFor(MessageScreen.class);
        assertEquals("anna", message.senderItem.getText());
        assertEquals("Gig", message.titleItem.getText());
        assertEquals("Friday at eight ?", message.bodyItem.getText());
        Phone.choose(message, "Back");
        Phone.waitFor(MessagesMenu.class);
    }

    @Test
    public void aBodyInCDataMayEndWithABracket() throws Exception {
        MessageParser parser = new MessageParser();
        // The CDATA body holds markup and ends in "]" right before "]]>", so the end of the
        // section must be found at the last "]]>", leaving "[2]".
        String xml = "<Messages><Message MessageId=\"7\" IsRead=\"false\"><Title>Set list</Title>"
                + "<Body><![CDATA[<b>encore</b> [2]]]></Body></Message></Messages>";
        // The bytes are written and read as ISO-8859-1, so no characters change on the way.
        new XmlParser(parser, new InputStreamReader(new ByteArrayInputStream(xml.getBytes("ISO-8859-1")), "ISO-8859-1")).parse();
        assertEquals("<b>encore</b> [2]", ((Message) parser.messages.elementAt(0)).body); // the body
    }

    @Test
    public void aMessageIsDeletedAfterConfirming() throws Exception {
        MessagesMenu menu = messagesOf("anna@example.com", "anna123");
        assertEquals("carla: Hello", menu.getString(1));
        // Row 1 must be selected before Delete, because Delete acts on the selection.
        menu.setSelectedIndex(1, true);
        Phone.choose(menu, "Delete");
        Phone.choose(Phone.alert("Would you like to delete this message?"), "Yes");
        Phone.alert("Message deleted correctly");
        Phone.dismiss();
        // After the delete, the remaining message moves up to row 0.
        Phone.waitUntil(() -> menu.size() == 1, "the row removed");
        assertEquals("ben: Try this", menu.getString(0));
    }

    @Test
    public void aMessageIsMarkedRead() throws Exception {
        MessagesMenu menu = messagesOf("anna@example.com", "anna123");
        assertEquals("ben: Try this", menu.getString(0));
        // The cached icon objects are compared by identity, which is how the menu's read state
        // shows.
        assertSame(IconCache.getMessageUnreadIcon(), menu.getImage(0));
        menu.setSelectedIndex(0, true);
        Phone.choose(menu, "Mark As Read");
        Phone.waitUntil(() -> menu.getImage(0) == IconCache.getMessageReadIcon(), "the read icon");
        // Choosing Mark As Read again on the same row brings up the already-read alert.
        Phone.choose(menu, "Mark As Read");
        Phone.alert("This message is already read");
        Phone.dismiss();
    }

    @Test
    public void newMessagesAreAnnouncedWithTheirCount() throws Exception {
        Phone.logIn("ben@example.com", "ben123");
        // Runs the checker at once on the test thread instead of waiting for the timer.
        new NewMessageChecker().run(); // as the timer runs it every 30 s
        Phone.choose(Phone.alert("You have 1 new message. Read it now?"), "Yes");
        MessagesMenu menu = (MessagesMenu) Phone.waitFor(MessagesMenu.class);
        assertArrayEquals(new String[] { "anna: Re: Try this" }, Phone.rows(menu));
    }
}
