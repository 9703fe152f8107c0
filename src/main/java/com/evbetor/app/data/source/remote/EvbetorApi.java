/*
 * Declares the app server's HTTP endpoints as a Retrofit interface, which ApiClient turns into a
 * working implementation rooted at its base URL. Each method returns an RxJava Observable that
 * sends its request only when subscribed. Through ApiClient's call adapter it runs on the io
 * scheduler and emits the JSON reply decoded by Gson into the declared type. @Query arguments go
 * into the URL, @Body objects are serialized to JSON with nulls included, and authorization comes
 * from the header interceptor, not from parameters.
 */
package com.evbetor.app.data.source.remote;

import com.google.gson.JsonElement;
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface EvbetorApi {
    /**
     * Takes no parameters, so the account is identified only by the Authorization header. The
     * result's coin and premium are what DbMapper.surplusToValues copies into values.
     */
    @GET("surplus")
    Observable<Surplus> getSurplus();

    @GET("book")
    Observable<Book> getBook(@Query("book_id") int bookId);

    /**
     * For example, bookId 12 and startId 1 request
     * get_cost_chapters?book_id=12&start_chapter_id=1, relative to the base URL.
     */
    @GET("get_cost_chapters")
    Observable<List<Integer>> getCostChapters(@Query("book_id") int bookId, @Query("start_chapter_id") int startId);

    /**
     * Paged by start_id plus limit rather than by offset. All four arguments are primitive ints,
     * so every one is always present in the URL.
     */
    @GET("comment_list")
    Observable<List<Comment>> getComments(@Query("book_id") int bookId, @Query("start_id") int startId, @Query("limit") int limit, @Query("comment_type") int type);

    /**
     * The boolean is sent as the text true or false, and flags goes out as given, e.g.
     * ?book_id=5&chapter_id=9&subscribe=true&whole_subscribe=0.
     */
    @GET("chapter")
    Observable<Chapter> getChapter(@Query("book_id") int bookId, @Query("chapter_id") int chapterId, @Query("subscribe") boolean subscribe, @Query("whole_subscribe") int flags);

    @GET("book_index")
    Observable<List<Chapter>> getBookIndex(@Query("book_id") int bookId, @Query("timestamp") long timestamp);

    // -------------------------------- http POST ---------------------------------------------- //
    @POST("save_read_log")
    Observable<Object> saveReadLog(@Body ReadHistory bean);

    /**
     * Emits a full User object rather than a bare status.
     */
    @POST("bind_phone")
    Observable<User> bindPhone(@Body BindPhone bindPhone);

    @POST("comment")
    Observable<Object> postComment(@Body CommentBean body);

    /**
     * The chapter ids are sent in the DownloadBean JSON body, not in the query string.
     */
    @POST("book_chapters_by_ids")
    Observable<List<Chapter>> getChaptersByIds(@Body DownloadBean body);

    @POST("order")
    Observable<Order> createOrder(@Body OrderBean body);

    /**
     * Emits the raw JsonElement tree, so callers must read the reply's shape themselves.
     */
    @POST("communal_action")
    Observable<JsonElement> communalAction(@Body ProxyBean bean);

    /**
     * All five sign-in calls emit LoginBean: this one, login, register, loginWechat and
     * loginQqWeb.
     */
    @POST("login_qq")
    Observable<LoginBean> loginQq(@Body QqBean bean);

    /**
     * With Object as the type, Gson decodes the reply into generic maps and lists, so callers get
     * no typed fields.
     */
    @POST("reward")
    Observable<Object> postReward(@Body RewardBean bean);

    @POST("login")
    Observable<LoginBean> login(@Body SignInBean bean);

    @POST("register")
    Observable<LoginBean> register(@Body SignUpBean bean);

    @POST("subscribe")
    Observable<SubscribeResult> subscribe(@Body SubscribeBean bean);

    /**
     * Sends a SyncBean body and emits the Book list from the reply.
     */
    @POST("bookshelf_sync")
    Observable<List<Book>> syncBookshelf(@Body SyncBean body);

    @POST("edit_user")
    Observable<User> editUser(@Body UpdateNick bean);

    /**
     * The reply body must decode to a JSON boolean for this call to emit a value.
     */
    @POST("vote")
    Observable<Boolean> postVote(@Body VoteBean bean);

    @POST("login_wechat")
    Observable<LoginBean> loginWechat(@Body WechatBean bean);

    // -------------------------------- http GET ---------------------------------------------- //
    @GET("get_alipay_config")
    Observable<Map<String, String>> getAlipayConfig(@Query("order_id") String orderId);

    /**
     * start_id is a String here, while searchBooks pages by an int offset. Retrofit leaves a null
     * start_id out of the URL.
     */
    @GET("order_list")
    Observable<List<PaymentOrder>> getOrderList(@Query("start_id") String startId, @Query("limit") int limit);

    @GET("search_book")
    Observable<List<Book>> searchBooks(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * The refresh token and device id travel in the query string, not in a body.
     */
    @GET("authorization")
    Observable<Authorization> getAuthorization(@Query("refresh_token") String refreshToken, @Query("device_id") String deviceId);

    /**
     * book_id is a String here but an int in getBook.
     */
    @GET("cost_list")
    Observable<List<PaymentCostDetail>> getCostList(@Query("book_id") String bookId, @Query("start_id") String startId, @Query("limit") int limit);

    @FormUrlEncoded
    @POST("reset_pass")
    Observable<Object> resetPassword(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);
    /**
     * 修改用户头像
     */
    @Multipart
    @POST("update_avatar")
    Observable<Avatar> updateAvatar(@Part MultipartBody.Part partMap);

    /**
     * Takes no parameters; the user returned depends on the token set through
     * ApiClient.setAuthToken.
     */
    @GET("user")
    Observable<User> getUser();

    /**
     * The winningIndex argument is sent under the query name position.
     */
    @GET("signin")
    Observable<Lottery> getLottery(@Query("position") int winningIndex);

    @GET("get_choiceness_list")
    Observable<List<MainRecommends>> getChoicenessList(@Query("offset") int offset, @Query("limit") int limit);

    @GET("wechat_order")
    Observable<WechatPay> getWechatOrder(@Query("order_id") String orderId);

    /**
     * The argument named lastPageIndex is sent as offset and is a String, unlike the int offset of
     * getChoicenessList.
     */
    @GET("cost_gather")
    Observable<List<PaymentCost>> getCostGather(@Query("offset") String lastPageIndex, @Query("limit") int limit);

    /**
     * status is passed through as a free String, and a null status is omitted from the URL.
     */
    @GET("my_coupons")
    Observable<List<Coupon>> getMyCoupons(@Query("status") String status, @Query("offset") int offset, @Query("limit") int limit);

    @GET("phone_verify_code")
    Observable<Object> getPhoneVerifyCode(@Query("phone") String phone, @Query("type") String type);

    /**
     * 推荐页
     */
    @GET("book_recommends")
    Observable<List<Book>> getBookRecommends();

    @GET("get_read_log")
    Observable<ReadHistory> getReadLog(@Query("book_id") int bookId);

    /**
     * Like getAlipayConfig, this emits a flat String-to-String map keyed by the server's field
     * names.
     */
    @GET("get_ipaynow_config")
    Observable<Map<String, String>> getIpaynowConfig(@Query("order_id") String orderId);

    /**
     * Same lastPageIndex-as-offset pairing as getCostGather.
     */
    @GET("cost_book_list")
    Observable<List<SubscribeRecord>> getCostBookList(@Query("offset") String lastPageIndex, @Query("limit") int limit);

    @GET("rank_list")
    Observable<List<Book>> getRankList(@Query("type") String type, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Sign-in by query values instead of a JSON body, yet it emits the same LoginBean as the POST
     * logins.
     */
    @GET("login_qq_web")
    Observable<LoginBean> loginQqWeb(@Query("login_code") String qqCode, @Query("device_id") String deviceId);

    @GET("get_apk_version")
    Observable<Update> getApkVersion();

    @GET("query_freelimit")
    Observable<LimitedFree> getFreeLimit(@Query("book_id") int bookId);

    @GET("user_check")
    Observable<Object> checkUser(@Query("phone") String phone);

    /**
     * Paged by a String start_id, as are getOrderList and getRewardList.
     */
    @GET("package_list")
    Observable<List<BookPackage>> getPackageList(@Query("start_id") String lastPageIndex, @Query("limit") int limit);

    /**
     * Both ids are Strings, sent as user_id and book_id.
     */
    @GET("author_book")
    Observable<List<Book>> getAuthorBooks(@Query("user_id") String authorId, @Query("book_id") String bookId);

    @GET("hot_search")
    Observable<List<String>> getHotSearch();

    @GET("book_tjs")
    Observable<List<Book>> getBookTjs(@Query("book_id") int bookId);

    @GET("bookshelf_push")
    Observable<BookPush> getBookshelfPush(@Query("tj_type") String tjType);

    @GET("reward_list")
    Observable<List<Reward>> getRewardList(@Query("start_id") String lastPageIndex, @Query("limit") int limit);

    @GET("subscribe_info")
    Observable<SubscribeInfo> getSubscribeInfo(@Query("book_id") String bookId, @Query("chapter_id") String chapterId);

    @GET("main_banners")
    Observable<List<Banner>> getMainBanners();

    @GET("comment_count")
    Observable<CommentCount> getCommentCount(@Query("book_id") int bookId);

    @GET("get_tjs")
    Observable<List<Book>> getTjs(@Query("tj_type") String tjType);

    @GET("main_navigation")
    Observable<List<Navigation>> getMainNavigation();

    @GET("get_choiceness_by_book")
    Observable<List<MainRecommends>> getChoicenessByBook(@Query("book_id") int bookId);

    /**
     * A GET that takes only comment_id and whose reply is untyped.
     */
    @GET("comment_vote")
    Observable<Object> voteComment(@Query("comment_id") String commentId);

    @GET("main_recommends")
    Observable<List<Recommend>> getMainRecommends();

    /**
     * A GET with event_id whose reply is untyped.
     */
    @GET("take_coupon")
    Observable<Object> takeCoupon(@Query("event_id") String eventId);

    @GET("valid_coupons")
    Observable<List<ActivityEvent>> getValidCoupons();

    @GET("check_subscribe_type")
    Observable<SubscribeInfo> checkSubscribeType(@Query("book_id") String bookId);

    @GET("rank_types")
    Observable<List<RankingType>> getRankTypes();

    @GET("get_new_user_welfare")
    Observable<UserWelfare> getNewUserWelfare(@Query("device_id") String deviceId);

    @GET("get_daily_tips")
    Observable<DailyTips> getDailyTips();

    @GET("splash")
    Observable<Advertising> getSplash();

    @POST("feedback")
    Observable<Object> postFeedback(@Query("content") String content);
}
