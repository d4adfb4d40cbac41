/*
 * Fixed set of privacy pages, each with a numeric id and a default URL that can be changed.
 * PrivacyConfig.init overwrites a constant's URL with a configured one, and because enum constants
 * are shared across the process, every later getUrl call sees that change.
 */
package com.nortator.games.sdk.launcher.config;

public enum DLLauncherPageType {

    POLICY(0, "https://www.company.example/contract.html"),
    PRIVACY_GUIDE(1, ""),
    PRIVACY_CHILDREN(2, "https://www.company.example/privacy-guide-children.html"),
    INFORMATION_COLLECTION(3, "https://www.company.example/personal_information_collection_list.html"),
    INFORMATION_SHARING(4, "https://www.company.example/personal_information_sharing_list.html"),
    PRIVACY_SUMMARY(5, "https://www.company.example/privacy-policy-summary.html");

    private int id;
    private String url;

    DLLauncherPageType(int id, String url){
        this.id = id;
        this.url = url;
    }

    public int getId(){
        return id;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
