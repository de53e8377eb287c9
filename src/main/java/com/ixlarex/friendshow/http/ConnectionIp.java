/*
 * Holds the server base address and the relative PHP endpoint paths that this package's Retrofit
 * interfaces use in their GET and POST annotations.
 */
package com.ixlarex.friendshow.http;

/**
 * The endpoint strings are literal constants, which is what lets them appear as annotation values.
 * CONNECT_API is read from a system property when the class loads, so it cannot be used in an
 * annotation. The paths have no leading slash, so Retrofit resolves them under the base path; the
 * default base ends in a slash for this reason.
 */
public class ConnectionIp {
    //未定义域名,使用ip地址,可由系统属性 friendshow.api 指定:
    public static final String CONNECT_API = System.getProperty("friendshow.api", "https://203.0.113.10/friendshow/");

    //获取视频列表
    public static final String GET_VIDEOLIST = "v1/getVideoList.php";
    //加载在线用户列表
    public static final String GET_ONLINE_USER = "v1/getOnlineUsers.php";
    //判断注册信息是否填写
    public static final String GET_ISREG = "v1/PostIsReg.php";
    //注册用户信息
    public static final String POST_REGINFO = "v1/PostRegInfo.php";
    //判断Xmpp是否注册,注册并更新userid
    public static final String GET_ISXMPPREG = "v1/postJustifyXmppReg.php";
    //加载最近的弹幕
    public static final String GET_RENCENT_DANMU = "v1/getRecentDanmu.php";
    //获取消息未读数量
    public static final String GET_MYMSG_UNREADNUM = "v1/getMyMsgUnreadNum.php";
    //获取消息记录
    public static final String GET_MYMSG = "v1/getMyMsg.php";
    //发送评论
    public static final String POST_SENDCOMMENT = "v1/postSendComment.php";
    //读取关联到我的影子广场
    public static final String GET_WATCHSQUARE = "v1/getWatchSquare.php";
    //发送关联到我的影子广场
    public static final String POST_WATCHSQUARE = "v1/postWatchSquare.php";
    //发送更新个人信息
    public static final String UPDATE_MYINFO = "v1/updateMyInfo.php";
    //获取个人信息
    public static final String GET_MYINFO = "v1/getMyInfo.php";
    //布置私密悄悄话
    public static final String POST_PWDROOM = "v1/postPwdRoom.php";
    //删除我的房间
    public static final String POST_DELMINEROOM = "v1/postDelMineRoom.php";
    //获取我的房间
    public static final String GET_MINEROOM = "v1/getMineRoom.php";
    //检查更新
    public static final String GET_UPDATEVERSION = "v1/getUpdateVersion.php";
    //查询私密房间
    public static final String POST_SEARCH_ROOM = "v1/getSearchRoom.php";
    //添加打赏网址链接
    public static final String POST_DONATEURL = "v1/postDonateUrl.php";
    //搜索
    public static final String POST_SEARCH = "v1/postSearch.php";
}
