package com.liulishuo.filedownloader.services;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;

/** The job scheduler as Robolectric has it, also keeping the work enqueued for a job, to hand to the service as the system would. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    static final ArrayDeque<Intent> work = new ArrayDeque<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(item.getIntent());
        return super.enqueue(job, item);
    }

    /** Hands each work item enqueued so far to CoreService, as the system runs the job. */
    public static void runQueuedWork() {
        for (Intent intent; (intent = work.poll()) != null; ) {
            Robolectric.setupService(CoreService.class).onHandleWork(intent);
        }
    }
}
