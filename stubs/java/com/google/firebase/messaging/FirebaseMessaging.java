// Stand-in for Firebase's FirebaseMessaging: keeps the topics subscribed; deliver() stands in for
// the messaging server, handing a data message to the app's messaging service.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = ConcurrentHashMap.newKeySet();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return done();
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return done();
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * The server's part: sends a data message to a topic. Only when the topic is subscribed is the
     * app's service for com.google.firebase.MESSAGING_EVENT created, with the given context as its
     * base, and its onMessageReceived called on the main thread. Returns whether it was delivered.
     */
    public static boolean deliver(Context context, String topic, Map<String, String> data) {
        if (!instance.topics.contains(topic)) {
            return false;
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return false;
        }
        final FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name,
                    true, FirebaseMessaging.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attach(context);
        final RemoteMessage message = new RemoteMessage("/topics/" + topic, data);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            service.onMessageReceived(message);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> service.onMessageReceived(message));
        }
        return true;
    }
}
