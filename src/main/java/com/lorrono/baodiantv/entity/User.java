/*
 * A plain bean for the signed-in account: its id, access token, name, image, login type and a
 * live-host flag. It implements neither Serializable nor Parcelable, so it cannot be put into an
 * Intent as is.
 */
package com.lorrono.baodiantv.entity;

/**
 * The signed-in user, as the server returns it and as UserDao stores it.
 */
public class User {
    private String userId;
    /**
     * The access token is held as an ordinary string field and is handed out unchanged by
     * getAccessToken.
     */
    private String accessToken;
    private String userName;
    private String userImage;
    private String loginType;
    private boolean isLiveStar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isLiveStar() {
        return isLiveStar;
    }

    public void setIsLiveStar(boolean isLiveStar) {
        this.isLiveStar = isLiveStar;
    }
}
