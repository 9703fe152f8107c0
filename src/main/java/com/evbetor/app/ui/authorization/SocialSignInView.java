package com.evbetor.app.ui.authorization;

import com.evbetor.app.data.pojo.User;

/**
 * Implemented by SocialSignInFragment; SocialSignInPresenter reports each sign-in through it.
 */
public interface SocialSignInView {
    void onLoginSuccess(User user);

    void showError(String errorMessage);
}
