/*
 * Carries a page of videos with a total count and a PassBack token; GetVideoPlazaFetch and
 * GetVideoAttentionFetch keep the token to send back with their next request.
 */
package waco.citylife.hi.bean;

import java.util.List;

public class VideoPlazaBean extends BaseBean {
	private String PassBack;
	private List<VideoDetalis> List;
	private int TotalRecords;

	public String getPassBack() {
		return PassBack;
	}

	public void setPassBack(String passBack) {
		PassBack = passBack;
	}

	public List<VideoDetalis> getList() {
		return List;
	}

	public void setList(List<VideoDetalis> list) {
		List = list;
	}

	public int getTotalRecords() {
		return TotalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		TotalRecords = totalRecords;
	}

}
