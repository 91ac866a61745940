/*
 * Collects app and device identity into static fields and derives device identifiers. init must
 * run before the static fields are read, because until then they hold a version code of 1 and
 * empty strings. init fills the version code and name from the package manager, the OS release,
 * the current locale and a channel string. getUniqueId prefers the secure Android ID and, only
 * when that is null, falls back to an MD5 of telephony and build properties.
 */
package com.beldabex.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.munu.xzcm.iqiyi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceInfo
{

	public static int versionCode = 1;
    public static String versionName = "";
    public static String osVersion = "";
    public static String locale = "";
    public static String deviceKey = "";
    public static String channel = "";
    private static final char HEX_DIGITS[] = 
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'a', 'b', 'c', 'd', 'e', 'f'
    };

	
    /**
     * Reads the stream to its end and decodes it with the platform default charset; an IOException
     * is swallowed, and whatever was read before it is returned.
     */
    private static String readStream(InputStream inputstream)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        try
        {
            for(;;)
            {
                int count = inputstream.read(buffer);
                if(count == -1)
                    break;
                outputStream.write(buffer, 0, count);
            }
            outputStream.close();
            inputstream.close();
        }
        catch(IOException ioexception) { }
        return outputStream.toString();
    }

    /**
     * Returns 32 lowercase hex characters, high nibble then low nibble per byte; e.g. byte 0xAB
     * (-85 in Java) gives (0xA0 >>> 4) = 10 for 'a', then 0xB = 11 for 'b'. If MD5 is unavailable,
     * the input string is returned unchanged.
     */
    private static String md5(String s)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte bytes[] = digest.digest();
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for(int i = 0; i < bytes.length; i++)
            {
                builder.append(HEX_DIGITS[(0xf0 & bytes[i]) >>> 4]);
                builder.append(HEX_DIGITS[(byte)(0xf & bytes[i])]);
            }

            s = builder.toString();
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
        }
        return s;
    }
	
    public static boolean init(Context context)
    {
    	versionCode = getVersionCode(context);
    	versionName = getVersionName(context);
    	osVersion = Build.VERSION.RELEASE;
    	// Locale.toString gives forms such as "en_US".
    	locale = context.getResources().getConfiguration().locale.toString();
    	channel = getChannel(context);
    	return true;
    }

    public static int getVersionCode(Context context)
    {
        // 1 is what is returned when the package lookup fails.
        int code = 1;
        try
        {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
        return code;
    }

    public static String getVersionName(Context context)
    {
        String name = "";
        try
        {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
        return name;
    }

    
    /**
     * Appends, in order, each non-null value among the telephony device ID, build product, ID,
     * manufacturer, user, model and Android ID, then hashes the string, so the result stays the
     * same only while all of those values do.
     */
    public static String getDeviceId2(Context context)
    {
        String id = "";
        String deviceId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
        if(deviceId != null)
        	id += deviceId;
        if(Build.PRODUCT != null)
        	id += Build.PRODUCT;
        if(Build.PRODUCT != null)
        	id += Build.PRODUCT;
        if(Build.ID != null)
        	id += Build.ID;
        if(Build.MANUFACTURER != null)
        	id += Build.MANUFACTURER;
        if(Build.USER != null)
        	id += Build.USER;
        if(Build.MODEL != null)
        	id += Build.MODEL;
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if(androidId != null)
        	id += androidId;
        return md5(id);
    }

    /**
     * The Android ID wins whenever it is present, so the hashed fallback is used only when it is
     * null.
     */
    public static String getUniqueId(Context context)
    {
        String s = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (s == null) {
            s = getDeviceId2(context);
        }
        return s;
    }
    
    /**
     * The "uid.txt" asset overrides the channel resource. Only a failure to open it falls back to
     * R.string.channel, because read errors inside readStream are swallowed and a partly read file
     * still wins.
     */
    private static String getChannel(Context context)
    {
    	String s = null;
    	AssetManager assetmanager = context.getAssets();
        try
        {
        	InputStream inputstream = assetmanager.open("uid.txt");
        	s = readStream(inputstream);
        }
        catch(IOException ioexception) 
        {
        	s = context.getResources().getString(R.string.channel);
        }
        return s;
    }
}
