/*
 * Carries one page of hot videos plus the page index the server returned; GetVideoHotFetch reads
 * both after deserializing.
 */
package waco.citylife.hi.bean;

import java.util.List;

public class VideoHotBean extends BaseBean {

	private int PageIndex;
	private List<VideoDetalis> List;

	public void setPageIndex(int PageIndex) {
		this.PageIndex = PageIndex;
	}

	public void setList(List<VideoDetalis> List) {
		this.List = List;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public List<VideoDetalis> getList() {
		return List;
	}

}
