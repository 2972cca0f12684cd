/*
 * Unsubscribes one RxJava Subscription by forwarding to app.util.SubscriptionUtils.
 */
package qhzc.zendalia.com.util;

import app.util.SubscriptionUtils;
import rx.Subscription;

public class RxUtils {

    public static void unsubscribe(Subscription subscription) {
        SubscriptionUtils.unsubscribe(subscription);
    }
}
