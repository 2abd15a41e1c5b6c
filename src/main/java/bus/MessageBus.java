/*
 * Wraps the library's process-wide default EventBus. It holds no state of its own, so every method
 * reaches the same bus as any other code that uses EventBus.getDefault.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's message bus: one {@link EventBus} for every screen, so a message posted by a converter
 * reaches each registered subscriber.
 */
public class MessageBus {

    private static final MessageBus defaultInstance = new MessageBus();

    public static MessageBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Does the same as post.
     */
    public void send(Object event) {
        post(event);
    }
}
