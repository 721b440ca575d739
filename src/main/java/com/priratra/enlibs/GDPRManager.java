/*
 * Wraps the consent state of Google's User Messaging Platform in a lazily created singleton built
 * from AppInfo.appContext. canRequestAds, needConsent and isPrivacyOptionsRequired read the
 * ConsentInformation the platform holds. gatherConsent refreshes that information and shows the
 * consent form when the platform requires one, then reports once through
 * OnConsentGatheringCompleteListener. The query methods therefore show the last stored update,
 * which gatherConsent or resetPrivacy change.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

public class GDPRManager {

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError formError);
    }

    private final ConsentInformation consentInformation;

    private static GDPRManager instance;

    /**
     * The context is captured only on the first call, so AppInfo.appContext must already be set by
     * then. Later calls reuse the same ConsentInformation.
     */
    public static GDPRManager getInstance() {
        if (instance == null) {
            instance = new GDPRManager(AppInfo.appContext);
        }

        return instance;
    }

    private GDPRManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * 是否可以请求广告
     */
    public boolean canRequestAds() {
        boolean b = consentInformation.canRequestAds();
        AppUtil.d("GDPRManager canRequestAds = " + b);
        return b;
    }

    /**
     * 初始化时是否判断协议flag
     */
    public boolean needConsent() {
        // UNKNOWN and REQUIRED both count as consent still to be gathered. Any other status, such
        // as NOT_REQUIRED or OBTAINED, gives false.
        int status = consentInformation.getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.UNKNOWN) {
            AppUtil.d("GDPRManager needConsent = true 1");
            return true;
        } else if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            AppUtil.d("GDPRManager needConsent = true 2");
            return true;
        } else {
            AppUtil.d("GDPRManager needConsent = false");
            return false;
        }
    }

    public boolean isPrivacyOptionsRequired() {
        // True only for REQUIRED. NOT_REQUIRED and UNKNOWN both give false, so a privacy entry
        // point is offered only after the platform has decided.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * 收集协议
     */
    public void gatherConsent(final Activity activity, final OnConsentGatheringCompleteListener listener) {
        AppUtil.d("GDPRManager gatherConsent");

        AppUtil.isDebug();
        // Set tag for under age of consent. false means users are not under age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(null)
                .build();
        // The form is tried only after the info update succeeds. The listener gets the FormError
        // from the failed update or from the form, and the platform passes null there when nothing
        // failed.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                            formError -> {
                                listener.consentGatheringComplete(formError);
                            });
                },
                formError -> {
                    // Handle the error.
                    listener.consentGatheringComplete(formError);
                });
    }

    public void showPrivacyOptionsForm(final Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    /**
     * Clears the consent state the platform holds, so needConsent reads UNKNOWN again until the
     * next gatherConsent.
     */
    public void resetPrivacy() {
        AppUtil.d("GDPRManager resetPrivacy...");
        consentInformation.reset();
    }
}
