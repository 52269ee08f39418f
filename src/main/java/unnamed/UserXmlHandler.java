/*
 * Builds User objects from User elements as a parser callback. startElement starts a new User and
 * reads its UserId attribute, and characters accumulates text. endElement copies that text into
 * the open User according to the closing tag, and appends the User itself when User closes. Text
 * is cleared at every start tag, so each end tag sees only the text since the latest start tag.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses the User elements of a response (UserId attribute, Alias,
 * ThumbnailPhoto and URI) into User objects.<br>
 * 
 */
public final class UserXmlHandler implements ResponseListener {
    private static String userTag = "User";

    private static String aliasTag = "Alias";

    private static String shareProfileTag = "ShareProfile";
    

    private static String countryTag = "Country";

    private static String thumbnailTag = "ThumbnailPhoto";

    private static String uriTag = "URI";

    private static String userIdTag = "UserId";

    /**
     * Cleared at startDocument, so it holds only the users of the latest response.
     */
    public Vector users = new Vector(3);

    private StringBuffer text = new StringBuffer();

    private User currentUser = new User();

    public void startDocument() {
	this.users.removeAllElements();
    }

    public void startElement(String localName, Hashtable attrs) {
	String attrName = null;
	String attrValue = null;

	this.text.setLength(0);

	// A new User for each User start tag; child tags outside a User write into the previous or
	// initial User.
	if (userTag.equals(localName)) {
	    this.currentUser = new User();
	    for (Enumeration i = attrs.keys(); i.hasMoreElements();) {
		attrName = (String) i.nextElement();
		if (userIdTag.equals(attrName)) {
		    attrValue = (String) attrs.get(attrName);
		    currentUser.id = Integer.parseInt(attrValue);
		}
	    }
	} 

    }

    public void characters(String value) {
	// Character data arrives through characters and is accumulated for the next end tag.
	this.text.append(value);
    }

    public void endElement(String localName) {
	if (userTag.equals(localName)) {
	    this.users.addElement(this.currentUser);
	} else if (aliasTag.equals(localName)) {
	    this.currentUser.name = this.text.toString();
	} else if (shareProfileTag.equals(localName)) {
	    this.text.toString().equals("true");
	} else if (countryTag.equals(localName)) {
	    this.text.toString();
	} else if (thumbnailTag.equals(localName)) {
	    this.currentUser.photoUrl = this.text.toString();
	} else if (uriTag.equals(localName)) {
	    this.currentUser.url = this.text.toString();
	} 
    }

}
