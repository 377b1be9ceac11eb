/*
 * Builds one page of the face panel: the 27 faces starting at page * 27, blank cells to fill out a
 * short page, and a delete button as the 28th cell, at index 27. Cells with FaceId 0 are drawn
 * invisible, and every cell takes the height passed in.
 */
package waco.citylife.android.ui.emojipase;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

import waco.citylife.android.bean.FaceBean;
import waco.citylife.android.ui.adapter.BaseListAdapter;
import waco.citylife.hi.R;

public class FaceGridAdapter extends BaseListAdapter<FaceHolder, FaceBean> {
	int hight;
	public FaceGridAdapter(Context ctx, List<FaceBean> tList, int page, int Hight) {
		super(ctx);
		hight = Hight;
		// Page p covers faces p * 27 up to but not including p * 27 + 27, cut short at the end of
		// the list.
		int i = page * 27;
		int iEnd = i + 27;
		final int mListSize = tList.size();
		while (i < mListSize && i < iEnd) {
			mBeanList.add(tList.get(i));
			i++;
		}
		int count = mBeanList.size();
		// A short page is padded to 28 cells. With 6 faces, indexes 6 to 26 become blanks and
		// index 27 becomes the delete button. A full page of 27 just has the delete button
		// appended.
		if (count + 1 < 28) {
			for (int j = count; j < 28; j++) {
				FaceBean bean = new FaceBean();
				if (j == 27) {
					bean.FaceId = R.drawable.del_btn_nor;
					bean.FaceString = "";
				} else {
					bean.FaceId = 0;
					bean.FaceString = "";
				}
				mBeanList.add(bean);
			}
		}else{
			FaceBean bean = new FaceBean();
			bean.FaceId = R.drawable.del_btn_nor;
			bean.FaceString = "";
			mBeanList.add(bean);
		}

	}

	@Override
	protected void setViewContent(FaceHolder holder, FaceBean bean, int position) {
		if (bean.FaceId != 0) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setTag(bean.FaceId);
			holder.image.setImageResource(bean.FaceId);
		} else {
			holder.image.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected View createItem() {
		return View.inflate(context, R.layout.face_item, null);
	}

	/**
	 * Faces fill indexes 0 to 26, so this is also the position of the delete cell that
	 * FaceFragment checks for.
	 */
	public static final int PAGE_SIZE = 27;

	@Override
	protected FaceHolder initHolder(View view) {
		FaceHolder holder = new FaceHolder();
		holder.image = (ImageView) view.findViewById(R.id.face_image);
		final AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				hight);
		view.setLayoutParams(params);
		return holder;
	}

	

	@Override
	protected void doRequest() {
		
	}

}
