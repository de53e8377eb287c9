/*
 * Runs as a sticky started service that keeps one XMPP chat connection to the configured server.
 * It publishes that connection, the chat manager and a database session through AppContext. Each
 * start command is queued onto a private HandlerThread. There, onHandleIntent raises a foreground
 * notification on Android O and above, opens the userinfo_cache.db session, builds and connects a
 * TLS-required connection, then calls loginImServer. That checks the connection and calls
 * justifyXmppReg, which asks an HTTP endpoint whether the XMPP account exists, creates it if not,
 * logs in, announces presence and enables automatic reconnection. Setup failures show a toast.
 */
package com.ixlarex.friendshow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.CallBack;
import com.ixlarex.friendshow.bean.DaoMaster;
import com.ixlarex.friendshow.bean.DaoSession;
import com.ixlarex.friendshow.common.AppContext;
import com.ixlarex.friendshow.http.Xmpp_Interface;
import com.ixlarex.friendshow.listener.XmppConnectionListener;
import com.ixlarex.friendshow.listener.XmppReconnectionListener;
import com.ixlarex.friendshow.utils.ChatConfig;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.ixlarex.friendshow.utils.HttpUtils.RetrofitServiceManager;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

public class ChatService extends Service {

    /**
     * This is replaced on each start command and set to null after a connect or configuration
     * failure, so loginImServer treats null as not connected.
     */
    private XMPPTCPConnection connection = null;
    /**
     * Bound to the logged-in connection and also handed to AppContext.
     */
    private ChatManager cm;
    /**
     * Rebuilt on every start command and shared through AppContext.
     */
    private DaoSession mDaoSession;
    //连接与登录会阻塞,在服务自己的线程上进行;服务一直运行,保持前台通知与聊天连接
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated thread with its own Looper lets connect and login block without touching the
        // main thread; the Looper is quit in onDestroy.
        HandlerThread thread = new HandlerThread("ChatService");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Work is posted rather than run here because onStartCommand is called on the main thread;
        // repeated starts run one after another on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onHandleIntent(intent);
            }
        });
        // START_STICKY asks the system to recreate the service after it is killed. The redelivered
        // intent can then be null, which onHandleIntent tolerates because it never reads it.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service, so binding is refused by returning null.
        return null;
    }

    /**
     * Runs on the handler thread for each start. The database session is published first. The
     * connection is stored in AppContext as soon as connect succeeds, even if the later login
     * fails.
     */
    protected void onHandleIntent(@Nullable Intent intent) {
        // Notification channels, and startForeground with a channel id, exist only from Android O;
        // on older versions no foreground notification is raised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("33", "开启服务");
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //只在Android O之上需要渠道
            NotificationChannel notificationChannel = new NotificationChannel("123", "主服务", NotificationManager.IMPORTANCE_HIGH);
            //配置通知渠道的属性
            notificationChannel.enableLights(true);
            //设置通知出现时的闪光（如果 android 设备支持的话）
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setDescription("ytzn");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId("123")
                    .setContentTitle("聊天服务开启中...")
                    .setContentText("保持该服务开启，否则会收不到消息")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .build();
            // Id 1 identifies this notification, and startForeground keeps it ongoing until
            // stopForeground in onDestroy.
            startForeground(1, notification);
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getInstance(), "userinfo_cache.db");
        DaoMaster mDaoMaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = mDaoMaster.newSession();
        AppContext.getInstance().setDaoSession(mDaoSession);
        try {
            // setSendPresence(false) stops Smack from sending an initial presence at login, so
            // justifyXmppReg sends its own available presence with status "online" afterwards.
            // InetAddress.getByName resolves the host here, blocking, and throws
            // UnknownHostException when the lookup fails.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(ChatConfig.SERVER_NAME)
                    .setHostAddress(InetAddress.getByName(ChatConfig.SERVER_HOST))
                    .setPort(ChatConfig.SERVER_PORT)
                    .setConnectTimeout(ChatConfig.CONNECT_TIMEOUT)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)//设置加密安全模式
                    .setCompressionEnabled(true)//开启压缩
                    .setSendPresence(false)
                    .build();
            // A later start command drops the previous connection before building a new one, so
            // this service holds only one connection at a time.
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
            connection = new XMPPTCPConnection(config);
            try {
                Log.e("33", "开始登录");
                // This is a blocking connect and stream setup; its failures land in the catches
                // below, which clear the field and show a toast.
                connection.connect();
                // Published before login, so other code gets the connection while the account
                // check is still pending.
                AppContext.getInstance().setXmppConnection(connection);
                // Login finishes asynchronously: this returns once the HTTP request is subscribed,
                // so the following log does not mean login succeeded.
                loginImServer();
                Log.e("33", "登录服务器");
            } catch (SmackException e) {
                connection = null;
                Log.e("33", "错误11:" + e.toString());
                showToast("当前网络不可用，请检查您的网络");
            } catch (IOException e) {
                Log.e("33", "错误22");
                connection = null;
                showToast("读写数据流异常，请退出应用重启试试");
            } catch (XMPPException e) {
                Log.e("33", "错误33");
                connection = null;
                showToast("IM服务器操作异常，请退出应用重启试试");
            } catch (InterruptedException e) {
                Log.e("33", "错误44");
                connection = null;
                showToast("登陆IM服务器阻塞中断，请检查您的网络");
            }
        } catch (XmppStringprepException e) {
            Log.e("33", "错误55");
            connection = null;
            showToast("IM服务器内部处理异常，请退出应用重启试试");
        } catch (UnknownHostException e) {
            Log.e("33", "错误66");
            connection = null;
            showToast("IM服务器域名解析异常，请退出应用重启试试");
        }
    }

    /**
     * A missing connection and a disconnected one show the same toast; only a connected one moves
     * on to the account check.
     */
    public void loginImServer() {
        if (connection != null) {
            if (connection.isConnected()) {
                justifyXmppReg();
            } else {
                showToast("IM服务器连接失败，请检查您的网络");
            }
        } else {
            showToast("IM服务器连接失败，请检查您的网络");
        }
    }

    /**
     * The username is COMMON_USERGROUP followed by the stored user_id, falling back to "0" if none
     * is saved, and the password is the device id. The request runs on an IO thread and its result
     * is observed on the service's handler thread, so the blocking login calls in onNext stay off
     * the main thread. Status 1 means the account exists, status 0 means it must be created first,
     * and any other status shows the server's message.
     */
    private void justifyXmppReg() {
        RetrofitServiceManager.getInstance().create(Xmpp_Interface.class)
                .justifyXmppReg(ChatConfig.COMMON_USERGROUP + PreferencesUtils.getString(ChatService.this, "user_id", "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(handler.getLooper()))
                .subscribe(new Observer<CallBack>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CallBack msg) {
                        // For an existing account: log in, announce presence, then attach the chat
                        // manager, chat-state logging and reconnection.
                        if (msg.getStatus() == 1) {
                            try {
                                //账号密码为本设备的标识,与注册接口认定用户所用的相同
                                connection.login(ChatConfig.COMMON_USERGROUP + PreferencesUtils.getString(AppContext.getInstance(), "user_id", "0"), CommonUtils.getDeviceId());
                                //设置自定义状态
                                Presence presence = new Presence(Presence.Type.available);
                                presence.setStatus("online");
                                connection.sendStanza(presence);
                                cm = ChatManager.getInstanceFor(connection);
                                AppContext.getInstance().setChatManager(cm);
                                ChatStateManager chatStateManager = ChatStateManager.getInstance(connection);
                                chatStateManager.addChatStateListener(new ChatStateListener() {
                                    @Override
                                    public void stateChanged(Chat chat, ChatState state, Message message) {
                                        Log.e("33", "聊天状态监听:" + state.name() + "  message:" + message.getBody());
                                    }
                                });
                                connection.addConnectionListener(new XmppConnectionListener());
                                // Automatic reconnection retries on a fixed 5-second delay and
                                // reports its attempts to XmppReconnectionListener.
                                ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
                                ReconnectionManager.getInstanceFor(connection).setFixedDelay(5);
                                ReconnectionManager.getInstanceFor(connection).addReconnectionListener(new XmppReconnectionListener());
                            } catch (XMPPException e) {
                                showToast("IM服务器操作异常，请退出应用重启试试");
                            } catch (SmackException e) {
                                // An already-logged-in client is recognised by its exact exception
                                // text and produces no toast; any other Smack exception shows one.
                                if (!e.toString().equals("org.jivesoftware.smack.SmackException$AlreadyLoggedInException: Client is already logged in")) {
                                    showToast("smack客户端异常，请退出应用重启试试");
                                }
                            } catch (IOException e) {
                                showToast("读写数据流异常，请退出应用重启试试");
                            } catch (InterruptedException e) {
                                showToast("登陆IM服务器阻塞中断，请检查您的网络");
                            } catch (Exception e) {
                                Log.e("33", "xmpp异常:" + e.toString());
                            }
                        } else if (msg.getStatus() == 0) {
                            Map<String, String> attris = new HashMap<>();
                            attris.put("name", PreferencesUtils.getString(AppContext.getInstance(), "user_name", ""));
                            AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
                            try {
                                // Localpart.from throws XmppStringprepException if the name is not
                                // a valid local part.
                                AccountManager.getInstance(connection).createAccount(Localpart.from(ChatConfig.COMMON_USERGROUP + PreferencesUtils.getString(AppContext.getInstance(), "user_id", "0")), CommonUtils.getDeviceId(), attris);
                                connection.login(ChatConfig.COMMON_USERGROUP + PreferencesUtils.getString(AppContext.getInstance(), "user_id", "0"), CommonUtils.getDeviceId());
                                Presence presence = new Presence(Presence.Type.available);
                                presence.setStatus("online");
                                connection.sendStanza(presence);
                                cm = ChatManager.getInstanceFor(connection);
                                AppContext.getInstance().setChatManager(cm);
                                ChatStateManager chatStateManager = ChatStateManager.getInstance(connection);
                                chatStateManager.addChatStateListener(new ChatStateListener() {
                                    @Override
                                    public void stateChanged(Chat chat, ChatState state, Message message) {
                                        Log.e("33", "聊天状态监听:" + state.name() + "  message:" + message.getBody());
                                    }
                                });
                                connection.addConnectionListener(new XmppConnectionListener());
                                ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
                                ReconnectionManager.getInstanceFor(connection).setFixedDelay(5);
                                ReconnectionManager.getInstanceFor(connection).addReconnectionListener(new XmppReconnectionListener());
                            } catch (SmackException.NoResponseException e) {
                                Presence presence = new Presence(Presence.Type.unavailable);
                                presence.setStatus("downline");
                                try {
                                    connection.sendStanza(presence);
                                    Presence onlinePresence = new Presence(Presence.Type.available);
                                    onlinePresence.setStatus("online");
                                    connection.sendStanza(onlinePresence);
                                } catch (SmackException.NotConnectedException e1) {
                                    showToast("smack服务器未响应异常，请退出应用重启试试");
                                } catch (InterruptedException e1) {
                                    showToast("登陆IM服务器阻塞中断，请检查您的网络");
                                }
                            } catch (XMPPException.XMPPErrorException e) {
                                showToast("IM服务器错误操作异常，请退出应用重启试试");
                            } catch (SmackException.NotConnectedException e) {
                                showToast("smack服务器未连接异常，请检查您的网络");
                            } catch (InterruptedException e) {
                                showToast("登陆IM服务器阻塞中断，请检查您的网络");
                            } catch (XmppStringprepException e) {
                                showToast("IM服务器内部处理异常，请退出应用重启试试");
                            } catch (XMPPException e) {
                                showToast("IM服务器操作异常，请退出应用重启试试");
                            } catch (IOException e) {
                                showToast("读写数据流异常，请退出应用重启试试");
                            } catch (SmackException e) {
                                showToast("当前网络不可用，请检查您的网络");
                            }
                        } else {
                            // For any status other than 0 or 1, the server's message text is shown
                            // as is.
                            showToast(msg.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("33", "错误:" + e.toString());
                        showToast("网络请求异常  " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns true only when the device reports neither a permanent menu key nor a back key, taken
     * as a sign of on-screen navigation buttons. For example, a phone with a hardware back key
     * gives hasBackKey true and a result of false.
     */
    public static boolean checkDeviceHasNavigationBar() {
        boolean hasMenuKey = ViewConfiguration.get(AppContext.getInstance()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (hasMenuKey || hasBackKey) {
            //没有虚拟按键
            return false;
        } else {
            //有虚拟按键
            return true;
        }
    }

    /**
     * Skips the toast if the application context is not yet available.
     */
    public void showToast(String msg) {
        if (AppContext.getInstance() != null) {
            Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    //在销毁的时候移除通知
    @Override
    public void onDestroy() {
        // Removes the foreground notification and stops the handler thread's Looper; tasks still
        // queued on it are dropped.
        super.onDestroy();
        stopForeground(true);
        handler.getLooper().quit();
    }

}
