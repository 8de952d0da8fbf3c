/*
 * Holds the server base path, the endpoint URLs built on it, and a run of integer flags. Every URL
 * is ROOT_PATH followed by an /app/... path, so changing ROOT_PATH moves every endpoint at once.
 */
package com.briralin.youlexie.Utils;

public class Constant {
	public static final String ROOT_PATH = "http://app.example:8080/";

	public static final String ITEM_BY_PARENT_ID_URL = ROOT_PATH + "/app/itemApp_itemByParentId";

	public static final String ITEM_BY_TYPE_URL = ROOT_PATH + "/app/itemApp_itemByType";


	/**
	 * The int flags run from 10001 to 10009 with no value repeated. A new flag should take an
	 * unused value so that code comparing flags can still tell them apart.
	 */
	public static final int PULL_DOWN_TO_REFRESH_FLAG = 10001;

	public static final int PULL_UP_TO_REFRESH_FLAG = 10002;

	public static final String GET_ALL_ASSESS_URL = ROOT_PATH + "/app/orderApp_getAllAssess";

	public static final int GET_ALL_ASSESS_URL_FLAG = 10003;

	public static final int DELETE_ORDER_SUCCESS_FLAG = 10004;

	public static final String FIND_ORDER_BY_STATUSS_URL = ROOT_PATH + "/app/orderApp_findOrderByStatus";

	public static final int FIND_ORDER_BY_STATUSS_URL_FLAG = 10005;

	/**
	 * Like the other endpoints, this is a plain string that callers extend with their own query
	 * parameters.
	 */
	public static final String ORDER_APP_UPDATE_ORDER_URL =ROOT_PATH+"/app/orderApp_updateOrder";

	public static final int ORDER_APP_UPDATE_ORDER_URL_FLAG =10006;

	public static final int ORDER_APP_ADD_ASSESS_URL_FLAG = 10007;
	public static final String ORDER_APP_ADD_ASSESS_URL = ROOT_PATH + "/app/orderApp_addAssess";

	public static final int SEARCH_ITEM_BY_KEYWORD_URL_FLAG = 10008;

	public static final String SEARCH_ITEM_BY_KEYWORD_URL = ROOT_PATH + "/app/itemApp_searchItemByKeyword";

	public static final int RECEIVE_ORDER_SUCCESS_FLAG = 10009;

	public static final String DELETE_ORDER_URL = ROOT_PATH + "/app/orderApp_deleteOrder";
}
