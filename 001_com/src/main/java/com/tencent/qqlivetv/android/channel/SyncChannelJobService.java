/*
 * Runs the channel sync as a JobService. onStartJob starts an AsyncTask whose background step gets
 * the compared channel list from ChannelManager, applies each change to the TV provider, saves the
 * result and schedules a program sync for each remaining channel. When the task finishes on the
 * main thread, it reports to the scheduler with jobFinished.
 */
package com.tencent.qqlivetv.android.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.android.channel.model.MetaState;
import com.tencent.qqlivetv.android.channel.model.Subscription;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
@SuppressLint("StaticFieldLeak")
public class SyncChannelJobService extends JobService {
    private static final String TAG = "[AndroidTV][Recommend]SyncChannelJobService";
    private SyncChannelTask mSyncChannelTask;

    public SyncChannelJobService() {
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        TVCommonLog.i(TAG, "onStartJob(): Scheduling syncing for channels");
        mSyncChannelTask = new SyncChannelTask() {
            @Override
            protected void onPostExecute(Boolean result) {
                finishJob(result);
            }

            protected void finishJob(Boolean result) {
                super.onPostExecute(result);
                // doInBackground returns true, so this passes false and the scheduler does not
                // reschedule.
                jobFinished(params, !result);
            }
        };
        mSyncChannelTask.execute();
        // True tells the scheduler that work continues on the task until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mSyncChannelTask != null) {
            mSyncChannelTask.cancel(true);
        }
        // Cancels the running task and asks the scheduler to retry the job later.
        return true;
    }

    private void syncChannel(Context context) {
        // Compare the subscriptions saved to shared preference with the subscriptions
        // to decide update, add, remove, and no-op
        List<Subscription> subscriptions =
             ChannelManager.getInstance().getRefreshSubscriptions(context);
        HashMap<String, Long> channelMap = TvChannelUtil
                .getPublishedChannelMap(context);
        for (Iterator<Subscription> subscriptionIterator = subscriptions.iterator();
            subscriptionIterator.hasNext(); ) {
            Subscription subscription = subscriptionIterator.next();

            // NORMAL entries pass through unchanged and stay in the list. ADD entries get a new
            // provider row; if creation returns -1 they are dropped so no unusable id is saved,
            // otherwise the id is stored and the system is asked to make the channel browsable.
            // REMOVE entries are deleted from the provider and dropped.
            if (subscription.getState() == MetaState.UPDATE) {
                TvChannelUtil.updateChannel(context, subscription);
            } else if (subscription.getState() == MetaState.ADD){
                long channelId = TvChannelUtil.createChannel(context, subscription, channelMap);
                if (channelId == -1) {
                    subscriptionIterator.remove();
                } else {
                    subscription.setChannelId(channelId);
                    TvContractCompat.requestChannelBrowsable(context, channelId);
                }
            } else if (subscription.getState() == MetaState.REMOVE) {
                Uri deleteUri = TvContractCompat.buildChannelUri(subscription.getChannelId());
                context.getContentResolver().delete(deleteUri, null, null);
                subscriptionIterator.remove();
            }
        }

        // mark commit
        ChannelManager.getInstance().saveSubscriptions(context, subscriptions);

        // update programs of channel
        for (Subscription subscription : subscriptions) {
            // Runs after the save so that new channel ids are already stored, because the program
            // job only syncs channels that findSubscriptionByChannelId can find.
            TvChannelUtil.scheduleSyncingProgramsForChannel(context, subscription.getChannelId());
        }

        TVCommonLog.i(TAG, "Sync Channel finished");
    }

    class SyncChannelTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            syncChannel(getApplicationContext());
            return true;
        }
    }
}
