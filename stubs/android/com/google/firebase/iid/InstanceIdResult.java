// Stand-in for Firebase Instance ID, which is not served here: the instance id and push token
// that FirebaseInstanceId.getInstanceId hands back.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
