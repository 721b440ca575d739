/*
 * Supports speech recognition in three parts. Static builders shape the per-file request
 * parameters for a recognition job. Static helpers manage one fixed set of temp files named
 * real_audio (PCM audio, text and AAC) for a real-time transcription session. The instance side
 * holds service config, and loadCfg must succeed before getAliAppID or the config getters return
 * useful values. A real-time session is submitted by uploading the text, then the optional audio,
 * and finally posting a job to JobMgr with the uploaded URLs.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.audio.PCMToAAC;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IUploadListener;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 语音识别功能

public class AIAudioMgr {
    private static AIAudioMgr _instance;
    /**
     * Free-use count copied from the config reply; nothing else in this class reads it.
     */
    private int freeTimes;
    /**
     * Fallback keys into languageCfg, used by getAliAppID when no key matches the requested
     * language.
     */
    final String ZH_KEY = "ZH";
    final String EN_KEY = "EN";

    /**
     * Every temp file shares this base name, so only one transcription session's files can exist
     * at a time.
     */
    final static String TMP_FILE_NAME = "real_audio";
    final static String TMP_AUDIO_EXT = "pcm";
    final static String TMP_AAC_EXT = "aac";
    final static String TMP_TXT_EXT = "txt";

    private JSONArray asrCfg;
    /**
     * Set by loadCfg; once it is non-null, loadCfg reports cached success without contacting the
     * service.
     */
    private String aliToken;

    private JSONObject languageCfg;

    // 构造阿里语音识别参数
    public static JSONArray buildAliAsrParams(String fileUrl,
                                              String key,
                                              long recordDuration) {
        // Wraps the single parameter object in a one-element array, passing -1 as the channel.
        JSONArray finalInputCfg = new JSONArray();
        JSONObject inputCfg =
                buildAliAsrParams(fileUrl, key, -1, recordDuration);
        finalInputCfg.put(inputCfg);
        return finalInputCfg;
    }

    /**
     * A failed put is only logged, and the partly filled object is still returned.
     * priratra_duration carries recordDuration unchanged.
     */
    public static JSONObject buildAliAsrParams(String fileUrl,
                                               String key,
                                               int channel,
                                               long recordDuration) {

        JSONObject inputCfg = new JSONObject();

        try {

            inputCfg.put("file_link", fileUrl);
            inputCfg.put("appkey", key);
            inputCfg.put("enable_sample_rate_adaptive", true);

            inputCfg.put("priratra_duration", recordDuration); //录音时间

        } catch (Exception e) {
            AppUtil.e(e);
        }

        return inputCfg;
    }

    /// 构造识别语音参数
    /// lang 为空时默认 "16k_zh"
    public static JSONArray buildAsrParams(String url, String lang) {
        JSONArray finalInputCfg = new JSONArray();
        JSONObject inputCfg = buildAsrParams(url, lang,-1);
        finalInputCfg.put(inputCfg);
        return finalInputCfg;
    }

    /**
     * Builds one entry per URL, each with the default language and channel of the three-argument
     * overload; an empty array gives an empty JSONArray.
     */
    public static JSONArray buildAsrParams(String[] urls) {
        JSONArray finalInputCfg = new JSONArray();
        for (int i=0;i<urls.length;i++){
            JSONObject inputCfg = buildAsrParams(urls[i], null,-1);
            finalInputCfg.put(inputCfg);
        }
        return finalInputCfg;
    }

    /**
     * A null language and any negative channel fall back to defaults: buildAsrParams("u", null,
     * -1) yields {language: 16k_zh, channel: 1, url: u}.
     */
    public static JSONObject buildAsrParams(String url, String lang, int channel) {
        JSONObject inputCfg = new JSONObject();

        if (lang == null) {
            lang = "16k_zh";
        }

        try {

            if (channel < 0) {
                channel = 1;
            }

            inputCfg.put("language", lang);
            inputCfg.put("channel", channel); //输入通道数
            inputCfg.put("url", url);
        } catch (Exception e) {
            AppUtil.e(e);
        }

        return inputCfg;
    }


    // 检查最后语音对话 实时语音识别
    public static File[] checkLastTranscribeSession() {
        File audio = FileUtil.getExternalFile(TMP_FILE_NAME, TMP_AUDIO_EXT);
        File txt = FileUtil.getExternalFile(TMP_FILE_NAME,TMP_TXT_EXT);

        // A session counts as resumable only when both the PCM file and the text file exist;
        // otherwise the result is null.
        if (audio.exists() && txt.exists()) {
            return new File[]{audio, txt};
        }

        return null;
    }

    // 建立新的语音对话 实时语音识别
    public static File[] createTranscribeFiles() {
        // Old files are cleared first so the new session starts empty; the result is null if
        // either file could not be created.
        FileUtil.clearExternalFile(TMP_FILE_NAME, TMP_AUDIO_EXT);
        FileUtil.clearExternalFile(TMP_FILE_NAME, TMP_TXT_EXT);

        File audio = FileUtil.createExternalFile(TMP_FILE_NAME,TMP_AUDIO_EXT);
        File txt = FileUtil.createExternalFile(TMP_FILE_NAME, TMP_TXT_EXT);

        if (audio.exists() && txt.exists()) {
            return new File[]{audio, txt};
        }

        return null;
    }

    // 完成语音对话 实时语音识别
    public static void finishTranscribeSession() {
        // Deletes whichever of the three session files exist, including the AAC file of the same
        // name.
        File audio = FileUtil.getExternalFile(TMP_FILE_NAME, TMP_AUDIO_EXT);
        File txt = FileUtil.getExternalFile(TMP_FILE_NAME, TMP_TXT_EXT);
        File aac = FileUtil.getExternalFile(TMP_FILE_NAME, TMP_AAC_EXT);

        if (audio.exists()) {
            audio.delete();
        }
        if (txt.exists()) {
            txt.delete();
        }
        if (aac.exists()) {
            aac.delete();
        }
    }

    public static AIAudioMgr getInstance() {

        if (_instance == null) {
            _instance = new AIAudioMgr();
        }
        return _instance;
    }

    public static Uri pcm2Aac(File pcm, int channel, int sampleRate) {
        // Every conversion writes to the same cache path, so each call overwrites the previous AAC
        // output.
        String aacPath = FileUtil.getExternalCacheFilePath(TMP_FILE_NAME, TMP_AAC_EXT);

        PCMToAAC pcmToAAC = new PCMToAAC(aacPath,channel,sampleRate);
        pcmToAAC.convert(pcm);

        return FileUtil.file2uri(new File(aacPath));
    }

    /// 将PCM文件转换为AAC格式
    public static void pcm2Aac(File file, int channelCount, int sampleRate, IExecListener<Uri> listener) {
        // Runs the conversion off the caller's thread and calls onSuccess from that worker, so any
        // UI work must be posted back by the caller; this method never calls onFailure.
        AppUtil.newThread(()->{
            Uri aacUri = pcm2Aac(file, channelCount, sampleRate);
            listener.onSuccess(aacUri);
        });
    }

    public String getAliToken() {
        return aliToken;
    }

    public JSONArray getAsrCfg() {
        return asrCfg;
    }

    public void loadCfg(final IGetDataListener<Boolean> listener) {
        // optString returns an empty string rather than null for a missing key, so any successful
        // fetch makes later calls return at once. A failure reports false and leaves the cache
        // empty, so the next call retries.
        if (aliToken != null) {
            listener.onSuccess(true);
            return;
        }

        MainService.getInstance().getTencentAsrCfg(new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(false);
            }

            @Override
            public void onSuccess(JSONObject data) {
                freeTimes = data.optInt("freetimes");
                aliToken = data.optString("ali_token");
                asrCfg = data.optJSONArray("voice_cfg");
                languageCfg = data.optJSONObject("language_cfg");
                listener.onSuccess(true);
            }
        });
    }

    /**
     * Requires a prior successful loadCfg, because languageCfg is read directly. Each key is
     * lowercased and searched for inside language, and the first match in key order wins: a key
     * "EN" matches language "16k_en". Only the key is lowercased, so language should be lowercase.
     * With no match, the EN entry is used when AppUtil.isGoogle() is true and the ZH entry
     * otherwise.
     */
    public String getAliAppID(String language) {
        Iterator<String> i = languageCfg.keys();
        while (i.hasNext()) {
            String key = i.next();
            if (language.contains(key.toLowerCase())) {
                return languageCfg.optString(key);
            }
        }
        if (AppUtil.isGoogle()){
            return languageCfg.optString(EN_KEY);
        }
        return languageCfg.optString(ZH_KEY);
    }

    // 实时语音识别
    // content: 对话文本
    // audioFile
    public void submitRealtimeAsr(final String title, final Uri audioFile, String content, final IGetDataListener listener) {

        // 上传对话文件
        JobMgr.getInstance().uploadContent(content, new IUploadListener() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(String contentUrl) {
                // The content URL always goes into results. Without audio the job is submitted at
                // once with a null audio URL; with audio it is submitted only after the audio
                // upload succeeds. A failure in either upload goes to the listener and no job is
                // submitted.
                final JSONArray results = new JSONArray();
                results.put(contentUrl);

                if (audioFile == null) {
                    AIAudioMgr.this.submitRealtimeAsr(title, null, results, listener);
                    return;
                }

                // 如果有录音文件 则上传语音
                JobMgr.getInstance().uploadFile(audioFile, new IUploadListener() {
                    @Override
                    public void onFailure(Object err) {
                        listener.onFailure(err);
                    }

                    @Override
                    public void onSuccess(String audioUrl) {
                        submitRealtimeAsr(title, audioUrl, results, listener);
                    }
                });
            }
        });

    }

    /**
     * Builds the one-element input list: an object holding the audio URL, or an empty object when
     * there is no audio. Results carries the uploaded content URL, and the job is submitted as
     * type 7 with the given title.
     */
    private void submitRealtimeAsr(String title, String audioUrl, JSONArray results, IGetDataListener listener) {
        JSONArray inputCfg = new JSONArray();
        JSONObject item = new JSONObject();
        if (audioUrl != null) {
            try {
                item.put("url", audioUrl);
            } catch (JSONException e) {
                AppUtil.e(e);
            }
        }
        inputCfg.put(item);
        JobMgr.getInstance().submitJob(title, 7, inputCfg, results, listener);
    }
}
