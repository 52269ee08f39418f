/*
 * Lazily loads and caches the program's bitmap images: each public getter checks its own static
 * field, and on the first call reads a PNG resource with Image.createImage, scales it and stores
 * the result, so later calls return the same Image without reading the resource again. The splash
 * images are stretched to the full-screen canvas size through ImageUtil.resize, most menu icons
 * are squared with ImageUtil.scaleToBestSquare, the playlists icon keeps its aspect ratio via
 * ImageUtil.scaleToBestWidth, the message icons are resampled to a fixed 20x18, and the powered
 * image keeps its own size. No getter depends on another, but every scaling getter reads
 * MainController's canvas or display, so the sizes are fixed by their state at each first call.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class IconCache
{
    /**
     * One cache slot per image; null means not loaded yet, and the matching getter fills it on its
     * first call. Nothing here resets a slot, so a cached image keeps the size computed at that
     * first call.
     */
    private static Image splashImage = null;
    private static Image splashLandImage = null;
    private static Image albumIcon = null;
    private static Image artistIcon = null;
    private static Image songIcon = null;
    private static Image myMusicIcon = null;
    private static Image nowPlayingIcon = null;
    private static Image recommendationsIcon = null;
    private static Image whosListeningIcon = null;
    private static Image questionIcon = null;
    private static Image albumCoverIcon = null;
    private static Image genresIcon = null;
    private static Image playlistsIcon = null;
    private static Image userIcon = null;
    private static Image communityIcon = null;
    private static Image messagesIcon = null;
    private static Image messageReadIcon = null;
    private static Image messageUnreadIcon = null;
    private static Image poweredIcon = null;
    private static Image artistsRecommIcon = null;
    private static Image defaultAlbumIcon = null;

    /**
     * Private so the class cannot be instantiated; it is used only through its static getters.
     */
    private IconCache()
    {
    }

    public static Image getSplashImage(){
        if(splashImage == null){
            try
            {
                splashImage = Image.createImage("/splash.png");
            }
            catch (IOException ex){
                // A failed load only prints the stack trace; no IOException reaches the caller,
                // and the field is still null when the resize step runs.
                ex.printStackTrace();
            }

            // The canvas size is read only once, at the first call, so the cached splash keeps
            // that size even if the canvas later reports a different one.
            final ImageCanvas canvas = MainController.getFullScreenCanvas();
            final int height = canvas.getHeight();
            final int width = canvas.getWidth();
            // ImageUtil.resize takes height before width and hands them to resample as width,
            // height; the image is stretched with nearest-neighbour sampling to exactly the canvas
            // size without keeping its aspect ratio, so a 100x150 source on a 240x320 canvas
            // becomes 240x320.
            splashImage = ImageUtil.resize(splashImage, height, width);
        }

        return splashImage;
    }

    /**
     * Same steps as getSplashImage with the landscape resource, cached in its own slot, so both
     * splash images can be held at once, each sized to the canvas as it was at its own first call.
     */
    public static Image getSplashLandImage(){
        if(splashLandImage == null){
            try
            {
                splashLandImage = Image.createImage("/splashLand.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            final ImageCanvas canvas = MainController.getFullScreenCanvas();
            final int height = canvas.getHeight();
            final int width = canvas.getWidth();
            splashLandImage =
                ImageUtil.resize(splashLandImage, height, width);
        }

        return splashLandImage;
    }

    /**
     * @return the Album icon
     */
    public static Image getAlbumIcon()
    {
        // The icon getters below follow one pattern: load once, scale once, then return the cached
        // image on every later call.
        if(albumIcon == null){
            try
            {
                albumIcon = Image.createImage("/35-album.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // scaleToBestSquare asks the display for its best image width and height for hint 1
            // and uses the smaller for both sides, so 48x40 gives 40x40; if either reported size
            // is 0 or less, the loaded image is returned unscaled.
            albumIcon = ImageUtil.scaleToBestSquare(albumIcon, 1);
        }

        return albumIcon;
    }

    /**
     * @return the Artist icon
     */
    public static Image getArtistIcon()
    {
        if(artistIcon == null){
            try
            {
                artistIcon = Image.createImage("/35-artist.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            artistIcon = ImageUtil.scaleToBestSquare(artistIcon, 1);
        }

        return artistIcon;
    }

    /**
     * @return the Song icon
     */
    public static Image getSongIcon()
    {
        if(songIcon == null){
            try
            {
                songIcon = Image.createImage("/35-song.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            songIcon = ImageUtil.scaleToBestSquare(songIcon, 1);
        }

        return songIcon;
    }

    /**
     * @return the My Music icon
     */
    public static Image getMyMusicIcon()
    {
        if(myMusicIcon == null){
            try
            {
                myMusicIcon = Image.createImage("/35-mymusic.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            myMusicIcon = ImageUtil.scaleToBestSquare(myMusicIcon, 1);
        }

        return myMusicIcon;
    }

    /**
     * @return the Now Playing icon
     */
    public static Image getNowPlayingIcon()
    {
        if(nowPlayingIcon == null){
            try
            {
                nowPlayingIcon = Image.createImage("/35-nowplaying.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            nowPlayingIcon = ImageUtil.scaleToBestSquare(nowPlayingIcon, 1);
        }

        return nowPlayingIcon;
    }

    /**
     * @return the Recommendations icon
     */
    public static Image getRecommendationsIcon()
    {
        if(recommendationsIcon == null){
            try
            {
                recommendationsIcon = Image.createImage("/35-recommendations.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            recommendationsIcon = ImageUtil.scaleToBestSquare(recommendationsIcon, 1);
        }

        return recommendationsIcon;
    }

    /**
     * @return the Who's Listening icon
     */
    public static Image getWhosListeningIcon()
    {
        if(whosListeningIcon == null){
            try
            {
                whosListeningIcon = Image.createImage("/35-whoslistening.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            whosListeningIcon = ImageUtil.scaleToBestSquare(whosListeningIcon, 1);
        }

        return whosListeningIcon;
    }

    /**
     * @return the Question icon
     */
    public static Image getQuestionIcon()
    {
        if(questionIcon == null){
            try
            {
                questionIcon = Image.createImage("/35-question.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // Hint 3 instead of 1, so the square side comes from the display's best size for that
            // other hint rather than the one the other square icons share.
            questionIcon = ImageUtil.scaleToBestSquare(questionIcon, 3);
        }

        return questionIcon;
    }

    /**
     * @return the Album Covers icon
     */
    public static Image getAlbumCoverIcon()
    {
        if(albumCoverIcon == null){
            try
            {
                albumCoverIcon = Image.createImage("/35-album-cover.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            albumCoverIcon = ImageUtil.scaleToBestSquare(albumCoverIcon, 1);
        }

        return albumCoverIcon;
    }

    /**
     * @return the Genres icon
     */
    public static Image getGenresIcon()
    {
        if(genresIcon == null){
            try
            {
                genresIcon = Image.createImage("/35-genres.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            genresIcon = ImageUtil.scaleToBestSquare(genresIcon, 1);
        }

        return genresIcon;
    }

     /**
     * @return the Playlists icon
     */
    public static Image getPlaylistsIcon()
    {
        if(playlistsIcon == null){
            try
            {
                playlistsIcon = Image.createImage("/35-playlists.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // scaleToBestWidth keeps the aspect ratio: the longer side takes the best size and the
            // other side is scaled by the same ratio with integer division, so 60x30 with best
            // width 48 gives 48x24; a square or taller image is sized from the best height
            // instead.
            playlistsIcon = ImageUtil.scaleToBestWidth(playlistsIcon, 1);
        }

        return playlistsIcon;
    }

    /**
    * @return the User icon
    */
    public static Image getUserIcon()
    {
        if(userIcon == null){
            try
            {
                userIcon = Image.createImage("/35-user.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            userIcon = ImageUtil.scaleToBestSquare(userIcon, 1);
        }

        return userIcon;
    }

    /**
     * @return the Community icon
     */
    public static Image getCommunityIcon()
    {
        if(communityIcon == null){
            try
            {
                communityIcon = Image.createImage("/35-community.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            communityIcon = ImageUtil.scaleToBestSquare(communityIcon, 1);
        }

        return communityIcon;
    }

    /**
     * @return the Message icon
     */
    public static Image getMessagesIcon()
    {
        if(messagesIcon == null){
            try
            {
                messagesIcon = Image.createImage("/35-messages.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            messagesIcon = ImageUtil.scaleToBestSquare(messagesIcon, 1);
        }

        return messagesIcon;
    }

    /**
     * @return the MessageRead icon
     */
    public static Image getMessageReadIcon()
    {
        if(messageReadIcon == null){
            try
            {
                messageReadIcon = Image.createImage("/20-message-read.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // Fixed 20x18 in nearest-neighbour mode, independent of the display; output row y
            // reads source row y*h/18, so with a 20-pixel-tall source one row is dropped, since
            // row 8 reads source row 8 but row 9 reads source row 10.
            messageReadIcon = ImageUtil.resample(messageReadIcon, 20, 18, 0);
        }

        return messageReadIcon;
    }

    /**
     * @return the MessageUnread icon
     */
    public static Image getMessageUnreadIcon()
    {
        if(messageUnreadIcon == null){
            try
            {
                messageUnreadIcon = Image.createImage("/20-message-unread.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // Scaled exactly like the read icon, so both message icons end up the same 20x18 size
            // whatever their source sizes.
            messageUnreadIcon = ImageUtil.resample(messageUnreadIcon, 20, 18, 0);
        }

        return messageUnreadIcon;
    }

    /**
     * @return the poweredIcon
     */
    public static Image getPoweredIcon()
    {
        // Not scaled at all, unlike every other getter here, so the image is returned at the
        // resource's own pixel size.
        if(poweredIcon == null){
            try
            {
                poweredIcon = Image.createImage("/powered.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
        }

        return poweredIcon;
    }

    /**
     * @return the artistsRecommIcon
     */
    public static Image getArtistsRecommIcon()
    {
        if(artistsRecommIcon == null){
            try
            {
                artistsRecommIcon = Image.createImage("/35-artists_recomm.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            artistsRecommIcon =
                   ImageUtil.scaleToBestSquare(artistsRecommIcon, 1);
        }

        return artistsRecommIcon;
    }

    /**
     * @return the defaultAlbumIcon
     */
    public static Image getDefaultAlbumIcon()
    {
        if(defaultAlbumIcon == null){
            try
            {
                defaultAlbumIcon = Image.createImage("/35-defaultalbum.png");
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // Uses hint 1 like getAlbumIcon, so while the display reports the same best sizes both
            // come out as the same square size.
            defaultAlbumIcon =
                   ImageUtil.scaleToBestSquare(defaultAlbumIcon, 1);
        }

        return defaultAlbumIcon;
    }
}
