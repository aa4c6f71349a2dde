/*
 * Syncs the recommended programs of one channel, whose id comes from the job extras, as a
 * JobScheduler job. onStartJob hands the id to a SyncProgramsTask, and its background step
 * dispatches on it. A positive id goes to syncChannelPrograms and id 0 goes to
 * syncWatchNextPrograms. Each fetches RecommendVideo entries from ChannelManager and applies their
 * ADD, UPDATE or REMOVE state through ChannelHelper. On completion the task clears syncTask and
 * calls jobFinished on the main thread. onStopJob uses syncTask to cancel a task that is still
 * running.
 */
package com.tencent.qqlivetv.android.recommendation.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;

import androidx.tvprovider.media.tv.Channel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.android.recommendation.model.RecommendVideo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@TargetApi(26)
@SuppressLint("StaticFieldLeak")
public class SyncProgramsJobService extends JobService
{
    /**
     * Set in onStartJob and reset to null when the task completes, so onStopJob cancels only a
     * task that has not yet finished.
     */
    SyncProgramsTask syncTask;
    private Executor executor;

    @Override
    public boolean onStartJob(final JobParameters params)
    {
        final long channelId = getChannelId(params);
        // -1 means there were no params or no id in the extras. Returning false tells JobScheduler
        // that no work remains, so jobFinished is not needed.
        if (channelId == -1L)
        {
            return false;
        }

        TVCommonLog.i("AndroidTV_Recommend_SyncProgramsJobService", "onStartJob(): Scheduling syncing for programs for channel " + channelId);
        syncTask = new SyncProgramsTask()
        {
            @Override
            protected void onPostExecute(Boolean result)
            {
                finishJob(result);
            }

            protected void finishJob(boolean needReschedule)
            {
                super.onPostExecute(needReschedule);
                // Cleared before jobFinished, so a later onStopJob finds no task to cancel.
                syncTask = null;
                try
                {
                    // doInBackground always returns true, so false is passed and the finished job
                    // is not rescheduled.
                    jobFinished(params, !needReschedule);
                }catch (Exception e)
                {
                    TVCommonLog.e("AndroidTV_Recommend_SyncProgramsJobService", "jobFinished exception:" + e.getMessage());
                }
            }
        };

        if (executor == null)
        {
            // The boxed id becomes the single varargs element that doInBackground receives as ids.
            syncTask.execute(Long.valueOf(channelId));
        }
        else
        {
            syncTask.executeOnExecutor(executor, Long.valueOf(channelId));
        }

        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params)
    {
        if (syncTask != null)
        {
            // A cancelled task gets onCancelled rather than onPostExecute, so finishJob does not
            // run for it.
            syncTask.cancel(true);
        }

        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    private long getChannelId(final JobParameters params)
    {
        if (params == null)
        {
            return -1L;
        }

        // The key is the TV framework's channel-id extra. A missing extra yields the -1 default
        // that onStartJob rejects.
        return params.getExtras().getLong("android.media.tv.extra.CHANNEL_ID", -1L);
    }

    private void syncChannelPrograms(Context context, long channelId)
    {
        TVCommonLog.i("AndroidTV_Recommend_SyncProgramsJobService", "Sync programs for channel: " + channelId);

        // The channel is looked up in the provider first. A null result means the channel does not
        // exist, and nothing is synced.
        Channel channel = ChannelHelper.getChannel(context, channelId);
        if (channel != null)
        {
            // A channel that is not browsable has all of its programs removed instead of filled.
            if (channel.isBrowsable())
            {
                List<RecommendVideo> videoList = ChannelManager.getInstance().getRecommendVideos(context, channelId);
                applyProgramChanges(context, channelId, videoList);
            } else
            {
                TVCommonLog.e("AndroidTV_Recommend_SyncProgramsJobService", "channel is not browsable, remove all videos");
                ChannelHelper.removeAllPrograms(context, channelId);
            }

        } else
        {
            TVCommonLog.e("AndroidTV_Recommend_SyncProgramsJobService", "channel " + channelId + " is not exists");
            // This early return also skips the "finished" log below.
            return;
        }

        TVCommonLog.i("AndroidTV_Recommend_SyncProgramsJobService", "Sync programs finished");
    }

    private void applyProgramChanges(Context context, long channelId, List<RecommendVideo> videoList)
    {
        // A null list means there is nothing to apply. Otherwise each video's state is applied in
        // list order.
        if (context == null || videoList == null)
        {
            return;
        }

        for (RecommendVideo video : videoList)
        {
            // add and update also take channelId, but removeProgram gets only the video. A state
            // that matches no case is skipped.
            switch (video.state)
            {
                case ADD:
                    TVCommonLog.w("AndroidTV_Recommend_SyncProgramsJobService", "### add program:" + video);
                    ChannelHelper.addProgram(context, channelId, video);
                    break;
                case UPDATE:
                    TVCommonLog.w("AndroidTV_Recommend_SyncProgramsJobService", "### update program:" + video);
                    ChannelHelper.updateProgram(context, channelId, video);
                    break;
                case REMOVE:
                    TVCommonLog.e("AndroidTV_Recommend_SyncProgramsJobService", "### remove program:" + video);
                    ChannelHelper.removeProgram(context, video);
                    break;
            }
        }
    }

    private void syncWatchNextPrograms(Context context)
    {
        TVCommonLog.i("AndroidTV_Recommend_SyncProgramsJobService", "Sync programs for watch next");

        // channel id 0 stands for the watch next row
        List<RecommendVideo> videoList = ChannelManager.getInstance().getRecommendVideos(context, 0L);
        // Applies the list with ChannelHelper's watch-next calls rather than its channel program
        // calls.
        applyWatchNextChanges(context, videoList);

        TVCommonLog.i("AndroidTV_Recommend_SyncProgramsJobService", "Sync programs finished");
    }

    private void applyWatchNextChanges(Context context, List<RecommendVideo> videoList)
    {
        // Same null guard as applyProgramChanges. Entries are applied in list order, and a state
        // that matches no case is skipped.
        if (context == null || videoList == null)
        {
            return;
        }

        for (RecommendVideo video : videoList)
        {
            switch (video.state)
            {
                case ADD:
                    TVCommonLog.w("AndroidTV_Recommend_SyncProgramsJobService", "### add watch next program:" + video);
                    ChannelHelper.addWatchNextProgram(context, video);
                    break;
                case UPDATE:
                    TVCommonLog.w("AndroidTV_Recommend_SyncProgramsJobService", "### update watch next program:" + video);
                    ChannelHelper.updateWatchNextProgram(context, video);
                    break;
                case REMOVE:
                    TVCommonLog.e("AndroidTV_Recommend_SyncProgramsJobService", "### remove watch next program:" + video);
                    ChannelHelper.removeWatchNextProgram(context, video);
                    break;
            }
        }
    }

    class SyncProgramsTask extends AsyncTask<Long, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Long[] ids)
        {
            // onStartJob passes exactly one id, so this loop runs once per job.
            List<Long> channelList = Arrays.asList(ids);
            Context context = ApplicationConfig.getAppContext();
            for (long channelId : channelList)
            {
                // Example: id 42 syncs that channel's programs and id 0 syncs the watch-next row.
                // A negative id other than -1, such as -5, passes onStartJob but does nothing
                // here.
                if (channelId > 0)
                {
                    syncChannelPrograms(context, channelId);
                }
                else if (channelId == 0L)
                {
                    syncWatchNextPrograms(context);
                }
            }

            return true;
        }

    }
}
