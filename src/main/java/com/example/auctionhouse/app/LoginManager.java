package com.example.auctionhouse.app;

import com.example.auctionhouse.entity.LoginUserInfo;

/**
 * Holds the user of this app: the one LocalKeeperNew saved last, or a guest.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private LoginUserInfo userEntity;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginUserInfo getUserEntity() {
        // The saved user is read lazily on first use; after that only writeUserInfo replaces it.
        if (userEntity == null) {
            userEntity = LocalKeeperNew.readUserInfo(CustomApplication.getAppContext());
        }
        return userEntity;
    }

    /**
     * Package-private, so only this package, through LocalKeeperNew, can change the user.
     */
    void setUserEntity(LoginUserInfo userEntity) {
        this.userEntity = userEntity;
    }
}
