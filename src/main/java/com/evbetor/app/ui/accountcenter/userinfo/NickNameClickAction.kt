/*
 * Opens the nickname screen for the owner fragment's context, which must be attached when invoked.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.ui.accountcenter.nickname.NickNameActivity

class NickNameClickAction(val owner: UserInfoFragment) : ()->Unit{
    override fun invoke() {
        NickNameActivity.start(owner.context!!)
    }
}
