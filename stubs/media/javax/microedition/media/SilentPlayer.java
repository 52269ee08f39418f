/*
 * Stands in for the phone's media player: a JSR-135 Player that plays an MP3 medium in
 * silence. Its duration is measured from the MPEG audio Layer III frames of the data; once
 * started, its media time runs on the wall clock until the end of the medium. The events of
 * all players go into one queue, and one event thread hands them to the listeners one at a
 * time, in the order they were posted, as a device sends them; each player's own thread only
 * ends its medium on time. It is also its own VolumeControl.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

final class SilentPlayer implements Player, VolumeControl, Runnable {

    /** Layer III bitrates in kbit/s by bitrate index 1..14: MPEG-1, then MPEG-2 and 2.5. */
    private static final int[][] BITRATES = {
        { 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
        { 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };

    /** MPEG-1 sample rates by index; MPEG-2 halves them and MPEG-2.5 quarters them. */
    private static final int[] RATES = { 44100, 48000, 32000 };

    /** Player, event type and data, in threes, of all players, waiting for the event thread. */
    private static final Vector EVENTS = new Vector();

    static {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                deliver();
            }
        }, "SilentPlayer events");
        thread.setDaemon(true);
        thread.start();
    }

    private final String locator;
    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    /** Media time in microseconds when last started, stopped or set. */
    private long position = 0;
    private long startedAt = 0;
    private int loopCount = 1;
    private int loopsLeft = 1;
    private int level = 100;
    private boolean muted = false;

    SilentPlayer(String locator, InputStream in) throws IOException, MediaException {
        this.locator = locator;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            data.write(buf, 0, n);
        }
        duration = measure(data.toByteArray());
        if (duration == 0) {
            throw new MediaException("No MPEG audio in " + locator);
        }
        Thread thread = new Thread(this, "SilentPlayer " + locator);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Playing time in microseconds of the complete Layer III frames in b, after skipping an
     * ID3v2 tag; bytes that are no frame header (garbage, an ID3v1 trailer) are passed over.
     */
    static long measure(byte[] b) {
        int i = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3' && b[3] >= 2 && b[3] <= 4) {
            i = 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F));
        }
        long samples = 0;
        int rate = 0;
        while (i + 4 <= b.length) {
            int version = (b[i + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int bitrate = (b[i + 2] >> 4) & 15;
            int rateIndex = (b[i + 2] >> 2) & 3;
            if ((b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xE6) == 0xE2 && version != 1
                    && bitrate > 0 && bitrate < 15 && rateIndex < 3) {
                boolean mpeg1 = version == 3;
                int r = RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
                int length = (mpeg1 ? 144000 : 72000) * BITRATES[mpeg1 ? 0 : 1][bitrate - 1] / r
                        + ((b[i + 2] >> 1) & 1);
                if (i + length <= b.length) {
                    samples += mpeg1 ? 1152 : 576;
                    rate = r;
                    i += length;
                    continue;
                }
            }
            i++;
        }
        return rate == 0 ? 0 : samples * 1000000L / rate;
    }

    /** Hands the events of all players to their listeners, one at a time, in the order posted. */
    private static void deliver() {
        while (true) {
            SilentPlayer player;
            String type;
            Object data;
            synchronized (EVENTS) {
                try {
                    while (EVENTS.isEmpty()) {
                        EVENTS.wait();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                player = (SilentPlayer) EVENTS.elementAt(0);
                type = (String) EVENTS.elementAt(1);
                data = EVENTS.elementAt(2);
                for (int k = 0; k < 3; k++) {
                    EVENTS.removeElementAt(0);
                }
            }
            PlayerListener[] to;
            synchronized (player) {
                to = new PlayerListener[player.listeners.size()];
                player.listeners.copyInto(to);
            }
            for (int k = 0; k < to.length; k++) {
                try {
                    to[k].playerUpdate(player, type, data);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /** Ends the medium on time while the player is started, until it is closed. */
    public synchronized void run() {
        try {
            while (state != CLOSED) {
                if (state != STARTED) {
                    wait();
                } else if (getMediaTime() >= duration) {
                    endOfMedia();
                } else {
                    wait((duration - getMediaTime()) / 1000 + 1);
                }
            }
        } catch (InterruptedException e) {
        }
    }

    private void endOfMedia() {
        post(PlayerListener.END_OF_MEDIA, new Long(duration));
        if (loopsLeft == -1 || --loopsLeft > 0) {
            position = 0;
            startedAt = System.currentTimeMillis();
            post(PlayerListener.STARTED, new Long(0));
        } else {
            loopsLeft = loopCount;
            position = duration;
            state = PREFETCHED;
        }
    }

    private void post(String type, Object data) {
        if (state != CLOSED) {
            synchronized (EVENTS) {
                EVENTS.addElement(this);
                EVENTS.addElement(type);
                EVENTS.addElement(data);
                EVENTS.notifyAll();
            }
            notifyAll();
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private void checkRealized() {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is not realized");
        }
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == PREFETCHED) {
            if (position >= duration) {
                position = 0;
            }
            startedAt = System.currentTimeMillis();
            state = STARTED;
            post(PlayerListener.STARTED, new Long(position));
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        halt();
    }

    private void halt() {
        if (state == STARTED) {
            position = getMediaTime();
            state = PREFETCHED;
            post(PlayerListener.STOPPED, new Long(position));
        }
    }

    public synchronized void deallocate() {
        checkOpen();
        halt();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            post(PlayerListener.CLOSED, null);
            state = CLOSED;
            MIDletBridge.removeMediaPlayer(this);
        }
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkRealized();
        position = Math.max(0, Math.min(now, duration));
        startedAt = System.currentTimeMillis();
        notifyAll();
        return position;
    }

    public synchronized long getMediaTime() {
        checkOpen();
        if (state != STARTED) {
            return position;
        }
        return Math.min(duration, position + (System.currentTimeMillis() - startedAt) * 1000);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkOpen();
        return duration;
    }

    public synchronized String getContentType() {
        checkRealized();
        return "audio/mpeg";
    }

    public synchronized void setLoopCount(int count) {
        checkOpen();
        if (state == STARTED) {
            throw new IllegalStateException("Player is started");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
        loopsLeft = count;
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        checkOpen();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        checkOpen();
        listeners.removeElement(listener);
    }

    public synchronized Control[] getControls() {
        checkRealized();
        return new Control[] { this };
    }

    public synchronized Control getControl(String type) {
        if (type == null) {
            throw new IllegalArgumentException("control type is null");
        }
        checkRealized();
        if (type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl")) {
            return this;
        }
        return null;
    }

    public synchronized int setLevel(int newLevel) {
        newLevel = Math.max(0, Math.min(100, newLevel));
        if (newLevel != level) {
            level = newLevel;
            post(PlayerListener.VOLUME_CHANGED, this);
        }
        return level;
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        if (mute != muted) {
            muted = mute;
            post(PlayerListener.VOLUME_CHANGED, this);
        }
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public String toString() {
        return "SilentPlayer[" + locator + "]";
    }
}
