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

	public final void onMessage(String ack) {

	}

	public final void onReady() {

	}

	public final void onResponse(String convenience, Hashtable properties) {
		// The buffer is emptied on every response, so text appended by onError lasts only until
		// the next response.
		buffer.setLength(0);
		if ("UserLibrary".equals(convenience)) {
			Enumeration keys = properties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) properties.get(key);
				// Only "UserLibrary" responses are read. A non-numeric LibraryId throws
				// NumberFormatException; if the key is absent, libraryId stays -1.
				if (key.equals("LibraryId"))
					libraryId = Long.parseLong(value);
			}
		}
	}

	public final void onError(String error) {
		buffer.append(error);
	}
}
