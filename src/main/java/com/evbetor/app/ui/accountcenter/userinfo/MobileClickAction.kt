/*
 * Opens the phone-binding screen on click, but only while the shown user has no mobile number.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import com.evbetor.app.ui.account.BindPhoneActivity

class MobileClickAction(val owner: UserInfoFragment) : ()->Unit{
    override fun invoke() {
        if (owner.user.mobile.isNullOrEmpty())
            BindPhoneActivity.start(owner.context)
    }
}
