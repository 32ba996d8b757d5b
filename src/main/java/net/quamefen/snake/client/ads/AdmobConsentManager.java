package net.quamefen.snake.client.ads;

/**
 * Gathers the user's ad consent and initialises the ads SDK before the game enters the portal.
 * A platform's subclass does both in performInitAdmob and then runs an AdmobConsentTask of mode 1,
 * which hands on to the waiting start.
 */
public abstract class AdmobConsentManager {
    private Runnable onComplete;

    public void init(Runnable onComplete) {
        this.onComplete = onComplete;
        performInitAdmob();
    }

    public abstract void performInitAdmob();

    public abstract boolean shouldShowPrivacySettingsButton();

    public abstract void showPrivacyOptions();

    /**
     * Runs the start that init was given, once.
     */
    public static void finishConsent(AdmobConsentManager manager) {
        Runnable r = manager.onComplete;
        manager.onComplete = null;
        if (r != null) {
            r.run();
        }
    }
}
