/*
 * Forwards SDK calls from the game to a core proxy object found by reflection when the single
 * instance is built. The constructor loads the proxy class by name and keeps the result of its
 * static getInstance. Each public method then looks up the proxy method by name and parameter
 * types and invokes it. If the class or its instance could not be obtained, the forwarding methods
 * only log and return. A static context, set by the first getInstance(Context), init, exitGame or
 * setContext, is read by getCurrentCp. The report methods append getCurrentCp's channel value to
 * the usermark entry before forwarding. Reflection errors are printed and swallowed, so callers
 * never see a failure.
 */
package com.solvimex.sdkkit.framework.mw.distributer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.util.HLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 主控分发器
 *
 */
public final class KFMasterDistributer {
    /** 分发器单例对象 */
    private static KFMasterDistributer instance;
    
    /**
     * Shared context that getCurrentCp reads preferences from; it stays null until one of the
     * methods that assign it runs, and until then the channel falls back to its default.
     */
    private static Context context;
    
    /**
     * Proxy class loaded in the constructor; it stays null if the class cannot be found, and every
     * forwarding method checks it first.
     */
    private static Class<?> proxyClass = null;
    /** 分发器的代理对象 */
    private Object proxyObj;

    private KFMasterDistributer() {
        // The class lookup and the instance lookup are caught separately, so a missing class logs
        // its own message while a failing getInstance leaves only proxyObj null.
        try {
            proxyClass = Class.forName("com.velvevo.sdk.standard.core.SDKKitCoreProxy");
            try {
                Method getInstance = proxyClass.getDeclaredMethod("getInstance");
                // The receiver is null because getInstance is invoked as a static method; the
                // object it returns is the receiver for all later forwarded calls.
                proxyObj=getInstance.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            HLog.i("KFMasterDistributer", "[JAVA_ROUTER_MASTER_CLASS] not found Exception");
            e.printStackTrace();
        }
    }

    /**
     * 获取分发器实例
     *
     * @return 分发器实例
     */
    public static synchronized KFMasterDistributer getInstance() {
        // Synchronized on the class, so concurrent first calls build only one distributor and the
        // proxy lookup runs once.
        if (instance == null) {
            HLog.i("KFMasterDistributer", "getDistributerInstance()");
            instance = new KFMasterDistributer();
        }
        return instance;
    }

    /**
     * Unlike the no-argument form, this stores the given context, but only when it creates the
     * instance; a context passed to any later call is ignored.
     */
    public static synchronized KFMasterDistributer getInstance(Context c) {
        if (instance == null) {
            HLog.i("KFMasterDistributer", "getDistributerInstance(Context)");
            context = c;
            instance = new KFMasterDistributer();
        }
        return instance;
    }

    /**
     * 初始化流程
     *
     * @param activity  activity
     * @param data      Bundle
     * @param callbackClass 游戏回调的类
     */
    public final void init(Activity activity, Bundle data,Class <?> callbackClass) {
        try {
            HLog.i("KFMasterDistributer", "init#" + activity + ",bundle#" + data);
            if (null == proxyClass) {
                HLog.i("KFMasterDistributer","refDistributerMethod#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "init#proxyObj==null");
            } else {
                // The application context is stored before the proxy call, so getCurrentCp can
                // read preferences from a context that outlives this activity.
                context = activity.getApplicationContext();
                // getMethod finds only public methods, including inherited ones, with exactly
                // these three parameter types; a missing match throws into the outer catch.
                Method init = proxyClass.getMethod("init", Activity.class, Bundle.class,Class.class);
                init.invoke(proxyObj, activity,data,callbackClass);
                //load components
                try {
                    // Calls the version checker's static getInstance(Activity) after the proxy
                    // init has run; its own catch keeps a missing checker from being reported as
                    // an init failure.
                    invokeActivityMethod(Class.forName("com.solvimex.sdkkit.framework.channel.plugins.GameVersionChecker"),"getInstance", activity);
                } catch (Exception error) {
                    HLog.i("KFMasterDistributer", "GameVersionChecker#beginCheck==" + error.getMessage());
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * 调用活动方法
     *
     * @param clazz   class
     * @param method  method
     * @param activity 活动
     *
     * @return 对象
     */
    private static Object invokeActivityMethod(Class<?> clazz, String method,
                                               Activity activity) {
        Object result = null;
        if (clazz != null) {
            try {
                // getDeclaredMethod searches only the given class, not its superclasses, and the
                // null receiver requires a static method; any failure is printed and null is
                // returned, as it is for a null class.
                Method getInstance = clazz.getDeclaredMethod(method, Activity.class);
                result = getInstance.invoke(null, activity);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 调用代理对象的方法
     *
     * @param methodName 方法名称
     */
    private void callProxy(String methodName) {
        try {
            HLog.i("KFMasterDistributer", "refDistributerMethod#" + methodName);

            if (null == proxyClass) {
                HLog.i("KFMasterDistributer", "refDistributerMethod#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "refDistributerMethod#proxyObj==null");
            } else {
                // Looked up by name with no parameters on every call; a proxy lacking the method
                // throws NoSuchMethodException, which is printed and swallowed, so the caller gets
                // no signal.
                Method method = proxyClass.getMethod(methodName);
                method.invoke(proxyObj);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
    /**
     * 调用代理对象的方法，带Bundle
     *
     * @param methodName 方法名称
     * @param bundle 参数
     */
    private void callProxy(String methodName, Bundle bundle) {
        try {
            // A null bundle makes this log line throw; the catch below absorbs it, so the proxy is
            // never reached.
            HLog.i("KFMasterDistributer", "refDistributerMethod#" + methodName + ",bundle#" + bundle.toString());

            if (null == proxyClass) {
                HLog.i("KFMasterDistributer", "refDistributerMethod#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "refDistributerMethod#proxyObj==null");
            } else {
                // Matches only a public proxy method that takes exactly one Bundle.
                Method method = proxyClass.getMethod(methodName, Bundle.class);
                method.invoke(proxyObj, bundle);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    /**
     * 登录
     *
     * @param data 参数
     */
    public final void login(Bundle data) {
        // The proxy method name equals this method's name; login, pay, getOrderInfo, userCenter
        // and logout all forward the same way through the Bundle overload.
        callProxy("login", data);
    }
    
    /**
     * 支付
     *
     * @param data 参数
     */
    public final void pay(Bundle data) {
        callProxy("pay", data);
    }
    
    /**
     * 获取订单信息
     *
     * @param data 参数
     */
    public final void getOrderInfo(Bundle data) {
        callProxy("getOrderInfo", data);
    }
    
    /**
     * 用户中心
     *
     * @param data
     */
    public final void userCenter(Bundle data) {
        callProxy("userCenter", data);
    }
    
    public final void logout(Bundle data) {
        callProxy("logout", data);
    }
    
    /**
     * 退出游戏的方法
     *
     * @param activity activity
     */
    public final void exitGame(Activity activity) {
        try {
            HLog.i("KFMasterDistributer", "exitGame#exitGame,Activity#" + activity);
            if (null == proxyClass) {
                HLog.i("KFMasterDistributer", "exitGame#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "exitGame#proxyObj==null");
            } else {
                // Refreshes the shared context from the exiting activity before forwarding, so
                // getCurrentCp has a context even if none was set earlier.
                context = activity.getApplicationContext();
                Method method = proxyClass.getMethod("exitGame", Activity.class);
                Object[] args = new Object[] { activity };
                // Passing the array straight to the varargs invoke spreads it into the single
                // Activity argument.
                method.invoke(proxyObj, args);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    /**
     * 设置上下文
     *
     * @param context
     */
    public final void setContext(Context context) {
        try {
            HLog.i("KFMasterDistributer", "setContext#" + context);
            if (null == proxyClass) {
                HLog.i("KFMasterDistributer", "refDistributerMethod#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "setContext#proxyObj==null");
            } else {
                // Assigns the static field, and only when the proxy is available; with no proxy
                // any earlier context remains.
                this.context = context;
                Method method = proxyClass.getMethod("setContext", Context.class);
                Object[] args = new Object[] { context };
                method.invoke(proxyObj, args);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    public final void onResume() {
        callProxy("onResume");
    }
    
    public final void onPause() {
        callProxy("onPause");
    }
    
    public final void onDestroy() {
        callProxy("onDestroy");
    }
    
    public final void onStop() {
        callProxy("onStop");
    }
    
    public final void onConfigChange(Configuration config) {
        try {
            HLog.i("KFMasterDistributer", "onConfigChange#" + config);
            
            if (null == proxyClass) {
                HLog.i("KFMasterDistributer", "refDistributerMethod#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "onConfigChange#proxyObj==null");
            } else {
                // The proxy side uses the name onConfigurationChanged, not onConfigChange.
                Method method = proxyClass.getMethod("onConfigurationChanged", Configuration.class);
                method.invoke(proxyObj, config);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    public final void onNewIntent(Intent intent) {
        try {
            HLog.i("KFMasterDistributer", "onNewIntent#" + intent);
            if (null == proxyClass) {
                HLog.i("KFMasterDistributer", "onNewIntent#sMasterClzz==null");
            } else if (null == proxyObj) {
                HLog.i("KFMasterDistributer", "onNewIntent#proxyObj==null");
            } else {
                Method method = proxyClass.getMethod("onNewIntent", Intent.class);
                Object[] args = new Object[] { intent };
                method.invoke(proxyObj, args);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
    
    public final void onSaveInstanceState(Bundle bundle) {
        callProxy("onSaveInstanceState", bundle);
    }

    public final void onLogin(Bundle data) {
        // Appends @ and the channel value to usermark and writes it back into the caller's bundle.
        // For example, usermark u123 with stored channel abc becomes u123@abc. A missing usermark
        // becomes null@ plus the channel, because String.valueOf renders null as null. Calling
        // twice with the same bundle appends twice.
        StringBuilder usermark = new StringBuilder(String.valueOf(data.getString("usermark"))).append("@").append(getCurrentCp());
        data.putString("usermark", usermark.toString());
        callProxy("onLogin", data);
    }
    
    public final void onPay(Bundle data) {
        // Same usermark rewrite as onLogin, applied before the pay report is forwarded.
        StringBuilder usermark = new StringBuilder(String.valueOf(data.getString("usermark"))).append("@").append(getCurrentCp());
        data.putString("usermark", usermark.toString());
        callProxy("onPay", data);
    }
    
    public final void onUpgrade(Bundle data) {
        // Same usermark rewrite, applied before the upgrade report.
        StringBuilder usermark = new StringBuilder(String.valueOf(data.getString("usermark"))).append("@").append(getCurrentCp());
        data.putString("usermark", usermark.toString());
        callProxy("onUpgrade", data);
    }
    
    public final void onCreateRole(Bundle data) {
        // Same usermark rewrite, applied before the role creation report.
        StringBuilder usermark = new StringBuilder(String.valueOf(data.getString("usermark"))).append("@").append(getCurrentCp());
        data.putString("usermark", usermark.toString());

        callProxy("onCreateRole", data);
    }
    
    public final void onButtonClick(Bundle data) {
        // Same usermark rewrite, applied before the button click report.
        StringBuilder usermark = new StringBuilder(String.valueOf(data.getString("usermark"))).append("@").append(getCurrentCp());
        data.putString("usermark", usermark.toString());

        callProxy("onButtonClick", data);
    }
    
    public final void onServerRoleInfo(Bundle data){
        // Forwarded as given, without the usermark rewrite that the other report methods apply.
        callProxy("onServerRoleInfo",data);
    }

    public final String getCurrentCp() {
        // Stays matrix when there is no context, when the stored value is missing or empty, or
        // when reading preferences throws before the value is replaced.
        String value = "matrix";
        if (context == null) {
            HLog.i("KFMasterDistributer", "getCurrentCp#sRouterContext==null");
        } else {
            try {
                SharedPreferences preferece = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                // Reads key_channel_cp from the private config preferences, defaulting to empty so
                // that the check below can substitute matrix.
                value = preferece.getString("key_channel_cp", "");
                if ("".equals(value)) {
                    value = "matrix";
                }
            } catch (Exception error) {
                HLog.i("KFMasterDistributer", "getCurrentCp#Exception==" + error.getMessage());
            }
        }
        return value;
    }
}
