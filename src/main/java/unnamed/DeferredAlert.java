package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

public final class DeferredAlert extends Alert implements ScreenInfo {

    public DeferredAlert(String output, AlertType type) {
        // The initial title comes from MainController.currentView, which must be a Displayable or
        // the cast throws ClassCastException.
        super(
            ((Displayable)MainController.currentView).getTitle(),
            output,
            null,
            type
        );
    }

    /**
     * waits until no other alert is shown, then shows this alert
     */
    public final void showWhenFree() {
        // Polls once a second and blocks the calling thread for as long as an Alert is on screen.
        while (MainController.display.getCurrent() instanceof Alert) {
            try { Thread.sleep(1000); } catch (InterruptedException ie) { }
        }

        Displayable current = null;

        if (MainController.display != null) {
            current = (Displayable) MainController.currentView;

            if (current != null) {
                // The title is replaced by the program's screen when the alert is finally shown, not
                // by the display's current, which may be the phone's soft-key Menu.
                setTitle(current.getTitle());
            }
        }

        MainController.changeView(this, false);
    }

    public final int getScreenType() {
        return 28;
    }

    public final void refresh() { }
}
