/*
 * Reads one XML document from a character stream by recursive descent and reports it to a
 * ResponseListener as startDocument, startElement with an attribute table, characters and
 * endElement events, keeping no tree. parse skips leading declarations and comments, then hands
 * the root to parseElement, which recurses for each child element. Every helper reads through
 * readChar, so the single pushback character is the only lookahead they share: a helper that reads
 * one character too far stores it there for the next reader. Any syntax error or early end of
 * input surfaces as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class XmlParser {
	private ResponseListener handler = null;
	private InputStreamReader reader = null;
	/**
	 * One character of lookahead; 0 means empty, so readChar next takes from the reader.
	 */
	private char pushback;

	public XmlParser(ResponseListener handler, InputStreamReader reader) {
		this.handler = handler;
		this.reader = reader;
	}

	public final void parse() throws IOException {
		handler.startDocument();

		// Loops only over prolog items such as "<?xml ...?>", "<!DOCTYPE ...>" or comments;
		// nothing after the root element's end tag is read.
		for (;;) {
			// skip whitespace
			char ch = skipSpace();

			if (ch != '<') {
				throw expectedError("<");
			}

			ch = readChar();

			if (ch == '!' || ch == '?') {
				skipDeclaration(0);

				continue;
			} else {
				// The first name character goes back to pushback so readName sees the whole tag
				// name.
				pushback = ch;
				parseElement();

				break;
			}
		}
	}

	private void parseElement() throws IOException {
		// read element name
		StringBuffer buf = new StringBuffer();
		readName(buf);
		String tagName = buf.toString();

		// skip whitespace after element name
		char ch = skipSpace();

		// Names and values are stored trimmed; a repeated attribute name keeps the last value.
		Hashtable attrs = new Hashtable(3);

		// read attributes
		while (ch != '>' && ch != '/') {
			buf.setLength(0);
			pushback = ch;
			readName(buf);
			String attrName = buf.toString();

			ch = skipSpace();

			if (ch != '=') {
				throw expectedError("=");
			}

			ch = skipSpace();
			pushback = ch;
			buf.setLength(0);
			readAttrValue(buf);
			attrs.put(attrName.trim(), buf.toString().trim());
			ch = skipSpace();
		}

		handler.startElement(tagName.trim(), attrs);

		// For "<a/>" or "<a x='1'/>", startElement and endElement are reported with no characters
		// call.
		if (ch == '/') {
			ch = readChar();

			if (ch != '>') {
				throw expectedError(">");
			}

			handler.endElement(tagName);

			return;
		}

		// read content
		buf.setLength(0);
		// Leading whitespace is kept in buf, minus '\r', so it can become part of text content; ch
		// is the first non-space character.
		ch = readSpace(buf);

		if (ch == '<') {
			// Looks past "<" to choose between text and children. A CDATA section starts text; a
			// comment or declaration is skipped and the check repeats; "/" means the end tag
			// follows; any other character starts a child element and clears buf. With "/", buf
			// keeps the whitespace, so "<a> </a>" passes an empty string to characters.
			hasSubElement: do {
				switch (ch = readChar()) {
				case '!':
					if (readCData(buf)) {
						readText(buf);

						break hasSubElement;
					}

					ch = readSpace(buf);

					if (ch != '<') {
						pushback = ch;
						readText(buf);

						break hasSubElement;
					}

					break;

				case '/':
					pushback = ch;

					break hasSubElement;

				default:
					buf.setLength(0);

					break hasSubElement;
				}
			} while (true);
		} else {
			pushback = ch;
			readText(buf);
		}

		// An element holds either text or child elements. Empty buf means children, handled in
		// this loop until the "/" of the closing tag; text followed by a child element reaches the
		// "/" check below and is rejected.
		if (buf.length() == 0) {
			while (ch != '/') {
				switch (ch) {
				// Between children, ch is the character after "<!", so only comments are accepted
				// here.
				case '!':
					ch = readChar();

					if (ch != '-') {
						throw expectedError("Comment or Element");
					}

					ch = readChar();

					if (ch != '-') {
						throw expectedError("Comment or Element");
					}

					skipComment();

					break;

				default:
					pushback = ch;
					parseElement();

					break;
				}

				ch = skipSpace();

				if (ch != '<') {
					throw expectedError("<");
				}

				ch = readChar();
			}

			pushback = ch;
		} else {
			// Text content is trimmed and passed to characters.
			handler.characters(buf.toString().trim());
		}

		// The next character is the one after "<" of the closing tag, left in pushback by readText
		// or the loop above.
		ch = readChar();

		if (ch != '/') {
			throw expectedError("/");
		}

		ch = skipSpace();
		pushback = ch;

		// Whitespace is allowed after "</" and before ">". For tag "a", "</ab>" matches "a", then
		// "b" fails the ">" check.
		boolean matched = matchLiteral(tagName);

		if (!matched) {
			throw expectedError(tagName);
		}

		ch = skipSpace();

		if (ch != '>') {
			throw expectedError(">");
		}

		handler.endElement(tagName);
	}

	private void readName(StringBuffer buf) throws IOException {
		char ch = readChar();

		// Name characters are ASCII letters, digits, "_.:-" and anything above '~'; the stopping
		// character goes to pushback, and the name may come out empty.
		while ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')
				|| (ch >= '0' && ch <= '9') || ch == '_' || ch == '.'
				|| ch == ':' || ch == '-' || ch > '~') {
			buf.append(ch);
			ch = readChar();
		}

		pushback = ch;
	}

	private char skipSpace() throws IOException {
		char ch;

		do {
			ch = readChar();
		} while (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r');

		return ch;
	}

	private char readSpace(StringBuffer buf) throws IOException {
		char ch;

		do {
			ch = readChar();

			switch (ch) {
			case ' ':
			case '\t':
			case '\n':
				buf.append(ch);

				break;

			case '\r':
				break;

			default:
				return ch;
			}
		} while (true);
	}

	private boolean matchLiteral(String literal) throws IOException {
		int len = literal.length();

		for (int i = 0; i < len; i++) {
			char ch = readChar();

			if (ch != literal.charAt(i)) {
				return false;
			}
		}

		return true;
	}

	private char readChar() throws IOException {
		if (pushback != 0) {
			char ch = pushback;
			pushback = 0;

			return ch;
		}

		int i = reader.read();

		if (i < 0) {
			throw new IOException("Unexpected end of data");
		}

		if (i == '\n') {
			return '\n';
		}

		return (char) i;
	}

	private void readAttrValue(StringBuffer buf) throws IOException {
		char ch = readChar();
		char delimiter;

		// Only quoted values are accepted; entities in them are decoded.
		if (ch == '\'' || ch == '"') {
			delimiter = ch;
		} else {
			throw expectedError("' or \"");
		}

		while ((ch = readChar()) != delimiter) {
			if (ch == '&') {
				readEntity(buf);
			} else {
				buf.append(ch);
			}
		}
	}

	private void readEntity(StringBuffer buf) throws IOException {
		StringBuffer nameBuf = new StringBuffer();
		char ch;

		while ((ch = readChar()) != ';') {
			nameBuf.append(ch);
		}

		String name = nameBuf.toString();

		// "&#65;" and "&#x41;" both give 'A'. Only a lowercase 'x' selects hex, and a bad or
		// missing number is reported as an unknown entity. A code point above 0xFFFF is appended
		// as its two UTF-16 surrogates.
		if (name.startsWith("#")) {
			try {
				int code;
				if (name.startsWith("x", 1)) {
					code = Integer.parseInt(name.substring(2), 16);
				} else {
					code = Integer.parseInt(name.substring(1), 10);
				}
				// For "&#x1F600;", 0xF600 >> 10 = 0x3D gives 0xD83D, then 0xDC00 + 0x200 gives
				// 0xDE00.
				if (code > 0xFFFF) {
					buf.append((char) (0xD800 + ((code - 0x10000) >> 10)));
					code = 0xDC00 + (code & 0x3FF);
				}
				buf.append((char) code);
			} catch (NumberFormatException nfe) {
				throw unknownEntityError(name);
			}
		} else if (name.equals("amp")) {
			buf.append('&');
		} else if (name.equals("quot")) {
			buf.append('"');
		} else if (name.equals("apos")) {
			buf.append('\'');
		} else if (name.equals("lt")) {
			buf.append('<');
		} else if (name.equals("gt")) {
			buf.append('>');
		} else {
			throw unknownEntityError(name);
		}
	}

	/**
	 * Collects text up to a "<" not followed by "!"; "<!" sections go through readCData, so CDATA
	 * text is appended and comments are dropped. The character after the final "<" is left in
	 * pushback.
	 */
	private void readText(StringBuffer buf) throws IOException {
		char ch = readChar();

		while (true) {
			switch (ch) {
			case '<':
				ch = readChar();

				if (ch == '!') {
					readCData(buf);
				} else {
					pushback = ch;

					return;
				}

				break;

			case '&':
				readEntity(buf);

				break;

			default:
				buf.append(ch);

				break;
			}

			ch = readChar();
		}
	}

	/**
	 * Called just after "<!". Returns true only when a full CDATA section was appended; a comment
	 * or other declaration is skipped and false is returned.
	 */
	private boolean readCData(StringBuffer buf) throws IOException {
		char ch = readChar();

		if (ch != '[') {
			pushback = ch;
			skipDeclaration(0);

			return false;
		}

		boolean matched = matchLiteral("CDATA[");

		if (!matched) {
			// matchLiteral already consumed the matching part of "CDATA[", so the skip starts with
			// type 1, as if inside brackets.
			skipDeclaration(1);

			return false;
		}

		// count closing brackets until "]]>" ends the section
		cdata: while (true) {
			// Brackets are held back until the next character shows whether they close the
			// section. For example, "a]b]]>" appends "a]b", and "a]]]>" appends "a]".
			int numBrackets = 0;

			while (numBrackets < 3) {
				switch (ch = readChar()) {
				case '>':
					if (numBrackets < 2) {
						for (int i = 0; i < numBrackets; i++) {
							buf.append(']');
						}

						numBrackets = 0;
						buf.append('>');

						continue;
					}

					numBrackets = 3;

					continue;

				case ']':
					if (numBrackets < 2) {
						numBrackets++;

						continue;
					}

					// A third bracket: the first of the three is text, the last two may still close.
					buf.append(']');

					continue;

				default:
					for (int i = 0; i < numBrackets; i++) {
						buf.append(']');
					}

					buf.append(ch);

					continue cdata;
				}
			}

			return true;
		}
	}

	/**
	 * Entered after "<!--". The first two dashes in a row end the comment and must be followed by
	 * ">", so "a -- b" inside a comment throws.
	 */
	private void skipComment() throws IOException {
		int numDashes = 2;

		while (numDashes > 0) {
			char ch = readChar();

			if (ch == '-') {
				numDashes--;
			} else {
				numDashes = 2;
			}
		}

		char ch = readChar();

		if (ch != '>') {
			throw expectedError(">");
		}
	}

	/**
	 * Skips to the ">" closing the declaration. numParen counts angle brackets only while type is
	 * 0 or below, i.e. outside "[...]", and quoted text is ignored. For "<!DOCTYPE x [<!ENTITY e
	 * 'v'>]>", "[" raises type to 1, the inner "<...>" is not counted, "]" lowers it, and the last
	 * ">" ends the skip.
	 */
	private void skipDeclaration(int type) throws IOException {
		char endCh = 0;
		int numParen = 1;

		// With type 0 the first character picks the mode and is not counted by the loop; a "--"
		// start hands over to skipComment.
		if (type == 0) {
			char ch = readChar();

			if (ch == '[') {
				type = 1;
			} else if (ch == '-') {
				ch = readChar();

				if (ch == '[') {
					type = 1;
				} else if (ch == ']') {
					type = -1;
				} else if (ch == '-') {
					skipComment();

					return;
				}
			}
		}

		do {
			char ch = readChar();

			if (endCh != 0) {
				if (ch == endCh) {
					endCh = 0;
				}
			} else {
				if (ch == '"' || ch == '\'') {
					endCh = ch;
				} else if (type <= 0) {
					if (ch == '<') {
						numParen++;
					} else if (ch == '>') {
						numParen--;
					}
				}

				if (ch == '[') {
					type++;
				} else if (ch == ']') {
					type--;
				}
			}
		} while (numParen > 0);
	}

	private static IOException expectedError(String want) {
		String message = new StringBuffer().append("Expected: ").append(want)
				.toString();

		return new IOException(message);
	}

	private static IOException unknownEntityError(String name) {
		String message = new StringBuffer().append(
				"Unknown or invalid entity: &").append(name).append(";")
				.toString();

		return new IOException(message);
	}
}
