/*
 * Drives the three Now Playing buttons: previous, play or pause, and next. It builds them, swaps
 * their images between the normal, selected and pressed states, and performs play/pause and skips.
 * selectedIndex stays at 1, the middle button; selectNext and selectPrevious move it for one
 * redraw and then put it back, leaving renderedIndex on the neighbour. A later showSelected then
 * finds the two differ and redraws the middle button as selected. Skips switch the screen to the
 * play button and stop the progress timer before the audio player moves.
 */
package unnamed;

public final class PlaybackControls {

    private NowPlayingScreen player;
    /**
     * Starts at 1, the middle button. The methods below shift it only for the length of one
     * redraw.
     */
    private int selectedIndex = 1; // represents the selected (focused) item
    /**
     * Starts at 0, which differs from selectedIndex, so the first showSelected or showUnselected
     * call does redraw.
     */
    private int renderedIndex = 0; // represents the rendered (highlighted state) item, at rest both should be the same, differ at the transition
    
    /**
     * One ninth of the height in portrait and of the width otherwise. For example, a 240x320
     * portrait screen gives 320/9 = 35.
     */
    public int buttonSize;
            
    public PlaybackControls(NowPlayingScreen parent) {
        player = parent;
        if (player.isPortrait()) {
            buttonSize = player.height / 9;
        } else {
            buttonSize = player.width / 9;
        }
    }    

    public final void selectNext() {
        // The bound keeps selectedIndex + 1 inside menuItems. With three buttons and selectedIndex
        // at 1, the test passes.
        if (selectedIndex < player.menuItems.length - 1) {
            selectedIndex++;
            showUnselected();
            showSelected();
            renderedIndex = selectedIndex;
            // Put back so the middle button keeps focus. Only renderedIndex keeps the neighbour,
            // which makes the next showUnselected redraw every button.
            selectedIndex--;
        }
    }

    public final void selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
            showUnselected();
            showSelected();
            renderedIndex = selectedIndex;
            selectedIndex++;
        }
    }

    public final synchronized void showSelected() {
        // Does nothing when the rendered state already matches the selection, so repeated calls
        // don't reload the image.
        if (renderedIndex != selectedIndex) {
            String IMAGE_PATH = new String("/");

            // Selected art is the button name plus _selected.png at the resource root, for example
            // /play_selected.png.
            String terminationCase = new StringBuffer().append(IMAGE_PATH).append(player.menuItems[selectedIndex].name).append("_selected.png").toString();
            player.menuItems[selectedIndex].setImage(terminationCase, player.menuItems[selectedIndex].width, player.menuItems[selectedIndex].height);
            player.drawMenu(true);

            renderedIndex = selectedIndex;
        }
    }

    public final void showUnselected() {        
        if (renderedIndex != selectedIndex) {
            // Resets every button to /name.png using the selected button's size, which matches
            // because createButtons gives all three buttonSize. renderedIndex is left as it is, so
            // a following showSelected still redraws.
            for (int lv1Index = 0; lv1Index < player.menuItems.length; lv1Index++) {
                String IMAGE_PATH = new String("/");

                String terminationCase = new StringBuffer().append(IMAGE_PATH).append(player.menuItems[lv1Index].name).append(".png").toString();
                player.menuItems[lv1Index].setImage(terminationCase, player.menuItems[selectedIndex].width, player.menuItems[selectedIndex].height);
            }    
        }
    }

    public final void showPressed() {
        String IMAGE_PATH = new String("/");
        
        String terminationCase = new StringBuffer().append(IMAGE_PATH).append(player.menuItems[selectedIndex].name).append("_pressed.png").toString();
        player.menuItems[selectedIndex].setImage(terminationCase, player.menuItems[selectedIndex].width, player.menuItems[selectedIndex].height);

        // -1 matches no index, so after a press the next showSelected or showUnselected always
        // redraws.
        renderedIndex = -1;

        player.drawMenu(true);
    }
    
    /**
     * Button x positions are 7/20, 1/2 and 13/20 of the width, each centred by half a button. With
     * width 240 and buttonSize 26: previous 71, play 107, next 143. Pause sits a further
     * buttonSize/8 left, at 104. The middle slot (index 1) is always play or pause.
     */
    public final ImageWidget[] createButtons(boolean showPlay) {
        //Add play/pause buttons        
        ImageWidget prevButton = new ImageWidget(player.canvas, 7 * player.width / 20 - buttonSize / 2, player.layout.height - 3 * buttonSize / 2, buttonSize, buttonSize, "previous");
        ImageWidget nextButton = new ImageWidget(player.canvas, 13 * player.width / 20 - buttonSize / 2, player.layout.height - 3 * buttonSize / 2, buttonSize, buttonSize, "next");

        if (showPlay) {            
            ImageWidget playButton = new ImageWidget(player.canvas, 1 * player.width / 2 - buttonSize / 2, player.layout.height - 3 * buttonSize / 2, buttonSize, buttonSize, "play");
            return new ImageWidget[]{prevButton, playButton, nextButton};
        } else {
            ImageWidget pauseButton = new ImageWidget(player.canvas, 1 * player.width / 2 - 5 * buttonSize / 8, player.layout.height - 3 * buttonSize / 2, buttonSize, buttonSize, "pause");
            return new ImageWidget[]{prevButton, pauseButton, nextButton};
        }
    }
    
    /**
     * Resumes when paused and pauses otherwise, so two calls in a row return playback to where it
     * started.
     */
    public static void togglePlayPause() {
        if (Playback.isPaused()) {
            MainController.audioPlayer.resume();
        } else {
            MainController.audioPlayer.pause();
        }
    }

    public final void skipNext() {
        // A stream that is still starting is finished first. Then the screen shows play and the
        // timer stops, and only after that does the audio player move on.
        if (Playback.isStreamStarting()) {
            Playback.onStreamFinished();
        }
        NowPlayingCanvas.showPlayButton();
        NowPlayingCanvas.stopProgress();
        MainController.audioPlayer.skipNext();
    }

    public final void skipPrevious() {
        if (Playback.isStreamStarting()) {
            Playback.onStreamFinished();
        }
        NowPlayingCanvas.showPlayButton();
        NowPlayingCanvas.stopProgress();
        MainController.audioPlayer.skipPrevious();
    }
}
