/*
 * Builds a friend-search form in which each row opens a picker dialog; the chosen index is stored
 * in a field and the row's label shows the chosen text. Provinces and the job, salary and marital
 * lists come from string resources, cities from a local SQLite table, hobbies from an asynchronous
 * fetch, and sex and age from fixed arrays. On search, doSearchJobs copies the typed text and
 * those fields into a fresh FindFriBean, setting only the filters that differ from their "any"
 * value. If the typed ID is already in the local friend table, a dialog offers that friend's page;
 * otherwise the bean's string form goes to FindResultActivity.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.ClickUtil;
import com.brabetix.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.FindFriBean;
import waco.citylife.android.bean.UserDefalutHobbyBean;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.GetUserHobbysFetch;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.activity.account.LoginActivity;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class FindFriActivity extends BaseActivity {

	private TextView sextv;
	private TextView areatv;
	private TextView constellationtv;
	private TextView hobbytv;
	private TextView jobtv;
	private TextView salarytv;
	private TextView marrytv;
	private String[] province = null;// 地区
	private String[] mhobbys = null;// 默认爱好
	/**
	 * Nothing assigns this, so it stays null and each hobby dialog opens with no item checked.
	 */
	private boolean[] hobbyischoice = null;// 爱好是否被选中
	private String mchoicehobby = "";// 选中的爱好
	private String[] moccupationals = null;// 默认职业
	private String[] msalarys = null;// 默认年薪
	private String[] mmaitals = null;// 默认婚姻
	private GetUserHobbysFetch hobbysFetch;
	private FindFriBean bean = new FindFriBean();

	/**
	 * Index picked in sexprovince; 0 ("any") leaves bean.Sex unset, so only 1 or 2 is ever sent.
	 */
	int sexid = 0;
	String[] sexprovince = { "不限", "男", "女" };
	/**
	 * Starts at -1 for no pick; picking index 0 also gives no age range, since doSearchJobs maps
	 * only 1 to 4 onto bounds.
	 */
	int ageid = -1;
	String[] ageprovince = { "不限", "0~18岁", "19~30岁", "31~40岁", "41岁以上" };
	/**
	 * Positions of checked hobbies in mhobbys, in click order; position 0 is the "any" entry
	 * placed ahead of the fetched names.
	 */
	List<Integer> hobbytype = new ArrayList<Integer>();
	List<UserDefalutHobbyBean> hobbyslist = new ArrayList<UserDefalutHobbyBean>();
	/**
	 * This and salid and marryid hold the tapped index into their resource array; 0 means no
	 * filter when searching.
	 */
	int jobid = 0;
	int salid = 0;
	int marryid = 0;
	/**
	 * Zero-based province number (dialog position minus one). getCityNum reads it, so it must
	 * match the province that pickCity listed for the positions to line up.
	 */
	int pro_id = 0;
	/**
	 * city_num of the chosen city, or 0 after picking "any"; 0 leaves bean.ZoneID unset.
	 */
	int choicecityid = 0;

	/**
	 * Fixed path of the local city database; each lookup method opens and closes it on every call.
	 */
	private File f = new File("/data/data/waco.citylife.hi/databases/mycity.db");
	/**
	 * Reused list of city names that getCitSet clears and refills, so it holds the last province
	 * queried.
	 */
	private List<String> citset = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_fri_page);
		initTitle("查找好友");
		// Assigned before setEditTextFocusListener below and before any search, both of which read
		// it.
		content = (EditText) findViewById(R.id.content);

		Button add = (Button) findViewById(R.id.find);
		add.setText("查找");
		province = getApplication().getResources().getStringArray(
				R.array.findprovince);
		moccupationals = getResources().getStringArray(R.array.findoccupationals);
		msalarys = getResources().getStringArray(R.array.findsalarys);
		mmaitals = getResources().getStringArray(R.array.findmarital);
		setEditTextFocusListener(content);
		RelativeLayout sexrl = (RelativeLayout) findViewById(R.id.sex_ly);
		RelativeLayout arearl = (RelativeLayout) findViewById(R.id.zone_ly);
		RelativeLayout constellationrl = (RelativeLayout) findViewById(R.id.constellation_ly);
		RelativeLayout hobbyrl = (RelativeLayout) findViewById(R.id.hobby_ly);
		RelativeLayout jobrl = (RelativeLayout) findViewById(R.id.work_ly);
		RelativeLayout salaryrl = (RelativeLayout) findViewById(R.id.salary_ly);
		RelativeLayout marryrl = (RelativeLayout) findViewById(R.id.marry_ly);
		
		// The address-list entry needs a session; without one it opens the login screen instead.
		View address_list = findViewById(R.id.address_list);
		address_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserSessionManager.isLogin()){
					Intent intent = new Intent(FindFriActivity.this,AddressListActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		

		sextv = (TextView) findViewById(R.id.sex_province);
		areatv = (TextView) findViewById(R.id.zone_province);
		// Every label starts at its "any" text, matching the field defaults that doSearchJobs
		// treats as no filter.
		sextv.setText("不限");
		areatv.setText("不限");
		choicecityid = 0;
		constellationtv = (TextView) findViewById(R.id.constellation_province);
		constellationtv.setText(ageprovince[0]);
		hobbytv = (TextView) findViewById(R.id.hobby_province);
		hobbytv.setText("不限");
		jobtv = (TextView) findViewById(R.id.work_province);
		jobtv.setText("不限");
		salarytv = (TextView) findViewById(R.id.salary_province);
		salarytv.setText("不限");
		marrytv = (TextView) findViewById(R.id.marry_province);
		marrytv.setText("不限");

		sexrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexpick();
			}
		});

		arearl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				areapickProvince();
			}
		});

		constellationrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agepick();
			}
		});

		hobbyrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getdefaulthobby();
			}
		});

		jobrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeprofessional();
			}
		});

		salaryrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changgsalary();
			}
		});

		marryrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changemarital();
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fast repeated taps are dropped, so one tap starts at most one search.
				if (!ClickUtil.isFastDoubleClick()) {
					doSearchJobs();
				}
			}
		});
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last in onCreate because an auto search reads the views and defaults set above; a
		// caller passing AutoSearch true gets an immediate search with the default filters.
		getAutoSearchAction();
	}

	private void getAutoSearchAction() {
		boolean isAutoSearch = getIntent().getBooleanExtra("AutoSearch", false);
		if (isAutoSearch) {
			doSearchJobs();
		}
	}

	EditText content;

	/**
	 * Any exception, such as from the encoding lookup, is printed and that search is abandoned.
	 */
	private void doSearchJobs() {
		try {
			Intent intent = new Intent(mContext, FindResultActivity.class);
			// A new bean for each search, so filters reset since the last search do not carry
			// over.
			FindFriBean bean = new FindFriBean();
			String temp = content.getText().toString();
			// Text over 14 bytes in GB2312 is treated as matching nobody and no search runs; for
			// example, 8 Chinese characters at 2 bytes each or 15 digits both exceed it.
			if (temp.getBytes("GB2312").length > 14) {
				showAlert("查无此人。");
			} else {
				// Only text of 1 to 9 characters is tried as a user ID, which keeps the parse
				// within int range; non-numeric text throws, is printed, and leaves bean.ID
				// untouched.
				if (!StringUtil.isEmpty(temp)&&temp.length()<=9) {
					try {
						bean.ID = Integer.valueOf(temp);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (sexid != 0) {
					bean.Sex = sexid;
				}

				if (choicecityid != 0) {
					bean.ZoneID = choicecityid;
				}

				// Age picks map to fixed bounds; for example, ageid 2 gives 19 to 30 and ageid 4
				// gives 41 to 100.
				if (ageid != -1) {
					if (ageid == 1) {
						bean.AgeStart = 0;
						bean.AgeEnd = 18;
					} else if (ageid == 2) {
						bean.AgeStart = 19;
						bean.AgeEnd = 30;
					} else if (ageid == 3) {
						bean.AgeStart = 31;
						bean.AgeEnd = 40;
					} else if (ageid == 4) {
						bean.AgeStart = 41;
						bean.AgeEnd = 100;
					}
				}

				// Joins the checked positions with commas in click order, so [3, 1] gives "3,1";
				// only a lone "0" (just "any" checked) is left out, while "0,2" is still sent.
				int fetcherListSize = hobbytype.size();
				StringBuffer buffer = new StringBuffer();
				if (fetcherListSize > 0) {
					for (int i = 0; i < fetcherListSize; i++) {
						int child = hobbytype.get(i);
						buffer.append(String.valueOf(child));
						if (i != fetcherListSize - 1) {
							buffer.append(",");
						}
					}
					if (!buffer.toString().equals("0")) {
						bean.UserInfoHobby = buffer.toString();
					}
				}

				if (jobid != 0) {
					bean.Profession = jobid;
				}

				if (salid != 0) {
					bean.Salary = salid;
				}

				if (marryid != 0) {
					bean.Marital = marryid;
				}

				LogUtil.e(TAG, "DataBean: " + bean.toString());

				// Looks up bean.ID in the local friend table; the bean and the typed text go to
				// the result screen only when that lookup returns false.
				if (SearchInDataBase(bean.ID)) {
					showAlert("该用户已经是你的好友了。跳转到他的个人页面？", bean.ID);
				} else {
					intent.putExtra("FindFriBean", bean.toString());
					intent.putExtra("editText", temp);
					startActivity(intent);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Shows the clear button only while the field holds non-blank text, and the focus listener
	 * also hides it whenever the field loses focus.
	 */
	private void setEditTextFocusListener(EditText content) {
		final Button cleanBtn =(Button)findViewById(R.id.clear_button);
		cleanBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				content.setText("");
				cleanBtn.setVisibility(View.INVISIBLE);			
			}
		});
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			 	String eString = content.getText().toString().trim();
			 	if(hasFocus && !StringUtil.isEmpty(eString))
			    	cleanBtn.setVisibility(View.VISIBLE);
			 	else
			 		cleanBtn.setVisibility(View.INVISIBLE);
			}
		});
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String eString = content.getText().toString().trim();
			    if (!StringUtil.isEmpty(eString)) {
			    	cleanBtn.setVisibility(View.VISIBLE);
			    } else {
			    	cleanBtn.setVisibility(View.INVISIBLE);
			    }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Used when the searched ID is already a friend: confirming opens that user's detail page
	 * flagged as a friend, and cancelling just closes the dialog.
	 */
	private void showAlert(String dialogMsg,final int iD) {
			new AlertDialog.Builder(mContext).setTitle("提示")
			.setMessage(dialogMsg)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent(mContext,FriDetailInfoActivity.class);
							intent.putExtra("UID", iD);
							intent.putExtra("isFriend", true);
							mContext.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).show();		
	}
	
	private void showAlert(String dialogMsg) {
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(dialogMsg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								 dialog.dismiss();
							}
						}).show();
	}
	/**
	 * Passes the ID as a string to UserTable's friend lookup.
	 */
	private boolean SearchInDataBase(int UserID){
		return UserTable.SearchFriendByUID(mContext, String.valueOf(UserID));
	}

	/**
	 * Single-choice dialog with nothing preselected; the tapped index becomes sexid and sets the
	 * label, so picking the second entry stores 1.
	 */
	protected void sexpick() {
		ListAdapter adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.select_dialog_singlechoice, sexprovince);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sexid = which;
						sextv.setText(sexprovince[which]);
						LogUtil.v(TAG, "点击选择性别按钮" + sexid + " " + which + " 性别"
								+ sexprovince[which]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	protected void agepick() {
		ListAdapter adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.select_dialog_singlechoice, ageprovince);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ageid = which;
						constellationtv.setText(ageprovince[which]);
						LogUtil.v(TAG, "点击选择年龄按钮" + ageid + " " + which + " 性别"
								+ ageprovince[which]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Refetches hobbies on every tap and clears earlier picks first. A message with what == 0
	 * builds and shows the multi-choice dialog; any other message shows the fetch's error text as
	 * a toast.
	 */
	protected void getdefaulthobby() {
		hobbytype.clear();
		hobbysFetch = new GetUserHobbysFetch();
	
		hobbysFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					hobbyslist = hobbysFetch.getHobbylist();
					LogUtil.v(TAG, "获取的默认爱好列表大小" + hobbyslist.size() + "  "
							+ hobbysFetch.getHobbylist().size());
					// An empty fetched list shows no dialog and leaves the label as it was.
					if (hobbyslist.size() != 0) {
						// One slot longer than the fetched list: slot 0 is "any" and hobby i sits
						// at i + 1, so three fetched hobbies give four entries.
						mhobbys = new String[hobbyslist.size() + 1];
						mhobbys[0] = "不限";
						for (int i = 0; i < hobbyslist.size(); i++) {
							mhobbys[i + 1] = hobbyslist.get(i).HobbyName;
						}
						LogUtil.v("获取的默认爱好名称", "" + mhobbys.toString());

						hobbytype.clear();
						int lengh = mhobbys.length;
						if (lengh > 0) {
							AlertDialog.Builder hobbydialog = new AlertDialog.Builder(mContext);
							hobbydialog.setTitle("爱好");
							hobbydialog.setMultiChoiceItems(mhobbys,
									hobbyischoice, new DialogInterface.OnMultiChoiceClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which, boolean isChecked) {

											// Each checking click appends its position, so the
											// list follows click order. Unchecking removes it.
											if (!isChecked) {
												// Removes by value via Integer.valueOf, since
												// remove(int) would treat which as a list index; the
												// label is then rebuilt from the remaining
												// positions, joined with "/".
												hobbytype.remove(Integer.valueOf(which));
												mchoicehobby = "";
												for (int p : hobbytype) {
													mchoicehobby = StringUtil.isEmpty(mchoicehobby) ? mhobbys[p]
															: mchoicehobby + "/" + mhobbys[p];
												}
											} else if (which == 0) {
												// Checking "any" resets the label to that entry
												// alone but still appends 0, and earlier picks stay
												// in hobbytype.
												mchoicehobby = mhobbys[which];
												hobbytype.add(which);
											} else {
												// The first hobby checked starts the label and later
												// ones follow a "/", so checking positions 2 then 5
												// gives mhobbys[2] + "/" + mhobbys[5].
												if (StringUtil.isEmpty(mchoicehobby)) {
													mchoicehobby = mhobbys[which];
													LogUtil.v("爱好对话框", "选中的爱好："
															+ mchoicehobby + which);
													hobbytype.add(which);
												} else {
													mchoicehobby = mchoicehobby
															+ "/" + mhobbys[which];
													LogUtil.v("爱好对话框", "选中的几项爱好："
															+ mchoicehobby + which);
													hobbytype.add(which);
												}
											}
											LogUtil.v("选中的爱好类型", "" + hobbytype);
										}

									});
							// Confirming keeps hobbytype for the next search and resets only the
							// label buffer.
							hobbydialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											LogUtil.v("爱好对话框", "确定选中的爱好："
													+ mchoicehobby + hobbytype);
											for (int i = 0; i < hobbytype.size(); i++) {
												LogUtil.v("确定要修改的爱好ID", ""
														+ String.valueOf(hobbytype.get(i)));
											}
											hobbytv.setText(mchoicehobby);
											mchoicehobby = "";
										}
									});
							hobbydialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling drops every pick made in this dialog, so the next
									// search sends no hobby filter.
									mchoicehobby = null;
									hobbytype.clear();
								}
							});
							hobbydialog.create();
							hobbydialog.show();
						}
					}
				} else {
					ToastUtil.show(mContext, ""
							+ hobbysFetch.getErrorDes(), 0);
				}
			}
		});
	}

	/**
	 * Same single-choice pattern with plain item rows: the tapped index goes to jobid, and 0 sends
	 * no profession filter.
	 */
	private void changeprofessional() {
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, moccupationals);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						jobtv.setText(moccupationals[which]);
						jobid = which;
						LogUtil.v(TAG, "点击选择职业按钮" + jobid + "   " + which + " 性别"
								+ moccupationals[which]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Stores the tapped index in salid; 0 sends no salary filter.
	 */
	private void changgsalary() {
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, msalarys);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						salarytv.setText(msalarys[which]);
						salid = which;
						LogUtil.v(TAG, "点击选择年薪按钮" + salid + "   " + which + " 性别"
								+ msalarys[which]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Stores the tapped index in marryid; 0 sends no marital filter.
	 */
	private void changemarital() {
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, mmaitals);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						marrytv.setText(mmaitals[which]);
						marryid = which;
						LogUtil.v(TAG, "点击选择婚姻按钮" + marryid + "   " + which + " 性别"
								+ mmaitals[which]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Entry 0 clears the area filter; any other entry opens the city picker for that province, so
	 * tapping position 3 queries province_id 2.
	 */
	protected void areapickProvince() {
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, province);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which > 0) {
							// 第0项为"不限"，省份序号需减1
							pro_id = which - 1;
							pickCity(which - 1);
						} else {
							choicecityid = which;
							areatv.setText(province[which]);
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * On a tap, getCityNum turns the list position into a city_num and getCityName reads the name
	 * back, so the label shows the stored name for the id that will be sent.
	 */
	protected void pickCity(int position) {
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, getCitSet(position));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int mcityId = getCityNum(which);
						String cityname = getCityName(mcityId);
						choicecityid = mcityId;
						areatv.setText(cityname);
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * This query and getCityNum's both filter by province and sort by city_num, so position n in
	 * this list is row n there.
	 */
	protected List<String> getCitSet(int pro_id) {
		citset.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1.query("mycity", null, "province_id" + "=" + pro_id,
				null, null, null, "city_num");
		while (cursor.moveToNext()) {
			String pro = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			citset.add(pro);
		}
		cursor.close();
		db1.close();
		return citset;
	}

	/**
	 * Returns the name from the last row with that city_num, or an empty string if no row matches.
	 */
	protected String getCityName(int cityId) {
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1.query("mycity", null, "city_num" + "=" + cityId,
				null, null, null, null);
		String cityName = "";
		while (cursor.moveToNext()) {
			cityName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		}
		cursor.close();
		db1.close();
		return cityName;
	}
	/**
	 * Queries the province held in pro_id rather than taking it as an argument, moves to the given
	 * row, and parses its city_num, read as text, through long into int.
	 */
	protected int getCityNum(int position) {
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1.query("mycity", null, "province_id" + "=" + pro_id,
				null, null, null, "city_num");
		cursor.moveToPosition(position);
		int citynum = (int) Long.parseLong(cursor.getString(cursor
				.getColumnIndexOrThrow("city_num")));
		cursor.close();
		db1.close();
		return citynum;
	}
}
