/*
 * Handles voice commands whose _command extra is 0_episode by mapping the _action extra to an
 * episode switch within the current video collection, and returns the spoken reply in a
 * ProtocolResult. handleProtocol stores the player and session. Each get*Message helper then calls
 * an open* method, which computes a zero-based index and ends either in playEpisode or in
 * openIndex. playEpisode sets the collection's current item and reopens the player; openIndex,
 * given a vid, asks the player to open that item. A reason placed in error[0] becomes the reply;
 * otherwise a generic failure string is used. Other commands return null so the dispatcher tries
 * the next handler.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import app.keys.EventBus2;

import app.resources.StringResources;

import ad2.TVMediaPlayerUtils;

import config2.AppConfig;

import app.player2.MediaPlayerManager;

import app.player.base.VideoSeries;

public class EpisodeHandler extends BaseActionHandler {
    /**
     * The one-element array is an out-parameter: a non-empty error[0] written by the open path is
     * spoken in preference to the generic failure string.
     */
    private String getNextMessage() {
        String error[] = new String[1];
        boolean success = openNext(error);
        return success ? StringResources.getStringSafe(context,
                R.string.voice_episode_next_ok) : !TextUtils.isEmpty(error[0]) ? error[0]
                : StringResources.getStringSafe(context,
                        R.string.voice_episode_open_failed);
    }

    /**
     * Moves two episodes ahead. On failure it falls back to the index-failed string rather than
     * the open-failed one.
     */
    private String getNextNextMessage() {
        String error[] = new String[1];
        boolean success = openNextNext(error);
        return success ? StringResources.getStringSafe(context,
                R.string.voice_episode_next_two_ok) : !TextUtils.isEmpty(error[0]) ? error[0]
                : StringResources.getStringSafe(context,
                        R.string.voice_episode_index_failed);
    }

    private String getPrevMessage() {
        String error[] = new String[1];
        boolean success = openPrev(error);
        return success ? StringResources.getStringSafe(context,
                R.string.voice_episode_prev_ok) : !TextUtils.isEmpty(error[0]) ? error[0]
                : StringResources.getStringSafe(context,
                        R.string.voice_episode_prev_failed);
    }

    private String getIndexMessage(Intent intent) {
        String error[] = new String[1];
        boolean success = false;
        int index = 0;
        // When the config version is 1, the index arrives as an int, and a negative value counts
        // from the end. Other versions parse a string extra, and a missing or unparsable value
        // leaves the index at 0.
        if (AppConfig.getVersion() == 1) {
            index = intent.getIntExtra("index", 0);
            if (index < 0) {
                index = Math.abs(index);
                // Example with 10 items: index -2 becomes 2, openFromEnd gives 10 - 2 = 8, and the
                // ninth item opens. The reply then says 2. The vid is not used on this path.
                success = openFromEnd(index, null, error);
                return success ? StringResources.getFormattedStringSafe(
                        context, R.string.voice_episode_from_end_ok, index)
                        : !TextUtils.isEmpty(error[0]) ? error[0]
                                : StringResources.getStringSafe(
                                        context,
                                        R.string.voice_episode_index_failed);
            }
        } else {
            String strIndex = intent.getStringExtra("index");
            if (!TextUtils.isEmpty(strIndex)) {
                try {
                    index = Integer.parseInt(strIndex);
                } catch (Exception e) {
                    TVCommonLog.e("VoiceEpisodeHandler", "execute error: "
                            + strIndex);
                }
            }
        }

        // Converts the spoken one-based number to zero-based. For example, "3" becomes 2 and the
        // reply says 3, while 0 stays 0, opens the first item and the reply says 1.
        index = (index > 0) ? index - 1 : index;
        String vid = intent.getStringExtra("vid");
        success = openIndex(index, vid, error);
        return success ? StringResources.getFormattedStringSafe(context,
                R.string.voice_episode_index_ok, index + 1) : !TextUtils.isEmpty(error[0]) ? error[0]
                : StringResources.getStringSafe(context,
                        R.string.voice_episode_index_failed);
    }

    /**
     * END always targets the last item through openTheEnd, passing the vid from the intent.
     */
    private String getEndMessage(String vid) {
        String error[] = new String[1];
        boolean success = openTheEnd(vid, error);
        return success ? StringResources.getStringSafe(context,
                R.string.voice_episode_end_ok) : !TextUtils.isEmpty(error[0]) ? error[0]
                : StringResources.getStringSafe(context,
                        R.string.voice_episode_open_failed);
    }

    /**
     * Unlike INDEX, the value is not negated and is passed straight on as a count from the end.
     * For example, 1 gives the last item, while 0 (including after a parse failure) gives size,
     * which fails the range check.
     */
    private String getEndIndexMessage(Intent intent) {
        int index = 0;
        String error[] = new String[1];
        boolean success = false;
        if (AppConfig.getVersion() == 1) {
            index = intent.getIntExtra("index", 0);
        } else {
            String strIndex = intent.getStringExtra("index");
            if (!TextUtils.isEmpty(strIndex)) {
                try {
                    index = Integer.parseInt(strIndex);
                } catch (Exception e) {
                    TVCommonLog.e("VoiceEpisodeHandler", "execute error: "
                            + strIndex);
                }
            }
        }

        success = openFromEnd(index, intent.getStringExtra("vid"), error);
        return success ? StringResources.getFormattedStringSafe(context,
                R.string.voice_episode_from_end_ok, index) : !TextUtils.isEmpty(error[0]) ? error[0]
                : StringResources.getStringSafe(context,
                        R.string.voice_episode_index_failed);
    }

    private boolean isEpisodeCommand(String command) {
        return TextUtils.equals("0_episode",
                command);
    }

    /**
     * Converts a count from the end into size - index, not size - index - 1. For example, with 10
     * items, 1 gives 9 (the last item) and 10 gives 0 (the first). An empty or missing collection
     * returns false with no error text.
     */
    private boolean openFromEnd(int index, String vid, String[] error) {
        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;

        index = player.getVideoInfo().getCollection().items.size() - index;
        return openIndex(index, vid, error);
    }

    private boolean openNext(String[] error) {
        TVCommonLog.i("VoiceEpisodeHandler", "openNext");
        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;

        VideoSeries holder = player.getVideoInfo().getCollection();
        Video currentVideo = player.getVideoInfo().getCollection().getCurrentItem();

        // When the current item is not in the list, indexOf gives -1, so NEXT opens index 0 and
        // PREV fails the range check.
        int index = holder.items.indexOf(currentVideo);
        return playEpisode(index + 1, error);
    }

    private boolean openNextNext(String[] error) {
        TVCommonLog.i("VoiceEpisodeHandler", "openNextNext");
        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;

        VideoSeries holder = player.getVideoInfo().getCollection();
        Video currentVideo = player.getVideoInfo().getCollection().getCurrentItem();

        int index = holder.items.indexOf(currentVideo);
        // With 10 items and the current item at index 8, the target is 10, which is out of range,
        // so the index-failed reply is used.
        return playEpisode(index + 2, error);
    }

    private boolean openPrev(String[] error) {
        TVCommonLog.i("VoiceEpisodeHandler", "openPrev");
        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;

        VideoSeries holder = player.getVideoInfo().getCollection();
        Video currentVideo = player.getVideoInfo().getCollection().getCurrentItem();

        int index = holder.items.indexOf(currentVideo);
        // At the first item the target is -1, which playEpisode rejects, so the prev-failed reply
        // is spoken.
        return playEpisode(index - 1, error);
    }

    /**
     * Without a vid it delegates to playEpisode, which also checks playability. With a vid it only
     * range-checks and then hands the index and vid to openNextVideoAt, leaving the current item
     * unchanged here.
     */
    private boolean openIndex(int index, String vid, String[] error) {
        if (TextUtils.isEmpty(vid))
            return playEpisode(index, error);

        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;

        if (index < 0 || index >= player.getVideoInfo()
                .getCollection().items.size()) return false;
        // The episode_switch event is posted before the start position reset and the open call,
        // and it is posted even if the open then fails.
        TVMediaPlayerUtils.postEventWithArgs(session,
                "episode_switch");
        // Resets the start position so the new episode plays from the beginning rather than from
        // an inherited position.
        player.getVideoInfo().setStartPosition(0L);
        return player.openNextVideoAt(index, vid, error);
    }

    private boolean playEpisode(int index, String[] error) {
        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;
        if (index < 0 || index >= player.getVideoInfo()
                .getCollection().items.size()) return false;
        // The current item is changed before the playability check, so when the check fails the
        // collection still points at the rejected item.
        player.getVideoInfo().setStartPosition(0L);
        player.getVideoInfo().getCollection().setCurrentVideo(player.getVideoInfo()
                .getCollection().items.get(index));
        Video video = player.getVideoInfo().getCollection().getCurrentItem();
        // An item is refused only when status is nonzero and playable is false. An item with
        // status 0 passes whatever playable holds.
        if (video.status != 0 && !video.playable) {
            error[0] = context.getString(R.string.play_video_error_state);
            return false;
        }
        // Posted only after the range and playability checks pass, and before the player is
        // reopened.
        TVMediaPlayerUtils.postEventWithArgs(session,
                "episode_switch");
        // Reopens with the whole video info, whose collection now names the chosen item as
        // current.
        return player.openMediaPlayer(player.getVideoInfo(), null, error);
    }

    private boolean openTheEnd(String vid, String[] error) {
        TVCommonLog.i("VoiceEpisodeHandler", "openTheEnd");
        if (player == null || player.getVideoInfo() == null
                || player.getVideoInfo().getCollection() == null
                || player.getVideoInfo()
                        .getCollection().items == null
                || player.getVideoInfo()
                        .getCollection().items.isEmpty()) return false;

        // The zero-based index of the last item; with the vid empty this becomes a playEpisode
        // call.
        int index = player.getVideoInfo()
                .getCollection().items.size() - 1;
        return openIndex(index, vid, error);
    }



    /**
     * The context is used only to look up reply and error strings.
     */
    public EpisodeHandler(Context context) {
        this.context = context;
    }

    @Override
    public String getTag() {
        return "VoiceEpisode";
    }

    @Override
    public void onRegistered() {
        // doNothing
    }

    @Override
    public void onUnregistered() {
        // doNothing
    }

    @Override
    public ProtocolResult handleProtocol(Intent protocol, MediaPlayerManager player, EventBus2 session, int sessionInfo) {
        // Stored on every call so that the helper methods read the player and session of the
        // current command.
        this.player = player;
        this.session = session;

        String action = protocol.getStringExtra("_action");
        String command = protocol.getStringExtra("_command");
        // Returning null lets the dispatcher offer the command to the next handler.
        if (!isEpisodeCommand(command)) return null;

        ProtocolResult result = new ProtocolResult();
        // Actions are matched exactly. An unknown action with an episode command still returns a
        // result, with the unsupported reply, so no later handler sees it.
        if (TextUtils.equals("NEXT", action)) {
            result.speech = getNextMessage();
        } else if (TextUtils.equals("PREV", action)) {
            result.speech = getPrevMessage();
        } else if (TextUtils.equals("NEXT_TWO", action)) {
            result.speech = getNextNextMessage();
        }else if (TextUtils.equals("END", action)) {
            result.speech = getEndMessage(protocol.getStringExtra("vid"));
        } else if (TextUtils.equals("END_INDEX", action)) {
            result.speech = getEndIndexMessage(protocol);
        } else if (TextUtils.equals("INDEX", action)) {
            result.speech = getIndexMessage(protocol);
        } else {
            result.speech = StringResources.getStringSafe(context,R.string.voice_episode_unsupported);
        }

        return result;
    }
}
