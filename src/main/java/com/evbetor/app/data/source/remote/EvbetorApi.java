package com.evbetor.app.data.source.remote;

import com.google.gson.k;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.BookPush;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Order;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.Reward;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserWelfare;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.data.source.remote.bean.BindPhone;
import com.evbetor.app.data.source.remote.bean.CommentBean;
import com.evbetor.app.data.source.remote.bean.DownloadBean;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.data.source.remote.bean.OrderBean;
import com.evbetor.app.data.source.remote.bean.ProxyBean;
import com.evbetor.app.data.source.remote.bean.QqBean;
import com.evbetor.app.data.source.remote.bean.RewardBean;
import com.evbetor.app.data.source.remote.bean.SignInBean;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.app.data.source.remote.bean.SubscribeBean;
import com.evbetor.app.data.source.remote.bean.SyncBean;
import com.evbetor.app.data.source.remote.bean.UpdateNick;
import com.evbetor.app.data.source.remote.bean.VoteBean;
import com.evbetor.app.data.source.remote.bean.WechatBean;

import io.reactivex.q;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface EvbetorApi {
    @GET("surplus")
    q<Surplus> getSurplus();

    @GET("book")
    q<Book> getBook(@Query("book_id") int bookId);

    @GET("get_cost_chapters")
    q<List<Integer>> getCostChapters(@Query("book_id") int bookId, @Query("start_chapter_id") int startId);

    @GET("comment_list")
    q<List<Comment>> getComments(@Query("book_id") int bookId, @Query("start_id") int startId, @Query("limit") int limit, @Query("comment_type") int type);

    @GET("chapter")
    q<Chapter> getChapter(@Query("book_id") int bookId, @Query("chapter_id") int chapterId, @Query("subscribe") boolean subscribe, @Query("whole_subscribe") int flags);

    @GET("book_index")
    q<List<Chapter>> getBookIndex(@Query("book_id") int bookId, @Query("timestamp") long timestamp);

    // -------------------------------- http POST ---------------------------------------------- //
    @POST("save_read_log")
    q<Object> saveReadLog(@Body ReadHistory bean);

    @POST("bind_phone")
    q<User> bindPhone(@Body BindPhone bindPhone);

    @POST("comment")
    q<Object> postComment(@Body CommentBean body);

    @POST("book_chapters_by_ids")
    q<List<Chapter>> getChaptersByIds(@Body DownloadBean body);

    @POST("order")
    q<Order> createOrder(@Body OrderBean body);

    @POST("communal_action")
    q<k> communalAction(@Body ProxyBean bean);

    @POST("login_qq")
    q<LoginBean> loginQq(@Body QqBean bean);

    @POST("reward")
    q<Object> postReward(@Body RewardBean bean);

    @POST("login")
    q<LoginBean> login(@Body SignInBean bean);

    @POST("register")
    q<LoginBean> register(@Body SignUpBean bean);

    @POST("subscribe")
    q<SubscribeResult> subscribe(@Body SubscribeBean bean);

    @POST("bookshelf_sync")
    q<List<Book>> syncBookshelf(@Body SyncBean body);

    @POST("edit_user")
    q<User> editUser(@Body UpdateNick bean);

    @POST("vote")
    q<Boolean> postVote(@Body VoteBean bean);

    @POST("login_wechat")
    q<LoginBean> loginWechat(@Body WechatBean bean);

    // -------------------------------- http GET ---------------------------------------------- //
    @GET("get_alipay_config")
    q<Map<String, String>> getAlipayConfig(@Query("order_id") String orderId);

    @GET("order_list")
    q<List<PaymentOrder>> getOrderList(@Query("start_id") String startId, @Query("limit") int limit);

    @GET("search_book")
    q<List<Book>> searchBooks(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);

    @GET("authorization")
    q<Authorization> getAuthorization(@Query("refresh_token") String refreshToken, @Query("device_id") String deviceId);

    @GET("cost_list")
    q<List<PaymentCostDetail>> getCostList(@Query("book_id") String bookId, @Query("start_id") String startId, @Query("limit") int limit);

    @GET("reset_pass")
    q<Object> resetPassword(@Query("phone") String phone, @Query("password") String password, @Query("code") String code);
    /**
     * 修改用户头像
     */
    @Multipart
    @POST("update_avatar")
    q<Avatar> updateAvatar(@Part MultipartBody.Part partMap);

    @GET("user")
    q<User> getUser();

    @GET("signin")
    q<Lottery> getLottery(@Query("position") int winningIndex);

    @GET("get_choiceness_list")
    q<List<MainRecommends>> getChoicenessList(@Query("offset") int offset, @Query("limit") int limit);

    @GET("wechat_order")
    q<WechatPay> getWechatOrder(@Query("order_id") String orderId);

    @GET("cost_gather")
    q<List<PaymentCost>> getCostGather(@Query("offset") String lastPageIndex, @Query("limit") int limit);

    @GET("my_coupons")
    q<List<Coupon>> getMyCoupons(@Query("status") String status, @Query("offset") int offset, @Query("limit") int limit);

    @GET("phone_verify_code")
    q<Object> getPhoneVerifyCode(@Query("phone") String phone, @Query("type") String type);

    /**
     * 推荐页
     */
    @GET("book_recommends")
    q<List<Book>> getBookRecommends();

    @GET("get_read_log")
    q<ReadHistory> getReadLog(@Query("book_id") int bookId);

    @GET("get_ipaynow_config")
    q<Map<String, String>> getIpaynowConfig(@Query("order_id") String orderId);

    @GET("cost_book_list")
    q<List<SubscribeRecord>> getCostBookList(@Query("offset") String lastPageIndex, @Query("limit") int limit);

    @GET("rank_list")
    q<List<Book>> getRankList(@Query("type") String type, @Query("offset") int offset, @Query("limit") int limit);

    @GET("login_qq_web")
    q<LoginBean> loginQqWeb(@Query("login_code") String qqCode, @Query("device_id") String deviceId);

    @GET("get_apk_version")
    q<Update> getApkVersion();

    @GET("query_freelimit")
    q<LimitedFree> getFreeLimit(@Query("book_id") int bookId);

    @GET("user_check")
    q<Object> checkUser(@Query("phone") String phone);

    @GET("package_list")
    q<List<BookPackage>> getPackageList(@Query("start_id") String lastPageIndex, @Query("limit") int limit);

    @GET("author_book")
    q<List<Book>> getAuthorBooks(@Query("user_id") String authorId, @Query("book_id") String bookId);

    @GET("hot_search")
    q<List<String>> getHotSearch();

    @GET("book_tjs")
    q<List<Book>> getBookTjs(@Query("book_id") int bookId);

    @GET("bookshelf_push")
    q<BookPush> getBookshelfPush(@Query("tj_type") String tjType);

    @GET("reward_list")
    q<List<Reward>> getRewardList(@Query("start_id") String lastPageIndex, @Query("limit") int limit);

    @GET("subscribe_info")
    q<SubscribeInfo> getSubscribeInfo(@Query("book_id") String bookId, @Query("chapter_id") String chapterId);

    @GET("main_banners")
    q<List<Banner>> getMainBanners();

    @GET("comment_count")
    q<CommentCount> getCommentCount(@Query("book_id") int bookId);

    @GET("get_tjs")
    q<List<Book>> getTjs(@Query("tj_type") String tjType);

    @GET("main_navigation")
    q<List<Navigation>> getMainNavigation();

    @GET("get_choiceness_by_book")
    q<List<MainRecommends>> getChoicenessByBook(@Query("book_id") int bookId);

    @GET("comment_vote")
    q<Object> voteComment(@Query("comment_id") String commentId);

    @GET("main_recommends")
    q<List<Recommend>> getMainRecommends();

    @GET("take_coupon")
    q<Object> takeCoupon(@Query("event_id") String event_id);

    @GET("valid_coupons")
    q<List<ActivityEvent>> getValidCoupons();

    @GET("check_subscribe_type")
    q<SubscribeInfo> checkSubscribeType(@Query("book_id") String bookId);

    @GET("rank_types")
    q<List<RankingType>> getRankTypes();

    @GET("get_new_user_welfare")
    q<UserWelfare> getNewUserWelfare(@Query("device_id") String deviceId);

    @GET("get_daily_tips")
    q<DailyTips> getDailyTips();

    @GET("splash")
    q<Advertising> getSplash();
}
