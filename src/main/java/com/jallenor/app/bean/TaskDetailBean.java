/*
 * Fills one task's details from the "detail" object nested in the response, using the opt readers
 * so a missing key yields an empty string or zero instead of an exception. Besides copying values,
 * parse derives datalineStr by treating the dateline as seconds since the epoch and formatting it
 * as month/day/year. The main, sub and third groups of fields are read side by side, and sub and
 * third carry money as long values. The getters and setters only store and return, so datalineStr
 * changes only through parse or its own setter.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TaskDetailBean extends BaseObject {
	
	private String gid;
	private String title;
	private String category;
	private String chance;
	private String price;
	private String icon;
	private String image;
	//下载地址
	private String fileurl;
	private String count;
	private String uncounted;
	private String counted;
	private String rate;
	private String note;
	private String available;
	private String btnTip;
	private String myImage;
	/**
	 * Seconds since the epoch, as read from "dateline"; setDateLine does not refresh datalineStr.
	 */
	private int dateLine;
	private String datalineStr;
	//任务状态
	private int status = 0;
	private String priceTip;
	private String tips;
	//文件包名
	private String pkgname;
	//任务类型
	private int tasktype;
	
	/**
	 * Main, sub and third groups: each has maintitle or tips text, a mills int and a status
	 * string, and sub and third also carry money.
	 */
	private String maintitle;
	private int mainmills;
	private String mainstatus;
	private String subtips;
	private long submoney;
	private int submills;
	private String substatus;
	private String thirdtips;
	private long thirdmoney;
	private int thirdmills;
	private String thirdstatus;
	private int isdownload;

	@Override
	protected void parse(JSONObject object) {
		// Without a "detail" object nothing is set: strings remain null and numbers keep their
		// defaults, so callers must handle null text.
		if (object.has("detail")) {
			JSONObject obj = object.optJSONObject("detail");
			if (obj != null) {
				setGid(obj.optString("gid"));
				setTitle(obj.optString("title"));
				setCategory(obj.optString("category"));
				setChance(obj.optString("chance"));
				setPrice(obj.optString("price"));
				// The JSON key here is "pricetip", singular, while TaskListItem reads "pricetips".
				setPriceTip(obj.optString("pricetip"));
				setPkgname(obj.optString("pkgname"));
				setIcon(obj.optString("icon"));
				setImage(obj.optString("image"));
				// myImage comes from the "taskimgurl" key, not from "image".
				setMyImage(obj.optString("taskimgurl"));
				setFileurl(obj.optString("fileurl"));
				setCount(obj.optString("count"));
				setUncounted(obj.optString("uncounted"));
				setCounted(obj.optString("counted"));
				setRate(obj.optString("rate"));
				setNote(obj.optString("note"));
				setBtnTip(obj.optString("btntip"));
				setAvailable(obj.optString("available"));
				//日期字符串的显示
				setDateLine(obj.optInt("dateline"));
				// SimpleDateFormat uses the device's default time zone, so one dateline can show
				// different days in different zones; for example, 0 prints 01/01/1970 in UTC but
				// 12/31/1969 in zones west of it.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				// The long factor 1000l widens the value before multiplying. 1500000000 seconds
				// times 1000 as an int would pass 2147483647 and wrap, giving a wrong date.
				Date dt = new Date(getDateLine() * 1000l);
				String date = sdf.format(dt);
				setDatalineStr(date);
				setStatus(obj.optInt("taskstatus"));
				setTips(obj.optString("tips"));
				setTasktype(obj.optInt("tasktype"));
				setMaintitle(obj.optString("maintitle"));
				setMainmills(obj.optInt("mainmills"));
				setMainstatus(obj.optString("mainstatus"));
				setSubtips(obj.optString("subtips"));
				// Money values use optLong, so amounts above the int range are kept; a missing key
				// gives 0.
				setSubmoney(obj.optLong("submoney"));
				setSubmills(obj.optInt("submills"));
				setSubstatus(obj.optString("substatus"));
				setThirdtips(obj.optString("thirdtips"));
				setThirdmoney(obj.optLong("thirdmoney"));
				setThirdmills(obj.optInt("thirdmills"));
				setThirdstatus(obj.optString("thirdstatus"));
				// isdownload is stored as the raw int, with no mapping to a flag here.
				setIsdownload(obj.optInt("isdownload"));
			}
		}
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getChance() {
		return chance;
	}

	public void setChance(String chance) {
		this.chance = chance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUncounted() {
		return uncounted;
	}

	public void setUncounted(String uncounted) {
		this.uncounted = uncounted;
	}

	public String getCounted() {
		return counted;
	}

	public void setCounted(String counted) {
		this.counted = counted;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	public void setDatalineStr(String datalineStr) {
		this.datalineStr = datalineStr;
	}

	public String getMyImage() {
		return myImage;
	}

	public void setMyImage(String myImage) {
		this.myImage = myImage;
	}

	public String getBtnTip() {
		return btnTip;
	}

	public void setBtnTip(String btnTip) {
		this.btnTip = btnTip;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public String getPriceTip() {
		return priceTip;
	}

	public void setPriceTip(String priceTip) {
		this.priceTip = priceTip;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public int getDateLine() {
		return dateLine;
	}

	/**
	 * Only stores the seconds; call setDatalineStr separately if the display string must match.
	 */
	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public int getTasktype() {
		return tasktype;
	}

	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public int getMainmills() {
		return mainmills;
	}

	public void setMainmills(int mainmills) {
		this.mainmills = mainmills;
	}

	public String getSubtips() {
		return subtips;
	}

	public void setSubtips(String subtips) {
		this.subtips = subtips;
	}

	public long getSubmoney() {
		return submoney;
	}

	public void setSubmoney(long submoney) {
		this.submoney = submoney;
	}

	public int getSubmills() {
		return submills;
	}

	public void setSubmills(int submills) {
		this.submills = submills;
	}

	public String getThirdtips() {
		return thirdtips;
	}

	public void setThirdtips(String thirdtips) {
		this.thirdtips = thirdtips;
	}

	public long getThirdmoney() {
		return thirdmoney;
	}

	public void setThirdmoney(long thirdmoney) {
		this.thirdmoney = thirdmoney;
	}

	public int getThirdmills() {
		return thirdmills;
	}

	public void setThirdmills(int thirdmills) {
		this.thirdmills = thirdmills;
	}

	public String getMainstatus() {
		return mainstatus;
	}

	public void setMainstatus(String mainstatus) {
		this.mainstatus = mainstatus;
	}

	public String getSubstatus() {
		return substatus;
	}

	public void setSubstatus(String substatus) {
		this.substatus = substatus;
	}

	public String getThirdstatus() {
		return thirdstatus;
	}

	public void setThirdstatus(String thirdstatus) {
		this.thirdstatus = thirdstatus;
	}

	public int getIsdownload() {
		return isdownload;
	}

	public void setIsdownload(int isdownload) {
		this.isdownload = isdownload;
	}
}
