/*
 * Pairs a token string with a UserBean. toString embeds the user's own toString output, or the
 * text null when no user is set.
 */
package com.dalsavo.yhh.bean;

public class LoginBean {

    private String token;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", user=" + user +
                '}';
    }
}
