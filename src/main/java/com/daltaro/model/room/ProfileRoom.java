package com.daltaro.model.room;

import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.profile.ProfileFragment;

/**
 * A user's profile; an empty user id or "current_user" means the signed-in user.
 */
@ComponentHandlerMapping(ProfileFragment.class)
public class ProfileRoom extends Room {
    private static final long serialVersionUID = 4215793018374616254L;
    private String userId;

    public String getUserId() {
        return userId;
    }
}
