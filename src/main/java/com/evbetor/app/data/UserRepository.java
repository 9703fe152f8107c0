package com.evbetor.app.data;

import android.content.Context;

import com.evbetor.app.data.pojo.User;

/**
 * The repository's part for the signed-in user.
 */
public interface UserRepository {

    static UserRepository getInstance(Context context) {
        return RepositoryProvider.getRepository(context).userRepository();
    }

    void updateUser(User user);
}
