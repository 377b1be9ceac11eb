/*
 * Collects a new user's nickname, birth year, constellation and optional avatar after
 * registration, then sends them as an edit-info request and logs in with the stored account.
 * onCreate fills the year and constellation arrays, reads the RegBean from the intent and wires
 * the views; the done button validates input and passes the result to mHandle. A zero result there
 * starts LoginFetch, whose success saves the session, sets the push alias, broadcasts a settings
 * refresh and finishes. Circle IDs ticked in the recommended grid build up in mMap and are sent as
 * a join request together with the edit-info request.
 */
package waco.citylife.android.ui.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brabetix.util.DisplayUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import waco.citylife.android.bean.RecommendQuanBean;
import waco.citylife.android.bean.RegBean;
import waco.citylife.android.bean.SinaWeiboBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.CircleRequestJoinQuanFetch;
import waco.citylife.android.fetch.EditInfoFetch;
import waco.citylife.android.fetch.GetRecommendQuanInfoListFetch;
import waco.citylife.android.fetch.LoginFetch;
import waco.citylife.android.fetch.UpHeadPicFetch;
import waco.citylife.android.receiver.PushUtil;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.message.MsgUtil;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.BitmapHelper;
import waco.citylife.android.util.ImageCropHelper;
import waco.citylife.android.util.MMAlert;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FillDetailInfoActivity extends BaseActivity {

	private static final int SINA_WEIBO_REG = 1;
	/**
	 * Set back to true once login after filling details succeeds.
	 */
	public static boolean IS_FILL_DETAILINFO = true;
	private RegBean mRegBean;
	SinaWeiboBean mSinaInfo;
	String nickname = null;
	/**
	 * Filled by getZoneId from the city database; stays 0 when no city name matches.
	 */
	int ZoneId = 0; // 城市id
	GetRecommendQuanInfoListFetch getQuanFetch = new GetRecommendQuanInfoListFetch();
	int disWidth = 0;
	int textHi = 0;
	int paddingHi = 0;
	protected Context mContext;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private ImageView mHead;
	/**
	 * Holds the recommended circle IDs currently ticked; a key's presence means selected and the
	 * value 1 is only a marker.
	 */
	Map<Integer, Integer> mMap = new HashMap<Integer, Integer>();
	private Bitmap bitmap;
	EditInfoFetch fetcher = new EditInfoFetch();
	ImageCropHelper mPicFetch;
	Button mDoneReg;
	EditText mNickNameEdit;
	private Uri tempPhotoPath;
	TextView mOtherInfo;

	private final int CREATE_QUAN_TABLE = 10001;
	/**
	 * Handles two message kinds: the edit-info result (it is passed straight to fetcher.request;
	 * 0 starts the login, any other code shows the error), and CREATE_QUAN_TABLE, which builds the
	 * recommended-circle grid once that list has loaded.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {

				// 登录
				String account = SharePrefs.get(mContext, "account", "");
				// Both credentials come from shared preferences, so the registration step must
				// have stored them under these keys before this runs.
				String password = SharePrefs.get(mContext, "password", "");

				final LoginFetch mloginfetcher = new LoginFetch();
				mloginfetcher.setParams(account, password, false, getAndroidDeviceID());
				mloginfetcher.request(new Handler() {

					@Override
					public void handleMessage(Message msg) {

						WaitingView.hide();

						if (msg.what == 0) {
							// 登录成功
							ToastUtil.show(mContext, "完成注册", 0);
							FillDetailInfoActivity.IS_FILL_DETAILINFO = true;
							DetailInfoActivity.isGetDetail = false;

							SharePrefs.set(mContext, "key_sessionID", UserSessionManager.getSessionID());
							PushUtil.PushSetAlias(mContext, UserSessionManager.getUserID(SystemConst.appContext));
							mContext.sendBroadcast(new Intent("WACO.CITYLIFE.HI.RERFESH.SETTINGPAGE"));
							finish();
							MsgUtil mMsg = new MsgUtil(mContext);
							mMsg.getMsg();

						}
						else {
							ToastUtil.show(mContext, mloginfetcher.getErrorDes(), 0);
						}
					}
				});
				// 登陆结束

				setResult(2);

			} else if (msg.what == CREATE_QUAN_TABLE) {
				CreateGiftTable(getQuanFetch.getList());
			} else {
				WaitingView.hide();
				ToastUtil.show(mContext, fetcher.getErrorDes(), 0);
			}

		}
	};

	/**
	 * Reads the telephony device identifier, which is sent with the login request.
	 */
	protected String getAndroidDeviceID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String myDeviceID = tm.getDeviceId();

		return myDeviceID;
	}

	String mYears = "";
	int myAge = 0;
	int iYears = 0;
	int iConstellation;
	/**
	 * Start of the year range; the loop in onCreate increments it, so later code uses the literal
	 * 1950 instead.
	 */
	int initYear = 1950;
	/**
	 * Holds one label per year from initYear through the current year; the year picker's position
	 * maps back to a year as position + 1950.
	 */
	final String[] years = new String[Calendar.getInstance().get(Calendar.YEAR) - 1950 + 1];
	String mConstellation = "";
	String[] constellation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fill_detail);
		initTitle("完善信息");

		mContext = this;

		textHi = getResources().getDimensionPixelSize(R.dimen.d_40dp);
		paddingHi = getResources().getDimensionPixelSize(R.dimen.top_pop_name_padding);

		disWidth = DisplayUtil.getwidth(this);
		// With this flag false the recommended list is not requested and its tip is hidden, so the
		// circle grid stays empty.
		boolean isShowQuan = false;
		if (isShowQuan)
			getRecommendQuanList();
		else
			((TextView) findViewById(R.id.recommend_quan_tip)).setVisibility(View.GONE);

		// Created before getRegBean, whose filterImage call wires the head image click to this
		// helper.
		mPicFetch = new ImageCropHelper(this, true, "上传头像");

		// initYear is incremented inside the loop, so after it runs it no longer reads 1950; code
		// that needs the first year uses the literal 1950.
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(initYear++) + "年";
		}
		constellation = getResources().getStringArray(R.array.constellation);

		getRegBean();
		initViews();

		cropHelper = new ImageCropHelper(this, true, "上传头像");

		ZoneId = getZoneId();
	}

	public void getRecommendQuanList() {
		// Requests page 0 with 8 items; on success the grid is built on mHandle through
		// CREATE_QUAN_TABLE.
		getQuanFetch.setParams(2, 0, 8);
		getQuanFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {

					mHandle.sendEmptyMessage(CREATE_QUAN_TABLE);
					// 生成列表List

				}
			}
		});
	}

	private void CreateGiftTable(List<RecommendQuanBean> list) {

		// Four cells per row, each 40 px narrower than a quarter of the screen; a 1080 px screen
		// gives 230 px cells.
		int itemWidth = disWidth / 4 - 40;
		TableLayout tableLayout = (TableLayout) findViewById(R.id.TableLayout01);
		tableLayout.setStretchAllColumns(true);
		tableLayout.removeAllViews();
		int listSize = list.size();
		// 设置每行显示的个数
		int RowItemCount = 4;
		// Row count is the ceiling of listSize / 4: 10 items give 2 full rows plus 1 for the
		// remainder, 3 rows in all.
		int mROW = listSize / RowItemCount;
		if (listSize % RowItemCount > 0) {
			mROW = mROW + 1;
		}
		if (listSize > 0 && mROW == 0) {
			mROW = 1;
		}
		for (int row = 0; row < mROW; row++) {
			TableRow tableRow = new TableRow(mContext);

			for (int col = 0; col < RowItemCount; col++) {
				View item = null;
				int i = row * RowItemCount + col;
				if (i >= 0 && i < listSize) {
					RecommendQuanBean bean = list.get(i);
					item = CreateItemView(bean, itemWidth);
				} else {
					// Positions past the end of the list get blank cells so the last row still has
					// four columns; 10 items leave two blanks.
					item = CreateEmptyItemView(itemWidth);
				}
				// Cell height adds textHi to the square image size to leave room for the circle
				// name under the picture.
				tableRow.addView(item, new TableRow.LayoutParams(itemWidth, textHi + itemWidth));

			}

			tableLayout.addView(tableRow, new TableLayout.LayoutParams(FP, WC));
			WaitingView.hide();
		}

	}

	private View CreateEmptyItemView(int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.empty_lnearly, null);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		convertView.setLayoutParams(mlp);

		return convertView;
	}

	private View CreateItemView(final RecommendQuanBean bean, int itemWidth) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_quan_item, null);

		final ImageView img = (ImageView) convertView.findViewById(R.id.image);
		ImageView imgBg = (ImageView) convertView.findViewById(R.id.image_bg);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.isselected);
		TextView quanName = (TextView) convertView.findViewById(R.id.quan_name);

		quanName.setText(bean.QName);
		imageLoader.displayImage(bean.PicUrl, img, options);
		img.getLayoutParams().width = itemWidth;
		img.getLayoutParams().height = itemWidth;

		imgBg.getLayoutParams().width = itemWidth;
		imgBg.getLayoutParams().height = itemWidth;

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click toggles the circle's ID in or out of mMap, so ticking twice leaves it
				// unselected.
				if (mMap.get(bean.ID) == null) {
					mMap.put(bean.ID, 1);
				} else {
					mMap.remove(bean.ID);
				}
			}
		});

		return convertView;
	}

	public void addToQuanList() {

		int size = mMap.size();
		// With nothing ticked no join request is sent.
		if (size > 0) {
			StringBuffer mBuffer = new StringBuffer();
			Iterator<Map.Entry<Integer, Integer>> itr = mMap.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<Integer, Integer> entry = itr.next();
				int id = entry.getKey();
				mBuffer.append(String.valueOf(id));
				mBuffer.append(",");
			}
			String idStr = mBuffer.toString();
			// Drops the trailing comma, so IDs 3 and 7 become "3,7" (in HashMap iteration order);
			// size > 0 guarantees there is one to drop.
			final String UIDList = idStr.substring(0, idStr.length() - 1);
			CircleRequestJoinQuanFetch mJoinFetch = new CircleRequestJoinQuanFetch();
			mJoinFetch.addParams("", 1, UIDList);
			mJoinFetch.request(new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// The join response is not acted on in either branch.
					if (msg.what == 0) {

					} else {

					}

				}
			});
		}
	}

	private File dbFile = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	UpHeadPicFetch upHeadPic = new UpHeadPicFetch();
	boolean isLoadImg = false;
	private ImageCropHelper cropHelper;

	private void initViews() {
		mOtherInfo = (TextView) findViewById(R.id.other);
		RelativeLayout mOtherRLy = (RelativeLayout) findViewById(R.id.other_rly);
		mOtherRLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MMAlert.showDoubleAlert(mContext, null, years, null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// The picker's first position gives the year index and whichButton gives
						// the constellation index.
						mYears = years[MMAlert.mPosition];
						iYears = MMAlert.mPosition + 1950;
						Time t = new Time();
						t.setToNow(); // 取得系统时间。
						int year = t.year;
						// Age counts the birth year as year one: a birth year 20 years before the
						// current one gives 21.
						myAge = year - iYears + 1;
						mConstellation = constellation[whichButton];

						// The constellation is sent 1-based, so the first array entry is sent as
						// 1.
						iConstellation = whichButton + 1;

						mOtherInfo.setText(String.valueOf(mYears) + "/" + String.valueOf(mConstellation));
					}
				}, 0, 0, 35);
			}
		});

		mDoneReg = (Button) findViewById(R.id.done);

		mDoneReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = ((EditText) findViewById(R.id.nickname)).getText().toString();
				if (StringUtil.isEmpty(nickname)) {
					ToastUtil.show(mContext, "昵称不能为空", 1);
				} else {
					// iYears stays 0 until a year is picked, so 0 means no selection.
					if (iYears == 0) {
						ToastUtil.show(mContext, "请选择年龄", 1);
					} else {
						if (SystemConst.CheckSensitive(nickname)) {
							ToastUtil.show(mContext, "命名中包含敏感词语,请修改。", 0);
						} else {
							// Spaces are removed before the length and character checks and before
							// the nickname is sent.
							String nicknameNoSpace = nickname.replaceAll(" ", "");
							try {
								// GB2312 encodes a Chinese character in two bytes and ASCII in
								// one, so the limit allows 2 to 7 Chinese characters or 4 to 14
								// letters; if the encoding throws, the exception is only printed
								// and this check is skipped.
								if (nicknameNoSpace.getBytes("GB2312").length < 4 || nicknameNoSpace.getBytes("GB2312").length > 14) {
									ToastUtil.show(mContext, "命名长度为4~14字符,请修改。", 0);
									return;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Accepts only ASCII letters, digits and CJK unified ideographs, and
							// requires at least one letter or ideograph: "ab12" passes, "12345"
							// fails.
							String regex = "([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5])*([a-z]|[A-Z]|[\\u4e00-\\u9fa5])+([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5])*";
							Pattern pat = Pattern.compile(regex);
							if (!pat.matcher(nicknameNoSpace).matches()) {
								ToastUtil.show(mContext, "命名中含有非法字符,请修改。", 0);
							} else {

								// Sex and password come from mRegBean, so the activity depends on
								// the RegBean extra having been passed in the intent.
								fetcher.addParams(nicknameNoSpace, "", iYears, ZoneId, iConstellation, 1, mRegBean.Sex, mRegBean.Password, mRegBean.Password, null, 0, 0, 0);
								WaitingView.show(mContext);
								// The result reaches mHandle; the circle join below is sent right
								// away without waiting for it.
								fetcher.request(mHandle);

								addToQuanList();

							}
						}
					}
				}
			}
		});

	}

	private void filterImage() {
		mHead = (ImageView) findViewById(R.id.head);
		// Shows the default head until a cropped photo arrives in onActivityResult.
		mHead.setImageResource(R.drawable.head_launcher);
		mHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPicFetch.take();
			}
		});
	}

	protected int getZoneId() {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		// Matches rows whose name contains the GPS city name.
		Cursor cursor = db.query("mycity", null, "name LIKE ?", new String[] { "%" + SystemConst.getGPSCityName() + "%" }, null, null, null);
		int citynum = 0;
		while (cursor.moveToNext()) {

			// When several rows match, the last one read wins; city_num is stored as text and
			// parsed as a long before narrowing to int.
			citynum = (int) Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("city_num")));

		}
		cursor.close();
		db.close();

		return citynum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The crop helper decides whether this result belongs to it; only request code 2 with
			// a cropped image continues.
			if (mPicFetch.capituredImage(requestCode, resultCode, data)) {
				Uri tempPhotoPath = mPicFetch.getImageCaptureUriCutted();
				if (tempPhotoPath != null && requestCode == 2) {

					// The preview is a compressed decode of the cropped file, while the upload
					// sends the file at its path.
					Bitmap avatar = BitmapHelper.compressImage(BitmapHelper.decodeUriAsBitmap(tempPhotoPath, mContext));
					mHead.setImageBitmap(avatar);
					isLoadImg = true;
					upHeadPic.addParams(tempPhotoPath.getPath());
					ToastUtil.show(mContext, "头像上传中", 0);
					WaitingView.show(mContext);
					upHeadPic.request(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 0) {
								WaitingView.hide();

							} else {
								WaitingView.hide();
								// A non-zero result with no error description is reported as a
								// successful upload; otherwise the description is shown.
								if (upHeadPic.getErrorDes() == null) {
									ToastUtil.show(mContext, "上传成功", 0);
								} else {
									ToastUtil.show(mContext, upHeadPic.getErrorDes(), 0);
								}
							}
						}
					});

				}
			}
		} catch (Exception e) {
			// Any failure while handling the image is printed and the screen stays as it was.
			e.printStackTrace();
		}

	}

	private void getRegBean() {
		String data = getIntent().getStringExtra(RegBean.Tag);
		if (data != null) {
			// mRegBean stays null when the extra is missing.
			mRegBean = RegBean.get(data);
		}
		filterImage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back only shows a prompt to complete registration; the key is consumed, so this
			// screen cannot be left with back.
			new AlertDialog.Builder(this).setTitle("信息完善").setMessage("请完成注册").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

				}

			}).show();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		}
		// Returning true consumes every key, not just back and menu.
		return true;
	}

}
