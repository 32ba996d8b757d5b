/*
 * Marks a type that exposes a saved-state registry.
 */
package app.savedstate;

import androidx.lifecycle.r_2;

public interface StateOwner extends r_2 {
    StateRegistry getSavedStateRegistry();
}
