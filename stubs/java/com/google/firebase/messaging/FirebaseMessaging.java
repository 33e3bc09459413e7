// Stand-in for Firebase Cloud Messaging com.google.firebase.messaging.FirebaseMessaging. The topic
// subscriptions are kept for real in this process; getSubscribedTopics() (stand-in only, not in the
// real API) lets a test read them.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Names are kept as given; the library strips a leading /topics/ and throws on names with
     * disallowed characters.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public synchronized Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }
}
