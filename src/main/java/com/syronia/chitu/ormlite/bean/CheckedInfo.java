/*
 * Describes rows of the local checked_info table stored through OrmLite, one row per selected cart
 * line. id is the primary key, so saving the same cart line id again targets the existing row
 * rather than adding one.
 */
package com.syronia.chitu.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 购物车中选中的商品（本地表），id为购物车行id。
 */
@DatabaseTable(tableName = "checked_info")
public class CheckedInfo {
	/**
	 * OrmLite builds rows through the implicit no-argument constructor. Adding a constructor with
	 * parameters would also need an explicit empty one.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String goodsId;
	@DatabaseField
	private String goodsName;
	@DatabaseField
	private float goodsPrice;
	@DatabaseField
	private int goodsCount;
	/**
	 * Stored as a plain int column; this class gives it no range or meaning.
	 */
	@DatabaseField
	private int selectedLine;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public float getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(float goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public int getSelectedLine() {
		return selectedLine;
	}

	public void setSelectedLine(int selectedLine) {
		this.selectedLine = selectedLine;
	}
}
