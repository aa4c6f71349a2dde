/*
 * Runs the program sync for one channel as a JobService. onStartJob reads the channel id from the
 * job extras and starts an AsyncTask. For a channel that is still saved, the task clears its
 * programs if the provider marks the channel not browsable, gets the compared movie list from
 * ChannelManager, applies each change with TvChannelUtil and saves what remains.
 */
package com.tencent.qqlivetv.android.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.android.channel.model.MetaState;
import com.tencent.qqlivetv.android.channel.model.Movie;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
@SuppressLint("StaticFieldLeak")
public class SyncProgramsJobService extends JobService {
    private static final String TAG = "[AndroidTV][Recommend]SyncProgramsJobService";
    SyncProgramsTask mSyncProgramsTask;

    @Override
    public boolean onStartJob(final JobParameters params) {
        long channelId = getChannelId(params);
        boolean scheduleSyncForChannel = false;
        // Without a channel id in the extras no task starts, and returning false tells the
        // scheduler the job is already done.
        if (channelId != -1) {
            scheduleSyncForChannel = true;
            TVCommonLog.i(TAG, "onStartJob(): Scheduling syncing for programs for channel " + channelId);
            mSyncProgramsTask = new SyncProgramsTask(getApplicationContext()) {
                @Override
                protected void onPostExecute(Boolean result) {
                    finishJob(result);
                }

                protected void finishJob(Boolean result) {
                    super.onPostExecute(result);
                    // Cleared so that a later onStopJob does not cancel a finished task.
                    mSyncProgramsTask = null;
                    // The task always returns true, so this passes false and the job is not
                    // rescheduled.
                    jobFinished(params, !result);
                }
            };
            mSyncProgramsTask.execute(channelId);
        }
        return scheduleSyncForChannel;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mSyncProgramsTask != null) {
            mSyncProgramsTask.cancel(true);
        }
        // Cancels any running task and asks the scheduler to retry later.
        return true;
    }

    private long getChannelId(JobParameters params) {
        return params.getExtras().getLong(TvContractCompat.EXTRA_CHANNEL_ID, -1);
    }

    private void syncPrograms(Context context, long channelId) {
        TVCommonLog.i(TAG, "Sync programs for channel: " + channelId);

        // determine channel browsable
        try (Cursor cursor =
                 getContentResolver()
                         .query(TvContractCompat.buildChannelUri(channelId), null, null, null, null)) {
            // A missing channel row leaves the saved movies as they are; only an existing,
            // non-browsable channel triggers removeMovies, which deletes its programs and saves an
            // empty list before the comparison below runs.
            if (cursor != null && cursor.moveToNext()) {
                final Channel channel = Channel.fromCursor(cursor);
                if (!channel.isBrowsable()) {
                    TVCommonLog.e(TAG, "channel is not browsable, remove all movies");
                    ChannelManager.getInstance().removeMovies(context, channelId);
                }
            }
        }

        // update movies of channel
        List<Movie> movies = ChannelManager.getInstance().getRefreshMovies(context, channelId);
        HashMap<String, Long> publisedProgramsMap = TvChannelUtil.getPublishedProgramMap(context, channelId);
        for (Iterator<Movie> movieIterator = movies.iterator(); movieIterator.hasNext(); ) {
            Movie movie = movieIterator.next();

            // NORMAL and UPDATE entries stay in the list; REMOVE entries are deleted from the
            // provider, and ADD entries whose creation returns -1 are dropped, so only the rest
            // are saved below.
            if (movie.getState() == MetaState.REMOVE) {
                TvChannelUtil.deleteProgram(context, movie);
                movieIterator.remove();
            } else if (movie.getState() == MetaState.UPDATE) {
                TvChannelUtil.updateProgram(context, channelId, movie);
            } else if (movie.getState() == MetaState.ADD) {
                long programId = TvChannelUtil.createProgram(context, channelId, movie, publisedProgramsMap);
                if (programId == -1) {
                    movieIterator.remove();
                }
            }
        }

        // mark commit
        ChannelManager.getInstance().saveMovies(context, channelId, movies);
        TVCommonLog.i(TAG, "Sync programs finished");
    }

    class SyncProgramsTask extends AsyncTask<Long, Void, Boolean> {
        private final Context mContext;

        SyncProgramsTask(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Long... channelIds) {
            List<Long> arrayList = Arrays.asList(channelIds);
            if (!arrayList.isEmpty()) {
                for (long channelId : arrayList) {
                    // Channels no longer in the saved subscriptions are skipped, for example one
                    // that the channel sync removed after this job was scheduled.
                    if (ChannelManager.getInstance().findSubscriptionByChannelId(mContext, channelId) != null) {
                        syncPrograms(getApplicationContext(), channelId);
                    }
                }
            }
            return true;
        }
    }
}
