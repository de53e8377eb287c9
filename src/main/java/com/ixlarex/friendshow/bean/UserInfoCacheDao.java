/*
 * Maps UserInfoCache to the USER_INFO_CACHE table for greenDAO. Properties gives the column
 * ordinals and names, createTable builds the table, bindValues writes an entity into a statement,
 * and readKey and readEntity read it back from a cursor at a column offset. Positions 0 to 3 mean
 * the same column in all of these and must stay in step with the CREATE TABLE order.
 */
package com.ixlarex.friendshow.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_CACHE".
 */
public class UserInfoCacheDao extends AbstractDao<UserInfoCache, Long> {

    public static final String TABLENAME = "USER_INFO_CACHE";

    /**
     * Properties of entity UserInfoCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals match the cursor offsets used below; the key column is named _id, the
         * name Android cursor adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
    }

    public UserInfoCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists;
        // DevOpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"SEX\" INTEGER NOT NULL );"); // 3: sex
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoCache entity) {
        // The statement is reused, so clearing first makes a skipped null field bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Bind indexes are 1-based, so ordinal 0 binds at index 1. A null id stays NULL, letting
        // SQLite assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        // sex is a primitive int and is always bound, matching the NOT NULL column.
        stmt.bindLong(4, entity.getSex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoCache entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; column 0 of the entity is
        // read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfoCache readEntity(Cursor cursor, int offset) {
        return new UserInfoCache(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
                cursor.getInt(offset + 3) // sex
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // sex is read without a null check since its column is NOT NULL.
        entity.setSex(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfoCache entity, long rowId) {
        // Writes the SQLite row id back into the entity so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfoCache entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserInfoCache entity) {
        // An entity with a null id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
