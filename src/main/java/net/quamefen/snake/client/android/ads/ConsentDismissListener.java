/*
 * Adapts the consent SDK's form-dismissed listener to two forms. The type decides whether the
 * dismissal goes to the consent form handler or the privacy options handler of
 * AndroidAdmobConsentManager, which receives the stored runnable, the consumer and the form error.
 */
package net.quamefen.snake.client.android.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import net.quamefen.snake.common.util.BiConsumer;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    // Selects which dismiss handler runs
    public final int type;
    public final BiConsumer consumer;
    public final Runnable runnable;

    public ConsentDismissListener(Runnable runnable, BiConsumer consumer, int type) {
        this.type = type;
        this.runnable = runnable;
        this.consumer = consumer;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // Only 0 selects the consent form handler, and every other value goes to the privacy
        // options handler.
        switch (this.type) {
            case 0:
                AndroidAdmobConsentManager.onConsentFormDismissed(this.runnable, this.consumer, formError);
                return;
            default:
                AndroidAdmobConsentManager.onPrivacyOptionsFormDismissed(this.runnable, this.consumer, formError);
                return;
        }
    }
}
