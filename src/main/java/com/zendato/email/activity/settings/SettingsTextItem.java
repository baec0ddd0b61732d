package com.zendato.email.activity.settings;

/**
 * 
 * 설정의 텍스트 값을 포함하는 아이템을 정보를 가져옴
 *
 */
public final class SettingsTextItem extends SettingsItem {
	
	public String extraValue;
	public String value;
	public String secondaryValue;
	public String summary;

	/**
	 * 
	 * @param id 이 아이템의 고유 아이디
	 * @param layoutType 화면에 표시될 레이아웃 타입
	 * @param value 화면에 표시될 타이틀
	 */
	public SettingsTextItem(int id, int layoutType, String value) {
		super(id, layoutType);
		// View type 0 is the title-only form. The two-string constructor uses 1, so the list
		// recycles rows separately for each form.
		viewType = 0;
		this.value = value;
	}
	
	/**
	 * 
	 * @param id 이 아이템의 고유 아이디
	 * @param layoutType 화면에 표시될 레이아웃 타입
	 * @param value 화면에 표시될 타이틀
	 * @param secondaryValue 화면에 표시될 부제목
	 */
	public SettingsTextItem(int id, int layoutType, String value, String secondaryValue) {
		super(id, layoutType);
		viewType = 1;
		this.value = value;
		this.secondaryValue = secondaryValue;
	}
}
