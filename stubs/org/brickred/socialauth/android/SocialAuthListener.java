// Stand-in for socialauth-android's listener for the result of a request (e.g. a status update).
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String provider, T t);

    void onError(SocialAuthError error);
}
