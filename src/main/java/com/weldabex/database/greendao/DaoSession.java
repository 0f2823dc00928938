/*
 * Builds one DAO per table for a single database session and hands each out through a getter. The
 * constructor copies each table's template DaoConfig from the map it is given and gives the copy
 * its own identity scope of the requested type. It then builds the DAO on that copy and registers
 * the DAO under an entity class, so the session's generic entity calls can find it. The configs
 * stay in fields so clear() can reach each identity scope later. The DAOs are final and live as
 * long as the session.
 */
package com.weldabex.database.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One session on the database: holds one DAO of each table that DaoMaster registers.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs in the map; each holds the identity scope that clear()
     * empties, which is why they are kept in fields after the constructor.
     */
    private final DaoConfig userLoginInfoDaoConfig;
    private final DaoConfig userDetailsDaoConfig;
    private final DaoConfig userAlbumsDaoConfig;
    private final DaoConfig tuiboNewsDaoConfig;
    private final DaoConfig tuiboImgUrlsDaoConfig;
    private final DaoConfig messagesDaoConfig;
    private final DaoConfig addFriendTempDaoConfig;
    private final DaoConfig blackListDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig commentDynamicDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig coverDaoConfig;
    private final DaoConfig giftDaoConfig;
    private final DaoConfig leleHistoryItemDaoConfig;
    private final DaoConfig giftRecordDaoConfig;
    private final DaoConfig childAccountDaoConfig;

    /**
     * Each DAO is built once in the constructor and never replaced, so every getter call returns
     * the same DAO and therefore the same cached entities.
     */
    private final UserLoginInfoDao userLoginInfoDao;
    private final UserDetailsDao userDetailsDao;
    private final UserAlbumsDao userAlbumsDao;
    private final TuiboNewsDao tuiboNewsDao;
    private final TuiboImgUrlsDao tuiboImgUrlsDao;
    private final MessagesDao messagesDao;
    private final AddFriendTempDao addFriendTempDao;
    private final BlackListDao blackListDao;
    private final CommentDao commentDao;
    private final CommentDynamicDao commentDynamicDao;
    private final ContactDao contactDao;
    private final CoverDao coverDao;
    private final GiftDao giftDao;
    private final LeleHistoryItemDao leleHistoryItemDao;
    private final GiftRecordDao giftRecordDao;
    private final ChildAccountDao childAccountDao;

    /**
     * daoConfigMap must hold an entry for each of the sixteen DAO classes below: a missing key
     * makes get() return null, and the clone() call then throws, so no session is made.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the map's entry untouched, so the same map can seed further sessions,
        // each with its own scope. initIdentityScope has to run before the DAOs are built below,
        // because a greenDAO DAO reads the scope from its config when it is constructed.
        userLoginInfoDaoConfig = daoConfigMap.get(UserLoginInfoDao.class).clone();
        userLoginInfoDaoConfig.initIdentityScope(type);
        userDetailsDaoConfig = daoConfigMap.get(UserDetailsDao.class).clone();
        userDetailsDaoConfig.initIdentityScope(type);
        userAlbumsDaoConfig = daoConfigMap.get(UserAlbumsDao.class).clone();
        userAlbumsDaoConfig.initIdentityScope(type);
        tuiboNewsDaoConfig = daoConfigMap.get(TuiboNewsDao.class).clone();
        tuiboNewsDaoConfig.initIdentityScope(type);
        tuiboImgUrlsDaoConfig = daoConfigMap.get(TuiboImgUrlsDao.class).clone();
        tuiboImgUrlsDaoConfig.initIdentityScope(type);
        messagesDaoConfig = daoConfigMap.get(MessagesDao.class).clone();
        messagesDaoConfig.initIdentityScope(type);
        addFriendTempDaoConfig = daoConfigMap.get(AddFriendTempDao.class).clone();
        addFriendTempDaoConfig.initIdentityScope(type);
        blackListDaoConfig = daoConfigMap.get(BlackListDao.class).clone();
        blackListDaoConfig.initIdentityScope(type);
        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);
        commentDynamicDaoConfig = daoConfigMap.get(CommentDynamicDao.class).clone();
        commentDynamicDaoConfig.initIdentityScope(type);
        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);
        coverDaoConfig = daoConfigMap.get(CoverDao.class).clone();
        coverDaoConfig.initIdentityScope(type);
        giftDaoConfig = daoConfigMap.get(GiftDao.class).clone();
        giftDaoConfig.initIdentityScope(type);
        leleHistoryItemDaoConfig = daoConfigMap.get(LeleHistoryItemDao.class).clone();
        leleHistoryItemDaoConfig.initIdentityScope(type);
        giftRecordDaoConfig = daoConfigMap.get(GiftRecordDao.class).clone();
        giftRecordDaoConfig.initIdentityScope(type);
        childAccountDaoConfig = daoConfigMap.get(ChildAccountDao.class).clone();
        childAccountDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its own cloned config and to this session.
        userLoginInfoDao = new UserLoginInfoDao(userLoginInfoDaoConfig, this);
        userDetailsDao = new UserDetailsDao(userDetailsDaoConfig, this);
        userAlbumsDao = new UserAlbumsDao(userAlbumsDaoConfig, this);
        tuiboNewsDao = new TuiboNewsDao(tuiboNewsDaoConfig, this);
        tuiboImgUrlsDao = new TuiboImgUrlsDao(tuiboImgUrlsDaoConfig, this);
        messagesDao = new MessagesDao(messagesDaoConfig, this);
        addFriendTempDao = new AddFriendTempDao(addFriendTempDaoConfig, this);
        blackListDao = new BlackListDao(blackListDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        commentDynamicDao = new CommentDynamicDao(commentDynamicDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        coverDao = new CoverDao(coverDaoConfig, this);
        giftDao = new GiftDao(giftDaoConfig, this);
        leleHistoryItemDao = new LeleHistoryItemDao(leleHistoryItemDaoConfig, this);
        giftRecordDao = new GiftRecordDao(giftRecordDaoConfig, this);
        childAccountDao = new ChildAccountDao(childAccountDaoConfig, this);

        // registerDao keys each DAO by an entity class. The session's generic calls, such as
        // insert(entity) or load(Class, key), look the DAO up by that class, so an entity class
        // not listed here cannot be used through them.
        registerDao(LoginInfoRecord.class, userLoginInfoDao);
        registerDao(UserDetails2.class, userDetailsDao);
        registerDao(ChildAccount.class, userAlbumsDao);
        registerDao(TuiboNews.class, tuiboNewsDao);
        registerDao(TuiboImgUrls.class, tuiboImgUrlsDao);
        registerDao(Messages.class, messagesDao);
        registerDao(Friend.class, addFriendTempDao);
        registerDao(UserGroup.class, blackListDao);
        registerDao(Profile.class, commentDao);
        registerDao(Favorite.class, commentDynamicDao);
        registerDao(UserInfo.class, contactDao);
        registerDao(Badge.class, coverDao);
        registerDao(Gift.class, giftDao);
        registerDao(LeleHistoryItem.class, leleHistoryItemDao);
        registerDao(GiftRecord.class, giftRecordDao);
        registerDao(Announcement.class, childAccountDao);
    }

    /** Empties the identity scope of every DAO. */
    public void clear() {
        // Once the scopes are emptied, later loads build fresh entity objects instead of returning
        // cached ones, so objects handed out before this call are no longer the ones the session
        // returns. The sixteen scopes are cleared one after another, with no lock across them.
        userLoginInfoDaoConfig.getIdentityScope().clear();
        userDetailsDaoConfig.getIdentityScope().clear();
        userAlbumsDaoConfig.getIdentityScope().clear();
        tuiboNewsDaoConfig.getIdentityScope().clear();
        tuiboImgUrlsDaoConfig.getIdentityScope().clear();
        messagesDaoConfig.getIdentityScope().clear();
        addFriendTempDaoConfig.getIdentityScope().clear();
        blackListDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        commentDynamicDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        coverDaoConfig.getIdentityScope().clear();
        giftDaoConfig.getIdentityScope().clear();
        leleHistoryItemDaoConfig.getIdentityScope().clear();
        giftRecordDaoConfig.getIdentityScope().clear();
        childAccountDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the instances built in the constructor; a caller may keep one for as long
     * as the session lives.
     */
    public UserLoginInfoDao getUserLoginInfoDao() {
        return userLoginInfoDao;
    }

    public UserDetailsDao getUserDetailsDao() {
        return userDetailsDao;
    }

    public UserAlbumsDao getUserAlbumsDao() {
        return userAlbumsDao;
    }

    public TuiboNewsDao getTuiboNewsDao() {
        return tuiboNewsDao;
    }

    public TuiboImgUrlsDao getTuiboImgUrlsDao() {
        return tuiboImgUrlsDao;
    }

    public MessagesDao getMessagesDao() {
        return messagesDao;
    }

    public AddFriendTempDao getAddFriendTempDao() {
        return addFriendTempDao;
    }

    public BlackListDao getBlackListDao() {
        return blackListDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public CommentDynamicDao getCommentDynamicDao() {
        return commentDynamicDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public CoverDao getCoverDao() {
        return coverDao;
    }

    public GiftDao getGiftDao() {
        return giftDao;
    }

    public LeleHistoryItemDao getLeleHistoryItemDao() {
        return leleHistoryItemDao;
    }

    public GiftRecordDao getGiftRecordDao() {
        return giftRecordDao;
    }

    /**
     * Adding a table here needs six matching steps: a config field, a clone with
     * initIdentityScope, a DAO, a registerDao call, a line in clear() and a getter like this one.
     */
    public ChildAccountDao getChildAccountDao() {
        return childAccountDao;
    }
}
