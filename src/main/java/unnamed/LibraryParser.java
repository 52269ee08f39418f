package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class LibraryParser implements ResponseListener {
	public long libraryId;
	private StringBuffer buffer;

	public LibraryParser() {
		libraryId = -1;
		buffer = new StringBuffer();
	}

	public final void endElement(String tagName) {

	}

	public final void startDocument() {

	}

	public final void startElement(String tagName, Hashtable attributes) {
		// The buffer is emptied at every start tag, so text appended by characters lasts only until
		// the next element.
		buffer.setLength(0);
		if ("UserLibrary".equals(tagName)) {
			Enumeration keys = attributes.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) attributes.get(key);
				// Only "UserLibrary" elements are read. A non-numeric LibraryId throws
				// NumberFormatException; if the key is absent, libraryId stays -1.
				if (key.equals("LibraryId"))
					libraryId = Long.parseLong(value);
			}
		}
	}

	public final void characters(String text) {
		buffer.append(text);
	}
}
