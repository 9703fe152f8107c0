/*
 * Gson form of the signed-in user's profile and balances, which is also what DatabaseSource keeps
 * in its user table. id is that table's key, so saving a user replaces the row with the same id.
 * vipExpiry, signTime and lastLoginTime are text, while the table holds signIn and completedInfo
 * as integers.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    @SerializedName("user_id")
    public int id;
    @SerializedName("nick")
    public String nick;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("level")
    public int level;
    @SerializedName("coin")
    public int coin;
    @SerializedName("premium")
    public int premium;
    @SerializedName("vip_level")
    public int vipLevel;
    @SerializedName("vip_expired_time")
    public String vipExpiry;
    @SerializedName("ticket")
    public int ticket;
    @SerializedName("point")
    public int point;
    @SerializedName("sign_in")
    public boolean signIn;
    @SerializedName("sign_time")
    public String signTime;
    @SerializedName("complete_info")
    public boolean completedInfo;
    /**
     * DatabaseSource.saveUser overwrites this column with the local time of saving, whatever the
     * server sent.
     */
    @SerializedName("last_login_time")
    public String lastLoginTime;
}
