package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

/**
 * An {@code AsyncTask} that shows the view only after a certain delay and only if the
 * task hasn't yet been finished by then.
 */
public abstract class DelayedProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = DelayedProgressTask.class.getName();

    private final View view;
    private long delayMillis = 500;
    private boolean hidden = false;

    public DelayedProgressTask(Context context, View view) {
        this.view = view;
    }

    @Override
    protected void onPreExecute() {
        new Handler().postDelayed(new ShowViewRunnable(), getDelayMillis());
    }

    @Override
    public void onPostExecute(Result result) {
        hide();
    }

    @Override
    protected void onCancelled() {
        hide();

        super.onCancelled();
    }

    private void hide() {
        hidden = true;
        view.setVisibility(View.GONE);
    }

    class ShowViewRunnable implements Runnable {
        @Override
        public void run() {
            // only shows view if task has not finished yet
            if (!hidden) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
