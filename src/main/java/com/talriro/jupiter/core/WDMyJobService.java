/*
 * Runs a JobScheduler job that starts WDService when it is not running. StartJob schedules job id
 * 10 about a minute out. Below API 24 the job is periodic; from 24 on it runs once and onStartJob
 * schedules the next run itself.
 */
package com.talriro.jupiter.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.talriro.jupiter.utils.Utils;

@TargetApi(21)
public class WDMyJobService extends JobService {

    private static final String TAG = "MyJobService";

    public WDMyJobService() {
    }

    public static void StartJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With a fixed id, each call replaces the job already scheduled under 10 instead of adding
        // another. setPersisted keeps the job across reboots, which needs the
        // RECEIVE_BOOT_COMPLETED permission.
        JobInfo.Builder builder = new JobInfo.Builder(10,
                new ComponentName(context.getPackageName(), WDMyJobService.class.getName()))
                .setPersisted(true);
        if (android.os.Build.VERSION.SDK_INT < 24) {
            builder.setPeriodic(60000);
        } else {
            builder.setMinimumLatency(60000);
        }
        js.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "开启job");
        // 24及以上不支持短周期任务，每次执行后重新调度
        if (android.os.Build.VERSION.SDK_INT >= 24) StartJob(this);
        boolean isLocalRun = Utils.isRunningService(WDMyJobService.this, WDService.class.getName());
        Log.d(TAG, "isLocalRun:" + isLocalRun);
        Log.d(TAG, "WDService:" + WDService.class.getName());

        if (!isLocalRun) {
            try {

                Intent intent = new Intent(WDMyJobService.this, WDService.class);
                // startService can throw, for example under background start limits on newer
                // Android versions. The exception is dropped and the next scheduled run tries
                // again.
                startService(intent);
                Log.d(TAG, "开启WDService:");
            } catch (Exception ex) {
                // 启动失败时忽略
            }
        }
        // Returning false tells the system that no work continues after return, so the job
        // finishes at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
