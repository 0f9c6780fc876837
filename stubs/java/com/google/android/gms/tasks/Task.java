/*
 * Stand-in for Play Services' Task: holds a result that is already known and gives it to each
 * success listener as it is added.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Runs the listener at once on the caller's thread, unlike Play Services, which posts it
        // to the main thread.
        listener.onSuccess(result);
        return this;
    }
}
