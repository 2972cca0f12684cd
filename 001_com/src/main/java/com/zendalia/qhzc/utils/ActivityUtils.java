/*
 * Helpers that place a fragment into an activity's container view with one committed
 * FragmentTransaction, either adding it or replacing what is there.
 */
package com.zendalia.qhzc.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 描述: 通过Activity.getSupportFragmentManager()代表发起此操作的Activity拿到Fragment管理器，
 * 调用beginTransaction()激活Fragment并向其发送命令，FragmentTransaction对象用于用组fragment为事物来添加、移除、替换或者其他动作，
 * commit操作对事物进行提交，这个动作异步执行在UI线程上，可以单次或者多次以调用事物提交来进行操作，在进行事物提交之前可以选择addToBackStack()以提供导航历史之类的操作。
 */

public class ActivityUtils {

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int fragmentId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add keeps any fragments already in fragmentId, so repeated calls stack fragments in that
        // container.
        transaction.add(fragmentId, fragment);
        // commit runs asynchronously, and calling it after the activity has saved its state throws
        // IllegalStateException.
        transaction.commit();
    }


    public static void replaceFragmentToActivity(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int fragmentId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes every fragment in the container first; neither helper uses the back
        // stack, so Back does not restore the old fragment.
        transaction.replace(fragmentId, fragment);
        transaction.commit();
    }
}
