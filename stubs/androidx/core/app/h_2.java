package androidx.core.app;

import android.app.Notification;
import android.content.Context;

/** Stand-in for AndroidX's NotificationCompat, handing on to android.app.Notification.Builder. */
public class h_2 {

    public static class c {
        private final Notification.Builder builder;

        public c(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public c j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c i(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c n(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c m(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
