/*
 * Keeps one shared, lazily created instance of screening inputs: age, sex, a dingbiao value, a
 * Jibing list, three Xuewei lists (xuewei, zhuxue, dingbiao), a fixed list of look-and-touch texts
 * and a scoreAvg. Callers fill it through the setters and later read the same values back through
 * getChangjianbingData(), so whatever one screen stores is seen by every later reader until it is
 * overwritten.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;

import java.util.Arrays;
import java.util.List;

public class ChangjianbingData {

	private static ChangjianbingData data;
	
	int age,sex,dingbiao;
	List<Jibing> jibingList;
	List<Xuewei> xueweiList,zhuxueList,dingbiaoList;

	/**
	 * Builds the instance on the first call and returns that same object on every later call. Its
	 * lists stay null until their setters run, so readers must not call this before the lists are
	 * stored.
	 */
	public static ChangjianbingData getChangjianbingData(){
		if(data == null){
			data = new ChangjianbingData();
		}
		return data;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getDingbiao() {
		return dingbiao;
	}

	public void setDingbiao(int dingbiao) {
		this.dingbiao = dingbiao;
	}

	public List<Xuewei> getDingbiaoList() {
		return dingbiaoList;
	}

	public void setDingbiaoList(List<Xuewei> dingbiaoList) {
		this.dingbiaoList = dingbiaoList;
	}

	public List<Jibing> getJibingList() {
		return jibingList;
	}

	public void setJibingList(List<Jibing> jibingList) {
		this.jibingList = jibingList;
	}

	public List<Xuewei> getXueweiList() {
		return xueweiList;
	}

	public void setXueweiList(List<Xuewei> xueweiList) {
		this.xueweiList = xueweiList;
	}

	public List<Xuewei> getZhuxueList() {
		return zhuxueList;
	}

	public void setZhuxueList(List<Xuewei> zhuxueList) {
		this.zhuxueList = zhuxueList;
	}

	/**
	 * Public, mutable array of fixed observation texts; in the code here it is read only by
	 * toString.
	 */
	public String[] look_touch = {"耳垂有一条折痕","额穴有隆起或增厚","枕穴皮下呈条索状增厚","对耳轮粗、厚、硬","口穴有充血发红或起皮分泌物","肺、气管区呈小米样白色凸起","十二指肠区呈暗灰色自然凹陷","阑尾、大肠穴油润分泌物","痔核点有色素沉着","贲门区充血发红","右耳胆穴起鼓包变形","颈椎区外缘软骨增厚或有隆起、结节","腰椎区有凸凹不平或结节","耳穴风湿线至肩一线压之不起","右耳肝区用手可触到瓜籽样硬结，有致密感","耳轮特异区红厚","三角窝内有脱屑或分泌物","肝区有结节","心穴有光亮性水纹样圆环","过敏区有色素沉着或分泌物","神门穴到腹痛点一线压之不起","耳穴神门至腹痛点一线压之不起","心区呈多个针尖样点状分泌物"};
	
	public String toString() {
		return "ChangjianbingData{age=" + age + ", sex=" + sex + ", dingbiao=" + dingbiao + ", dingbiaoList="
				+ dingbiaoList + ", look_touch=" + Arrays.toString(look_touch) + ", jibingList=" + jibingList + "}";
	}

	/**
	 * Left at 0 unless other code in the package assigns it directly; there is no getter or
	 * setter. The result screen prints it as the average.
	 */
	int scoreAvg = 0;
}
