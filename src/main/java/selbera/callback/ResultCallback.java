package selbera.callback;

// Handed in by the caller; receives the result of a job.
public interface ResultCallback<T> {
    void onResult(T result);
}
