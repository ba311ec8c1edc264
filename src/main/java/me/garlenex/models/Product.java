/*
 * Serializable product catalogue: a description and a list of items. Each item has an id, a
 * product_id string, a picture, an m_money amount, a description, a currency display and type, and
 * two double prices, real_money and dollar.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable{
	
	private static final long serialVersionUID = -1752634217016524468L;
	private String desc;
	private List<ProdutItem> items;

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public List<ProdutItem> getItems() {
		return items;
	}
	public void setItems(List<ProdutItem> items) {
		this.items = items;
	}
	/**
	 * ProdutItem is a non-static inner class, so creating one needs a Product instance, and
	 * serializing it also writes that enclosing Product.
	 */
	public class ProdutItem implements Serializable{
		
		private static final long serialVersionUID = -717916990486935429L;
		private int id;
		private String currency_type;
		/**
		 * product_id is a String, separate from the int id field.
		 */
		private String product_id;
		private String pic;
		private int m_money;
		private String desc;
		private String show_currency;
		private double real_money;
		private double dollar;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getCurrency_type() {
			return currency_type;
		}
		public void setCurrency_type(String currency_type) {
			this.currency_type = currency_type;
		}
		public String getProduct_id() {
			return product_id;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public int getM_money() {
			return m_money;
		}
		public void setM_money(int m_money) {
			this.m_money = m_money;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getShow_currency() {
			return show_currency;
		}
		public void setShow_currency(String show_currency) {
			this.show_currency = show_currency;
		}
		public double getReal_money() {
			return real_money;
		}
		public void setReal_money(double real_money) {
			this.real_money = real_money;
		}
		public double getDollar() {
			return dollar;
		}
		public void setDollar(double dollar) {
			this.dollar = dollar;
		}
	}
}
