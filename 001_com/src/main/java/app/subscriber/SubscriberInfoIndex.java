/*
 * Maps a subscriber class to its prebuilt SubscriberInfo description.
 */
package app.subscriber;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
