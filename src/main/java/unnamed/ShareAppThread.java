/*
 * Runs off the UI thread and hands the platform an sms: request with a URL-encoded, localized
 * invitation. An empty number only shows an error.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Hands an invitation to the given phone number to the phone's own messaging.
 */
public final class ShareAppThread extends Thread {
	private String phone;

	public ShareAppThread(String phone) {
		this.phone = phone;
	}

	public final void run() {
		if (Util.isEmpty(phone)) {
			MainController.showError(Localizer.localize("Please_enter_a_phone_number"));
			return;
		}
		try {
			MainController.midlet.platformRequest("sms:" + phone + "?body="
					+ Util.urlEncode(Localizer.localize("Try_Social_Player_on_your_phone")));
			// This confirms that the platform accepted the request, not that the message was
			// delivered.
			MainController.showConfirmation(Localizer.localize("Message_sent"));
		} catch (ConnectionNotFoundException e) {
			MainController.showError(Localizer.localize("Unable_to_send_message"));
		}
	}
}
