/*
 * Holds one guide menu entry: the label shown and a colour resource id, both fixed at
 * construction.
 */
package com.mirito.tongli.bean;

/**
 * 同里攻略菜单项
 */
public class Guide {

	private String name;
	private int colorRes;

	public Guide(String name, int colorRes) {
		this.name = name;
		this.colorRes = colorRes;
	}

	public String getName() {
		return name;
	}

	public int getColorRes() {
		return colorRes;
	}
}
