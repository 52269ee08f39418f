package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static helpers for scaling and cropping images, plus grouping and sorted insertion of tracks.
 */
public final class ImageUtil {

    /**
     * Scales down and resample the given image to fit in best size
     *
     * @param im
     * @param hint
     * @return
     */
    public static Image scaleToBestWidth(Image im, int hint) {
        // Keeps the aspect ratio: the longer side takes the best size and the other side is
        // scaled by the same ratio, so 250x100 at best width 100 gives 100x40. A square image
        // takes the else branch.
        int paintImageHeight = 0, paintImageWidth = 0;

        int originalWidth = im.getWidth();
        int originalHeight = im.getHeight();

        if (originalWidth > originalHeight) {
            // optimal image size

            paintImageWidth = MainController.display.getBestImageWidth(hint);
            paintImageHeight = paintImageWidth * originalHeight / originalWidth;

        } else {
            paintImageHeight =
                    MainController.display.getBestImageHeight(hint);
            paintImageWidth = paintImageHeight * originalWidth / originalHeight;

        }

        return resample(im, paintImageWidth, paintImageHeight, 0);
    }

    /**
     * Scales down and resample the given image to fit in best size
     *
     * @param im
     * @param hint
     * @return
     */
    public static Image scaleToBestSquare(Image im, int hint) {
        // Uses the smaller of the two best sizes for both sides. The input's own aspect ratio is
        // not kept.
        int paintImageHeight = 0, paintImageWidth = 0;

        paintImageHeight =
                MainController.display.getBestImageHeight(hint);
        paintImageWidth = MainController.display.getBestImageWidth(hint);


        if (paintImageHeight > paintImageWidth) {
            paintImageHeight = paintImageWidth;
        } else {
            paintImageWidth = paintImageHeight;
        }

        return resample(im, paintImageWidth, paintImageHeight, 0);
    }

    /**
     * Crops the given image around its center to fit in best size
     *
     * @param im
     * @param hint
     * @return
     */
    public static Image cropToBest(
            Image im, int hint) {
        // Center crop with no scaling. For example, width 100 with target 60 gives x = 20. A side
        // already smaller than the target is kept whole at offset 0, so no padding is added.
        int paintImageHeight = 0, paintImageWidth = 0;

        paintImageHeight =
                MainController.display.getBestImageHeight(hint);
        paintImageWidth = MainController.display.getBestImageWidth(hint);
        // A display that reports no best image size (MicroEmulator gives 0) keeps the image as it is.
        if (paintImageWidth <= 0 || paintImageHeight <= 0) {
            return im;
        }

        int originalHeight = im.getHeight();
        int originalWidth = im.getWidth();

        int x = 0, y = 0;
        // for the offsets we need to check if how much we can skip the edges
        if (paintImageWidth < originalWidth) {
            // we need to skip the edges to avoid padding
            x = (int) (originalWidth - paintImageWidth) / 2;
        } else {
            paintImageWidth = originalWidth;
        }
        if (paintImageHeight < originalHeight) {
            // we need to skip the edges to avoid padding
            y = (int) (originalHeight - paintImageHeight) / 2;
        } else {
            paintImageHeight = originalHeight;
        }

        return Image.createImage
                (im, x, y, paintImageWidth, paintImageHeight,
                        Sprite.TRANS_NONE);

    }

    /**
     * Scales the given image to the given height, width
     *
     * @param im
     * @param newHeight
     * @param newWidth
     * @return The given image resized to the given target height, width
     */
    public static Image resize(
            Image im, int newHeight, int newWidth) {
        // resize takes height before width, but resample takes width before height.
        Image paintImage = resample(im, newWidth, newHeight, 0);
        return paintImage;
    }

    private static int[] getPixels(Image im) {

        int width1 = im.getWidth();
        int height1 = im.getHeight();
        int[] rgbData1 = new int[width1 * height1];
        im.getRGB(rgbData1, 0, width1, 0, 0, width1, height1);
        return rgbData1;
    }

    private static Image createImageFromPixels(
            int[] pixels, int finalWidth,
            int finalHeight) {

        return Image.createRGBImage(pixels, finalWidth, finalHeight, true);

    }

    /**
     * mode 0 is nearest neighbour. Any other mode averages the covered source pixels, first
     * horizontally into tam2 (WID x SRH), then vertically into output.
     */
    public static Image resample(
            Image input, int scaleWidth, int scaleHeight, int mode) {
        // A display that reports no best image size (MicroEmulator gives 0) keeps the image as it is.
        if (scaleWidth <= 0 || scaleHeight <= 0) {
            return input;
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int[] output = new int[scaleWidth * scaleHeight];
        int[] src = getPixels(input);

        if (mode == 0) // Fast resample with closest neighbor algorithm
        {
            for (int y = 0; y < scaleHeight; y++) {
                for (int x = 0; x < scaleWidth; x++) {
                    // Multiplying before dividing keeps the mapping exact in integers. For
                    // example, input width 100, output width 20, x = 3 maps to source column 15.
                    output[
                            (x + y * scaleWidth) // Index in NEW graphic
                            ] =
                            src[
                            (x * inputWidth / scaleWidth) +
                            (y * inputHeight / scaleHeight) * inputWidth
                            ];
                }
            }
        } else // Resample by averaging the covered source pixels
        {

            final int WID = scaleWidth;
            final int HEI = scaleHeight;
            final int SRW = inputWidth;
            final int SRH = inputHeight;

            int x, y;
            int r, g, b, a, count;
            int indexDST, startSRC, endSRC, indexSRC;
            int pixel;
            // Source pixels per output pixel in 13-bit fixed point (scaled by 8192). For example,
            // SRW 100 and WID 40 give 20480, which is 2.5 pixels.
            int stepX = (SRW << 13) / WID;
            int stepY = (SRH << 13) / HEI;
            // =====================================================================
            // >>> Horizontal_resampling
            final int[] tam2 = new int[WID * SRH];
            for (y = 0; y < SRH; y++) {
                //   Calculate src startSRCing position
                for (x = 0; x < WID; x++) {
                    //   Calculate src startSRCing position
                    a = r = g = b = count = 0;
                    // The range start..end is inclusive, so neighbouring outputs share their
                    // boundary pixel. With step 2.5, x = 0 averages columns 0..2 and x = 1
                    // averages columns 2..5. The last output stops at the row's last column.
                    startSRC = ((x * stepX) >> 13);
                    endSRC = ((((x + 1) * stepX)) >> 13);
                    // do-while makes count at least 1, so the divisions below never divide by
                    // zero.
                    do {
                        indexSRC = startSRC + y * SRW;
                        pixel = src[indexSRC];
                        a += (pixel & 0xFF000000) >>> 24;
                        r += (pixel & 0x00FF0000) >> 16;
                        g += (pixel & 0x0000FF00) >> 8;
                        b += (pixel & 0x000000FF);
                        count++;
                    } while (++startSRC <= endSRC && startSRC < SRW);
                    tam2[x + y * WID] = ((a / count) << 24) |
                                        ((r / count) << 16) | ((g / count) << 8) |
                                        (b / count);
                }
            }

            // =====================================================================
            // >>> Vertical_resampling
            System.out.println("Vertical_resampling...");
            // Same fixed-point stepping down each column of tam2. Rows are WID apart there, not
            // SRW.
            for (x = 0; x < WID; x++) {
                //   Calculate src startSRCing position
                for (y = 0; y < HEI; y++) {
                    //   Calculate src startSRCing position
                    a = r = g = b = count = 0;
                    startSRC = ((y * stepY) >> 13);
                    endSRC = ((((y + 1) * stepY)) >> 13);
                    do {
                        indexSRC = x + (startSRC * WID);
                        pixel = tam2[indexSRC];
                        a += (pixel & 0xFF000000) >>> 24;
                        r += (pixel & 0x00FF0000) >> 16;
                        g += (pixel & 0x0000FF00) >> 8;
                        b += (pixel & 0x000000FF);
                        count++;
                    } while (++startSRC <= endSRC &&
                            (x + (startSRC * WID)) < tam2.length);
                    a /= count;
                    // Caps each averaged channel at 255 before it is packed into one int.
                    if (a > 255) {
                        a = 255;
                    }
                    r /= count;
                    if (r > 255) {
                        r = 255;
                    }
                    g /= count;
                    if (g > 255) {
                        g = 255;
                    }
                    b /= count;
                    if (b > 255) {
                        b = 255;
                    }

                    output[x + y * WID] =
                            ((a) << 24) | ((r) << 16) | ((g) << 8) | (b);
                }
            }

            // =====================================================================
        }

        return createImageFromPixels(output, scaleWidth, scaleHeight);
    }

    /**
     * Groups the tracks by Artist it's composed of other albums
     * and groups of related songs on Artist location
     * and groups of related songs on Albums location
     *
     * @param tracks     Vector of Tracks. Can be null
     * @param userAlbums Vector of users Albums 2. Can be null
     * @param artistsAlbums Vector of Artists Albums 2
     * @param results    Vector of initial results
     */
    public static void groupTracks(
            Vector tracks, Vector userAlbums,
            Vector artistsAlbums, Vector results) {
        Track m = null;

        Vector albums = new Vector();
        Vector userRelatedAlbums = new Vector();
        Vector artists = new Vector();

        if (tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                m = (Track) tracks.elementAt(i);

                if (userAlbums != null) {
                    // check relation between album and song
                    for (int j = 0; j < userAlbums.size(); j++) {
                        // A track is added to every user album whose name equals its albumName,
                        // so one track can land in several albums.
                        Album tempArt = (Album) userAlbums.elementAt(j);
                        String artName1 = m.albumName;
                        String artName2 = tempArt.name;
                        if (artName1.equals(artName2)) {
                            tempArt.tracks.addElement(m);
                        }
                    }
                }

                // group by track description

                Album temp = new Album(m.albumName, m.artistName, m.albumId);

                // we search by artist and album to group
                int ind = ImageUtil.indexOfAlbumByArtist
                        (temp, albums);

                if (ind != -1) {
                    ((Album) albums.elementAt(ind)).tracks.addElement(m);
                } else {
                    // else add to vector
                    temp.tracks.addElement(m);
                    // store in order
                    ImageUtil.insertAlbumSorted(
                            albums, temp);
                }

                // group related songs by album
                Album temp1 =
                        new Album(
                                m.albumName, m.artistName, m.albumId);

                int ind1 =
                        ImageUtil.indexOfAlbumByArtistAndGenre
                        (temp1, m.genreName, userRelatedAlbums);
                if (ind1 != -1) {
                    ((Album) userRelatedAlbums.elementAt(ind1)).tracks.addElement(m);
                } else {
                    // else add to vector
                    temp1.tracks.addElement(m);
                    // store in order
                    ImageUtil.insertAlbumSorted(
                            userRelatedAlbums, temp1);
                }

                // group related songs by artist search relationship by album title or by track title
                ArtistInfo temp4 =
                        new ArtistInfo(m.artistName, m.artistId);

                int ind4 = ImageUtil.indexOfArtistByGenre(temp4, m.genreName, artists);
                if (ind4 != -1) {
                    ((ArtistInfo) artists.elementAt(
                            ind4)).tracks.addElement(m);
                } else {
                    // else add to vector
                    temp4.tracks.addElement(m);
                    // store in order
                    ImageUtil.insertArtistSorted(
                            artists, temp4);
                }
            }
        }

        m = null;

        for (int i = 0; i < albums.size(); i++) {
            Album tt = (Album) albums.elementAt(i);

            if (artistsAlbums != null) {
                // check relation between album and song
                for (int j = 0; j < artistsAlbums.size(); j++) {
                    ArtistInfo temp =
                            (ArtistInfo) artistsAlbums.elementAt(j);

                    // Every matching artistsAlbums entry receives both the group itself and its
                    // tracks.
                    if (tt.artistName.equals(temp.name)) {
                        temp.albums.addElement(tt);
                        temp.addTracks(tt.tracks);
                    }
                }
            }
        }

        for (int i = 0; i < userRelatedAlbums.size(); i++) {
            Album tt = (Album) userRelatedAlbums.elementAt(i);

            for (int j = 0; j < artists.size(); j++) {
                ArtistInfo temp = (ArtistInfo) artists.elementAt(j);

                // elementAt(0) relies on every group holding at least one track. Holds here
                // because each group gets its first track before it is inserted.
                String albumGenre =
                        ((Track) tt.tracks.elementAt(0)).genreName;

                String artistGenre =
                        ((Track) temp.tracks.elementAt(0)).genreName;

                // check relation between album and song
                if (tt.artistName.equals(temp.name) &&
                    artistGenre.equals(albumGenre)) {
                    temp.albums.addElement(tt);
                }
            }
        }

        ResultList rs = null;
        for (int i = 0; i < artists.size(); i++) {
            ArtistInfo tt = (ArtistInfo) artists.elementAt(i);

            int size = tt.tracks.size();
            if (size > 0) {
                Track m1 = (Track) tt.tracks.elementAt(0);

                if (results != null) {
                    for (int j = 0; j < results.size(); j++) {
                        rs = (ResultList) results.elementAt(j);
                        // A group is linked to every ResultList whose name equals its first
                        // track's genreName.
                        if (rs.name.equals(m1.genreName)) {
                            rs.artists.addElement(tt);
                            rs.addAlbums(tt.albums);
                            rs.addTracks(tt.tracks);
                        }
                    }
                }
            }
        }

    }

    /**
     * Gets the index of the ArtistInfo with the same name
     *
     * @param temp    ArtistInfo to get vector index for
     * @param results Vector to get index in
     * @return the position in the vector, or -1 if not found
     */
    public static int indexOfArtist(
            ArtistInfo temp, Vector results) {
        ArtistInfo artist = null;

        boolean found = false;
        int i;
        for (i = 0; i < results.size(); i++) {
            artist = (ArtistInfo) results.elementAt(i);

            if (artist.name.equals(temp.name)) {
                found = true;
                break;
            }
        }

        return (found) ? i : -1;
    }

    /**
     * Expects every element of results to hold at least one track, and genreName to be non-null.
     */
    private static int indexOfArtistByGenre(ArtistInfo temp, String genreName, Vector results) {
        ArtistInfo artist = null;
        boolean found = false;
        int i;
        for (i = 0; i < results.size(); i++) {
            artist = (ArtistInfo) results.elementAt(i);
            Track track = (Track) artist.tracks.elementAt(0);
            String artistGenre = track.genreName;
            // check relation between album and song
            if (artist.name.equals(temp.name) &&
                genreName.equals(artistGenre)) {
                found = true;
                break;
            }
        }
        return (found) ? i : -1;

    }

    /**
     * Gets the index of the Result with the given genre name
     *
     * @param genre      to get vector index for
     * @param resultList Vector to get index in
     * @return the position in the vector, or -1 if not found
     */
    public static int indexOfGenre(String genre, Vector resultList) {
        ResultList rs = null;
        boolean found = false;
        int i;
        for (i = 0; i < resultList.size(); i++) {
            rs = (ResultList) resultList.elementAt(i);
            if (rs.name.equals(genre)) {
                found = true;
                break;
            }
        }
        return (found) ? i : -1;
    }

    /**
     * Gets the index position in the vector or -1 for non found
     *
     * @param temp    Album to get vector index for
     * @param results Vector to get index in
     * @return the position in the vector, or -1 if not found
     */
    public static int indexOfAlbum(
            Album temp, Vector results) {
        Album album = null;

        boolean found = false;
        int i;
        for (i = 0; i < results.size(); i++) {
            album = (Album) results.elementAt(i);

            if (album.name.equals(temp.name)) {
                found = true;
                break;
            }
        }

        return (found) ? i : -1;
    }

    private static int indexOfAlbumByArtist(Album temp, Vector results) {
        Album album = null;

        boolean found = false;
        int i;
        for (i = 0; i < results.size(); i++) {
            album = (Album) results.elementAt(i);

            if (album.name.equals(temp.name)) {
                if (album.artistName.equals(temp.artistName)) {
                    found = true;
                    break;
                }
            }
        }

        return (found) ? i : -1;
    }

    /**
     * Matches name, artistName and the genreName of the group's first track. Empty groups in
     * results are not allowed.
     */
    private static int indexOfAlbumByArtistAndGenre(Album temp, String genreName, Vector results) {
        Album album = null;
        Track track = null;
        String albumGenre = null;

        boolean found = false;
        int i;
        for (i = 0; i < results.size(); i++) {
            album = (Album) results.elementAt(i);
            track = (Track) album.tracks.elementAt(0);
            albumGenre = track.genreName;

            if (album.name.equals(temp.name)) {
                if (album.artistName.equals(temp.artistName) &&
                    albumGenre.equals(genreName)) {
                    found = true;
                    break;
                }
            }
        }

        return (found) ? i : -1;
    }

    /**
     * Inserts a track into a vectors sorted position by name.
     * Makes best guess at name
     * Insertion is done at first line equal or greater
     *
     * @param results Vector that represents the vector of results?
     * @param m       Track to guess position and insert
     */
    public static void insertTrackSorted(Vector results, Track m) {
        boolean inserted = false;
        Track nowThere = null;
        if (!m.name.equalsIgnoreCase(Track.UNKNOWN)) {
            for (Enumeration i = results.elements(); i.hasMoreElements();) {
                nowThere = (Track) i.nextElement();
                if (m.name.toLowerCase().compareTo(
                        nowThere.name.toLowerCase())
                    <= 0 || nowThere.name.equalsIgnoreCase(Track.UNKNOWN)) {
                    // The Vector is changed during enumeration, so the break right after is
                    // required.
                    results.insertElementAt(m, results.indexOf(nowThere));
                    inserted = true;
                    break;
                }
            }
        }

        if (!inserted) {
            // most likely the track is unknown
            results.addElement(m);
        }
    }

    /**
     * Inserts a album into a vectors sorted position by name.
     * Makes best guess at name
     * Insertion is done at first line equal or greater
     *
     * @param results Vector that represents the vector of results?
     * @param album    Album to guess position and insert
     */
    public static void insertAlbumSorted(Vector results, Album album) {
        boolean inserted = false;

        Album nowThere = null;
        if (!album.name.equalsIgnoreCase(Album.UNKNOWN)) {
            for (Enumeration i = results.elements(); i.hasMoreElements();) {
                nowThere = (Album) i.nextElement();
                {
                    if (album.name.toLowerCase().compareTo(
                            nowThere.name.toLowerCase())
                        <= 0 || nowThere.name.equalsIgnoreCase(Album.UNKNOWN)) {
                        results.insertElementAt(album, results.indexOf(nowThere));
                        inserted = true;
                        break;
                    }
                }
            }
        }
        if (!inserted) {
            // most likely the track is unknown
            results.addElement(album);
        }
    }

    /**
     * Inserts an ArtistInfo into a vectors sorted position by name.
     * Makes best guess at name
     * Insertion is done at first line equal or greater
     *
     * @param results Vector that represents the vector of results?
     * @param artist  artist to be inserted
     */
    public static void insertArtistSorted(
            Vector results, ArtistInfo artist) {
        boolean inserted = false;
        ArtistInfo nowThere = null;
        if (!artist.name.equalsIgnoreCase(ArtistInfo.UNKNOWN)) {
            for (Enumeration i = results.elements(); i.hasMoreElements();) {
                nowThere = (ArtistInfo) i.nextElement();
                if (artist.name.toLowerCase().compareTo(
                        nowThere.name.toLowerCase())
                    <= 0 || nowThere.name.equalsIgnoreCase(ArtistInfo.UNKNOWN)) {
                    results.insertElementAt(artist, results.indexOf(nowThere));
                    inserted = true;
                    break;
                }
            }
        }
        if (!inserted) {
            // most likely the track is unknown
            results.addElement(artist);
        }
    }

    /**
     * Inserts a genre Result on the vector sorted by genre name.
     * Makes best guess at name
     * Insertion is done at first line equal or greater
     *
     * @param resultList Vector that represents the vector of results?
     * @param result     result to be inserted
     */
    public static void insertGenreSorted(
            Vector resultList, ResultList result) {
        boolean inserted = false;
        ResultList nowThere = null;
        if (!result.name.equalsIgnoreCase(ResultList.UNKNOWN)) {
            for (Enumeration i = resultList.elements(); i.hasMoreElements();) {
                nowThere = (ResultList) i.nextElement();
                if (result.name.toLowerCase().compareTo(
                        nowThere.name.toLowerCase())
                    <= 0 || nowThere.name.equalsIgnoreCase(ResultList.UNKNOWN)) {
                    resultList.insertElementAt(result, resultList.indexOf(nowThere));
                    inserted = true;
                    break;
                }
            }
        }
        if (!inserted) {
            // most likely the track is unknown
            resultList.addElement(result);
        }
    }


}
