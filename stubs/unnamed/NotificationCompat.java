// Stand-in for the support library's NotificationCompat (android.support.v4.app.NotificationCompat): Builder and
// BigTextStyle with the obfuscated members as called, building a real android.app.Notification.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class BigTextStyle {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** bigText */
        public BigTextStyle a(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setColor */
        public Builder d(int color) {
            builder.setColor(color);
            return this;
        }

        /** setContentTitle */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setCategory */
        public Builder a(String category) {
            builder.setCategory(category);
            return this;
        }

        /** setPriority */
        public Builder c(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setLights */
        public Builder a(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        /** setStyle */
        public Builder a(BigTextStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        /** setShowWhen */
        public Builder b(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        /** setAutoCancel */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setDefaults */
        public Builder b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
