/*
 * Declares only the binder descriptor of the engagement signals callback interface.
 */
package app.customtabs;

import android.os.IInterface;

public interface EngagementSignalsCallback extends IInterface
{

    public static final String DESCRIPTOR = "android$support$customtabs$IEngagementSignalsCallback".replace('$', '.');

}
