package com.evbetor.app.ui.accountcenter.userinfo

import com.bilibili.boxing.AbsBoxingActivity

/**
 * The avatar picker UserInfoFragment opens through Boxing: one image, returned as Boxing's result.
 */
class ImageBoxingActivity : AbsBoxingActivity()
