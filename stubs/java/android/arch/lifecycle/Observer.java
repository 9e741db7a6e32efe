package android.arch.lifecycle;

/*
 * Stand-in for part of android.arch.lifecycle 1.1.1, which support library 28 links and no
 * registry serves (only lifecycle common and runtime 1.0.0 are). Only the members support 28 calls.
 */
public interface Observer<T> {
    void onChanged(T t);
}
