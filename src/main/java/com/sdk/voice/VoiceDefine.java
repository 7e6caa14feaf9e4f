/*
 * Defines integer codes for Voice events and operations as public static final constants, numbered
 * one after another from 29 to 75 with no value used twice.
 */
package com.sdk.voice;

/**
 * 主要定义了Voice的回调通知接口
 */

public class VoiceDefine {

	
    /**
     * These are compile-time constants, so their values are copied into every class that uses
     * them; a changed number only takes effect once those classes are recompiled.
     */
    public static final int VOICE_INIT_CALLBACK = 29; //初始化回调

    public static final int VOICE_LOGIN_CALLBACK = 30; //登录回调
    public static final int VOICE_LOGOUT_CALLBACK = 31; //登出回调

    public static final int VOICE_GET_LOGIN_USER_CALLBACK = 32; //获取当前登录用户信息回调
    public static final int VOICE_SHUT_CALLBACK = 33; //关闭Voice的回调
    public static final int VOICE_DEFAULT_SETTINGS_CALLBACK = 34; //默认配置回调
    public static final int VOICE_ADD_FRIENDS_CALLBACK = 35; //好友添加回调
    public static final int VOICE_ADD_SINGLE_FRIENDS_CALLBACK = 36; //单个好友添加回调
    public static final int VOICE_PLAY_MESSAGE_CALLBACK = 37; //播放语音回调
    public static final int VOICE_EXIT_CALLBACK = 38; //退出Voice回调
    public static final int VOICE_DEL_FRIEND_CALLBACK = 39; //删除好友回调


    /**
     * The numbering carries on from 39 with no gap, even though the trailing comments from here on
     * name operations (接口) rather than callbacks.
     */
    public static final int VOICE_SEARCH_FRIENDS = 40; //搜索好友回调
    public static final int VOICE_STOP_PLAY_MESSAGE = 41; //停止播放语音接口
    public static final int VOICE_DOWNLOAD_MESSAGE = 42; //下载语音接口
    public static final int VOICE_GET_OFFLINE_MESSAGE = 43; //获取离线语音消息接口
    public static final int VOICE_RECORD_MESSAGE = 44; //录制语音接口
    public static final int VOICE_STOP_RECORD_MESSAGE = 45; //停止录制语音接口
    public static final int VOICE_CREATE_GROUP = 46; //创建群组接口
    public static final int VOICE_SEARCH_GROUP = 47; //搜索群组接口
    public static final int VOICE_DISMISS_GROUP = 48; //解散群组接口
    public static final int VOICE_JOIN_GROUP = 49; //加入群组接口
    public static final int VOICE_LEAVE_GROUP = 50; //离开群组接口
    public static final int VOICE_KICKOUT_GROUP_MEMBER = 51; //踢群组成员接口
    public static final int VOICE_INVITE_USER_TO_GROUP = 52; //邀请用户加入群组接口
    public static final int VOICE_REPLY_JOIN_GROUP = 53; //回复加入群组的邀请接口
    public static final int VOICE_CHANGE_GROUP_OWNER = 54; //转让群组接口
    public static final int VOICE_JOIN_CHANNEL = 55; //加入频道接口
    public static final int VOICE_EXIT_CHANNEL = 56; //离开频道接口
    public static final int VOICE_START_TALKING = 57; //发言接口
    public static final int VOICE_SILENCE = 58; //禁言接口
    public static final int VOICE_FINISH_SILENCE = 59; //去除禁言接口
    public static final int VOICE_SET_TALKMODE = 60; //设置发言模式接口
    public static final int VOICE_ADD_MEMBER = 61; //添加临时成员接口
    public static final int VOICE_KICKOUT_MEMBER = 62; //踢成员接口
    public static final int VOICE_TOBE_ADMIN = 63; //设为群管理员接口
    public static final int VOICE_CANCEL_ADMIN = 64; //撤消群管理员接口
    /**
     * This code differs from VOICE_SILENCE (58) even though both have the same description, so a
     * check for one of them does not match the other.
     */
    public static final int VOICE_SPEAK_NOT_ALLOWED = 65; //禁言接口
    public static final int VOICE_SPEAK_ALLOWED = 66; //取消禁言接口
    public static final int VOICE_GET_LOCAL_GROUPLIST = 67; //获取本地群组接口
    public static final int VOICE_REQUEST_GROUPLIST = 68; //请求群组列表接口
    public static final int VOICE_REQUEST_GROUP_MEMLIST = 69; //请求群成员列表接口

    public static final int VOICE_ENTER_ROOM = 70; //进入聊天室接口
    public static final int VOICE_LEAVE_ROOM = 71; //离开聊天室接口
    public static final int VOICE_GET_ROOM_LIST = 72; //获取本地聊天室列表接口
    public static final int VOICE_GET_CHAT_ROOM_LIST = 73; //请求服务器的聊天室列表接口
    public static final int VOICE_IS_IN_ROOM = 74; //用户是否在聊天室里
    /**
     * This is the highest code. Every value in the class is unique, so a new code needs an unused
     * number, such as 76, to stay distinguishable.
     */
    public static final int VOICE_DID_DOWNLOAD = 75; //语音下载回调

}
