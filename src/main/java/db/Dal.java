/*
 * Maps SQLite rows onto plain Java objects by reflection and writes objects back, matching result
 * column names to the objects' declared field names. Query SQL is assembled as a string from the
 * class's simple name (or a given view name), an optional column list, where, order-by and limit
 * text. Every operation shares one writable handle, dbTR, opened lazily on first use, so
 * transaction(), commit() and rollback() enclose whatever calls run between them. Failures are not
 * thrown: they are caught, their message is stored in Error, and a default result such as an empty
 * list, 0, null or false is returned.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Dal extends SQLiteOpenHelper {
	/**
	 * Reset to null at the start of every operation except the transaction calls, then set to the
	 * exception message on failure; an empty list or a 0 is only distinguishable from a real
	 * result by checking this afterwards.
	 */
	public String Error = null;
	/**
	 * Set to -1 at the start of every save and, only after an insert succeeds, to
	 * last_insert_rowid(); updates leave it at -1.
	 */
	public Integer InsertedID = null;
	/**
	 * One handle reused by every read, write and transaction call, which is what lets
	 * transaction() cover later calls.
	 */
	private SQLiteDatabase dbTR;

	/**
	 * Read by the constructor when it is handed to SQLiteOpenHelper, so these statics must be
	 * assigned before any instance is created; DATABASE_PATH is not read in this class.
	 */
	protected static String DATABASE_NAME;
	protected static String DATABASE_PATH;
	protected static int DATABASE_VERSION;

	public Dal(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Left empty: this class creates no schema, and onUpgrade below likewise changes nothing when
	 * the version rises.
	 */
	public void onCreate(SQLiteDatabase db) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.disableWriteAheadLogging();
		db.execSQL("PRAGMA foreign_keys = ON");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each overload forwards to the private select with nulls for what it omits; a null or empty
	 * string there drops its clause, and a limit of 0 adds no LIMIT.
	 */
	public <T> List<T> select(Class<T> tableClass, String[] mFields) {
		return select(tableClass, null, mFields, null, null, null, 0);
	}

	public <T> List<T> select(Class<T> tableClass, String where) {
		return select(tableClass, null, null, where, null, null, 0);
	}

	public <T> List<T> select(Class<T> tableClass, String[] mFields, String where) {
		return select(tableClass, null, mFields, where, null, null, 0);
	}

	public <T> List<T> select(Class<T> tableClass, String where, String orderBy) {
		return select(tableClass, null, null, where, orderBy, null, 0);
	}

	public <T> List<T> select(Class<T> tableClass, String[] mFields, String where, String orderBy) {
		return select(tableClass, null, mFields, where, orderBy, null, 0);
	}

	public <T> List<T> select(Class<T> tableClass, String[] mFields, String where, String orderBy, int topRecordCount) {
		return select(tableClass, null, mFields, where, orderBy, null, topRecordCount);
	}

	public <T> List<T> select(Class<T> tableClass, String query, int topRecordCount) {
		return select(tableClass, query, null, null, null, null, 0);
	}

	/**
	 * viewName replaces the class's simple name as the FROM target, so rows from a view or another
	 * table can fill objects of tableClass.
	 */
	public <T> List<T> selectByTable(Class<T> tableClass, String viewName) {
		return select(tableClass, null, null, null, null, viewName, 0);
	}

	public <T> List<T> selectByTable(Class<T> tableClass, String viewName, String[] mFields) {
		return select(tableClass, null, mFields, null, null, viewName, 0);
	}

	public <T> List<T> selectByTable(Class<T> tableClass, String viewName, String[] mFields, String where) {
		return select(tableClass, null, mFields, where, null, viewName, 0);
	}

	public <T> List<T> selectByTable(Class<T> tableClass, String viewName, String where) {
		return select(tableClass, null, null, where, null, viewName, 0);
	}

	public <T> List<T> selectByTable(Class<T> tableClass, String viewName, String[] mFields, String where, String orderBy) {
		return select(tableClass, null, mFields, where, orderBy, viewName, 0);
	}

	public <T> List<T> selectByTable(Class<T> tableClass, String viewName, String where, String orderBy) {
		return select(tableClass, null, null, where, orderBy, viewName, 0);
	}

	private <T> List<T> select(Class<T> tableClass, String query, String[] mFields, String where, String orderBy, String viewName, int limit) {
		Cursor cursor = null;
		Error = null;
		if (query == null || query.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			// Columns are joined with commas and the trailing comma cut off, e.g. {"Id","Name as
			// N"} becomes "Id,Name as N".
			if (mFields == null || mFields.length == 0) sb.append("*");
			else {
				for (String s : mFields) {
					sb.append(s);
					sb.append(",");
				}
				sb = new StringBuilder(sb.substring(0, sb.length() - 1));
			}
			String tableName = (viewName == null || viewName.isEmpty()) ? tableClass.getSimpleName() : viewName;
			// Example: select(Item.class, new String[]{"Id"}, "Id>3", "Id", 5) builds "select Id
			// from Item where Id>3 order by Id LIMIT 5".
			query = "select " + sb + " from " + tableName +
					((where != null && !where.isEmpty()) ? " where " + where : "") +
					((orderBy != null && !orderBy.isEmpty()) ? " order by " + orderBy : "") +
					((limit > 0) ? " LIMIT " + limit : "");
		}
		List<T> Items = new ArrayList<>();
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			cursor = dbTR.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// tableClass needs an accessible no-argument constructor; if creation or any
					// field write throws, the loop stops and the rows built so far are returned
					// with Error set.
					T item = tableClass.newInstance();
					if (mFields != null && mFields.length > 0) {
						for (String mField : mFields) {
							// Only a lowercase " as " after the first character counts as an
							// alias; "Name as N" is looked up as column and field "N".
							if (mField.indexOf(" as ") > 0)
								mField = mField.split(" as ")[1].trim();
							if (cursor.getColumnIndex(mField) > -1) {
								// Only fields declared on the class itself are searched, so a
								// listed column with no such field throws NoSuchFieldException and
								// ends the read.
								Field field = item.getClass().getDeclaredField(mField);
								field.setAccessible(true);
								field.set(item, getValue(cursor, field.getType(), mField));
							}
						}
					} else {
						Field[] fields = item.getClass().getDeclaredFields();
						for (Field field : fields) {
							// Static fields are skipped; instance fields with no matching column
							// keep their constructor values.
							if (Modifier.isStatic(field.getModifiers())) continue;
							if (cursor.getColumnIndex(field.getName()) > -1) {
								field.setAccessible(true);
								field.set(item, getValue(cursor, field.getType(), field.getName()));
							}
						}
					}
					Items.add(item);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Error = e.getMessage();
		} finally {
			// The cursor is closed on both success and failure.
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return Items;
	}

	/**
	 * Returns the cursor already moved onto its first row; the caller must close it, and gets null
	 * with Error set on failure.
	 */
	public Cursor select(String query) {
		Error = null;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			Cursor cursor = dbTR.rawQuery(query, null);
			if (cursor != null) cursor.moveToNext();
			return cursor;
		} catch (Exception e) {
			Error = e.getMessage();
		}
		return null;
	}

	/**
	 * The row count of a GROUP BY result equals the number of distinct groups, e.g. three distinct
	 * values of groupByColumn give 3.
	 */
	public int getGroupByCount(String tableName, String where, String groupByColumn) {
		Error = null;
		String query = "select " + groupByColumn + " from " + tableName +
				((where != null && !where.isEmpty()) ? " where " + where : "") +
				" group by " + groupByColumn;
		int count = 0;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			Cursor cursor = dbTR.rawQuery(query, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
			cursor.close();
		} catch (Exception e) {
			Error = e.getMessage();
		}
		return count;
	}

	public int getCount(String tableName, String where) {
		Error = null;
		String query = "select Count(*) from " + tableName +
				((where != null && !where.isEmpty()) ? " where " + where : "");
		int count = 0;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			Cursor cursor = dbTR.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Error = e.getMessage();
		}
		return count;
	}

	/**
	 * A SQL NULL is detected by getString returning null; primitive fields then get 0 or false
	 * while boxed ones stay null, e.g. NULL into int gives 0 but into Integer gives null. Booleans
	 * read any stored integer above 0 as true; unlisted types are read as text.
	 */
	private Object getValue(Cursor cursor, Class<?> type, String name) {
		Object value = null;
		if (type == long.class || type == Long.class) {
			String val = cursor.getString(cursor.getColumnIndex(name));
			if (val != null) value = cursor.getLong(cursor.getColumnIndex(name));
			else if (type == long.class) value = 0;
		} else if (type == int.class || type == Integer.class) {
			String val = cursor.getString(cursor.getColumnIndex(name));
			if (val != null) value = cursor.getInt(cursor.getColumnIndex(name));
			else if (type == int.class) value = 0;
		} else if (type == double.class || type == Double.class) {
			String val = cursor.getString(cursor.getColumnIndex(name));
			if (val != null) value = cursor.getDouble(cursor.getColumnIndex(name));
			else if (type == double.class) value = 0;
		} else if (type == float.class || type == Float.class) {
			String val = cursor.getString(cursor.getColumnIndex(name));
			if (val != null) value = cursor.getFloat(cursor.getColumnIndex(name));
			else if (type == float.class) value = 0;
		} else if (type == boolean.class || type == Boolean.class) {
			String val = cursor.getString(cursor.getColumnIndex(name));
			if (val == null) {
				if (type == boolean.class) value = false;
			} else
				value = (cursor.getInt(cursor.getColumnIndex(name)) > 0);
		} else if (type == byte[].class) value = cursor.getBlob(cursor.getColumnIndex(name));
		else value = cursor.getString(cursor.getColumnIndex(name));
		return value;
	}

	/**
	 * Copies one non-null field into cv under the field's name: booleans become 1 or 0, byte
	 * arrays blobs, and types not listed their toString text. Any exception is swallowed, leaving
	 * that column out of cv.
	 */
	private void getValue(Object obj, Field field, ContentValues cv) {
		try {
			if (field.getType() == long.class || field.getType() == Long.class) {
				if (field.get(obj).toString() == null) {
					if (field.getType() == long.class) cv.put(field.getName(), 0);
					else cv.putNull(field.getName());
				} else
					cv.put(field.getName(), Long.parseLong(field.get(obj).toString()));
			} else if (field.getType() == int.class || field.getType() == Integer.class) {
				if (field.get(obj).toString() == null) {
					if (field.getType() == int.class) cv.put(field.getName(), 0);
					else cv.putNull(field.getName());
				} else
					cv.put(field.getName(), Integer.parseInt(field.get(obj).toString()));
			} else if (field.getType() == double.class || field.getType() == Double.class) {
				if (field.get(obj).toString() == null) {
					if (field.getType() == double.class) cv.put(field.getName(), 0);
					else cv.putNull(field.getName());
				}
				cv.put(field.getName(), Double.parseDouble(field.get(obj).toString()));
			} else if (field.getType() == float.class || field.getType() == Float.class) {
				if (field.getType() == float.class) cv.put(field.getName(), 0);
				else cv.putNull(field.getName());
				cv.put(field.getName(), Double.parseDouble(field.get(obj).toString()));
			} else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
				if (field.get(obj).toString() == null) {
					if (field.getType() == boolean.class) cv.put(field.getName(), false);
					else cv.putNull(field.getName());
				} else
					cv.put(field.getName(), Boolean.parseBoolean(field.get(obj).toString()) ? 1 : 0);
			} else if (field.getType() == byte[].class) {
				if (field.get(obj).toString() == null)
					cv.putNull(field.getName());
				else
					cv.put(field.getName(), (byte[]) field.get(obj));
			} else cv.put(field.getName(), field.get(obj).toString());
		} catch (Exception ignored) {
		}
	}

	/**
	 * Begins a transaction on the shared handle; because every other method uses the same handle,
	 * their statements join it until commit or rollback.
	 */
	public SQLiteDatabase transaction() {
		if (dbTR == null)
			dbTR = getWritableDatabase();
		dbTR.beginTransaction();
		return dbTR;
	}

	/**
	 * Marking success before endTransaction is what makes the work permanent; rollback ends
	 * without that mark, so SQLite discards it. Both do nothing if no handle was ever opened.
	 */
	public void commit() {
		if (dbTR != null) {
			dbTR.setTransactionSuccessful();
			dbTR.endTransaction();
		}
	}

	public void rollback() {
		if (dbTR != null)
			dbTR.endTransaction();
	}

	public Object Max(String tableName, String field, Class<?> type) {
		return Max(tableName, field, null, type);
	}

	/**
	 * An aggregate query yields one row even when nothing matches, so the count check passes and
	 * the value comes from that row.
	 */
	public Object Max(String tableName, String field, String where, Class<?> type) {
		Error = null;
		Object value = null;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			Cursor cursor = dbTR.rawQuery("SELECT max(" + field + ") FROM " + tableName + ((where != null && !where.isEmpty()) ? " WHERE " + where : ""), null);
			if (cursor != null) {
				cursor.moveToNext();
				if (type == long.class) value = (cursor.getCount() > 0) ? cursor.getLong(0) : 0;
				else if (type == int.class) value = (cursor.getCount() > 0) ? cursor.getInt(0) : 0;
				else if (type == double.class) value = (cursor.getCount() > 0) ? cursor.getDouble(0) : 0;
				else if (type == float.class) value = (cursor.getCount() > 0) ? cursor.getFloat(0) : 0;
				else if (type == boolean.class) value = (cursor.getCount() > 0 && cursor.getInt(0) > 0);
				else if (type == byte[].class) value = (cursor.getCount() > 0) ? cursor.getBlob(0) : 0;
				else value = (cursor.getCount() > 0) ? cursor.getString(0) : null;
			}
			cursor.close();
		} catch (Exception e) {
			Error = e.getMessage();
		}
		return value;
	}

	/**
	 * Reads column 0 of the first row; only primitive class literals pick a numeric getter, so
	 * Long.class or any other type returns the text.
	 */
	public Object executeScalar(String query, Class<?> type) {
		Error = null;
		Object sRet = null;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			Cursor cursor = dbTR.rawQuery(query, null);
			if (cursor != null) {
				cursor.moveToNext();
				if (type == long.class) sRet = (cursor.getCount() > 0) ? cursor.getLong(0) : 0;
				else if (type == int.class) sRet = (cursor.getCount() > 0) ? cursor.getInt(0) : 0;
				else if (type == double.class) sRet = (cursor.getCount() > 0) ? cursor.getDouble(0) : 0;
				else if (type == float.class) sRet = (cursor.getCount() > 0) ? cursor.getFloat(0) : 0;
				else if (type == boolean.class) sRet = (cursor.getCount() > 0 && cursor.getInt(0) > 0);
				else if (type == byte[].class) sRet = (cursor.getCount() > 0) ? cursor.getBlob(0) : 0;
				else sRet = (cursor.getCount() > 0) ? cursor.getString(0) : null;
			}
			cursor.close();
		} catch (Exception e) {
			Error = e.getMessage();
			sRet = null;
		}
		return sRet;
	}

	/**
	 * Returns true when execSQL completes, false with Error set when it throws.
	 */
	public boolean executeNonQuery(String query) {
		Error = null;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			dbTR.execSQL(query);
			return true;
		} catch (Exception e) {
			Error = e.getMessage();
			return false;
		}
	}

	public boolean insert(Object tableObject) {
		return save(tableObject, null);
	}

	public boolean update(Object tableObject, String where) {
		return save(tableObject, where);
	}

	/**
	 * The where text goes to SQLiteDatabase.delete unparameterised; a null where removes every row
	 * of the table.
	 */
	public boolean delete(String tableName, String where) {
		Error = null;
		try {
			if (dbTR == null)
				dbTR = getWritableDatabase();
			dbTR.delete(tableName, where, null);
			return true;
		} catch (Exception e) {
			Error = e.getMessage();
			return false;
		}
	}

	/**
	 * Writes to the table named after the class's simple name: a non-empty where updates matching
	 * rows, otherwise a row is inserted.
	 */
	private boolean save(Object item, String where) {
		Error = null;
		InsertedID = -1;
		String tableName = item.getClass().getSimpleName();
		boolean saved = false;
		ContentValues cv = new ContentValues();
		try {
			// The "Identity" field holds the name of the key column, which is left out of the values
			String keyName = null;
			Field[] keys = item.getClass().getDeclaredFields();
			for (Field k : keys) {
				if (k.getName().equals("Identity")) {
					// Example: Identity = "Id" keeps field Id out of cv, so an insert leaves that
					// column to SQLite.
					keyName = String.valueOf(k.get(item));
					break;
				}
			}
			Field[] fields = item.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (Modifier.isStatic(field.getModifiers())) continue;
				// Fields prefixed V_ are never written, though select still fills them when a
				// column of that name is returned.
				if (field.getName().startsWith("V_")) continue;
				if (keyName == null || !keyName.equals(field.getName())) {
					field.setAccessible(true);
					// Null-valued fields are written as SQL NULL rather than skipped.
					if (field.get(item) != null)
						getValue(item, field, cv);
					else
						cv.putNull(field.getName());
				}
			}
			if (dbTR == null)
				dbTR = getWritableDatabase();
			if (where != null && !where.isEmpty())
				dbTR.update(tableName, cv, where, null);
			else {
				// insertOrThrow is used so a failed insert reaches the catch and sets Error
				// instead of quietly returning -1.
				dbTR.insertOrThrow(tableName, null, cv);
				// last_insert_rowid() is read on the same connection that inserted, so it refers
				// to this row; it is parsed as an int.
				InsertedID = Integer.parseInt(executeScalar("select last_insert_rowid()", int.class).toString());
			}
			saved = true;
		} catch (Exception ignored) {
			saved = false;
			Error = ignored.getMessage();
		}
		return saved;
	}
}
