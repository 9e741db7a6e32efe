package android.arch.lifecycle;

import java.util.HashMap;

/*
 * Stand-in for part of android.arch.lifecycle 1.1.1, which support library 28 links and no
 * registry serves (only lifecycle common and runtime 1.0.0 are). Only the members support 28 calls.
 */
public class ViewModelStore {

    private final HashMap<String, ViewModel> models = new HashMap<>();

    final void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        if (old != null) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return models.get(key);
    }

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
