/*
 * Stores, deletes and looks up logged-in User records as encrypted files on external storage, each
 * kept twice, in SdkPaths.USER_DIR and SdkPaths.USER_BACKUP_DIR, named after the user id with a
 * ".ud" suffix. saveUser writes both copies and also records the file name in SpUserStore and,
 * keyed by package name, in SdCardUserStore; the lookup methods read those records back. findUser
 * tries the SpUserStore record, then the package-name record, then pickBestUser, which scans every
 * cached file and ranks users by their createBy and isAuto flags. Reads decrypt the file text with
 * CryptoUtil and parse it with User.parse; methods that check FileUtil.isSdCardAvailable return
 * null or false up front when it reports unavailable.
 */
package com.zenlanor.account;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkContext;
import com.zenlanor.sdk.core.SdkPaths;
import com.zenlanor.sdk.data.SdCardUserStore;
import com.zenlanor.sdk.data.SpUserStore;
import com.zenlanor.sdk.util.CryptoUtil;
import com.zenlanor.sdk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号数据管理 ， 可以保存、删除、获取账号
 */
public final class UserDataManager {

    // ***********************************************************************
    // ***********************************************************************
    // 以下是对账号的一些操作，传入一个账号参数，进行保存或者删除操作
    // ***********************************************************************
    // ***********************************************************************
    /**
     * 根据一个用户获取他在SD卡上缓存的文件名
     *
     * @param userData
     *            要存储到本地的用户信息
     * @return 根据一个用户获取他在SD卡上缓存的文件名
     */
    public static String getUserFileName(final User userData) {
        if (userData == null) {
            return "";
        }
        return buildUserFileName(userData.getUserId());
    }

    /**
     * 根据用户id获得一个文件名，可用于在SD卡的相关目录下存放或者查找用户文件数据。
     *
     * @param userid
     *            用户ID
     * @return 根据用户id获得一个文件名，可用于在SD卡的相关目录下存放或者查找用户文件数据。
     */
    public static String buildUserFileName(String userid) {
        // A null or empty id gives "" rather than ".ud"; e.g. "12345" becomes "12345.ud" while
        // null becomes "".
        if (TextUtils.isEmpty(userid)) {
            return "";
        }
        return userid + ".ud";
    }

    /**
     * 保存一个登录过的用户信息到SD卡，假如SD卡可用的话，默认进行两次保存。
     *
     * @param user
     *            旧用户
     * @return true 保存了用户信息
     */
    public static boolean saveUser(User user) {
        if (user == null) {
            return false;
        }

        try {

            if (FileUtil.isSdCardAvailable()) { // 以下操作仅当sd卡可读写有效
                String userFileName = getUserFileName(user);
                String userFilePath = SdkPaths.USER_DIR + userFileName;
                String userBackFilePath = SdkPaths.USER_BACKUP_DIR + userFileName;
                // Both directories get a copy so that readUserFromFile can fall back to the backup
                // when the main copy is missing or empty.
                if (!FileUtil.exists(userFilePath)) {
                    FileUtil.createFile(userFilePath, FileUtil.TYPE_FILE);
                }
                if (!FileUtil.exists(userBackFilePath)) {
                    FileUtil.createFile(userBackFilePath, FileUtil.TYPE_FILE);
                }
                // The user's string form is what readers later decrypt and pass to User.parse; an
                // empty string skips all writing and the method returns false.
                String sValue = user.toString();
                if (!TextUtils.isEmpty(sValue)) {
                    String strEncrypt = CryptoUtil.encrypt(sValue);
                    // getBytes uses the platform default charset, and readers rebuild the text
                    // with new String(bytes), which uses the same default.
                    byte[] byteArray = strEncrypt.getBytes();

                    // 写入到SD卡中
                    FileUtil.writeFile(userFilePath, byteArray);
                    FileUtil.writeFile(userBackFilePath, byteArray);
                    // 保存账号到SP文件中，之后就可以通过保存到SP的账号快速的读出来
                    SpUserStore.getInstance().saveLatestUserFileName(userFileName);

                    // 按当前包名在sdcard上记录账号文件
                    String packageName = SdkContext.getContext().getPackageName();
                    // An exception anywhere in this block, including in the store calls, is caught
                    // below and turns the result into false even if the files were already
                    // written.
                    SdCardUserStore.getInstance().saveUserFileName( packageName, userFileName);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除一个用户信息
     *
     * @param userData
     *            旧用户
     * @return true 删除了用户信息
     */
    public static boolean deleteUser(User userData) {

        if (userData == null) {
            return false;
        }
        try {
            if (FileUtil.isSdCardAvailable()) { // 以下操作仅当sd卡可读写有效
                String userFileName = getUserFileName(userData);
                String userFilePath = SdkPaths.USER_DIR + userFileName;
                String userBackFilePath = SdkPaths.USER_BACKUP_DIR + userFileName;
                // Missing files are not an error: the method returns true whenever storage is
                // available and no exception occurs, even if nothing was deleted.
                if (FileUtil.exists(userFilePath)) {
                    FileUtil.deleteFile(userFilePath);
                }
                if (FileUtil.exists(userBackFilePath)) {
                    FileUtil.deleteFile(userBackFilePath);
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // ***********************************************************************
    // ***********************************************************************
    // 以下是对于获取账号的一些操作，可以根据不同条件获得不同的用户账号
    // ***********************************************************************
    // ***********************************************************************
    /**
     * 获得最近登录的用户信息
     *
     * @return 最近登录的用户，没有则null
     */
    public static User loadLatestUser() {
        if (!FileUtil.isSdCardAvailable()) {
            return null;
        }
        try {
            // The SP record holds a bare file name, so readUserFromFile resolves it against the
            // main and then the backup directory; an empty record gives null.
            String latestUserFileNameOnSp = SpUserStore.getInstance().getLatestUserFileName();
            return readUserFromFile(latestUserFileNameOnSp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据当前app的包名从sd卡上特定路径下读取账号文件
     */
    public static User loadUserFromSdCard() {
        if (!FileUtil.isSdCardAvailable()) {
            return null;
        }
        try {
            String packageName = SdkContext.getContext().getPackageName();
            // The record is looked up by this app's package name, matching the key saveUser
            // writes, so each app's last saved user is kept separately.
            String latestUserFileNameOnSDCard = SdCardUserStore.getInstance().getUserFileName(packageName);
            return readUserFromFile(latestUserFileNameOnSDCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 找到目前最合适的一个登录用户
     */
    public static User pickBestUser() {
        if (!FileUtil.isSdCardAvailable()) {
            return null;
        }

        /**
         * 当SP和sd卡缓存都找不到合适账号时调用此方法挑选最优账号
         */
        try {
            ArrayList<User> cachedUsers = listCachedUsers();
            // A null or empty scan skips the ranking and ends at the final return null.
            if (cachedUsers != null && cachedUsers.size() > 0) {

                // 非自动注册账号集合
                ArrayList<User> nonAutoUsers = new ArrayList<>();
                // 自动注册账号集合
                ArrayList<User> autoUsers = new ArrayList<>();
                // capp创建的账号
                ArrayList<User> sdkCreatedUsers = new ArrayList<>();

                // Each cached user lands in exactly one list: createBy 1 goes to sdkCreatedUsers
                // regardless of isAuto; otherwise isAuto 1 goes to autoUsers and anything else to
                // nonAutoUsers. E.g. users (createBy 0, isAuto 1) and (createBy 0, isAuto 0) give
                // the second one.
                for (int i = 0; i < cachedUsers.size(); i++) {
                    User cachedUser = cachedUsers.get(i);
                    int userCreatedBy = cachedUser.getCreateBy();
                    int userIsAuto = cachedUser.getIsAuto();
                    // 筛选出capp创建的账号
                    if (userCreatedBy == 1) {
                        sdkCreatedUsers.add(cachedUser);
                    } else {
                        // 区分自动注册账号和非自动注册账号
                        if (userIsAuto == 1) {
                            autoUsers.add(cachedUser);
                        } else {
                            nonAutoUsers.add(cachedUser);
                        }
                    }
                }
                // 优先挑选capp创建的账号
                if (sdkCreatedUsers != null && sdkCreatedUsers.size() > 0) {
                    LogUtil.d("cyou", "--挑到capp创建的账号：" + sdkCreatedUsers.get(0).getUserId());
                    return sdkCreatedUsers.get(0);
                }
                // 其次挑选正式账号
                else if (nonAutoUsers != null && nonAutoUsers.size() > 0) {
                    LogUtil.d("cyou", "--挑到的正式账号：" + nonAutoUsers.get(0).getUserId());
                    return nonAutoUsers.get(0);
                }
                // 最后挑选临时账号
                else if (autoUsers != null && autoUsers.size() > 0) {
                    LogUtil.d("cyou", "--挑到的临时账号：" + autoUsers.get(0).getUserId());
                    return autoUsers.get(0);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从文件中读出用户信息，用户信息现在是经过加密的字符串，所以我们需要对字符串进行解密，然后再解析成User对象
     *
     * @param fileNameOrPath
     *            文件名或路径
     * @return 解析出的用户，没有则null
     */
    public static User readUserFromFile(String fileNameOrPath) {
        if (!TextUtils.isEmpty(fileNameOrPath)) {
            byte[] byteFileData;
            // 完整路径且文件存在时直接读取，否则当作文件名在主目录和备份目录下查找
            if (fileNameOrPath.contains(SdkPaths.ROOT_DIR) && FileUtil.exists(fileNameOrPath)) {
                byteFileData = FileUtil.readFile(fileNameOrPath);
            } else {
                String firstPath = SdkPaths.USER_DIR + fileNameOrPath;
                String secondPath = SdkPaths.USER_BACKUP_DIR + fileNameOrPath;
                byteFileData = FileUtil.readFile(firstPath);
                // The backup copy is read only when the main copy is null or empty.
                if (byteFileData == null || byteFileData.length == 0) {
                    byteFileData = FileUtil.readFile(secondPath);
                }
            }
            if (byteFileData != null && byteFileData.length > 0) {
                String value = new String(byteFileData);
                String decryptValue = CryptoUtil.decrypt(value);
                // An empty decryption result gives null without calling User.parse.
                if (!TextUtils.isEmpty(decryptValue)) {
                    return User.parse(decryptValue);
                }
            }
        }
        return null;
    }

    /**
     * 获取在SD卡上缓存的所有用户
     *
     * @return 在SD卡上缓存的所有用户，没有则null
     */
    public static ArrayList<User> listCachedUsers() {
        try {
            if (!FileUtil.isSdCardAvailable()) {
                return null;
            }
            List<File> fileList = null;
            // The backup directory is scanned only when the main one is absent or has no files, so
            // a main directory with any files hides users present only in the backup.
            if (FileUtil.exists(SdkPaths.USER_DIR)) {
                fileList = FileUtil.listFiles(SdkPaths.USER_DIR);
            }
            if (fileList == null || fileList.size() == 0) {
                if (FileUtil.exists(SdkPaths.USER_BACKUP_DIR)) {
                    fileList = FileUtil.listFiles(SdkPaths.USER_BACKUP_DIR);
                }
            }
            if (fileList != null && fileList.size() != 0) {
                ArrayList<User> result = new ArrayList<>();
                // Files that are empty, decrypt to an empty string or parse to null are skipped;
                // the result can therefore be an empty list rather than null, which pickBestUser
                // treats the same way.
                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    String filePath = file.getAbsolutePath();
                    byte[] byteFileData = FileUtil.readFile(filePath);
                    if (byteFileData != null && byteFileData.length > 0) {
                        String value = new String(byteFileData);
                        String decryptValue = CryptoUtil.decrypt(value);
                        if (!TextUtils.isEmpty(decryptValue)) {
                            User user = User.parse(decryptValue);
                            if (user != null) {
                                LogUtil.d("cyou", "--sd卡中缓存的账号：" + user.getUserId());
                                result.add(user);
                            }
                        }
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从各个途径找到一个合适的用户
     *
     * @return 合适的用户
     */
    public static User findUser() {
        if (!FileUtil.isSdCardAvailable()) {
            return null;
        }
        try {
            // Sources are tried in order: the SP-recorded latest file, then the package-name
            // record, then a ranked scan of all cached files; the first non-null user wins.
            User usr = loadLatestUser();
            if (usr != null) {
                LogUtil.d("cyou", "SP中找到账号：" + usr.getUserId());
                return usr;
            }
            usr = loadUserFromSdCard();
            if (usr != null) {
                LogUtil.d("cyou", "sd卡中根据包名找到账号：" + usr.getUserId());
                return usr;
            }
            usr = pickBestUser();
            if (usr != null) {
                LogUtil.d("cyou", "sd卡中挑选到最优的账号：" + usr.getUserId());
                return usr;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据UserId读取缓存的用户
     *
     * @return 对应的用户，没有则null
     */
    public static User loadUserById(String userId) {
        // An empty or null userId produces "", for which readUserFromFile returns null.
        String userFileName = buildUserFileName(userId);
        return readUserFromFile(userFileName);
    }

    /**
     * 获取头像存放路径
     */
    public static String getAvatarPath(String userid) {

        // Built directly from the raw id without the empty-id check used for user files; e.g.
        // "12345" gives AVATAR_DIR + "12345.png".
        return SdkPaths.AVATAR_DIR + userid + ".png";
    }

}
