package si;

import android.os.Handler;
import android.os.Looper;

public class TaskHelper {
    public interface Task {
        /** Runs on a background thread. */
        void execute() throws Exception;

        /** Runs on the main thread with what execute threw, or null. */
        void callback(Exception e);
    }

    /**
     * Runs task.execute on a background thread after delay ms, then task.callback on the main
     * thread callbackDelay ms after execute returns.
     */
    public static void exec(final Task task, long delay, final long callbackDelay) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Exception error = null;
                        try {
                            task.execute();
                        } catch (Exception e) {
                            error = e;
                        }
                        final Exception result = error;
                        main.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                task.callback(result);
                            }
                        }, callbackDelay);
                    }
                }).start();
            }
        }, delay);
    }
}
