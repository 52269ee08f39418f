/*
 * Places the volume gauge and its indicator at the bottom-right corner of the now-playing layout.
 * It moves the indicator one step per volume level and pushes each new level to Playback.
 * createGauge must run, and its result be stored in the screen's volumeBar, before
 * createIndicator.
 */
package unnamed;

public final class VolumeSlider {

    private NowPlayingScreen player;

    private int currentLevel;
    private int maxLevel;
    private int indicatorY;

    public VolumeSlider(NowPlayingScreen player) {
        this.player = player;
        this.maxLevel = Playback.getMaxVolume();
        this.currentLevel = Playback.getVolume();
        Playback.setVolume(currentLevel);
    }

    public final ImageWidget createGauge() {
        ImageWidget gauge = new ImageWidget(player.canvas, 0, 0, 
        				player.layout.scalePercent, "volumeGauge");
        gauge.positionX = player.layout.right - gauge.width;
        gauge.positionY = player.layout.bottom - gauge.height;
        return gauge;
    }

    public final ImageWidget createIndicator() {
        ImageWidget indicator = new ImageWidget(player.canvas, 0, 0, 
        				player.layout.scalePercent, "volumeIndicator");
        indicator.positionX = player.layout.right - indicator.width;
        // Example: bottom 300, bar height 100, max level 10 and level 4 give 300 - 7 * 100 / 10 =
        // 230.
        indicator.positionY = player.layout.bottom - 
            (currentLevel + 3) * player.volumeBar.height / maxLevel;
        indicatorY = indicator.positionY;
        return indicator;
    }

    public final void increaseVolume() {
        if (currentLevel < maxLevel) {
            currentLevel++;
            Playback.setVolume(currentLevel);
            // The step is the bar height over the max level in integer division; height 100 and
            // max 10 move it 10 pixels up.
            indicatorY -= (player.volumeBar.height / maxLevel);
            player.volumeIndicator.positionY = indicatorY;
            player.drawVolume(true);
        }
    }

    public final void decreaseVolume() {
        if (currentLevel > 0) {
            currentLevel--;
            Playback.setVolume(currentLevel);
            indicatorY += (player.volumeBar.height / maxLevel);
            player.volumeIndicator.positionY = indicatorY;
            player.drawVolume(true);
        }
    }

}
