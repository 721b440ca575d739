/*
 * Launches the platform speech recognizer for a result and hands the recognized phrases to a
 * listener. speechRecognize stores the listener and starts the recognizer with
 * VOICE_RECOGNITION_REQUEST_CODE. The host activity must then forward its onActivityResult to
 * onResult, which delivers results only for that code with RESULT_OK. Callers can use exist()
 * first to check that some activity handles the recognize action. Only one listener is held, so a
 * second speechRecognize call replaces the first.
 */
package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.ArrayList;
import java.util.List;

public final class SpeechRecognize {
    public final static int VOICE_RECOGNITION_REQUEST_CODE = 10098;

    /**
     * Set by speechRecognize and read by onResult, so speechRecognize must run before onResult can
     * deliver anything.
     */
    private IGetDataListener<List<String>> speechListener;

    public boolean exist() {

        //得到语音识别Intent的所有Activity
        PackageManager pm = AppInfo.appContext.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        // True when at least one activity resolves the recognize-speech intent.
        return activities.size() != 0;
    }



    /**
     * Other request codes, and cancelled or failed recognitions, are ignored, so in those cases
     * the listener receives nothing.
     */
    public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //回调获取语音识别的结果
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            //取得语音的字符
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);

            speechListener.onSuccess(results);
        }
    }


    public void speechRecognize(Activity activity, String title, String lang, IGetDataListener<List<String>> listener) {
        AppUtil.d(lang);
        speechListener = listener;

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        //设置语言模式
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        //设置识别框显示的提示语
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
        // 设置无语音输入时最小的等待时间
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);
        // 设置无语音输入时最小的等待时间
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);

        activity.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }
}
