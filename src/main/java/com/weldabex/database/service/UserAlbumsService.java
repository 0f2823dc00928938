/*
 * Caches up to eight album photos per identity in the local database, filtered by the current
 * server host key. insertAlbums deletes the identity's existing rows, then hands the list to
 * InsertAlbumsTask, which converts each photo with toUserAlbums and inserts it in one transaction.
 * getUserAlbums reads the rows back and converts them with toUserAlbumsModel. The DAO is looked up
 * from the application's DaoSession on every call.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.ChildAccount;
import com.weldabex.database.greendao.DaoSession;
import com.weldabex.database.greendao.UserAlbumsDao;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumsService{


    private final String tag ="UserAlbumsService";

    private static UserAlbumsService instance;

    public UserAlbumsService() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static UserAlbumsService  getInstance(){
        if(instance==null){
            instance = new UserAlbumsService();
        }
        return instance;
    }

    /**
     * 一次最新插入八张
     */
    public synchronized void insertAlbums(final List<PhotoInfo2> models) {
        AppLog.log(tag,"insertUserAlbums");
        // A null or empty list is ignored and stored rows stay untouched. The first model's
        // identity decides which rows are deleted, so the list is expected to hold one identity's
        // photos.
        if (models != null &&models.size()>0) {
            DaoSession daoSession = WeldabexApp.getInstance().getDaoSession();
            // Old rows are removed first so the new batch replaces them instead of adding to them.
            deleteUserAlbums(models.get(0).getIdentity());
            daoSession.runInTx(new InsertAlbumsTask(this,models));
        }
    }

    public ArrayList<PhotoInfo2> getUserAlbums(String phone)  {
        AppLog.log(tag,"getUserAlbums identity:"+phone);
        // Returns at most eight rows for the current host key, type 1 and the given identity.
        List<ChildAccount> childAccountList = getDao().queryBuilder().where(UserAlbumsDao.Properties.HostKey.eq(ServerKeyUtil.getHostKey())
                , UserAlbumsDao.Properties.Type.eq(1), UserAlbumsDao.Properties.Identity.eq(phone)).limit(8).list();
        ArrayList<PhotoInfo2> models = null;
        // No matching rows gives null, not an empty list, so callers must check for null.
        if (childAccountList != null && childAccountList.size() > 0) {
            models = new ArrayList<>();
            for (ChildAccount userAlbums : childAccountList) {
                models.add(toUserAlbumsModel(userAlbums));
            }
        }
        return models;
    }


    public synchronized void deleteUserAlbums(String phone) {
        AppLog.log(tag,"deleteUserAlbums identity:"+phone);
        getDao().queryBuilder().where(UserAlbumsDao.Properties.HostKey.eq(ServerKeyUtil.getHostKey()),
                UserAlbumsDao.Properties.Identity.eq(phone), UserAlbumsDao.Properties.Type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    final UserAlbumsDao getDao() {
        return WeldabexApp.getInstance().getDaoSession().getUserAlbumsDao();
    }

    /**
     * 将UserAlbums转成 UserAlbumsModel
     * @throws NullPointerException
     */
    public PhotoInfo2 toUserAlbumsModel(ChildAccount userAlbums) {
        if (userAlbums==null)
            throw new NullPointerException(" userAlbums cant be null !");
        PhotoInfo2 userAlbumsModel = new PhotoInfo2();
        userAlbumsModel.setIdentity(userAlbums.getPhone());
        // The Long id passes through its text form. A null id becomes "null" and Integer.valueOf
        // throws NumberFormatException, as it does for an id above Integer.MAX_VALUE.
        userAlbumsModel.setId(Integer.valueOf(userAlbums.getId()+""));
        userAlbumsModel.setOriginalUrl(userAlbums.getName());
        userAlbumsModel.setThumbnailUrl(userAlbums.getNickname());
        userAlbumsModel.setIndex(userAlbums.getAge());
        return userAlbumsModel;
    }

    /**
     * 将UserAlbumsModel转成 UserAlbums
     * @throws NullPointerException
     */
    ChildAccount toUserAlbums(PhotoInfo2 userAlbumsModel ) {
        if (userAlbumsModel==null)
            throw new NullPointerException(" userAlbumsModel cant be null !");
        ChildAccount userAlbums = new ChildAccount();
        userAlbums.setPhone(userAlbumsModel.getIdentity());
        // Only a positive id is copied, so id 5 becomes key 5L. An id of 0 or below leaves the key
        // null, and insertOrReplace then stores a new row.
        if(userAlbumsModel.getId()>0)
            userAlbums.setId(Long.parseLong(""+userAlbumsModel.getId()));
        userAlbums.setName(userAlbumsModel.getOriginalUrl());
        userAlbums.setNickname(userAlbumsModel.getThumbnailUrl());
        userAlbums.setAge(userAlbumsModel.getIndex());
        // Every row gets the current host key and the constant 1.
        userAlbums.setAvatar(ServerKeyUtil.getHostKey());
        userAlbums.setGender(1);
        return userAlbums;
    }




}
