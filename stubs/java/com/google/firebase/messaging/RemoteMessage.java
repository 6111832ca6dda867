/* Stand-in for Firebase Messaging's RemoteMessage (stubs/): a received message (no members are read). */
package com.google.firebase.messaging;

public class RemoteMessage {
}
