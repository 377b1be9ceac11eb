/*
 * Shows a fixed array of strings as list rows. Views are recycled through TextIndexHolder. Each
 * row gets a framed background chosen by its position, so the rows read as one grouped box: top
 * frame first, bottom frame last, middle frames between. The strings are copied into a list at
 * construction, so later edits to the caller's array do not show.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.hi.R;

public class ChooseCardAmontAdapter extends BaseAdapter {
    Context context;
    List<String> list = new ArrayList<String>();

    public ChooseCardAmontAdapter(Context mContext, String[] ls) {
        context = mContext;
        // A null array throws here; the copied order matches the array order.
        int count = ls.length;
        for (int i = 0; i < count; i++) {
            list.add(ls[i]);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        TextIndexHolder holder;
        // A new row is inflated and its views looked up once; recycled rows reuse the holder
        // stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_card_amont_item, null);
            holder = new TextIndexHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text_x);
            holder.lyBg = (RelativeLayout) convertView.findViewById(R.id.buy_gold_ly);
            convertView.setTag(holder);
        }
        else {
            holder = (TextIndexHolder) convertView.getTag();
        }

        // Set on every bind because a recycled view still carries the position of its previous
        // row.
        holder.text.setTag(position);
        holder.text.setText(getItem(position));
        // With three items, row 0 gets frame_top, row 1 frame_middle and row 2 frame_bottom. With
        // one item, row 0 is both first and last, and frame_top wins because it is checked first.
        final int lastIndex = getCount() - 1;
        if (position == 0) {
            holder.lyBg.setBackgroundResource(R.drawable.frame_top);
        }
        else if (position == lastIndex) {
            holder.lyBg.setBackgroundResource(R.drawable.frame_bottom);
        }
        else {
            holder.lyBg.setBackgroundResource(R.drawable.frame_middle);
        }


        return convertView;
    }

    public class TextIndexHolder {
        TextView text;
        RelativeLayout lyBg;
    }

}
