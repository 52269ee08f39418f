/*
 * Wraps the HTTP calls a mobile client makes to a remote service for recommendations, user
 * lookups, relations, listening reports, libraries and messages. Each API method builds a URL with
 * buildUrl, adds its own query parameters and goes through makeHttpRequest, either directly or via
 * sendRequest. That method queues requests on the static busy flag, waits until MainController
 * allows streaming, posts the request and then either feeds the response to an XML handler or
 * collects it as text. Handler-based calls return what the handler gathered, while handler-less
 * calls report success by whether a text body came back. The public stream fields and status are
 * shared with closeStreams, which another thread can call to abort a request in flight.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.pki.CertificateException;

public final class ApiClient
{
    /**
     * Static, so every instance shares it. makeHttpRequest sets it while it owns the connection
     * and clears it in its finally block, and waiting callers block until it is false.
     */
    private static boolean busy = false;
    /**
     * Holds the one client getInstance hands out; the public no-argument constructor builds other
     * instances outside it.
     */
    private static ApiClient instance = null;
    
    private String baseUrl = null;
    private String subscriberId = null;
    /**
     * Private and never assigned anywhere in this class, so the constructor skips ping as the code
     * stands.
     */
    private static boolean pingDisabled = true;
    
    /**
     * These fields are public so that closeStreams, called from another thread, can reach and
     * close the streams of the request makeHttpRequest has open. Each field is set to null once it
     * is closed.
     */
    public HttpsConnection connection = null;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    public InputStreamReader reader = null;
    /**
     * Holds the text of the last handler-less response. makeHttpRequest clears it at the start of
     * every request, so it stays null for XML-mode calls, non-200 answers and failures before the
     * body is read.
     */
    public StringBuffer responseBody = null;
    
    // 1 = connecting, 2 = connection error, 3 = closing
    private int status = 0;

    // default constructor
    public ApiClient() { }

    // Create a new instance of the ApiClient 
    private ApiClient(String baseUrl, String subscriberId)
    {
        this.baseUrl = baseUrl;             
        this.subscriberId = subscriberId;

        // With ping enabled, the constructor would send a request right away through
        // makeHttpRequest and block until that request finishes.
        if ( !pingDisabled )
        {
            ping();
        }
    }
    
    /**
     * Synchronized so that two threads cannot both see instance as null and build two clients.
     * Only the first call's baseUrl and subscriberId are used; later calls return that instance
     * and ignore their arguments.
     */
    public synchronized static ApiClient getInstance(String baseUrl, String subscriberId) throws RuntimeException
    {
        if ( instance == null ) {
            instance = new ApiClient(baseUrl, subscriberId);
        }
        
        return instance;
    }
        
    
    /**
     * makeHttpRequest and fetchString set status to 1 at the start of a request. Failures in
     * makeHttpRequest set it to 2 unless closeStreams has already set 3. Nothing here resets it to
     * 0.
     */
    public final int getStatus()
    {
        return status;
    }

    /**
     * Reads at most len bytes in chunks of up to 1024 and stops early at end of stream, so the
     * result may be shorter than len. For len 2500 the reads ask for 1024, 1024 and then 452
     * bytes. A short read lowers remaining by the count actually read, and the next request is
     * sized from that.
     */
    private static byte[] readBody( InputStream in, int len ) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int remaining = len;
        int bytesRead;
        // Math.min keeps the last read from going past len, so any bytes after the declared length
        // stay in the stream.
        while ( remaining > 0 && (bytesRead = in.read(chunk, 0, Math.min(chunk.length, remaining))) != -1 )
        {
            out.write(chunk, 0, bytesRead);
            remaining -= bytesRead;
        }
        return out.toByteArray();
    }
    
    /**
     * Builds the prefix that every call extends. For base B, call "ping" and subscriberId S it
     * gives B/ping?subscriberId=S&application=msmtest&websiteId=mobile. Callers then append
     * further parameters starting with '&'. Neither baseUrl nor subscriberId is URL-encoded.
     */
    private StringBuffer buildUrl( String apiCall )
    {
        return new StringBuffer()
                            .append(baseUrl)
                            .append("/")
                            .append(apiCall)
                            .append("?subscriberId=")
                            .append(subscriberId)
                            .append("&application=msmtest")
                            .append("&websiteId=mobile");
    }

    /**
     * Not synchronized, so it runs even while makeHttpRequest holds the monitor, and it can close
     * that request's streams and connection from another thread. It closes the input stream,
     * reader, output stream and connection in that order and nulls each field, so the null checks
     * in makeHttpRequest's finally block then skip them. An IOException on any close is printed
     * and the remaining closes are skipped.
     */
    public final void closeStreams() {
        
        
        // Status 3 marks a cancel during a request. The catch blocks in makeHttpRequest see it and
        // leave status at 3 instead of reporting error 2.
        if ( status == 1 )
            status = 3;
        
        try
        {
            if ( inputStream != null )
            {
                Log.logLine("Closing InputStream");
                inputStream.close();
                inputStream = null;
            }
            if ( reader != null )
            {
                Log.logLine("Closing InputStreamReader");
                reader.close();
                reader = null;
            }
            if ( outputStream != null )
            {
                Log.logLine("Closing OutputStream");
                outputStream.close();
                outputStream = null;
            }            
            if ( connection != null )
            {
                Log.logLine("Closing Connection");
                connection.close();
                connection = null;
            }
        }        
        catch (IOException e) { e.printStackTrace(); }        
    }
    
    /**
     * Drops the returned buffer, since callers read their results from the handler they pass. ping
     * passes null here, so its body is read as text and ignored.
     */
    private void sendRequest(String urlPath, ResponseListener listener)
    {
        makeHttpRequest(urlPath, null, listener);
    }

    /**
     * Uses wait and notify on this instance together with the synchronized lock. A caller that
     * arrives while busy is true releases the monitor in wait, and the finishing request clears
     * busy and notifies one waiter, which rechecks the loop. Every request is a POST, and a
     * non-empty postBody is sent as the form body. With a handler, XmlParser handles the response
     * and null is returned; without one, the body comes back as a StringBuffer, or null when the
     * code is not 200.
     */
    private synchronized StringBuffer makeHttpRequest(String url, String postBody, ResponseListener handler) throws RuntimeException
    {
        // The query carries the credentials, so only the path is logged
        String loggedUrl = url;
        // For example, "B/ping?subscriberId=S" is logged as "B/ping", and a URL without '?' is
        // logged whole.
        if ( url != null && url.indexOf('?') >= 0 )
        {
            loggedUrl = url.substring(0, url.indexOf('?'));
        }
        Log.logLine("Thread " + Thread.currentThread().getName() + " sending: uri[" + loggedUrl + "] request[" + postBody + "]");
        int responseCode = 0;
        // Set before the wait, so a closeStreams call made while this caller is still queued turns
        // it into 3.
        status = 1;
                    
        // Wait until we are not busy
        while ( busy )
        {
            // Wait for callback from fetch thread that it's done
            try {
                Log.logLine("makeHttpRequest --> Thread " + Thread.currentThread().getName() + " is going to wait");
                // An InterruptedException is only logged. The loop then checks busy again, so an
                // interrupt does not let the caller skip the queue.
                this.wait();
            } catch (InterruptedException e) { 
                Log.logLine("makeHttpRequest --> Thread " + Thread.currentThread().getName() + " IE:[" + e.toString()+"]");
                e.printStackTrace(); 
            } 
        }
        
        // From here until the finally block clears busy, this thread owns the shared stream fields
        // and responseBody.
        busy = true;
        Log.logLine("makeHttpRequest locked by Thread: " + Thread.currentThread().getName());

        // Clear any response left over from a previous request
        responseBody = null;

        // Spins with yield, not sleep, until MainController allows streaming. busy is already set,
        // so queued callers keep waiting in the meantime.
        while (!MainController.isStreamingAllowed())
        {
            Thread.yield();
        }
        
        try 
        {            
            try
            {
                Log.logLine("Opening connection...");
                // The URL is opened for read and write and cast to HttpsConnection. Any POST body
                // is written through outputStream before the response code is requested.
                connection = (HttpsConnection)Connector.open(url, Connector.READ_WRITE);
                Log.logLine("connection open and in SETUP state");
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=ISO-8859-1");
                connection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
                connection.setRequestProperty("Content-Language", "en-US");
                connection.setRequestMethod(HttpConnection.POST);

                // A null or empty body means no output stream and no Content-Length. In this
                // class, only resolveTracks and addTracksToLibrary pass a body; every other call
                // carries its data in the query string.
                if (!Util.isEmpty(postBody)) 
                {
                    connection.setRequestProperty("Content-Length", String.valueOf(postBody.length()));
                    Log.logLine("antes de abrir el outputstream");
                    outputStream = connection.openOutputStream();
                    Log.logLine("despues de abrir el outputstream");
                    outputStream.write(postBody.getBytes());
                    outputStream.flush();
                    outputStream.close();
                }
                
                Log.logLine("Requesting Response code...");
                // getResponseCode sends the request and reads the status line. Any code other than
                // 200 is only logged and leaves responseBody null.
                if ( (responseCode = connection.getResponseCode()) == HttpConnection.HTTP_OK )
                {
                    Log.logLine("Response OK: Opening InputStream...");
                    inputStream = connection.openInputStream();

                    Log.logLine("InputStream open; starting to process response");

                    // getLength returns -1 when the server sends no length, so the text branch
                    // below falls back to reading until end of stream for -1 or 0.
                    int len = (int)connection.getLength();
                    // In XML mode the handler collects the results itself and responseBody is
                    // never filled. The parse returns only when the handler is done with the
                    // stream.
                    if ( handler != null )
                    {
                        Log.logLine("XML Mode: Processing response");
                        reader = new InputStreamReader(inputStream);
                        XmlParser parser = new XmlParser(handler, reader);
                        // ** parse call is blocking **
                        parser.parse();
                        Log.logLine("XML Mode: Finished Processing response");
                    }
                    else
                    {
                        Log.logLine("String Mode: Processing response");
                        // A known length is read in one pass through readBody and decoded with the
                        // platform default encoding.
                        if (len > 0)
                        {               
                            Log.logLine("String Mode: len non-zero [" + len +"]");   
                            responseBody = new StringBuffer();
                            byte[] data = readBody(inputStream, len);
                            responseBody.append(new String(data));
                        }
                        else // Length unknown, e.g. with a 'chunked' response
                        {
                            Log.logLine("String Mode: len zero [" + len +"]");
                            // Without a length, the stream is read one byte at a time to the end,
                            // and each byte becomes one char. 42 is only the starting capacity.
                            responseBody = new StringBuffer(42);
                            int ch;
                            while ( (ch=inputStream.read()) != -1 )
                            {
                                responseBody.append((char)ch);
                            }
                        }
                        Log.logLine("String Mode: Finished Processing response ["+responseBody.toString() + "]");
                    }
                }
                else
                {
                    Log.logLine("Recieved Response Code ["+responseCode+"]");                    
                }
            }
            finally
            {
                // Runs on success and failure alike. It closes whatever is still open, clears busy
                // and wakes a waiter before any catch below runs. Fields that closeStreams has
                // already nulled are skipped.
                if ( inputStream != null )
                {
                    Log.logLine("Closing InputStream");
                    inputStream.close();
                    inputStream = null;
                }
                if ( reader != null )
                {
                    Log.logLine("Closing InputStreamReader");
                    reader.close();
                    reader = null;
                }
                if ( outputStream != null )
                {
                    Log.logLine("Closing OutputStream");
                    outputStream.close();
                    outputStream = null;
                }            
                if ( connection != null )
                {
                    Log.logLine("Closing Connection");
                    connection.close();
                    connection = null;
                }
                
                Runtime runtime = Runtime.getRuntime();
                Log.logLine("Done with OpenStrand request: Total mem [" + runtime.totalMemory() + "] free [" + runtime.freeMemory() + "]");
                busy = false;
                
                Log.logLine("makeHttpRequest Unlocked by Thread: " + Thread.currentThread().getName());
                // Wakes one caller blocked in the wait above. That caller still needs the monitor,
                // which this thread gives up when the method returns.
                this.notify();
                Log.logLine("makeHttpRequest notify called by Thread: " + Thread.currentThread().getName());
            }
            
        } 
        catch (CertificateException e)
        {
            // Let the user cancel streaming and continue without reporting an error
            if ( status != 3 )
            {
                status = 2;
            }
            
            // In MIDP, CertificateException is a subclass of IOException, so this catch has to
            // come first. The message adds the reason code and the certificate issuer, and the
            // RuntimeException goes on to the API method's caller.
            String errorString = "Certificate Exception recieved - reason[" + e.getReason()+"] message [" + e.getMessage() + "] issuer ["+ e.getCertificate().getIssuer() + "]";
            Log.logException(errorString, e);                
            throw new RuntimeException(errorString);
        }
        catch (IOException e)
        {
            // Let the user cancel streaming and continue without reporting an error
            if ( status != 3 )
            {
                status = 2;
            }

            // The IOException is logged and not rethrown, so the caller gets whatever responseBody
            // holds at this point.
            String errorString = "IOE["+e.getMessage()+"]";
            Log.logException(errorString, e);                
            busy = false;

        }
        catch (Exception e)
        {
            // Any other exception is only logged. If the connection step was reached, the finally
            // block has already cleared busy.
            Log.logLine("Exception in makeHttpRequest: " + e.toString());
        }
        
        /*******
         * WARNING: XML calls do not fill the response buffer
         */
        return responseBody;
    }
    
    /**
     * A plain GET through HttpConnection. It uses neither busy nor the public stream fields, so it
     * does not wait on makeHttpRequest. An IOException, a CertificateException or a response code
     * other than 200 surfaces as a RuntimeException. It sets status to 1 but never to 2.
     */
    public final String fetchString( String url ) throws RuntimeException
    {
        // These locals shadow the fields of the same names, so this method leaves the stream
        // fields of a concurrent makeHttpRequest alone.
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        StringBuffer responseBody = null;
        status = 1;
                    
        int responseCode = HttpConnection.HTTP_OK;
        try 
        {
            try
            {
                Log.logLine("Opening connection...");
                // Opened for READ only, since a GET sends no body. The cast is to HttpConnection,
                // not HttpsConnection.
                httpConnection = (HttpConnection)Connector.open(url,Connector.READ);
                Log.logLine("connection open and in SETUP state");
                httpConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=ISO-8859-1");
                httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
                httpConnection.setRequestProperty("Content-Language", "en-US");
                httpConnection.setRequestMethod(HttpConnection.GET);

                if ( (responseCode = httpConnection.getResponseCode()) == HttpConnection.HTTP_OK )
                {
                    Log.logLine("Response OK: Opening InputStream...");
                    inputStream = httpConnection.openInputStream();

                    Log.logLine("InputStream open; starting to process response");

                    // Uses the same length handling as makeHttpRequest: a positive length goes
                    // through readBody, and -1 or 0 falls back to reading until end of stream.
                    int len = (int)httpConnection.getLength();
                    
                    Log.logLine("String Mode: Processing response");
                    if (len > 0)
                    {               
                        Log.logLine("String Mode: len non-zero [" + len +"]");   
                        responseBody = new StringBuffer();
                        byte[] data = readBody(inputStream, len);
                        responseBody.append(new String(data));
                    }
                    else
                    {
                        Log.logLine("String Mode: len zero [" + len +"]");
                        responseBody = new StringBuffer(42);
                        int ch;
                        while ( (ch=inputStream.read()) != -1 )
                        {
                            responseBody.append((char)ch);
                        }
                    }
                }
                else
                {
                    Log.logLine("Recieved Response Code ["+responseCode+"]");                    
                }
            }
            finally
            {
                // These closes run before the catch blocks below, so the connection is released
                // before a failure is turned into a RuntimeException.
                if ( inputStream != null )
                {
                    Log.logLine("Closing InputStream");
                    inputStream.close();
                }
                if ( httpConnection != null )
                {
                    Log.logLine("Closing Connection");
                    httpConnection.close();
                }
                
                Runtime runtime = Runtime.getRuntime();
                Log.logLine("Done with OpenStrand request: Total mem [" + runtime.totalMemory() + "] free [" + runtime.freeMemory() + "]");
            }
            
        } 
        catch (CertificateException e)
        {
            String errorString = "Certificate Exception recieved - reason[" + e.getReason()+"] message [" + e.getMessage() + "] issuer ["+ e.getCertificate().getIssuer() + "]";
            Log.logException(errorString, e);                
            throw new RuntimeException(errorString);
        }
        catch (IOException e)
        {
            String errorString = "IOE["+e.getMessage()+"]";
            Log.logException(errorString, e);                
            
            throw new RuntimeException(errorString);
        }
         
        // Any other response code is a failure too.
        if ( responseBody == null )
        {
            // responseBody is set only in the 200 branch, so a null here means some other code. A
            // 404, for example, gives the message "Response Code [404]".
            throw new RuntimeException("Response Code [" + responseCode + "]");
        }
        return responseBody.toString();
    }

    ///////////////////////////////////////////////////////////////////
    // API Calls
    ///////////////////////////////////////////////////////////////////
    
    private boolean ping()
    {
        // The body is not checked, so ping returns true whatever the server answers. A
        // CertificateException still surfaces as a RuntimeException.
        sendRequest(buildUrl("ping").toString(), null);
        return true;
    }
    
    /**
     * Wraps the single seed track in a one-element Vector so that it goes through the same URL
     * building as multi-seed lookups.
     */
    public final Vector getRecommendedTracks( Track track, final int max )
    {
        Vector tracks = new Vector(1);
        tracks.addElement(track);
        return fetchRecommendedTracks( tracks, max );
    }

    /**
     * Adds one parameter per seed: its id when positive, otherwise the encoded string
     * artist|album|track. For a seed with id 0, artist A, album B and name C, the URL gets &name=
     * followed by the encoding of "A|B|C". The result is whatever TrackListParser collected,
     * including after a failed request.
     */
    private Vector fetchRecommendedTracks( Vector tracks, final int max )
    {
        StringBuffer urlPath = buildUrl("recommend/tracks");

        Track seedTrack = null;

        for ( int i=0; i < tracks.size(); i++ ) 
        {        
            seedTrack = (Track)tracks.elementAt(i);
            if ( seedTrack.id > 0 )
            {
                urlPath.append("&id=").append(seedTrack.id);
            }
            else
            {
                String trackDataStr = seedTrack.artistName + "|" + seedTrack.albumName + "|" + seedTrack.name;
                urlPath.append("&name=").append(Util.urlEncode(trackDataStr));
            }
        }

        urlPath.append("&max=").append(max);
        
        TrackListParser parser = new TrackListParser();
        sendRequest(urlPath.toString(), parser);
        
        
        return parser.tracks;
    }
    
    
    /**
     * Uses the same seed rule as for tracks: a positive id is sent as id, otherwise the encoded
     * artist name is sent as name.
     */
    public final Vector getRecommendedArtists( ArtistInfo seedArtist, final int max ) throws RuntimeException
    {
        StringBuffer urlPath = buildUrl("recommend/artists");
        
        if ( seedArtist.id > 0 )
        {
            urlPath.append("&id=").append(seedArtist.id);
        }
        else
        {
            urlPath.append("&name=");
            urlPath.append(Util.urlEncode(seedArtist.name));
        }
        urlPath.append("&max=").append(max);

        
        ArtistParserHandler parser = new ArtistParserHandler();
        sendRequest(urlPath.toString(), parser);
        
        return parser.artists;
    }
    
    /**
     * The id is sent as it is, even when it is 0 or negative, unlike the seed rule in the
     * recommendation calls.
     */
    public final Vector getTrackTags( Track track )
    {
        StringBuffer urlPath = buildUrl("lookup/track/tags");

        urlPath.append("&id=").append(track.id);
        
        TrackTagsParser parser = new TrackTagsParser();
        sendRequest(urlPath.toString(), parser);
        
        
        return parser.tags;
    }


    /**
     * Returns the first user the server sent back. It returns null when the handler's list is
     * empty, which includes failed requests that left nothing in it.
     */
    public final User validateUser( String alias, String password )
    {
        StringBuffer urlPath = buildUrl("user/validate");
        User result = null;
        
    	urlPath.append("&username=").append(Util.urlEncode(alias));
        urlPath.append("&password=").append(Util.urlEncode(password));
        
        UserXmlHandler parser = new UserXmlHandler();
        sendRequest(urlPath.toString(), parser);
        
        if ( parser.users.size() > 0 )
        {
            result = (User)parser.users.elementAt(0);

           
        }
        
        return result;
        
    }
    
    
    
    /**
     * showAffinity is always sent as true. max and skip are passed through as num and skip.
     */
    public final Vector getUserRelations( String alias, String password, final int max, final int skip)
    {
        Vector result=null;
        StringBuffer urlPath = buildUrl("user/relations/list");
        
    	urlPath.append("&username=").append(Util.urlEncode(alias));
        urlPath.append("&password=").append(Util.urlEncode(password));
        urlPath.append("&num=").append(max);
        urlPath.append("&skip=").append(skip);
        urlPath.append("&showAffinity=").append(true);
        
        RecordParser parser = new RecordParser();
        sendRequest(urlPath.toString(), parser);
        
        
        result = parser.items;
        
        return result;
    }
    
        
    /**
     * Refreshes the users in place, matching by position: entry i of the response replaces entry i
     * of users. The response must therefore hold at least as many users as were sent, in the same
     * order, or elementAt throws. score, lastActive and joinedTime are copied over from the old
     * object, so only the other fields come from the server.
     */
    private boolean lookupUsers( Vector users)
    {
        StringBuffer urlPath = buildUrl("lookup/users");

        
        User user = null;
        for ( int i=0; i < users.size(); i++ ) 
        {        
            user = (User)users.elementAt(i);
            // One &id= parameter per user, so the URL grows with the size of the Vector.
            urlPath.append("&id=").append(user.id);
        }
        
        UserXmlHandler parser = new UserXmlHandler();
        sendRequest(urlPath.toString(), parser);
        
        User origUser = null;
        Log.logLine("Started Updating user data");
        for ( int i=0; i < users.size(); i++ ) 
        {        
            Log.logText(i + "...", false);
            origUser = (User)users.elementAt(i);
            
            // Keep the locally known values on the refreshed user
            User updated = (User)parser.users.elementAt(i);
            updated.score = origUser.score;
            updated.lastActive = origUser.lastActive;
            updated.joinedTime = origUser.joinedTime;

            users.setElementAt(updated, i);
        }

        Log.logLine("");
        Log.logLine("Finished Updating user data");

        Log.logLine("lookupUsers Returning");
        return true;
    }

    /**
     * An alias containing '@' is sent as username and anything else as alias. For example, "a@b"
     * uses &username= and "bob" uses &alias=.
     */
    public final User lookupUser(String alias)
    {
        StringBuffer urlPath = buildUrl("lookup/users");
        
        User result = null;
        if ( alias.indexOf('@') >= 0 )
        {
            urlPath.append( "&username=").append(Util.urlEncode(alias));
        }
        else
        {
            urlPath.append("&alias=").append(Util.urlEncode(alias));
        }
        
        UserXmlHandler parser = new UserXmlHandler();
        sendRequest(urlPath.toString(), parser);
        
        if ( parser.users != null && parser.users.size() > 0 )
        {
            result = (User)parser.users.elementAt(0);            
        }
        
        return result;
    }

    /**
     * Returns true when makeHttpRequest returned a text body, which follows a 200 answer. A
     * non-200 code gives false, and a certificate failure throws. The category is always
     * Influences.
     */
    public final boolean addInfluence( String alias, String password, User influence )
    {
        
    	StringBuffer urlPath = buildUrl("user/relations/add");
        
    	urlPath.append("&username=").append(Util.urlEncode(alias));
        urlPath.append("&password=").append(Util.urlEncode(password));
        urlPath.append("&category=").append(Util.urlEncode("Influences"));
        urlPath.append("&id=").append(influence.id);
        
    	StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);
    	boolean result = true;
        
        if ( responseBody == null )
        {
            result = false;
        }
        
        return result;
    }


    /**
     * Uses the same success rule as addInfluence, but sends no category.
     */
    public final boolean removeInfluence( String username, String password, User influence )
    {
        
    	StringBuffer urlPath = buildUrl("user/relations/delete");
        
    	urlPath.append("&username=").append(Util.urlEncode(username));
        urlPath.append("&password=").append(Util.urlEncode(password));
        urlPath.append("&id=").append(influence.id);
        
    	StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);
    	boolean result = true;
        
        if ( responseBody == null )
        {
            result = false;
        }
        
        return result;
    }
    

    /**
     * The number of plays requested comes from ApplicationData.recommendationLimit, not from a
     * parameter.
     */
    public final Vector getListeningHistory( User user )
    {
        StringBuffer urlPath = buildUrl("listening/history/user");
        
        urlPath.append("&id=").append(user.id);
        urlPath.append("&lookupTracks=").append(true);
        urlPath.append("&showStatus=").append(true);
        urlPath.append("&num=").append(ApplicationData.recommendationLimit);
        
        PlayHistoryParser parser = new PlayHistoryParser();
        sendRequest(urlPath.toString(), parser);
        
        
        return parser.plays;
    }
    
    /**
     * Like lookupUsers, it maps response entry i to input entry i and keeps createdAt and
     * updatedAt from the old track. It replaces the input entries in place, so the returned Vector
     * holds the same objects that are now in tracks.
     */
    public final Vector lookupTracks( Vector tracks)
    {
        Log.logLine("lookupTracks Entry");
        StringBuffer urlPath = buildUrl("lookup/tracks");

        Track track = null;
        for ( int i=0; i < tracks.size(); i++ ) 
        {        
            track = (Track)tracks.elementAt(i);
            urlPath.append("&id=").append(track.id);
        }
        
    	TrackListParser parser = new TrackListParser();
        sendRequest(urlPath.toString(), parser);
        
        for ( int i=0; i < tracks.size(); i++ ) 
        {        
            Track seedTrack = (Track)tracks.elementAt(i);
            Track t = (Track)parser.tracks.elementAt(i);
            t.createdAt = seedTrack.createdAt;
            t.updatedAt = seedTrack.updatedAt;
            tracks.setElementAt(t, i);
        }
        Log.logLine("lookupTracks Returning size[" + parser.tracks.size() + "]");
        return parser.tracks;
    }

    /**
     * Sends the track names as a POST body. Results are matched by position and copied into the
     * original tracks with copyFrom. Tracks past the end of the response keep their old data. The
     * method returns true whether or not the request succeeds.
     */
    public final boolean resolveTracks( String username, String password, Vector tracks ) 
    {
        Log.logLine("resolveTracks Entry");
        StringBuffer urlPath = buildUrl("user/match/tracks");
        StringBuffer postBody = new StringBuffer();
        
    	urlPath.append("&username=").append( Util.urlEncode(username) );
        urlPath.append("&password=").append( Util.urlEncode(password) );
        
        Track t = null;
        String albumPart = null;
        String artistPart = null;
        
        for ( int i=0; i < tracks.size(); i++ ) 
        {        
            t = (Track)tracks.elementAt(i);
            
            // albumPart holds the artist name and artistPart the album name, and a field equal to
            // Track.UNKNOWN is replaced by a single space. The value is built as
            // albumPart|artistPart|name, which gives artist|album|track.
            albumPart = (t.artistName.equals(Track.UNKNOWN)) ? " " : t.artistName;
            artistPart= (t.albumName.equals(Track.UNKNOWN)) ? " " : t.albumName;
            
            // The first entry has no leading '&'. For example, two tracks give
            // "name=A|B|T1&name=C|D|T2", each value encoded with Util.urlEncode.
            if ( i == 0 ) {
                postBody.append("name=")
                        .append(Util.urlEncode(albumPart + "|" + artistPart + "|" + t.name));
            } else {                
                postBody.append("&name=")
                        .append(Util.urlEncode(albumPart + "|" + artistPart + "|" + t.name));
            }                       
        }
        
        String body = postBody.toString();
        
    	TrackListParser parser = new TrackListParser();
    	makeHttpRequest(urlPath.toString(), body, parser);
        // parser.tracks is read here whether or not the request succeeded.
        Log.logLine("resolveTracks Returning size[" + parser.tracks.size() + "]");

        for ( int i=0; i < tracks.size(); i++ ) 
        {        
            Track origTrack = (Track)tracks.elementAt(i);
            if ( i < parser.tracks.size() ) 
            {
                Track resolvedTrack = (Track)parser.tracks.elementAt(i);
                origTrack.copyFrom(resolvedTrack);            
            }
        }
    	
    	return true;
    }

    
    /**
     * Uses the login stored in ApplicationData, not parameters. The events go through lookupUsers
     * unless FriendsDataStore reports status 3. They are returned afterwards, with any changes
     * lookupUsers made in place.
     */
    public final Vector getWhosListening( Track track, final int max )
    {
        Log.logLine("getWhosListening Entry");
        StringBuffer urlPath = buildUrl("listening/history/track");

        urlPath.append("&id=").append(track.id);
        urlPath.append("&max=").append(max);
        urlPath.append("&username=").append(Util.urlEncode(ApplicationData.email));
        urlPath.append("&password=").append(Util.urlEncode(ApplicationData.password));
        urlPath.append("&lookupUsers=").append(true);
        urlPath.append("&showAffinity=").append(true);
        
    	PlayEventXmlHandler parser = new PlayEventXmlHandler();
        sendRequest(urlPath.toString(), parser);
    	
        if ( FriendsDataStore.getStatus() != 3 ) 
    	{
    		lookupUsers( parser.events );
    	}

        Log.logLine("getWhosListening Exit: users[" + parser.events.size() + "]");
        return parser.events;
    }
    
    /**
     * Reports the track by its artist, album and track ids. Returns true when a text body came
     * back.
     */
    public final boolean reportTrackPlaying( String username, String password, Track track, boolean visible )
    {
        Log.logLine("userTrackPlaying Entry");
    	boolean result = false;
        StringBuffer urlPath = buildUrl("user/track/playing");

        urlPath.append("&username=").append(Util.urlEncode(username));
        urlPath.append("&password=").append(Util.urlEncode(password));
        urlPath.append("&artistId=").append(track.artistId);
        urlPath.append("&albumId=").append(track.albumId);
        urlPath.append("&trackId=").append(track.id);
        urlPath.append("&isVisible=").append(visible);
        
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);
        
        if ( responseBody != null )
        {
        	result = true;
        }

        Log.logLine("userTrackPlaying Exit: result["+result+"]");
        return result;
    }
    
    /**
     * isSkip is true when endTime minus startTime is under 30000. With start 1000 and end 25000
     * the gap is 24000, so the play is flagged as a skip. isShuffle is always sent as false.
     */
    public final boolean reportTrackPlayed( String username, String password, Track track, final long startTime, final long endTime, boolean visible )
    {
        Log.logLine("userTrackPlayed Entry");
    	boolean result = false;
        StringBuffer urlPath = buildUrl("user/track/played");

        urlPath.append("&username=").append(Util.urlEncode(username));
        urlPath.append("&password=").append(Util.urlEncode(password));
        urlPath.append("&artistId=").append(track.artistId);
        urlPath.append("&albumId=").append(track.albumId);
        urlPath.append("&trackId=").append(track.id);
        urlPath.append("&isVisible=").append(visible);
        
        // currentTime comes from the device clock at the moment of the call, not from the play's
        // start or end.
        urlPath.append("&currentTime=").append((new Date().getTime()));
        urlPath.append("&startTime=").append(startTime);
        urlPath.append("&endTime=").append(endTime);
        boolean isSkip = (endTime-startTime) < 30000;
        urlPath.append("&isSkip=").append(isSkip);
        urlPath.append("&timeZone=").append(Util.timeZoneOffset());
        urlPath.append("&isShuffle=").append("false");
        
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);        
        if ( responseBody != null )
        {
        	result = true;
        }

        Log.logLine("userTrackPlayed Exit: result["+result+"]");
        return result;
    }

    /**
     * Returns parser.libraryId after the request, so the value on failure is whatever
     * LibraryParser holds by default.
     */
    public final long generateLibraryId(String username, String password) 
    {
        Log.logLine("generateLibraryId Entry");
        long result = 0;
        StringBuffer urlPath = buildUrl("user/library/new");
        
        urlPath.append("&username=").append( Util.urlEncode(username) );
        urlPath.append("&password=").append( Util.urlEncode(password) );
        
        LibraryParser parser = new LibraryParser();
        sendRequest(urlPath.toString(), parser);
        
        result = parser.libraryId;
        
        Log.logLine("generateLibraryId Exit: libraryId[" + result + "]");
        return result;
        
    }
    
    /**
     * The track ids go in the POST body, not in the URL. For example, two tracks with ids 5 and 9
     * give "trackId=5&trackId=9". Returns true when a text body came back.
     */
    public final boolean addTracksToLibrary(String username, String password, long libraryId, Vector tracks)
    {
        StringBuffer urlPath = buildUrl("user/library/add");
        StringBuffer libraryTracks = new StringBuffer();
        
        urlPath.append("&username=").append( Util.urlEncode(username) );
        urlPath.append("&password=").append( Util.urlEncode(password) );
        urlPath.append("&libraryId=").append(libraryId);
        
        for ( int i=0; i < tracks.size(); i++ ) 
        {        
            Track track = (Track)tracks.elementAt(i);
            if ( i == 0 )
                libraryTracks.append("trackId=").append(track.id);
            else
                libraryTracks.append("&trackId=").append(track.id);
        }               

        boolean result = true;
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), libraryTracks.toString(), null); 
        if ( responseBody == null )
        {
        	result = false;
        }
        
        Log.logLine("addTracksToUserLibrary Exit: result["+result+"]");
        return result;        
    }

    /**
     * Returns true when a text body came back and false otherwise.
     */
    public final boolean clearLibrary(String username, String password, long libraryId)
    {
        Log.logLine("clearUserLibrary Entry");
        StringBuffer urlPath = buildUrl("user/library/clear");
        
        urlPath.append("&username=").append( Util.urlEncode(username) );
        urlPath.append("&password=").append( Util.urlEncode(password) );
        urlPath.append("&libraryId=").append(libraryId);

        boolean cleared = true;
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null); 
        if ( responseBody == null )
        {
            cleared = false;
        }
        
        Log.logLine("clearUserLibrary Exit: result["+cleared+"]");
        return cleared;        
    }
    
    /**
     * The messages are whatever MessageParser collected during the request; the buffer
     * makeHttpRequest returns is not used.
     */
    public final Vector getMessages(String username, String password)
    {
        StringBuffer urlPath = buildUrl("user/messages/list");
        
        urlPath.append("&username=").append( Util.urlEncode(username) );
        urlPath.append("&password=").append( Util.urlEncode(password) );
        
        MessageParser parser = new MessageParser();
        makeHttpRequest(urlPath.toString(), null, parser);
        
    	return parser.messages;
    }

    /**
     * All the text fields are URL-encoded into the query string. Returns true only when a text
     * body came back.
     */
    public final boolean sendMessage( String username, String password, String recipient, String subject, String body )
    {
        
    	StringBuffer urlPath = buildUrl("user/message/send");
        
    	urlPath.append("&username=").append(Util.urlEncode(username));
        urlPath.append("&password=").append(Util.urlEncode(password));
        urlPath.append("&alias=").append(Util.urlEncode(recipient));
        urlPath.append("&title=").append(Util.urlEncode(subject));
        urlPath.append("&body=").append(Util.urlEncode(body));
        
        
        boolean result = false;
    	
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);
        if ( responseBody != null )
        {
        	result = true;
        }
        
        return result;
    }

    /**
     * Each element must be an Integer message id, or the cast throws. Each id adds one &id=
     * parameter.
     */
    public final boolean markMessagesRead( String username, String password, Vector messages )
    {
        
    	StringBuffer urlPath = buildUrl("user/messages/markasread");
         
    	urlPath.append("&username=").append(Util.urlEncode(username));
        urlPath.append("&password=").append(Util.urlEncode(password));
        Integer ID;
        for ( int i=0; i < messages.size(); i++ ) 
        {        
            ID = (Integer)messages.elementAt(i);
            urlPath.append("&id=").append(ID.intValue());
        }
             
        boolean result = false;
    	
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);
        if ( responseBody != null )
        {
        	result = true;
        }
        
        return result;
    }
    
    /**
     * Same shape as markMessagesRead but aimed at the delete call. The elements must also be
     * Integer ids.
     */
    public final boolean deleteMessages( String username, String password, Vector messages )
    {
        
    	StringBuffer urlPath = buildUrl("user/messages/delete");
         
    	urlPath.append("&username=").append(Util.urlEncode(username));
        urlPath.append("&password=").append(Util.urlEncode(password));
        Integer ID;
        for ( int i=0; i < messages.size(); i++ ) 
        {        
            ID = (Integer)messages.elementAt(i);
            urlPath.append("&id=").append(ID.intValue());
        }
             
        boolean result = false;
    	
        StringBuffer responseBody = makeHttpRequest(urlPath.toString(), null, null);
        if ( responseBody != null )
        {
        	result = true;
        }
        
        return result;
    }
    
}
