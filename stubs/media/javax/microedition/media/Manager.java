/*
 * Stands in for the phone's media player (JSR-135 Manager). MicroEmulator 2.0.4's Manager
 * returns null from createPlayer(String); this one, first on the classpath, shadows it and
 * gives a silent player (SilentPlayer) for MP3 files under the FileConnection roots and for
 * http(s) streams; getSupportedContentTypes and getSupportedProtocols name only those.
 * createPlayer(InputStream, String) gives the same for audio/mpeg and microemu's own players for
 * WAV, AU and MIDI; playTone plays through microemu's PCTone.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null || protocol.equals("file") || protocol.startsWith("http") || protocol.equals("rtsp")) {
            return new String[] { "audio/mpeg" };
        }
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        if (contentType == null || contentType.equals("audio/mpeg")) {
            return new String[] { "file", "http", "https", "rtsp" };
        }
        return new String[0];
    }

    /**
     * file:/// locators are opened as FileConnection, http:// and https:// ones as
     * HttpConnection; an rtsp:// stream is fetched from the same host and path over http. A missing file, a failed stream or an answer other than 200 gives
     * MediaException, as on a device.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (locator.startsWith("rtsp:")) {
            locator = "http:" + locator.substring("rtsp:".length());
        }
        boolean file = locator.startsWith("file:");
        if (!file && !locator.startsWith("http:") && !locator.startsWith("https:")) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        Connection c = null;
        InputStream in = null;
        try {
            c = Connector.open(locator, Connector.READ);
            if (file) {
                FileConnection fc = (FileConnection) c;
                if (!fc.exists() || fc.isDirectory()) {
                    throw new MediaException("No such file: " + locator);
                }
                in = fc.openInputStream();
            } else {
                HttpConnection hc = (HttpConnection) c;
                if (hc.getResponseCode() != HttpConnection.HTTP_OK) {
                    throw new MediaException("Stream answered " + hc.getResponseCode() + ": " + locator);
                }
                in = hc.openInputStream();
            }
            return register(new SilentPlayer(locator, in));
        } catch (IOException e) {
            if (file) {
                throw e;
            }
            throw new MediaException("Stream failed: " + e);
        } finally {
            if (in != null) {
                in.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/mpeg")) {
            return register(new SilentPlayer("stream", stream));
        }
        if (type.equals("audio/x-wav") || type.equals("audio/basic")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            return register(player);
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            return register(player);
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }

    /** microemu closes the registered players when the MIDlet is destroyed. */
    private static Player register(Player player) {
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
