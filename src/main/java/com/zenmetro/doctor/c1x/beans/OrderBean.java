/*
 * Serializable record of one order: its id, the SickBean it concerns, a list of OrderInfo entries,
 * a CommentBean, an int serverStatus with its title text, a time string, money amounts and a pay
 * title held as Strings, and an int if_appeal flag. Each accessor reads or writes one field with
 * no checks.
 */
package com.zenmetro.doctor.c1x.beans;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it. Serializing an instance also needs each non-null SickBean, CommentBean, list
 * and list element it refers to to be serializable.
 */
public class OrderBean implements Serializable{
	private String id;
	private SickBean sickBean;
	private List<OrderInfo> orderInfos;
	private CommentBean commentBean;
	private int serverStatus;
	private String time;
	private String serverStatusTitle;
	/**
	 * This amount and order_pay_money are text, so parse them before arithmetic and handle null or
	 * non-numeric values.
	 */
	private String orderMoney;
	private int if_appeal;
	private String order_pay_title;
	private String order_pay_money;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public SickBean getSickBean() {
		return sickBean;
	}
	public void setSickBean(SickBean sickBean) {
		this.sickBean = sickBean;
	}
	/**
	 * Under JavaBeans naming this pair exposes a property called orderInfo, while the field is
	 * orderInfos, so tools that map by getters and tools that map by fields use different names
	 * for the same list.
	 */
	public List<OrderInfo> getOrderInfo() {
		return orderInfos;
	}
	public void setOrderInfo(List<OrderInfo> orderInfos) {
		this.orderInfos = orderInfos;
	}
	public CommentBean getCommentBean() {
		return commentBean;
	}
	public void setCommentBean(CommentBean commentBean) {
		this.commentBean = commentBean;
	}
	public int getServerStatus() {
		return serverStatus;
	}
	public void setServerStatus(int serverStatus) {
		this.serverStatus = serverStatus;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getServerStatusTitle() {
		return serverStatusTitle;
	}
	public void setServerStatusTitle(String serverStatusTitle) {
		this.serverStatusTitle = serverStatusTitle;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	public int getIf_appeal() {
		return if_appeal;
	}
	public void setIf_appeal(int if_appeal) {
		this.if_appeal = if_appeal;
	}
	public String getOrder_pay_title() {
		return order_pay_title;
	}
	public void setOrder_pay_title(String order_pay_title) {
		this.order_pay_title = order_pay_title;
	}
	public String getOrder_pay_money() {
		return order_pay_money;
	}
	public void setOrder_pay_money(String order_pay_money) {
		this.order_pay_money = order_pay_money;
	}

}
