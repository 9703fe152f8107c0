package com.evbetor.app.data;

import android.content.Context;

import com.evbetor.app.data.pojo.User;

import io.reactivex.Observable;

/**
 * The repository's part for the signed-in user.
 */
public interface UserRepository {

    static UserRepository getInstance(Context context) {
        return RepositoryProvider.getRepository(context).userRepository();
    }

    void updateUser(User user);

    /**
     * The stored signed-in user; completes empty when nobody is signed in.
     */
    Observable<User> getUser();
}
