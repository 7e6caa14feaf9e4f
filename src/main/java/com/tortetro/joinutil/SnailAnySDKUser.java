/*
 * Gives the game one entry point that reaches SnailAnySDKMain by class and method name instead of
 * a direct reference. Each method builds a Class<?> array describing the target's declared
 * parameters and a matching Object[] of values. It then passes the class name, method name and
 * both arrays to Util.callAnyMethod. Some methods first replace null strings with empty ones, and
 * the switch-account query turns the returned object back into a boolean. Positions in both arrays
 * must agree with each other and with the target's parameter list.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SnailAnySDKUser {

    /**
     * Shared instance, set on the first getInstance call and never reset afterwards.
     */
    private static SnailAnySDKUser staInst = null;

    /**
     * Builds the instance only when none exists yet; every later call returns that same object.
     */
    public static SnailAnySDKUser getInstance() {
        if (staInst == null) {
            staInst = new SnailAnySDKUser();
        }
        return staInst;
    }

    public void callInitFunction(final Activity activity, int deviceOri,
                                 boolean isDebug, SnailAnySDKListener listener) {

        // The type array mirrors SnailAnySDKMain.callInit exactly, using int.class and
        // boolean.class because those parameters are declared as primitives; the values in args
        // are autoboxed.
        Class<?>[] partypes = new Class<?>[4];
        partypes[0] = Activity.class;
        partypes[1] = int.class;
        partypes[2] = boolean.class;
        partypes[3] = SnailAnySDKListener.class;

        Object[] args = new Object[4];
        args[0] = activity;
        args[1] = deviceOri;
        args[2] = isDebug;
        args[3] = listener;
        // SnailAnySDKMain.callInit catches its own exceptions, so a failure there prints a stack
        // trace rather than reaching this caller.
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callInit", partypes, args);
    }

    public void callLoginFunction(final Activity activity) {

        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Activity.class;

        Object[] args = new Object[1];
        args[0] = activity;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLogin", partypes, args);
    }

    public void callCreateOrderNoFunction(Activity activity,String strGameID,String strServrID,String strAccountID,String extra){
        // Only extra is defaulted: a null extra is sent as the empty string, while null IDs are
        // forwarded as null.
        if (extra == null)
        {
            extra = "";
        }
        Class<?>[] partypes = new Class<?>[5];
        partypes[0] = Activity.class;
        partypes[1] = String.class;
        partypes[2] = String.class;
        partypes[3] = String.class;
        partypes[4] = String.class;

        Object[] args = new Object[5];
        args[0] = activity;
        args[1] = strGameID;
        args[2] = strServrID;
        args[3] = strAccountID;
        args[4] = extra;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callCreateOrderNo", partypes, args);
    }

    public void callPayFunction(final Activity activity, String serial,
                                String productId, int amount, int price,
                                String productName, String desc, String userId,
                                String fontURL, String backURL, String token,
                                String channelOrder, String signature) {

        // Eight optional strings, productName through signature, are turned from null into ""
        // before forwarding. For example, a null productName with desc "gem" goes out as "" and
        // "gem". Serial and productId are not checked and pass through as given.
        if (productName == null)
            productName = "";

        if (desc == null)
            desc = "";

        if (userId == null)
            userId = "";

        if (fontURL == null)
            fontURL = "";

        if (backURL == null)
            backURL = "";

        if (token == null)
            token = "";

        if (channelOrder == null)
            channelOrder = "";

        if (signature == null)
            signature = "";

        // These thirteen entries follow the thirteen declared parameters of
        // SnailAnySDKMain.callPay in the same order; the field reordering happens only inside
        // callPay, when it builds the platform array.
        Class<?>[] partypes = new Class<?>[13];
        partypes[0] = Activity.class;
        partypes[1] = String.class;
        partypes[2] = String.class;
        partypes[3] = int.class;
        partypes[4] = int.class;
        partypes[5] = String.class;
        partypes[6] = String.class;
        partypes[7] = String.class;
        partypes[8] = String.class;
        partypes[9] = String.class;
        partypes[10] = String.class;
        partypes[11] = String.class;
        partypes[12] = String.class;

        Object[] args = new Object[13];
        args[0] = activity;
        args[1] = serial;
        args[2] = productId;
        args[3] = amount;
        args[4] = price;
        args[5] = productName;
        args[6] = desc;
        args[7] = userId;
        args[8] = fontURL;
        args[9] = backURL;
        args[10] = token;
        args[11] = channelOrder;
        args[12] = signature;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callPay", partypes, args);
    }

    /**
     * 账户管理
     */
    public void callSwitchAccountFunction() {

        // An empty type array and an empty argument array describe a no-argument target, a pattern
        // reused by the lifecycle forwards below.
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callSwitchAccount", partypes, args);

    }

    /*
     * 渠道是否有账户管理界面
     */
    public boolean callChannelhasSwitchAccountFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];


        Object result = null;
        result = Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callChannelhasSwitchAccount", partypes, args);
        // Boolean.valueOf(String) gives true only for the text "true" in any letter case. A
        // Boolean true prints as "true" and becomes true, while false or any other text yields
        // false.
        return Boolean.valueOf(result.toString());

    }

    /*
     * 退出登陆
     */
    public void callLogoutFunction(final Activity activity) {

        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Activity.class;

        Object[] args = new Object[1];
        args[0] = activity;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLogout", partypes, args);
    }

    /*
     * 进入个人中心
     */
    public void callEnterUserCenterFunction(final Activity activity) {

        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Activity.class;

        Object[] args = new Object[1];
        args[0] = activity;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callEnterUserCenter", partypes, args);
    }

    /*
     * 退出游戏
     */
    public void callExitGameFunction(final Activity activity) {
        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Activity.class;

        Object[] args = new Object[1];
        args[0] = activity;

        // The target name is callExitGameSDK, matching the method declared in SnailAnySDKMain
        // rather than this wrapper's naming pattern.
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callExitGameSDK", partypes, args);
    }

    //角色登陆
    public void callSubmitLoginFunction(int nRoleLevel, String strRoleName,
                                        String strRoleId, String strServrID, String strServrName) {
        // No Activity is passed, matching callSubmitLogin's parameter list; strRoleId fills the
        // third slot, which SnailAnySDKMain receives as strAccount.
        Class<?>[] partypes = new Class<?>[5];
        partypes[0] = int.class;
        partypes[1] = String.class;
        partypes[2] = String.class;
        partypes[3] = String.class;
        partypes[4] = String.class;
        Object[] args = new Object[5];
        args[0] = nRoleLevel;
        args[1] = strRoleName;
        args[2] = strRoleId;
        args[3] = strServrID;
        args[4] = strServrName;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callSubmitLogin", partypes, args);
    }

    /*
     * 角色创建
     */
    public void callCreateRoleFunction(final Activity activity,
                                       final String strRoleName, final String strRoleId, String strServrName, String strServrID) {


        // strRoleId fills the slot that SnailAnySDKMain.callCreateRole calls strAccount, and
        // server name precedes server ID, in the same order as the target's parameters.
        Class<?>[] partypes = new Class<?>[5];
        partypes[0] = Activity.class;
        partypes[1] = String.class;
        partypes[2] = String.class;
        partypes[3] = String.class;
        partypes[4] = String.class;

        Object[] args = new Object[5];
        args[0] = activity;
        args[1] = strRoleName;
        args[2] = strRoleId;
        args[3] = strServrName;
        args[4] = strServrID;


        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callCreateRole", partypes, args);
    }

    /*
     * callOnStart 回调
     */
    public void callOnStartFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnStart", partypes, args);
    }

    /*
     * callOnRestart 回调
     */
    public void callOnRestartFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnRestart", partypes, args);
    }

    /*
     * callOnPause 回调
     */
    public void callOnPauseFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnPause", partypes, args);
    }

    /*
     * callOnResume 回调
     */
    public void callOnResumeFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnResume", partypes, args);
    }

    /*
     * callOnStop 回调
     */
    public void callOnStopFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnStop", partypes, args);
    }

    /*
     * callOnDestory 回调
     */
    public void callOnDestoryFunction() {
        Class<?>[] partypes = new Class<?>[0];
        Object[] args = new Object[0];
        // The target name is spelled callOnDestory, as declared in SnailAnySDKMain, and that
        // method forwards to the platform's onDestroy.
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnDestory", partypes, args);
    }

    /*
     * callOnActivityResult 回调
     */
    public void callOnActivityResultFunction(int requestCode, int resultCode,
                                             Intent data) {
        Class<?>[] partypes = new Class<?>[3];
        // int.class for both codes matches the primitive parameters of callOnActivityResult, and a
        // null data Intent is stored in args unchanged.
        partypes[0] = int.class;
        partypes[1] = int.class;
        partypes[2] = Intent.class;
        Object[] args = new Object[3];
        args[0] = requestCode;
        args[1] = resultCode;
        args[2] = data;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callOnActivityResult", partypes, args);
    }

    /**
     * 渠道是有执行Application  onCreate 方法，如果有在相应的方法调用以下:(AppOnCreate,AppOnTerminate,AppAttachBaseContext
     */
    public void callAppOnCreateFunction(Context act) {
        Class<?>[] partypes = new Class<?>[1];
        // Context.class matches the Context parameter of AppOnCreate; the three Application-hook
        // targets are named without the call prefix.
        partypes[0] = Context.class;
        Object[] args = new Object[1];
        args[0] = act;
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppOnCreate", partypes, args);
    }

    /**
     * 渠道是有执行Application  onCreate 方法，如果有在相应的方法调用以下:(AppOnCreate,AppOnTerminate,AppAttachBaseContext
     */
    public void callAppOnTerminateFunction(Context act) {
        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Context.class;
        Object[] args = new Object[1];
        args[0] = act;
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppOnTerminate", partypes, args);
    }

    /**
     * 渠道是有执行Application  onCreate 方法，如果有在相应的方法调用以下:(AppOnCreate,AppOnTerminate,AppAttachBaseContext
     */
    public void callAppAttachBaseContextFunction(Context act) {
        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Context.class;
        Object[] args = new Object[1];
        args[0] = act;
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "AppAttachBaseContext", partypes, args);
    }

    /**
     * 注意！！！
     * 如果游戏模式是：standard 启动模式 忽略
     * 如果游戏模式是：singleTop  或 singleTask 模式下
     * 那么请将游戏中的 onNewIntent 方法回调到此：
     */
    public void callonNewIntentFunction(Intent intent) {
        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Intent.class;

        Object[] args = new Object[1];
        args[0] = intent;

        // The target is callonNewIntent with a lowercase o, exactly as declared in
        // SnailAnySDKMain.
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callonNewIntent", partypes, args);
    }

    /**
    * 调用角色升级函数
    *
    * @param nRoleLevel  角色等级
    * @param strServrID  服务器ID
    * @param strServrName  服务器名称
    */
    public void callRoleLevelUpFunction(Activity activity,int nRoleLevel,  String strServrName, String strServrID) {
        // Server name precedes server ID in both arrays; keep this in step with callRoleLevelUp,
        // which copies them into the platform array in the same positions.
        Class<?>[] partypes = new Class<?>[4];
        partypes[0] = Activity.class;
        partypes[1] = int.class;
        partypes[2] = String.class;
        partypes[3] = String.class;

        Object[] args = new Object[4];
        args[0] = activity;
        args[1] = nRoleLevel;
        args[2] = strServrName;
        args[3] = strServrID;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRoleLevelUp", partypes, args);
    }

    /**
     * 调用任务上报函数
     * @param iTaskID 任务id
     * @param strTaskName 任务名称
     * @param strServrID 服务器ID
     * @param strServrName 服务器名称
     */
    public void callRoleSubmitTaskFunction(Activity activity,int iTaskID, String strTaskName, String strServrID, String strServrName) {
        // Server ID comes before server name here, the reverse of the level-up report, and the
        // task ID is boxed to Integer.
        Class<?>[] partypes = new Class<?>[5];
        partypes[0] = Activity.class;
        partypes[1] = int.class;
        partypes[2] = String.class;
        partypes[3] = String.class;
        partypes[4] = String.class;

        Object[] args = new Object[5];
        args[0] = activity;
        args[1] = iTaskID;
        args[2] = strTaskName;
        args[3] = strServrID;
        args[4] = strServrName;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRoleSubmitTask", partypes, args);
    }

    /**
     * 调用消费上报函数
     * @param iCost	消费金额
     * @param strServrID 服务器ID
     * @param strServrName 服务器名称
     */
    public void callCostSubmitFunction(Activity activity,int iCost, String strServrID, String strServrName) {
        Class<?>[] partypes = new Class<?>[4];
        partypes[0] = Activity.class;
        partypes[1] = int.class;
        partypes[2] = String.class;
        partypes[3] = String.class;

        Object[] args = new Object[4];
        args[0] = activity;
        args[1] = iCost;
        args[2] = strServrID;
        args[3] = strServrName;

        // iCost is forwarded with no range check and reaches the platform boxed at index 1, right
        // after the activity.
        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callCostSubmit", partypes, args);
    }

    /**
     * 调用排行榜上报函数
     * @param iRank 排名
     * @param strServrID 服务器ID
     * @param strServrName 服务器名称
     */
    public void callRefreshRankFunction(Activity activity,int iRank,String strServrID, String strServrName){
        Class<?>[] partypes = new Class<?>[4];
        partypes[0] = Activity.class;
        partypes[1] = int.class;
        partypes[2] = String.class;
        partypes[3] = String.class;

        Object[] args = new Object[4];
        args[0] = activity;
        args[1] = iRank;
        args[2] = strServrID;
        args[3] = strServrName;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callRefreshRank", partypes, args);
    }

    /**
     * 调用好友人数上报函数
     * @param iFriends 好友数量
     * @param strServrID 服务器ID
     * @param strServrName 服务器名称
     */
    public void callFriendNumFunction(Activity activity,int iFriends,String strServrID, String strServrName){
        // Same four-slot layout as the cost and rank reports: activity, an int count, server ID
        // and server name.
        Class<?>[] partypes = new Class<?>[4];
        partypes[0] = Activity.class;
        partypes[1] = int.class;
        partypes[2] = String.class;
        partypes[3] = String.class;

        Object[] args = new Object[4];
        args[0] = activity;
        args[1] = iFriends;
        args[2] = strServrID;
        args[3] = strServrName;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callFriendNum", partypes, args);
    }
    /**
     * 启动成功
     */
    public void callLaunchSuccessFunction(Activity activity) {
        Class<?>[] partypes = new Class<?>[1];
        partypes[0] = Activity.class;

        Object[] args = new Object[1];
        args[0] = activity;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLaunchSuccess", partypes, args);
    }

    /**
     * 启动失败
     */
    public void callLaunchFailFunction(Activity activity, String extra) {
        // extra becomes the msg parameter of callLaunchFail and is not defaulted, so a null
        // message is forwarded as null.
        Class<?>[] partypes = new Class<?>[2];
        partypes[0] = Activity.class;
        partypes[1] = String.class;

        Object[] args = new Object[2];
        args[0] = activity;
        args[1] = extra;

        Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain", "callLaunchFail", partypes, args);
    }
}
