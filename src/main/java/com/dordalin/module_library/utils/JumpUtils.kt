/*
 * Starts activities that live in other modules by resolving each target's fully qualified class
 * name at runtime with Class.forName, so this module holds those classes only as strings. Each
 * function builds an explicit Intent from the given Context and the resolved class and starts it
 * at once. There is no shared state and no required call order. If a class is absent from the
 * build, the ClassNotFoundException is caught and logged, and no screen opens.
 */
package com.dordalin.module_library.utils

import android.content.Context
import android.content.Intent
import com.drarerix.lib_utils.util.LogUtils

object JumpUtils {

    /**
     *   to MonitorMain Page
     */
    fun jumpToMonitorMainActivity(context: Context){
        try{
            val MONITOR_MAIN_ACTIVITY = "com.dordalin.module_monitor.activity.MonitorMainActivity"

            // Throws ClassNotFoundException when this class is not packaged in the running app;
            // the catch below turns that into a log line, so the caller gets no signal that
            // nothing opened.
            val clazz = Class.forName(MONITOR_MAIN_ACTIVITY)
            val intent = Intent(context, clazz)
            // Only ClassNotFoundException is handled, here and in every function below; exceptions
            // thrown by startActivity itself, such as ActivityNotFoundException for a class that
            // exists but is not declared in the manifest, propagate to the caller.
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to monitor main activity error --- ")
        }
    }


    /**
     *  to Login Page
     */
    fun jumpToLoginActivity(context: Context){
        try{
            val LOGIN_ACTIVITY = "com.dordalin.app.activity.LoginActivity"
            // This target sits under a different package root than the monitor activities, so it
            // resolves only when that package is part of the same application.
            val clazz = Class.forName(LOGIN_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to login activity error --- ")
        }
    }

    /**
     *  to ChangePassword Page
     */
    fun jumpToChangePassActivity(context: Context){
        try{
            val CHANGE_PASS_ACTIVITY = "com.dordalin.app.activity.ChangePassActivity"
            val clazz = Class.forName(CHANGE_PASS_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to change password activity error --- ")
        }
    }

    /**
     *  to ClockIn Page
     */
    fun jumpToClockInActivity(context: Context){
        try{
            val CLOCK_IN_ACTIVITY = "com.dordalin.module_monitor.activity.ClockInActivity"
            val clazz = Class.forName(CLOCK_IN_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to clock in activity error ---- ")
        }
    }


    /**
     *  to AboutUs Page
     */
    fun jumpToAboutUsActivity(context: Context){
        try{
            // The about-us, personal-info and settings targets share a package with the login and
            // change-password screens, so all five lookups depend on that package being present.
            val ABOUT_US_ACTIVITY = "com.dordalin.app.activity.AboutUsActivity"
            val clazz = Class.forName(ABOUT_US_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to about us activity error --- ")
        }
    }


    /**
     *  to PersonalInfo Page
     */
    fun jumpToPersonalInfoActivity(context: Context){
        try{
            val PERSONAL_INFO_ACTIVITY = "com.dordalin.app.activity.PersonalInfoActivity"
            val clazz = Class.forName(PERSONAL_INFO_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to personal info activity error --- ")
        }
    }


    /**
     *  to Settings Page
     */
    fun jumpToSettingsActivity(context: Context){
        try{
            val SETTINGS_ACTIVITY = "com.dordalin.app.activity.SettingsActivity"
            val clazz = Class.forName(SETTINGS_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to settings activity error --- ")
        }
    }



    /**
     *   to Asset Page
     */
    fun jumpToAssetMainActivity(context: Context){
        try{
            val ASSET_MAIN_ACTIVITY = "com.dordalin.module_asset.activity.AssetMainActivity"
            val clazz = Class.forName(ASSET_MAIN_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            // The exception message is concatenated into the log text; when the message is null,
            // the text "null" is written in its place.
            LogUtils.e("------jump to asset main activity error --" + e.message + "- ")
        }
    }



    /**
     *   to the light module's main page (run model "3")
     */
    fun jumpToLightMainActivity(context: Context){
        try{
            // Unlike most functions here, the failure path only logs and prints no stack trace.
            val clazz = Class.forName("com.dordalin.module_light.activity.LightMainActivity")
            context.startActivity(Intent(context, clazz))
        }catch (e: ClassNotFoundException){
            LogUtils.e("------jump to light main activity error --" + e.message + "- ")
        }
    }

    /**
     *   to Approve Page
     */
    fun jumpToApprovalActivity(context: Context){
        try{
            // The approval and own-process screens are resolved from the monitor package, so a
            // build without those classes makes both functions do nothing except log.
            val APPROVAL_ACTIVITY = "com.dordalin.module_monitor.activity.ApprovalActivity"
            val clazz = Class.forName(APPROVAL_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to approve activity error --" + e.message + "- ")
        }
    }

    /**
     *   to OwnProcess Page
     */
    fun jumpToOwnProcessActivity(context: Context){
        try{
            val OWN_PROCESS_ACTIVITY = "com.dordalin.module_monitor.activity.OwnProcessActivity"
            val clazz = Class.forName(OWN_PROCESS_ACTIVITY)
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            LogUtils.e("------jump to approve activity error --" + e.message + "- ")
        }
    }


}
