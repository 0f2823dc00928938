// Stand-in for the app's Alipay payment wrapper (payment is not rebuilt): the order handed to pay.
package com.weldabex.utils.alipay;

public class PayOrder {
	public String productPrice;
	public String productName;
	public String orderNum;
	public String goodId;
	public String extraData;
}
