/*
 * Animates a float linearly from a start to an end value over a duration in milliseconds, driven
 * by a Handler on the thread that calls start. start notifies listeners, then posts FrameRunnable,
 * which recomputes the value from elapsed wall time, reports an update and reposts itself one
 * millisecond later until the duration has passed, then reports a final update at endValue and the
 * end. A null handler field marks the animator as idle.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

public class ProgressAnimator {

    public interface ProgressListener {

        void onAnimationStart(ProgressAnimator valueAnimator);

        void onAnimationEnd(ProgressAnimator valueAnimator);

        void onAnimationUpdate(ProgressAnimator valueAnimator);
    }

    /**
     * No-op callbacks so a listener can override just the ones it needs.
     */
    public static class ProgressListenerAdapter implements ProgressListener {

        @Override
        public void onAnimationStart(ProgressAnimator valueAnimator) {

        }

        @Override
        public void onAnimationEnd(ProgressAnimator valueAnimator) {

        }

        @Override
        public void onAnimationUpdate(ProgressAnimator valueAnimator) {

        }
    }

    private final float startValue;
    private final float endValue;
    private final long duration;
    private Handler handler;
    private List<ProgressListener> listeners;
    private float currentValue;
    private long startTime;

    /**
     * getValue returns startValue until the first frame runs.
     */
    public ProgressAnimator(float startValue, float endValue, long duration) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.duration = duration;
        currentValue = this.startValue;
    }

    public void addListener(ProgressListener listener) {
        // The list is created on first add; the same listener added twice is notified twice.
        if (listeners == null) {
            listeners = ArrayListFactory.newArrayList();
        }
        listeners.add(listener);
    }

    public float getValue() {
        return currentValue;
    }

    public void start() {
        // A start while running is ignored; once ended, start runs a new animation with a new
        // start time. new Handler() binds to the calling thread's looper, so start must be called
        // on a thread that has one.
        if (handler == null) {
            notifyStart();
            startTime = System.currentTimeMillis();
            handler = new Handler();
            handler.post(new FrameRunnable());
        }
    }

    protected void notifyStart() {
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
                listener.onAnimationStart(this);
            }
        }
    }

    protected void notifyUpdate() {
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
                listener.onAnimationUpdate(this);
            }
        }
    }

    protected void notifyEnd() {
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
                listener.onAnimationEnd(this);
            }
        }
    }


    class FrameRunnable implements Runnable {

        public FrameRunnable() {

        }

        @Override
        public void run() {
            Handler handler = ProgressAnimator.this.handler;

            if (handler != null) {
                long elapsed = System.currentTimeMillis() - startTime;
                // Past duration, the value is set to endValue and reported before the end.
                if (elapsed > duration) {
                    ProgressAnimator.this.handler = null;
                    currentValue = endValue;
                    notifyUpdate();
                    notifyEnd();
                } else {
                    // Linear: for 0 to 100 over 500 ms, 125 ms elapsed gives 0 + 100 * 0.25 = 25.
                    // With duration 0 the fraction is taken as 1, avoiding division by zero.
                    currentValue = startValue + (endValue - startValue) *
                            (duration > 0 ? elapsed /
                                    (float) duration : 1f);
                    notifyUpdate();

                    handler.postDelayed(this, 1);
                }
            }

        }
    }
}
