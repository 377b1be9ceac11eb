/*
 * Installs the bundled city database and clears the NCDB file when flags say so. copyDatabase
 * copies the raw mycity resource when mycity.db is missing or LogoutUtil reports the city database
 * needs recovering. It then deletes an existing NCDB file when IsNeedCleanDataBase is true, and
 * for a logged-in user starts SyncLogoutTask, which calls SyncLogoutFetch.requestSync off the main
 * thread.
 */
package waco.citylife.android.table;

import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.SyncLogoutFetch;
import waco.citylife.android.util.LogoutUtil;
import waco.citylife.hi.R;

public class CopyDatabase {
	private Context context;

	private String TAG = CopyDatabase.class.getSimpleName();

	public CopyDatabase(Context context) {
		this.context = context;
	}

	public void copyDatabase() {
			File CityDbfile = new File("/data/data/waco.citylife.hi/databases/mycity.db");
		
			// The copy runs either because the file is missing or because the recover flag is set;
			// an existing file with the flag unset is kept.
			if (CityDbfile.isFile()) {
				if (LogoutUtil.IsNeedUpdateCityDBVersion("is_need_recover_city_db") == true) {
					openDatabase();
				}
			} else {
				openDatabase();
			}
		
		try {
			LogUtil.v(TAG, "Try to  check version");
			String path = "data/data/" + context.getPackageName()
					+ "/databases";
			File dir = new File(path);
			if (!dir.exists()) {
				if (dir.mkdir()) {
					LogUtil.v(TAG, "CREATE PATH:" + path);
				}
			}
			path = path + "/NCDB";
			File file = new File(path);
			// Deleting NCDB happens only when the file exists, so a missing file never triggers
			// the logout sync.
			if (file.isFile() && file.exists()) {
				LogUtil.v(TAG, "the database is exits!path: " + path);
				Boolean isdeleNCDB = LogoutUtil.IsNeedCleanDataBase();
				if (isdeleNCDB == true) {
					LogUtil.v(TAG, "need  to dele file:删除NCDB");
					file.delete();
					if (UserSessionManager.isLogin()) {
						new SyncLogoutTask().execute("");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 从raw文件夹中获得城市数据库文件 */
	private void openDatabase() {
		LogUtil.v(TAG, "openDatabase");
		try {
			File filepath = new File("/data/data/waco.citylife.hi/databases");
			if (!filepath.exists()) {
				filepath.mkdir();
			}
			File mCityFile = new File("/data/data/waco.citylife.hi/databases/mycity.db");
			if (mCityFile.exists()) {
				// The old file is removed first so that the stream writes a fresh copy rather than
				// keeping stale content.
				mCityFile.delete();
				LogUtil.e(TAG,"删除城市数据库。");
			}
			InputStream is = context.getResources().openRawResource(
					R.raw.mycity);
			FileOutputStream fos = new
					FileOutputStream("/data/data/waco.citylife.hi/databases/mycity.db");

			byte[] buffer = new byte[8192];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop; each chunk writes only count
			// bytes so the final partial buffer is not padded.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

		} catch (Exception e) {
			LogUtil.e(TAG, "copy city database failed: " + e);
			e.printStackTrace();
			// Remove a partial copy so the next run copies the bundled database again.
			new File("/data/data/waco.citylife.hi/databases/mycity.db").delete();
		}
	}

	class SyncLogoutTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Returns -1 if requestSync throws and 0 otherwise, and onPostExecute only passes the
			// result on to the superclass.
			try {
				SyncLogoutFetch syncLogout = new SyncLogoutFetch();
				syncLogout.requestSync();
			} catch (Exception e) {
				return -1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

}
