/*
 * Binds a paged list of circle members to list rows, with the circle's managers placed ahead of
 * ordinary members and section headers drawn where the groups meet. doRequest fetches pages of
 * ten; the first page also carries the manager and owner lists, whose sizes (mangercount,
 * mangermaincount) drive header placement in setViewContent and checkbox rules in initcheck. When
 * checkmanager is on, tapping a checkbox flips that bean's flag and records its position in
 * delArrs. The selection count and the viewer's role then decide which of the host's delete,
 * cancel/set-manager and divider views show. The ismanager mode set there returns through
 * notifyDataSetChanged into initcheck, which locks the other group for a role-1 viewer.
 */
package waco.citylife.android.ui.activity.friend.quanzi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.CircleInfoBean;
import waco.citylife.android.bean.CircleMemberBean;
import waco.citylife.android.fetch.CircleGetQuanUserListFetch;
import waco.citylife.android.ui.adapter.BaseListViewAdapter;
import waco.citylife.android.ui.emojipase.ParseMsgUtil;
import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;

public class CircleMembersAdapter extends BaseListViewAdapter<MemberHolder, CircleMemberBean> {

    public final String TAG = "UserListAdapter";


    /**
     * Selection mode switch; while false, initcheck hides every checkbox.
     */
    boolean checkmanager = false;
    /**
     * In search mode initcheck and the click handler use only role and manager counts, never row
     * position.
     */
    boolean IsSearch = false;

    ImageView atheline;

    Button adeletel;
    Button adeletem;
    Button acancelm;
    /**
     * 0 means no group is locked, 1 means one manager row is chosen (cancel-manager look), 2 means
     * one member row is chosen (set-manager look); initcheck disables the other group from it.
     */
    public int ismanager;

    /**
     * Positions of checked rows; its size decides which action buttons appear.
     */
    private List<Integer> delArrs = new ArrayList<Integer>();
    /**
     * Size of the owner list from the first page; when 0 the manager block has no owner entry at
     * its head.
     */
    protected int mangermaincount;

    /**
     * Header visibility and search-mode checkbox rules read this constructor role, while click
     * handling and list-mode checkbox rules read mBean.RoleType.
     */
    private int mRoleType;

    TextView mAnager;
    private Context mContext;
    CircleInfoBean mBean;

    /**
     * The buttons, divider and manager label belong to the hosting screen; the adapter only
     * toggles their visibility and background.
     */
    public CircleMembersAdapter(Context ctx, CircleInfoBean mHeadBean, Button deletem, Button cancelm, Button deletel, ImageView theline, TextView manager, int roleType) {
        super(ctx);
        mContext = ctx;

        mBean = mHeadBean;

        adeletem = deletem;
        acancelm = cancelm;
        adeletel = deletel;
        atheline = theline;
        mAnager = manager;

        mRoleType = roleType;
        // Field initializers run before this body, so this value always replaces the 24 given at
        // declaration.
        emojiWi = ctx.getResources().getDimensionPixelSize(R.dimen.d_13sp);
    }

    boolean ChooseStatus = true;
    boolean ChangedStatus = false;

    int emojiWi = 24;
    String nameText = "";
    String remarkName = "";

    @Override
    protected void setViewContent(final MemberHolder holder, final CircleMemberBean bean, final int position) {
        initcheck(holder, bean, position);
        initVip(holder,bean,position);

        // Example with mangermaincount 1 and mangercount 3: row 0 gets the owner header, row 1 the
        // administrator header, row 2 (the last manager) hides header and divider, row 3 the
        // member header, rows 4 and on show only the divider.
        if (position == 0) {
            if (mangercount <= 0) {
                holder.indexV.setText("圈成员");
            } else if (mangermaincount == 0) {
                holder.indexV.setText("管理员");
                holder.listhr.setVisibility(View.VISIBLE);
            } else {
                holder.indexV.setText("圈主");
                holder.listhr.setVisibility(View.GONE);
            }
            holder.toply.setVisibility(View.VISIBLE);

        } else if (position == 1 && mangercount > 1) {
            if (mangermaincount == 0) {
                holder.toply.setVisibility(View.GONE);
            } else {
                holder.indexV.setText("管理员");
                holder.toply.setVisibility(View.VISIBLE);
            }
        } else if (position == (mangercount - 1)) {
            holder.listhr.setVisibility(View.GONE);
            holder.toply.setVisibility(View.GONE);
        } else if (position == mangercount) {
            holder.indexV.setText("圈成员");
            holder.listhr.setVisibility(View.VISIBLE);
            holder.toply.setVisibility(View.VISIBLE);
        } else {
            holder.listhr.setVisibility(View.VISIBLE);
            holder.toply.setVisibility(View.GONE);
        }

        // Nickname emoji are rendered as square images of emojiWi pixels.
        holder.name.setText(ParseMsgUtil.convetToHtml(bean.Nickname, context, emojiWi, emojiWi));


        holder.ds.setText("(" + bean.UID + ")");

        if (bean.Sex == 1) {
            holder.sex.setImageResource(R.drawable.boy);
        } else {
            holder.sex.setImageResource(R.drawable.girl);
        }

        imageLoader.displayImage(bean.IconPicUrl, holder.icon, options_head);

        // An empty signature gets a fixed placeholder; otherwise the text is filtered before emoji
        // parsing.
        if (StringUtil.isEmpty(bean.Signature)) {
            holder.signature.setText("这个家伙很懒什么都没留下！");
        } else {
            holder.signature.setText(ParseMsgUtil.convetToHtml(StringUtil.getFilterString(bean.Signature), context, emojiWi, emojiWi));
        }


        // The bean flag is the source of the checked state; the click handler flips it.
        if (bean.CheckBoxStatus) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on the list entry at the bound position, then mirrors it in
                // delArrs.
                boolean temp = mBeanList.get(position).CheckBoxStatus;
                mBeanList.get(position).CheckBoxStatus = !temp;
                LogUtil.e(TAG, "set " + position + bean.CheckBoxStatus);


                if (mBeanList.get(position).CheckBoxStatus) {
                    setDeletePos(position);
                } else {
                    removeDeletePos(position);
                }


                // Deselecting the last row hides all action views and unlocks both groups.
                if (delArrs.size() == 0) {
                    SetViewVisi(View.GONE);
                    adeletel.setVisibility(View.GONE);
                    ismanager = 0;
                    notifyDataSetChanged();
                }
                // A role-2 viewer with exactly one selection gets only the delete button.
                if (mBean.RoleType == 2 && delArrs.size() == 1) {
                    SetViewVisi(View.GONE);
                    adeletel.setVisibility(View.VISIBLE);
                }


                // For role 1 the manager actions appear only while exactly one row is selected;
                // with mangercount 3, choosing row 2 sets mode 1 and row 3 sets mode 2.
                if (mBean.RoleType == 1) {
                    if (IsSearch) {
                        // Search results have no position layout, so the mode comes from whether
                        // the loaded list has managers at all.
                        if (mangermaincount == 0 && delArrs.size() == 1) {
                            if (mangercount > 0) {
                                ismanager = 1;
                                SetViewVisi(View.VISIBLE);
                                acancelm.setBackgroundResource(R.drawable.circle_cancelm_selector);
                                notifyDataSetChanged();
                            } else {
                                ismanager = 2;
                                SetViewVisi(View.VISIBLE);
                                acancelm.setBackgroundResource(R.drawable.circle_settingm_selector);
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (delArrs.size() == 1) {
                            if (position > 0 && position < mangercount && mangercount > 1) {
                                ismanager = 1;
                                SetViewVisi(View.VISIBLE);
                                acancelm.setBackgroundResource(R.drawable.circle_cancelm_selector);
                                notifyDataSetChanged();
                            } else if (position >= (mangercount)) {
                                ismanager = 2;
                                SetViewVisi(View.VISIBLE);
                                acancelm.setBackgroundResource(R.drawable.circle_settingm_selector);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Shows the level badge only when LevelName is present; IsNianFei 1 picks the yearly badge,
     * any other value the other one.
     */
    private void initVip(MemberHolder holder, CircleMemberBean bean, int position) {
        if (!StringUtil.isEmpty(bean.LevelName)) {
            holder.circlerule.setVisibility(View.VISIBLE);

            if (bean.IsNianFei == 1) {
                holder.circlerule.setBackgroundResource(R.drawable.yearvip);
            } else {
                holder.circlerule.setBackgroundResource(R.drawable.morevip);
            }
        } else {
            holder.circlerule.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the delete, cancel/set-manager and divider views as one unit.
     */
    protected void SetViewVisi(int IsVisi) {
        adeletem.setVisibility(IsVisi);
        acancelm.setVisibility(IsVisi);
        atheline.setVisibility(IsVisi);

    }


    public void setDeletePos(int position) {
        delArrs.add(position);
    }

    /**
     * Boxing makes List.remove match by value; remove(int) would drop the entry at that index
     * instead.
     */
    public void removeDeletePos(int positon) {
        delArrs.remove(Integer.valueOf(positon));
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    public List<Integer> getDeletePos() {
        return delArrs;
    }


    /**
     * Decides checkbox visibility and lock state for a row from selection mode, search mode, role
     * and manager counts.
     */
    private void initcheck(final MemberHolder holder, final CircleMemberBean bean, final int position) {
        if (checkmanager == true) {

            if (IsSearch) {
                // In search, a role-1 viewer can check rows only when there is no owner list, and
                // a role-2 viewer only when there are no managers.
                if (mRoleType == 1 && mangermaincount == 0) {
                    holder.check.setVisibility(View.VISIBLE);
                } else if (mRoleType == 2 && mangercount == 0) {
                    holder.check.setVisibility(View.VISIBLE);
                } else {
                    holder.check.setVisibility(View.GONE);
                }

            } else {

                // Row 0 is never checkable in list mode, whichever row it holds.
                if (position == 0) {
                    holder.check.setVisibility(View.GONE);
                } else if (position > 0 && position < mangercount) {

                    // Manager rows are checkable only for a role-1 viewer.
                    if (mBean.RoleType == 1) {
                        holder.check.setVisibility(View.VISIBLE);

                        // Mode 2 means a member is already chosen, so manager rows become
                        // unclickable, disabled and marked selected.
                        if (ismanager == 1 || ismanager == 0) {
                            holder.check.setClickable(true);
                            holder.check.setEnabled(true);

                            holder.check.setSelected(false);
                        } else {
                            holder.check.setClickable(false);

                            holder.check.setSelected(true);
                            holder.check.setEnabled(false);

                        }
                    } else {
                        holder.check.setVisibility(View.GONE);

                    }
                } else {
                    // Member rows are visible for any role; only a role-1 viewer gets the mode-1
                    // lock.
                    holder.check.setVisibility(View.VISIBLE);

                    if (mBean.RoleType == 1) {
                        if (ismanager == 2 || ismanager == 0) {
                            holder.check.setClickable(true);
                            holder.check.setEnabled(true);

                            holder.check.setSelected(false);
                        } else {
                            holder.check.setClickable(false);

                            holder.check.setSelected(true);
                            holder.check.setEnabled(false);

                        }
                    }
                }
            }
        } else {
            holder.check.setVisibility(View.GONE);

        }
    }

    /**
     * Passes the status code straight to the footer view.
     */
    public void setRequestStatus(int status) {
        changeFooter(mFootView, status);
    }

    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.circle_members_item, null);
    }

    @Override
    protected MemberHolder initHolder(View view) {
        MemberHolder holder = new MemberHolder();

        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.sex = (ImageView) view.findViewById(R.id.sex);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.signature = (TextView) view.findViewById(R.id.signature);

        holder.indexV = (TextView) view.findViewById(R.id.pinyin_index);
        holder.listhr = (ImageView) view.findViewById(R.id.listhr);
        holder.chatCount = (TextView) view.findViewById(R.id.chat_count);
        holder.ds = (TextView) view.findViewById(R.id.ds);
        holder.circlerule = (ImageView) view.findViewById(R.id.circlerule);

        holder.check = (CheckBox) view.findViewById(R.id.check);

        holder.toply = view.findViewById(R.id.toply);
        holder.belowly = view.findViewById(R.id.belowly);

        return holder;

    }

    /**
     * Only the rows are dropped; delArrs, PageIndex and the manager counts keep their values.
     */
    public void clear() {
        mBeanList.clear();
    }

    int PageIndex = 0;
    String UID = "";
    int mangercount = 0;

    CircleGetQuanUserListFetch quanFetch = new CircleGetQuanUserListFetch();

    @Override
    protected void doRequest() {
        // Twenty pages of ten caps loading at 200 member rows; after that it reports status 9 and
        // issues no request.
        if (PageIndex >= 20) {
            setRequestStatus(9);
            return;
        }
        // Page size is 10, matching the end-of-list check below.
        quanFetch.addParams(mBean.ID, PageIndex, 10, UID, 0, 0);
        quanFetch.request(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 is success; anything else shows the fetch's error text as a toast.
                if (msg.what == 0) {
                    int count = quanFetch.memberlist.size();
                    // managers are only delivered with the first page
                    if (PageIndex == 0) {
                        mangercount = quanFetch.membermanger.size();
                        mangermaincount = quanFetch.membermainmanger.size();
                    }

                    // Both counts empty means nothing to show, so the manager label is hidden and
                    // the footer set to 5.
                    if (count <= 0 && mangercount <= 0) {
                        mAnager.setVisibility(View.GONE);
                        setRequestStatus(5);
                    } else {

                        // Managers are appended before members on page 0, which makes positions 0
                        // to mangercount-1 the manager block that setViewContent and initcheck
                        // assume.
                        if (mangercount > 0 && PageIndex == 0) {
                            if (mRoleType == 1) {
                                mAnager.setVisibility(View.VISIBLE);
                            } else {
                                mAnager.setVisibility(View.GONE);
                            }

                            appendData(quanFetch.membermanger);
                        }
                        if (count > 0) {
                            if (mRoleType != 3) {
                                mAnager.setVisibility(View.VISIBLE);
                            } else {
                                mAnager.setVisibility(View.GONE);
                            }

                            appendData(quanFetch.memberlist);
                        }

                        // Example: page 0 with 3 managers and 6 members totals 9, below 10, so
                        // loading ends; page 2 with 10 members keeps going.
                        if ((count < 10 && PageIndex > 0) || (mangercount + count < 10 && PageIndex == 0)) {
                            setRequestStatus(5);
                        }
                        // PageIndex advances only when some rows came back, so an empty first page
                        // is never re-requested as page 1.
                        PageIndex++;
                    }
                } else {
                    ToastUtil.show(mContext, quanFetch.getErrorDes(), 0);
                }
            }
        });
    }


}
