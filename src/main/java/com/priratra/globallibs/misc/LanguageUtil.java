/*
 * Keeps the user's chosen language code in AppStorage under the key user_selected_language and
 * applies it to Android resources. switchLanguage saves a code and then hands off to
 * ApplicationUtil.restartApp. wrapContext builds a context configured for the stored code, while
 * setAppLanguage rewrites the given context's resources and the process default locale in place.
 * When nothing is stored, both leave the context untouched.
 */
package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Language codes callers can pass to switchLanguage; nothing in this class checks a code
     * against these constants.
     */
    public static final String ZH = "zh";
    public static final String EN = "en";
    public static final String JA = "ja";
    public static final String ES = "es";
    public static final String FR = "fr";
    public static final String DE = "de";
    public static final String IT = "it";
    public static final String PT = "pt";
    public static final String RU = "ru";
    public static final String PL = "pl";


    // 保存用户选择的语言
    public static void saveLanguageSelection(String languageCode) {
        AppStorage.putString("user_selected_language", languageCode);
    }

    public static String getSelectedLanguage() {
        return AppStorage.getString("user_selected_language");
    }

    // 切换语言
    public static void switchLanguage(String languageCode, Activity context, Class<?> nextActivityClass) {
        // 保存选择的语言
        saveLanguageSelection(languageCode);

        // 重启应用
        ApplicationUtil.restartApp(context, nextActivityClass);
    }

    // 设置当前语言, 语言代码如 :  en, zh
    public static void setAppLanguage(Context baseContext) {
        String language = getSelectedLanguage();
        if (StringUtil.isEmpty(language)) {
            return;
        }

        AppUtil.d("setAppLanguage:" + language);

        // 根据语言代码创建 Locale
        Locale locale = Locale.forLanguageTag(language);

        // forLanguageTag parsed the stored value as a BCP 47 tag, so pt-BR gives language pt and
        // region BR, unlike wrapContext(Context, String), which treats the whole string as a
        // language.
        AppUtil.d(locale.toString());

        // 更新资源配置
        Resources resources = baseContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // 语言改变
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 替换当前语言
            LocaleList localeList = new LocaleList(locale);
            // On Android 7.0 and later the single-entry list becomes both the process-wide default
            // and the configuration's locale list, replacing any fallback languages.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
            Locale.setDefault(locale);
        }
        // Writes the changed configuration back into this Resources object, so later lookups
        // through it resolve for the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Context wrapContext(Context baseContext) {
        // The first context passed in is kept as AppInfo.appContext, whose ContentResolver
        // OfficeUtil relies on; later calls never replace it.
        if (AppInfo.appContext == null) {
            AppInfo.appContext = baseContext;
        }
        String language = getSelectedLanguage();
        if (StringUtil.isEmpty(language)) {
            // 如果没有选择语言，则不替换上下文
            return baseContext;
        }
        return wrapContext(baseContext, language);
    }

    // 设置当前语言, 语言代码如 :  en, zh
    public static Context wrapContext(Context baseContext, String language) {
        AppUtil.d("LanguageUtil.wrapContext: " + language);
        // 创建指定的 Locale
        Locale locale = new Locale(language);

        // 获取当前的配置
        Resources resources = baseContext.getResources();
        // Copying the configuration keeps the base context's own configuration unchanged on the
        // 7.0+ path, which returns a separate context instead.
        Configuration configuration = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 对于 Android 7.0 及以上，使用新的 API 创建新的 Context
            configuration.setLocale(locale);
            return baseContext.createConfigurationContext(configuration);
        } else {
            // 对于老版本，直接替换配置中的 Locale
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return baseContext;
        }
    }
}
