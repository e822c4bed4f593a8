/*
 * Builds one session over a database. For each of the six entity DAOs it takes that DAO's entry
 * from the shared config map, builds a new DaoConfig from it, sets the requested session mode,
 * constructs the DAO with that config and this session, and registers the DAO under its entity
 * class. The config objects are kept so clear() can empty each one's identity scope, while the
 * getters return the DAOs built here.
 */
package com.ixvitro.fairnote.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.BaseDaoSession;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.SessionMode;
import com.ixvitro.fairnote.model.KeyValueStore;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;
import com.ixvitro.fairnote.model.NoteLabel;
import com.ixvitro.fairnote.model.Reminder;

import java.util.Map;

public class DaoSession extends BaseDaoSession {
	private final DaoConfig noteDaoConfig;
	private final DaoConfig labelDaoConfig;
	private final DaoConfig noteLabelDaoConfig;
	private final DaoConfig keyValueStoreDaoConfig;
	private final DaoConfig reminderDaoConfig;
	private final DaoConfig noteImageDaoConfig;

	private final NoteDao noteDao;
	private final LabelDao labelDao;
	private final NoteLabelDao noteLabelDao;
	private final KeyValueStoreDao keyValueStoreDao;
	private final ReminderDao reminderDao;
	private final NoteImageDao noteImageDao;

	public DaoSession(SQLiteDatabase db, SessionMode type,
			Map<Class<? extends AbstractDao>, DaoConfig> daoConfigMap) {
		super(db);

		// Each config is built from the map entry for its DAO class, and the session mode is set
		// on that new object rather than on the map entry. The configs must exist before the DAOs
		// below, which take them as constructor arguments.
		noteDaoConfig = new DaoConfig(daoConfigMap.get(NoteDao.class));
		noteDaoConfig.setSessionMode(type);

		labelDaoConfig = new DaoConfig(daoConfigMap.get(LabelDao.class));
		labelDaoConfig.setSessionMode(type);

		noteLabelDaoConfig = new DaoConfig(daoConfigMap.get(NoteLabelDao.class));
		noteLabelDaoConfig.setSessionMode(type);

		keyValueStoreDaoConfig = new DaoConfig(daoConfigMap
				.get(KeyValueStoreDao.class));
		keyValueStoreDaoConfig.setSessionMode(type);

		reminderDaoConfig = new DaoConfig(daoConfigMap.get(ReminderDao.class));
		reminderDaoConfig.setSessionMode(type);

		noteImageDaoConfig = new DaoConfig(daoConfigMap.get(NoteImageDao.class));
		noteImageDaoConfig.setSessionMode(type);

		noteDao = new NoteDao(noteDaoConfig, this);
		labelDao = new LabelDao(labelDaoConfig, this);
		noteLabelDao = new NoteLabelDao(noteLabelDaoConfig, this);
		keyValueStoreDao = new KeyValueStoreDao(keyValueStoreDaoConfig, this);
		reminderDao = new ReminderDao(reminderDaoConfig, this);
		noteImageDao = new NoteImageDao(noteImageDaoConfig, this);

		// Each entity class is registered with the base session against the DAO built for it just
		// above.
		registerDao(Note.class, noteDao);
		registerDao(Label.class, labelDao);
		registerDao(NoteLabel.class, noteLabelDao);
		registerDao(KeyValueStore.class, keyValueStoreDao);
		registerDao(Reminder.class, reminderDao);
		registerDao(NoteImage.class, noteImageDao);
	}

	/**
	 * Empties the identity scope of all six configs held by this session; the DAOs and the
	 * database are left as they are.
	 */
	public void clear() {
		noteDaoConfig.identityScope.clear();
		labelDaoConfig.identityScope.clear();
		noteLabelDaoConfig.identityScope.clear();
		keyValueStoreDaoConfig.identityScope.clear();
		reminderDaoConfig.identityScope.clear();
		noteImageDaoConfig.identityScope.clear();
	}

	public LabelDao getLabelDao() {
		return labelDao;
	}

	public NoteDao getNoteDao() {
		return noteDao;
	}

	public NoteImageDao getNoteImageDao() {
		return noteImageDao;
	}

	public NoteLabelDao getNoteLabelDao() {
		return noteLabelDao;
	}

	public ReminderDao getReminderDao() {
		return reminderDao;
	}
}
