/*
 * Declares observable reading of the stored TV user, plus inserting and deleting a user.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.LiveData;

import tv.milatro.comic.basecore.models.HsTvUser;

public interface TvUserDao {

  LiveData<HsTvUser> getUser();

  void insertUser(HsTvUser tvUser);

  void deleteUser(HsTvUser tvUser);
}
