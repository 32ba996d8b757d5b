/*
 * Supplies a Bundle when saved state is collected, in one of two modes chosen by the constructor.
 * Built from a registry, it registers itself under the restarter key and saves the names in its
 * set as classes_to_restore; built from an activity, it calls d() on it and returns an empty
 * Bundle.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class RestarterSavedStateProvider implements StateProvider {
    public final int kind;
    public final Object owner;

    public RestarterSavedStateProvider(StateRegistry registry) {
      this.kind = 0;
      this.owner = new LinkedHashSet();
      registry.register("androidx.savedstate.Restarter", this);
   }

   public RestarterSavedStateProvider(AppCompatActivity activity) {
      this.kind = 1;
      this.owner = activity;
   }

    @Override
    public Bundle saveState() {
        switch (this.kind) {
            case 0: {
                Bundle bundle2 = new Bundle();
                LinkedHashSet set;
                set = (LinkedHashSet)this.owner;
                // Copying the LinkedHashSet keeps the names in insertion order.
                bundle2.putStringArrayList("classes_to_restore", new ArrayList(set));
                return bundle2;
            }
            default: {
                Bundle bundle = new Bundle();
                AppCompatActivity activity = (AppCompatActivity)this.owner;
                activity.d();
                return bundle;
            }
        }
    }
}
