package com.evbetor.app.ui.accountcenter.userinfo

import com.yalantis.ucrop.UCropActivity

/**
 * UCrop's crop screen under the app's own name: UserInfoFragment hands UCrop's intent to it, and
 * the cropped image comes back as UCrop's result.
 */
class ImageUCopActivity : UCropActivity()
