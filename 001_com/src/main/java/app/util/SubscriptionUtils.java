/*
 * Unsubscribes one RxJava Subscription or a list of them, skipping nulls and already-unsubscribed
 * ones and printing any failure instead of throwing.
 */
package app.util;

import java.util.List;

import rx.Subscription;

/**
 * 订阅的取消
 */
public class SubscriptionUtils {
    /** 取消订阅     * @param subscription */
    public static void unsubscribe(Subscription subscription) {
        try {
            // Subscriptions that are already unsubscribed are skipped, so repeat calls do nothing.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** 取消所有订阅
     * @param subscriptionList 订阅请求列表 */
    public static void unsubscribeAll(List<Subscription> subscriptionList) {
        try {
            if (subscriptionList != null && subscriptionList.size() > 0) {
            // unsubscribe skips null entries and catches each failure, so one bad subscription
            // does not stop the rest; the list itself is not cleared.
            for (Subscription subscription : subscriptionList) {
                unsubscribe(subscription);
            }
        }}catch(Exception e) {
            e.printStackTrace();
        }
    }
}
