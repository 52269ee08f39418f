/*
 * Builds the fonts and colors for drawing when constructed; every font uses size 8, which is
 * Font.SIZE_SMALL.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Theme
{
  //fonts:
  public Font trackFont;
  public Font font;
  public Font subtitleFont;
  public Font styledFont;
  //colors:
  public Color backgroundColor;
  public Color panelColor;

  public Color borderColor;

  public Theme()
  {
    initTheme();
  }

  private void initTheme()
  {
    //load theme
    Font localFont = Font.getFont(0, 0, 8);
    // 0 is STYLE_PLAIN and 8 is SIZE_SMALL; these fonts keep the device's default face, while
    // styledFont uses FACE_SYSTEM with the default style.
    trackFont = Font.getFont(Font.getDefaultFont().getFace(), 0, 8);
    font = Font.getFont(Font.getDefaultFont().getFace(), 0, 8);
    Font.getFont(Font.getDefaultFont().getFace(), 0, 8);
    subtitleFont = Font.getFont(Font.getDefaultFont().getFace(), 0, 8);
    Font.getFont(Font.getDefaultFont().getFace(), 0, 8);
    styledFont = Font.getFont(0, Font.getDefaultFont().getStyle(), 8);

    // MainController.display must be set before a Theme is built, since numColors is called on it.
    int i = MainController.display.numColors();
   
    backgroundColor = new Color(250, 250, 250);
    panelColor = new Color(245, 245, 245);

    new Color(132, 206, 248);
    new Color(132, 206, 248);
    borderColor = new Color(200, 200, 200);
    new Color(200, 200, 200);
    
  }
}
