/* Stand-in for the AWS SDK's TransferObserver (stubs/): collects the events of one transfer (made on
 * its background thread) and delivers them in order to the listener on the main looper. Events that
 * happen before a listener is set are kept and delivered once it is set. */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TransferObserver {

    private interface Event {
        void deliver(TransferListener listener, int id);
    }

    private final int id;
    private final List<Event> events = new ArrayList<>();
    private int delivered;
    private TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        postFlush();
    }

    void stateChanged(TransferState state) {
        add((l, i) -> l.onStateChanged(i, state));
    }

    void progressChanged(long bytesCurrent, long bytesTotal) {
        add((l, i) -> l.onProgressChanged(i, bytesCurrent, bytesTotal));
    }

    void error(Exception ex) {
        add((l, i) -> l.onError(i, ex));
    }

    private void add(Event event) {
        synchronized (this) {
            events.add(event);
        }
        postFlush();
    }

    private void postFlush() {
        new Handler(Looper.getMainLooper()).post(this::flush);
    }

    /** Runs on the main looper only, so events reach the listener one at a time and in order. */
    private void flush() {
        while (true) {
            TransferListener l;
            Event next;
            synchronized (this) {
                l = listener;
                if (l == null || delivered >= events.size()) {
                    return;
                }
                next = events.get(delivered++);
            }
            next.deliver(l, id);
        }
    }
}
