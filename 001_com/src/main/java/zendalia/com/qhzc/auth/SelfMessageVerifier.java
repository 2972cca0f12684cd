package zendalia.com.qhzc.auth;

import android.text.TextUtils;

import qhzc.zendalia.com.model.SelfMessageModel;

/**
 * Whether the user's personal information is complete: the name, the certificate (type and
 * number) and the emergency contact that the information screen asks for.
 */
public class SelfMessageVerifier {

    public static boolean isComplete(SelfMessageModel.ModelBean info) {
        return info != null
                && !TextUtils.isEmpty(info.getName())
                && !TextUtils.isEmpty(info.getCardType())
                && !TextUtils.isEmpty(info.getCardNo())
                && !TextUtils.isEmpty(info.emergencyPeople)
                && !TextUtils.isEmpty(info.emergencyPhone);
    }
}
