/*
 * Holds the session's single DAO. The constructor clones the shared config for UserInfoCacheDao,
 * gives the clone an identity scope of the requested type, builds the DAO on it, and registers it
 * for UserInfoCache so the session's generic calls for that entity route to it.
 */
package com.ixlarex.friendshow.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final UserInfoCacheDao userInfoCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope; without it, sessions would share one
        // entity cache.
        DaoConfig userInfoCacheDaoConfig = daoConfigMap.get(UserInfoCacheDao.class).clone();
        userInfoCacheDaoConfig.initIdentityScope(type);

        userInfoCacheDao = new UserInfoCacheDao(userInfoCacheDaoConfig, this);

        registerDao(UserInfoCache.class, userInfoCacheDao);
    }

    public UserInfoCacheDao getUserInfoCacheDao() {
        return userInfoCacheDao;
    }
}
