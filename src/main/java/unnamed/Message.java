/*
 * Plain holder for one user message, as listed by MessagesMenu.
 */
package unnamed;

/**
 * User Message<br>
 * 
 */
public final class Message {
	public int id = 0;

	public boolean read = false;

	public String sender = "";

	public String title = "";

	public String body = "";

}
