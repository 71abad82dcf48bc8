/*
 * Names service methods for reflective task execution, grouped by feature area: each enum constant
 * carries the exact method name that AbstractTask passes to ReflectionUtil.forceInvoke. Callers
 * rely only on getValue, so a constant's Java name can change freely while its string must stay
 * identical to the target method name. The same string may appear in several enums; the service
 * the executing task supplies decides which method runs, not the enum.
 */
package com.raldara.yishuxiyi.api.task;

public interface TaskName {

	public String getValue();

	/**
	 * Covers account, profile, artwork management, address, bank card and topic editing calls.
	 * Some of its strings are also used by SellTaskName, DiscoverTaskName and StoreTaskName.
	 */
	public enum MineTaskName implements TaskName {

		/**
		 * 登录
		 */
		LOGIN("login"),

		/**
		 * 注册
		 */
		REGISTER("register"),
		
		/**
		 * 获取用户信息
		 */
		GET_USER_INFO("getUserInfo"),
		
		//获取验证码
		GET_SECURITY_CODE("getSecurityCode"),
		
		//忘记密码的身份校验
		FORGET_TEST("getForgetCode"),
		
		//获取修改秘密的Code
		APPLY_MODIFY_PASSWORD("applyModifyPassword"),
		
		//修改秘密
		MODIFY_PASSWORD("modifyPassword"),
		
		//获取账户信息
		GET_ACCOUNT_INFO("getAccountInfo"),
		
		//消息推送
		SET_NOTIFICATION_TYPE("setNotificationType"),
		
		//更新个人中心信息
		EDIT_USER_INFO("editUserInfo"),
		
		UP_LOADIMG("uploadimg"),
		
		//验证身份
		VERIFY_IDENTITY("verifyIdentity"),
		
		//获取关注人列表
		GET_FOCUS_AYTHOR_BY_USER_ID_ART_LIST("getFocusAuthorsByUserId"),
		
		//获取关注产品列表
		GET_FOLLOW_ART_LIST("getFollowArtList"),
		
		//获取关注画廊列表
		GET_FOLLOW_PERSON_LIST("getFollowPersonList"),
		
		SAVE_ART("saveArt"),
		
		/**
		 * Same string as SellTaskName.GET_ART_LIST_BY_STATE, which matches
		 * SellServiceImpl.getArtListByState. This constant reaches that method only if the task's
		 * service is a SellServiceImpl or has a method of that name.
		 */
		GET_ART_LIST_BY_STATE("getArtListByState"),
		
		SHOW_ART("showArt"),
		
		AUCTION_ART("actionArt"),
		
		DELETE_ART("deleteArt"),
		
		UN_SHELF_ART("unShelfArt"),
		
		//编辑添加作者信息
		EDIT_AUTHOR("editAuthor"),
		
		//获取画廊作者列表
		AUTHORIST_LIST_BY_STORE_ID("authoristListByStoreId"),
		
		/**
		 * Shares its string with DiscoverTaskName.GET_AUTHORIST_LIST_BY_TYPE.
		 */
		GET_AUTHORIST_LIST_BY_TYPE("getAuthoristListByType"),
		
		//获取作者信息
		GET_AUTHOR("getAuthor"),
		
		//删除作者
		DELETE_AUTHOR("deleteAuthor"),
		
		//删除话题
		DELETE_TOPIC("deleteTopic"),
		
		//添加话题
		ADD_TOPIC("addTopic"),
		
		//修改话题
		MODIFY_TOPIC("modifyTopic"),
		
		//获取编辑话题信息
		GET_TOPIC_FOR_EDITE("getTopicForEdit"),
		
		//添加银行卡
		ADD_BANK_CARD("addBankCard"),
       
		//获取银行卡验证码
		GET_BIND_BANK_CARD_CODE("getBindBankcardCode"),
		
		//获取银行卡列表
		GET_BANK_CARD_LIST_WITH_MINE("getBankCardListWithMine"),
		
		//获取上传的艺术品
		GET_ART_LIST_UPLOAD_BY_ME_WITH_TYPE("getArtListUploadedByMeWithType"),
		
		//获取地址列表
		GET_SHIPPING_ADDRESSES("getShippingAddresses"),
		
		//保存地址
		SAVED_SHIPPING_ADDRESSES("savedShippingAddresses"),
		
		//画廊专题列表
		GET_TOPIC_LIST_BY_STORE_ID("getTopicListByStoreId"),
		
		//获取画廊详情
		GET_STORE("getStore"),
		
		//获取艺术品
		GET_ART("getArt"),
		
		//申请提取
		APPLAY_WITHDRAW("applayWithdraw"),
				
		//退出登录
		QUIT("quit"),
		
		//修改艺术品
		UP_DATA_ART("updataArt"),
		
		//删除收货地址
		DELETE_ADDRESS("deleteAddress"),
		/**
		 * The lone semicolon closes the constant list. The trailing comma before it is legal and
		 * lets new constants be appended without touching the previous line.
		 */
		;
		
		/**
		 * Fixed at construction and never reassigned, so getValue always returns the string given
		 * in the constant's declaration.
		 */
		private final String value;
		
		private MineTaskName(String value) {
			this.value = value;
		}
		
		@Override
		public String getValue(){
			return value;
		}
		
	}
	
	/**
	 * Its two strings match the two methods of SellServiceImpl one for one.
	 */
	public enum SellTaskName implements TaskName {

		//根据状态获取
		GET_ART_LIST_BY_STATE("getArtListByState"), 
		
		//获取拍卖统计信息
		GET_AUCTION_STATISTICS_DATA("getAuctionStatisticsData")
		;
		
		private final String value;
		
		@Override
		public String getValue(){
			return value;
		}

		private SellTaskName(String value) {
			this.value = value;
		}
		
	}
	
	public enum BuyTaskName implements TaskName {

		GET_BIDDING_ARTS("getBiddingArts"),
		GET_ART_DETAIL("getArtDetail"),
		BID("bid"),
		PROCUREMENT_BID("procurementBid"),
		
		GET_CHANGING_ORDER("getChangingOrder"), 
		GET_ORDER_LIST("getOrderList"), 
		GET_ART_BY_TRADE_STATE("getArtByTradeState"), 
		ACCEPT_BID("acceptBid"), 
		REJECT_BID("rejectBid"), 
		RESPONSE_BID("responseBid"), 
		REMIND_PAY("remindPay"), 
		REMIND_SHIPPING("remindShipping"), 
		CONFIRM_RECEIPT("confirmReceipt"),
		SHIPPING("shipping"), 
		PROCUREMENT_BID_LIST("procurementBidList"),
		MODIFY_ORDER_ADDRESS("modifyOrderAddress"),
		COUNT_TRADE_NUM_BY_STORE_ID("countTradeNumByStoreId")
		;
	
		private final String value;
		
		@Override
		public String getValue(){
			return value;
		}

		private BuyTaskName(String value) {
			this.value = value;
		}
		
	}
	
	public enum DiscoverTaskName implements TaskName {

		DISCOVER_ART_BY_RAND("discoverArtByRand"), 
		DISCOVER_ART_BY_CATEGORY("discoverArtByCategory"),
		GET_AUTHORIST_LIST_BY_TYPE("getAuthoristListByType"),
		GET_TOPIC_LIST("getTopicList"),
		GET_ART_LIST_BY_AUTHOR_ID("getArtListByAuthorId"),
		/**
		 * Same string as BuyTaskName.GET_ART_DETAIL.
		 */
		GET_ART_DETAIL("getArtDetail"),
		GET_FOCUS_TOPICS_BY_USER_ID("getFocusTopicsByUserId"),
		GET_AUTHOR("getAuthor"),
		GET_TOPIC("getTopic"),
		GET_TOPIC_FOR_EDITE("getTopicForEdit"),

		;

		private final String value;
		
		@Override
		public String getValue(){
			return value;
		}

		private DiscoverTaskName(String value) {
			this.value = value;
		}
		
	}
	
	/**
	 * The six strings match the six public methods of StoreServiceImpl, so a task whose service is
	 * a StoreServiceImpl can resolve every constant here.
	 */
	public enum StoreTaskName implements TaskName {

		GET_STORE_LIST_BY_TYPE("getStoreListByType"),
		GET_STORE("getStore"),
		GET_ART_LIST_BY_STORE_ID("getArtListByStoreId"),
		GET_AUTHORIST_LIST_BY_STORE_ID("getAuthoristListByStoreId"),
		GET_TOPIC_LIST_BY_STORE_ID("getTopicListByStoreId"),
		SEARCH_STORE_LIST_BY_KEYWORD("searchStoreListByKeyword"),

		;

		private final String value;
		
		@Override
		public String getValue(){
			return value;
		}

		private StoreTaskName(String value) {
			this.value = value;
		}
		
	}
	
	public enum OtherTaskName implements TaskName {
		
		GET_ALL_DATA_DICTIONARY("getAllDataDictionary"),
		FOCUS_ART("focusArt"),
		FOCUS_AUTHOR("focusAuthor"),
		FOCUS_TOPIC("focusTopic"),
		CHECK_UPDATE("checkUpdate"),
		;
		
		private final String value;
		
		@Override
		public String getValue(){
			return value;
		}
		
		private OtherTaskName(String value) {
			this.value = value;
		}
		
	}
	
}
