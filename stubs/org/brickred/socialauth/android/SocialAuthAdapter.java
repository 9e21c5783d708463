// Stand-in for socialauth-android's adapter: local sign-in buttons and status posting, no network.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SocialAuthAdapter {
    public enum Provider {
        TWITTER, LINKEDIN;

        public String getProviderId() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final DialogListener mListener;
    private final Map<Provider, Integer> mProviders = new LinkedHashMap<Provider, Integer>();
    private Provider mCurrentProvider = null;

    public SocialAuthAdapter(DialogListener listener) {
        mListener = listener;
    }

    public void addProvider(Provider provider, int drawableId) {
        mProviders.put(provider, drawableId);
    }

    public void addCallBack(Provider provider, String callbackUrl) {
        // No OAuth round trip here, so there is no redirect to follow.
    }

    public void enable(LinearLayout layout) {
        for (final Map.Entry<Provider, Integer> entry : mProviders.entrySet()) {
            ImageView button = new ImageView(layout.getContext());
            button.setImageResource(entry.getValue());
            button.setTag(entry.getValue());
            // Clicking reports onComplete at once with an empty Bundle, whereas the real adapter
            // first runs the provider's OAuth sign-in dialog.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentProvider = entry.getKey();
                    mListener.onComplete(new Bundle());
                }
            });
            layout.addView(button);
        }
    }

    public Provider getCurrentProvider() {
        return mCurrentProvider;
    }

    /**
     * Nothing is posted here, and a non-empty message reports code 200, unlike the real adapter,
     * which sends a network request to the provider.
     */
    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean toAll) {
        if (message == null || message.isEmpty())
            listener.onError(new SocialAuthError("Status message is empty"));
        else
            listener.onExecute(mCurrentProvider.getProviderId(), 200);
    }

    public void signOut(Context context, String providerId) {
        if (mCurrentProvider != null && mCurrentProvider.getProviderId().equals(providerId))
            mCurrentProvider = null;
    }
}
