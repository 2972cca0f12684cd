/*
 * Unsubscribes one Subscription or a list of them; the calls are fully qualified because this
 * class shares its simple name with app.util.SubscriptionUtils.
 */
package qhzc.zendalia.com.util;

import java.util.List;

import rx.Subscription;

/**
 * The module's name for app.util.SubscriptionUtils.
 */
public class SubscriptionUtils {

    public static void unSubscription(Subscription subscription) {
        app.util.SubscriptionUtils.unsubscribe(subscription);
    }

    public static void unSubscriptions(List<Subscription> subscriptions) {
        app.util.SubscriptionUtils.unsubscribeAll(subscriptions);
    }
}
