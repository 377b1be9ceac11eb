/*
 * Shows a fixed list of gifts, each with picture, name and price, in rows whose height is set at
 * construction. The constructor copies the given entries into the inherited list. initHolder finds
 * each row's views into a SysGiftsHolder, and setViewContent fills them from each GiftBean.
 */
package waco.citylife.hi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import waco.citylife.android.bean.GiftBean;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.hi.R;

public class GiftFragmentAdapter2 extends BaseListAdapter<SysGiftsHolder, GiftBean> {
    public static final int PAGE_SIZE = 16;
    
    int mActionType = 1;
    int           hight;
    int           mGiftType = 1;
    AbsListView.LayoutParams  params;
    
    public GiftFragmentAdapter2(Context ctx,int Hight,List<GiftBean> mList) {
        super(ctx);
        this.hight = Hight;
        // One LayoutParams instance is shared by every row, so all rows get this height; changing
        // it later needs a new params object.
        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, hight);
        mBeanList.addAll(mList);
    }
    
    @Override
    protected void setViewContent(SysGiftsHolder holder,GiftBean bean, int position) {
        holder.rly.setLayoutParams(params);
        holder.pic.setTag(bean.PicUrl);
        imageLoader.displayImage(bean.PicUrl, holder.pic, options);
        holder.giftName.setText(bean.GiftsName);
        // Concatenation turns WealthNum into text, so setText is always given a string.
        holder.price.setText(""+bean.WealthNum);
    }
    
    @Override
    protected void doRequest() {

        
    }
    
    @Override
    protected View createItem() {
        return View.inflate(context, R.layout.system_gifts_item2, null);
    }
    
    @Override
    protected SysGiftsHolder initHolder(View view) {
        SysGiftsHolder holder = new SysGiftsHolder();
        holder.pic = (ImageView)view.findViewById(R.id.pic);
        holder.giftName = (TextView)view.findViewById(R.id.name);
        holder.price = (TextView)view.findViewById(R.id.price);
        holder.rly = (RelativeLayout)view.findViewById(R.id.p_rly);
        return holder;
    }
    
    public List<GiftBean> getList() {
        // Returns the adapter's own backing list, so changes made through it affect what the
        // adapter shows.
        return mBeanList;
    }
    
    public void ResetGiftType(int giftType){
        this.mGiftType = giftType;
    }
    
}
