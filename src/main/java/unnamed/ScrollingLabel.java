package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A one-line text label of the now playing canvas. A scrolling label whose text is wider than the
 * label moves it left one step per animate call, followed by a second copy, so the text wraps
 * around.
 */
public final class ScrollingLabel extends CanvasWidget {

    /** Pixels moved per animate call. */
    private static final int STEP = 3;

    private String text;
    private Font font;
    private Color color;
    private boolean scrolling;
    private int offset = 0;

    public ScrollingLabel(GameCanvas parent, int x, int y, int width, int height, String text,
            Font font, Color color, boolean scrolling) {
        super(parent, x, y, width, height);
        this.text = text;
        this.font = font;
        this.color = color;
        this.scrolling = scrolling;
    }

    /**
     * A new text starts again from its first letter.
     */
    public final void setText(String text) {
        this.text = text;
        offset = 0;
    }

    /**
     * True for a scrolling label whose text is wider than the label.
     */
    public final boolean overflows() {
        return scrolling && font.stringWidth(text) > width;
    }

    /**
     * Moves the text one step left. The gap between the end of the text and its next copy is
     * a third of the label width; after text width plus gap the text is back at its start.
     */
    public final void animate() {
        offset += STEP;
        if (offset >= font.stringWidth(text) + width / 3) {
            offset = 0;
        }
    }

    /**
     * Draws inside the label's rectangle only; the clip is put back afterwards.
     */
    public final void drawContent(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(positionX, positionY, width, height);
        g.setFont(font);
        g.setColor(color.rgb);
        g.drawString(text, positionX - offset, positionY, Graphics.LEFT | Graphics.TOP);
        if (offset > 0) {
            g.drawString(text, positionX - offset + font.stringWidth(text) + width / 3, positionY,
                    Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
