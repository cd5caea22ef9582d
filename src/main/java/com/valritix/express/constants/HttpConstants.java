/*
 * Holds network timeouts, list page size and the API paths in one place. Each path is a lowercase
 * relative string with no leading slash. Some doc comments show capitalised or /api-prefixed
 * forms, but the field value is what is sent. All fields are public static and not final, so any
 * code can reassign a path or timeout at runtime. pageSize sets how many rows one list page holds,
 * six by default.
 */
package com.valritix.express.constants;

/**
 * http网络请求静态变量定义类,所有http的路径请放到此处，方便修改
 * 
 *
 */
public class HttpConstants {
	/**
	 * 各种超时时间的单位都是毫秒
	 */
	public static int connectionTimeOut = 10000;// 连接超时时间

	/**
	 * Both timeouts are in milliseconds: 10000 ms gives 10 seconds to open a connection, and 8000
	 * ms gives 8 seconds for data to arrive once connected. These fields are not final, so a
	 * runtime assignment changes them for every later request that reads them.
	 */
	public static int socketTimeOut = 8000;// 数据超时时间

	/**
	 * 列表一页显示多少数据
	 */
	public static int pageSize = 6;

	// ************* http网络请求路径***************//

	/**
	 * 登录地址
	 */
	public static String USER_LOGIN = "user/login";

	/**
	 * 获取用户信息
	 */
	public static String GET_MY_INFO = "user/space";

	/**
	 * 积分列表
	 */
	public static String MY_POINT_DETAIL = "point/detail";
	/**
	 * 红包列表
	 */
	public static String MY_HONGBAO_DETAIL = "balance/awardDetail";

	/**
	 * 我的账户
	 */
	public static String MY_ACCOUNT = "balance/detail";
	/**
	 * 提现api
	 */
	public static String WITHDRAW_CASH = "balance/extract";
	/**
	 * 区域列表
	 */
	public static String AREA_GET = "region/list";
	/**
	 * 获取配送员信息
	 */
	public static String REQUEST_DELIVERY_MAN = "user/deliveryInfo";

	/**
	 * 查询绑卡信息
	 */
	public static String QUERY_BIND_CARD = "binAccount/list";

	/**
	 * 提现红包 Api/Balance/extractAward
	 */
	public static String WITHDRAW_HONGBAO = "balance/extractAward";

	/**
	 * 获取车辆列表 /api/gps/getCarList
	 */
	public static String GET_CAR_LIST = "gps/getCarList";

	/**
	 * 获取车辆信息 /api/gps/getCarInfo
	 */
	public static String GET_CAR_INFO = "gps/getCarInfo";

	/**
	 * 获取订单列表
	 */
	public static String QUERY_ORDER_LIST = "order/list";
	/**
	 * 接单
	 */
	public static String RECEIVER_ORDER = "order/accept";
	/**
	 * 完成配送 Api/Order/delivery
	 */
	public static String DELIVERY_ORDER = "order/delivery";

	/**
	 * 接收订单 Api/Order/receive
	 */
	public static String RECEIVE_ORDER = "order/receive";

	/**
	 * 获取轨迹汇总 /api/gps/getMileageSummary
	 */
	public static String GET_MILEAGE_SUMMARY = "gps/getMileageSummary";
	/**
	 * 获取轨迹明细 /api/gps/getTrackDetail
	 */
	public static String GET_TRACK_DETAIL = "gps/getTrackDetail";

	/**
	 * 快递公司 /api/Express/list
	 */
	public static String GET_EXPRESS_COMPANY = "express/list";
	/**
	 * 完成配送明细 /api/user/getDeliveryInfo
	 */
	public static String GET_DELIVERY_INFO = "user/getDeliveryInfo";

	/**
	 * 轨迹回放列表 /api/gps/trackPlayback
	 */
	public static String GET_TRACK_PLAY_BACK = "gps/trackPlayback";
	/**
	 * 取消订单 Api/Order/cancel
	 **/
	public static String CANCLE_ORDER = "order/cancel";

	/**
	 * 拒绝接单 Api/Order/reject
	 **/
	public static String REFUSE_ORDER = "order/reject";

	/**
	 * 注册提交 Api/User/register
	 **/
	public static String REGISTER = "user/register";

	/**
	 * 获取提现奖励信息 Api/Balance/award
	 **/
	public static String AWARD_ALERT = "balance/award";

	/**
	 * 查询字典类型 Api/Dict/queryDict
	 **/
	public static String QUERY_TYPE = "dict/queryDict";

	/**
	 * 我发的单 Api/Order/myOrders
	 **/
	public static String MY_ORDERS = "order/myOrders";

	/**
	 * 订单明细 Api/Order/detail
	 **/
	public static String ORDER_DETAIL = "order/detail";

	/**
	 * 新的发单 Api/Order2/addOrder
	 **/
	public static String ADD_ORDER = "order2/addOrder";

	/**
	 * 版本更新 Api/Version/queryVersion
	 **/
	public static String VERSION_UPDATE = "version/queryVersion";

	/**
	 * 我的余额 Api/Balance/myBalance
	 **/
	public static String MY_BALANCE = "balance/myBalance";

	/**
	 * 余额支付 Api/Balance/balancePay
	 **/
	public static String BALANCE_PAY = "balance/balancePay";

	/**
	 * 验证手机是否被注册 Api/User/validateUserName
	 **/
	public static String CHECK_PHONE = "user/validateUserName";

	/**
	 * 我的订单取消 Api/Order2/userCancelOrder
	 **/
	public static String MY_ORDER_CANCEL = "order2/userCancelOrder";

	/**
	 * 货物 Api/Goods/goodsByCode
	 **/
	public static String GOODS_BY_CODE = "goods/goodsByCode";

	/**
	 * 订单列表数据(分页，批量处理)
	 **/
	public static String ORDER_MAIN_DATA = "order2/orders";

}
