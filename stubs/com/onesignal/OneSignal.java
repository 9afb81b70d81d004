// Stand-in for the push-notification SDK: no push service is reached here.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * This stub's init does nothing, whereas OneSignal's init starts the SDK and its push
         * registration.
         */
        public void init() {
        }
    }
}
