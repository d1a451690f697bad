/*
 * Stand-in for Firebase In-App Messaging's click listener interface (the library is not served and
 * the service is hosted). Nothing here shows in-app messages, so nothing calls it by itself.
 */
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingClickListener {
    void messageClicked(InAppMessage inAppMessage, Action action);
}
