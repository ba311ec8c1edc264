/*
 * Serializable wallet summary: profit and cash amounts as Wealth values, an int m_money, and a
 * list of activity entries that each hold an image and a url. Wealth repeats the currency display,
 * type and amount fields that CashTotal has.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

public class MyWealth implements Serializable{

	private static final long serialVersionUID = -7330575230372090583L;
	private Wealth profit;
	private Wealth cash;
	private int m_money;
	private List<ActivityData> activity;

	public List<ActivityData> getActivity() {
		return activity;
	}
	public void setActivity(List<ActivityData> activity) {
		this.activity = activity;
	}
	public int getM_money() {
		return m_money;
	}
	public void setM_money(int m_money) {
		this.m_money = m_money;
	}
	public Wealth getProfit() {
		return profit;
	}
	public void setProfit(Wealth profit) {
		this.profit = profit;
	}
	public Wealth getCash() {
		return cash;
	}
	public void setCash(Wealth cash) {
		this.cash = cash;
	}
	/**
	 * Wealth is a non-static inner class, so each instance needs an enclosing MyWealth to be
	 * created and holds a reference to it. Serializing a Wealth writes that MyWealth along with
	 * it.
	 */
	public class Wealth implements Serializable{
		private static final long serialVersionUID = 9153597624550192228L;
		private String show_currency;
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
		public String getCurrency_type() {
			return currency_type;
		}
		public void setCurrency_type(String currency_type) {
			this.currency_type = currency_type;
		}
		private double real_money;
		private String currency_type;
	}

	/**
	 * ActivityData is static, so it can be created and serialized without a MyWealth.
	 */
	public static class ActivityData implements Serializable {
		private static final long serialVersionUID = -6421574169001923292L;
		private String image;
		private String url;
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
