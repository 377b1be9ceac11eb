/*
 * Shows the user's stored messages as a paged list read from the local T_MSG table, one row per
 * message, and handles each row's buttons. doRequest loads ten rows per page through
 * MsgSearchFetch and appends them; setViewContent then picks one of three row layouts by MsgType
 * and wires buttons whose actions (accepting a friend request, answering a circle join request,
 * blacklisting, ignoring) each end in deleteMsg on success. deleteMsg is the single place that
 * removes a row from both the database and the list, refreshes the optional unread badge and
 * broadcasts the count change.
 */
package waco.citylife.android.ui.activity.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import waco.citylife.android.bean.FriendChatBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.AddFriToBlackList;
import waco.citylife.android.fetch.CheckFrindFetch;
import waco.citylife.android.fetch.CheckJoinQuanFetch;
import waco.citylife.android.fetch.sql.MsgSearchFetch;
import waco.citylife.android.sqlite.SQLiterSyncFetcherImp;
import waco.citylife.android.table.MsgTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.friend.GiftsListActivity;
import waco.citylife.android.ui.activity.friend.SFriendListFetch;
import waco.citylife.android.ui.activity.more.AboutUsActivity;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.tools.WaitingView;
import waco.citylife.android.util.FriendUtil;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;
import waco.citylife.hi.video.VideoDetailActivity;

public class MsgListAdapter extends BaseListViewAdapter<MsgViewHold, MsgBean> {

	/**
	 * Shared by every page load; doRequest reads the rows of the latest page back from it through
	 * getList.
	 */
	MsgSearchFetch mFetcher = new MsgSearchFetch();
	/**
	 * Together with view, the optional badge TextView that SetChatCount fills; the badge is only
	 * touched while this is true.
	 */
	boolean hasTextView = false;
	TextView view;

	/**
	 * Zero-based page to load next; it advances only after a full page of ten rows comes back.
	 */
	public int pageIndex;

	private final String TAG = "MsgListAdapter";

	/**
	 * One instance serves every friend-request row, so each responseCheckInfo call replaces the
	 * parameters set by the one before.
	 */
	private CheckFrindFetch mCheckFriFetch = new CheckFrindFetch();

	private DisplayImageOptions options_heads;
	private DisplayImageOptions options;

	public MsgListAdapter(Context ctx, TextView v, boolean hasView) {
		super(ctx);

		// Avatar options for type 16 rows: the logo shows while loading, for an empty URL and on
		// failure. The second displayer call replaces the fade-in one, so images are drawn with
		// 7-pixel rounded corners.
		options_heads = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.logo) // 在ImageView加载过程中显示图片
		.showImageForEmptyUri(R.drawable.logo) // image连接地址为空时
		.showImageOnFail(R.drawable.logo) // image加载失败
		.cacheOnDisc() // 加载图片是否在sdcard中cache
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0)).displayer(new RoundedBitmapDisplayer(7))
		.build(); // 构建完成
		
		
		// Same scaling and rounding as options_heads but without placeholder images, used for
		// sender avatars and gift pictures.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc() // 加载图片是否在sdcard中cache
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0)).displayer(new RoundedBitmapDisplayer(7))
		.build(); // 构建完成
		
		
		// The badge is kept only when hasView is true; otherwise v is dropped and SetChatCount is
		// never reached.
		if (hasView) {
			this.view = v;
			hasTextView = hasView;
		}else {
			hasTextView=false;
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.msg_item, null);
	}

	@Override
	protected void doRequest() {
		// The waiting view is hidden on both paths, in the handler on completion and in the catch
		// if request throws.
		WaitingView.show(context);
		try {
			mFetcher.request(new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					WaitingView.hide();
					if (msg.what == 0) {
						// The time of the last successful load is saved under key_new_message_time
						// before the rows are appended.
						SharePrefs.set(context, "key_new_message_time", TimeUtil.getCurrentTime());
						appendData(mFetcher.getList());
						LogUtil.i(TAG, "-------消息条数"
								+ mFetcher.getList().size());
						if (hasTextView) {
							SetChatCount();
						}
						// A short page means no more rows: the footer switches to state 5 and
						// pageIndex stays put. For example, a page of 7 leaves pageIndex
						// unchanged, while a page of 10 moves it from 2 to 3.
						if (mFetcher.getList().size() < 10) {
							changeFooter(mFootView, 5);
						} else {
							pageIndex++;
						}
						// With fewer than ten rows in the whole list there is nothing to page, so
						// the footer is hidden.
						if (mBeanList.size() < 10) {
							setFootViewGone();
						}
					}
					// Runs on failure too, so the list redraws whatever it already holds.
					notifyDataSetChanged();
				}
			}, sqlstr(pageIndex));
		} catch (Exception e) {
			WaitingView.hide();
		}
	}

	/**
	 * Builds the page query; only the offset is inlined, the two ? values are left for the fetcher
	 * to bind. Example: pageIndex 2 gives Offset 20, i.e. rows 21 to 30 newest first; grouping on
	 * CREATEDATE and MsgID collapses rows sharing both.
	 */
	public String sqlstr(int pageIndex) {
		String strsql = "SELECT * FROM T_MSG WHERE (MSGTYPE IN (0,2,3,4,9,15,16)OR MSGTYPE>?)AND (UID=?) group by CREATEDATE,MsgID ORDER BY CREATEDATE DESC Limit 10 Offset "
				+ pageIndex * 10;
		return strsql;

	}

	/**
	 * Looks up every child view once per inflated row so setViewContent can reuse them when the
	 * row is recycled.
	 */
	@Override
	protected MsgViewHold initHolder(View view) {
		MsgViewHold holder = new MsgViewHold();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.sys_content = (TextView) view.findViewById(R.id.sys_content);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.btn1 = (Button) view.findViewById(R.id.button1);
		holder.btn2 = (Button) view.findViewById(R.id.button2);
		holder.blackListBtn = (Button) view.findViewById(R.id.black_list_button);

		holder.normalVerLy = (RelativeLayout) view.findViewById(R.id.normal_version_msg_ly);
		holder.hightVerLy = (RelativeLayout) view.findViewById(R.id.hight_version_msg_ly);
		holder.hightVerTime = (TextView) view.findViewById(R.id.hight_version_date_tv);
		holder.mContentLy = (LinearLayout) view.findViewById(R.id.content_ly);
		holder.btnsly = (RelativeLayout) view.findViewById(R.id.linearLayout1);

		holder.msgtype16Ly = (RelativeLayout) view.findViewById(R.id.msgtype_16_ly);
		holder.msgtype16IconIv = (ImageView) view.findViewById(R.id.msgtype_16_icon);
		holder.msgtype16ContentTv = (TextView) view.findViewById(R.id.msgtype_16_content);
		holder.msgtype16TimeTv = (TextView) view.findViewById(R.id.msgtype_16_time);
		holder.giftPicIv = (ImageView) view.findViewById(R.id.msgitem_giftpic);
		return holder;
	}

	@Override
	protected void setViewContent(MsgViewHold holder, final MsgBean bean, int position) {
		
		// The avatar URL is stored as the ImageView tag before any branch runs.
		holder.icon.setTag(bean.IconPicUrl);
		// Rows are recycled, so each of the three branches sets the visibility of all three
		// layouts. Types above 17 show only the date in the hight version layout; type 17 falls
		// through to the normal layout.
		if (bean.MsgType > 17) {
			holder.normalVerLy.setVisibility(View.INVISIBLE);
			holder.hightVerLy.setVisibility(View.VISIBLE);
			holder.msgtype16Ly.setVisibility(View.INVISIBLE);
			holder.hightVerTime.setText(TimeUtil.getTimeStr(bean.CreateDate));
		} else if (bean.MsgType == 16) {
			holder.normalVerLy.setVisibility(View.GONE);
			holder.hightVerLy.setVisibility(View.GONE);
			holder.msgtype16Ly.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.IconPicUrl, holder.msgtype16IconIv, options_heads);
			holder.msgtype16ContentTv.setText(bean.Msg);
			holder.msgtype16TimeTv.setText(TimeUtil.getTimeStr(bean.CreateDate));
			// A tap with a non-empty ActionURL opens VideoDetailActivity when the URL contains
			// VideoPlaza/VideoID/; otherwise UrlSelection gets the first chance to handle it and
			// WebViewActivity opens only if it returns false.
			holder.msgtype16Ly.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (! StringUtil.isEmpty(bean.ActionURL)) {
						if (bean.ActionURL != null && !bean.ActionURL.equals("") && bean.ActionURL.contains("VideoPlaza/VideoID/")) {
							Intent intent = new Intent(context, VideoDetailActivity.class);
							intent.putExtra("MsgUrl", bean.ActionURL);
							context.startActivity(intent);
						}else {
							if (! UrlSelectUtil.UrlSelection(context, bean.ActionURL)) {
								Intent intent = new Intent(context, WebViewActivity.class);
								intent.putExtra("mUrl", bean.ActionURL);
								context.startActivity(intent);
							}
						}
					}
				}
			});
		} else {
			holder.normalVerLy.setVisibility(View.VISIBLE);
			holder.hightVerLy.setVisibility(View.GONE);
			holder.msgtype16Ly.setVisibility(View.GONE);

			// With no avatar URL a local placeholder is shown, replaced by the logo for one fixed
			// nickname; otherwise the image is loaded with options.
			if (StringUtil.isEmpty(bean.IconPicUrl)) {
				if (bean.Sex == 2) {
					holder.icon.setImageResource(R.drawable.head_launcher_little);
				} else {
					holder.icon.setImageResource(R.drawable.head_launcher_little);
				}
				if ("夜都市小秘书".equals(bean.Nickname)) {
					holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.logo));
				}
			} else {
				imageLoader.displayImage(bean.IconPicUrl, holder.icon, options);
			}
			holder.icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the sender's profile with the whole bean; frommsg is added only for
					// friend requests (type 2), and isFriend comes from FriendUtil.isFriend.
					Intent intent = new Intent(context,FriDetailInfoActivity.class);
					intent.putExtra("UID", bean.FromUID);
					if (bean.MsgType == 2) {
						intent.putExtra("frommsg", true);
					}
					intent.putExtra("msgbean", bean);
					if (FriendUtil.isFriend(bean.FromUID)) {
						intent.putExtra("isFriend", true);
					}else {
						intent.putExtra("isFriend", false);
					}
					context.startActivity(intent);
				}
			});
			LogUtil.i("最新消息", "-----bean.MSg = " + bean.Msg + "--bean.textps = "
					+ bean.TextPS);
			// Fills content, sys_content, the content layout and the gift image by message type
			// before the per-type buttons are set up.
			NewFormatMsgString(bean, bean.MsgType, holder.content, holder.sys_content,
					holder.mContentLy, holder.giftPicIv);

			if (bean.MsgType == 15) {
				holder.name.setVisibility(View.GONE);
			} else {
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(String.valueOf(bean.Nickname) + ":");
			}

			
			
			holder.time.setText(TimeUtil.getTimeStr(bean.CreateDate));

			// Both buttons are made visible for every normal-layout type; only the labels,
			// listeners and the blacklist button differ below.
			holder.btn1.setVisibility(View.VISIBLE);
			holder.btn2.setVisibility(View.VISIBLE);

			LogUtil.v("MsgListAdapter", "bean.FromUID 10000");
			// Friend request: agree and refuse share one listener that tells them apart by view
			// id.
			if (bean.MsgType == 2) {
				holder.btn1.setText("同意");
				holder.btn2.setText("拒绝");
				holder.blackListBtn.setVisibility(View.VISIBLE);

				OnClickListener handleCheckFri = new OnClickListener() {
					@Override
					public void onClick(View v) {
						int code = v.getId();
						int ok = 0;
						if (code == R.id.button1) {
							// On agree the sender is first saved locally as a friend, the friend
							// list is resorted and the friend-list and chat-count broadcasts go
							// out, all before the server answer; refusing only calls the server.
							ok = 1;
							FriendChatBean mBean = new FriendChatBean();
							mBean.IconPicUrl = bean.IconPicUrl;
							mBean.UID = bean.FromUID;
							mBean.Nickname = bean.Nickname;
							mBean.Sex = bean.Sex;
							mBean.Age = bean.Age;
							mBean.WealthNum = bean.WealthNum;
							mBean.PopularityNum = bean.PopularityNum;
							UserTable.insert(context, mBean);

							SFriendListFetch sff = new SFriendListFetch();
							sff.sortFriendList();

							context.sendBroadcast(new Intent(
									"WACO.CITYLIFE.HI.FRIEND.NEWLIST"));
							Intent intent = new Intent();
							((Activity)context).sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
							responseCheckInfo(bean.FromUID, ok, bean);

						} else {
							responseCheckInfo(bean.FromUID, ok, bean);
							LogUtil.i("MsgListAdapter", "------------拒绝好友的时候--------------");
						}
					}
				};

				holder.btn1.setOnClickListener(handleCheckFri);
				holder.btn2.setOnClickListener(handleCheckFri);
			} else if (bean.MsgType == 4) {
				
				LogUtil.v("MsgListAdapter", "-----giftPicurl = "+ bean.GiftPicUrl);
				
				holder.blackListBtn.setVisibility(View.GONE);
				
				// A gift picture, when present, forces the content layout visible so the image can
				// show.
				if (StringUtil.isEmpty(bean.GiftPicUrl)) {
					holder.giftPicIv.setVisibility(View.GONE);
				}else {
					holder.mContentLy.setVisibility(View.VISIBLE);
					holder.giftPicIv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(bean.GiftPicUrl, holder.giftPicIv, options);
				}
				
				
				holder.btn1.setText("回赠");
				holder.btn2.setText("忽略");
				// Gift in return opens GiftsListActivity addressed to the sender; ignore deletes
				// the message.
				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GiftsListActivity.class);
						intent.putExtra("UID", bean.FromUID);
						intent.putExtra("toUserName", bean.Nickname);
						context.startActivity(intent);
					}
				});

				holder.btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMsg(bean);
					}
				});

			} else if (bean.MsgType == 15) {

				holder.btn1.setText("同意");
				holder.btn2.setText("拒绝");
				holder.blackListBtn.setVisibility(View.INVISIBLE);

				// Circle join request: button1 sends action 1 (agree) and any other button sends 0
				// (refuse).
				OnClickListener checkJoinQuan = new OnClickListener() {
					@Override
					public void onClick(View v) {
						int btnId = v.getId();
						LogUtil.i(TAG, "--quanid=" + bean.QuanID
								+ "---fromid=" + bean.FromUID);
						if (btnId == R.id.button1) {
							submitJoinQuan(bean, 1);
						} else {
							submitJoinQuan(bean, 0);
							LogUtil.i(TAG, "-----------拒绝加入圈子--------------");
						}
					}
				};

				holder.btn1.setOnClickListener(checkJoinQuan);
				holder.btn2.setOnClickListener(checkJoinQuan);
			} else {

				// Every remaining type, such as 0, 3 and 9, gets a details button and an ignore
				// button that deletes the message.
				holder.blackListBtn.setVisibility(View.VISIBLE);
				holder.btn1.setText("详情");
				holder.btn2.setText("忽略");

				holder.btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Type 9 opens AboutUsActivity; any other type opens the sender's profile,
						// marked as a friend only when the message text contains the agree word.
						if (bean.MsgType == 9) {
							Intent intent = new Intent(context,
									AboutUsActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									FriDetailInfoActivity.class);
							intent.putExtra("UID", bean.FromUID);
							
							if (bean.Msg.contains("同意")){
								intent.putExtra("isFriend", true);
							}else {
								intent.putExtra("isFriend", false);
							}

							context.startActivity(intent);
						}

					}
				});

				holder.btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMsg(bean);
					}
				});

			}
			
			// Sender 10000 never gets a blacklist button; for others the listener is set here
			// after the type branches chose its visibility.
			if (bean.FromUID == 10000) {
				holder.blackListBtn.setVisibility(View.GONE);
			}else {
				holder.blackListBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addFriToBlackList(bean);
					}
				});
			}
		}

	}

	/**
	 * Asks for confirmation first; only the positive button reaches doAddFriToBlackList, the
	 * negative one just closes the dialog.
	 */
	protected void addFriToBlackList(final MsgBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("确定要将该("+ bean.Nickname +")加入黑名单?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				doAddFriToBlackList(bean);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void doAddFriToBlackList(final MsgBean bean) {
		final AddFriToBlackList blackListFetch = new AddFriToBlackList();
		// Blacklists the sender, not the message; on success the message row is also deleted.
		// Result -1 appends a retry hint to the error text, any other failure shows the text
		// alone.
		blackListFetch.setParams(bean.FromUID, true);
		blackListFetch.request(new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ToastUtil.show(context, "已成功加入黑名单", Toast.LENGTH_SHORT);
					deleteMsg(bean);
				} else if (msg.what == -1){
					ToastUtil.show(context, blackListFetch.getErrorDes() + ",请重试。", 
							Toast.LENGTH_LONG);
				}else {
					ToastUtil.show(context, blackListFetch.getErrorDes(), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * For types 0, 2, 3, 4 and 9 returns the text after the first '|', if any follows; other types
	 * return msg unchanged. Example: "Tom:|hi" gives "hi", while "Tom:|" is returned whole because
	 * nothing follows the bar.
	 */
	private String NewFormatMsgString(String msg, int msgType) {
		String newMsg = msg;
		switch (msgType) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 9:
			int msgLength = msg.length();
			if (msg.contains("|")) {
				int i = msg.indexOf("|");
				if (i + 1 < msgLength) {
					newMsg = msg.substring(i + 1, msgLength);
				}
			}
			break;
		}
		return newMsg;
	}

	/**
	 * Splits bean.Msg around its first '|' for chat and system types, the part before going to
	 * sys_content with colons stripped and the part after to content. Types not listed leave the
	 * views as they were.
	 */
	private void NewFormatMsgString(MsgBean bean, int msgType, TextView content,
			TextView sys_content, LinearLayout contentLy, ImageView mGiftImage) {
		String msg = bean.Msg;
		String contStr = "";
		String sys_contStr = "";
		switch (msgType) {
		case 0:// 单聊 系统消息都需要操作
		case 9:
			contentLy.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			mGiftImage.setVisibility(View.GONE);
			int msgLength = msg.length();
			// When there is no '|', the whole message goes to content and sys_content is cleared.
			if (msg.contains("|")) {
				// Example: "Tom:|hi" puts "hi" in content and "Tom" in sys_content; for "Tom:|"
				// content is set to an empty string.
				int i = msg.indexOf("|");
				if (i + 1 < msgLength) {
					contStr = msg.substring(i + 1, msgLength);
				}

				content.setText(contStr);

				sys_contStr = msg.substring(0, i).replace(":", "");
				sys_content.setVisibility(View.VISIBLE);
				sys_content.setText(sys_contStr);
			} else {
				content.setText(msg);
				sys_content.setText("");
			}
			break;
		case 2:// 交友请求
			// Friend request: Msg always goes to sys_content, and the postscript TextPS fills
			// content only when non-empty; otherwise the whole content layout is hidden.
			sys_content.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(bean.TextPS)) {
				contentLy.setVisibility(View.GONE);
			}else {
				contentLy.setVisibility(View.VISIBLE);
				mGiftImage.setVisibility(View.GONE);
				content.setText(bean.TextPS);
			}
			sys_content.setText(msg);
			break;
		case 3: // 系统通知消息
			sys_content.setVisibility(View.VISIBLE);
			sys_content.setText(bean.Msg);
			contentLy.setVisibility(View.GONE);
			break;
		case 4: // 收到礼物消息
			// Gift message: content shows TextPS when present, and sys_content shows the part of
			// Msg before '|' without colons, or all of Msg when there is no bar.
			String msgtemp = "";
			if (StringUtil.isEmpty(bean.TextPS)) {
				content.setVisibility(View.GONE);
			}else {
				contentLy.setVisibility(View.VISIBLE);
				content.setVisibility(View.VISIBLE);
				mGiftImage.setVisibility(View.GONE);
				content.setText(bean.TextPS);
			}
			sys_content.setVisibility(View.VISIBLE);
			if (bean.Msg.contains("|")) {
				int i = msg.indexOf("|");
				msgtemp = msg.substring(0, i).replace(":", "");
				sys_content.setText(msgtemp);
			}else {
				sys_content.setText(bean.Msg);
			}
			
			LogUtil.v("MsgListAdapter", "---msgtype=4-----bean.msg=" + bean.Msg + "----msgtemp =" + msgtemp);
			break;
		case 15: // 圈子加入请求
			contentLy.setVisibility(View.GONE);
			sys_content.setVisibility(View.VISIBLE);
			sys_content.setText(bean.Msg);
			break;
		}
	}

	/**
	 * Deletes the row whose ID matches bean.ID; the in-memory list, badge, redraw and count
	 * broadcast follow only when the delete removed at least one row, so a thrown exception or a
	 * missing row leaves the list untouched.
	 */
	private void deleteMsg(MsgBean bean) {
		int result = 0;
		SQLiteDatabase db = SQLiterSyncFetcherImp.getHelper();
		try {
			result = db.delete("T_MSG", "ID = ?",
					new String[] { String.valueOf(bean.ID) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != 0) {
				mBeanList.remove(bean);
				if (hasTextView) {
					SetChatCount();
				}
				notifyDataSetChanged();
				Intent intent = new Intent();
				context.sendBroadcast(intent.setAction("WACO.CITYLIFE.HI.MESSAGE.CHATCOUNT.CHANGED"));
			}
			db.close();

		}
	}

	protected void SetChatCount() {
		// A logged-out user is counted under UID 0.
		int ID = 0;
		if (UserSessionManager.isLogin()) {
			ID = UserSessionManager.getUserInfo().UID;
		}
		int ChatCount = MsgTable.getMsgConversationCount(
				SystemConst.appContext, String.valueOf(ID));
		// A count of zero hides the badge instead of showing 0.
		if (ChatCount == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(String.valueOf(ChatCount));
		}
	}

	/**
	 * ok is 1 for agree and 0 for refuse. Success deletes the message and shows the fetcher's
	 * description text; result -1 is silent and any other result shows that text as an error.
	 */
	private void responseCheckInfo(int fromUID, int ok, final MsgBean bean) {
		mCheckFriFetch.addParams(fromUID, ok);
		WaitingView.show(SystemConst.appContext);
		mCheckFriFetch.request(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					deleteMsg(bean);
					ToastUtil.show(context,
							mCheckFriFetch.getErrorDes(), Toast.LENGTH_SHORT);
				} else if (msg.what == -1) {

				} else {
					ToastUtil.show(context,
							mCheckFriFetch.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Only empties the list; the caller must call notifyDataSetChanged for the view to follow.
	 */
	public void clear() {
		mBeanList.clear();
	}

	/**
	 * Uses a fresh fetch per call, so concurrent answers do not share parameters. Success removes
	 * the message through deleteMsg; any other result only shows the error text, leaving the row
	 * in place.
	 */
	public void submitJoinQuan(final MsgBean bean, int action) {
		final CheckJoinQuanFetch quanFetch = new CheckJoinQuanFetch();
		quanFetch.addParams(bean.QuanID, bean.FromUID, action);
		WaitingView.show(context);
		quanFetch.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WaitingView.hide();
				if (msg.what == 0) {
					deleteMsg(bean);
				} else {
					ToastUtil.show(context, quanFetch
							.getErrorDes(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

}
