/*
 * Inserts at most the first eight PhotoInfo2 items of a list through the owner's album DAO,
 * converting each one with the owner's toUserAlbums and skipping null entries. UserAlbumsService
 * runs it inside a DaoSession transaction.
 */
package com.weldabex.database.service;

import com.weldabex.module.model.PhotoInfo2;

import java.util.List;

class InsertAlbumsTask implements Runnable{

        final UserAlbumsService owner;
        final List albums;

        InsertAlbumsTask(UserAlbumsService owner,List models){
            this.owner = owner;
            this.albums = models;
        }

        @Override
        public void run() {
            int count = albums.size() > 8 ? 8 : albums.size();
            for (int i = 0; i < count; i++) {
                // The list is raw, so any element that is not a PhotoInfo2 throws
                // ClassCastException here.
                PhotoInfo2 photoInfo = (PhotoInfo2) albums.get(i);
                if (photoInfo != null)
                    owner.getDao().insertOrReplace(owner.toUserAlbums(photoInfo));
            }
        }
    }
