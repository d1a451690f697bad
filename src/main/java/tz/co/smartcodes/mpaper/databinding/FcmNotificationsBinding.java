/*
 * Exposes the fcm_notifications layout as typed fields: an icon image, a title text and a message
 * text under a LinearLayout root. The inflate overloads build the view tree and route it to bind.
 * bind fetches the three children in the order icon, message, title. It builds the binding only
 * when all three are present. If one is missing, bind resolves that id's resource name and throws
 * NullPointerException carrying it.
 */
package tz.co.smartcodes.mpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tz.co.smartcodes.mpaper.R;

/** View binding class for {@code fcm_notifications.xml}. */
public final class FcmNotificationsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView notificationIcon;

    @NonNull
    public final TextView notificationMessage;

    @NonNull
    public final TextView notificationTitle;

    /**
     * The parameters arrive icon, message, title, the same order bind looks them up in, not title
     * before message.
     */
    private FcmNotificationsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView notificationIcon, @NonNull TextView notificationMessage,
            @NonNull TextView notificationTitle) {
        this.rootView = rootView;
        this.notificationIcon = notificationIcon;
        this.notificationMessage = notificationMessage;
        this.notificationTitle = notificationTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FcmNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FcmNotificationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, boolean attachToParent) {
        // Not attaching during inflation keeps the inflated root as the return value. Container,
        // if given, still provides layout params for it.
        View root = inflater.inflate(R.layout.fcm_notifications, container, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and a null container here throws.
            container.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FcmNotificationsBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup sets id and jumps to the throw. If only notification_title is absent,
        // the first two lookups succeed and the exception names notification_title.
        missingId: {
            ImageView notificationIcon = ViewBindings.findChildViewById(rootView, R.id.notification_icon);
            if (notificationIcon == null) {
                id = R.id.notification_icon;
                break missingId;
            }
            TextView notificationMessage = ViewBindings.findChildViewById(rootView, R.id.notification_message);
            if (notificationMessage == null) {
                id = R.id.notification_message;
                break missingId;
            }
            TextView notificationTitle = ViewBindings.findChildViewById(rootView, R.id.notification_title);
            if (notificationTitle == null) {
                id = R.id.notification_title;
                break missingId;
            }
            // The root is cast without a type check; a non-LinearLayout root throws
            // ClassCastException instead of reaching the constructor.
            return new FcmNotificationsBinding((LinearLayout) rootView, notificationIcon,
                    notificationMessage, notificationTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
