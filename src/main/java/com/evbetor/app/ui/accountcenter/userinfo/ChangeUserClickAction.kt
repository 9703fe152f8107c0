/*
 * Opens the login screen for the owner fragment's context when run as a click action.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.ui.authorization.LoginActivity

class ChangeUserClickAction(val owner: UserInfoFragment) : ()->Unit{
    override fun invoke() {
        LoginActivity.start(owner.context)
    }
}
