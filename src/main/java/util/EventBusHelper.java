/*
 * Wraps the default EventBus. register checks isRegistered first, because greenrobot throws if an
 * object is registered twice. UserUpdatedEvent carries the user parsed from the edit reply.
 */
package util;

import org.greenrobot.eventbus.EventBus;

import pojo.UserModel;

public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Posted after the signed-in user's profile was edited.
     */
    public static class UserUpdatedEvent {
        /**
         * The user built from the server's reply, not the one stored before the edit.
         */
        public UserModel user;

        public UserUpdatedEvent(UserModel user) {
            this.user = user;
        }
    }
}
