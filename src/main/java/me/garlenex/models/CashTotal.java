/*
 * Serializable holder for a cash total: a display string for the currency, a currency type string
 * and the numeric amount as a double, each with a plain getter and setter.
 */
package me.garlenex.models;

import java.io.Serializable;

public class CashTotal implements Serializable{
	private static final long serialVersionUID = 1598966437884728465L;
	private String show_currency;
	private String currency_type;
	private double real_money;



	public String getShow_currency() {
		return show_currency;
	}
	public void setShow_currency(String show_currency) {
		this.show_currency = show_currency;
	}
	public String getCurrency_type() {
		return currency_type;
	}
	public void setCurrency_type(String currency_type) {
		this.currency_type = currency_type;
	}
	public double getReal_money() {
		return real_money;
	}
	public void setReal_money(double real_money) {
		this.real_money = real_money;
	}

}
