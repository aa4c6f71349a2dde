/*
 * Keeps the TV provider's channels in line with the subscription list from ChannelManager, as a
 * JobScheduler job. onStartJob starts a SyncChannelTask, whose background step walks each
 * subscription and adds, updates or removes its channel through ChannelHelper. The task then
 * reports the job finished from onPostExecute on the main thread. The running task is kept in
 * syncTask so that onStopJob can cancel it.
 */
package com.tencent.qqlivetv.android.recommendation.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.android.recommendation.model.Subscription;

import java.util.List;
import java.util.concurrent.Executor;

@TargetApi(26)
@SuppressLint("StaticFieldLeak")
public class SyncChannelJobService extends JobService
{
    private SyncChannelTask syncTask;
    private Executor executor;

    @Override
    public boolean onStartJob(final JobParameters params)
    {
        TVCommonLog.i("AndroidTV_Recommend_SyncChannelJobService", "onStartJob(): Scheduling syncing for channels");

        // The anonymous subclass closes over params, so the main-thread completion calls
        // jobFinished for exactly this job.
        syncTask = new SyncChannelTask()
        {
            @Override
            protected void onPostExecute(Boolean result)
            {
                finishJob(result);
            }

            protected void finishJob(boolean needReschedule)
            {
                super.onPostExecute(needReschedule);
                try
                {
                    // doInBackground always returns true, so false is passed here and a completed
                    // job is not rescheduled. An exception from jobFinished is only logged.
                    jobFinished(params, !needReschedule);
                }catch (Exception e)
                {
                    TVCommonLog.e("AndroidTV_Recommend_SyncChannelJobService", "jobFinished exception:" + e.getMessage());
                }
            }
        };

        // Without an executor, execute() runs the task on AsyncTask's default serial executor.
        if (executor == null)
        {
            syncTask.execute();
        }
        else
        {
            syncTask.executeOnExecutor(executor);
        }
        // Returning true tells the scheduler that the work goes on in the background, and the job
        // stays active until jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params)
    {
        if (syncTask != null)
        {
            // cancel(true) interrupts the worker. A cancelled AsyncTask gets onCancelled instead
            // of onPostExecute, so jobFinished is not called for it.
            syncTask.cancel(true);
        }
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    class SyncChannelTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void[] voids)
        {
            Context context = ApplicationConfig.getAppContext();
            syncAllChannels(context);
            return true;
        }
    }

    private void syncAllChannels(Context context)
    {
        List<Subscription> subscriptions = ChannelManager.getInstance().getSubscriptions(context);
        for(Subscription subscription : subscriptions)
        {
            syncSubscription(context, subscription);
        }

        TVCommonLog.i("AndroidTV_Recommend_SyncChannelJobService", "Sync Channel finished");
    }

    private void syncSubscription(Context context, Subscription subscription)
    {
        // A state other than ADD, UPDATE or REMOVE matches no case and changes nothing.
        switch (subscription.state)
        {
            case ADD:
                long channelId = ChannelHelper.addChannel(context, subscription);
                // -1 means the channel could not be created
                if (channelId != -1L)
                {
                    // The new id is stored on the subscription; this is the field that REMOVE
                    // hands to removeChannel.
                    subscription.channelId = channelId;
                    // Asks the system to show the newly created channel to the user.
                    TvContractCompat.requestChannelBrowsable(context, channelId);
                }
                break;
            case UPDATE:
                ChannelHelper.updateChannel(context, subscription);
                break;
            case REMOVE:
                ChannelHelper.removeChannel(context, subscription.channelId);
                break;
        }
    }
}
