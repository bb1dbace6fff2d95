/*
 * Decides, per named feature, whether a phone with little memory should get a reduced or disabled
 * version of it. init loads two memory thresholds from cloud config (defaults 1.2 and 2.2), fills
 * two lists of feature names and reads total memory, all into static fields shared by every
 * caller. isLowestMemPhone and isLowerMemPhone compare total memory with threshold × 1024 to place
 * the phone in one of two bands. shouldForbidFuncByName combines that band with an AB value from
 * the AbProvider given to setAbProvider, and forbids nothing while no provider is set.
 * shouldForceDiffOnLowPhone uses the band alone, minus names listed in the "invalid_action_func"
 * config.
 */
package com.talnero.base.core.utils.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import si.CloudConfig;
import si.Logger;
import si.ObjectStore;
import si.SysCaps;

/**
 * Uses the "lowest_mem" / "lower_mem" config values and the total system memory to decide whether the phone is a low memory device.
 */
public class DiffFuncManager {
    /**
     * Feature names forbidden for a lower-band phone, read with contains, so a duplicate entry
     * would not change any result.
     */
    public static final List<String>  lowerMemDiffFuncs = new ArrayList<String>();
    /**
     * Feature names forbidden for a lowest-band phone; once filled it holds every FuncType, which
     * is the lower list plus PDF and DOC.
     */
    public static final List<String>  lowestMemDiffFuncs = new ArrayList<String>();
    /**
     * All state lives in static fields, so this instance and any other see the same values.
     */
    public static DiffFuncManager instance = new DiffFuncManager();
    /**
     * -1 means not read yet; each band check reads SysCaps.getTotalMem() on first use, and init
     * overwrites it.
     */
    public static long totalMem = -1;
    /**
     * Cached after the first non-null fetch; while the provider returns null it is fetched again
     * on every call. Compared case-insensitively with "low_all", "lower" and "lowest"; any other
     * value forbids nothing.
     */
    public static String diffFuncAb = null;
    /**
     * Raw config text naming the functions exempt from shouldForceDiffOnLowPhone.
     */
    public static String invalidActionOnLowPhone = null;
    /**
     * Null until loadMemThresholds runs; the band checks unbox both thresholds, so init must have
     * run before them.
     */
    public static Double lowestMemThreshold;
    public static Double lowerMemThreshold;
    
    /**
     * One provider serves the whole process; while it is null shouldForbidFuncByName and
     * isLowestMemPhoneAb return false without calling init.
     */
    public static AbProvider abProvider;
    
    /**
     * Set only at the end of init, so if init throws partway the next call runs it again and
     * appends to the lists once more.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    
    
    public static DiffFuncManager getInstance(){
        return instance;
    }
    
    
    
    /**
     * Null gives false; otherwise the decision is made on the constant's name.
     */
    public boolean shouldForbidFunc(FuncType funcType){
        if(funcType == null){
            return false;
        }
        return shouldForbidFuncByName(funcType.name());
    }
    
   
    
    /**
     *  Decides from the AB value and the memory class of the phone whether the named function is forbidden.
     */
    public boolean shouldForbidFuncByName(String funcType){
        if(funcType == null){
            return false;
        }
        
        boolean result = false;
        
        // init must run before getAbGroup and the band checks below, because they unbox the
        // thresholds it loads.
        if(abProvider != null){
            init();
            if(diffFuncAb == null){
                diffFuncAb = abProvider.fetchAbValue();
                Log.d("LowMemPhoneManager", "shouldForbidFunc ,  mDiffFunAb is null, fetch result mDiffFunAb:" + diffFuncAb + ", funcType:" + funcType);
            }
            // The provider gets the name plus the phone's band ("lower", "lowest" or ""); a false
            // answer ends here whatever the AB value is.
            boolean shouldDiffByType = abProvider.shouldDiffByType(funcType, getAbGroup());
            Log.d("LowMemPhoneManager", "shouldForbidFunc ,  mDiffFunAb :" + diffFuncAb + ", shouldDiffByType:" + shouldDiffByType+ ", funcType:" + funcType);
            if(!shouldDiffByType){
                Log.d("LowMemPhoneManager", "shouldForbidFunc ,  shouldDiffByType false , RETURN, funcType:" + funcType);
                return false;
            }
            // "low_all" covers both bands, testing lowest first: with thresholds 1.2 and 2.2,
            // total memory 1000 is at most 1228.8 so the lowest list decides, 2000 falls in
            // (1228.8, 2252.8] so the lower list decides, and above 2252.8 the result stays false.
            if("low_all".equalsIgnoreCase(diffFuncAb)){
                if(isLowestMemPhone()){
                    result = lowestMemDiffFuncs.contains(funcType);
                    
                } else if(isLowerMemPhone()){
                    result = lowerMemDiffFuncs.contains(funcType);
                }
                
                Log.d("LowMemPhoneManager", "shouldForbidFunc ,  LowMemPhoneDiffFuncManager.AB_LOW_ALL  , result:" + result + ", funcType:" + funcType);
            } else if("lower".equalsIgnoreCase(diffFuncAb)){
                // With "lower" only a lower-band phone can be forbidden anything; a lowest-band
                // phone gets false although its list is larger.
                if(isLowerMemPhone()){
                    result = lowerMemDiffFuncs.contains(funcType);
                    Log.d("LowMemPhoneManager", "shouldForbidFunc ,  LowMemPhoneDiffFuncManager.AB_LOWER sLowerMemPhoneDiffFunList.contains result : " + result + ", funcType:" + funcType);
                } else{
                    Log.d("LowMemPhoneManager", "shouldForbidFunc ,  LowMemPhoneDiffFuncManager.AB_LOWER  , not LOWER phone: RETURN false, funcType:" + funcType);
                }
                
            } else if("lowest".equalsIgnoreCase(diffFuncAb)){
                // With "lowest" the reverse holds: a lower-band phone gets false.
                if(isLowestMemPhone()){
                    result = lowestMemDiffFuncs.contains(funcType);
                    Log.d("LowMemPhoneManager", "shouldForbidFunc ,  LowMemPhoneDiffFuncManager.AB_LOWEST  , result:" + result + ", funcType:" + funcType);
                } else{
                    Log.d("LowMemPhoneManager", "shouldForbidFunc ,  LowMemPhoneDiffFuncManager.AB_LOWEST  , not LOWEST phone: RETURN false, funcType:" + funcType);
                }
            } else{
                result = false;
                Log.d("LowMemPhoneManager", "shouldForbidFunc ,  LowMemPhoneDiffFuncManager.AB_NONE , funcType:" + funcType);
            }
        } else{
            Log.d("LowMemPhoneManager", "shouldForbidFunc,  no scene match, result: false  scene:" + funcType);
        }
        return result;
    }
    
    
    
    
    /**
     * true on low memory devices, unless the function is listed in the "invalid_action_func" config
     * 
     */
    public boolean shouldForceDiffOnLowPhone(FuncType funcType) {
        // funcType must be non-null. This path ignores the AB value and applies to every lower or
        // lowest phone.
        init();
        
        // init normally fills this already; the re-read only runs while it is still null, so split
        // below never sees null. An empty config splits to a single empty string, which matches no
        // name, so nothing is exempt.
        if(invalidActionOnLowPhone == null){
            invalidActionOnLowPhone = CloudConfig.getString(ObjectStore.getContext(),
                "invalid_action_func", "");
        }
        Logger.d("LowMemPhoneManager", "forceDiffFuncActionOnLowPhone mInvalidActionOnLowPhone:" + "".equalsIgnoreCase(invalidActionOnLowPhone) + ", empty:"+ TextUtils.isEmpty(invalidActionOnLowPhone));
        // Whole names only: the config is split at every character that can't be part of a name,
        // so an entry "CLEAN_SP" exempts CLEAN_SP and not CLEAN.
        return (!Arrays.asList(invalidActionOnLowPhone.split("\\W+")).contains(funcType.name())) && (isLowestMemPhone() || isLowerMemPhone());
    }
    
    
    /**
     * Tests lower before lowest, so a phone on API 19 or below whose memory lies in the lower band
     * reports "lower" although isLowestMemPhone is also true for it.
     */
    public final String getAbGroup() {
        if(isLowerMemPhone()){
            return "lower";
        } else if(isLowestMemPhone()){
            return "lowest";
        } else{
            return "";
        }
    }

    /**
     * One-time setup guarded by initialized and the instance lock; thresholds load first so later
     * band checks can unbox them. Total memory and the exemption config are read here even if
     * already set, replacing earlier values.
     */
    public final synchronized void init(){
        if(initialized.get()){
            return;
        }
        loadMemThresholds();
        initLowestMemFuncList();
        initLowerMemFuncList();
        totalMem =  SysCaps.getTotalMem();
        invalidActionOnLowPhone = CloudConfig.getString(ObjectStore.getContext(),
                                                  "invalid_action_func", "");

        Log.d("LowMemPhoneManager", "LowMemPhoneDiffFuncManager init ,  mTotalMem:" + totalMem + " , mLowestMemLargest:" + lowestMemThreshold + ", mLowerMemLargest:" + lowerMemThreshold);
        initialized.set(true);
    }
    
    /**
     * Appends on every call rather than replacing, so only init's once-guard keeps the list free
     * of duplicates; it ends up with every FuncType except PDF and DOC.
     */
    public final synchronized void initLowerMemFuncList() {//different func when mem range in (lowestMem, lowerMem]
        lowerMemDiffFuncs.add(FuncType.VIDEO_TO_MP3.name()); //lowest, low,

        lowerMemDiffFuncs.add(FuncType.CHRIST.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.MUSLIM.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.MCDS.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.AI.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.TOOLBOX_ENTER.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.CLEAN.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.CLEAN_SP.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.RATE_INAPP.name());//lowest, low,  rate
        
        lowerMemDiffFuncs.add(FuncType.MEDIA_DB_CUS.name());//lowest, low,
        lowerMemDiffFuncs.add(FuncType.DOWNLOADER_SITE.name());//lowest, low,          
        lowerMemDiffFuncs.add(FuncType.DOWNLOADER_WALLPAPER.name());//lowest, low,
        
        lowerMemDiffFuncs.add(FuncType.NETWORK_DETECTOR.name()); //lowest, low,
        
        lowerMemDiffFuncs.add(FuncType.ANALYTICS_NFC_SUPPORT.name());
        lowerMemDiffFuncs.add(FuncType.ANALYTICS_CPU_INFO.name());
        
        lowerMemDiffFuncs.add(FuncType.DISK_CLEAN_TASK.name());
        lowerMemDiffFuncs.add(FuncType.LEAK_MONITOR_TASK.name());
        lowerMemDiffFuncs.add(FuncType.MAIN_HOME_PRELOAD_TASK.name());
        lowerMemDiffFuncs.add(FuncType.ANTI_CHEAT_TASK.name());
        lowerMemDiffFuncs.add(FuncType.MAIN_HOME_PAGE.name());
        lowerMemDiffFuncs.add(FuncType.TRAFFIC_MONITOR_TASK.name());
        
        lowerMemDiffFuncs.add(FuncType.PREFERENCE_INTERESTS_UPLOAD.name());
        
        lowerMemDiffFuncs.add(FuncType.FLASH_BRAND.name());
                
        Logger.d("LowMemPhoneManager", "init LowerMemPhoneDiffFunList : " + lowerMemDiffFuncs);
    }
    
    /**
     * Also appends on every call; because it holds every FuncType, a lowest-band phone is
     * forbidden any function the provider's shouldDiffByType lets through.
     */
    public final synchronized void initLowestMemFuncList() {
        lowestMemDiffFuncs.add(FuncType.VIDEO_TO_MP3.name()); //lowest, low,
        
        lowestMemDiffFuncs.add(FuncType.CHRIST.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.MUSLIM.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.MCDS.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.AI.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.TOOLBOX_ENTER.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.CLEAN.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.CLEAN_SP.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.RATE_INAPP.name());//lowest, low,  rate
        
        lowestMemDiffFuncs.add(FuncType.MEDIA_DB_CUS.name());//lowest, low,
        lowestMemDiffFuncs.add(FuncType.DOWNLOADER_SITE.name());//lowest, low,          
        lowestMemDiffFuncs.add(FuncType.DOWNLOADER_WALLPAPER.name());//lowest, low,

        lowestMemDiffFuncs.add(FuncType.NETWORK_DETECTOR.name()); //lowest, low,
        
        lowestMemDiffFuncs.add(FuncType.ANALYTICS_NFC_SUPPORT.name());
        lowestMemDiffFuncs.add(FuncType.ANALYTICS_CPU_INFO.name());
        
        lowestMemDiffFuncs.add(FuncType.DISK_CLEAN_TASK.name());
        lowestMemDiffFuncs.add(FuncType.LEAK_MONITOR_TASK.name());
        lowestMemDiffFuncs.add(FuncType.MAIN_HOME_PRELOAD_TASK.name());
        
        lowestMemDiffFuncs.add(FuncType.ANTI_CHEAT_TASK.name());
        lowestMemDiffFuncs.add(FuncType.TRAFFIC_MONITOR_TASK.name());
        
        lowestMemDiffFuncs.add(FuncType.PREFERENCE_INTERESTS_UPLOAD.name());
        
        lowestMemDiffFuncs.add(FuncType.PDF.name());
        lowestMemDiffFuncs.add(FuncType.DOC.name());
        lowestMemDiffFuncs.add(FuncType.MAIN_HOME_PAGE.name());
        
        lowestMemDiffFuncs.add(FuncType.FLASH_BRAND.name());
        
        Logger.d("LowMemPhoneManager", "init LowestMemPhoneDiffFunList : " + lowestMemDiffFuncs);
    }
    
    /**
     * Each threshold is parsed only while still null, so a loaded value is kept; text
     * Double.valueOf cannot parse throws, and the catch sets the default. Example: a config of
     * "1.5" ends the lowest band at 1536.
     */
    public final synchronized void loadMemThresholds(){
        try {
            Logger.d("LowMemPhoneManager", "lowest_mem config has:" + CloudConfig.hasConfig(ObjectStore.getContext(),
                "lowest_mem"));
            if (lowestMemThreshold == null) {
                lowestMemThreshold = Double.valueOf(CloudConfig.getString(ObjectStore.getContext(),
                    "lowest_mem", "1.2"));
            }
        } catch (Throwable e) {
            lowestMemThreshold = 1.2d;
            e.printStackTrace();
        }
        
        try {
            Logger.d("LowMemPhoneManager", "lower_mem config has:" 
                 + CloudConfig.hasConfig(ObjectStore.getContext(), "lower_mem"));
            if (lowerMemThreshold == null) {
                lowerMemThreshold = Double.valueOf(CloudConfig.getString(ObjectStore.getContext(), "lower_mem", "2.2"));
            }
        } catch (Throwable e) {
            lowerMemThreshold = 2.2d;
            e.printStackTrace();
        }
    }
    

    /**
     * The lower band is (lowest × 1024, lower × 1024]: with the defaults, 2000 and 2252.8 give
     * true, while 1228.8 (lowest band) and 2253 give false. Unlike isLowestMemPhone it ignores the
     * API level.
     */
    public boolean isLowerMemPhone(){
        if(totalMem == -1){
            totalMem = SysCaps.getTotalMem();
            Log.d("LowMemPhoneManager", "isLowerMemPhone mTotalMem null , so recalcute:" + totalMem);
        }
        boolean lowerMemPhone = totalMem <= lowerMemThreshold * 1024;
        lowerMemPhone = lowerMemPhone && totalMem > lowestMemThreshold * 1024;
        Log.d("LowMemPhoneManager", "SysCaps.getTotalMem() :" + totalMem + ", isLower_MemPhone:"+ lowerMemPhone);
        return lowerMemPhone;
    }
    
    /**
     * True when total memory is at most lowest × 1024 (1228.8 with the default 1.2), and on any
     * device at API 19 or below whatever its memory.
     */
    public boolean isLowestMemPhone(){
        if(totalMem == -1){
            totalMem = SysCaps.getTotalMem();
            Log.d("LowMemPhoneManager", "isLowestMemPhone mTotalMem null , so recalcute:" + totalMem);
        }
        boolean lowestMemPhone = totalMem <= lowestMemThreshold * 1024;
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            //API 19 and below always count as lowest mem phone
            lowestMemPhone = true;
        }
        Log.d("LowMemPhoneManager", "SysCaps.getTotalMem() :" + totalMem + ", isLowest_MemPhone:"+ lowestMemPhone);
        return lowestMemPhone;
    }
    
    
    /**
     * is low mem single phone AB test
     * 
     */
    public synchronized boolean isLowestMemPhoneAb() {
        // Same fetch-and-cache path as shouldForbidFuncByName but without shouldDiffByType or the
        // lists: true only for AB value "low_all" or "lowest" on a lowest-band phone; "lower" and
        // unknown values give false.
        if(abProvider != null){
            init();
            if(diffFuncAb == null){
                diffFuncAb = abProvider.fetchAbValue();
                Log.d("LowMemPhoneManager", "isLowest_MemPhoneAb ,  mDiffFunAb is null, fetch result mDiffFunAb:" + diffFuncAb);
            }
            Log.d("LowMemPhoneManager", "isLowest_MemPhoneAb ,  mDiffFunAb :" + diffFuncAb);
            if("low_all".equalsIgnoreCase(diffFuncAb) || "lowest".equalsIgnoreCase(diffFuncAb)){
                return  isLowestMemPhone();
            }
        }
        return false;
    }
    
    
    /**
     * Replaces the provider for all callers; diffFuncAb is not cleared, so a value already cached
     * from an earlier provider stays in use.
     */
    public void setAbProvider(AbProvider provider){
        abProvider = provider;
    }
    
    public boolean shouldForbidMainHomePage() {
        return shouldForbidFunc(FuncType.MAIN_HOME_PAGE);
    }
    
    /**
     * The constant names are the strings stored in both lists, passed to the provider and matched
     * against the exemption config, so renaming a constant changes which config entries match it.
     */
    public enum FuncType{
        MAIN_HOME_PAGE,
        VIDEO_TO_MP3,
        PDF,
        DOC,
        CHRIST,
        MUSLIM,
        MCDS,
        AI,
        TOOLBOX_ENTER,
        CLEAN,
        CLEAN_SP,
        FLASH_BRAND,
        RATE_INAPP,
        MEDIA_DB_CUS,
        DOWNLOADER_SITE,
        DOWNLOADER_WALLPAPER,
        NETWORK_DETECTOR,
        ANALYTICS_NFC_SUPPORT,
        ANALYTICS_CPU_INFO,
        DISK_CLEAN_TASK,
        LEAK_MONITOR_TASK,
        MAIN_HOME_PRELOAD_TASK,
        ANTI_CHEAT_TASK,
        TRAFFIC_MONITOR_TASK,
        PREFERENCE_INTERESTS_UPLOAD
    }
    
    
    /**
     * fetchAbValue supplies the AB value; shouldDiffByType is a per-feature gate that receives the
     * feature name and the band from getAbGroup.
     */
    public interface AbProvider{
        String fetchAbValue();
        boolean shouldDiffByType(String funcType, String abGroup);
    }
    
}
