// Stand-in for Firebase JobDispatcher's JobParameters (the dispatcher, Google Play's scheduler, is a
// host and not served): the job's extras, and the dispatcher's ear for jobFinished.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    public interface FinishListener {
        void onJobFinished(JobParameters job, boolean needsReschedule);
    }

    private final Bundle extras;
    private final FinishListener finishListener;

    public JobParameters(Bundle extras, FinishListener finishListener) {
        this.extras = extras;
        this.finishListener = finishListener;
    }

    public Bundle getExtras() {
        return extras;
    }

    void finished(boolean needsReschedule) {
        if (finishListener != null) {
            finishListener.onJobFinished(this, needsReschedule);
        }
    }
}
