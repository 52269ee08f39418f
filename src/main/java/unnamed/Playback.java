/*
 * Static controller for music on a Java ME device through the Mobile Media API, driving one local
 * Player that walks a playlist of Track objects and one streaming Player for an rtsp address.
 * Public calls change the shared static state (playlist, currentIndex and the playing, paused and
 * streamStarting flags), mostly under lock, and then launch a fresh Thread around a
 * LocalPlayerThread or StreamingPlayerThread. Each runnable creates its Player through Manager,
 * registers itself as PlayerListener, and reports back through Playback's setters and the
 * MainController view. A local END_OF_MEDIA event advances the index and launches the next thread,
 * wrapping to the start of the list; a finished or failed stream restarts the local player.
 * setPlayerView must run before playback starts, since the view is called without null checks.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

// Clase que se encarga de manejar las funcionalidades del reproductor
public final class Playback {

    /**
     * Read by LocalPlayerThread.run as playlist.elementAt(currentIndex); replaced by playTracks,
     * shuffle and unshuffle.
     */
    private static Vector playlist = null; //representa la playlist actual (puede estar en aleatorio)
    private static Vector originalPlaylist = null; //playlist original guardada cuando se hace shuffle
    /**
     * Stays -1 until playTracks receives a list and sets it to 0; every track change goes through
     * this index.
     */
    private static int currentIndex = -1; //indica la posicion del trac en el que estamos
    /**
     * Position the current track had in the unshuffled list when shuffle ran; shuffle moves that
     * track to the front of the new order.
     */
    private static int indexBeforeShuffle = -1; 
    private static boolean looping = false;//indica si la reproduccion en bucle está activa
    private static boolean shuffled = false; //indica si la reproduccion aleatoria esta activa
    /**
     * Written by the player threads through setPlaying and read by playUrl and the track-change
     * methods, so it is volatile.
     */
    private static volatile boolean playing = false;
    /**
     * A non-null value means a local run was launched; the Player itself is the static
     * LocalPlayerThread.localPlayer, so pause, setVolume and the duration query use this field as
     * a guard.
     */
    private static LocalPlayerThread localPlayerThread = null;
    /**
     * Assigned only in playUrl and left set after the stream ends, so setVolume also checks
     * getStreamPlayer for null.
     */
    private static StreamingPlayerThread streamingPlayerThread = null;
    /**
     * Shared monitor for playlist, index and thread swaps; getLock hands it to
     * LocalPlayerThread.playerUpdate.
     */
    private static Object lock = new Object();
    /**
     * Resolved stream address read by StreamingPlayerThread.run through getCurrentUrl.
     */
    private static String currentUrl = null;
    /**
     * Track being streamed: set by playTrack and set back to null when resolution fails, the
     * stream player cannot be built, or onStreamFinished runs.
     */
    public static Track currentTrack = null;
    /**
     * Multiplied by 10 for VolumeControl.setLevel, whose range is 0 to 100, so 7 becomes level 70;
     * getMaxVolume gives 10 as the top.
     */
    private static int volume = 1; //indica el volumen del player 
    private static boolean paused = false;   //indica si el reproductor de musica está pausado   
    /**
     * True from playUrl until a stream fails or ends or a local track starts; while true, local
     * STOPPED events are not reported and resumeIfIdle does nothing.
     */
    private static boolean streamStarting = false; // true si el streaming está en funcionamiento
    private static MainController playerView = null; // la interfaz del reproductor
    /**
     * Reference to the thread launched last; each launch replaces it, and earlier threads run on
     * until their run method returns.
     */
    private static Thread playerThread;
    /**
     * Type of the latest local player event, written in dispatchLocalEvent.
     */
    public static String lastPlayerEvent;

    /**
     * All state and behaviour are static, so no instance is ever created.
     */
    private Playback() {
    }

    // Establece la vista del reproductor
    public static void setPlayerView(MainController player) {
        // playTracks, pause and every player event call this view without checking for null.
        playerView = player;
    }

    public static boolean isPaused() {
        return paused;
    }

    //Inicializa el reproductor de streaming indicando la url de la cancion
    public static void playTrack(Track track) {
        // currentTrack is set before playUrl so that its failure paths can clear it again; a null
        // track fails on clipUrl.
        currentTrack = track;
        playUrl(currentTrack.clipUrl);
    }

    // Se obtiene la URL de streaming de la pista y se lanza un nuevo hilo
    // de streaming.
    private static void playUrl(String url) {
        // The whole resolution, including fetching an http address, runs while holding lock, so
        // stop, playTracks and index changes wait for it.
        synchronized (lock) {
            // An http address is treated as an indirection whose reply begins with the real stream
            // address; any other scheme is used as it stands.
            if (url.startsWith("http://")) {
                try {
                    currentUrl = FriendsDataStore.fetchString(url);

                    //Ponemos todo hasta el \r
                    int pos = currentUrl.indexOf("\r\n");
                    currentUrl = currentUrl.substring(0, pos);
                } catch (RuntimeException e) {
                    // A failed request, or an answer with no line end, gives no stream address.
                    currentUrl = "";
                }
                // Only an rtsp result goes on; anything else, including the empty fallback, clears
                // currentTrack, closes the dialog and shows the error, and the local player is
                // left as it was.
                if (!currentUrl.startsWith("rtsp://")) {
                    Playback.currentTrack = null;
                    MainController.streamingDialog.dismiss();
                    MainController.showError(Localizer.localize("Streaming_failed!"));
                    return;
                }
            } else {
                currentUrl = url;
            }

            // The local player is stopped, not destroyed, so it keeps its position and
            // StreamingPlayerThread can start it again when the stream ends or fails.
            if (playing) {
                try {
                    (LocalPlayerThread.getLocalPlayer()).stop();
                } catch (MediaException ex) {
                    ex.printStackTrace();
                }
            }

            // Set while lock is still held; LocalPlayerThread.playerUpdate takes lock before
            // reading it, so a STOPPED event from the stop above, handled on another thread, sees
            // true and is not reported to the view as the end of a track.
            streamStarting = true;
            Log.logLine("Va a crear el hilo de streaming!!!!!");
            // The runnable keeps the local thread current at this moment; when that is non-null it
            // restarts the local player after the stream.
            streamingPlayerThread = new StreamingPlayerThread(localPlayerThread);
            // Only drops the old reference and asks for garbage collection; the earlier thread is
            // neither stopped nor joined.
            clearPlayerThread();//resetea la referencia a playerThread
            playerThread = new Thread(streamingPlayerThread);//guarda hilo lanzado en playerthread
            playerThread.start();//inicia reproductor en hilo
        }
    }

    // Play the tracks 
    public static void playTracks(Vector tracks) {
        // Starting a new local thread while holding lock keeps index and thread changes from
        // interleaving with stop and the next and previous methods.
        synchronized (lock) {
            try {
                Log.logLine("Play - Vector of tracks");

                //Si está playing se para...
                if (playing) {
                    Log.logLine("Esta playing en el Play Vector of tracks");
                    stop();
                }
                //Asigna los tracks
                if (tracks != null) {
                    playlist = tracks;
                    currentIndex = 0;
                    // A new list plays in its own order until it is shuffled.
                    shuffled = false;
                }
                // The view hears of the start before the thread exists; any throwable here, a
                // missing view included, is only logged and no thread starts.
                playerView.onLocalPlayerStarting();
                //se crea un nuevo player para tracks
                localPlayerThread = new LocalPlayerThread();
                clearPlayerThread();
                playerThread = new Thread(localPlayerThread);
                playerThread.start();
            } catch (Throwable t) {
                Log.logException("MSPlayer.play: multiple tracks", t);
            }
        }
    }

    //Reproduce la playlist actual
    public static void play() {
        // Restarts the current playlist at currentIndex, playing that track from its beginning.
        playTracks(null);
    }

    //Para la ejecucion
    public static void stop() {
        // Only the local player is destroyed here; a stream in progress keeps playing.
        synchronized (lock) {
            Log.logLine("MSPlayer.stop: Entry");

            try { // Stop it
                if (localPlayerThread != null) {
                    // destroyPlayer is static and acts on the shared Player rather than on this
                    // object; clearing the field makes pause, setVolume and getDurationSeconds
                    // treat local playback as absent.
                    LocalPlayerThread.destroyPlayer();
                    localPlayerThread = null;
                }
            } catch (Throwable t) {
                Log.logException("MSPlayer.stop: currentPlayerThread destruction", t);
            } finally {
                // In finally, so the flag is false even when destroying throws.
                playing = false;
            }
            Log.logLine("MSPlayer.stop: Exit");
        }
    }

    //Pausa el player
    public static void pause() {
        // Not synchronized. paused is set before the stop so that the resulting STOPPED event is
        // not reported to the view as a stopped track.
        if (!paused && localPlayerThread != null) {
            try {
                paused = true;
                (LocalPlayerThread.getLocalPlayer()).stop();
                // The STOPPED event from the stop reaches onLocalPlayerPaused a second time
                // through dispatchLocalEvent.
                playerView.onLocalPlayerPaused();
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }

    //Vuelve a arrancar el player
    public static void resume() {

        Log.logLine("Restart: Entro en el Restart");
        // Does nothing unless pause set the flag.
        if (paused) {
            Log.logLine("Restart: isPaused true");

            try {
                if (localPlayerThread != null) {
                    Log.logLine("Restart: currentPlayerThread != null");
                    // Flags change before start; if start throws, the catch below rebuilds
                    // playback through play.
                    paused = false;
                    playing = true;
                    (LocalPlayerThread.getLocalPlayer()).start();
                } else {
                    Log.logLine("Restart: currentPlayerThread == null");
                    // With no local thread, for instance after stop, the track at currentIndex
                    // plays again from its beginning.
                    play();
                }
            } catch (MediaException ex) {
                ex.printStackTrace();
                Log.logLine("Restart Exception: " + ex.getMessage());
                // A player that refuses to start is replaced by a fresh thread on the same track.
                play();
            }
        }
    }

    //Para el reproductor local si no está pausado y está en marcha
    public static void stopIfStarted() {
        // Unlike pause(), this leaves paused false, so the resulting STOPPED event is reported to
        // the view unless a stream is starting. Between two tracks the thread has no player yet.
        if (!paused && localPlayerThread != null && LocalPlayerThread.getLocalPlayer() != null) {
            try {
                // Only a started player is stopped; one that is realized or prefetched but idle is
                // left alone.
                if ((LocalPlayerThread.getLocalPlayer()).getState() == Player.STARTED) {
                    (LocalPlayerThread.getLocalPlayer()).stop();
                }
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }

    //Reanuda player en curso
    public static void resumeIfIdle() {
        // A user pause or a pending stream is left alone, so only a player that is idle for
        // another reason is started.
        if (!paused && !streamStarting) {
            try {
                if ((localPlayerThread != null) && ((LocalPlayerThread.getLocalPlayer()) != null)) {
                    // Started only when not already STARTED.
                    if ((LocalPlayerThread.getLocalPlayer()).getState() != Player.STARTED) {
                        (LocalPlayerThread.getLocalPlayer()).start();
                    }
                }
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true whenever a playlist exists, including when it wraps; false only with no
     * playlist, where the index is put back and nothing plays.
     */
    public static boolean playNextTrack() {
        Log.logLine("MSPlayer.PlayNextTrack - start");
        boolean to_return = false;
        synchronized (lock) {
            try {

                // Incremented before the checks; the no-playlist branch undoes it.
                currentIndex++;

                if (playlist != null) {//Si está en una playlist
                    // From -1 the index becomes 0 and the first track plays; with three tracks and
                    // index 2 it becomes 3 and the branch below wraps.
                    if (currentIndex >= 0 && currentIndex < playlist.size()) {
                        Log.logLine("MSPlayer.PlayNextTrack - normal");

                        // The old Player is closed before the new thread creates one in the shared
                        // static slot.
                        if (playing) {
                            Log.logLine("Esta playing en el PlayNextTrack");
                            stop();
                        }
                        // The new thread reads playlist.elementAt(currentIndex) when it runs.
                        localPlayerThread = new LocalPlayerThread();
                        clearPlayerThread();
                        playerThread = new Thread(localPlayerThread);
                        playerThread.start();

                    } else {
                        Log.logLine("MSPlayer.PlayNextTrack - desde el principio");
                        // Past the end, playback wraps to the first track.
                        currentIndex = 0;
                        if (playing) {
                            stop();
                        }
                        localPlayerThread = new LocalPlayerThread();
                        clearPlayerThread();
                        playerThread = new Thread(localPlayerThread);
                        playerThread.start();
                        to_return = true;
                    }
                    to_return = true;

                } else {
                    // With no playlist the increment is undone and no thread starts.
                    currentIndex--;
                    to_return = false;
                }
            } catch (Throwable t) {
                // Any throwable is logged and the method returns whatever to_return held at that
                // point.
                Log.logException("MSPlayer.next: single track", t);
            }
        }
        Log.logLine("MSPlayer.PlayNextTrack - end");
        return to_return;
    }

    //Decides si hay una pista anterior para pasar a ella
    public static boolean playPreviousTrack() {
        Log.logLine("MSPlayer.PlayPreviousTrack - start");
        boolean to_return = false;
        synchronized (lock) {
            try {
                // Decremented first; with three tracks, index 0 becomes -1 and then wraps to 2
                // below.
                currentIndex--;
                if (playlist != null) {//Si forma parte de una lista de reprod.

                    if (currentIndex < 0) {
                        currentIndex = playlist.size() - 1;
                    }

                    // An index still at or past size after the decrement is restored and reported
                    // as false.
                    if (currentIndex < playlist.size()) {
                        if (playing) {
                            stop();
                        }

                        to_return = true;
                        localPlayerThread = new LocalPlayerThread();
                        clearPlayerThread();
                        playerThread = new Thread(localPlayerThread);
                        playerThread.start();
                    } else {
                        currentIndex++;
                        to_return = false;
                    }
                } else {
                    // With no playlist the decrement is undone and nothing plays.
                    currentIndex++;
                    to_return = false;
                }
            } catch (Throwable t) {
                Log.logException("MSPlayer.next: single track", t);
            }
        }

        Log.logLine("MSPlayer.PlayPreviousTrack - end");
        return to_return;
    }

    //Establece el volumen
    public static void setVolume(int vol) {
        // Not synchronized; the value is stored in ApplicationData.volume as well, so it is kept
        // as a setting.
        Log.logLine("SetVolume : " + (new Integer(vol)).toString());
        volume = vol;
        ApplicationData.volume = vol;//se guarda tambien en los ajustes
        Player ply = null;
        VolumeControl volCtrl = null;

        // The local Player is null between tracks, so each level of the chain is checked before
        // setLevel.
        if (localPlayerThread != null) {
            if ((ply = LocalPlayerThread.getLocalPlayer()) != null) {
                if ((volCtrl = (VolumeControl) ply.getControl("VolumeControl")) != null) {
                    volCtrl.setLevel(vol * 10);
                }
            }

        }//Si el player esta creado

        // The streaming player is adjusted too when it exists, so a change during a stream takes
        // effect at once.
        if (streamingPlayerThread != null) {
            if ((ply = StreamingPlayerThread.getStreamPlayer()) != null) {
                if ((volCtrl = (VolumeControl) ply.getControl("VolumeControl")) != null) {
                    Playback.volume = vol;
                    volCtrl.setLevel(vol * 10);
                }
            }
        }//Si es streaming


    }

    public static int getMaxVolume() {
        // Top of the Playback scale; times 10 it gives VolumeControl's maximum of 100.
        return 10;
    }
    public static int getVolume() {
        // Each read is logged.
        Log.logLine("GetVolume : " + (new Integer(volume)).toString());
        return volume;//volume es un int;
    }

    /**
     * While a streamed track is set, null is returned; otherwise it is the playlist entry at
     * currentIndex when Util.isEmpty reports the list as non-empty.
     */
    public static Track getActiveTrack() {
        Track track = null;
        synchronized (lock) {
            if (currentTrack != null) {
                track = null;
            } else if (!Util.isEmpty(playlist)) {
                track = (Track) playlist.elementAt(currentIndex);
            }
        }
        return track;
    }

    public static boolean isStreamStarting() {
        return streamStarting;
    }

    public static int getDurationSeconds() {
        // getDuration is in microseconds and integer division truncates, so 185,400,000 gives 185;
        // TIME_UNKNOWN or an absent local player gives 0.
        long lng = 0;
        if (localPlayerThread != null) {
            if (LocalPlayerThread.getLocalPlayer() != null) {
                if (LocalPlayerThread.getLocalPlayer().getDuration() != Player.TIME_UNKNOWN) {
                    lng = LocalPlayerThread.getLocalPlayer().getDuration() / 1000000L;
                }
            }
        }
        return (int) lng;
    }

    /**
     * Types are compared by reference with the PlayerListener constants, so only those exact
     * String objects match; other events are ignored. STARTED counts as ready when it carries no
     * data and as playing when it does, and CLOSED and END_OF_MEDIA both count as stopped.
     */
    private static void dispatchStreamEvent(String eventType, Object eventData) {
        // Fire a message
        if (eventType == PlayerListener.STARTED) {
            if (eventData == null) {
                playerView.onStreamingPlayerReady();
            } else {
                playerView.onStreamingPlayerPlaying();
            }
        } else if (eventType == PlayerListener.STOPPED) {
            playerView.onStreamingPlayerPaused();
        } else if (eventType == PlayerListener.CLOSED) {
            playerView.onStreamingPlayerStopped();
        } else if (eventType == PlayerListener.END_OF_MEDIA) {
            playerView.onStreamingPlayerStopped();
        }
    }

    //Ponemos en aleatorio el arrau, guardando el original en otro
    public static void shuffle() {

        // Needs a non-null playlist and a valid currentIndex. With [A,B,C,D] at index 2, the
        // result starts with C followed by A, B and D in random order, and currentIndex becomes 0,
        // so the playing track keeps its place.
        shuffled = true;

        //Copia del vector original
        Vector v = new Vector(playlist.size());
        // The empty-bodied loop copies every element in order into v.
        for (Enumeration e = playlist.elements(); e.hasMoreElements(); v.addElement(e.nextElement())) {
            ;
        }
        v.trimToSize();

        //Guardo el array para des ranbomizar
        originalPlaylist = playlist;

        //Vector shufleado
        Vector w = new Vector(playlist.size());

        // originalPlaylist keeps the original Vector object and the shuffled order goes into the
        // new Vector w, so the original order is untouched for unshuffle.
        indexBeforeShuffle = currentIndex;
        currentIndex = 0;
        //El primero siempre va el actual
        w.addElement(v.elementAt(indexBeforeShuffle));
        v.removeElementAt(indexBeforeShuffle);

        // Picks still needed; one fewer than the size because the current track is already placed.
        int vector_size = playlist.size() - 1;
        Random random = new Random();

        int r;
        while (vector_size > 0) {
            // Uniform pick among the tracks not yet placed; each is removed from v so none
            // repeats.
            r = random.nextInt(v.size());
            w.addElement(v.elementAt(r));
            v.removeElementAt(r);
            v.trimToSize();
            vector_size--;
        }
        synchronized (lock) {
            // Only the final swap takes lock; the shuffled Vector is complete before it replaces
            // playlist.
            playlist = w;
        }

    }

    //Restaurar el orden original de las canciones
    public static void unshuffle() {
        // Needs an earlier shuffle, as originalPlaylist is read directly.
        synchronized (lock) {
            shuffled = false;
            //Buscamos la posicion del actual en la lista original

            Log.logLine("inside unrandomize");
            // Vector.indexOf matches by equals and takes the first match; shuffled [C,D,A,B] at
            // index 1 with original [A,B,C,D] gives 3, so the playing track keeps its position.
            currentIndex = originalPlaylist.indexOf(playlist.elementAt(currentIndex));

            //Declara el array como el original
            playlist = originalPlaylist;

            Log.logLine("tracksToPlay:");
            Log.logLine(playlist.toString());
        }
    }

    //Resetea la referencia al playerThread
    private static void clearPlayerThread() {
        // The thread itself runs on; only this reference is cleared before the next Thread is
        // created.
        playerThread = null;
        System.gc();
    }

    //Limpia el estado cuando el streaming termina o falla
    public static void onStreamFinished() {
        // Called from StreamingPlayerThread.run while that thread holds its playerLock; the lock
        // is reentrant, so destroyPlayer's synchronized block does not wait.
        currentTrack = null;
        StreamingPlayerThread.destroyPlayer();
        streamStarting = false;
        playerView.onStreamingCancelled();
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static Vector getPlaylist() {
        return playlist;
    }

    public static int getVolumeLevel() {
        return volume;
    }

    /**
     * These setters return the assigned value, as a Java assignment expression does.
     */
    public static boolean setPlaying(boolean playing) {
        return Playback.playing = playing;
    }

    public static boolean setPaused(boolean paused) {
        return Playback.paused = paused;
    }

    public static boolean setStreamStarting(boolean streamStarting) {
        return Playback.streamStarting = streamStarting;
    }

    public static MainController getPlayerView() {
        return playerView;
    }

    /**
     * Post-increment: from 2 it returns 2 and leaves 3; the callers ignore the returned value.
     */
    public static int advanceIndex() {
        return currentIndex++;
    }

    /**
     * Lets LocalPlayerThread.playerUpdate hold the same monitor as stop and the track-change
     * methods.
     */
    public static Object getLock() {
        return lock;
    }

    public static boolean isLooping() {
        // When true, END_OF_MEDIA keeps the index, so the same track plays again.
        return looping;
    }

    public static LocalPlayerThread setLocalPlayerThread(LocalPlayerThread localPlayerThread) {
        return Playback.localPlayerThread = localPlayerThread;
    }

    public static void resetPlayerThread() {
        clearPlayerThread();
    }

    public static Thread setPlayerThread(Thread playerThread) {
        return Playback.playerThread = playerThread;
    }

    public static LocalPlayerThread getLocalPlayerThread() {
        return localPlayerThread;
    }

    public static Thread getPlayerThread() {
        return playerThread;
    }

    public static boolean isShuffled() {
        return shuffled;
    }

    public static int setCurrentIndex(int currentIndex) {
        return Playback.currentIndex = currentIndex;
    }

    /**
     * Same value as isPaused.
     */
    public static boolean checkPaused() {
        return paused;
    }

    public static boolean isStreamPending() {
        // Same value as isStreamStarting.
        return streamStarting;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    // Manages events for the StreamingPlayerThread
    public static void onPlayerEvent(String eventType, Object eventData) {
        // Entry point for StreamingPlayerThread events, which reach the view through
        // dispatchStreamEvent.
        dispatchStreamEvent(eventType, eventData);
    }

    /**
     * Builds and starts the streaming Player in its own thread and listens to its events; the
     * Player is static, so there is one slot shared across instances.
     */
    private static final class StreamingPlayerThread implements Runnable, PlayerListener {

        private static Player streamPlayer = null;
        private static final Object playerLock = new Object();
        /**
         * Non-null means local playback existed when the stream began; the restart itself goes
         * through the static LocalPlayerThread.getLocalPlayer.
         */
        private LocalPlayerThread localThread = null;

        //Guarda la referencia al hilo del reproductor local
        public StreamingPlayerThread(LocalPlayerThread localThread) {
            this.localThread = localThread;
        }

        public static Player getStreamPlayer() {

            return streamPlayer;
        }

        public final void run() {
            // Creation runs under playerLock, so destroyPlayer and event handling wait until the
            // player is built and started.
            synchronized (playerLock) {
                try {
                    System.gc();
                    Log.logLine("Va a hacer streaming de : " + Playback.getCurrentUrl());
                    // MediaException and IOException from createPlayer go to the catch below.
                    streamPlayer = Manager.createPlayer(Playback.getCurrentUrl());
                    //Si no ha sido posible crear el player
                    if (streamPlayer == null) {
                        Log.logLine("PlayerStreaming run() Player == null");
                        Playback.currentTrack = null;
                        MainController.streamingDialog.dismiss();
                        Playback.setStreamStarting(false);
                        if (localThread != null) {
                            // Any failure to restart the local player is ignored.
                            try {
                                (LocalPlayerThread.getLocalPlayer()).start();
                            } catch (Exception ex) {
                            }
                        }
                        // Every streaming report passes true as the first argument to the view and
                        // every local report passes false; here the pair is the playlist and
                        // false, as the stream did not complete.
                        Boolean result = new Boolean(false);
                        Object[] finishInfo = new Object[2];
                        finishInfo[0] = Playback.getPlaylist();
                        finishInfo[1] = result;
                        Playback.getPlayerView().onPlayerFinished(true, finishInfo);
                        Log.logLine("PlayerStreaming run() Player == null - Despues de PlayerFinished");
                        return;
                    } else {
                        VolumeControl volCtrl = null;//VolumeControl

                        Log.logLine("PlayerStreaming run() Player != null");
                        // The listener is added before start so STARTED is delivered; prefetch
                        // realizes implicitly, so the later realize call finds the player started
                        // and returns at once.
                        streamPlayer.addPlayerListener(this);
                        streamPlayer.prefetch();
                        streamPlayer.start();
                        streamPlayer.realize();
                        // Volume is applied after start from the saved level, for example 7 giving
                        // 70.
                        if ((volCtrl = (VolumeControl) streamPlayer.getControl("VolumeControl")) != null) {
                            volCtrl.setLevel(Playback.getVolumeLevel() * 10);
                        }//Sets the volume from the last play

                        Playback.setPlaying(true);
                        Playback.setPaused(false);

                        Log.logLine("PlayerStreaming run() try end");
                    }
                } catch (Exception ex) {
                    // Any exception clears the stream through onStreamFinished, then restarts the
                    // local player and reports an unfinished stream as the null case does.
                    Log.logLine("PlayerStreaming run() Exception start: " + ex.toString());
                    Playback.onStreamFinished();
                    Playback.setStreamStarting(false);
                    if (localThread != null) {
                        try {
                            (LocalPlayerThread.getLocalPlayer()).start();
                        } catch (Exception ex2) {
                        }
                    }
                    Boolean result = new Boolean(false);
                    Object[] finishInfo = new Object[2];
                    finishInfo[0] = Playback.getPlaylist();
                    finishInfo[1] = result;
                    Playback.getPlayerView().onPlayerFinished(true, finishInfo);
                    Log.logLine("PlayerStreaming run() Exception end");
                }
            }
            Log.logLine("MSPlayerThread.run: Exit");
        }

        public static void destroyPlayer() {
            // Stops a started player, closes any player past UNREALIZED, and in finally drops the
            // reference even if closing throws.
            synchronized (playerLock) {

                Log.logLine("MSPlayerThread.destroy: Entry");

                if (streamPlayer != null) {
                    try {
                        // An unrealized player is only dropped, without stop or close.
                        if (streamPlayer.getState() != Player.UNREALIZED) {
                            if (streamPlayer.getState() == Player.STARTED) {
                                try {
                                    Log.logLine("MSPlayerThread.destroy: Stopping player");
                                    streamPlayer.stop();
                                } catch (MediaException ex) {
                                    Log.logException("MSPlayer.destroy: while stopping", ex);
                                }
                            }
                            Log.logLine("MSPlayerThread.destroy: Closing player - state [" + streamPlayer.getState() + "]");
                            try {
                                streamPlayer.close();
                            } catch (IllegalStateException ex) {
                                Log.logException("MSPlayer.destroy: close", ex);
                            }
                        }
                    } finally {
                        streamPlayer = null;
                    }
                }//Si player

                Log.logLine("MSPlayerThread.destroy: Exit");

            }//Sync 
        }

        //Escuchador de cambios en el playerThread
        public final void playerUpdate(Player player, String eventType, Object eventData)
        {
            // Every event goes to Playback.onPlayerEvent for the view first, then END_OF_MEDIA and
            // STARTED get extra handling.
            synchronized (playerLock) {

                Log.logLine("MSPlayerThread.playerUpdate: Entry [" + eventType + "] [" + eventData + "]");
                Playback.onPlayerEvent(eventType, eventData);

                // On END_OF_MEDIA the stream is closed, the pending flag cleared, the local player
                // restarted and a completed stream reported with true.
                if (eventType == PlayerListener.END_OF_MEDIA) {
                    //Borrado del player
                    destroyPlayer();
                    Playback.setStreamStarting(false);


                    if (localThread != null) {
                        try {
                            (LocalPlayerThread.getLocalPlayer()).start();
                        } catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                    }
                    Boolean result = new Boolean(true);
                    Object[] finishInfo = new Object[2];
                    finishInfo[0] = Playback.getPlaylist();
                    finishInfo[1] = result;
                    Playback.getPlayerView().onPlayerFinished(true, finishInfo);

                } else if (eventType == PlayerListener.STARTED) {
                    // STARTED is reported with no extra data.
                    Playback.getPlayerView().onPlayerStarted(true, null);

                }
                Log.logLine("MSPlayerThread.playerUpdate: Exit");
            }//sync
        }
    }//endFinalStreamingPlayer

    /**
     * Plays playlist entries in the shared static localPlayer; each instance keeps the track it
     * started and the start time for reports.
     */
    private static final class LocalPlayerThread implements Runnable, PlayerListener {

        private static Player localPlayer = null;
        /**
         * Set only after start succeeds and reported in finishInfo.
         */
        private Track track = null;
        /**
         * Milliseconds from Date.getTime at start; -1 until a track starts.
         */
        private long startTime = -1;
        private static final Object playerLock = new Object();

        public LocalPlayerThread() {
        }

        public static Player getLocalPlayer() {

            return localPlayer;
        }

        //Codigo a ejecutar en el hilo! creacion del player y señalicación a todos las clases
        // interesadas para comunicar el evento.
        public final void run() {
            // Tries tracks from currentIndex until one starts or the list runs out. With [A,B,C]
            // at index 1, if B fails the player is destroyed, the index becomes 2 and C is tried;
            // if C fails too the index reaches 3 and the loop ends with nothing playing and no
            // view call.
            synchronized (playerLock) {

                boolean trackNeedsToBePlayed = true;
                Track trackFile = null;
                while (trackNeedsToBePlayed) {

                    try {
                        //Creamos System garbace
                        System.gc();
                        // Read while holding this class's playerLock, not Playback's lock.
                        trackFile = (Track) Playback.getPlaylist().elementAt(Playback.getCurrentIndex());

                        Log.logLine("MSPlayerThread.run: Creating player --> " + trackFile.fileUrl);
                        localPlayer = Manager.createPlayer(trackFile.fileUrl);
                        // The listener is added before realize and start so the STARTED event
                        // arrives.
                        localPlayer.addPlayerListener(this);
                        localPlayer.realize();
                        // Set the Volume
                        VolumeControl volCtrl = null;

                        // Applies the saved level, for example 7 giving 70.
                        if ((volCtrl = (VolumeControl) localPlayer.getControl("VolumeControl")) != null) {
                            volCtrl.setLevel(Playback.getVolumeLevel() * 10);
                        }//Sets the volume from the last play
                        // One pass only; repeats come from playerUpdate keeping or moving the
                        // index.
                        localPlayer.setLoopCount(1);


                        localPlayer.start();//lanza la ejecución
                        //lanza el evento playerUpdate con
                        //eventype = started


                        Playback.setPlaying(true);
                        Playback.setPaused(false);
                        // Ends the retry loop, and starting a local track ends any pending-stream
                        // state.
                        trackNeedsToBePlayed = false;
                        Playback.setStreamStarting(false);
                        startTime = (new Date()).getTime();
                        track = (Track) Playback.getPlaylist().elementAt(Playback.getCurrentIndex());

                        Log.logLine("MSPlayerThread.run: Creating player 4");

                    } catch (MediaException ex) {
                        Log.logException("MSPlayerThread.run: ME [" + trackFile.fileUrl + "]", ex);
                        destroyPlayer();
                    } catch (SecurityException ex) {
                        Log.logException("MSPlayerThread.run: SE [" + trackFile.fileUrl + "]", ex);
                        // MIDlet.checkPermission returns 1 when allowed; 0 or -1 ends the thread
                        // with an error and no other track is tried.
                        int p = MainController.midlet.checkPermission("javax.microedition.io.Connector.file.read");
                        if (p != 1) {
                            Playback.getPlayerView().onPlayerError(Localizer.localize("Read_user_data_not_allowed"));
                            return;
                        } else {
                            destroyPlayer();
                        }
                    } catch (IOException ex) {
                        Log.logException("MSPlayerThread.run: IOE [" + trackFile.fileUrl + "]", ex);
                        destroyPlayer();

                    } catch (Exception ex) {
                        Log.logException("MSPlayerThread.run: E [" + trackFile.fileUrl + "]", ex);
                        destroyPlayer();
                    } catch (Throwable t) {
                        Log.logException("MSPlayerThread.run: Throwable", t);
                        destroyPlayer();
                    }

                    // Si no se ha podido reproducir, se prueba con la siguiente pista
                    if (trackNeedsToBePlayed) {
                        Log.logAppend("MSPlayerThread.run: Error encountered while playing, trying next track bien joder");
                        // Moves on to the next track before the end-of-list checks.
                        Playback.advanceIndex();

                        // The loop ends when the playlist is gone or the index has passed the last
                        // track.
                        if (Playback.getPlaylist() == null) {
                            Log.logAppend("MSPlayerThread.run: no more tracks to play, done looping - es nulo");
                            break;

                        } else if (Playback.getCurrentIndex() >= Playback.getPlaylist().size()) {
                            Log.logAppend("MSPlayerThread.run: no more tracks to play, done looping");
                            break;

                        }
                    }
                    Log.logAppend("MSPlayerThread.run: Loopea!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
            }
            // If we got here we are done...
            Log.logLine("MSPlayerThread.run: Exit");
        }

        /**
         * Same stop-then-close order as the streaming version; the reference is dropped in finally
         * even if close throws.
         */
        public static void destroyPlayer() {
            synchronized (playerLock) {
                Log.logLine("MSPlayerThread.destroy: Entry");

                if (localPlayer != null) {
                    try {
                        if (localPlayer.getState() != Player.UNREALIZED) {
                            if (localPlayer.getState() == Player.STARTED) {
                                try {
                                    Log.logLine("MSPlayerThread.destroy: Stopping player");
                                    localPlayer.stop();
                                } catch (MediaException ex) {
                                    Log.logException("MSPlayer.destroy: while stopping", ex);
                                }
                            }

                            Log.logLine("MSPlayerThread.destroy: Closing player - state [" + localPlayer.getState() + "]");
                            try {
                                localPlayer.close();
                            } catch (IllegalStateException ex) {
                                Log.logException("MSPlayer.destroy: close", ex);
                            }
                        }
                    } finally {
                        localPlayer = null;
                    }
                }

                Log.logLine("MSPlayerThread.destroy: Exit");

            }
            // Garbage collection is requested after playerLock is released.
            System.gc();
        }

        /**
         * END_OF_MEDIA is not handled here; playerUpdate deals with it after this dispatch.
         */
        private static void dispatchLocalEvent(String eventType, Object eventData) {
            // Fire a message
            Playback.lastPlayerEvent = eventType;
            if (eventType == PlayerListener.STARTED) {
                if (eventData == null) {
                    Playback.getPlayerView().onLocalPlayerReady();
                } else {
                    Playback.getPlayerView().onLocalPlayerPlaying();

                }
            } else if (eventType == PlayerListener.STOPPED) {
                Playback.getPlayerView().onLocalPlayerPaused();
            } else if (eventType == PlayerListener.CLOSED) {
                Playback.getPlayerView().onLocalPlayerStopped();
            } else if (eventType == PlayerListener.DEVICE_UNAVAILABLE) {
                // A lost audio device is reported to the view as a stop.
                Log.logLine("manageLocalPlayerEvent - DEVICE_UNAVAILABLE");
                Playback.getPlayerView().onLocalPlayerStopped();
            }
        }

        //Escuchador de cambios en el playerThread
        public final void playerUpdate(Player player, String eventType, Object eventData)
        {
            // Playback's lock is taken first, in stop's order, as the handlers below take it too.
            // The view hears the event inside it, before playerLock, so each event reaches the view
            // whole, in the order the media system sends them, and never in the middle of stop.
            synchronized (Playback.getLock()) {
            dispatchLocalEvent(eventType, eventData);
            synchronized (playerLock) {

                Log.logLine("MSPlayerThread.playerUpdate: Entry [" + player.toString() + " *" + eventType + "] [" + eventData + "]");

                // Finished and stopped reports carry the track and its start time; started reports
                // carry the playlist and the track.
                Object[] finishInfo = new Object[2];

                if (eventType == PlayerListener.END_OF_MEDIA) {

                    Log.logLine("MSPlayerThread.playerUpdate: END_OF_MEDIA event");
                    // The track that ended is reported as played, with the same finishInfo as a stop.
                    finishInfo[0] = this.track;
                    finishInfo[1] = new java.lang.Long(startTime);
                    Playback.getPlayerView().onPlayerFinished(false, finishInfo);
                    //Manage LOOP

                    synchronized (Playback.getLock()) {

                        //SIEMPRE DESTROY
                        destroyPlayer();

                        // The nested synchronized on the same monitor is reentrant. When looping,
                        // the index stays put, so the same track plays again.
                        if (!Playback.isLooping())
                        {
                            Playback.advanceIndex();
                        }


                        // With four tracks, ending index 2 plays index 3; ending index 3 moves to
                        // 4 and goes to the branch below.
                        if (Playback.getCurrentIndex() < Playback.getPlaylist().size()) { //Si no es ultima pista
                            Playback.setLocalPlayerThread(new LocalPlayerThread());
                            Playback.resetPlayerThread();
                            Playback.setPlayerThread(new Thread(Playback.getLocalPlayerThread()));
                            Playback.getPlayerThread().start();
                        } else { //ultima pista
                            // Shuffled: a random index is mapped back by unshuffle to its original
                            // position, then shuffle builds a new order starting with that track
                            // at index 0. Both branches launch a thread, so the end of the list
                            // starts it over rather than stopping.
                            if (Playback.isShuffled()) {
                                Random random = new java.util.Random();
                                Playback.setCurrentIndex(random.nextInt(Playback.getPlaylist().size()));
                                Playback.unshuffle();
                                Playback.shuffle();
                            } else {
                                Playback.setCurrentIndex(0);
                            }

                            Playback.setLocalPlayerThread(new LocalPlayerThread());
                            Playback.resetPlayerThread();
                            Playback.setPlayerThread(new Thread(Playback.getLocalPlayerThread()));
                            Playback.getPlayerThread().start();
                        }


                    }//synchronized (Playback.getLock())

                } else if (eventType == PlayerListener.STOPPED) {
                    // Stops caused by pause or a starting stream are skipped; other stops, such as
                    // stopIfStarted or the stop inside destroyPlayer, are reported with the track
                    // and start time.
                    if (!Playback.checkPaused() && !Playback.isStreamPending()) {
                        finishInfo[0] = this.track;
                        finishInfo[1] = new java.lang.Long(startTime);
                        Playback.getPlayerView().onPlayerStopped(false, finishInfo);
                    }
                } else if (eventType == PlayerListener.STARTED) {
                    // run holds playerLock until it has set track, and this handler waits for that
                    // lock, so the started report carries the new track.
                    finishInfo[0] = Playback.getPlaylist();
                    finishInfo[1] = this.track;
                    Playback.getPlayerView().onPlayerStarted(false, finishInfo);
                }
                Log.logLine("MSPlayerThread.playerUpdate: Exit");
            }//sync
            }
        }
    }//endFinalLocalPlayer
}
