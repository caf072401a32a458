/*
 * Gathers app-wide constants: the server base URL choice, numeric sizes, user-facing messages,
 * error codes, preference keys, file names, date patterns, order states and message and request
 * codes. getProtalIp builds the base URL from a system property or from testType at every call,
 * with no caching. testType and IS_SECURITY are mutable statics that MyApp.initUrl can overwrite
 * at startup, so URLs built after that follow the other package's setting. Several other fields
 * are also non-final and can be reassigned at runtime.
 */
package com.iflytek.housekeep.base;

public class SysCode {

    public static final int MAXWIDTH = 1024;

    /**
     * Chooses the branch in getProtalIp; 3 is the default when MyApp.initUrl finds no stored
     * value.
     */
    public static int testType = 3;
    public static boolean IS_SECURITY = false;

    public static String getProtalIp() {
        // A non-null system property overrides testType completely, so it also wins over the value
        // loaded in MyApp.initUrl.
        String portal = System.getProperty("housekeep.portal");// 门户替身地址，测试与启动命令设置
        if (portal != null) return portal;
        // Tested in order 2, 4, 1, 3; any other value, such as 0 or 5, falls through to the last
        // URL.
        String str = testType == 2 ? "http://172.31.1.15:18080/mserver/rest/ms/"
                : testType == 4 ? "http://172.31.1.15:28080/mserver/rest/ms/"
                : testType == 1 ? "http://192.168.59.97:28080/mserver/rest/ms/"
                : testType == 3 ? "http://203.0.113.10:8881/mserver/rest/ms/"
                : "http://203.0.113.11:80/mserver/rest/ms/";
        return str;
    }

    public static String getProtalIp2() {
        // Only delegates, so both methods always return the same URL.
        return getProtalIp();
    }

    public interface NUMBER {
        int CENTERTEXTSIZE = 15;
        int ITEMTEXTSIZE = 14;
        int NAGETIVE = -1;
        int ZERO = 0;
        /**
         * MEN and WOMEN have the same values as ONE and TWO, so comparisons cannot tell which
         * constant was used.
         */
        int MEN = 1;        /* 男 */
        int WOMEN = 2;        /* 女 */
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
        int IDCARDLENGTH = 18;/* 身份证长度 */
        /**
         * Same value as the top-level TOAST_TIME, so the two stay interchangeable only while both
         * hold 2000.
         */
        int TOAST = 2000;/* 弹出时间 */
        int LIMITTIME = 40000;/* 超时时间 */
        int MESSAGETIME = 500;
    }

    public interface STRING {
        String EXIT_SUCCESS = "退出成功";
        String APPOINT_SUCCESS = "预约成功";
        String DENGLUZHONG = "登陆中...";
        String ZHUCEZHONG = "注册中...";
        String JIAZAIZHONG = "加载中...";
        String QINGQIUZHONG = "加载中...";
        String CHAXUNZHONG = "查询中...";
        String HOPITAL_FAIL1 = "查询医院信息失败";
        String DOCTOR_FAIL1 = "查询医生信息失败";
        String MEDICAL_HOT_FAIL = "查询热门搜索信息失败";
        String SEARCHXQLIST_FAIL = "查询学区列表失败";
        String CERTIFY_IMG_LOADING = "正在上传认证信息，请稍后...";
        String CERTIFY_IMG_SUCCESS = "提交成功";
        String CERTIFY_IMG_FAIL = "认证失败";
        String CERTIFY_IMG_ILLAGE = "图片不符合规范，请重新拍照";
        String CERTIFY_TIP1 = "图片没有人脸信息";
        String CERTIFY_TIP2 = "图片大小错误";
        String CERTIFY_TIP3 = "图片格式错误";
        String CERTIFY_TIP4 = "用户不在信息中心,不能认证";
        String CERTIFY_TIP5 = "该身份证已被实名认证,不能重复认证";
        String LOADING_ALL = "已全部加载";
        String MEDICAL_EMPTY = "请输入搜索关键字";

        String HOSPITAL_DOCTOR_FAIL = "页面信息不完整，查询失败";
        String PSW_NEW = "请输入新密码";
        String PSW_OLD = "请输入原密码";
        String PSW_SURE = "请确认密码";
        String PSW_LENGTH_ERROR = "密码长度需在6-14位之间";
        String RIGHTPASSWORD = "密码长度需在6-14位之间";
        String PSW_NO_SAME = "两次密码不一致，请重新输入";
        String PSW_ERROR = "原密码错误，请重新输入";
        String PSW_LOADING = "修改密码中，请稍后...";
        String PSW_SUCCESS = "修改密码成功";
        String PSW_FAIL = "修改密码失败";
        String NAME_NO_EMPtY = "昵称不能为空";
        String MAINTYPEEMPTY = "爆料类型为空";
        String NAME_LOADING = "修改昵称中，请稍后...";
        String NAME_SUCCESS = "修改昵称成功";
        String NAME_FAIL = "修改昵称失败";
        String GENDER_LOADING = "修改性别中，请稍后...";
        String GENDER_SUCCESS = "修改性别成功";
        String GENDER_FAIL = "修改性别失败";
        String HOPITAL_FAIL = "查询信息失败";
        String CERTIFY_NO_NAME = "请输入真实姓名";
        String CERTIFY_NO_NO = "请输入证件号码";
        String CERTIFY_NO_IMG = "视频认证，无图片";
        String CERTIFY_NO_CARD = "请上传证件照片";
        String CERTIFY_NO_ERROR = "请输入正确的证件号码";
        String CERTIFY_FAIL = "认证信息获取失败";
        String CERTIFYING = "实名认证正在进行中,请稍后";
        String HEAD_LOADING = "修改头像中，请稍后...";
        String HEAD_IMAGE_FAIL = "头像获取失败";
        String HEAD_CHANGE_SUCCESS = "修改头像成功";
        String HEAD_CHANGE_FAIL = "修改头像失败";

        String EMPTYPHONE = "请输入手机号";
        String RIGHTPHONE = "请输入正确的手机号";
    }

    public interface ERROR_NAME {
        String CONNECT_ERROR = "服务端连接错误！";
        String SOCKET_ERROR = "服务器地址无法访问！";
        String TIMEOUT_ERROR = "服务器连接超时，请检查网络！";
        String UNKNOWEN_ERROR = "未知的错误，请联系管理员！";
        String NET_NOT_CONNECT = "网络未连接，请先连接网络";
    }

    /**
     * Codes are Strings, so leading zeros count: "00008" and "000008" would not match, and codes
     * here have two, five or six digits.
     */
    public interface ERROR_CODE {
        String CONNECT_ERROR = "100001";
        String SOCKET_ERROR = "100002";
        String TIMEOUT_ERROR = "100003";
        String UNKNOWEN_ERROR = "100000";
        String PAMAS_ERROR = "000002";       //参数错误
        String ACTIVATION_ERROR = "00008";       //未激活
        String LOGIN_ERROR = "00006";       //登陆失败
        String ACCOUNT_ERROR = "00009";       //账号错误
        String USER_NOT_FOUND = "00007";       //用户不存在
        String PHONE_EXIST = "00010";       //手机号码已存在
        String SFZH_EXIST = "00014";        //身份证存在
        String PASSWORD_WRROE = "00013";        //密码错误
        String REQUEST_SMS_FREQUENTLY = "39";    //短信频发
        String VALID_SMS_FREQUENTLY = "40";    //验证短信频发
        String GESTUREVERIFY_ERROR = "68";
        String GESTUREVERIFY_CHANCE = "69";
    }

    public static final String USER_NAME = "USER_NAME";
    public static final String USER_SEX = "USER_SEX";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_ID = "USER_ID";
    /**
     * Key passed to DESUtil by MyApp.getString and setString; changing it makes values already
     * stored encrypted unreadable to getString, which would then return the raw stored text.
     */
    public static String DES_KEY = "des_key_placeholder";
    public static String DES = "DES";
    /**
     * These request types are numbered 0 to 3 and are not final, so any code can reassign them.
     */
    public static int REQUEST_GET = 0;
    public static int REQUEST_POST = 1;
    public static int REQUEST_PUT = 2;
    public static int REQUEST_DELETE = 3;
    public static String TRUE = "true";

    public static final String DEFULT_TRUE = "true";
    public static final String DEFULT_FALSE = "false";

    /**
     * 全局常量
     */
    public static final int TOAST_TIME = 2000;
    /**
     * Kept as a String, so it can be sent as a request parameter without conversion.
     */
    public static final String PAGE_SIZE = "10";

    /**
     * 文件常量
     */
    public static final String ROOT_FILE = "iFlytek_SmartXY";
    /**
     * Repeats ROOT_FILE as a literal instead of building on it, so renaming ROOT_FILE does not
     * move this path.
     */
    public static final String DOWN_APK_PATH = "iFlytek_SmartXY/download/";
    public static final String IMAGE_FIlE = "image.jpg";
    public static final String IMAGE_FORMAT = ".jpg";
    public static final String HEAD_DIR = "headImg";
    public static final String HEAD_IMAGE = "userHead.jpg";
    public static final String CUT_HEAD_IMAGE = "cutUserHead.jpg";
    public static final String CERTIFY_DIR = "certifyImg";
    public static final String CERTIFY_IMG = "certify.jpg";

    /**
     * Yields 14 digits (4+2+2+2+2+2), while DEAFULTFORMATDATE yields 8 and EXCEPTSECONDFORMAT
     * yields 12.
     */
    public static final String DEAFULTFORMAT = "yyyyMMddHHmmss";
    public static final String DEAFULTFORMATDATE = "yyyyMMdd";
    public static final String RECORDDETAIL = "yyyy/MM/dd HH:mm";
    public static final String EXCEPTSECONDFORMAT = "yyyyMMddHHmm";
    public static final String TIME_FORMAT = "yyyy-MM-dd";
    public static final String TASK_FORMAT = "yyyy年MM月";               //按照工作的格式
    public static final String TASK_MONTH = "yyyyMM";
    /**
     * Contains only digits and underscores, so its output can be used in a file name, unlike
     * RECORDDETAIL, which has slashes and a colon.
     */
    public static final String DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss";

    /**
     * List and cancel codes start at 100 and states run from 1 to 4, so the two groups do not
     * overlap; all are non-final.
     */
    public static int ORDER_LIST_All = 100;         //订单数据
    public static int ORDER_Cancel = 101;       //取消订单
    public static int ORDER_STATE_All = 1;   //全部
    public static int ORDER_STATE_Donging = 2;   //进行中
    public static int ORDER_STATE_Done = 3;   //完成
    public static int ORDER_STATE_Cancel = 4;   //取消

    public interface HANDLE_MSG {
        int HANDLER_HOSPITAL_DOCTOR = 520;
        int HANDLER_MEDICAL_HOT = 519;
        int HANDLER_DOCTOR = 518;
        int HANDLER_HOSPITAL = 516;
        int HANDLER_DIRECTION = 515;
        int HANDLER_COUNTY = 514;
        int HANDLER_DEPARTMENT = 513;
        int HANDLER_GET_DATA = 257;
        int HANDLER_GET_MORE_DATA = 258;
        int HANDLER_NOTICE = 260;
        int HANDLER_ACTIVE = 261;
        int HANDLER_NEWS = 262;
        int HANDLER_AD = 259;
        int HANDLER_NEAR = 263;
        int HANDLER_PHONECODE = 34;
        /**
         * Every value in this interface is distinct; FINISHACTIVITY, 0x205, is 517 and sits
         * between HANDLER_HOSPITAL (516) and HANDLER_DOCTOR (518).
         */
        int HANDLER_FIRST = 0x00000001;
        int HANDLER_REGISTER = 21;
        int HANDLER_LOGIN = 20;
        int HANDLER_FORGETPASS = 22;
        int HANDLER_REPORT = 23;
        int HANDLER_REPORTLIST = 24;
        int HANDLER_ZD = 25;

        int HANDLER_SECOND = 0x00000002;
        int HANDLER_THIRD = 0x00000003;
        int HANDLER_FOUR = 0x00000004;
        int FINISHACTIVITY = 0x00000205;
        int HANDLER_FIVE = 0x00000005;
        int HANDLER_SIX = 0x00000006;
        int HANDLER_SEVEN = 0x00000007;
        int HANDLER_SEARCH_XQ_LIST = 33;
        int HANDLER_INTRESTLIST = 32;
        int HANDLER_EIGHT = 0x00000008;
    }

    public interface INTENT_CODE {
        /**
         * These request codes 1 to 8 reuse the values of HANDLER_FIRST through HANDLER_EIGHT, so
         * they must not share one dispatch switch.
         */
        int CERTIFY_BEGIN = 0x00000008;
        int CERTIFY = 0x00000007;
        int ADDRESS = 0x00000006;
        int GENDER = 0x00000005;
        int NICKNAME = 0x00000004;
        int PICTURE_PICK = 0x00000003;
        int CAMERA_CROP = 0x00000002;
        int CAMERA = 0x00000001;
    }

    public interface DICTIONARY{
        /** 数据字典-医院等级 */
        String ZD_HOSPITAL_LEVEL = "HOSPITAL_LEVEL";
        /** 数据字典-医院是否医保*/
        String ZD_HOSPITAL_INSURANCE = "YES_NO";
        /** 数据字典-医生职称 */
        String ZD_DOCTOR_TITLE = "DOCTOR_TITLE";
        /** 数据字典-新闻类型 */
        String ZD_REPROTTYPE = "BROKENEWS_TYPE";
    }

    public interface TITLE{
        String HOSPITAL = "医院信息";
        String DOCTOR = "医生信息";
    }

    public interface INTENT_PARAM{
        /** intent参数标题 */
        String TITLE = "title";
        /** intent参数网页路径 */
        String URL = "url";
    }
}
