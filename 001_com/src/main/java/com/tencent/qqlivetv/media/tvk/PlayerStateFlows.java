/*
 * Assembles, from nested EventNode builders, the state machine that tracks a media player: which
 * state it is in and which handler is registered for each state reached by a MediaCall event.
 * createMachine is the entry point. It nests the init, preload, foreground, idle, hierarchy, mute
 * and reset-pause-view flows under one PARALLEL owner. The idle flow nests the
 * pending/caching/player flow, whose PLAYER_RUNNING state holds twenty-three sub-flows for video,
 * ads, seek, buffering and settings. Each flow pairs owner states with bind(event, target)
 * transitions and registers a handler by class or as an instance. Several calls, such as
 * PreparedCall and StartCall, are bound in many sibling flows, so a change to one binding should
 * be checked against the others.
 */
package com.tencent.qqlivetv.media.tvk;

import app.dispatch.EventNode;
import app.player.base.BasePlayerData;
import app.player.data.PlayerVideoModel;
import app.player2.PlayerDebugUtils;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;

// Builds the hierarchical state machine that drives the media player.
public class PlayerStateFlows {
    /**
     * Delegate flow for ResetPauseView: the call moves RESET_PAUSE_VIEW_INIT to RESET_PAUSE_VIEW,
     * and later calls target that same state through the self-binding in buildDelegateFlow. It is
     * the only delegate flow here whose handler extends MainThreadStateHandler rather than
     * BaseStateHandler.
     */
    private static EventNode.Builder buildResetPauseViewFlow() {
        return buildDelegateFlow(PrivateState.RESET_PAUSE_VIEW_INIT, PrivateState.RESET_PAUSE_VIEW,
                MediaCall.ResetPauseView,
                new MainThreadStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);
                        // The base onEnter is called before resetPausedAdView, the same order the
                        // other delegate handlers in this class use before their own work.
                        context.getAdInfo().resetPausedAdView();
                    }
                });
    }

    /**
     * Two-state retry toggle: RetryStartCall moves RETRY_NONE to RETRYING, and RetryEndCall moves
     * it back. RetryEndCall is also bound in the seek, buffer and opening flows, where it ends
     * SEEKING, the two buffering states and PREPARING.
     */
    private static EventNode.Builder buildRetryFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.RETRY_NONE);

        // RETRYING is declared before RETRY_NONE, but the builder is seeded with RETRY_NONE. Both
        // owners register plain BaseStateHandler.
        builder.forOwner(MediaState.RETRYING)
                .bind(MediaCall.RetryEndCall, PrivateState.RETRY_NONE)
                .registerClass(BaseStateHandler.class);

        builder.forOwner(PrivateState.RETRY_NONE)
                .bind(MediaCall.RetryStartCall, MediaState.RETRYING)
                .registerClass(BaseStateHandler.class);
        return builder;
    }

    /**
     * Sits under RUNNING and switches among PENDING, CACHING and PLAYER. The three states form a
     * full triangle: each can be reached from both of the others, for example PENDING -> CacheCall
     * -> CACHING -> StartCall -> PLAYER -> PendingCall -> PENDING.
     */
    private static EventNode.Builder buildPendingCacheFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.PENDING);

        builder.forOwner(PrivateState.PENDING)
                .bind(MediaCall.CacheCall, MediaState.CACHING)
                .bind(MediaCall.StartCall, PrivateState.PLAYER)
                .registerClass(BaseStateHandler.class);

        // CACHING registers PlayerRestartHandler, while PENDING uses only BaseStateHandler.
        builder.forOwner(MediaState.CACHING)
                .bind(MediaCall.PendingCall, PrivateState.PENDING)
                .bind(MediaCall.StartCall, PrivateState.PLAYER)
                .registerClass(PlayerRestartHandler.class);

        // PLAYER owns a newly built player flow as its child and registers OpenHandler. IDLE's
        // OpenCall targets this same PLAYER state from outside RUNNING.
        builder.forOwnerWithChild(PrivateState.PLAYER, buildPlayerFlow())
                .bind(MediaCall.PendingCall, PrivateState.PENDING)
                .bind(MediaCall.CacheCall, MediaState.CACHING)
                .registerClass(OpenHandler.class);
        return builder;
    }

    /**
     * Seek tracking, package-private unlike most builders here. SEEKING may take repeated SeekCall
     * events. Besides SeekCompleteCall, the calls RetryEndCall, InnerSwitchDefnEndCall,
     * PlayerInnerStopCall and PreparedCall also end a seek in SEEK_COMPLETED.
     */
    static EventNode.Builder buildSeekFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.SEEK_NONE);
        builder.forOwner(PrivateState.SEEK_NONE)
                .bind(MediaCall.SeekCall, MediaState.SEEKING)
                .registerClass(BaseStateHandler.class);

        // Only SeekResetCall returns SEEK_COMPLETED to SEEK_NONE. A new SeekCall goes straight
        // back to SEEKING without passing through SEEK_NONE.
        builder.forOwner(MediaState.SEEK_COMPLETED)
                .bind(MediaCall.SeekResetCall, PrivateState.SEEK_NONE)
                .bind(MediaCall.SeekCall, MediaState.SEEKING)
                .registerClass(SeekResetHandler.class);

        // Example: SeekCall, SeekCall, PreparedCall gives SEEK_NONE -> SEEKING -> SEEKING ->
        // SEEK_COMPLETED, so a prepare that arrives mid-seek also ends the seek. SEEKING registers
        // PlaybackStallHandler.
        builder.forOwner(MediaState.SEEKING)
                .bind(MediaCall.SeekCall, MediaState.SEEKING)
                .bind(MediaCall.SeekCompleteCall, MediaState.SEEK_COMPLETED)
                .bind(MediaCall.RetryEndCall, MediaState.SEEK_COMPLETED)
                .bind(MediaCall.InnerSwitchDefnEndCall, MediaState.SEEK_COMPLETED)
                .bind(MediaCall.PlayerInnerStopCall, MediaState.SEEK_COMPLETED)
                .bind(MediaCall.PreparedCall, MediaState.SEEK_COMPLETED)
                .registerClass(PlaybackStallHandler.class);
        return builder;
    }

    /**
     * Delegate flow whose handler reads two int arguments, the head at index 0 and the tail at
     * index 1, and passes them to context.updateSkipSettings.
     */
    private static EventNode.Builder buildSkipSettingsFlow() {
        return buildDelegateFlow(PrivateState.SKIP_SETTINGS_INIT,
                PrivateState.SKIP_SETTINGS, MediaCall.UpdateSkipSettings, new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);

                        // Integer.MIN_VALUE is the fallback given to getIntArg. Because it is
                        // negative, a fallback value trips the same check below as a real negative
                        // value.
                        final int skipHead = PlayerDebugUtils.getIntArg(eventArgs, 0,
                                Integer.MIN_VALUE);
                        final int skipTail = PlayerDebugUtils.getIntArg(eventArgs, 1,
                                Integer.MIN_VALUE);
                        // When mustNot returns true for a negative head or tail, the handler
                        // returns without updating. Example: (90, 0) passes because zero is
                        // allowed, while (90, -1) stops here. A tail that falls back to MIN_VALUE
                        // also stops here.
                        if (DevAssertion.mustNot(skipHead < 0 || skipTail < 0)) {
                            return;
                        }

                        context.updateSkipSettings(skipHead, skipTail);
                    }
                });
    }

    /**
     * Delegate flow for SetSpeedRatioCall. Its handler reads no eventArgs itself and only calls
     * context.createParams after the base onEnter.
     */
    private static EventNode.Builder buildSpeedRatioFlow() {
        return buildDelegateFlow(PrivateState.SPEED_RATIO_INIT,
                PrivateState.SPEED_RATIO, MediaCall.SetSpeedRatioCall, new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);
                        context.createParams();
                    }
                });
    }

    /**
     * Simple flow: SwitchDefCall moves SWITCH_DEF_INIT to SWITCH_DEF, which is handled by
     * SwitchDefinitionHandler, and later SwitchDefCall events bind SWITCH_DEF to itself. No
     * binding leads back to SWITCH_DEF_INIT.
     */
    private static EventNode.Builder buildSwitchDefFlow() {
        return buildSimpleFlow(PrivateState.SWITCH_DEF_INIT, MediaState.SWITCH_DEF,
                MediaCall.SwitchDefCall, SwitchDefinitionHandler.class);
    }

    /**
     * Same shape as the definition-switch flow, with SwitchFpsCall and StringValueHandler on
     * SWITCH_FPS.
     */
    private static EventNode.Builder buildSwitchFpsFlow() {
        return buildSimpleFlow(PrivateState.SWITCH_FPS_INIT, MediaState.SWITCH_FPS,
                MediaCall.SwitchFpsCall, StringValueHandler.class);
    }

    /**
     * Session-level flow seeded with IDLE. Its transitions target states nested inside RUNNING:
     * OpenCall goes to PLAYER, CacheCall to CACHING and PendingCall to PENDING, all declared in
     * buildPendingCacheFlow. ErrorCall targets ERROR, which is declared in buildPlayerFlow, the
     * child of PLAYER.
     */
    private static EventNode.Builder buildIdleFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.IDLE);
        // IDLE registers a ClearScreenHandler instance rather than a class.
        builder.forOwner(MediaState.IDLE)
                .bind(MediaCall.OpenCall, PrivateState.PLAYER)
                .bind(MediaCall.CacheCall, MediaState.CACHING)
                .bind(MediaCall.PendingCall, PrivateState.PENDING)
                .bind(MediaCall.ErrorCall, MediaState.ERROR)
                .registerHandler(new ClearScreenHandler());

        // StopCall is bound only here, on RUNNING, and not on any of its inner states. RUNNING
        // registers a RunningHandler instance.
        builder.forOwnerWithChild(PrivateState.RUNNING, buildPendingCacheFlow())
                .bind(MediaCall.StopCall, MediaState.IDLE)
                .registerHandler(new RunningHandler());
        return builder;
    }

    /**
     * Delegate flow: entering UPDATE_REPORT_PARAMS calls context.updateReportParams after the base
     * onEnter. No event arguments are read here.
     */
    private static EventNode.Builder buildUpdateReportParamsFlow() {
        return buildDelegateFlow(PrivateState.UPDATE_REPORT_PARAMS_INIT,
                PrivateState.UPDATE_REPORT_PARAMS, MediaCall.UpdateReportParams,
                new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);
                        context.updateReportParams();
                    }
                });
    }

    /**
     * PreAdPreparedCall, MidAdCountDownEndCall and PostAdPreparedCall move VIDEO_RUNNING to
     * VIDEO_BLOCKED. These are the same calls that advance the pre-ad, mid-ad and post-ad flows
     * into their prepared states.
     */
    private static EventNode.Builder buildVideoRunningFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.VIDEO_RUNNING);
        // VIDEO_RUNNING owns the opening flow as its child, but VIDEO_BLOCKED has none. Its exits
        // therefore name states inside that child: PreparingCall returns to PREPARING, and
        // PreparedCall or MidAdCompleteCall return to PREPARED, never to OPENING.
        builder.forOwnerWithChild(PrivateState.VIDEO_RUNNING, buildOpeningFlow())
                .bind(MediaCall.PreAdPreparedCall, PrivateState.VIDEO_BLOCKED)
                .bind(MediaCall.MidAdCountDownEndCall, PrivateState.VIDEO_BLOCKED)
                .bind(MediaCall.PostAdPreparedCall, PrivateState.VIDEO_BLOCKED)
                .registerClass(BaseStateHandler.class);

        // video blocked
        builder.forOwner(PrivateState.VIDEO_BLOCKED)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.MidAdCompleteCall, MediaState.PREPARED)
                .registerClass(BaseStateHandler.class);
        // Example: OPENING -> PreparingCall -> PREPARING. Then PreAdPreparedCall moves
        // VIDEO_RUNNING to VIDEO_BLOCKED, and a later PreparedCall re-enters the opening flow
        // directly at PREPARED.
        return builder;
    }

    /**
     * Main playback sequence, seeded with OPENING: OPENING -> PREPARING -> PREPARED -> STARTING ->
     * STARTED. From every state after PREPARING, PreparedCall and PreparingCall lead back to
     * PREPARED or PREPARING, so a re-prepare restarts the sequence from any of them.
     */
    private static EventNode.Builder buildOpeningFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.OPENING);
        builder.forOwner(MediaState.OPENING)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .registerClass(BaseStateHandler.class);

        // Besides PreparedCall, four more calls complete PREPARING: RetryEndCall,
        // InnerSwitchDefnEndCall, SeamlessSwitchDefnEndCall and SeamlessSwitchDefnFailCall. A
        // failed seamless switch therefore still reaches PREPARED.
        builder.forOwner(MediaState.PREPARING)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.RetryEndCall, MediaState.PREPARED)
                .bind(MediaCall.InnerSwitchDefnEndCall, MediaState.PREPARED)
                .bind(MediaCall.SeamlessSwitchDefnEndCall, MediaState.PREPARED)
                .bind(MediaCall.SeamlessSwitchDefnFailCall, MediaState.PREPARED)
                .registerClass(BasicEnterHandler.class);

        // prepared
        builder.forOwner(MediaState.PREPARED)
                .bind(MediaCall.StartCall, MediaState.STARTING)
                .bind(MediaCall.PauseCall, MediaState.PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.USER_PAUSED)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .registerClass(PreparedHandler.class);

        // starting, waiting for started callback
        builder.forOwner(MediaState.STARTING)
                .bind(MediaCall.StartedCall, MediaState.STARTED)
                .bind(MediaCall.PauseCall, MediaState.PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.USER_PAUSED)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .registerClass(StartingHandler.class);

        // started
        builder.forOwner(MediaState.STARTED)
                .bind(MediaCall.PauseCall, MediaState.PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.USER_PAUSED)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .registerClass(PlayingProgressHandler.class);

        // paused
        builder.forOwner(MediaState.PAUSED)
                .bind(MediaCall.StartCall, MediaState.STARTING)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .registerClass(PauseHandler.class);

        // user paused
        builder.forOwner(MediaState.USER_PAUSED)
                .bind(MediaCall.StartCall, MediaState.STARTING)
                .bind(MediaCall.PreparedCall, MediaState.PREPARED)
                .bind(MediaCall.PreparingCall, MediaState.PREPARING)
                .registerClass(PauseOnClickHandler.class);
        // PAUSED and USER_PAUSED have the same exits but are separate states. They are entered by
        // PauseCall and UserPauseCall respectively and use PauseHandler and PauseOnClickHandler.
        // STARTED has no StartCall binding, and PREPARED binds PreparedCall to itself.
        return builder;
    }

    /**
     * Simple flow for VideoSizeChangeCall; both of its states register only BaseStateHandler.
     */
    private static EventNode.Builder buildVideoSizeChangedFlow() {
        return buildSimpleFlow(PrivateState.VIDEO_SIZE_CHANGED_INIT, MediaState.VIDEO_SIZE_CHANGED,
                MediaCall.VideoSizeChangeCall, BaseStateHandler.class);
    }

    /**
     * Builds a fresh tree on every call, because every builder method creates new builders and new
     * anonymous handler instances, and returns the finished EventNode. The PARALLEL owner gets
     * seven child flows and is registered with no handler and no bindings.
     */
    static EventNode createMachine() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.PARALLEL);
        builder.forOwnerWithChildren(PrivateState.PARALLEL,
                buildInitFlow(),
                buildPreloadFlow(),
                buildForegroundFlow(),
                buildIdleFlow(),
                buildHierarchyFlow(),
                buildMuteFlow(),
                buildResetPauseViewFlow())
                .register();
        return builder.build();
    }

    /**
     * Ad attachment tracker. AD_IDLE is left on the first AdAttachedCall and no binding targets it
     * again, after which AD_ATTACHED and AD_DETACHED alternate. Besides AdDetachedCall,
     * PreparingCall, PreparedCall and StartCall also move AD_ATTACHED to AD_DETACHED.
     */
    private static EventNode.Builder buildAdFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.AD_IDLE);
        builder.forOwner(MediaState.AD_IDLE)
                .bind(MediaCall.AdAttachedCall, MediaState.AD_ATTACHED)
                .registerClass(BaseStateHandler.class);

        // AD_ATTACHED registers a PlayerReadyHandler instance, while the pause-ad flow, which has
        // the same shape, registers its handlers by class.
        builder.forOwner(MediaState.AD_ATTACHED)
                .bind(MediaCall.AdDetachedCall, MediaState.AD_DETACHED)
                .bind(MediaCall.PreparingCall, MediaState.AD_DETACHED)
                .bind(MediaCall.PreparedCall, MediaState.AD_DETACHED)
                .bind(MediaCall.StartCall, MediaState.AD_DETACHED)
                .registerHandler(new PlayerReadyHandler());

        builder.forOwner(MediaState.AD_DETACHED)
                .bind(MediaCall.AdAttachedCall, MediaState.AD_ATTACHED)
                .registerClass(BasicEnterHandler.class);
        return builder;
    }

    /**
     * Simple flow for AdCustomCommandCall with BaseStateHandler on both states.
     */
    private static EventNode.Builder buildAdCustomCommandFlow() {
        return buildSimpleFlow(PrivateState.AD_CUSTOM_COMMAND_INIT,
                MediaState.AD_CUSTOM_COMMAND, MediaCall.AdCustomCommandCall, BaseStateHandler.class);
    }

    /**
     * Simple flow for AdSkipClickCall with BaseStateHandler on both states.
     */
    private static EventNode.Builder buildAdSkipClickFlow() {
        return buildSimpleFlow(PrivateState.AD_SKIP_CLICK_INIT, MediaState.AD_SKIP_CLICK,
                MediaCall.AdSkipClickCall, BaseStateHandler.class);
    }

    /**
     * Two-state template: fromState takes the event to toState, and toState binds the same event
     * to itself, so no event leads back to fromState. fromState always gets BaseStateHandler, and
     * only toState gets the caller's class. Example: buildInfoFlow passes INFO_INIT, INFO,
     * OnInfoCall and InfoHandler, giving INFO_INIT -> OnInfoCall -> INFO with InfoHandler.
     */
    private static EventNode.Builder buildSimpleFlow(Object fromState, Object toState,
            Object event, Class<? extends EventNode.NodeHandler> stateHandlerClass) {
        EventNode.Builder builder = new EventNode.Builder(fromState);
        builder.forOwner(fromState)
                .bind(event, toState)
                .registerClass(BaseStateHandler.class);
        builder.forOwner(toState)
                .bind(event, toState)
                .registerClass(stateHandlerClass);
        return builder;
    }

    /**
     * Same template as buildSimpleFlow, except that toState takes a ready-made handler instance.
     * This lets callers pass anonymous handlers with their own onEnter. Each caller here passes a
     * newly created instance.
     */
    private static EventNode.Builder buildDelegateFlow(Object fromState, Object toState,
            Object event, EventNode.NodeHandler stateHandler) {
        EventNode.Builder builder = new EventNode.Builder(fromState);
        builder.forOwner(fromState)
                .bind(event, toState)
                .registerClass(BaseStateHandler.class);
        builder.forOwner(toState)
                .bind(event, toState)
                .registerHandler(stateHandler);
        return builder;
    }

    /**
     * Buffering goes through a confirming step: BufferStartCall only reaches BUFFER_CONFIRMING,
     * and BUFFERING is entered only on BufferConfirmCall. This method is package-private, like
     * buildSeekFlow.
     */
    static EventNode.Builder buildBufferFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.BUFFER_NONE);
        builder.forOwner(PrivateState.BUFFER_NONE)
                .bind(MediaCall.BufferStartCall, PrivateState.BUFFER_CONFIRMING)
                .registerClass(BaseStateHandler.class);

        // While confirming, BufferEndCall or any of six player calls (retry end, inner switch end,
        // seamless switch end, seamless switch fail, inner stop, prepared) returns straight to
        // BUFFER_NONE. None of these passes through BUFFERING or BUFFER_ENDED.
        builder.forOwner(PrivateState.BUFFER_CONFIRMING)
                .bind(MediaCall.BufferConfirmCall, MediaState.BUFFERING)
                .bind(MediaCall.BufferEndCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.RetryEndCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.InnerSwitchDefnEndCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.SeamlessSwitchDefnEndCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.SeamlessSwitchDefnFailCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.PlayerInnerStopCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.PreparedCall, PrivateState.BUFFER_NONE)
                .registerClass(BufferConfirmHandler.class);

        // Once in BUFFERING, the same seven calls lead to BUFFER_ENDED instead, so every exit from
        // BUFFERING ends there. BUFFERING registers NetworkErrorHandler.
        builder.forOwner(MediaState.BUFFERING)
                .bind(MediaCall.BufferEndCall, MediaState.BUFFER_ENDED)
                .bind(MediaCall.RetryEndCall, MediaState.BUFFER_ENDED)
                .bind(MediaCall.InnerSwitchDefnEndCall, MediaState.BUFFER_ENDED)
                .bind(MediaCall.SeamlessSwitchDefnEndCall, MediaState.BUFFER_ENDED)
                .bind(MediaCall.SeamlessSwitchDefnFailCall, MediaState.BUFFER_ENDED)
                .bind(MediaCall.PlayerInnerStopCall, MediaState.BUFFER_ENDED)
                .bind(MediaCall.PreparedCall, MediaState.BUFFER_ENDED)
                .registerClass(NetworkErrorHandler.class);

        // BUFFER_ENDED returns to BUFFER_NONE on BufferResetCall, the call its DispatchCallHandler
        // is constructed with. A new BufferStartCall instead goes straight to BUFFER_CONFIRMING.
        // Example: Start, Confirm, End, Reset gives NONE -> CONFIRMING -> BUFFERING -> ENDED ->
        // NONE.
        builder.forOwner(MediaState.BUFFER_ENDED)
                .bind(MediaCall.BufferResetCall, PrivateState.BUFFER_NONE)
                .bind(MediaCall.BufferStartCall, PrivateState.BUFFER_CONFIRMING)
                .registerHandler(new DispatchCallHandler(MediaCall.BufferResetCall));
        return builder;
    }

    /**
     * Foreground tracking, registered without handlers. BackgroundCall moves ON_FOREGROUND to
     * ON_BACKGROUND, and ForegroundCall, PreloadOffCall or StartCall bring it back.
     */
    private static EventNode.Builder buildForegroundFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.ON_FOREGROUND);
        builder.forOwner(PrivateState.ON_FOREGROUND)
                .bind(MediaCall.BackgroundCall, PrivateState.ON_BACKGROUND)
                .register();

        builder.forOwner(PrivateState.ON_BACKGROUND)
                .bind(MediaCall.ForegroundCall, PrivateState.ON_FOREGROUND)
                .bind(MediaCall.PreloadOffCall, PrivateState.ON_FOREGROUND)
                .bind(MediaCall.StartCall, PrivateState.ON_FOREGROUND)
                .register();
        return builder;
    }

    /**
     * Visibility toggle seeded with HIERARCHY_INVISIBLE. HierarchyVisibleCall and
     * HierarchyInvisibleCall switch between it and HIERARCHY_VISIBLE, which are handled by
     * InvisibleHandler and DefaultHandler2 respectively.
     */
    private static EventNode.Builder buildHierarchyFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.HIERARCHY_INVISIBLE);
        builder.forOwner(MediaState.HIERARCHY_INVISIBLE)
                .bind(MediaCall.HierarchyVisibleCall, PrivateState.HIERARCHY_VISIBLE)
                .registerClass(InvisibleHandler.class);

        builder.forOwner(PrivateState.HIERARCHY_VISIBLE)
                .bind(MediaCall.HierarchyInvisibleCall, MediaState.HIERARCHY_INVISIBLE)
                .registerClass(DefaultHandler2.class);
        return builder;
    }

    /**
     * Simple flow for OnInfoCall, with InfoHandler on INFO and BaseStateHandler on INFO_INIT.
     */
    private static EventNode.Builder buildInfoFlow() {
        return buildSimpleFlow(PrivateState.INFO_INIT, MediaState.INFO, MediaCall.OnInfoCall,
                InfoHandler.class);
    }

    /**
     * UNINITIALIZED moves to INITIALIZED on InitializeCall. INITIALIZED binds no events, so
     * nothing in this flow leaves it.
     */
    private static EventNode.Builder buildInitFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.UNINITIALIZED);
        builder.forOwner(PrivateState.UNINITIALIZED)
                .bind(MediaCall.InitializeCall, PrivateState.INITIALIZED)
                .register();

        builder.forOwner(PrivateState.INITIALIZED)
                .registerHandler(new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        // This onEnter does not call super.onEnter, so context.resetState is the
                        // only work done on entry.
                        context.resetState();
                    }
                });
        return builder;
    }

    /**
     * Inner definition-switch toggle, registered without handlers. InnerSwitchDefnStartCall is
     * bound only here, while InnerSwitchDefnEndCall is also bound in the seek, buffer and opening
     * flows.
     */
    private static EventNode.Builder buildInnerDefSwitchFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.INNER_DEF_SWITCH_NONE);
        builder.forOwner(MediaState.INNER_DEF_SWITCHING)
                .bind(MediaCall.InnerSwitchDefnEndCall, PrivateState.INNER_DEF_SWITCH_NONE)
                .register();

        builder.forOwner(PrivateState.INNER_DEF_SWITCH_NONE)
                .bind(MediaCall.InnerSwitchDefnStartCall, MediaState.INNER_DEF_SWITCHING)
                .register();
        return builder;
    }

    /**
     * Simple flow for LogoPositionCall with BaseStateHandler on both states.
     */
    private static EventNode.Builder buildLogoPositionFlow() {
        return buildSimpleFlow(PrivateState.LOGO_POSITION_CHANGED_INIT,
                MediaState.LOGO_POSITION_CHANGED,
                MediaCall.LogoPositionCall, BaseStateHandler.class);
    }

    /**
     * Repeatable mid-roll cycle: MidAdCountDownStartCall enters MID_AD_RUNNING from either
     * MID_AD_IDLE or MID_AD_COMPLETED. MidAdCompleteCall, PreparingCall or PreparedCall end it in
     * MID_AD_COMPLETED. No binding targets MID_AD_IDLE, so the flow never returns to it.
     */
    private static EventNode.Builder buildMidAdFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.MID_AD_IDLE);
        builder.forOwner(PrivateState.MID_AD_IDLE)
                .bind(MediaCall.MidAdCountDownStartCall, PrivateState.MID_AD_RUNNING)
                .registerClass(BaseStateHandler.class);

        builder.forOwner(MediaState.MID_AD_COMPLETED)
                .bind(MediaCall.MidAdCountDownStartCall, PrivateState.MID_AD_RUNNING)
                .registerClass(BaseStateHandler.class);

        // MID_AD_RUNNING owns the count-down flow. MidAdCompleteCall also moves VIDEO_BLOCKED to
        // PREPARED in the video flow.
        builder.forOwnerWithChild(PrivateState.MID_AD_RUNNING, buildMidAdCountDownFlow())
                .bind(MediaCall.MidAdCompleteCall, MediaState.MID_AD_COMPLETED)
                .bind(MediaCall.PreparingCall, MediaState.MID_AD_COMPLETED)
                .bind(MediaCall.PreparedCall, MediaState.MID_AD_COMPLETED)
                .registerClass(BaseStateHandler.class);
        return builder;
    }

    /**
     * Seeded with MID_AD_COUNT_DOWN. MidAdCountDownEndCall reaches MID_AD_PREPARED from every
     * state here, including MID_AD_PREPARED itself, and it is the same call that moves
     * VIDEO_RUNNING to VIDEO_BLOCKED.
     */
    private static EventNode.Builder buildMidAdCountDownFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.MID_AD_COUNT_DOWN);
        builder.forOwner(MediaState.MID_AD_COUNT_DOWN)
                .bind(MediaCall.MidAdCountDownEndCall, MediaState.MID_AD_PREPARED)
                .registerClass(BaseStateHandler.class);

        // PauseCall and UserPauseCall both lead to the single MID_AD_PAUSED state, unlike the main
        // video, which keeps PAUSED and USER_PAUSED apart.
        builder.forOwner(MediaState.MID_AD_PREPARED)
                .bind(MediaCall.StartCall, MediaState.MID_AD_STARTED)
                .bind(MediaCall.PauseCall, MediaState.MID_AD_PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.MID_AD_PAUSED)
                .bind(MediaCall.MidAdCountDownEndCall, MediaState.MID_AD_PREPARED)
                .registerClass(DefaultHandler2.class);

        builder.forOwner(MediaState.MID_AD_STARTED)
                .bind(MediaCall.PauseCall, MediaState.MID_AD_PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.MID_AD_PAUSED)
                .bind(MediaCall.MidAdCountDownEndCall, MediaState.MID_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);


        builder.forOwner(MediaState.MID_AD_PAUSED)
                .bind(MediaCall.StartCall, MediaState.MID_AD_STARTED)
                .bind(MediaCall.MidAdCountDownEndCall, MediaState.MID_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);
        return builder;
    }

    /**
     * Seeded with MUTE_NONE, which has no handler and no UnmuteCall binding, so no applyOutputMute
     * runs in this flow before the first MuteCall. After that the flow alternates between MUTED
     * and MUTE_OFF, and no binding leads back to MUTE_NONE.
     */
    private static EventNode.Builder buildMuteFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.MUTE_NONE);
        builder.forOwner(PrivateState.MUTE_NONE)
                .bind(MediaCall.MuteCall, MediaState.MUTED)
                .register();

        builder.forOwner(MediaState.MUTED)
                .bind(MediaCall.UnmuteCall, PrivateState.MUTE_OFF)
                .bind(MediaCall.MuteCall, MediaState.MUTED)
                .registerHandler(new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        // Both MUTED and MUTE_OFF call applyOutputMute on entry, so a mute change
                        // in either direction ends in the same call. MuteCall while already
                        // MUTED re-enters and calls it again.
                        context.applyOutputMute();
                    }
                });

        builder.forOwner(PrivateState.MUTE_OFF)
                .bind(MediaCall.MuteCall, MediaState.MUTED)
                .registerHandler(new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        context.applyOutputMute();
                    }
                });
        return builder;
    }

    /**
     * Delegate flow for OnNetVideoInfoCall: the handler takes a TVKNetVideoInfo from argument 0
     * and loads it into the player data.
     */
    private static EventNode.Builder buildNetVideoInfoFlow() {
        return buildDelegateFlow(PrivateState.NET_VIDEO_INFO_INIT,
                MediaState.NET_VIDEO_INFO, MediaCall.OnNetVideoInfoCall, new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);

                        final TVKNetVideoInfo netVideoInfo = PlayerDebugUtils.getArgOfType(eventArgs, 0,
                                TVKNetVideoInfo.class);
                        // When mustNot returns true for a null info, the handler returns before
                        // touching the player data.
                        if (DevAssertion.mustNot(netVideoInfo == null)) {
                            return;
                        }

                        final BasePlayerData playerData = context.getPlayerData();
                        // Only PlayerVideoModel data loads the info. Other BasePlayerData types
                        // and a null player data are left unchanged, since instanceof is false for
                        // null.
                        if (playerData instanceof PlayerVideoModel) {
                            final PlayerVideoModel videoModel = (PlayerVideoModel) playerData;
                            videoModel.loadVideoInfo(netVideoInfo);
                        }
                    }
                });
    }

    /**
     * Delegate flow for SetNextLoopInfoCall: argument 0, fetched as a PlayerVideoModel, is handed
     * to context.setNextLoopVideoInfo.
     */
    private static EventNode.Builder buildNextLoopInfoFlow() {
        return buildDelegateFlow(PrivateState.NEXT_LOOP_INFO_INIT,
                PrivateState.NEXT_LOOP_INFO, MediaCall.SetNextLoopInfoCall,
                new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);

                        final PlayerVideoModel nextVideoModel = PlayerDebugUtils.getArgOfType(
                                eventArgs, 0, PlayerVideoModel.class);
                        // When mustNot returns true for a null model, the handler returns, so
                        // setNextLoopVideoInfo is not called with null from this path.
                        if (DevAssertion.mustNot(nextVideoModel == null)) {
                            return;
                        }
                        context.setNextLoopVideoInfo(nextVideoModel);
                    }
                });
    }

    /**
     * Pause-ad tracker with the same shape as buildAdFlow. PAUSE_AD_IDLE is left once, then
     * ATTACHED and DETACHED alternate, and PreparingCall, PreparedCall or StartCall also move
     * ATTACHED to DETACHED.
     */
    private static EventNode.Builder buildPauseAdFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.PAUSE_AD_IDLE);
        builder.forOwner(MediaState.PAUSE_AD_IDLE)
                .bind(MediaCall.PauseAdAttachedCall, MediaState.PAUSE_AD_ATTACHED)
                .registerClass(BaseStateHandler.class);

        builder.forOwner(MediaState.PAUSE_AD_ATTACHED)
                .bind(MediaCall.PauseAdDetachedCall, MediaState.PAUSE_AD_DETACHED)
                .bind(MediaCall.PreparingCall, MediaState.PAUSE_AD_DETACHED)
                .bind(MediaCall.PreparedCall, MediaState.PAUSE_AD_DETACHED)
                .bind(MediaCall.StartCall, MediaState.PAUSE_AD_DETACHED)
                .registerClass(PauseAdAttachHandler.class);

        builder.forOwner(MediaState.PAUSE_AD_DETACHED)
                .bind(MediaCall.PauseAdAttachedCall, MediaState.PAUSE_AD_ATTACHED)
                .registerClass(PauseAdDetachHandler.class);
        return builder;
    }

    /**
     * PLAYER_RUNNING holds twenty-three sub-flows, and CompletionCall or ErrorCall end it in
     * COMPLETED or ERROR. Many sub-flows bind the same calls. For example, PreparedCall is bound
     * in the video, seek, buffer, pre-ad, mid-ad, post-ad, ad and pause-ad flows.
     */
    private static EventNode.Builder buildPlayerFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.PLAYER_RUNNING);
        builder.forOwnerWithChildren(PrivateState.PLAYER_RUNNING,
                buildVideoRunningFlow(), buildPreAdFlow(), buildMidAdFlow(),
                buildPostAdFlow(), buildPauseAdFlow(), buildRetryFlow(), buildSeekFlow(),
                buildBufferFlow(), buildInfoFlow(), buildNetVideoInfoFlow(),
                buildSwitchDefFlow(), buildSwitchFpsFlow(), buildSpeedRatioFlow(),
                buildPlayerScaleFlow(), buildNextLoopInfoFlow(), buildSkipSettingsFlow(),
                buildAdSkipClickFlow(), buildAdCustomCommandFlow(), buildLogoPositionFlow(),
                buildVideoSizeChangedFlow(), buildInnerDefSwitchFlow(),
                buildUpdateReportParamsFlow(), buildAdFlow())
                .bind(MediaCall.CompletionCall, MediaState.COMPLETED)
                .bind(MediaCall.ErrorCall, MediaState.ERROR)
                .registerClass(BaseStateHandler.class);

        // completed
        builder.forOwner(MediaState.COMPLETED)
                .registerClass(StopHandler.class);

        // error
        builder.forOwner(MediaState.ERROR)
                .registerClass(ShowErrorHandler.class);
        // COMPLETED and ERROR declare no bindings of their own in this flow. They register
        // StopHandler and ShowErrorHandler respectively.
        return builder;
    }

    /**
     * Delegate flow for SetPlayerScaleCall: entering PLAYER_SCALE calls context.retryPlay after
     * the base onEnter, and the handler reads no arguments itself.
     */
    private static EventNode.Builder buildPlayerScaleFlow() {
        return buildDelegateFlow(PrivateState.PLAYER_SCALE_INIT,
                PrivateState.PLAYER_SCALE, MediaCall.SetPlayerScaleCall, new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        super.onEnter(context, currentState, firedEvent, eventArgs);
                        context.retryPlay();
                    }
                });
    }

    /**
     * Post-roll cycle: PostAdPreparedCall enters POST_AD_RUNNING, whose child flow is seeded at
     * POST_AD_PREPARED, so unlike the pre-ad flow there is no preparing step. PreparingCall or
     * PreparedCall return it to POST_AD_IDLE, from which the cycle can start again.
     */
    private static EventNode.Builder buildPostAdFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.POST_AD_IDLE);
        builder.forOwner(PrivateState.POST_AD_IDLE)
                .bind(MediaCall.PostAdPreparedCall, PrivateState.POST_AD_RUNNING)
                .registerClass(BaseStateHandler.class);

        builder.forOwnerWithChild(PrivateState.POST_AD_RUNNING, buildPostAdPreparedFlow())
                .bind(MediaCall.PreparingCall, PrivateState.POST_AD_IDLE)
                .bind(MediaCall.PreparedCall, PrivateState.POST_AD_IDLE)
                .registerClass(BaseStateHandler.class);
        return builder;
    }

    /**
     * Each state here goes to POST_AD_PREPARED on PostAdPreparedCall. PauseCall and UserPauseCall
     * share the single POST_AD_PAUSED state.
     */
    private static EventNode.Builder buildPostAdPreparedFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.POST_AD_PREPARED);
        builder.forOwner(MediaState.POST_AD_PREPARED)
                .bind(MediaCall.StartCall, MediaState.POST_AD_STARTED)
                .bind(MediaCall.PauseCall, MediaState.POST_AD_PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.POST_AD_PAUSED)
                .bind(MediaCall.PostAdPreparedCall, MediaState.POST_AD_PREPARED)
                .registerClass(DefaultHandler2.class);

        builder.forOwner(MediaState.POST_AD_STARTED)
                .bind(MediaCall.PauseCall, MediaState.POST_AD_PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.POST_AD_PAUSED)
                .bind(MediaCall.PostAdPreparedCall, MediaState.POST_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);

        builder.forOwner(MediaState.POST_AD_PAUSED)
                .bind(MediaCall.StartCall, MediaState.POST_AD_STARTED)
                .bind(MediaCall.PostAdPreparedCall, MediaState.POST_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);
        return builder;
    }

    /**
     * Pre-roll cycle: PreAdPreparingCall enters PRE_AD_RUNNING, whose child is seeded at
     * PRE_AD_PREPARING. PreparingCall or PreparedCall send it back to PRE_AD_IDLE, and these are
     * the same calls that move VIDEO_BLOCKED back into the opening flow.
     */
    private static EventNode.Builder buildPreAdFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.PRE_AD_IDLE);
        builder.forOwner(PrivateState.PRE_AD_IDLE)
                .bind(MediaCall.PreAdPreparingCall, PrivateState.PRE_AD_RUNNING)
                .registerClass(BaseStateHandler.class);

        builder.forOwnerWithChild(PrivateState.PRE_AD_RUNNING, buildPreAdPreparingFlow())
                .bind(MediaCall.PreparingCall, PrivateState.PRE_AD_IDLE)
                .bind(MediaCall.PreparedCall, PrivateState.PRE_AD_IDLE)
                .registerClass(BaseStateHandler.class);
        return builder;
    }

    /**
     * PRE_AD_PREPARING advances only on PreAdPreparedCall. From then on, that call returns each of
     * the other states here to PRE_AD_PREPARED, matching the mid-ad and post-ad flows.
     */
    private static EventNode.Builder buildPreAdPreparingFlow() {
        EventNode.Builder builder = new EventNode.Builder(MediaState.PRE_AD_PREPARING);
        builder.forOwner(MediaState.PRE_AD_PREPARING)
                .bind(MediaCall.PreAdPreparedCall, MediaState.PRE_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);

        builder.forOwner(MediaState.PRE_AD_PREPARED)
                .bind(MediaCall.StartCall, MediaState.PRE_AD_STARTED)
                .bind(MediaCall.PauseCall, MediaState.PRE_AD_PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.PRE_AD_PAUSED)
                .bind(MediaCall.PreAdPreparedCall, MediaState.PRE_AD_PREPARED)
                .registerClass(DefaultHandler2.class);

        builder.forOwner(MediaState.PRE_AD_STARTED)
                .bind(MediaCall.PauseCall, MediaState.PRE_AD_PAUSED)
                .bind(MediaCall.UserPauseCall, MediaState.PRE_AD_PAUSED)
                .bind(MediaCall.PreAdPreparedCall, MediaState.PRE_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);

        builder.forOwner(MediaState.PRE_AD_PAUSED)
                .bind(MediaCall.StartCall, MediaState.PRE_AD_STARTED)
                .bind(MediaCall.PreAdPreparedCall, MediaState.PRE_AD_PREPARED)
                .registerClass(BasicEnterHandler.class);
        return builder;
    }

    /**
     * PreloadOnCall moves PRELOAD_NONE to PRELOAD_ON, and PreloadOffCall or StartCall move
     * PRELOAD_ON to PRELOAD_OFF. PRELOAD_ON also binds PreloadOnCall to itself, and no binding
     * leads back to PRELOAD_NONE.
     */
    private static EventNode.Builder buildPreloadFlow() {
        EventNode.Builder builder = new EventNode.Builder(PrivateState.PRELOAD_NONE);
        builder.forOwner(PrivateState.PRELOAD_NONE)
                .bind(MediaCall.PreloadOnCall, PrivateState.PRELOAD_ON)
                .register();

        builder.forOwner(PrivateState.PRELOAD_ON)
                .bind(MediaCall.PreloadOnCall, PrivateState.PRELOAD_ON)
                .bind(MediaCall.PreloadOffCall, PrivateState.PRELOAD_OFF)
                .bind(MediaCall.StartCall, PrivateState.PRELOAD_OFF)
                .registerHandler(new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        // PRELOAD_ON and PRELOAD_OFF both call resetSurface on entry without
                        // calling super.onEnter, so switching preload on or off resets the
                        // surface, while PRELOAD_NONE registers no handler.
                        context.resetSurface();
                    }
                });

        builder.forOwner(PrivateState.PRELOAD_OFF)
                .bind(MediaCall.PreloadOnCall, PrivateState.PRELOAD_ON)
                .registerHandler(new BaseStateHandler() {
                    @Override
                    protected void onEnter(PlayerContext context, Object currentState,
                            Object firedEvent, Object... eventArgs) {
                        context.resetSurface();
                    }
                });
        return builder;
    }
}
