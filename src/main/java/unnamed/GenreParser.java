package unnamed;

/**
 * GenreParser parses out ID3 genres in their various encodings.
 */
public final class GenreParser {

    /**
     * current character position within input stream
     */
    private static int pos = 0;

    /**
     * end position of a parenthesized token
     */
    private static int limit = pos;

    /**
     * collection of characters read from token
     */
    private static StringBuffer token = new StringBuffer();

    /**
     * decoded genre text
     */
    private static StringBuffer out = new StringBuffer();

    /**
     * whether the current token is a numeric genre code
     */
    private static boolean numeric = false;

    /**
     * whether a decoded numeric genre was written to the output
     */
    private static boolean hasOut = false;

    /**
     * All state is static, so decodeGenre must not run in two threads at once; reset gives each
     * call a clean start.
     */
    private GenreParser() {
		// private constructor
    }
    
    /**
     * initializes the parser with body to parse and returns the resulting 
     * output
     */
    public static String decodeGenre(String body) {
        reset();
        parseBody(body);
        return out.toString();
    }

    /**
     * initializes variables to default values
     */
    private static void reset() {
        token = new StringBuffer();
        out = new StringBuffer();
        pos = 0;
        limit = pos;
        numeric = false;
        hasOut = false;
    }

    /**
     * writes the token to the output, sets the token to an empty state and
     * sets numeric to false
     */
    private static void flushToken(String body) {
        if (0 < token.length()) {
            // A numeric token is looked up with Id3Tag.getGenre, and later names follow a '/', so
            // "(17)(24)" gives the name for 17, "/", then the name for 24. Digits too long for an
            // int are written as they stand.
            if (numeric) {
                try {
                    int genre = Integer.parseInt(token.toString());
                    if (hasOut) {
                        out.append('/');
                    }
                    out.append(Id3Tag.getGenre(genre));
                    hasOut = true;
                } catch (Exception distaste) {
                    out.append(token.toString());
                    hasOut = false;
                }

            } else {
                // Text is written only when no numeric genre has been written yet, so "(17)Rock"
                // gives the name for 17 alone, while "Rock" gives "Rock".
                if (!hasOut) {
                    out.append(token.toString());
                    hasOut = false;
                }
            }

            if (pos <= body.length()) {
                token.delete(0, token.length());
            }
        }

        numeric = false;
    }

    /**
     * splits the body text into tokens and decodes them
     */
    private static void parseBody(String body) {
        char next = 0;
        flushToken(body);

        while (pos < body.length()) {
            next = body.charAt(pos);

            if (Character.isDigit(next)) {
                readNumber(body);
                flushToken(body);
            } else {
                switch (next) {
                    case '(':
                        pos++;
                        readParen(body);
                        flushToken(body);
                        break;

                    default:
                        token.append(next);
                        pos++;
                }
            }
        }

        flushToken(body);
    }

    /**
     * assigns numeric digits to a number, based on referenced body text
     */
    private static void readNumber(String body) {
        char next = 0;
        boolean more = true;

        flushToken(body);
        numeric = true;

        while (more && pos < body.length()) {
            next = body.charAt(pos);

            // Bare digits also form a genre number, so "17" is looked up too; a ')' right after
            // the digits is consumed.
            if (Character.isDigit(next)) {
                token.append(next);
                pos++;
            } else if (')' == next) {
                pos++;
                more = false;
            } else {
                more = false;
            }
        }
    }

    /**
     * reads the token after an opening parenthesis, based on its first
     * character
     */
    private static void readParen(String body) {
        // A '(' that ends the text is kept as literal text, as below.
        char next = pos < body.length() ? body.charAt(pos) : 0;

        if (Character.isDigit(next)) {
            readNumber(body);

        } else if ('(' == next) {
            flushToken(body);
            // A doubled '(' keeps the text from the second '(' up to and including ')' as literal
            // text, so "((Rock)" gives "(Rock)".
            limit = body.indexOf(')', pos + 1);

            // if there is no ending parenthesis just take the remainder of the string
            if (-1 == limit) {
                limit = body.length();
                token.append(body.substring(pos, limit));
                token.append(')');
            } else {
                // swallows right paren
                token.append(body.substring(pos, ++limit));
            }

            pos = limit;
        } else {
            // Any other character after '(' keeps the '(' as literal text; pos is not advanced, so
            // that character is read next.
            token.append('(');
        }
    }
}
