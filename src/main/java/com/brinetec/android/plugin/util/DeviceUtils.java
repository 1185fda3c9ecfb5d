/*
 * Static helpers for device identity and state. They cover MAC address lookup through several
 * fallbacks, IMEI and IMSI reads behind a permission check, runtime permission checks and
 * requests, root detection, external storage and main-thread checks, and an error log kept as a
 * JSON array in the plugin's shared preferences. getMacAddress tries the wlan0 interface, then the
 * interface of the first non-loopback IPv4 address, then WifiManager, and as a last step turns
 * Wi-Fi on briefly and polls. isRooted combines three independent checks, and hasPermissions
 * builds on hasPermission. No state is kept between calls apart from the stored error list.
 */
package com.brinetec.android.plugin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.pub.PluginSettings;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils
{
    
    
    /**
     * 获取MacAddr
     * @param context
     * @return MacAddr
     */
    public static String getMacAddress(Context context)
    {
        
        // 1. wlan0
        String macAddress = getWlan0MacAddress();
        // Each source is tried only when the previous one returned null. The first non-null value
        // is returned at once, and it may be an empty string from getWlan0MacAddress.
        if ( macAddress != null )
        {
            return macAddress;
        }
        
        // 2. local ip interface
        macAddress = getMacFromInetAddress();
        if ( macAddress != null )
        {
            return macAddress;
        }
        
        // 3. direct 
        macAddress = getWifiMacAddress(context);
        if ( macAddress != null )
        {
            return macAddress;
        }
        
        // 4. wifi enable 
        boolean wifiTurnedOn = enableWifi(context);
        // setWifiEnabled returns before the radio is up, so the lookup is retried up to 10 times
        // with 100 ms pauses between tries. The first try does not wait, so the caller is blocked
        // for at most about 900 ms of sleeping.
        for ( int i = 0; i < 10; i++ )
        {
            if ( i != 0 )
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is printed and the loop moves on to the next attempt.
                    e.printStackTrace();
                }
            }
            macAddress = getWifiMacAddress(context);
            if ( macAddress != null )
            {
                break;
            }
        }
        
        // Wi-Fi is switched back off only when this call switched it on, which leaves an existing
        // user setting alone. The result is null when every attempt failed.
        if ( wifiTurnedOn )
        {
            disableWifi(context);
        }
        
        return macAddress;
    }
    
    
    /**
     * 返回异常的堆栈信息字符串
     * @param e 异常变量
     */
    public static String getStackTraceString(Throwable e)
    {
        // Null input gives null. Otherwise the trace of each throwable in the cause chain is
        // printed into the same buffer, outermost first.
        if ( e != null )
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            
            do
            {
                e.printStackTrace(pw);
                e = e.getCause();
            }
            while ( e != null );
            
            String result = sw.toString();
            // Closing after toString loses nothing, since the text is already taken from the
            // StringWriter.
            pw.close();
            return result;
        }
        else
        {
            return null;
        }
    }
    
    
    /**
     * desc:请求权限
     * @param activity activity
     * @param requestCode 请求码
     * @param permissions 权限数组
     */
    public static void requestPermissions(Activity activity, int requestCode, String ... permissions)
    {
        // Below Android 6.0 permissions are granted at install, so there is nothing to request.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) return;
        
        List<String> requestList = null;
        // 将所有未授权的权限放入List中
        for ( String permission : permissions )
        {
            // Granted permissions are filtered out. The list is created lazily, so when none are
            // missing it stays null and no request is made.
            if ( !hasPermission(activity, permission) )
            {
                if ( requestList == null )
                {
                    requestList = new ArrayList<String>();
                }
                
                requestList.add(permission);
            }
        }
        
        // 进行授权
        if ( requestList != null && requestList.size() > 0 )
        {
            // The outcome arrives at the activity's onRequestPermissionsResult with the same
            // requestCode.
            activity.requestPermissions(requestList.toArray(new String[requestList.size()]), requestCode);
        }
    }
    
    
    /**
     * desc:记录错误日志
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    public static void logError(String errCode, String errMsg)
    {
        // With no exception passed, no stack trace is logged and no errDetail is stored.
        logError(errCode, errMsg, null);
    }
    
    
    /**
     * desc:记录错误日志
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param e 异常对象
     */
    public static void logError(String errCode, String errMsg, Throwable e)
    {
        // The full stack trace goes only to Logger; the stored entry keeps just the exception
        // message.
        if ( e != null )
        {
            Logger.error(DeviceUtils.getStackTraceString(e)); // 打印出错误信息
        }
        
        try
        {
            // 组装本次错误信息
            JSONObject infoItem = new JSONObject();
            infoItem.put("errCode", errCode);
            infoItem.put("errMsg", errMsg);
            // Locale.ENGLISH keeps the digits ASCII, and the time is in the device's default time
            // zone.
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            String currentTime = sdf.format(new Date());
            infoItem.put("errTime", currentTime);
            if ( e != null )
            {
                infoItem.put("errDetail", e.getMessage());
            }
            
            // 获取已有错误信息列表并追加
            String errorStr = ResourceUtil.getPrefString(PluginContext.getContext(), PluginSettings.getPreferenceName(),
                "ErrorInfo", null);
            JSONArray errorArr = new JSONArray();
            // A missing preference starts a new array. A stored value that is not a valid JSON
            // array throws JSONException, which is printed, and this entry is then not stored.
            if ( errorStr != null )
            {
                errorArr = new JSONArray(errorStr);
            }
            // Appends at the end, so entries stay in the order logged. For example, one stored
            // entry plus this one is written back as a two-element array.
            errorArr.put(infoItem);
            
            ResourceUtil.putPrefString(PluginContext.getContext(), PluginSettings.getPreferenceName(), 
                "ErrorInfo", errorArr.toString());
        }
        catch (JSONException jsonex)
        {
            jsonex.printStackTrace();
        }
    }
    
    /**
     * 检测手机是否已经被获取root权限
     * @return true间root;false非root
     */
    public static boolean isRooted()
    {
        // 检测手机是否已经被获取Root权限
        // 检测Build的Tag是否包含test-keys
        if ( isTestKeys() )
        {
            // The checks stop at the first hit, so the shell-based su check runs only when the tag
            // and APK checks both find nothing.
            return true;
        }
        
        // 检测/system/app/Superuser.apk文件是否存在
        if ( hasSuperUserApk() )
        {
            return true;
        }
        
        // 检测su命令是否存在
        if ( checkSuBinary() )
        {
            return true;
        }
        
        return false;
    }
    
    
    public static boolean hasPermission(Context context, String permission)
    {
        // 6.0以下默认拥有相关权限
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
        {
            // Below Android 6.0 permissions are install-time, so any permission is reported as
            // held.
            return true;
        }
        
        // 检测是否有权限操作
        if ( ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED )
        {
            // Any result other than PERMISSION_GRANTED counts as not held.
            return false;
        }
        
        return true;
    }


    /**
     * desc:判断是否授予了一组权限。
     * @param context 上下文
     * @param permissions 请求的权限数组
     */
    public static boolean hasPermissions(Context context, String ... permissions)
    {
        // 逐一判断是否具有指定的权限。
        for ( String permission : permissions )
        {
            // 任一未拥有权限，则直接返回false
            if ( !hasPermission(context, permission) )
            {
                return false;
            }
        }
        
        // With an empty argument list the loop never runs and true is returned.
        return true;
    }
    
    
    /**
     * desc:获取IMEI
     * @return IMEI号
     */
    public static String getImei(Context context)
    {
        String imei = null;
        
        //获取系统服务，传入的是一个字符串，TELEPHONY_SERVICE实现上就是一个字符串，所以任何实现了相同字符串的方法也能获取到，
        //但是作为公共API,你必须使用正确的管理器，这个接口为开发者提供了很多相关设备的信息。通过此方法获取device_id，需要android.permission.READ_PHONE_STATE权限
        if ( hasPermissions(context, Manifest.permission.READ_PHONE_STATE) )
        {
            // 需要android.permission.READ_PHONE_STATE权限
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can also return null, for instance on a device without telephony. That
            // case is handled together with the no-permission case below.
            imei = telephonyManager.getDeviceId();
        }
        
        if ( TextUtils.isEmpty(imei) )
        {
            // Callers always get a string: a missing permission or an empty value yields "".
            imei = "";
        }
        
        return imei;
    }


    public static boolean isSdCardMounted()
    {
        boolean result = true;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. A read-only mount or any other state returns false.
        if ( !state.equals(Environment.MEDIA_MOUNTED) )
        {
            result = false;
        }
        return result;
    }
    
    
    /**
     * desc:获取IMSI
     * @return IMSI号
     */
    public static String getImsi(Context context)
    {
        String imsi = null;
        if ( hasPermissions(context, Manifest.permission.READ_PHONE_STATE) )
        {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty value, including the no-permission case, becomes "" below.
            imsi = telephonyManager.getSubscriberId();
        }
        
        if ( TextUtils.isEmpty(imsi) )
        {
            imsi = "";
        }
        
        return imsi;
    }


    public static boolean isMainThread()
    {
        // True only on the main thread. A thread without a Looper has a null myLooper and gets
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public static String getWifiMacAddress(Context context)
    {
        WifiInfo wifiInfo = ((WifiManager)context
            .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
            .getConnectionInfo();

        // Null info or a null address gives null. The address is trimmed before it is compared and
        // returned, and the fixed value compared next is also reported as null, so getMacAddress
        // moves on to its next source.
        if ( (wifiInfo != null) && (wifiInfo.getMacAddress() != null) )
        {
            if ( "02:00:00:00:00:00".equals(wifiInfo.getMacAddress()
                .trim()) )
                return null;
            return wifiInfo.getMacAddress().trim();
        }

        return null;
    }


    /**
     * 检测Build的Tag是否包含test-keys
     * @return true是；false否
     */
    public static boolean isTestKeys()
    {
        String tags = Build.TAGS;
        // A null TAGS value counts as no test keys.
        if ( tags != null && tags.contains("test-keys") )
        {
            return true;
        }
        return false;
    }


    /**
     * 检测System/app里面是否有superuser.apk
     * @return true是；false否
     */
    public static boolean hasSuperUserApk()
    {
        try
        {
            File file = new File("/system/app/Superuser.apk");
            // Only this one fixed path is checked. Any exception is printed and reported as false.
            if ( file.exists() )
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 打开Wifi
     * @param context
     * @return true表示本次打开了Wifi
     */
    public static boolean enableWifi(Context context)
    {
        boolean result = false;
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        
        // Returns true only when Wi-Fi was neither on nor turning on, so the caller knows it must
        // switch it off again. setWifiEnabled's own return value is ignored.
        if ( wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
            && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING )
        {
            result = true;
            wifiManager.setWifiEnabled(true);
        }
        
        return result;
    }
    
    
    /**
     * 设置Wifi断开
     * @param context
     */
    public static void disableWifi(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi off whatever its current state.
        wifiManager.setWifiEnabled(false);
    }
    
    
    /**
     * 判断su是否存在
     * @return true是;false否
     */
    public static boolean checkSuBinary()
    {
        ShellRunner shell = new ShellRunner();
        // Any non-null result from runCommand counts as su being present.
        if ( shell.runCommand(ShellRunner.RootCheckCommand.check_su_binary) != null )
        {
            return true;
        }
        return false;
    }

    public static String getMacFromInetAddress()
    {
        String ret = null;

        try
        {
            // getLocalInetAddress can return null, and the interface's hardware address can be
            // null. The resulting exceptions land in the catch, and the method returns null.
            byte[] hardwareAddress = NetworkInterface
                .getByInetAddress(getLocalInetAddress()).getHardwareAddress();

            StringBuffer buffer = new StringBuffer();
            for ( int i = 0; i < hardwareAddress.length; i++ )
            {
                if ( i != 0 )
                    buffer.append(':');
                // Masking with 0xFF turns a signed byte into 0 to 255, and a one-digit result is
                // padded by string concatenation. For example, byte 0x0A gives "a", then "0a", and
                // "0A" after uppercasing.
                String hex = Integer.toHexString(hardwareAddress[i] & 0xFF);
                buffer
                    .append(hex.length() == 1 ? 0 + hex : hex);
            }
            ret = buffer.toString().toUpperCase();
        }
        catch (Exception ex)
        {
            // 获取失败时返回null
        }

        return ret;
    }

    public static String getWlan0MacAddress()
    {
        try
        {
            for ( NetworkInterface intf : Collections.list(NetworkInterface
                .getNetworkInterfaces()) )
            {
                // Only the interface named wlan0, in any letter case, is used. If no interface
                // matches, the loop ends and null is returned.
                if ( !intf.getName().equalsIgnoreCase("wlan0") )
                {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // A wlan0 interface without a hardware address ends the search with null.
                if ( mac == null )
                {
                    return null;
                }
                StringBuilder buf = new StringBuilder();
                for ( int i = 0, length = mac.length; i < length; i++ )
                {
                    // %02X on a byte prints two uppercase hex digits of its unsigned value, so -1
                    // gives "FF:". The trailing colon is removed below, and an empty address
                    // yields "".
                    buf.append(String.format("%02X:", mac[i]));
                }
                if ( buf.length() > 0 )
                {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static InetAddress getLocalInetAddress()
    {
        InetAddress ip = null;
        try
        {
            // Looks for the first address that is not loopback and whose text has no colon. This
            // excludes IPv6, so only IPv4 addresses qualify.
            Enumeration en_netInterface = NetworkInterface
                .getNetworkInterfaces();
            while ( en_netInterface.hasMoreElements() )
            {
                NetworkInterface ni = (NetworkInterface)en_netInterface
                    .nextElement();
                Enumeration en_ip = ni.getInetAddresses();
                while ( en_ip.hasMoreElements() )
                {
                    ip = (InetAddress)en_ip.nextElement();
                    // A rejected address resets ip to null. So ip is non-null after the inner loop
                    // only on a match, and that also ends the outer loop.
                    if ( !ip.isLoopbackAddress()
                        && ip.getHostAddress().indexOf(":") == -1 )
                        break;
                    else
                        ip = null;
                }
                if ( ip != null )
                {
                    break;
                }
            }
        }
        catch (SocketException e)
        {
            // A SocketException is printed and null is returned. Null is also returned when no
            // interface has a qualifying address.
            e.printStackTrace();
        }
        return ip;
    }
}
