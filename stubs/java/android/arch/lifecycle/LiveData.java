package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
 * Stand-in for part of android.arch.lifecycle 1.1.1, which support library 28 links and no
 * registry serves (only lifecycle common and runtime 1.0.0 are). Only the members support 28 calls.
 */
public abstract class LiveData<T> {

    private final LinkedHashMap<Observer<T>, Binding> bindings = new LinkedHashMap<>();
    private int activeCount;
    private int version;
    private T value;

    /** Follows one observer's owner: active from STARTED on, removed when DESTROYED. */
    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<T> observer;
        boolean active;
        int seen = -1;

        Binding(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(state.isAtLeast(Lifecycle.State.STARTED));
            }
        }

        void setActive(boolean now) {
            if (now == active) {
                return;
            }
            active = now;
            activeCount += now ? 1 : -1;
            if (now && activeCount == 1) {
                onActive();
            } else if (!now && activeCount == 0) {
                onInactive();
            }
            if (now) {
                deliver(this);
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        // An observer already bound is ignored silently in this stub, even under another owner;
        // the real LiveData throws IllegalArgumentException when the same observer comes with a
        // different owner.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || bindings.containsKey(observer)) {
            return;
        }
        Binding binding = new Binding(owner, observer);
        bindings.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    public void removeObserver(Observer<T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding != null) {
            binding.owner.getLifecycle().removeObserver(binding);
            binding.setActive(false);
        }
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    public T getValue() {
        return value;
    }

    /**
     * This stub never checks the thread, unlike the real setValue, which throws
     * IllegalStateException when called off the main thread.
     */
    protected void setValue(T value) {
        this.value = value;
        version++;
        for (Binding binding : new ArrayList<>(bindings.values())) {
            deliver(binding);
        }
    }

    private void deliver(Binding binding) {
        if (binding.active && version > 0 && binding.seen < version) {
            binding.seen = version;
            binding.observer.onChanged(value);
        }
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
