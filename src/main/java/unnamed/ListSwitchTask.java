package unnamed;

import java.util.TimerTask;

/**
 * Scheduled when a row of My Music is chosen while the library is empty: builds the library,
 * then opens that row's list.
 */
public final class ListSwitchTask extends TimerTask {
    private int index;

    public ListSwitchTask(int index) {
        this.index = index;
    }

    public final void run() {
        MainController.listSwitchThread = new ListSwitchThread(index);
        MainController.listSwitchThread.start();
    }
}
