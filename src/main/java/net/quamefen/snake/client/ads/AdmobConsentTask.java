/*
 * Runnable that advances consent handling for the stored manager. Mode 0 calls its
 * performInitAdmob instance method; any other mode calls the static finishConsent with the
 * manager.
 */
package net.quamefen.snake.client.ads;

public final class AdmobConsentTask implements Runnable {

	public final AdmobConsentManager manager;
	public final int mode;
	public AdmobConsentTask(AdmobConsentManager admobConsentManager,
			int i) {
		this.mode = i;
		this.manager = admobConsentManager;
	}

	public final void run() {
		switch (this.mode) {
			case 0:
				this.manager.performInitAdmob();
				return;
			default:
				AdmobConsentManager.finishConsent(this.manager);
				return;
		}
	}
}
