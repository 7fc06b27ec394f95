/*
 * Central table of server endpoints: the static block builds the base, page and image URL prefixes
 * from Configurator.root() according to networkEnv, and the ADDR_ constants hold relative REST
 * paths.
 */
package com.zenrodor.aloha.framework.network;

import com.ixbelio.android.modle.Configurator;

public class RequestApi {
	
	/**
	 * Read only once, during class initialization; changing it afterwards does not rebuild the URL
	 * prefixes.
	 */
	public static int networkEnv=1;
	public static final int SOURCE_ANDROID = 4;
	public static String BASE_URL = "";
	public static String PAGE_URL = "";
	/**
	 * Static initializers run in textual order, so IP and networkEnv are already assigned when the
	 * static block below reads them.
	 */
	public static String IP = Configurator.root();
	public static String IMAGE_PRE = "";
	
	public static final int DEFALT_PAGE_COUNT = 20;

	static {
		// Only value 1 fills the prefixes; 0 or any other value leaves all three at their initial
		// values.
		if (networkEnv == 0) {
			BASE_URL = "";
		} else if (networkEnv == 1) {
			// Each prefix is IP with a fixed folder name and a trailing slash appended.
			BASE_URL = IP + "teamanm/";
			PAGE_URL = IP + "teaapppage/";
			IMAGE_PRE = IP + "teaman-upload/";
		}
	}
	
	/**
	 * Paths have no leading slash, which matches the trailing slash on BASE_URL; some end in a
	 * slash and some do not.
	 */
	public static final String ADDR_GET_VERIF_CODE = "rest/user/getverifycode/";
	public static final String ADDR_CITYS = "rest/teaCity/queryArea";
	public static final String ADDR_LOGIN = "rest/vipMessage/phoneNumberLogin";
	public static final String ADDR_REGISTER = "rest/vipMessage/memberRegister";
	public static final String ADDR_THIRD_REGISTER = "rest/vipMessage/weChatregister";
	public static final String ADDR_THIRD_LOGIN = "rest/vipMessage/platformLogin";
	public static final String ADDR_MODIFY_PW = "rest/vipMessage/updatePassword";
	public static final String ADDR_QUERY_USER = "rest/myBusiness/queryMyMessage";
	public static final String ADDR_TEA_MODEL = "rest/teaMachine/queryTeaMachineModel";
	public static final String ADDR_UPLOAD_USER_SET = "rest/teaMachine/addTeaMachineFriend";
	public static final String ADDR_UPGRADE = "rest/myBusiness/onLineUpgrade";

	public static final String ADDR_INFO_LIST = "rest/info/infolist/";
	public static final String ADDR_REPORT_PEST = "rest/core/reportpestinfo/";
	public static final String ADDR_MY_REPORT = "rest/core/myrptlist/";
	public static final String ADDR_PUBLIC_REPORT = "rest/core/rptalllist/";
	public static final String ADDR_AREA_LIST = "rest/base/arealist/";
	public static final String ADDR_OFFICE = "rest/base/officemgr/";
	public static final String ADDR_DIAGNOSED_LIST = "rest/core/rptdiagedlist/";
	public static final String ADDR_UNDIAGNOSED_LIST = "rest/core/rptdiaginglist/";



	public static final String ADDR_CASE_DETAIL = "rest/core/caseinfo/";
	public static final String ADDR_SEARCH_CASE = "rest/search/case/";

	public static final String ADDR_DIAGNOSE_ANSWER = "rest/core/diag/";
	public static final String ADDR_FORWARD = "rest/core/forward/";
	public static final String ADDR_DIAGNOSE_REPORT = "rest/core/expose/";

	public static final String ADDR_SCORE = "rest/core/score/";

}
