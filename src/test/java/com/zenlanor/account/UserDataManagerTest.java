/*
 * Checks how UserDataManager keeps account files on external storage. Each saved user is written
 * to a main file and a backup file, named by user id plus ".ud", in a form that doesn't contain
 * the id as plain text. findUser tries the latest saved file, then the file recorded for this app,
 * then the best pick, which prefers createby 1, then non-auto users, then auto ones. Without
 * mounted storage, the calls give null or false. setUp mounts storage and deletes
 * SdkPaths.ROOT_DIR so that no file carries over between tests.
 */
package com.zenlanor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.calradex.usdk.util.FileUtils;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkContext;
import com.zenlanor.sdk.core.SdkPaths;
import com.zenlanor.sdk.data.SpUserStore;
import com.zenlanor.sdk.util.FileUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {

    @Before
    public void setUp() {
        SdkContext.setContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.deleteRecursively(SdkPaths.ROOT_DIR);
    }

    /**
     * Builds a user from the JSON fields the tests vary: createby 1 marks the app's own user, and
     * isauto 1 an auto user.
     */
    private static User user(String id, int createBy, int isAuto) {
        return User.parse("{\"userid\":\"" + id + "\",\"createby\":" + createBy + ",\"isauto\":" + isAuto + "}");
    }

    private static List<String> ids(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User u : users) {
            ids.add(u.getUserId());
        }
        return ids;
    }

    @Test
    public void saveUserWritesTwoEncryptedCopiesAndRecordsItAsLatestAndForThisApp() {
        assertTrue(UserDataManager.saveUser(user("u1", 0, 0)));
        // The stored bytes don't contain "u1", and the backup holds the same bytes, so both copies
        // are written the same way.
        byte[] stored = FileUtil.readFile(SdkPaths.USER_DIR + "u1.ud");
        assertFalse(new String(stored, StandardCharsets.UTF_8).contains("u1"));
        assertEquals(new String(stored, StandardCharsets.UTF_8),
                new String(FileUtil.readFile(SdkPaths.USER_BACKUP_DIR + "u1.ud"), StandardCharsets.UTF_8));
        assertEquals("u1", UserDataManager.readUserFromFile(SdkPaths.USER_DIR + "u1.ud").getUserId());

        // Saving u2 makes it both the latest user and the one loadUserFromSdCard returns, while u1
        // stays reachable by id.
        UserDataManager.saveUser(user("u2", 0, 0));
        assertEquals("u2", UserDataManager.loadLatestUser().getUserId());
        assertEquals("u2", UserDataManager.loadUserFromSdCard().getUserId());
        assertEquals("u1", UserDataManager.loadUserById("u1").getUserId());
        assertEquals(SdkPaths.AVATAR_DIR + "u1.png", UserDataManager.getAvatarPath("u1"));
    }

    @Test
    public void nothingIsSavedOrFoundWithoutExternalStorage() {
        assertFalse(UserDataManager.saveUser(null));
        UserDataManager.saveUser(user("u1", 0, 0));
        // After unmounting, files saved earlier aren't read either, so lookups give null and
        // delete gives false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(UserDataManager.saveUser(user("u2", 0, 0)));
        assertNull(UserDataManager.findUser());
        assertNull(UserDataManager.listCachedUsers());
        assertFalse(UserDataManager.deleteUser(user("u1", 0, 0)));
    }

    @Test
    public void aFileNameFallsBackToTheBackupAndADamagedFileGivesNull() {
        UserDataManager.saveUser(user("u1", 0, 0));
        // With the main file gone, both loading by id and listing read the backup.
        FileUtil.deleteFile(SdkPaths.USER_DIR + "u1.ud");
        assertEquals("u1", UserDataManager.loadUserById("u1").getUserId());
        assertEquals(1, UserDataManager.listCachedUsers().size());

        // A backup that doesn't decode gives null for the user and is left out of the list,
        // without an exception.
        FileUtil.writeFile(SdkPaths.USER_BACKUP_DIR + "u1.ud", "not an account".getBytes());
        assertNull(UserDataManager.loadUserById("u1"));
        assertTrue(UserDataManager.listCachedUsers().isEmpty());
    }

    @Test
    public void theBestUserIsTheAppsOwnThenARegularThenAnAutoOne() {
        // Each save adds a better candidate. An auto user alone is picked, a regular user beats
        // it, and a createby 1 user beats both even though it is also auto.
        UserDataManager.saveUser(user("auto", 0, 1));
        assertEquals("auto", UserDataManager.pickBestUser().getUserId());
        UserDataManager.saveUser(user("regular", 0, 0));
        assertEquals("regular", UserDataManager.pickBestUser().getUserId());
        UserDataManager.saveUser(user("own", 1, 1));
        assertEquals("own", UserDataManager.pickBestUser().getUserId());
        assertEquals(3, UserDataManager.listCachedUsers().size());
        assertTrue(ids(UserDataManager.listCachedUsers()).containsAll(List.of("auto", "regular", "own")));
    }

    @Test
    public void findUserTakesTheLatestThenThisAppsThenTheBestPick() {
        UserDataManager.saveUser(user("own", 1, 0));
        UserDataManager.saveUser(user("u1", 0, 0));
        assertEquals("u1", UserDataManager.findUser().getUserId());
        // The latest name now points at no file, so findUser falls back to the file recorded for
        // this app, which is still u1, the last user saved.
        SpUserStore.getInstance().saveLatestUserFileName("gone.ud");
        assertEquals("u1", UserDataManager.findUser().getUserId());

        // With both of u1's copies gone, neither the latest name nor this app's record finds a
        // file, so findUser falls back to the best pick, "own".
        UserDataManager.deleteUser(user("u1", 0, 0));
        assertFalse(FileUtil.exists(SdkPaths.USER_DIR + "u1.ud"));
        assertFalse(FileUtil.exists(SdkPaths.USER_BACKUP_DIR + "u1.ud"));
        assertNull(UserDataManager.loadLatestUser());
        assertEquals("own", UserDataManager.findUser().getUserId());
    }
}
