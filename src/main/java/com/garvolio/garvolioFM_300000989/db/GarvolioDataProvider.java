/*
 * Serves the user, recent-radio and liked-song tables of one SQLite database through a
 * ContentProvider. onCreate opens a writable database via the nested SQLiteOpenHelper, which
 * creates all three tables on first open and drops and rebuilds them when DATABASE_VERSION is
 * raised. Each data method maps the incoming URI through the static UriMatcher to a table and runs
 * on the shared mGarvolioDB handle. Insert, update and delete notify the content resolver, and
 * query registers its cursor for those notifications. The love_song_radio/# form limits reads,
 * updates and deletes to the user id carried in the last path segment.
 */
package com.garvolio.garvolioFM_300000989.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.garvolio.garvolioFM_300000989.config.UserStru;
import com.garvolio.garvolioFM_300000989.config.customConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GarvolioDataProvider extends ContentProvider {
	
	public static final String AUTHORITY = "com.garvolio.garvolioFM_300000989.db";
	/**
	 * With the custom number as shown this is "300000989duomifmandroid.db", so each custom build
	 * gets its own database file.
	 */
	public static final String DATABASE_NAME = customConfig.custom+"duomifmandroid.db";
    /**
     * Raising this makes the helper run onUpgrade, which drops every table and recreates it empty,
     * so existing rows are lost on upgrade.
     */
    static final int DATABASE_VERSION = 8;
    
    /**
     * These are the match codes that uriMatcher returns and the switch statements below dispatch
     * on. An unmatched URI yields UriMatcher.NO_MATCH.
     */
    private static final int USER = 1;
    private static final int RECENT_LISTEN_RADIO =2;
	/**喜欢歌曲*/
	private static final int LOVE_LISTEN_RADIO = 3;
	/**一个用户所喜欢的所有歌曲*/
	private static final int LOVE_LISTEN_RADIO_BY_UID = 4;
    
    private static final String TAG="GarvolioDataProvider";
    
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "duomiusers", USER);
        uriMatcher.addURI(AUTHORITY, "recent_listen_radio", RECENT_LISTEN_RADIO);
		uriMatcher.addURI(AUTHORITY, "love_song_radio", LOVE_LISTEN_RADIO);
		// The # wildcard matches only a segment of digits. For example, love_song_radio/42 gives
		// code 4 with "42" at path segment index 1, while love_song_radio/abc matches nothing.
		uriMatcher.addURI(AUTHORITY, "love_song_radio/#", LOVE_LISTEN_RADIO_BY_UID);
    }
    
    
    private GarvolioDatabaseHelper mDBHelper;
    /**
     * This single handle is opened in onCreate and used by every data method. It stays null if
     * opening failed.
     */
    private SQLiteDatabase mGarvolioDB;
    
    private static class GarvolioDatabaseHelper extends SQLiteOpenHelper {
    	
    	/** 数据库文件的绝对路径 */  
        private static final String DB_PATH = "";  
      
        /** 数据库名称 */  
        private static final String DB_NAME = "";  
        
		private Context mContext;
		
        public GarvolioDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			this.mContext = context;
		}
        
        public void createDataBase() throws IOException{
        	boolean dbExist = checkDataBase();
        	if(dbExist){
        		//do nothing - database already exist  
        		
        	}else{
        		//By calling this method and empty database will be created into the default system path
        		//of your application so we are gonna be able to overwrite that database with our database.  
        		this.getReadableDatabase();  
        		try {  
        			//复制数据库
        			copyDataBase();  
                } catch (IOException e) {  
                	throw new Error("Error copying database");  
                }  
        	}
        }
        
        /** 
         * 检查外包的数据库是否存在
         * @return true: 存在; false: 不存在. 
         */  
        private boolean checkDataBase(){  
            SQLiteDatabase checkDB = null;  
      
            try {  
                String myPath = DB_PATH + DB_NAME;  
                checkDB = SQLiteDatabase.openDatabase(myPath, null,  
                        SQLiteDatabase.OPEN_READONLY);  //只读的方式打开
            } catch(SQLiteException e){  
               
            }  
      
            // Returns true only when opening succeeded. An SQLiteException from openDatabase is
            // swallowed and reported as false, and a successfully opened handle is closed at once.
            if(checkDB != null){  
                checkDB.close();  
            }  
      
            return checkDB != null ? true : false;  
        }  
        
        /** 
         * 把数据库文件复制到目标路径上. 
         * */  
        private void copyDataBase() throws IOException   
        {  
            //打开源数据库文件作为输入流
            InputStream myInput = new FileInputStream(DB_NAME);  
      
            // Path to the just created empty db  
            String outFileName = DB_PATH + DB_NAME;  
      
            //Open the empty db as the output stream  
            OutputStream myOutput = new FileOutputStream(outFileName);  
      
            //transfer bytes from the input file to the output file  
            byte[] buffer = new byte[1024];  
            int length;  
            while ((length = myInput.read(buffer))>0){  
                myOutput.write(buffer, 0, length);  
            }  
      
            //Close the streams  
            myOutput.flush();  
            myOutput.close();  
            myInput.close();  
      
        }  
        

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database is first created, during the
			// first getWritableDatabase call.
			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tables are dropped before recreating because the user and liked-song CREATE
			// statements have no IF NOT EXISTS clause and would fail on tables that already exist.
			dropAllTables(db);
			onCreate(db);
		}
		
		private void dropAllTables(SQLiteDatabase db){
			//升级数据库先删除现有的表
			db.execSQL("DROP TABLE IF EXISTS " + UserStru.TABLE);
			db.execSQL("DROP TABLE IF EXISTS recent_listen_radio");
			db.execSQL("DROP TABLE IF EXISTS love_song_radio");
		}
		private void createAllTables(SQLiteDatabase db){
			db.execSQL(UserStru.DATABASE_CREATE);
			db.execSQL(RecentListenRadioStru.DATABASE_CREATE);
			// key_sync defaults to 'n' when an insert omits it; every other song column is plain
			// text.
			db.execSQL("create table love_song_radio(_id INTEGER primary key autoincrement,userid text,songid text,key_sync text default 'n',songname text,songsinger text,songauditionurl text,songlauditionurl text,songduration text,songalbumid text,songsingerid text);");
		}
        
    }
    
	@Override
	public String getType(Uri uri) {
		
		String type = null;
        // An unmatched URI leaves type null, which is the ContentProvider convention for an
        // unknown type.
        switch (uriMatcher.match(uri)) {
            case USER:
                type = UserStru.CONTENT_TYPE;
                break;

            case RECENT_LISTEN_RADIO:
                type = "vnd.android.cursor.dir/vnd.garvolio.recent_listen_radio";
                break;

			case LOVE_LISTEN_RADIO:
				type = "vnd.android.cursor.dir/vnd.garvolio.love_song_radio";
				break;
			case LOVE_LISTEN_RADIO_BY_UID:
				type = "vnd.android.cursor.item/vnd.garvolio.love_song_radio";
				break;
        }

        return type;
	}

	@Override
	public boolean onCreate() {
		mDBHelper = new GarvolioDatabaseHelper(getContext(), DATABASE_NAME, null,
				DATABASE_VERSION);

		try{
			// Opening may throw, for example if an upgrade fails. The exception is only printed,
			// mGarvolioDB stays null and onCreate returns false.
			mGarvolioDB = mDBHelper.getWritableDatabase();
		}catch (Exception e){
			e.printStackTrace();
		}
        return mGarvolioDB != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		
		String orderBy , limit;
		// limit is never assigned, so every query returns all matching rows.
		orderBy = limit = null;
		switch (uriMatcher.match(uri)) {
        case USER:
        	//查询用户表
        	qBuilder.setTables(UserStru.TABLE);
            // User and recent-radio queries fall back to ascending _id when no sort order is
            // given. Liked-song queries pass the caller's order through, which may be null.
            if (TextUtils.isEmpty(sortOrder)) {
            	orderBy = UserStru.KEY_ID;
            }else{
            	orderBy = sortOrder;
            }
            break;
        case RECENT_LISTEN_RADIO:
        	qBuilder.setTables("recent_listen_radio");
            if (TextUtils.isEmpty(sortOrder)) {
            	orderBy = "_id";
            }else{
            	orderBy = sortOrder;
            }
            break;
		case LOVE_LISTEN_RADIO:
			qBuilder.setTables("love_song_radio");
			orderBy = sortOrder;
			break;
		case LOVE_LISTEN_RADIO_BY_UID:
			// The caller's selection and arguments are replaced. For love_song_radio/42 the query
			// becomes "userid like ?" bound to "42", with no sort order.
			selection = "userid like ?";
			selectionArgs = new String[]{uri.getPathSegments().get(1)};
			qBuilder.setTables("love_song_radio");
			break;
        }
		
		Cursor c = qBuilder.query(
				mGarvolioDB, 
				projection, 
				selection, 
				selectionArgs, 
				null , 
				null, 
				orderBy, 
				limit
				);
		
		// Ties the cursor to the request URI, so a later notifyChange on that URI tells its
		// observers to requery.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
        int count;
		switch (uriMatcher.match(uri)) {
        case USER:
        	count = mGarvolioDB.update(UserStru.TABLE, values, where, 
        			whereArgs);
        	
        	break;
        case RECENT_LISTEN_RADIO:
        	count = mGarvolioDB.update("recent_listen_radio", values, where, 
        			whereArgs);
        	
        	break;
		case LOVE_LISTEN_RADIO:
			count = mGarvolioDB.update("love_song_radio", values, where,
					whereArgs);
			break;
		case LOVE_LISTEN_RADIO_BY_UID:
			where = "userid like ? and songid like ?";
			if(whereArgs!=null){
				whereArgs = new String[]{uri.getPathSegments().get(1),whereArgs[0]};
			}
			count = mGarvolioDB.update("love_song_radio", values, where,
					whereArgs);
			break;
        default:
            // An unmatched URI throws before any notification is sent.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}
	private int updateContentValuesById(Uri uri, ContentValues values, String where, 
			String[] whereArgs, String tableName, String KEY_ID) {
		String pathSegment = uri.getPathSegments().get(1);
		int count = mGarvolioDB.update(tableName, values, KEY_ID + "=" + pathSegment +
                (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
        case USER:
        	count = mGarvolioDB.delete(UserStru.TABLE, where, whereArgs);
            break;
        case RECENT_LISTEN_RADIO:
        	count = mGarvolioDB.delete("recent_listen_radio", where, whereArgs);
            break;
		case LOVE_LISTEN_RADIO:
			count = mGarvolioDB.delete("love_song_radio", where, whereArgs);
			break;
		case LOVE_LISTEN_RADIO_BY_UID:
			where ="userid like ? and songid like ?";
			// Callers must pass a non-null whereArgs whose first element is the song id; the user
			// id again comes from the path.
			whereArgs = new String[]{uri.getPathSegments().get(1),whereArgs[0]};
			count=mGarvolioDB.delete("love_song_radio", where, whereArgs);
			break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
	private int deleteValuesById(Uri uri, String where, String[] whereArgs, 
			String tableName, String KEY_ID) {
        String pathSegment = uri.getPathSegments().get(1);
        int count = mGarvolioDB.delete(tableName, KEY_ID + "=" + pathSegment +
                (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        return count;
    }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		//uri判断执行
		Uri resultUri = null;
		switch (uriMatcher.match(uri)) {
		case USER:
			// User and recent-radio inserts build the returned URI from the table's fixed content
			// URI. Liked-song inserts append the row id to the request URI itself.
			resultUri = insertValuesToDb(values, UserStru.TABLE, UserStru.CONTENT_URI);
			break;
		case RECENT_LISTEN_RADIO:
			resultUri = insertValuesToDb(values, "recent_listen_radio", RecentListenRadioStru.CONTENT_URI);
			break;
			case LOVE_LISTEN_RADIO:
				resultUri = insertValuesToDb(values, "love_song_radio", uri);
				break;
		default:
			// love_song_radio/# is not accepted here, so inserts must target the plain liked-song
			// URI.
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		if (resultUri == null){
			// insertValuesToDb returns null for null values or a failed insert, which surfaces
			// here as an SQLException.
			throw new SQLException("Failed to insert row into " + uri);
		}
		return resultUri;
	}
	private Uri insertValuesToDb(ContentValues values, String tableStr, Uri uriStr) {
		long rowId = 0;
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI. For
		// example, row 5 of the user table gives the user content URI with /5 appended, and that
		// row URI is the one notified.
		if (values != null) rowId = mGarvolioDB.insert(tableStr, null, values);
		Uri resultUri = null;
		if(rowId > 0){
			//将数据添加到目标表
			resultUri = ContentUris.withAppendedId(uriStr, rowId);
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return resultUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values){
		int numInserted = 0;
		StringBuffer sqlBuf = new StringBuffer();
		switch (uriMatcher.match(uri)) {
		case RECENT_LISTEN_RADIO:
			if(sqlBuf == null)
				sqlBuf = new StringBuffer();
			else
				sqlBuf.delete(0, sqlBuf.length());
			// Makes sure the recent-radio table exists before the batch inserts run.
			sqlBuf.append("create table if not exists ").append("recent_listen_radio").append(" (")
			.append("_id").append("  INTEGER primary key autoincrement,")
			.append(RecentListenRadioStru.key_radioId).append(" TEXT,")
			.append(RecentListenRadioStru.key_radioName).append(" TEXT,")
			.append("radioDesc").append(" TEXT,")
			.append("radioIconUrl").append(" TEXT,")
			.append(RecentListenRadioStru.key_radioParentId).append(" TEXT,")
			.append(RecentListenRadioStru.key_userName).append(" TEXT")
			.append(")");
			mGarvolioDB.execSQL(sqlBuf.toString());
			mGarvolioDB.beginTransaction();
			try{
				numInserted = 0;
				// Each row's insert is caught on its own, so a failing row is skipped and the rest
				// still commit. numInserted counts only rows whose insert did not return -1.
				for(ContentValues cv : values){
					try{
						if (mGarvolioDB.insert("recent_listen_radio", "", cv) != -1)
							numInserted++;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				mGarvolioDB.setTransactionSuccessful();
			}finally{
				mGarvolioDB.endTransaction();
			}
			break;
			case LOVE_LISTEN_RADIO:
				// Any exception stops the loop before setTransactionSuccessful. endTransaction
				// then rolls back the whole batch, and the count is reset to 0.
				try {
					mGarvolioDB.beginTransaction();
					for(int i=0;i<values.length;i++){
						if (mGarvolioDB.insert("love_song_radio",null, values[i]) != -1)
							numInserted++;
					}
					mGarvolioDB.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					numInserted = 0;
				}finally{
					mGarvolioDB.endTransaction();
				}
				break;
		default:
			// Other URIs go through insert() row by row inside one transaction, and each
			// successful row sends its own notification. A row whose insert throws, such as every
			// row for an unsupported URI, is printed and not counted.
			mGarvolioDB.beginTransaction();
			try{
				numInserted = 0;

				for(ContentValues cv : values){
					try{
						this.insert(uri, cv);
						numInserted++;
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				mGarvolioDB.setTransactionSuccessful();
			}finally{
				mGarvolioDB.endTransaction();
			}
			break;
		}
		
		return numInserted;
	}
}
