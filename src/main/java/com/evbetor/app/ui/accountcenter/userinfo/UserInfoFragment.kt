/*
 * Shows the stored user's profile (avatar, nick, id, membership expiry and masked phone) and lets
 * the user replace the avatar by camera or gallery. onAttach builds the presenter and loads the
 * user. onViewCreated binds clicks and subscribes to the presenter's user, avatar and message
 * streams, all held in one disposable set. An avatar change runs as a chain of activity results:
 * camera or Boxing picker, then UCrop cropping to a square of at most 200x200, then
 * presenter.uploadAvatar behind a progress dialog that the avatar stream closes. On API 23 and
 * above the camera first needs camera and storage permissions, and already granted ones are
 * trimmed from pendingPermissions.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bilibili.boxing.Boxing
import com.bilibili.boxing.BoxingMediaLoader
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.utils.BoxingFileHelper
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.Injection
import com.evbetor.app.data.pojo.User
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.util.BoxingGlideImageLoader
import com.evbetor.app.util.DateUtils2
import com.evbetor.app.util.StringUtils
import com.evbetor.app.util.ToastUtil
import com.yalantis.ucrop.UCrop

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import elritix.io.component.image.GlideApp

import java.io.File
import java.util.ArrayList

class UserInfoFragment : Fragment() {
    /**
     * Set only by applyUser from the presenter's user stream; the click actions read it, so
     * reading it before the first emission throws.
     */
    lateinit var user: User
        private set
    /**
     * Created by showUploadDialog when a crop result is uploaded, and dismissed by each avatar
     * emission.
     */
    private lateinit var uploadDialog: ProgressDialog
    lateinit var presenter: UserInfoPresenter
    companion object {
        /**
         * Request codes passed to startActivityForResult and matched in onActivityResult.
         */
        val requestPick = 1
        val requestCrop = 2
        val requestCamera = 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_info_frag, container, false)
    }


    /**
     * Only RESULT_OK advances the avatar flow; UCrop's error code shows a toast, and a cancel does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestCamera -> {
                    // The capture was written to photoFile through EXTRA_OUTPUT, set by
                    // launchCamera or restored in onCreate, so data carries no image here.
                    val path = photoFile.getPath()
                    cropImage(path)
                    return
                }
                requestPick -> {
                    // Boxing returns the picked media list; only its first item is cropped.
                    val list = Boxing.getResult(data)
                    list?.let {
                        val path = list[0].path
                        cropImage(path)
                    }
                }
                requestCrop -> {
                    data?.let {
                        // The cropped file sits at the destination Uri built in cropImage; the
                        // dialog stays up until the presenter's avatar stream emits.
                        val uri = UCrop.getOutput(data)
                        presenter.uploadAvatar(File(uri?.path))
                        showUploadDialog()
                    }

                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtil.show(context, "请尝试选择其他头像或一会再试")
        }
    }

    /**
     * Snapshot of pendingPermissions taken when takePhoto last asked, reused by the retry button
     * of the denial dialog.
     */
    private lateinit var permissions:Array<String>

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            // Code 1 is the camera-and-storage request made by takePhoto and by the denial
            // dialog's retry.
            1->{
               var granted=true
                // Any single non-granted result counts as a denial; an empty grantResults leaves
                // granted true.
                grantResults.forEach { if (it != PackageManager.PERMISSION_GRANTED)granted=false }
                if (granted){
                    launchCamera()
                } else {
                   AlertDialog.Builder(context!!).setMessage("不开启权限将无法访问您的相机和相册。")
                           .setTitle("权限提示")
                           .setPositiveButton("开启权限") { dialog, which ->
                               if (removeGrantedPermissions()){
                                   requestPermissions(this.permissions,1)
                               }else {
                                   // Permissions are still missing here, so the app's system
                                   // settings page opens for the user to grant them by hand.
                                   val localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                   localIntent.setData(Uri.parse("package:" + activity!!.packageName))
                                   startActivity(localIntent)
                               }
                           }.show()
                }
            }
        }
    }
    /**
     * Target file of the current camera capture; kept across recreation through
     * onSaveInstanceState.
     */
    private lateinit var photoFile: File


    /**
     * View id to found view, filled lazily by findCachedView; null until the first lookup and
     * emptied in onDestroyView so a new view hierarchy is searched afresh.
     */
    private var viewCache:HashMap<Int,View?>?=null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new presenter is built on every attach, and load starts reading the stored user before
        // the view exists; onResume loads again.
        presenter= UserInfoPresenter(Injection.provideDataSource(context))
        presenter.load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps go through findCachedView, which returns null until the view is inflated.
        bindClicks()
        subscribePresenter()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Boxing needs an image loader set before the picker opens; this one renders through
        // Glide.
        BoxingMediaLoader.getInstance().init(BoxingGlideImageLoader())
        // The camera's file is kept over a recreation of the screen while the camera is in front.
        savedInstanceState?.getString("photo_file")?.let { photoFile = File(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // photoFile stays unset until the camera is first launched, and reading an unset lateinit
        // would throw.
        if (this::photoFile.isInitialized) outState.putString("photo_file", photoFile.path)
    }

    // Looks a view up once and keeps it by id until the view is destroyed.
    fun findCachedView(id:Int): View? {
        if (viewCache==null)viewCache= HashMap()
        // A cached null is looked up again on the next call, since a missing key and a stored null
        // both read as null.
        var result=viewCache!![id]
        if(result==null){
            // Without a view there is nothing to search, and nothing is cached.
            val root = view ?: return null
            result = root.findViewById<View>(id)
            viewCache!![id]=result
        }
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Click and presenter subscriptions hold views, so they end with the view; the presenter's
        // own disposables live until onDestroy.
        disposables.clear()
        clearViewCache()
    }
    /**
     * Shrinks as permissions are found granted; takePhoto requests whatever remains.
     */
    private var pendingPermissions=arrayListOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val disposables= CompositeDisposable()
    override fun onResume() {
        super.onResume()
        // The stored user is read again on coming back, e.g. from changing the nick.
        presenter.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearDisposables()
    }

    private fun applyUser(user: User) {
        this.user=user
        // The default user image shows while loading and on failure, and the result is cropped to
        // a circle.
        GlideApp.with(this)
                .load(user.avatar)
                .apply(RequestOptions().placeholder(R.drawable.img_user).error(R.drawable.img_user).circleCrop().dontAnimate())
                .into(findCachedView(R.id.user_info_avatar) as CircleImageView)
        (findCachedView(R.id.user_info_nick_name) as TextView).text = if (user.nick.isNullOrEmpty()) "书友" else user.nick
        (findCachedView(R.id.user_info_user_id) as TextView).text = user.id.toString()
        // isExpired parses vipExpiry with the yyyy-MM-dd pattern; an unexpired date is shown with
        // a suffix, anything else as the plain member label.
        if (!DateUtils2.isExpired(user.vipExpiry,"yyyy-MM-dd")){
            (findCachedView(R.id.user_info_expire_time)as TextView).text="${user.vipExpiry}到期"
        } else {
            (findCachedView(R.id.user_info_expire_time) as TextView).text = "普通会员"
        }
        // Without a mobile number the row shows an unbound label with an arrow and stays enabled;
        // with one it shows the masked number and is disabled, matching MobileClickAction, which
        // only acts when the number is empty.
        if (user.mobile.isNullOrEmpty()){
            (findCachedView(R.id.user_info_mobile) as TextView).text="未绑定"
            (findCachedView(R.id.user_info_mobile_arrow) as ImageView).visibility = View.VISIBLE
        }
        else {
            (findCachedView(R.id.user_info_mobile) as TextView).text = StringUtils.maskPhoneNumber(user.mobile)
            (findCachedView(R.id.user_info_mobile_arrow) as ImageView).visibility = View.GONE
        }
        (findCachedView(R.id.user_info_mobile) as TextView).isEnabled = user.mobile.isNullOrEmpty()
    }

    /**
     * Runs the action only for a logged-in user; otherwise the login screen opens instead.
     */
    private fun requireLogin(action:()->Unit) {
        if (presenter.isLoggedIn())action.invoke()
        else LoginActivity.start(context)
    }

    private fun subscribePresenter() {
        disposables.add(presenter.avatar
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    uploadDialog.dismiss()
                }
                .filter { it.state==ResourceState.SUCCESS }
                .map { it.data }
                .subscribe {
                    ToastUtil.show(context, "上传成功")
                    // The uploaded avatar data is loaded as a bitmap straight into the avatar
                    // view, without waiting for the user stream.
                    GlideApp.with(this).asBitmap().load(it).into(findCachedView(R.id.user_info_avatar)as CircleImageView)
                    uploadDialog.dismiss()
                })
        disposables.add(presenter.user.observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyUser(it) })
        disposables.add(presenter.message.observeOn(AndroidSchedulers.mainThread())
                .subscribe { ToastUtil.show(context, it) })
    }

    private fun bindClicks() {
        // Each row goes through requireLogin except the avatar, which opens the picker directly.
        disposables.add(RxView.clicks(findCachedView(R.id.user_info_change_user) as TextView)
                .subscribe { requireLogin(ChangeUserClickAction(this)) })
        disposables.add(RxView.clicks(findCachedView(R.id.user_info_avatar) as CircleImageView)
                .doOnNext { }
                .filter {true}.subscribe {
                    showAvatarPicker()
                })
        disposables.add(RxView.clicks(findCachedView(R.id.user_info_mobile) as TextView)
                .subscribe { requireLogin(MobileClickAction(this)) })
        disposables.add(RxView.clicks(findCachedView(R.id.user_info_nick_name) as TextView)
                .subscribe { requireLogin(NickNameClickAction(this)) })
    }

    private fun showUploadDialog() {
        // Each call creates a new dialog and overwrites the field.
        uploadDialog=ProgressDialog.show(context,"提示","正在上传")
    }


    private fun showAvatarPicker() {
        // Item 0 takes a photo, item 1 opens the gallery picker.
        AlertDialog.Builder(context!!)
                .setItems(arrayOf("拍照","从相册选取")) { dialog, which ->
                    when(which){
                        0->takePhoto()
                        1->launchImagePicker()
                    }
                }
                .create().show()
    }
    private fun takePhoto() {
        // Runtime permissions exist only from API 23; below that the camera opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // If every pending permission is already granted the camera opens; else the remainder
            // is snapshotted into permissions for the retry in onRequestPermissionsResult.
            if (removeGrantedPermissions()) {
                launchCamera()
            } else {
                permissions=pendingPermissions.toTypedArray()
                requestPermissions(permissions, 1)
            }
        } else {
            launchCamera()
        }
    }

    private fun launchCamera() {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Named by the current millis, for example 1500000000000.jpg in the public DCIM folder.
        photoFile = File(storageDir, String.format("%s.jpg", System.currentTimeMillis()))
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photo: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            photo = FileProvider.getUriForFile(context!!, "com.evbetor.app.provider", photoFile)
        } else {
            photo = Uri.fromFile(photoFile)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photo)
        startActivityForResult(intent, requestCamera)
    }

    // Drops the permissions that are already granted; true when none are left to request.
    private fun removeGrantedPermissions():Boolean {
        // Iterates a copy so pendingPermissions can be changed inside the loop without a
        // ConcurrentModificationException.
        val iterator = ArrayList(pendingPermissions).iterator()
        var permission:String
        while (iterator.hasNext()) {
            permission=iterator.next()
            if (ContextCompat.checkSelfPermission(context!!, permission) == PackageManager.PERMISSION_GRANTED)pendingPermissions.remove(permission)
        }
        // For example, with CAMERA granted and both storage permissions denied, two remain and
        // false is returned.
        return pendingPermissions.isEmpty()
    }
    /**
     * Default Boxing config, built on first use by launchImagePicker.
     */
    private val boxConfig by lazy { BoxingConfig() }

    private fun launchImagePicker() {
        with(Boxing.of(boxConfig)){
                // ImageBoxingActivity hosts the picker, and its result returns to this fragment
                // under requestPick.
                withIntent(context, ImageBoxingActivity::class.java)
                .start(this@UserInfoFragment, requestPick)
        }
    }

    private fun cropImage(value: String) {
        val directory = BoxingFileHelper.getCacheDir(context!!)
        // Without a cache directory there is nowhere to write the crop, so a storage error toast
        // ends the flow.
        if (TextUtils.isEmpty(directory)) {
            ToastUtil.show(context,getString(R.string.error_reading_storage_device))
            return
        } else {
            // The destination is a millis-named JPEG in the Boxing cache directory, and the source
            // is the picked or captured path.
            val destinationUri = Uri.Builder().scheme("file")
                    .appendPath(directory).appendPath(String.format("%s.jpg", System.currentTimeMillis() as Any)).build()
            val sourceUri = Uri.Builder().scheme("file")
                    .appendPath(value).build()
            // The crop is fixed to a 1:1 square of at most 200x200 px, saved as JPEG at quality
            // 100.
            var options = UCrop.Options()
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            options.setCompressionQuality(100)
            options.withAspectRatio(1F, 1F)
            options.withMaxResultSize(200, 200)
            options.setToolbarTitle("图片裁剪")
            var uCrop = UCrop.of(sourceUri, destinationUri).withOptions(options)
            // UCrop's intent is redirected to ImageUCopActivity, and its result arrives under
            // requestCrop.
            startActivityForResult(uCrop.getIntent(context!!)
                    .setClass(context, ImageUCopActivity::class.java),requestCrop)
        }
    }
}
