/*
 * Loads privacy page URLs from the platform SDK config and privacy message texts through
 * PlatformUtils into static fields. It then writes each non-empty URL into the matching
 * DLLauncherPageType constant so later page lookups use it. DLLauncher checks isInit and calls
 * init lazily before opening a page.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;

public class PrivacyConfig {

    private static final String POLICY_URL = "dl_sdk_policy_url";
    private static final String PRIVACY_GUIDE_URL = "dl_sdk_privacy_guide_url";
    private static final String PRIVACY_GUIDE_CHILD_URL = "dl_sdk_privacy_guide_children_url";
    private static final String INFORMATION_COLLECTION_URL = "dl_sdk_information_collection_url";
    private static final String INFORMATION_SHARING_URL = "dl_sdk_information_sharing_url";
    private static final String PRIVACY_SUMMARY_URL = "dl_sdk_privacy_summary_url";

    private static final String PRIVACY_TEXT = "privacy_message";
    private static final String PRIVACY_UPDATE_TEXT = "privacy_update_message";
    private static final String PRIVACY_AGREEMENT_TEXT = "service_agreement_message";
    private static final String PRIVACY_GUIDE_TEXT = "user_guide_message";
    private static final String PRIVACY_GUIDE_CHILD_TEXT = "user_guide_children_message";

    /**
     * Configured URLs; an empty value means no override, and the enum keeps its built-in URL.
     */
    public static String policyUrl = "";
    public static String privacyGuideUrl = "";
    public static String privacyGuideChildrenUrl = "";
    public static String informationCollectionUrl = "";
    public static String informationSharingUrl = "";
    public static String privacySummaryUrl = "";

    /**
     * Message texts read during init; they stay empty until init runs.
     */
    public static String privacyMessage = "";
    public static String privacyUpdateMessage = "";
    public static String privacyAgreementText = "";
    public static String privacyGuideText = "";
    public static String privacyGuideChildText = "";

    /**
     * Set only at the end of init, so it reads true only after every field has loaded; an
     * exception partway through leaves it false, and the next DLLauncher page call tries again.
     */
    public static boolean isInit = false;

    public static void init(Context context){
        policyUrl = PlatformSdk.config().getConfigStringValue(POLICY_URL);
        privacyGuideUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_URL);
        informationCollectionUrl = PlatformSdk.config().getConfigStringValue(INFORMATION_COLLECTION_URL);
        informationSharingUrl = PlatformSdk.config().getConfigStringValue(INFORMATION_SHARING_URL);
        privacySummaryUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_SUMMARY_URL);
        privacyGuideChildrenUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_CHILD_URL);
        // Only non-empty values overwrite the enum, so a blank config entry leaves the constant's
        // current URL in place. For example, POLICY keeps its built-in address when
        // dl_sdk_policy_url is blank.
        if(!TextUtils.isEmpty(privacyGuideUrl)) DLLauncherPageType.PRIVACY_GUIDE.setUrl(privacyGuideUrl);
        if(!TextUtils.isEmpty(policyUrl)) DLLauncherPageType.POLICY.setUrl(policyUrl);
        if(!TextUtils.isEmpty(informationCollectionUrl)) DLLauncherPageType.INFORMATION_COLLECTION.setUrl(informationCollectionUrl);
        if(!TextUtils.isEmpty(informationSharingUrl)) DLLauncherPageType.INFORMATION_SHARING.setUrl(informationSharingUrl);
        if(!TextUtils.isEmpty(privacySummaryUrl)) DLLauncherPageType.PRIVACY_SUMMARY.setUrl(privacySummaryUrl);
        if(!TextUtils.isEmpty(privacyGuideChildrenUrl)) DLLauncherPageType.PRIVACY_CHILDREN.setUrl(privacyGuideChildrenUrl);
        // These texts come from PlatformUtils.getValue with the context, not from the SDK config
        // the URLs use.
        privacyMessage = PlatformUtils.getValue(context, PRIVACY_TEXT);
        privacyUpdateMessage = PlatformUtils.getValue(context, PRIVACY_UPDATE_TEXT);
        privacyAgreementText = PlatformUtils.getValue(context, PRIVACY_AGREEMENT_TEXT);
        privacyGuideText = PlatformUtils.getValue(context, PRIVACY_GUIDE_TEXT);
        privacyGuideChildText = PlatformUtils.getValue(context, PRIVACY_GUIDE_CHILD_TEXT);
        isInit = true;
    }

}
