/*
 * Base for rectangles drawn onto a GameCanvas: it holds the parent canvas, a position and a size,
 * and leaves the drawing itself to drawContent in subclasses. draw only paints into the given
 * Graphics. drawAndFlush also calls the canvas's flushGraphics, so the change reaches the screen
 * at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class CanvasWidget {

    public GameCanvas canvas;
    public int positionX;
    public int positionY;
    public int width;
    public int height;

    public CanvasWidget(GameCanvas parent, int x, int y, int width, int height) {
        canvas = parent;
        positionX = x;
        positionY = y;
        this.width = width;
        this.height = height;
    }

    // Constructor variant with a default size of 10x10
    public CanvasWidget(GameCanvas parent, int x, int y) {
        canvas = parent;
        positionX = x;
        positionY = y;
        width = 10;
        height = 10;
    }

    public final void setSize(int width, int height) {
        // Each dimension whose current value is zero or below becomes 5, rather than the value
        // passed in.
        if (this.width > 0) {
            this.width = width;
        } else {
            this.width = 5;
        }
        if (this.height > 0) {
            this.height = height;
        } else {
            this.height = 5;
        }
    }

    public final void draw(Graphics canvasGraphics) {
        drawContent(canvasGraphics);
    }

    public final void drawAndFlush(Graphics canvasGraphics) {
        drawContent(canvasGraphics);

        // The flush pushes this widget's pixels out straight away. Callers drawing many widgets
        // can use draw for each one and then flush once.
        canvas.flushGraphics();
    }

    public abstract void drawContent(Graphics canvasGraphics);

}
