// Stand-in for Firebase JobDispatcher's JobService (not served): a Service whose jobs the dispatcher
// (a host, here the example or a test) starts with onStartJob; jobFinished reports back to it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        job.finished(needsReschedule);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
