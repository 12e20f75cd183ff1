/*
 * Builds the app's endpoint strings from a scheme, one host and three service path names, then
 * lists relative API paths, full API URLs and hash-route fragments for the web pages. Every field
 * is public static and not final, so composed values such as URL_API_HOST are computed once, in
 * declaration order, when the class is first initialized. Reassigning HOST or a path name later
 * changes none of the composed strings already built.
 */
package com.mivobex.qianhai.common;

public class Urls {
    /**
     * 前海参数配置
     */
    public static String HOST = "app.portal.example";
    public static String HTTP = "http://";
    public static String HTTPS = "https://";
    public static String PRO_NAME = "park-portal/";
    public static String PRO_NAME_PROPERTY = "park-property";
    public static String PRO_NAME_INVEST = "park-investment";
    /**
     * Initializers run top to bottom, so HOST and the path names must stay declared above this
     * line; a forward reference by simple name here would not compile.
     */
    public static String URL_API_HOST = HTTPS + HOST + "/" + PRO_NAME + "/";
    public static String URL_API_HOST_PROPERTY = HTTPS + HOST + "/" + PRO_NAME_PROPERTY + "/";
    public static String URL_API_HOST_PROPERTY_DOUBLE_SPLITTER = HTTPS + HOST + "/" + "//" + PRO_NAME_PROPERTY + "/";
    /**
     * HTTPS + HOST + "/" + "park-investment" + "/" ends in a slash, so a path joined to it without
     * its own leading slash, like app/housingResources/page, sits directly after park-investment.
     */
    public static String URL_API_HOST_INVEST = HTTPS + HOST + "/" + PRO_NAME_INVEST + "/";
    public static String URL_API_HOST_IP = HTTPS + HOST + "/";
    public static String WEB_LOCATION = HTTPS + "app.portal.example/";
    public static String WEB_LOCATION_PREVIEW = "https://app.portal.example/";
    public static String AD_IP = HTTPS + HOST + "/";
    /**
     * These bare paths hold no host; some start with a slash (login_sms, getCode) and others do
     * not, so the base each is joined to must match that form.
     */
    public static String register = "login/seaAppRegister";
    public static String login = "login/appLogin";
    public static String login_sms = "/login/seaAppLogin";
    /**
     * The flag=2 query is part of the constant, so any further parameter must be appended with &
     * rather than ?.
     */
    public static String getUserInfo = "staffApply/checkApplyJoinEnterPrise?flag=2";
    public static String getVersionInfo = "appversion/getAppVersion";
    public static String getCode = "/login/seaAppSendCode";
    public static String commit_deviceid = "user/update";
    public static String getRecordList = URL_API_HOST_INVEST + "app/housingResources/page"; //搜索记录查询
    public static String getRecommendList = URL_API_HOST_INVEST + "/app/housingResources/recommend"; //猜你喜欢
    public static String getRecommendDetail = URL_API_HOST_INVEST + "app/housingResources/detail"; //猜你喜欢 搜索详情
    public static String getRecommendAdd = URL_API_HOST_INVEST + "/app/housingDemand/add"; //猜你喜欢 搜索
    public static String collection = URL_API_HOST_INVEST + "/app/housingCollection/add"; //收藏操作
    public static String cancelCollection = URL_API_HOST_INVEST + "/app/housingCollection/delete"; //取消收藏
    public static String getCollectionList = URL_API_HOST_INVEST + "/app/housingCollection/page"; //收藏列表查询
    public static String enterApply = URL_API_HOST_INVEST + "/app/enterApply/add"; //申请入驻接口
    public static String projectList = URL_API_HOST_INVEST + "app/housingResources/projectList"; //搜索结果 项目列表
    // 首页
    public static String getMainNoticeList = "newContentCms/findContentList?channelId=143769ad8c1511e98465fa163ecdc7ae&ps=5&cp=1";
    public static String activeSignFlag = "activity/findRegByUserCount";
    /**
     * Unlike invest_ad_main below, the two invest_ad entries already include URL_API_HOST, so they
     * are complete URLs and must not be joined to a base again.
     */
    public static String invest_ad1 = URL_API_HOST + "newContentCms/findAdvertiseContent?channelId=9cdb56d681b611e98465fa163ecdc7ae";
    public static String invest_ad2 = URL_API_HOST + "newContentCms/findAdvertiseContent?channelId=a0ddd81781b611e98465fa163ecdc7ae";
    public static String invest_ad_main = "newContentCms/findAdvertiseContent?channelId=36e51c0881b611e98465fa163ecdc7ae";
    public static String invest_active_main = "activity/findHomeAll";
    /**
     * Starts with a slash and names its own service path, unlike the other home-page entries.
     */
    public static String service_main = "/park-resource/app/serviceManagement/list";
    //活动
    public static String active_sign = "activity/addActivityReg";
    public static String check_scan_value = "login/checkValueByUUId";
    public static String set_value = "login/setValueByUUId"; //扫码
    public static String set_os_type = "park-resource/app/temporaryStopPay/getSpomUrl";
    public static String check_scan_value_activity = "activity/activitySign"; // 活动扫码签到
    public static String get_list_by_uuids = "service/project/getListByUUIDs"; // 临时授权-企业名称
    // 临时授权
    public static String check_by_phone_project_date = "app/electronicsPermit/checkByPhoneProjectDate";
    public static String get_by_phone_number = "electronicCards/getByPhoneNumber";
    public static String get_by_special = "app/electronicsPermit/getBySpecail";
    public static String add_electronics_permit = "app/electronicsPermit/add";
    /**
     * From here on most entries are hash-route fragments beginning with #/, with no host; only the
     * my_ entries further down show one joined to WEB_LOCATION.
     */
    public static String thingInOut = "#/addRelease";

    // 报修
    public static String repair = "#/addRepair";
    // 场地预约
    public static String hire = "#/venueList";
    public static String police_room = "#/projectList?houseType=2";
    public static String general_room = "#/projectList?houseType=1";
    public static String announcement = "#/newsList?channelId=143769ad8c1511e98465fa163ecdc7ae";
    public static String news = "#/newsList?channelId=0931e02f44a311e9893cfa163ecdc7ae";
    public static String policy = "#/newsList?channelId=3d8c5f3b44a311e9893cfa163ecdc7ae";
    public static String complaint = "#/complaintSuggestionAdd";
    public static String life = "#/activityList";
    public static String my_center = "#/userIndex";
    public static String search = "#/search";
    public static String addProblem = "#/addProblem";
    public static String zimaohui = "#/newsList?channelId=40ccb22c44a311e9893cfa163ecdc7ae";
    public static String joint_office = "#/spaceList";
    public static String map_park = "#/parkMap";
    public static String online = "#/questionPaperList";
    public static String talent = "#/serviceDetail?id=1";
    public static String decoration_apply = "#/serviceDetail?id=2";
    public static String renewal_apply = "#/serviceDetail?id=3";
    public static String withdrawal_apply = "#/serviceDetail?id=5";
    public static String drop_out_apply = "#/serviceDetail?id=4";
    public static String visitor_order = "#/addVisitorOrder";
    /**
     * Ends with id= so the caller appends the value, for example active_detail + 42 gives
     * #/nativeActivityDetail?id=42; adDetail below works the same with contentId=.
     */
    public static String active_detail = "#/nativeActivityDetail?id=";
    public static String message = "#/myMessage";
    public static String adDetail = "#/advertiseDetail?contentId=";

    public static String perfect_phone = "#/perfectMobilePhoneNumber";
    public static String service_agreement = "#/serviceAgreement";
    public static String privacy_agreement = "#/privacyAgreement";
    public static String parking_pay = "#/stopPay";
    public static String parking_service = "#/parkingService";
    public static String notice_detail = "#/newsDetail";
    public static String web_register = "#/register";
    public static String web_password = "#/retrievePassword";
    // 我的 服务列表
    public static String service = "#/service";
    // 招租信息查询
    public static String homingListingsList = "#/projectList?houseType=3";
    /**
     * These three are absolute addresses on other hosts, not built from HOST, so changing HOST
     * leaves them as they are.
     */
    public static String testMoney = "http://h5.wallet.example/#/pages/wallet/index";
    public static String moneyCode = "http://h5.wallet.example/#/pages/wallet/qrCode";
    public static String ETC = "https://lnk0.com/lUZhA5";
    // 房源搜索筛选条件
    public static String filterText = URL_API_HOST + "api/dict/getDictListByDictKeys/" + "HOUSING_RESOURCE_TYPE~EXPECT_PRICE~EXPECT_ACREAGE~EXPECT_FLOOR~HOUSING_PURPOSE~PROJECT_ADVANTAGE~MATCHING_SETTINGS~DECORATION_SITUATION";
    // h5
    public static String my_order = WEB_LOCATION + "#/myOrder";
    public static String my_message = WEB_LOCATION + "#/myMessage";
    public static String my_password = WEB_LOCATION + "#/changePassword";
    public static String my_setting = WEB_LOCATION + "#/setting";
    public static String my_company_info = WEB_LOCATION + "#/enterpriseInfo";
    public static String my_company_member = WEB_LOCATION + "#/companyStaff";
    public static String my_joinEnterprise = WEB_LOCATION + "#/joinEnterprise";
    public static String my_openEnterprise = WEB_LOCATION + "#/openEnterprise";
    public static String URL_SPLITTER = "/";
    public static String URL_UNDERLINE = "_";
}
