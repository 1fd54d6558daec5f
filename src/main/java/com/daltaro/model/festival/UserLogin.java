package com.daltaro.model.festival;

import com.daltaro.AppUtils;

/**
 * The signed-in user: a user plus the session token. A user without a user name has not finished
 * registration.
 */
public class UserLogin extends User {
    private String token;
    private boolean newUser;

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isComplete() {
        return !AppUtils.isEmpty(getUsername());
    }
}
