/* Stand-in for Google Play services' Task (stubs/): an already finished task holding either its
 * result or the exception it failed with. */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Returns the result, or throws the failure as {@code type} when it is one. */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        throw new RuntimeException(exception);
    }
}
