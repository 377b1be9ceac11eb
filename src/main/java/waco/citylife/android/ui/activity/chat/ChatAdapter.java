/*
 * Shows one conversation's chat messages (MsgBean) as rows of a ListView and handles the taps made
 * on them. doRequest loads the conversation from ChatToSingleUserTable, using the logged-in user
 * id and mId. It then resets delArrs to one false flag per message and scrolls to the last row.
 * setViewContent picks a placeholder, safety-notice, sent or received layout, and MsgTypeSwitcher
 * fills it by MsgType (1 text, 6 image, 7 voice, 10 location, 14 shared product, 17 gift).
 * Listeners from getOnClickLst and getLongLst play voice, open pages, or show the delete/copy
 * dialog. Resending marks a row pending, then clears and reloads the whole list from the table.
 * Rows share mAnimPos, imageAnimRes/voiceImageRes and delArrs, which must stay index-aligned with
 * mBeanList.
 */
package waco.citylife.android.ui.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.DisplayUtil;
import com.brabetix.util.FileUtil;
import com.brabetix.util.StringUtil;
import com.brabetix.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import waco.citylife.android.bean.ChatLocationBean;
import waco.citylife.android.bean.MsgBean;
import waco.citylife.android.data.OrderConst;
import waco.citylife.android.data.SystemConst;
import waco.citylife.android.data.UserSessionManager;
import waco.citylife.android.fetch.PostSendMsgFetch;
import waco.citylife.android.fetch.SendMsgFilePostFetch;
import waco.citylife.android.fetch.sql.MsgSearchFetch;
import waco.citylife.android.table.ChatToSingleUserTable;
import waco.citylife.android.table.UserTable;
import waco.citylife.android.ui.activity.account.DetailInfoActivity;
import waco.citylife.android.ui.activity.chat.voice.MediaPlayerUtil;
import waco.citylife.android.ui.activity.friend.FriDetailInfoActivity;
import waco.citylife.android.ui.activity.newview.LinkMovementClickMethod;
import waco.citylife.android.ui.activity.webpager.WebViewActivity;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.ui.shops.ShopLocationActivity;
import waco.citylife.android.util.SharePrefs;
import waco.citylife.android.util.TextCopyUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.android.util.UrlSelectUtil;
import waco.citylife.hi.R;

public class ChatAdapter extends BaseListViewAdapter<ChatViewHolder, MsgBean> {

	/**
	 * A message with this what value, or with 122, makes mHandler call notifyDataSetChanged so
	 * every visible row is rebound.
	 */
	protected static final int REFRESH_VOICE_IMAGE_ANIM = 1;

	private static final String TAG = "ChatAdapter";

	MsgSearchFetch fetcher = new MsgSearchFetch();

	boolean MsgFrom = false;

	/**
	 * Id passed to the constructor as fromId. doRequest combines it with the logged-in user id to
	 * name the table, both resend methods pass it to their fetcher, and the gallery intent carries
	 * it as FromID.
	 */
	private int mId;

	private Context mContext;
	
	/**
	 * Position of the row whose voice icon runs the playback animation, -1 for none. It is static,
	 * so all ChatAdapter instances share it. The click handler sets it and MsgTypeSwitcher
	 * compares it with each bound position.
	 */
	public static int mAnimPos=-1;

	/**
	 * The default of 100 is replaced in both constructors by a dimension resource in pixels.
	 * MsgTypeSwitcher uses it both as the base padding of a voice bubble and as the scale for its
	 * length.
	 */
	int Dip1002pix = 100;

	int fiveDim = 5;

	/**
	 * Only used in initHolder, to cap both text views at 55% of this width.
	 */
	int screenWidth;

	ListView mListView;

	/**
	 * While true, every row shows a checkbox whose state is read from and written to delArrs at
	 * the row's position.
	 */
	public boolean isDelState;

	/**
	 * One flag per entry of mBeanList, by position. doRequest rebuilds it, the row checkboxes
	 * toggle it, and single deletes remove the matching index. It must be at least as long as the
	 * list while isDelState is true, or setViewContent's get(position) throws.
	 */
	public List<Boolean> delArrs = new ArrayList<Boolean>();
    
	/**
	 * Last product id parsed from a shared-product URL, 0 until one parses. A failed parse keeps
	 * the earlier value.
	 */
	private int mShareproductId=0;
	
	/**
	 * Third field of the ExtensionsData of the last share message that was bound or clicked.
	 * MsgTypeSwitcher and the click handler both overwrite it.
	 */
	String mShareProductURl;
	
	/**
	 * One player per adapter; every voice row's click goes through it.
	 */
	MediaPlayerUtil mediaPlay;
	
	/**
	 * Logged-in user id, read once at construction. Comparing FromUID with it decides between the
	 * sent layout and the received layout.
	 */
	int self_id;
	
	
	/**
	 * Set only by the second constructor. While true, the next text message bound is shown as
	 * plain text, and the flag is then cleared.
	 */
	private boolean isfirstadds;
	
	
	private AnimationDrawable animationDrawable;
	
	/**
	 * The Handler is created with no Looper argument, so it is bound to the thread that constructs
	 * the adapter. Both message codes only redraw the list.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_VOICE_IMAGE_ANIM)
				ChatAdapter.this.notifyDataSetChanged();
			else if (msg.what == 122)
				ChatAdapter.this.notifyDataSetChanged();
		}
	};

	/**
	 * Split of a share message's ExtensionsData, used only when it has exactly four parts: title,
	 * content, URL, and picture URL or "nopic".
	 */
	String[] extData;
	
	/**
	 * Updated from every received message that carries a non-empty icon URL. Received rows display
	 * this value rather than their own bean's URL, so they show the partner icon bound most
	 * recently.
	 */
	String mFriendIconUrl = "";

	/**
	 * The cast to Activity means ctx must be an Activity. The placeholder TextView gives
	 * MsgTypeSwitcher a target for its textView_msSS visibility calls. Only this constructor
	 * builds options_nopic.
	 */
	public ChatAdapter(Context ctx, int fromId, ListView listview) {
		super(ctx);
		mContext = ctx;
		screenWidth = DisplayUtil.getwidth((Activity) ctx);
		textView_msSS = new TextView(ctx);
		mId = fromId;
		mListView = listview;
		Dip1002pix = ctx.getResources().getDimensionPixelSize(
				R.dimen.image_detail_pager_margin);
		fiveDim = ctx.getResources().getDimensionPixelSize(
				R.dimen.five_dimen_hight);
		mediaPlay = new MediaPlayerUtil();
		self_id = UserSessionManager.getUserID(context);

		// Uses icon_nopic as the stub, empty-URI and failure image, and caches on disc.
		// MsgTypeSwitcher uses it for share-product and gift pictures.
		options_nopic = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
		.showStubImage(R.drawable.icon_nopic)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.icon_nopic)
		// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.icon_nopic)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片淡入的动画时间
				.displayer(new FadeInBitmapDisplayer(0))
				.displayer(new RoundedBitmapDisplayer(7)).build();
	}
	
	private TextView textView_msSS;
	/**
	 * Screen width comes from shared preferences and defaults to 100 when unset. The caller's
	 * textView_msgs is hidden each time MsgTypeSwitcher renders a message, except for the
	 * first-text shortcut.
	 */
	public ChatAdapter(Context ctx, int fromId, ListView listview,TextView textView_msgs,boolean isfirstadd) {
		super(ctx);
		mContext = ctx;
		screenWidth = SharePrefs.get(context, "key_display_width", 100);
		mId = fromId;
		isfirstadds=isfirstadd;
		textView_msSS=textView_msgs;
		mListView = listview;
		Dip1002pix = ctx.getResources().getDimensionPixelSize(
				R.dimen.image_detail_pager_margin);
		fiveDim = ctx.getResources().getDimensionPixelSize(
				R.dimen.five_dimen_hight);
		mediaPlay = new MediaPlayerUtil();
		self_id = UserSessionManager.getUserID(context);
	}
	  
	/**
	 * Long-press menus: ctrlArray (delete, copy, cancel) for type 1 text, ctrlArray2 (delete,
	 * cancel) for everything else. ShowControlDLg treats index 0 as delete and index 1 as copy
	 * only when MsgType is 1, so for other types index 1 just dismisses.
	 */
	String[] ctrlArray = { "删除信息", "复制信息","取消" };
	String[] ctrlArray2 = { "删除信息", "取消" };

	/**
	 * Binds one row. Types above 17, the highest case MsgTypeSwitcher renders, show only a date
	 * placeholder. Type -100 shows bean.Msg as a safety notice. Any other type becomes a sent or
	 * received bubble, chosen by comparing FromUID with self_id. The delete checkbox is then set
	 * for every row.
	 */
	@Override
	protected void setViewContent(final ChatViewHolder holder, final MsgBean bean,
			final int position) {
		if (bean.MsgType>17)
		{
			holder.chatFromLy.setVisibility(View.INVISIBLE);
			holder.chat2Ly.setVisibility(View.INVISIBLE);
			holder.highVerMsgLy.setVisibility(View.VISIBLE);
			
			
			holder.chat_safe_ly.setVisibility(View.INVISIBLE);
			
			holder.hightVerDatetv.setText(TimeUtil.getTimeStr(bean.CreateDate));
		}
		else if(bean.MsgType == -100)
		{
			holder.chatFromLy.setVisibility(View.GONE);
			holder.chat2Ly.setVisibility(View.GONE);
			holder.highVerMsgLy.setVisibility(View.INVISIBLE);
			
			holder.chat_safe_ly.setVisibility(View.VISIBLE);
			LogUtil.e(TAG, "发现安全提示信息");
			holder.chat_safe_tv.setText(bean.Msg);
			
		} else
		{
			holder.chat_safe_ly.setVisibility(View.INVISIBLE);
			holder.highVerMsgLy.setVisibility(View.INVISIBLE);
			if (bean.FromUID == self_id) {
				
				// A message still pending (isSend 1) is marked failed once the current time minus
				// CreateDate exceeds 15, in the units TimeUtil.getCurrentTime returns. Example:
				// created at 100 and bound at 116 gives 16 > 15, so isSend becomes 2 both in
				// memory and in the table, and the resend icon appears below.
				if (bean.isSend == 1) {
					if (TimeUtil.getCurrentTime() - bean.CreateDate > 15) {
						LogUtil.e(TAG, "消息超时");
						bean.isSend = 2;
						ChatToSingleUserTable.setSendStatus(
								context,
								String.valueOf(bean.CreateDate),
								2, bean);
					}
				}
				holder.chat2Ly.setVisibility(View.GONE);
				holder.chatFromLy.setVisibility(View.VISIBLE);
				holder.chatFromLy.setOnLongClickListener(getLongLst(position));
				holder.date.setText(TimeUtil.getTimeStr(bean.CreateDate));
				holder.chatFromImage.setTag(bean.SmallPicUrl + position);
				MsgTypeSwitcher(bean, holder.chat2Ly, holder.content,
						holder.chatFromImage, holder.chatFromVoiceImage,holder.chatFromLocLy,
						holder.chatFromLocText,position,true,holder.shareProductLy,holder.giftLy);
				holder.chatFromLy.setOnClickListener(getOnClickLst(position,holder.chatFromVoiceImage,true));
				// Voice rows show FileLen followed by a ” mark. Other types clear the field so a
				// recycled row does not keep an old duration.
				if (bean.MsgType == 7) {
					// 语音消息显示时长
					holder.chatFromFileLen.setText(String.valueOf(bean.FileLen)+"”");
				} else {
					holder.chatFromFileLen.setText("");
				}
				// 判断是否有头像
				if (StringUtil.isEmpty(bean.IconPicUrl)) {
					holder.head.setImageResource(R.drawable.head_launcher_little);
				} else {
					// Within this branch FromUID equals self_id, so the session user's icon is
					// displayed. bean.IconPicUrl only decides whether any icon is loaded.
					if (bean.FromUID == self_id) {
						imageLoader.displayImage(
								UserSessionManager.UserInfo.IconPicUrl,
								holder.head, options_head);
					} else {
						imageLoader.displayImage(bean.IconPicUrl, holder.head,
								options_head);
					}
					
				}
				// In this branch the FromUID test selects DetailInfoActivity, the no-extra path.
				holder.head.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent;
						if (bean.FromUID != self_id )
						{
							intent = new Intent(context,FriDetailInfoActivity.class);
							intent.putExtra("UID", bean.FromUID);
						}
						else
							intent = new Intent(context,DetailInfoActivity.class);
						
						context.startActivity(intent);
					}
					
				});
				
				// isSend 1 means pending and shows the spinner. 2 means failed and shows the
				// resend icon. Any other value hides both.
				switch (bean.isSend){
				case 1:
					holder.chatFromProgress.setVisibility(View.VISIBLE);
					holder.reSendImage.setVisibility(View.GONE);
					break;
				case 2:
					holder.chatFromProgress.setVisibility(View.GONE);
					holder.reSendImage.setVisibility(View.VISIBLE);
					break;
				default:
					holder.chatFromProgress.setVisibility(View.GONE);
					holder.reSendImage.setVisibility(View.GONE);
					break;
				}
				
				// Types 7 and 6 are resent through the file-upload fetch; every other type resends
				// bean.Msg as text.
				holder.reSendImage.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (bean.MsgType == 7
								|| bean.MsgType == 6) {
							// 语音或图片
							resendVoiceFile(bean, position);
							
						} else {
							resendChatTextPost(bean, position);
						}
						
					}
					
				});
				
			} else {							//别人发的
				if (!StringUtil.isEmpty(bean.IconPicUrl))
					mFriendIconUrl = bean.IconPicUrl;
				
					holder.chat2Ly.setVisibility(View.VISIBLE);
					holder.chatFromLy.setVisibility(View.GONE);
					// Received rows attach the click and long-click listeners to the inner text
					// container, while sent rows attach them to the whole chatFromLy.
					holder.chat2TextRLy.setOnLongClickListener(getLongLst(position));
					holder.chat2TextRLy.setOnClickListener(getOnClickLst(position, holder.chat2VoiceImage,false));
					holder.date2.setText(TimeUtil.getTimeStr(bean.CreateDate));
					holder.chat2Image.setTag(bean.SmallPicUrl + position);
					MsgTypeSwitcher(bean, holder.chat2Ly, holder.content2,
							holder.chat2Image, holder.chat2VoiceImage,holder.chat2LocLy,
							holder.chat2LocText,position,false,holder.shareProductLy2,holder.giftLy2);
					// For voice messages SmallPicWidth serves as an unread marker. A non-zero
					// value appends the unread icon through VoiceTextFormat, and the click handler
					// clears it to 0 on playback.
					if (bean.MsgType == 7) {
						// 语音消息显示时长
						if(bean.SmallPicWidth==0) {
							holder.chat2FileLen.setText(String.valueOf(bean.FileLen)+"”");
						} else {
							holder.chat2FileLen.setText(VoiceTextFormat(String.valueOf(bean.FileLen)+"”"));
						}
						
					} else {
						holder.chat2FileLen.setText("");
					}
					// 判断是否有头像
					if (StringUtil.isEmpty(bean.IconPicUrl)) {
						// Sender 10000 with no icon URL shows the app logo; other senders without
						// an icon show the default head.
						if (bean.FromUID == 10000) {
							holder.head2.setImageResource(R.drawable.logo);
						} else {
							holder.head2
									.setImageResource(R.drawable.head_launcher_little);
						}
						
					} else {
						// In this branch FromUID differs from self_id, so mFriendIconUrl is the
						// URL displayed.
						if (bean.FromUID == self_id) {
							imageLoader.displayImage(
									UserSessionManager.UserInfo.IconPicUrl,
									holder.head2, options_head);
						} else {
							imageLoader.displayImage(mFriendIconUrl,
									holder.head2, options_head);
						}
						
					}
					// Opens the friend detail page with the sender's UID and an isFriend flag read
					// from UserTable at click time.
					if(bean.FromUID != self_id ) {
					   holder.head2.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,FriDetailInfoActivity.class);
							intent.putExtra("UID", bean.FromUID);
							boolean flag = UserTable.isFriends(SystemConst.appContext, String.valueOf(bean.FromUID));
							intent.putExtra("isFriend", flag);
							context.startActivity(intent);
						}
					    
				    });
					}
			}
		}

		if (isDelState) {
			holder.delPosRb.setVisibility(View.VISIBLE);
			holder.delPosRb.setChecked(delArrs.get(position));
		} else {
			holder.delPosRb.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, so a recycled checkbox writes to the position it is
		// currently showing.
		holder.delPosRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.delPosRb.isChecked()) {
					delArrs.set(position, true);
				} else {
					delArrs.set(position, false);
				}

			}
		});
	}

	/**
	 * Captures the bean at pos when the listener is built. isPendLeft is true for sent rows and
	 * selects the same animation and idle drawables that MsgTypeSwitcher uses for that side.
	 */
	public View.OnClickListener getOnClickLst(final int pos,final ImageView voiceImage,final boolean isPendLeft) {
        
		final MsgBean mTBean = getItem(pos);
		
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e(TAG, "onClick mTBean.MsgType: " + mTBean.MsgType );
				switch (mTBean.MsgType) {
				// 如果是语音消息则播放
				case 7:
					// Clears the unread marker in memory first. The table is updated only when
					// external storage is mounted.
					if (mTBean.SmallPicWidth == 1) {
						mTBean.SmallPicWidth = 0;
						if (!StringUtil.isEmpty(String.valueOf(mTBean.MsgID))) {
							if (Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED))
								ChatToSingleUserTable.setVoiceReadStatus(
										SystemConst.appContext,
										String.valueOf(mTBean.MsgID), 0, mTBean);
						}
					}
					// These are fields, not locals, so that when MsgTypeSwitcher redraws the row
					// at mAnimPos it starts the animation chosen here.
					if(isPendLeft) {
						imageAnimRes = R.anim.chat2_voice_image_anim;
						voiceImageRes = R.drawable.chatto_voice_playing;
					} else {
						imageAnimRes = R.anim.chat_from_voice_image_anim;
						voiceImageRes = R.drawable.bottle_receiver_voice_node;
					}
					// Playback needs mounted external storage. Setting mAnimPos before
					// notifyDataSetChanged makes the rebind start the AnimationDrawable on this
					// row only.
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						mAnimPos = pos;
						mediaPlay.startPlaying(mTBean.FileUrl, voiceImage, imageAnimRes, voiceImageRes);
						LogUtil.v(TAG, "bean.FileUrl: "+mTBean.FileUrl);
						ChatAdapter.this.notifyDataSetChanged();
					}else{
						ToastUtil.show(context, "无SD卡，语音不可用。", 0);
					}
					break;
				case 6:
					// Opens the conversation's photo gallery at the message's PicIndex.
					Intent intent = new Intent(context,ChatPhotoGalleryActivity.class);
					intent.putExtra("FromID", mId);
					intent.putExtra("pos", mTBean.PicIndex);
					context.startActivity(intent);
					break;
					
				case 14:
				{
					// ExtensionsData is split on "__;" first, then on ";". If neither split gives
					// exactly four parts, the click does nothing.
					extData = mTBean.ExtensionsData.split("__;");
					if( extData.length != 4)
					{
						extData = mTBean.ExtensionsData.split(";");
						if( extData.length != 4)
							break;
					}
					mShareProductURl = extData[2];
					LogUtil.v(TAG, "------mShareProductURL = " + mShareProductURl);
					if(mShareProductURl.contains("ProductID"))
				    {
					   // The product id is taken from "ProductID/123", or from "ProductID=123&x"
					   // with the part after & dropped. Both give 123. A non-numeric value in
					   // either form leaves the previous mShareproductId unchanged.
					   if(mShareProductURl.split("ProductID/").length >= 2)
					   {
							// The id ends at the first /, ?, & or #, so "ProductID/45#top" gives
							// "45".
							String idStr = mShareProductURl.split("ProductID/")[1].split("[/?&#]")[0];
							try {
								mShareproductId = Integer.valueOf(idStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
					   }
					   else if(mShareProductURl.split("ProductID=").length >= 2)
					   {
						    String[] strArray = mShareProductURl.split("ProductID=");
						    if(strArray.length > 1)
							{
								String proStr = strArray[1];
								int nPos = proStr.indexOf("&");
								if(nPos != -1)
									proStr = proStr.substring(0, nPos);
								try {
									mShareproductId = Integer.valueOf(proStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
					   }
					
					// Runs whenever the URL contains ProductID, so a failed parse opens the detail
					// page for the previously stored id, or 0 if none has parsed yet.
					OrderConst.startWebview(context, "套餐详情", OrderConst.getSaleOrderDetail(String.valueOf(mShareproductId)));
				   }
				   else if(!StringUtil.isEmpty(mShareProductURl) && !UrlSelectUtil.UrlSelection(context, mShareProductURl ))
				   {
					   Intent intent1 = new Intent(context, WebViewActivity.class);
				 	   intent1.putExtra("mUrl", mShareProductURl);
				       context.startActivity(intent1);
				   }
				}
				break;
				default:
					break;
				}
		  }
	    };
	}

	/**
	 * Returns false, so the long press is not reported to the view as consumed.
	 */
	public View.OnLongClickListener getLongLst(final int pos) {
		return new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ShowControlDLg(mContext, pos);
				return false;
			}
		};
	}

	/**
	 * Index 0 deletes the message: a voice message's file first, then the table row by ID, then
	 * the list entry. Index 1 copies the text, but only for type 1.
	 */
	private void ShowControlDLg(Context ctx, final int pos) {

		final MsgBean mBean = getItem(pos);

		ListAdapter adapter;
		if (mBean.MsgType == 1) {
			adapter = new ArrayAdapter<String>(ctx,
					android.R.layout.select_dialog_item, ctrlArray);
		} else {
			adapter = new ArrayAdapter<String>(ctx,
					android.R.layout.select_dialog_item, ctrlArray2);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("操作");
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {
					if (mBean.MsgType == 7) {
						FileUtil.delele(mBean.FileUrl);
					}
					int result = ChatToSingleUserTable.DeleteOneMsg(mContext,
							String.valueOf(mBean.ID),
							ChatToSingleUserTable.tableName(mBean));
					LogUtil.i(TAG, "-----mBean.id = " + mBean.ID);
					// The toast depends on the delete count, but the row is removed from the list
					// whatever the table returned.
					if (result > 0) {
						ToastUtil.show(mContext, "删除成功", 0);
					}
					// Removing the same index from mBeanList and delArrs keeps the checkbox flags
					// aligned with the rows. The size guard covers a delArrs shorter than the
					// list.
					GetBeanList().remove(pos);
					if (pos < delArrs.size())
						delArrs.remove(pos);
					ChatAdapter.this.notifyDataSetChanged();

				}
					break;
				case 1:
					if (mBean.MsgType == 1)
						TextCopyUtil.copyTextToBorad(mContext, mBean.Msg);
					break;
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 重新发送发送失败的消息
	 * 
	 * @param bean
	 *            发送失败的消息
	 * @param position
	 *            发送失败的消息傳過來的position
	 */
	private void resendChatTextPost(final MsgBean bean, final int position) {
		// Marks the row pending and redraws it, then sends bean.Msg to mId. what == 0 stores
		// status 0 (sent); any other result stores 2 (failed) and shows a toast. The list is then
		// rebuilt from the table, so the row shows the stored status.
		PostSendMsgFetch fetch = new PostSendMsgFetch();
		fetch.addParams(mId, bean.Msg, bean.ToNickname, bean.ToIconPicUrl,
				null, 0.0, 0.0, 1, true, bean.Age, bean.Sex);
		LogUtil.v(TAG, "MsgBean mBean.ID"+ mId );
		LogUtil.v(TAG, "FromUID: " + bean.FromUID+"  ToUID: "+bean.ToUID);
		// Only the in-memory bean at position becomes pending; the table row is not touched until
		// the request answers.
		mBeanList.get(position).isSend = 1;
		ChatAdapter.this.notifyDataSetChanged();
		fetch.request(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					ChatToSingleUserTable.setSendStatus(context, bean,
							0);
				} else {
					ChatToSingleUserTable.setSendStatus(context, bean,
							2);
					ToastUtil.show(context, "发送失败。", 0);
				}
				ChatAdapter.this.clear();	//清理集合，
				ChatAdapter.this.request();	//重新加载所有消息，并通过表的时间排序
			};
		});
	}

	/**
	 * 重新发送语音
	 * 
	 * @param bean
	 *            语音消息实体类
	 * @param position
	 *            发送失败的语音消息位置
	 */
	private void resendVoiceFile(final MsgBean bean, final int position) {
		// Same flow as resendChatTextPost, but uploads bean.FileUrl as a type 7 message with
		// FileLen as its length.
		SendMsgFilePostFetch mFetcher = new SendMsgFilePostFetch();
		mFetcher.addParams(null, mId, 1, 7,
				bean.FileLen, bean.ToNickname, bean.ToIconPicUrl,
				bean.FileUrl, bean.FileUrl, true, bean.Age, bean.Sex);
		LogUtil.v(TAG, "MsgBean mBean.ID"+ mId );
		LogUtil.v(TAG, "FromUID: " + bean.FromUID+"  ToUID: "+bean.ToUID);
		mBeanList.get(position).isSend = 1;
		ChatAdapter.this.notifyDataSetChanged();
		mFetcher.request(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					ChatToSingleUserTable.setSendStatus(context, bean,
							0);
				} else {
					ChatToSingleUserTable.setSendStatus(context, bean,
							2);
					ToastUtil.show(context, "发送失败。", 0);
				}
				ChatAdapter.this.clear();	//清理集合，
				ChatAdapter.this.request();	//重新加载所有消息，并通过表的时间排序

			};
		});
	}
	
	/**
	 * Appends "[]" and covers those two characters with an icon_unread ImageSpan, drawn square at
	 * twice the five_dimen_hight offset. Example: "5”" has length 2, so nText is "5”[]" and the
	 * span covers indices 2 to 4.
	 */
	public Spannable VoiceTextFormat(CharSequence text)
	{
		String nText = text+"[]";
		int faceHight = context.getResources().getDimensionPixelOffset(R.dimen.five_dimen_hight)*2;
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(nText);
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_unread);
		drawable.setBounds(0, 0, faceHight, faceHight);
		ImageSpan span = new ImageSpan(drawable,"[]");
		spBuilder.setSpan(span, text.length(), nText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spBuilder;
	}

	/**
	 * Shows exactly one of the six content views for the type and fills it. Any other type changes
	 * nothing, so the views keep their state from the last bind. isPendLeft, or a comparison with
	 * the uid stored in preferences, picks the sent-side or received-side sub-views.
	 */
	private void MsgTypeSwitcher(final MsgBean bean, RelativeLayout chat2Ly,
			TextView tv, ImageView mImage,ImageView voiceImage,RelativeLayout LocLy,TextView locText,
			int pos,boolean isPendLeft,RelativeLayout shareProLy,RelativeLayout giftLy) {	
		switch (bean.MsgType) {
		case 1:
			// Only the first text message bound while the flag is set takes this path. It gets
			// plain text with no visibility changes and no link spans, and textView_msSS is left
			// alone.
			if(isfirstadds)		//过滤第一条消息
			{
				isfirstadds=false;
				tv.setText(bean.Msg);
				return;
			}
			ViewVisibleControl(tv, mImage, voiceImage, LocLy, shareProLy, giftLy);
			// This fixed greeting is shown as plain text without link parsing.
			if(bean.Msg.equals("我们已经是好友了，现在我们可以开始对话啦！")) {
				tv.setText(bean.Msg);
				break;
			}

			// Emoji conversion may return a Spannable. Plain results that contain the custom chat
			// scheme are parsed as HTML instead. A result that is still not Spannable gets no
			// movement method, so nothing in it is clickable.
			CharSequence text = ParseMsgUtil.MsgConvetToHtml(bean.Msg, context);
			
			if (!(text instanceof Spannable)){
				if(bean.Msg.contains("yedushichat://")){

					text = Html.fromHtml (bean.Msg);
				}
			} 
			if (!(text instanceof Spannable)) { 
				tv.setMovementMethod( null );
				
				tv.setText( text);
			}
			else{
				SpannableStringBuilder style=makeURLSpan(text);
				if(!bean.Msg.contains("yedushichat://")){

					// Spannable text gets URL spans and link-click handling. A long press on the
					// text view itself opens the same dialog as the row.
					tv.setMovementMethod (LinkMovementClickMethod. getInstance_2 ()); 
					tv.setText( style); 
					tv.setOnLongClickListener(getLongLst(pos));
					

				}else{
					
					tv.setMovementMethod (LinkMovementClickMethod. getInstance_2 ()); 
					// Messages with the custom scheme get a second pass that adds scheme spans on
					// top of the URL spans.
					style=makeYedushiURLSpan(style);
					tv.setText( style); 
					tv.setOnLongClickListener(getLongLst(pos));

				}
			}
			
			// The view supplied by the caller is hidden as soon as a message has been rendered.
			textView_msSS.setVisibility(View.GONE);
			break;
		case 6:
			textView_msSS.setVisibility(View.GONE);
			ViewVisibleControl(mImage, tv, voiceImage, LocLy, shareProLy, giftLy);
			// The size stored in the bean is applied only when both values are non-zero; otherwise
			// the view keeps whatever its layout params already hold.
			if(bean.SmallPicHeight != 0 && bean.SmallPicWidth !=0) {
				mImage.getLayoutParams().height = bean.SmallPicHeight;
				mImage.getLayoutParams().width = bean.SmallPicWidth;
			}
			imageLoader.displayImage(bean.SmallPicUrl, mImage,options_nopicRound);
			break;
		case 7:
		{
			textView_msSS.setVisibility(View.GONE);
			ViewVisibleControl(voiceImage, tv, LocLy, mImage, shareProLy, giftLy);
			// Padding grows linearly with the recording length, using integer division. With
			// Dip1002pix 100: FileLen 30 gives 100 + 3000/100 = 130, FileLen 100 gives 200. Sent
			// rows pad on the left, received rows on the right.
			int peddingLeft = Dip1002pix +bean.FileLen*Dip1002pix/100;
			if(isPendLeft) {
				voiceImageRes = R.drawable.chatto_voice_playing;
				voiceImage.setPadding(peddingLeft,0,0,0);
			} else {
				voiceImageRes = R.drawable.bottle_receiver_voice_node;
				voiceImage.setPadding(0,0,peddingLeft,0);
			}
			voiceImage.setImageResource(voiceImageRes);
			// The cast requires imageAnimRes to inflate to an AnimationDrawable; only the row at
			// mAnimPos runs it.
			if(mAnimPos == pos) {
				voiceImage.setImageResource(imageAnimRes);
				animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
				animationDrawable.start();
		    }
		}
			break;
		case 10:
			textView_msSS.setVisibility(View.GONE);
			ViewVisibleControl(LocLy, tv, voiceImage, mImage, shareProLy, giftLy);
			// ParseLocationInfo returns null only for an empty Msg. In that case the text and
			// click listener keep their values from the previous bind.
			final ChatLocationBean chatLocBean = ParseLocationInfo(bean.Msg);
			LogUtil.v(TAG, "Location Msg:"+bean.Msg);
			if(chatLocBean != null)
		    {
				locText.setText(chatLocBean.LocDesc);
				LocLy.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// The click target depends on whether the sender is the uid stored under
						// key_user_uid in preferences. Both targets receive chatLocBean.toString()
						// as Info.
						if(bean.FromUID != SharePrefs.get(context,"key_user_uid",0)) {
							Intent intent = new Intent(context,ShopLocationActivity.class);
							intent.putExtra("Info", chatLocBean.toString());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, UserLocationActivity.class);
							intent.putExtra("Info", chatLocBean.toString());
							context.startActivity(intent);
						}
						
					}
					
				});
		    } 
			break;
		case 14:
		{	
			textView_msSS.setVisibility(View.GONE);
			ViewVisibleControl(shareProLy, tv, voiceImage, mImage, LocLy, giftLy);
			TextView sharetitle,shareConent;
			ImageView shareProPic;
			// Uses the same four-part split as the click handler. On a mismatch the share layout
			// stays visible but unfilled.
			extData = bean.ExtensionsData.split("__;");
			if( extData.length != 4)
			{
				extData = bean.ExtensionsData.split(";");
				if( extData.length != 4)
					break;
			}
			mShareProductURl = extData[2];
			
			if(bean.FromUID == SharePrefs.get(context,"key_user_uid",0)) {
				sharetitle = (TextView)shareProLy.findViewById(R.id.sharetitle_tv);
	            shareConent = (TextView)shareProLy.findViewById(R.id.sharecontent_tv);
				shareProPic = (ImageView)shareProLy.findViewById(R.id.shareproduct_pic);
			} else {
				sharetitle = (TextView)shareProLy.findViewById(R.id.sharetitle_tv2);
	            shareConent = (TextView)shareProLy.findViewById(R.id.sharecontent_tv2);
				shareProPic = (ImageView)shareProLy.findViewById(R.id.shareproduct_pic2);
			}
			
			
			sharetitle.setText(extData[0]);
			shareConent.setText(extData[1]);
			// A picture field of "nopic" shows the logo instead of loading an image.
			if("nopic".equals(extData[3])){
				shareProPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo));
				break;
			}
			imageLoader.displayImage(extData[3], shareProPic, options_nopic);
		}	
			break;
			
			//礼物
		case 17:
		{	
			
		      textView_msSS.setVisibility(View.GONE);
		      ViewVisibleControl(giftLy, shareProLy, tv, voiceImage, mImage, LocLy);
		      TextView giftMsg,giftConent;
			  ImageView giftPic,giftLine;
				
				if(bean.FromUID == SharePrefs.get(context,"key_user_uid",0)) {
					giftMsg = (TextView)giftLy.findViewById(R.id.msg_tv );
					giftConent = (TextView)giftLy.findViewById(R.id.gift_content_tv);
					giftPic = (ImageView)giftLy.findViewById(R.id.gift_pic);
					giftLine = (ImageView)giftLy.findViewById(R.id.gift_line);
				} else {
					giftMsg = (TextView)giftLy.findViewById(R.id.msg_tv2);
					giftConent = (TextView)giftLy.findViewById(R.id.gift_content_tv2);
					giftPic = (ImageView)giftLy.findViewById(R.id.gift_pic2);
					giftLine = (ImageView)giftLy.findViewById(R.id.gift_line2);
				}
				// ExtensionsData holds an optional note line; when it is empty, the note and its
				// divider are hidden.
				if(StringUtil.isEmpty(bean.ExtensionsData)) {
					giftMsg.setVisibility(View.GONE);
					giftLine.setVisibility(View.GONE);
				} else {
					giftMsg.setVisibility(View.VISIBLE);
					giftLine.setVisibility(View.VISIBLE);
					giftMsg.setText(bean.ExtensionsData);
				}
				
				giftConent.setText(bean.Msg);
				
				// FileUrl is the gift picture; when it is empty, the logo is shown.
				if(StringUtil.isEmpty(bean.FileUrl)) {
					giftPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo));
					break;
				}
				imageLoader.displayImage(bean.FileUrl, giftPic, options_nopic);
			
		   }	
		      break;
		default:
			break;
		}
	}

	/**
	 * Shared by every row: the voice branch of MsgTypeSwitcher and the voice click both reassign
	 * them, so they hold the values from the last voice message touched.
	 */
	int imageAnimRes = R.anim.chat2_voice_image_anim;
	int voiceImageRes = R.drawable.bottle_receiver_voice_node;
	
	/**
	 * 为文本中的网址添加可点击的链接
	 * 
	 * @param text
	 * @return
	 */
	private SpannableStringBuilder makeURLSpan(CharSequence text ) {  
		String  strRegex ="(https://|http://|)?(([A-Za-z0-9]+(\\.))+?)(com|net|org|gov|edu|info|cn|tw|hk|sg|us|uk|jp|de|fr|ru|es|it|tv|cc|hu|kr)((/|=|\\?|\\.|&)[A-Za-z0-9]+)*[[A-Za-z0-9]+(/|(\\?)|&)]*";  
        Pattern pattern = Pattern.compile(strRegex); 
		Matcher m = pattern.matcher(text);  
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(text);
		while (m.find()){
			try
			{
		    String emo = m.group();
		    LogUtil.e(TAG, "matcher.group():" + emo);
			MyURLSpan myURLSpan = new MyURLSpan(emo);  
			sBuilder.setSpan(myURLSpan, m.start(), m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}catch(Exception e){
				break;
			}
		}
		return sBuilder;
	}
 
   /**
    * Matches the custom chat scheme followed by the shortest run of characters that ends in
    * letters, digits or slashes. Spans go onto the builder passed in, which is also the one
    * returned.
    */
   private SpannableStringBuilder makeYedushiURLSpan(SpannableStringBuilder sBuilder ){   
        
        String regex = "yedushichat://(.*?)[A-Za-z0-9/]+";
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(sBuilder); 
     
     while(matcher.find()){
        try {
        	String emo=matcher.group();
			LogUtil.e(TAG, "matcher.group():" + emo);
         MyURLSpan myURLSpan = new MyURLSpan(emo); 
         sBuilder.setSpan(myURLSpan, matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         LogUtil.v(TAG, "--emo=" + emo);
        } catch (Exception e) {
         e.printStackTrace();
         break;
        }
     }
        return sBuilder;
   }
   
   class MyURLSpan extends ClickableSpan {  
		private String mUrl;  
		MyURLSpan(String url) {  
		    mUrl = url;  
		}  
		  
		@Override  
		public void onClick(View widget) {  
			
			LogUtil.v(TAG, "onClick-----mUrl ="+mUrl);
			
			if(mUrl.contains("http://m.shop.example/Order/List/Detial?ProductID=")) {
				OrderConst.startWebview(context, "套餐详情", mUrl);
			} else if(mUrl.startsWith("tel:")) {
				Intent myIntentDial = new Intent("android.intent.action.DIAL",  
	                    Uri.parse(mUrl));  
	            context.startActivity(myIntentDial);  
			} else if(!UrlSelectUtil.UrlSelection(mContext, mUrl)) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				if (!mUrl.startsWith("https://") && !mUrl.startsWith("http://")) {
					intent.putExtra("mUrl","http://" + mUrl);
				} else {
					intent.putExtra("mUrl", mUrl);
				}
				context.startActivity(intent);
			}  
			 
		}  
	}  

	/**
	 * Shows the first view and hides the other five; callers pass all six content views with the
	 * wanted one first.
	 */
	private void ViewVisibleControl(View vis,View gone,View gone2,View gone3,View gone4,View gone5) {
		vis.setVisibility(View.VISIBLE);
		gone.setVisibility(View.GONE);
		gone2.setVisibility(View.GONE);
		gone3.setVisibility(View.GONE);
		gone4.setVisibility(View.GONE);
		gone5.setVisibility(View.GONE);
	}
	
	/**
	 * Expects "lat:" at index 0, then "lng:" and "locades:". Example:
	 * "lat:31.2lng:121.5locades:Park" gives lngIndex 8 and descIndex 17, so ALat 31.2, ALng 121.5
	 * and LocDesc "Park". A non-numeric coordinate throws NumberFormatException. A missing
	 * "locades:" makes descIndex -1, so the description becomes the text from index 7 onward.
	 */
	private ChatLocationBean ParseLocationInfo(String info){
		if(StringUtil.isEmpty(info))
			return null;
		
		int length = info.length();
		int latIndex,lngIndex,descIndex;
		ChatLocationBean bean = new ChatLocationBean();
		
		latIndex = info.indexOf("lat:");
		lngIndex = info.indexOf("lng:");
		descIndex = info.indexOf("locades:");
		
		if(length > 4 && lngIndex > 4)
		{
			String str = info.substring(4, lngIndex);
			bean.ALat = Double.parseDouble(str);
		}
		if(lngIndex+4 < length && descIndex > lngIndex)
		{
			String str = info.substring(lngIndex+4, descIndex);
			bean.ALng = Double.parseDouble(str);
		}
		
		bean.LocDesc = info.substring(descIndex+8, length);
		
		return bean;
	}

	@Override
	protected View createItem() {
		return null;
	}

	/**
	 * Every row inflates the same chat_item layout; setViewContent then decides which parts of it
	 * are visible.
	 */
	@Override
	protected View createItem(int position) {
		return View.inflate(context, R.layout.chat_item, null);
	}

	@Override
	protected ChatViewHolder initHolder(View view) {
		final ChatViewHolder holder = new ChatViewHolder();
		holder.head = (ImageView) view.findViewById(R.id.head);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.head2 = (ImageView) view.findViewById(R.id.head2);
		holder.date2 = (TextView) view.findViewById(R.id.date2);
		holder.content2 = (TextView) view.findViewById(R.id.content2);
		holder.chat2Ly = (RelativeLayout) view.findViewById(R.id.chat_to_ly);
		holder.chatFromLy = (RelativeLayout) view.findViewById(R.id.chat_from_ly);
		holder.chat2Image = (ImageView) view.findViewById(R.id.chat2_image);
		holder.chatFromImage = (ImageView) view.findViewById(R.id.chat_from_image);
		// Bubble text is capped at 55% of the screen width; a 1080-pixel width gives 594.
		holder.content.setMaxWidth((int) (screenWidth * 0.55));
		holder.content2.setMaxWidth((int) (screenWidth * 0.55));
		holder.delPosRb = (CheckBox) view.findViewById(R.id.del_pos_check_rb);
		holder.shareProductLy = (RelativeLayout)view.findViewById(R.id.shareProduct_ly);
		holder.shareProductLy2 = (RelativeLayout)view.findViewById(R.id.shareProduct_ly2);
		holder.giftLy = (RelativeLayout)view.findViewById(R.id.gift_ly);
		holder.giftLy2 = (RelativeLayout)view.findViewById(R.id.gift_ly2);
		holder.chat2TextRLy = (RelativeLayout)view.findViewById(R.id.msg_2_text_rly);
		holder.chatFromTextRLy = (RelativeLayout)view.findViewById(R.id.msg_from_text_rly);
		holder.chat2VoiceImage = (ImageView)view.findViewById(R.id.chat2_voice_image);
		holder.chatFromVoiceImage = (ImageView)view.findViewById(R.id.chat_from_voice_image);
		holder.chat2LocLy = (RelativeLayout)view.findViewById(R.id.chat2_loc_rly);
		holder.chatFromLocLy = (RelativeLayout)view.findViewById(R.id.chat_from_loc_rly);
		holder.chat2LocText = (TextView)view.findViewById(R.id.chat2_loc_text);
		holder.chatFromLocText = (TextView)view.findViewById(R.id.chat_from_loc_text);
		holder.chatFromProgress = (ProgressBar)view.findViewById(R.id.chat_form_progress);
		holder.chatFromFileLen = (TextView)view.findViewById(R.id.msg_from_file_len);
		holder.chat2FileLen = (TextView)view.findViewById(R.id.msg_2_file_len);
		holder.reSendImage = (ImageView)view.findViewById(R.id.resend_image);
		holder.highVerMsgLy=(RelativeLayout)view.findViewById(R.id.hight_version_message_ly);
		holder.hightVerDatetv=(TextView)view.findViewById(R.id.hight_version_date_tv);
		holder.chat_safe_ly=(RelativeLayout)view.findViewById(R.id.chat_safe_ly);
		holder.chat_safe_tv=(TextView)view.findViewById(R.id.chat_safe_tv);
		return holder;
	}
	
	@Override
	protected void doRequest() {
		// Does nothing unless logged in. The list is cleared even when the query returns null, but
		// delArrs is rebuilt only for a non-null result. Selecting index size scrolls to the end.
		if(UserSessionManager.isLogin()) {
		  LogUtil.i(TAG, "UserSessionManager.getUserID(SystemConst.appContext) = "+UserSessionManager.getUserID(SystemConst.appContext)+ " mid = " + mId);
			List<MsgBean> msgs = ChatToSingleUserTable.searchChat(context,
					ChatToSingleUserTable.tableName(UserSessionManager.getUserID(SystemConst.appContext), mId));
			mBeanList.clear();
			if (msgs != null) {
				appendData(msgs);
				delArrs.clear();

				for (int i = 0; i < msgs.size(); i++) {
					delArrs.add(false);
				}
				mListView.setSelection(mBeanList.size());
			}
		}
	}

	@Override
	public void initListView(ListView view) {
		super.initListView(view);
	}
	
	@Override
	protected View createFooter() {
		return null;
	}
	
	/**
	 * Leaves delArrs untouched; the resend handlers call request() right after, which rebuilds it.
	 */
	public void clear() {
		mBeanList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list; ShowControlDLg removes from it directly.
	 */
	public List<MsgBean> GetBeanList() {
		return mBeanList;
	}
	/**
	 * Returns the live flag list, aligned by position with the rows.
	 */
	public List<Boolean> getDeletePos() {
		return delArrs;
	}

}
