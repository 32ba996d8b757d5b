/*
 * Stores the terms-accepted flag in the shared MobileSettings instance and persists it as soon as
 * it is set.
 */
package net.quamefen.snake.client.mobile;

import net.quamefen.snake.client.TermsService;

public class TermsServiceMobile implements TermsService {

    @Override
    public void setTermsAccepted() {
        MobileSettings mobileSettings = MobileSettings.INSTANCE;

        // The flag can only be set to true here, and save() is called at once.
        mobileSettings.termsAccepted = true;
        mobileSettings.save();
    }

    @Override
    public boolean termsAccepted() {
        return MobileSettings.INSTANCE.termsAccepted;
    }
}
