/*
 * Reads and writes single app settings and cached values in the default SharedPreferences file,
 * using one key per setter and getter pair. Every setter opens its own editor, writes one key and
 * commits synchronously, returning whether the write reached storage. Every getter returns a fixed
 * default when its key has never been written. The only non-primitive value, the previous videos
 * list, is stored as a JSON string and decoded with Gson on read.
 */
package aldanor.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Holds data of user locally using shared preferences
 */
public class LocalStore {
    /**
     * The default preferences file is shared with any other code in the app that uses it, so the
     * key strings below must not clash with other keys.
     */
    SharedPreferences localStore;

    public LocalStore(Context context) {
        localStore = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Unlike apply(), commit() blocks the calling thread until the write finishes, and its result
     * is false if the write failed.
     */
    public boolean setLaunchBreak(int break_) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putInt("launchBreak", break_);
        return spEditor.commit();
    }

    /**
     * Returns 0 until setLaunchBreak has run. If a key was written with another type, the typed
     * getter throws ClassCastException.
     */
    public int getLaunchBreak() {
        return localStore.getInt("launchBreak", 0);
    }

    public boolean setRated5(boolean rated5) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("rated5", rated5);
        return spEditor.commit();
    }

    public boolean getRated5() {
        return localStore.getBoolean("rated5", false);
    }

    public boolean setFtoken(String token) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("fToken", token);
        return spEditor.commit();
    }

    /**
     * Null means no token has been stored yet.
     */
    public String getFtoken() {
        return localStore.getString("fToken", null);
    }

    public boolean setTopNewsPass(String pass) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("topNewsPass", pass);
        return spEditor.commit();
    }

    public String getTopNewsPass() {
        return localStore.getString("topNewsPass", null);
    }

    /**
     * The time is kept as a string, so callers own its format and any parsing.
     */
    public boolean storeLastYoutubeRequestTime(String last) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("lastYoutubeRequestTime", last);
        return spEditor.commit();
    }

    public String getLastYoutubeRequestTime() {
        return localStore.getString("lastYoutubeRequestTime", null);
    }

    public boolean storeDontShowAds(boolean dontShowAds) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("dontShowAds", dontShowAds);
        return spEditor.commit();
    }

    public boolean getDontShowAds() {
        return localStore.getBoolean("dontShowAds", false);
    }

    /**
     * The string is stored as is, and getPreviousVideos expects it to be a JSON array of
     * VideoEntry objects, so callers must pass that form.
     */
    public boolean storeVideos(String videos) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("preVideos", videos);
        return spEditor.commit();
    }

    /**
     * With no stored value, Gson receives null and returns null, so callers must handle a null
     * list as well as an empty one. Text that is not such an array makes fromJson throw.
     */
    public ArrayList<VideoEntry> getPreviousVideos() {
        String result = localStore.getString("preVideos", null);
        Gson gson = new GsonBuilder()
                .create();
        return gson.fromJson(result, new TypeToken<ArrayList<VideoEntry>>() {}.getType());
    }

    /**
     * Stored under the short key "beg". Changing any key string orphans values already saved under
     * the old one.
     */
    public boolean setBatteryExceptionGranted(boolean beg) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("beg", beg);
        return spEditor.commit();
    }

    public boolean getBatteryExceptionGranted() {
        return localStore.getBoolean("beg", false);
    }

    public boolean setNotificationsAsked(boolean nask) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("nask", nask);
        return spEditor.commit();
    }

    public boolean getNotificationsAsked() {
        return localStore.getBoolean("nask", false);
    }

    public boolean storeColorTheme(String theme) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("colorTheme", theme);
        return spEditor.commit();
    }

    public String getColorTheme() {
        return localStore.getString("colorTheme", null);
    }

    /**
     * This is the setter for "startWithVideo"; getStartWithVideo reads it back.
     */
    public boolean startWithVideo(boolean startWithVideo) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("startWithVideo", startWithVideo);
        return spEditor.commit();
    }

    public boolean getStartWithVideo() {
        return localStore.getBoolean("startWithVideo", false);
    }

    public boolean startVideoIsAir(boolean startVideoIsAir) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("startVideoIsAir", startVideoIsAir);
        return spEditor.commit();
    }

    public boolean isStartVideoIsAir() {
        return localStore.getBoolean("startVideoIsAir", false);
    }


    public boolean storeVideoTitleLink(String videoTitle) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("videoTitleLink", videoTitle);
        return spEditor.commit();
    }

    public String getVideoTitleLink() {
        return localStore.getString("videoTitleLink", null);
    }

    public boolean storeStartVideoWatched(String videoId) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("startVideoWatched", videoId);
        return spEditor.commit();
    }

    public String getStartVideoWatched() {
        return localStore.getString("startVideoWatched", null);
    }

    public boolean storeUpdateNow(String updateNow) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putString("updateNow", updateNow);
        return spEditor.commit();
    }

    /**
     * Getter for the string written by storeUpdateNow; it returns null until that has been stored.
     */
    public String updateNow() {
        return localStore.getString("updateNow", null);
    }


    public boolean setUpdateAsked(boolean ask) {
        SharedPreferences.Editor spEditor = localStore.edit();
        spEditor.putBoolean("updateAsked", ask);
        return spEditor.commit();
    }

    public boolean getUpdateAsked() {
        return localStore.getBoolean("updateAsked", false);
    }


}
