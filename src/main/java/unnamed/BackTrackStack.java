package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Displayable;

/**
 * Push/Pop (ViewSpecs. That are used to record previously visited Views.
 * 
 * 
 */
public final class BackTrackStack {

	/**
	 * Guards backStack. goBack also synchronizes on the class itself.
	 */
	private final static Object lock = new Object();

	private static Stack backStack = new Stack();

	private static Displayable defaultDisplayable = null;

	/**
	 * Push the displayable onto the stack , "remembering" it from being
	 * returned in the Back History.
	 * 
	 * @param d
	 *            Displayable
	 */
	public static void push(ViewSpecProvider d) {
		// The parameter type is ViewSpecProvider, but only Displayables are accepted.
		if (!(d instanceof Displayable)) {
			throw new IllegalArgumentException(
					"BackTrackStack.push: Only Displayable ModelStackables can be pushed on stack");
		}

		// The main menu is never stored. Going back past the last entry reaches the default
		// displayable instead.
		if (d instanceof MainMenu) {
			return;
		}

		synchronized (lock) {
			// History is capped at 7 entries. The oldest (bottom) entry is dropped before the
			// eighth is pushed.
			if (backStack.size() == 7) {
				backStack.removeElementAt(0);
			}

			// Only the ViewSpec is stored, so going back builds a fresh view through
			// ViewSpec.createView.
			ViewSpec viewSpec = d.getViewSpec();

			backStack.push(viewSpec);
		}
	}

	/**
	 * Push the program's current screen, MainController.currentView, on to the back history. The
	 * display's current may be the phone's soft-key Menu the command was chosen from.
	 */
	public static void pushCurrent() {
		Displayable displayable = (Displayable) MainController.currentView;

		// A null current screen, the main menu, or a screen that is not a ViewSpecProvider is
		// silently skipped.
		if (displayable != null && !(displayable instanceof MainMenu)
				&& displayable instanceof ViewSpecProvider) {
			if (!(displayable instanceof ViewSpecProvider)) {
				throw new IllegalArgumentException(
						"ModelStack.pushCurrent: Only Displayable ModelStackables "
								+ "can be pushed on stack ["
								+ displayable.getClass().getName() + "]");
			}
			push((ViewSpecProvider) displayable);
		}
	}

	/**
	 * Pops the last displayable from the Back History
	 * 
	 * @return previous Displayable
	 */
	private static Displayable pop() {

		synchronized (lock) {
			ViewSpec viewSpec = null;
			Displayable ret = null;
			if (backStack.size() == 0) {
				// Nothing to go back to, fall back to the default displayable.
				ret = getDefaultDisplayable();
			} else {
				viewSpec = (ViewSpec) backStack.pop();
				ret = ViewSpec.createView(viewSpec);
			}

			return ret;
		}
	}

	/**
	 * Go back to the last Displayble in the Back History.
	 * 
	 */
	public synchronized static void goBack() {
		// An empty history yields the default displayable. The result must implement ScreenInfo,
		// or the cast fails.
		Displayable screen = pop();
		MainController.changeView((ScreenInfo) screen, false);
	}

	/**
	 * Get the app-defined default displayable.
	 * 
	 * @return Displayable
	 * @see #setDefaultDisplayable
	 */
	private static Displayable getDefaultDisplayable() {
		// Throws until setDefaultDisplayable has been called.
		if (defaultDisplayable == null) {
			throw new RuntimeException(
					"defaultDisplayableRequested: defaultDisplayable is null. Set before you call");
		}

		synchronized (lock) {
			if (backStack.size() > 0) {
				backStack.removeAllElements();
			}
			return defaultDisplayable;
		}
	}

	/**
	 * Set the app-defined default displayble.
	 * 
	 * @param defDisplayable
	 *            Displaayble to be set as default
	 * @see #getDefaultDisplayable
	 */
	public static void setDefaultDisplayable(Displayable defDisplayable) {
		// Null is rejected so an empty history always has somewhere to go back to.
		if (defDisplayable == null) {
			throw new IllegalArgumentException(
					"defaultDisplayable can not be null");
		}

		defaultDisplayable = defDisplayable;
	}

}
