package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * An image element of the now playing canvas. The image is the resource "/" + name + ".png",
 * scaled to the element's size.
 */
public final class ImageWidget extends CanvasWidget {

    public String name;
    public Image image;

    public ImageWidget(GameCanvas parent, int x, int y, int width, int height, String name) {
        super(parent, x, y, width, height);
        this.name = name;
        setImage("/" + name + ".png", width, height);
    }

    /**
     * The size is the image's own size scaled by scalePercent, e.g. a 20x80 image at 75 gives
     * 15x60.
     */
    public ImageWidget(GameCanvas parent, int x, int y, int scalePercent, String name) {
        super(parent, x, y);
        this.name = name;
        try {
            Image original = Image.createImage("/" + name + ".png");
            width = original.getWidth() * scalePercent / 100;
            height = original.getHeight() * scalePercent / 100;
            image = ImageUtil.resample(original, width, height, 0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the resource at path and scales it to w x h; a resource that fails to load keeps the
     * current image.
     */
    public final void setImage(String path, int w, int h) {
        try {
            image = ImageUtil.resample(Image.createImage(path), w, h, 0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a downloaded image, scaled to the element's size.
     */
    public final void setImage(Image newImage) {
        image = ImageUtil.resample(newImage, width, height, 0);
    }

    public final void drawContent(Graphics g) {
        g.drawImage(image, positionX, positionY, Graphics.LEFT | Graphics.TOP);
    }
}
