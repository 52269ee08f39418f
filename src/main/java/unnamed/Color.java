package unnamed;

/**
 * An RGB color of the theme; rgb is the 0xRRGGBB value that Graphics.setColor takes.
 */
public final class Color {

    public final int rgb;

    public Color(int red, int green, int blue) {
        rgb = (red << 16) | (green << 8) | blue;
    }
}
