/*
 * Holds two groups of non-final int codes: SMS purposes 1 to 5, then order statuses 0 to 3 and 5
 * to 7. Values repeat across the groups, so 1 means both register and awaiting pickup.
 */
package com.valritix.express.constants;

public class SMSType {
	
	/**注册**/
	public static int REGISTER = 1;
	
	/**找回密码**/
	public static int FIND_PWD = 2;
	
	/**提现**/
	public static int WITHDRAW_CASH = 3;
	
	/**绑定卡**/
	public static int BIND_CARD = 4;
	
	/**编辑卡**/
	public static int EDIT_CARD = 5;

	/**待派单**/
	public static int UND_ISTRIBUTED = 0;
	
	/**待取件**/
	public static int PICK_UP_IN = 1;
	
	/**配送中**/
	public static int RECEIVERING_GOODS = 2;
	
	/**已完成**/
	public static int FINISHED = 3;
	
	/**已取消**/
	public static int CANCELED = 6;
	
	/**已拒绝**/
	public static int REFUSE = 5;
	
	/**历史记录界面的已拒绝**/
	public static int HIRSTORYREFUSE = 7;
	
}
