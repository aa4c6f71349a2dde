package com.tencent.qqlivetv.windowplayer.helper;

import app.config2.PlayerEventDispatcher;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

/**
 * What a presenter's listenTo returns: it says what one subscription of the presenter's event
 * dispatcher does with its events. Conditions (onlyIf, when, filter) let an event through before
 * the action; an action runs for the event and leaves it to later listeners; a result handler
 * (consume, handleWithResult) consumes the event when it answers true. The action takes the
 * event, the player and its video info as far as it asks for them; a later action replaces an
 * earlier one.
 */
public class EventListenerBuilder {

    public interface Callback {
        void run();
    }

    public interface Action extends Callback {
    }

    public interface EventCallback {
        void onEvent(MediaEvent event);
    }

    public interface PlayerCallback {
        void onEvent(MediaEvent event, MediaPlayerManager player);
    }

    public interface VideoCallback {
        void onEvent(MediaEvent event, MediaPlayerManager player, PlayerVideoInfo videoInfo);
    }

    public interface Condition {
        boolean isSatisfied();
    }

    public interface EventCondition {
        boolean isAllowed(MediaEvent event);
    }

    private final PlayerEventDispatcher.EventSubscription subscription;

    public EventListenerBuilder(PlayerEventDispatcher.EventSubscription subscription) {
        this.subscription = subscription;
    }

    //region conditions
    public EventListenerBuilder onlyIf(Condition condition) {
        subscription.withEventFilter(condition::isSatisfied);
        return this;
    }

    public EventListenerBuilder when(Condition condition) {
        return onlyIf(condition);
    }

    public EventListenerBuilder filter(Condition condition) {
        return onlyIf(condition);
    }

    public EventListenerBuilder filter(EventCondition condition) {
        subscription.withFilter(condition::isAllowed);
        return this;
    }

    public EventListenerBuilder onlyIfEvent(EventCondition condition) {
        return filter(condition);
    }
    //endregion

    //region actions without arguments
    public EventListenerBuilder n(Callback callback) {
        subscription.setNoArgAction(callback::run);
        return this;
    }

    public EventListenerBuilder handle(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder onEvent(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder call(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder run(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder then(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder thenRun(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder execute(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder perform(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder doAction(Callback callback) {
        return n(callback);
    }

    public EventListenerBuilder onAction(Callback callback) {
        return n(callback);
    }
    //endregion

    //region actions with the event
    public EventListenerBuilder o(EventCallback callback) {
        subscription.setEventAction(callback::onEvent);
        return this;
    }

    public EventListenerBuilder handle(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder onEvent(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder handleEvent(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder callWithEvent(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder onEventData(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder onEventArg(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder onEventWith(EventCallback callback) {
        return o(callback);
    }

    public EventListenerBuilder thenWithEvent(EventCallback callback) {
        return o(callback);
    }
    //endregion

    //region actions with the event and the player
    public EventListenerBuilder p(PlayerCallback callback) {
        subscription.setPlayerAction(callback::onEvent);
        return this;
    }

    public EventListenerBuilder handle(PlayerCallback callback) {
        return p(callback);
    }

    public EventListenerBuilder onEvent(PlayerCallback callback) {
        return p(callback);
    }

    public EventListenerBuilder handleEventWithPlayer(PlayerCallback callback) {
        return p(callback);
    }

    public EventListenerBuilder onEventArgs(PlayerCallback callback) {
        return p(callback);
    }

    public EventListenerBuilder onEventWithArgs(PlayerCallback callback) {
        return p(callback);
    }

    public EventListenerBuilder thenAccept(PlayerCallback callback) {
        return p(callback);
    }

    public EventListenerBuilder thenWithEventAndPlayer(PlayerCallback callback) {
        return p(callback);
    }
    //endregion

    //region actions with the event, the player and its video info
    public EventListenerBuilder q(VideoCallback callback) {
        subscription.setPlayerHandler(callback::onEvent);
        return this;
    }

    public EventListenerBuilder handleEventWithVideo(VideoCallback callback) {
        return q(callback);
    }
    //endregion

    //region result handlers: the event is consumed when they answer true
    public EventListenerBuilder consume(Condition handler) {
        subscription.setNoArgCondition(handler::isSatisfied);
        return this;
    }

    public EventListenerBuilder handleWithResult(Condition handler) {
        return consume(handler);
    }

    public EventListenerBuilder onEventWithResult(Condition handler) {
        return consume(handler);
    }

    public EventListenerBuilder onEventHandled(Condition handler) {
        return consume(handler);
    }
    //endregion
}
